/*
 * Points MemcachedMap at a loopback port where nothing listens and checks that getMap switches to
 * offline mode, in which put, get, containsKey and remove still behave like an in-memory map.
 */
package jp.co.sydanor.fusion.core.util.collection;

import static org.junit.Assert.*;

import org.junit.Test;

public class MemcachedMapOfflineTest {

	@Test
	public void fallsBackToAnInMemoryMapWhenNoServerListens() throws Exception {
		MemcachedMap.setHosts("127.0.0.1:" + MemcachedMapTest.freePort());
		MemcachedMap map = MemcachedMap.getMap();
		assertTrue(MemcachedMap.isInOfflinemode());
		map.put("k", "v");
		assertEquals("v", map.get("k"));
		assertTrue(map.containsKey("k"));
		map.remove("k");
		assertFalse(map.containsKey("k"));
	}
}
