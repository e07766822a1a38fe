/*
 * Tests TaskScheduler and MethodExecuteTask, which call a method by reflection on a target with
 * given arguments, after a delay in milliseconds or at a Date. Worker logs each call on a queue,
 * and the tests poll it with a timeout because the calls run on another thread. A task can also
 * call a success callback with the result or a fail callback with the thrown exception.
 */
package jp.co.sydanor.fusion.core.util.timer;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.junit.Test;

public class TaskSchedulerTest {

	public static class Worker {
		/**
		 * Holds at most ten events, and add throws once it is full.
		 */
		final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);

		public String greet(String name, Integer times) {
			events.add("greet " + name + " " + times);
			return "hello " + name;
		}

		public String fail() {
			throw new IllegalStateException("no");
		}

		public void add(int n, Object o) {
			events.add("add " + n + " " + o);
		}

		public void onSuccess(CharSequence result) {
			events.add("success " + result);
		}

		public void onFailure(IllegalStateException e) {
			events.add(e);
		}

		/**
		 * Returns null after five seconds, so a call that never happens fails the assert instead
		 * of blocking the test.
		 */
		Object next() throws InterruptedException {
			return events.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void runsAMethodByNameWithArgumentsAfterADelayOrAtATime() throws Exception {
		Worker w = new Worker();
		long start = System.currentTimeMillis();
		TaskScheduler.setSchedule(w, "greet", 200, "taro", 2);
		assertEquals("greet taro 2", w.next());
		assertTrue(System.currentTimeMillis() - start >= 200);
		TaskScheduler.setSchedule(w, "greet", new Date(), "jiro", 1);
		assertEquals("greet jiro 1", w.next());
		// A boxed 3 is accepted for the int parameter and null for the Object one.
		TaskScheduler.setSchedule(w, "add", 10, 3, null);
		assertEquals("add 3 null", w.next());
	}

	@Test
	public void callbacksGetTheResultOrTheException() throws Exception {
		Worker w = new Worker();
		MethodExecuteTask ok = new MethodExecuteTask(Worker.class.getMethod("greet", String.class, Integer.class), w, new Object[] { "a", 1 });
		// greet returns String while the callback takes CharSequence, so the callback's parameter
		// may be a supertype of the result.
		ok.setCallback(Worker.class.getMethod("onSuccess", CharSequence.class));
		TaskScheduler.setSchedule(ok, 10);
		assertEquals("greet a 1", w.next());
		assertEquals("success hello a", w.next());

		MethodExecuteTask ng = new MethodExecuteTask(Worker.class.getMethod("fail"), w);
		ng.setFailCallback(Worker.class.getMethod("onFailure", IllegalStateException.class));
		ng.setCallback(Worker.class.getMethod("onSuccess", CharSequence.class));
		TaskScheduler.setSchedule(ng, 10);
		Object e = w.next();
		assertTrue(e instanceof IllegalStateException);
		// After the failure the success callback must not run, so nothing may arrive within 300
		// ms.
		assertNull(w.events.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void failingCallbacksWithoutATargetDoNotEscapeTheTask() throws Exception {
		// With no target, parseInt runs as a static call, and run must return normally even though
		// Worker.fail is used as each callback.
		MethodExecuteTask ng = new MethodExecuteTask(Integer.class.getMethod("parseInt", String.class), new Object[] { "x" });
		ng.setFailCallback(Worker.class.getMethod("fail"));
		ng.run();
		MethodExecuteTask ok = new MethodExecuteTask(Integer.class.getMethod("parseInt", String.class), new Object[] { "5" });
		ok.setCallback(Worker.class.getMethod("fail"));
		ok.run();
	}

	@Test
	public void wrongArgumentsFailWhenScheduling() throws Exception {
		Worker w = new Worker();
		try {
			// A String where greet takes Integer fails at scheduling time with
			// SystemRuntimeException, before any run.
			TaskScheduler.setSchedule(w, "greet", 10, "taro", "2");
			fail();
		} catch (SystemRuntimeException e) {
		}
		try {
			new MethodExecuteTask(Worker.class.getMethod("greet", String.class, Integer.class), w, new Object[] { "a" });
			fail();
		} catch (SystemRuntimeException e) {
			assertEquals("引数の数が違います", e.getMessage());
		}
		try {
			new MethodExecuteTask(Worker.class.getMethod("greet", String.class, Integer.class), w, new Object[] { "a", "b" });
			fail();
		} catch (SystemRuntimeException e) {
			assertEquals("引数の型が違います", e.getMessage());
		}
	}
}
