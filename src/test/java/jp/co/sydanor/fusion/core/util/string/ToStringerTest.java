/*
 * Tests ToStringer's reflective dumps. An object prints its class name, then one indented
 * name=value line per field and per getter-only property, with arrays and lists in braces. Maps,
 * lists and arrays print each element's dump, a Class prints its static fields, and null of any
 * type prints null.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ToStringerTest {

	public static final String CONSTANT = "c";

	public static class Bean {
		private String name = "taro";
		private Object[] codes = { "a", "b" };
		private java.util.List<String> tags = Arrays.asList("x", "y");

		public int getScore() {
			return 7;
		}

		public String toString() {
			return ToStringer.toString(this);
		}
	}

	@Test
	public void beanShowsFieldsAndGetterOnlyProperties() {
		String text = ToStringer.toString(new Bean());
		assertTrue(text, text.startsWith(Bean.class.getName()));
		assertTrue(text, text.contains("\n  name=taro"));
		assertTrue(text, text.contains("\n  codes={a,b}"));
		assertTrue(text, text.contains("\n  tags={x,y}"));
		assertTrue(text, text.contains("\n  score=7"));
		// Bean's toString calls ToStringer yet returns the same text, so the dump does not call
		// the bean's own toString on itself.
		assertEquals(text, new Bean().toString());
		assertEquals("null", ToStringer.toString((Object) null));
	}

	@Test
	public void containersDumpTheirElements() {
		String map = ToStringer.toString(Collections.singletonMap("k", new Bean()));
		assertTrue(map, map.startsWith("\n" + Bean.class.getName()) && map.contains("name=taro"));
		String list = ToStringer.toString(Arrays.asList(new Bean(), new Bean()));
		// Counting name=taro checks that both list elements were dumped in full.
		assertEquals(2, list.split("name=taro").length - 1);
		// values with their own toString print it after their class name
		assertEquals("\njava.lang.Integer1\njava.lang.Stringx", ToStringer.toString(new Object[] { 1, "x" }));
		assertEquals("null", ToStringer.toString((java.util.Map<?, ?>) null));
	}

	@Test
	public void classShowsStaticFields() {
		String text = ToStringer.toString(ToStringerTest.class);
		// The whole dump is the class name and CONSTANT=c, so the nested Bean class adds no line.
		assertEquals(ToStringerTest.class.getName() + "\nCONSTANT=c", text);
	}
}
