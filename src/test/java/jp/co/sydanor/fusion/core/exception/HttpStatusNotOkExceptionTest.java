/*
 * Checks how HttpStatusNotOkException.buildMessage assembles its message text, and that
 * WebApiClientException is an unchecked SystemRuntimeException that keeps its message and cause.
 */
package jp.co.sydanor.fusion.core.exception;

import static org.junit.Assert.*;

import org.junit.Test;

public class HttpStatusNotOkExceptionTest {

	@Test
	public void messageLeavesOutMissingParts() {
		// Each present part becomes a "name:value" line ending in a newline; null URL and body
		// drop out here, and a status of 0 drops out in the next case.
		assertEquals("status:404\n", HttpStatusNotOkException.buildMessage(404, null, null));
		assertEquals("URL:u\nBODY:b\n", HttpStatusNotOkException.buildMessage(0, "u", "b"));
	}

	@Test
	public void webApiClientExceptionIsUncheckedAndKeepsItsCause() {
		Exception cause = new Exception("root");
		RuntimeException e = new WebApiClientException("api", cause);
		assertTrue(e instanceof SystemRuntimeException);
		assertEquals("api", e.getMessage());
		assertSame(cause, e.getCause());
	}
}
