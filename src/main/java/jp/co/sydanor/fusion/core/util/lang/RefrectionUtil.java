/*
 * Reports whether a method carries an annotation, either directly or on a same-named public method
 * of an interface that its declaring class implements directly.
 */
package jp.co.sydanor.fusion.core.util.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * リフューレクションユーティリティ.
 *
 */
public class RefrectionUtil {

	/**
	 * メソッドで指定されたアノテーションが付いているか確認.
	 * クラスに付いているアノテーションは取得されません.
	 *
	 * @param annotation
	 * @param method
	 * @return 付いている場合はtrue
	 */
	public static boolean isAnnotationPresentWithIF(Class<? extends Annotation> annotation,Method method) {

		//メソッドに直接付いていない場合は、宣言クラスが実装しているInterfaceから
		//アノテーションがついているかを判断
		if (method.isAnnotationPresent(annotation)) {
            return true;
        }
        final Class targetClass = method.getDeclaringClass();
        final Class[] interfaces = targetClass.getInterfaces();
        // Only interfaces listed on the declaring class itself are searched, and methods are
        // matched by name alone, so any annotated overload counts.
        for (Class actionInterface:interfaces) {
        	final Method[] methods = actionInterface.getMethods();
        	for (Method ifmethod:methods) {
        		if (null != ifmethod && ifmethod.isAnnotationPresent(annotation)) {
        			if (method.getName().equals(ifmethod.getName())) {
        				return ifmethod.isAnnotationPresent(annotation);
        			}
        		}
        	}
        }
        return false;
	}
}
