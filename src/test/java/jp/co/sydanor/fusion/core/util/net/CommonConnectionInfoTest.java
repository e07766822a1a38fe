/*
 * Checks how CommonConnectionInfo splits an id@host:port string: the part before @ is the id, the
 * host name runs up to the colon, and the port is parsed as an Integer. Empty parts and a null
 * string give null fields, and a hyphen in the host name is kept.
 */
package jp.co.sydanor.fusion.core.util.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommonConnectionInfoTest {

	@Test
	public void parsesIdHostAndPort() {
		CommonConnectionInfo info = new CommonConnectionInfo("user@cache.local:11211");
		assertEquals("user", info.getId());
		assertEquals("cache.local", info.getHostname());
		assertEquals(Integer.valueOf(11211), info.getPort());
		assertEquals("my-cache", new CommonConnectionInfo("user@my-cache:11211").getHostname());
	}

	@Test
	public void emptyPartsBecomeNull() {
		CommonConnectionInfo hostOnly = new CommonConnectionInfo("@cache.local");
		assertNull(hostOnly.getId());
		assertEquals("cache.local", hostOnly.getHostname());
		assertNull(hostOnly.getPort());
		CommonConnectionInfo idOnly = new CommonConnectionInfo("user@");
		assertEquals("user", idOnly.getId());
		assertNull(idOnly.getHostname());
		assertNull(new CommonConnectionInfo((String) null).getHostname());
	}
}
