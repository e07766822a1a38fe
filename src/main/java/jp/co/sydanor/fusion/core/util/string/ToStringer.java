/*
 * Renders an object as its class name followed by one "name=value" line per declared field and per
 * getter property not already printed, or as the class name plus the object's own overridden
 * toString result. Collections, maps and arrays found in fields are expanded by the private
 * overloads one level deeper. At MAX_NEST_LEVEL they collapse to comma-joined values or map keys,
 * which bounds recursion. The thread-local calling holds the instance whose own toString is
 * running, so a toString that delegates here with this gets the reflective dump instead of
 * recursing.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class ToStringer {

	/** ネストさせる時の最大回数 */
	private static int MAX_NEST_LEVEL = 1;

	/** The instance whose own toString is running through here, so it is dumped, not called again. */
	private static ThreadLocal<Object> calling = new ThreadLocal<Object>();

	public static String toString(Object instance) {
		return toString(instance, 0);
	}

	/**
	 * 呼び出しもとのオブジェクトのプロパティをすべて表示させる
	 * 
	 * @param instance
	 *            ToStringにつかい場所のオブジェクト(this)
	 * @return
	 */
	private static String toString(Object instance, int nestlevel) {
		if (null == instance) {
			return "null";
		}
		Map<String, Object> outputProperties = new HashMap<String, Object>();

		String indent = "";
		// Two spaces per level, so level 0 has no indent; field lines add two more spaces on top.
		for (int i = 0; i < nestlevel; i++) {
			indent += "  ";
		}
		StringBuffer sb = new StringBuffer();
		Class cls = instance.getClass();

		/** toString()のOverideチェック */
		sb.append(indent).append(cls.getName());
		// A toString declared below Object is used, unless it is the one that called here with its
		// own instance. Any failure here is swallowed and the reflective dump below is used instead.
		try {
			// When a toString calls ToStringer.toString(this), the first pass sets calling to the
			// instance and invokes its toString. That re-enters here, finds itself in calling and
			// takes the reflective dump. The finally step restores the outer value so each nested
			// call keeps its own guard.
			if (Object.class != cls.getMethod("toString").getDeclaringClass() && instance != calling.get()) {
				Object outer = calling.get();
				calling.set(instance);
				try {
					return sb.append(instance.toString()).toString();
				} finally {
					calling.set(outer);
				}
			}
		} catch (Exception e1) {
			// なにもしない
		}

		/** 独自のtoString()定義がない場合 */
		Field[] fields = cls.getDeclaredFields();
		// Only fields declared on the instance's own class are read, not inherited ones; inherited
		// state appears only through a getter in the property loop below.
		PropertyDescriptor[] propertyDescriptors = PropertyUtils
				.getPropertyDescriptors(instance);
		Map<String, Object> outputFieldMap = new HashMap<String, Object>();
		for (Field field : fields) {
			field.trySetAccessible();
			String name = field.getName();
			Object value = null;
			try {
				value = field.get(instance);
				outputProperties.put(name, value);
			} catch (IllegalAccessException e) {
				value = "*";
			}
			// For example, a List field at level 0 goes to the collection overload at level 1.
			// Since 1 is not below MAX_NEST_LEVEL, its elements come out as comma-joined
			// String.valueOf values inside braces.
			if (value instanceof Collection) {
				sb.append("\n  " + indent + name + "={"
						+ toString((Collection) value, nestlevel + 1) + "}");
			} else if (value instanceof Map) {
				sb.append("\n  " + indent + name + "={"
						+ toString((Map) value, nestlevel + 1) + "}");
			} else if (value instanceof Object[]) {
				sb.append("\n  " + indent + name + "={"
						+ toString((Object[]) value, nestlevel + 1) + "}");
			} else {
				sb.append("\n  " + indent + name + "=" + value);
			}

			outputFieldMap.put(name, field);
		}

		/**
		 * フィールドとして出力していないプロパティをゲッターで取得する
		 */
		for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
			Method method = PropertyUtils.getReadMethod(propertyDescriptor);
			String name = propertyDescriptor.getName();
			Object value = null;
			// A name matching a declared field was already printed. A write-only property has a
			// null read method, so invoke throws NullPointerException and the property is skipped,
			// like one whose getter throws.
			if (false == outputFieldMap.containsKey(name)) {
				try {
					value = method.invoke(instance);
					outputProperties.put(name, value);
				} catch (Exception e) {
					value = "*";
					continue;
				}
			} else {
				continue;
			}
			if (value instanceof Collection) {
				sb.append("\n  " + indent + name + "={"
						+ toString((Collection) value, nestlevel + 1) + "}");
			} else if (value instanceof Map) {
				sb.append("\n  " + indent + name + "={"
						+ toString((Map) value, nestlevel + 1) + "}");
			} else if (value instanceof Object[]) {
				sb.append("\n  " + indent + name + "={"
						+ toString((Object[]) value, nestlevel + 1) + "}");
			} else {
				sb.append("\n  " + indent + name + "=" + value);
			}
		}

		return sb.toString();
	}

	/**
	 * 指定されたクラスのstaticプロパティをすべて表示させる
	 * 
	 * @param type 対象のClass型
	 * @return クラス名とフィールドの一覧
	 */
	public static String toString(Class type) {
		if (null == type) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(type.getName());

		Field[] fields = type.getDeclaredFields();
		for (Field field : fields) {
			field.trySetAccessible();
			String name = field.getName();
			Object value = null;
			try {
				value = field.get(type);
			} catch (IllegalAccessException | IllegalArgumentException e) {
				// インスタンスフィールドなど読めないものは * とする
				value = "*";
			}
			// Unlike the instance dump, lines carry no indent and collections are not expanded,
			// only printed via string concatenation.
			sb.append("\n" + name + "=" + value);
		}

		return sb.toString();
	}

	/**
	 * Mapの中身を文字列で表示させる
	 * 
	 * @param map 対象のMap
	 * @return Mapの中身
	 */
	public static String toString(Map map) {
		return toString(map, 0);
	}

	/**
	 * Mapの中身を文字列で表示させる<br>
	 * 最大ネスト未満なら値の内容を、それ以外はキーを並べる
	 * 
	 * @param map 対象のMap
	 * @param nestlevel ネストの深さ
	 * @return Mapの中身
	 */
	private static String toString(Map map, int nestlevel) {
		if (null != map) {
			StringBuffer sb = new StringBuffer();
			Iterator ite = map.keySet().iterator();
			String sep = "";
			while (ite.hasNext()) {
				// Below the limit each value, not its key, is dumped by the object overload at the
				// same level on its own line; at the limit only keys are listed. The public entry
				// starts at 0, so toString(map) dumps values, while a map field inside a dumped
				// object shows keys only.
				if (nestlevel < MAX_NEST_LEVEL) {
					sb.append("\n").append(toString(map.get(ite.next()), nestlevel));
				} else {
					sb.append(sep).append(String.valueOf(ite.next()));
				}
				sep = ",";
			}
			return sb.toString();
		}
		return "null";
	}

	/**
	 * コレクションの要素を文字列で表示させる
	 * 
	 * @param collection 対象のコレクション
	 * @return 要素の一覧
	 */
	public static String toString(Collection collection) {
		return toString(collection, 0);
	}

	/**
	 * コレクションの要素を文字列で表示させる
	 * 
	 * @param collection 対象のコレクション
	 * @param nestlevel ネストの深さ
	 * @return 要素の一覧
	 */
	private static String toString(Collection collection, int nestlevel) {
		if (null != collection) {
			StringBuffer sb = new StringBuffer();
			Iterator ite = collection.iterator();
			String sep = "";
			while (ite.hasNext()) {
				if (nestlevel < MAX_NEST_LEVEL) {
					// Elements keep the current level, so an element's own collection fields go
					// one level deeper and are comma-joined.
					sb.append("\n").append(toString(ite.next(), nestlevel));
				} else {
					sb.append(sep).append(String.valueOf(ite.next()));
				}
				sep = ",";
			}
			return sb.toString();
		}
		return "null";
	}

	/**
	 * 配列の要素を文字列で表示させる
	 * 
	 * @param object 対象の配列
	 * @return 要素の一覧
	 */
	public static String toString(Object[] object) {
		return toString(object, 0);
	}

	/**
	 * 配列の要素を文字列で表示させる
	 * 
	 * @param object 対象の配列
	 * @param nestlevel ネストの深さ
	 * @return 要素の一覧
	 */
	private static String toString(Object[] object, int nestlevel) {
		if (null != object) {
			StringBuffer sb = new StringBuffer();
			String sep = "";
			for (Object one : object) {
				if (nestlevel < MAX_NEST_LEVEL) {
					sb.append("\n").append(toString(one, nestlevel));
				} else {
					sb.append(sep).append(String.valueOf(one));
				}
				sep = ",";
			}
			return sb.toString();
		}
		return "null";
	}

}
