/*
 * Checks EntryTimeoutMap, a map whose entries disappear a given number of milliseconds after they
 * are stored, with an optional callback on each expiry and an option that restarts an entry's time
 * on each get.
 */
package jp.co.sydanor.fusion.core.util.collection;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EntryTimeoutMapTest {

	@Test
	public void entryExpiresAndTheCallbackSeesIt() throws Exception {
		final CountDownLatch expired = new CountDownLatch(1);
		final Object[] seen = new Object[3];
		// An array holder lets the anonymous callback reach the map, which does not exist yet when
		// the callback object is created.
		final EntryTimeoutMap<String, String>[] holder = new EntryTimeoutMap[1];
		holder[0] = new EntryTimeoutMap<String, String>(200, new EntryTimeoutMap.TimeoutCallback() {
			public void callback(Object key, Object entry) {
				seen[0] = key;
				seen[1] = entry;
				// Records whether the key is still present while the callback runs; the test
				// expects it already removed.
				seen[2] = holder[0].containsKey(key);
				expired.countDown();
			}
		});
		holder[0].put("k", "v");
		assertEquals("v", holder[0].get("k"));
		// Waits up to 5 seconds for the 200 ms expiry, so a slow machine does not fail the test.
		assertTrue(expired.await(5, TimeUnit.SECONDS));
		assertArrayEquals(new Object[] { "k", "v", false }, seen);
		assertTrue(holder[0].isEmpty());
	}

	@Test
	public void getWithEnlargementKeepsAnEntryAlive() throws Exception {
		// true makes each get restart the 400 ms timeout; false leaves it counting from the put.
		EntryTimeoutMap<String, String> kept = new EntryTimeoutMap<String, String>(400, true);
		EntryTimeoutMap<String, String> dropped = new EntryTimeoutMap<String, String>(400, false);
		kept.put("k", "v");
		dropped.put("k", "v");
		// Reads every 100 ms for 2.5 s: the kept entry never goes 400 ms without a get, while the
		// other entry expires 400 ms after its put whatever the reads.
		long end = System.currentTimeMillis() + 2500;
		while (System.currentTimeMillis() < end) {
			assertEquals("v", kept.get("k"));
			dropped.get("k");
			Thread.sleep(100);
		}
		assertTrue(kept.containsKey("k"));
		assertFalse(dropped.containsKey("k"));
	}
}
