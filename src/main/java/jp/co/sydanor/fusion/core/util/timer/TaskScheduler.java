package jp.co.sydanor.fusion.core.util.timer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.lang.ClassUtils;

/**
 * スケジュールをかけるクラス
 * 
 * 
 */
public class TaskScheduler {

    /** タスクを実行するデーモンタイマー */
    private static Timer timer = new Timer("TaskScheduler", true);

    /**
     * スケジュールをすべてキャンセルさせる
     * 
     */
    public static void cancelAllScedule() {
        // After this the timer is null, so every setSchedule call silently does nothing. There is
        // no way to start a new timer.
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * タスクを起動する
     * 
     * @param task 任意のタスク
     * @param delay ミリ秒
     */
    public static void setSchedule(TimerTask task, long delay) {
        if (null != timer) {
            // All tasks share one daemon thread and run one after another. A slow task delays the
            // rest. Timer throws IllegalArgumentException for a negative delay and
            // IllegalStateException for a task that is already scheduled or cancelled.
            timer.schedule(task, delay);
        }
    }

    /**
     * タスクを起動する
     * 
     * @param task 任意のタスク
     * @param date 実行したい時間
     */
    public static void setSchedule(TimerTask task, Date date) {
        if (null != timer) {
            // A date already in the past runs the task at once.
            timer.schedule(task, date);
        }
    }

    /**
     * 指定されたstaticメソッドを非同期で実行する
     * 
     * @param method 実行するメソッド
     * @param delay ミリ秒
     */
    public static void setSchedule(Method method, long delay) {
        // A null target means the method must be static.
        setSchedule(null, method, delay);
    }

    /**
     * 指定されたstaticメソッドを非同期で実行する
     * 
     * @param method 実行するメソッド
     * @param date 実行したい時間
     */
    public static void setSchedule(Method method, Date date) {
        setSchedule(null, method, date);
    }

    /**
     * 指定されたインスタンスのメソッドを非同期で実行する
     * 
     * @param target メソッドを実行する対象のインスタンス
     * @param method 実行するメソッド
     * @param delay ミリ秒
     */
    public static void setSchedule(Object target, Method method, long delay) {
        if (null != timer) {
            MethodExecuteTask task = new MethodExecuteTask(method, target);
            timer.schedule(task, delay);
        }
    }

    /**
     * 指定されたインスタンスのメソッドを非同期で実行する
     * 
     * @param target メソッドを実行する対象のインスタンス
     * @param method 実行するメソッド
     * @param date 実行したい時間
     */
    public static void setSchedule(Object target, Method method, Date date) {
        if (null != timer) {
            MethodExecuteTask task = new MethodExecuteTask(method, target);
            timer.schedule(task, date);
        }
    }

    /**
     * 指定されたインスタンスのメソッドをメソッド名で探し、非同期で実行する
     * 
     * @param target メソッドを実行する対象のインスタンス
     * @param methodname メソッド名
     * @param date 実行したい時間
     * @param args 引数
     */
    public static void setSchedule(Object target, String methodname, Date date, Object... args) {
        if (null != timer) {
            // Method lookup happens only while the timer exists, so lookup errors never surface
            // after cancelAllScedule.
            MethodExecuteTask task = createTask(target, methodname, args);
            timer.schedule(task, date);
        }
    }

    /**
     * 指定されたインスタンスのメソッドをメソッド名で探し、非同期で実行する
     * 
     * @param target メソッドを実行する対象のインスタンス
     * @param methodname メソッド名
     * @param delay ミリ秒
     * @param args 引数
     */
    public static void setSchedule(Object target, String methodname, long delay, Object... args) {
        if (null != timer) {
            MethodExecuteTask task = createTask(target, methodname, args);
            timer.schedule(task, delay);
        }
    }

    /**
     * タスクを作成する
     * 
     * @param target
     * @param methodname
     * @param args
     * @return
     */
    private static MethodExecuteTask createTask(Object target, String methodname, Object... args) {
        // Parameter types come from the arguments' runtime classes. The first public method of
        // that name whose parameters take them is used: a boxed value goes to a primitive, a
        // subclass to a supertype, and a null argument to any parameter but a primitive one.
        ArrayList<Class> ca = new ArrayList<Class>(args.length);
        for (Object arg : args) {
            ca.add(null == arg ? null : arg.getClass());
        }
        try {
            Class[] argTypes = ca.toArray(new Class[0]);
            Method method = null;
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(methodname) && ClassUtils.isAssignable(argTypes, m.getParameterTypes(), true)) {
                    method = m;
                    break;
                }
            }
            if (null == method) {
                throw new NoSuchMethodException(methodname);
            }
            return new MethodExecuteTask(method, target, args);
        } catch (Exception e) {
            // Lookup and argument-check failures reach the caller as SystemRuntimeException at
            // scheduling time, not when the task runs.
            throw new SystemRuntimeException(e);
        }
    }

    /**
     * 実行タスクを登録する
     * 
     * @param methodExecuteTask
     * @param delay 遅延
     */
    public static void setSchedule(MethodExecuteTask methodExecuteTask, long delay) {
        if (null != timer) {
            timer.schedule(methodExecuteTask, delay);
        }
    }

    /**
     * 実行タスクを登録する
     * 
     * @param methodExecuteTask
     * @param date 実行したい時間
     */
    public static void setSchedule(MethodExecuteTask methodExecuteTask, Date date) {
        if (null != timer) {
            timer.schedule(methodExecuteTask, date);
        }
    }
}
