/*
 * Classifies a class for JsonMapper by identity against fixed Class objects, treating primitive
 * and boxed forms alike.
 */
package app.helper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TypeChecks {
	static public boolean isString(Class<?> type) {
		return String.class == type;
	}

	static public boolean isInt(Class<?> type) {
		return int.class == type || Integer.class == type;
	}

	static public boolean isBoolean(Class<?> type) {
		return boolean.class == type || Boolean.class == type;
	}

	static public boolean isDouble(Class<?> type) {
		return double.class == type || Double.class == type;
	}

	static public boolean isLong(Class<?> type) {
		return long.class == type || Long.class == type;
	}

	static public boolean isFloat(Class<?> type) {
		return float.class == type || Float.class == type;
	}

	static public boolean isList(Class<?> type) {
		// Only these three exact classes match; any other List implementation falls through to
		// JsonMapper's nested-object branch.
		return ArrayList.class == type || List.class == type || LinkedList.class == type;
	}
}
