/*
 * Fills Java objects from org.json data by reflection. fromJson builds the target with its
 * no-argument constructor and walks its class and each superclass up to Object, setting every
 * declared field from the JSON key of the same name. TypeChecks chooses how each field is read:
 * lists go through listFromJson, and other types recurse into fromJson.
 */
package app.helper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMapper {
	static public <T> T fromJson(Class<? extends T> classType, JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			// Any exception from here on, including a missing no-argument constructor, is caught
			// at the end and turns the whole result into null.
			T result = classType.newInstance();
			while (classType != Object.class) {
				Field[] fields = classType.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					String name = fields[i].getName();
					boolean accessible = fields[i].isAccessible();
					fields[i].setAccessible(true);
					Class<?> type = fields[i].getType();
					// Missing keys take the opt defaults: an empty string, 0, false, or NaN for
					// double and float fields.
					if (TypeChecks.isString(type)) {
						fields[i].set(result, json.optString(name));
					} else if (TypeChecks.isInt(type)) {
						fields[i].set(result, json.optInt(name));
					} else if (TypeChecks.isBoolean(type)) {
						fields[i].set(result, json.optBoolean(name));
					} else if (TypeChecks.isDouble(type)) {
						fields[i].set(result, json.optDouble(name));
					} else if (TypeChecks.isLong(type)) {
						fields[i].set(result, json.optLong(name));
					} else if (TypeChecks.isFloat(type)) {
						fields[i].set(result, (float) json.optDouble(name));
					} else if (TypeChecks.isList(type)) {
						// The element class comes from the field's generic declaration, e.g.
						// List<String> gives String. A type argument that is not a plain class
						// fails the cast, which nulls the whole result.
						ParameterizedType pt = (ParameterizedType) fields[i].getGenericType();
						if (pt.getActualTypeArguments().length > 0) {
							fields[i].set(result, listFromJson((Class<?>) pt.getActualTypeArguments()[0],
									json.optJSONArray(name)));
						}
					} else {
						// Any other type is read as a nested object; a missing or non-object value
						// leaves this field null.
						fields[i].set(result, fromJson(type, json.optJSONObject(name)));
					}
					fields[i].setAccessible(accessible);
				}
				// getDeclaredFields covers only one class, so stepping to the superclass is what
				// fills inherited fields.
				classType = (Class<T>) classType.getSuperclass();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static public <R> ArrayList<R> listFromJson(Class<R> classType, JSONArray array) {
		if (array == null) {
			return null;
		}
		int length = array.length();
		ArrayList<R> result = new ArrayList<R>();
		if (TypeChecks.isString(classType)) {
			for (int i = 0; i < length; i++) {
				result.add((R) array.optString(i));
			}
		} else if (TypeChecks.isInt(classType)) {
			for (int i = 0; i < length; i++) {
				result.add((R) (Integer) array.optInt(i));
			}
		} else if (TypeChecks.isBoolean(classType)) {
			for (int i = 0; i < length; i++) {
				result.add((R) (Boolean) array.optBoolean(i));
			}
		} else if (TypeChecks.isDouble(classType)) {
			for (int i = 0; i < length; i++) {
				result.add((R) (Double) array.optDouble(i));
			}
		} else if (TypeChecks.isLong(classType)) {
			for (int i = 0; i < length; i++) {
				result.add((R) (Long) array.optLong(i));
			}
		} else if (TypeChecks.isFloat(classType)) {
			for (int i = 0; i < length; i++) {
				result.add((R) (Float) (float) array.optDouble(i));
			}
		} else {
			for (int i = 0; i < length; i++) {
				// Elements that are not JSON objects become null entries, so the list keeps the
				// array's length.
				result.add(fromJson(classType, array.optJSONObject(i)));
			}
		}
		return result;
	}
}
