package jp.co.sydanor.fusion.core.util.timer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.TimerTask;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

/**
 * 
 *  実行したいメソッドをTimerに登録して実行する
 *  
 * */
public class MethodExecuteTask extends TimerTask {

    /** インスタンスメソッドの時に入れるインスタンス */
    Object target;

    /** 実行するメソッド */
    Method method;

    /** 実行するメソッドの引数 */
    Object[] args;

    /** 処理成功時に呼び出すコールバック処理　対象のインスターンス */
    Object successCallbackTarget;

    /** 処理成功時に呼び出すコールバック処理　処理は引数なし戻り値なしで */
    Method successCallback;

    /** 処理失敗時に呼び出すコールバック処理　対象のインスターンス */
    Object failCallbackTarget;

    /** 処理失敗時に呼び出すコールバック処理　引数:例外　戻り値なしで */
    Method failCallback;

    /**
     * 
     * コンストラクタ
     * 
     * Staticで入っている　引数なしのメソッドを実行する
     * 
     * @param method 実行したいメソッドの情報　このメソッドには戻り値も引数もないこと
     */
    public MethodExecuteTask(Method method) {
        this.method = method;
    }

    /**
     * 
     * コンストラクタ
     * 
     * Staticで入っているメソッドを実行する
     * 
     * 戻り値は取れない
     * 
     * 
     * @param method 実行したいメソッドの情報　このメソッドには戻り値がないこと
     * @param args 実行したいメソッドの引数
     */
    public MethodExecuteTask(Method method, Object[] args) {
        // 引数情報を取得する
        Class[] parameterTypes = method.getParameterTypes();
        // A null args array throws NullPointerException. A boxed value matches its primitive
        // parameter, and a null argument matches any parameter but a primitive one.
        if (parameterTypes.length != args.length) {
            throw new SystemRuntimeException("引数の数が違います");
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            if (false == ClassUtils.isAssignable(null == args[i] ? null : args[i].getClass(), parameterTypes[i], true)) {
                throw new SystemRuntimeException("引数の型が違います");
            }
        }
        this.method = method;
        this.args = args;
    }

    /**
     * 
     * コンストラクタ
     * 
     * インスタンスのメソッドを実行する  引数は渡せない
     * 
     * @param method 実行したいメソッドの情報　このメソッドには戻り値がないこと
     * @param targetObject メソッドを実行する対象のインスタンス
     */
    public MethodExecuteTask(Method method, Object targetObject) {
        // target stays null for static methods, and Method.invoke ignores it for them.
        this.method = method;
        this.target = targetObject;
    }

    /**
     * 
     * コンストラクタ
     * 
     * インスタンスのメソッドを実行する 引数のみ渡され、戻り値は取れない
     * 
     * @param method 実行したいメソッドの情報　このメソッドには戻り値がないこと
     * @param targetObject メソッドを実行する対象のインスタンス
     * @param args 実行したいメソッドの引数
     */
    public MethodExecuteTask(Method method, Object targetObject, Object[] args) {

        // 引数情報を取得する
        Class[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != args.length) {
            throw new SystemRuntimeException("引数の数が違います");
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            if (false == ClassUtils.isAssignable(null == args[i] ? null : args[i].getClass(), parameterTypes[i], true)) {
                throw new SystemRuntimeException("引数の型が違います");
            }
        }

        this.target = targetObject;
        this.method = method;
        this.args = args;
    }

    /**
     * 引数なし戻り値なしで、コールバック処理を設定する。<br>
     * 戻り値ありの場合も無視される。<br>
     * 引数が定義されている場合は、呼び出し時にエラーになる可能性があるの注意。
     * 
     * @param callBackMethod コールバックのメソッド引数はなし unvoid　なし　抜ける場合は　return;
     */
    public void setCallback(Method callBackMethod) {
        // The callback target defaults to the task's target, which is null for the static-method
        // constructors.
        setCallback(callBackMethod, target);
    }

    /**
     * 引数なし戻り値なしで、コールバック処理を設定する。<br>
     * 戻り値ありの場合も無視される。<br>
     * 引数が定義されている場合は、呼び出し時にエラーになる可能性があるの注意。<br>
     * 
     * @param callBackMethod コールバックのメソッド引数はなし unvoid　なし　抜ける場合は　return;
     * @param callBackTarget コールバックしたメソッドのインスタンスが入っているターゲット　staticの場合にも
     *        設定しないと動作しないため注意
     */
    public void setCallback(Method callBackMethod, Object callBackTarget) {
        successCallback = callBackMethod;
        successCallbackTarget = callBackTarget;
    }

    /**
     * 引数:例外　戻り値なしで、失敗時のコールバック処理を設定する<br>
     * 
     * @param failCallBackMethod コールバックのメソッド　引数は例外　unvoid　なし　抜ける場合は　return;
     */
    public void setFailCallback(Method failCallBackMethod) {
        setFailCallback(failCallBackMethod, target);
    }

    /**
     * 引数:例外　戻り値なしで、失敗時のコールバック処理を設定する<br>
     * 
     * @param failCallBackMethod コールバックのメソッド　引数は例外　unvoid　なし　抜ける場合は　return;
     * @param failCallBackTarget コールバックしたメソッドのインスタンスが入っているターゲット　staticの場合にも
     *        設定しないと動作しないため注意
     */
    public void setFailCallback(Method failCallBackMethod, Object failCallBackTarget) {
        failCallback = failCallBackMethod;
        failCallbackTarget = failCallBackTarget;
    }

    /**
     * 内部利用のオブジェクトを開放
     */
    @Override
    public boolean cancel() {
        // method is kept. A run that starts after this calls it with a null target and null args.
        target = null;
        args = null;
        successCallback = null;
        successCallbackTarget = null;
        failCallback = null;
        failCallbackTarget = null;
        return super.cancel();
    }

    /**
     * 設定されたメソッドないの実行
     * 
     */
    @Override
    public void run() {

        Object ret = null;

        // メソッド実行
        try {
            // For the no-argument constructors args is null, which Method.invoke accepts as an
            // empty argument list.
            ret = method.invoke(target, args);
        } catch (Exception e) {

            // An exception thrown by the method itself arrives wrapped in
            // InvocationTargetException; its cause is what is checked and passed to the callback.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            try {
                if (null != failCallback) {
                    // コールバックの引数型を取得
                    Type[] parameterTypes = failCallback.getGenericParameterTypes();
                    // Callbacks that do not take exactly one parameter are invoked with no
                    // arguments.
                    if (parameterTypes.length != 1) {
                        // コールバック処理
                        failCallback.invoke(failCallbackTarget);
                    } else {
                        // コールバックが対応しているオブジェクトか判断
                        if (parameterTypes[0] instanceof Class) {
                            Class clazz = (Class) parameterTypes[0];
                            if (clazz.isInstance(cause)) {
                                // コールバック処理
                                failCallback.invoke(failCallbackTarget, cause);
                            }
                        }
                    }
                } else {
                    Logger.getRootLogger().warn("メソッドの非同期呼び出しに失敗しました。[" + target + "]", cause);
                }
            } catch (Exception ex) {
                // ロガーへepをなげる
                Logger logger = Logger.getRootLogger();
                // Callback errors are logged rather than rethrown. An exception escaping run would
                // end the Timer thread and every later task on it.
                if (null != logger) {
                    logger.warn("メソッドの非同期呼び出しに失敗しました。[" + failCallbackTarget + "]", ex);
                }
            }
            // Returns so that the success callback never runs after a failure.
            return;
        }

        try {
            if (null != successCallback) {
                // コールバックの引数型を取得
                Type[] parameterTypes = successCallback.getGenericParameterTypes();
                // A void method yields null, so a one-parameter callback is then invoked without
                // arguments.
                if (parameterTypes.length != 1 || null == ret) {
                    // コールバック処理
                    successCallback.invoke(successCallbackTarget);
                } else {
                    // コールバックが対応しているオブジェクトか判断
                    if (parameterTypes[0] instanceof Class && ClassUtils.isAssignable(ret.getClass(), (Class) parameterTypes[0], true)) {
                        // コールバック処理
                        successCallback.invoke(successCallbackTarget, ret);
                    }
                }
            }
        } catch (Exception e) {
            // ロガーへepをなげる
            Logger logger = Logger.getRootLogger();
            if (null != logger) {
                logger.warn("メソッドの非同期呼び出しに失敗しました。[" + successCallbackTarget + "]", e);
            }
        }
    }
}
