/*
 * Checks that RefrectionUtil.isAnnotationPresentWithIF finds an annotation either on the method
 * itself or on the same method declared in an interface the class implements. It reports false
 * when neither declaration carries it or when the annotation type differs. Mark needs runtime
 * retention so that reflection can see it.
 */
package jp.co.sydanor.fusion.core.util.lang;

import static org.junit.Assert.*;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Test;

public class RefrectionUtilTest {

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Mark {
	}

	public interface Action {
		@Mark
		void onInterface();

		void plain();
	}

	public static class Impl implements Action {
		public void onInterface() {
		}

		public void plain() {
		}

		@Mark
		public void onMethod() {
		}
	}

	@Test
	public void findsTheAnnotationOnTheMethodOrItsInterface() throws Exception {
		assertTrue(RefrectionUtil.isAnnotationPresentWithIF(Mark.class, Impl.class.getMethod("onMethod")));
		assertTrue(RefrectionUtil.isAnnotationPresentWithIF(Mark.class, Impl.class.getMethod("onInterface")));
		assertFalse(RefrectionUtil.isAnnotationPresentWithIF(Mark.class, Impl.class.getMethod("plain")));
		assertFalse(RefrectionUtil.isAnnotationPresentWithIF(Deprecated.class, Impl.class.getMethod("onInterface")));
	}
}
