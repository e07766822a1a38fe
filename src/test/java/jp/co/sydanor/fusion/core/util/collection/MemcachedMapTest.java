/*
 * Starts a memcached process on a free loopback port before the tests, waits until it accepts
 * connections, points MemcachedMap at it, and stops the process afterwards. The tests check the
 * basic map operations against the server, the refusal of a value that cannot be serialized, and
 * that a whole-map query such as size throws.
 */
package jp.co.sydanor.fusion.core.util.collection;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Against a real memcached (the Debian package) that the test starts on a free loopback port. */
public class MemcachedMapTest {

	private static Process memcached;

	/**
	 * Binding port 0 makes the OS pick a free port; closing the socket frees that port for the
	 * server to bind.
	 */
	static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	@BeforeClass
	public static void startMemcached() throws Exception {
		int port = freePort();
		// -U 0 turns off UDP so only the TCP port is opened, and -u root lets memcached start when
		// the tests run as root.
		memcached = new ProcessBuilder("memcached", "-l", "127.0.0.1", "-p", String.valueOf(port), "-U", "0", "-u", "root").inheritIO().start();
		// Tries to connect every 100 ms, failing the setup after about 5 seconds without success.
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (IOException e) {
				assertTrue("memcached did not start", i < 50);
				Thread.sleep(100);
			}
		}
		// The hosts are set only once the server accepts connections.
		MemcachedMap.setHosts("127.0.0.1:" + port);
	}

	@AfterClass
	public static void stopMemcached() {
		memcached.destroy();
	}

	@Test
	public void putGetContainsRemove() {
		MemcachedMap map = MemcachedMap.getMap();
		assertFalse(MemcachedMap.isInOfflinemode());
		// put returns the value just stored, where a standard Map.put would return null for a new
		// key.
		assertEquals("v", map.put("k", "v"));
		assertEquals("v", map.get("k"));
		assertTrue(map.containsKey("k"));
		// another instance sees the same server
		assertEquals("v", MemcachedMap.getMap().get("k"));
		map.remove("k");
		assertFalse(map.containsKey("k"));
		assertNull(map.get("k"));
		assertFalse(MemcachedMap.isInOfflinemode());
	}

	@Test
	public void nonSerializableValueIsRefused() {
		try {
			// new Object() is not Serializable, and the map reports that as
			// SystemRuntimeException.
			MemcachedMap.getMap().put("k", new Object());
			fail();
		} catch (SystemRuntimeException e) {
		}
	}

	@Test(expected = SystemRuntimeException.class)
	public void wholeMapQueriesAreNotSupported() {
		MemcachedMap.getMap().size();
	}
}
