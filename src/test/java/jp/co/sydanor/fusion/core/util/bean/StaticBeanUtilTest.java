/*
 * Checks StaticBeanUtil.createBrean, which returns an instance of a generated class, named after
 * the given class plus "Bean", whose instance methods call that class's static methods. The calls
 * go through reflection because the generated type is not known when the test compiles.
 */
package jp.co.sydanor.fusion.core.util.bean;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import jp.co.sydanor.fusion.core.util.string.StringUtil;

import org.junit.Test;

public class StaticBeanUtilTest {

	public static class Statics {
		public static int twice(int a) {
			return a * 2;
		}

		public static String join(String[] parts, char sep) {
			return String.join(String.valueOf(sep), parts);
		}

		public static String describe(Object o, boolean upper) {
			return upper ? o.toString().toUpperCase() : o.toString();
		}

		public static void nothing() {
		}
	}

	/**
	 * Looks the method up on the generated class by exact parameter types, so primitive and array
	 * parameters must match the static originals.
	 */
	private static Object call(Object bean, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = bean.getClass().getMethod(name, types);
		return m.invoke(bean, args);
	}

	@Test
	public void beanForwardsToTheStaticMethods() throws Exception {
		Object bean = StaticBeanUtil.createBrean(Statics.class);
		assertEquals(Statics.class.getName() + "Bean", bean.getClass().getName());
		// Method.invoke boxes and unboxes the arguments, so 7 goes in as an int and 14 comes back
		// as an Integer.
		assertEquals(14, call(bean, "twice", new Class[] { int.class }, 7));
		// An array parameter and a char parameter are forwarded as they are, joining a and b with
		// '-'.
		assertEquals("a-b", call(bean, "join", new Class[] { String[].class, char.class }, new String[] { "a", "b" }, '-'));
		assertEquals("XY", call(bean, "describe", new Class[] { Object.class, boolean.class }, "xy", true));
		try {
			bean.getClass().getMethod("nothing");
			fail("void methods are left out");
		} catch (NoSuchMethodException e) {
		}
		// the generated class is cached
		assertSame(bean.getClass(), StaticBeanUtil.createBrean(Statics.class).getClass());
	}

	@Test
	public void beanOfALibraryClass() throws Exception {
		Object bean = StaticBeanUtil.createBrean(StringUtil.class);
		// A class from the library itself works too; the full-width result shows the call reached
		// the real static method.
		assertEquals("ａｂｃ", call(bean, "convZenkaku", new Class[] { String.class }, "abc"));
	}
}
