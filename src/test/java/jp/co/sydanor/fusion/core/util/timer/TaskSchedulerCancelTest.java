/*
 * Schedules one task 300 ms ahead, cancels all schedules, then schedules another 10 ms ahead, and
 * expects no event from either within 600 ms.
 */
package jp.co.sydanor.fusion.core.util.timer;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import jp.co.sydanor.fusion.core.util.timer.TaskSchedulerTest.Worker;

import org.junit.Test;

/** Apart from TaskSchedulerTest: after cancelAllScedule the scheduler stays stopped in this JVM. */
public class TaskSchedulerCancelTest {

	@Test
	public void cancelAllStopsEveryLaterSchedule() throws Exception {
		Worker w = new Worker();
		TaskScheduler.setSchedule(w, "greet", 300, "late", 1);
		TaskScheduler.cancelAllScedule();
		TaskScheduler.setSchedule(w, "greet", 10, "after", 1);
		assertNull(w.events.poll(600, TimeUnit.MILLISECONDS));
	}
}
