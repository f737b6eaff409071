package com.lanrefen.healson.db.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the fields marked with DBFiledAnnotation (inherited ones too) to columns of the same name.
 */
public class DBBeanUtils {

	private static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(DBFiledAnnotation.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/**
	 * Fills a new bean from the cursor's current row. Fields without a column keep their default.
	 */
	public static <T> T createBean(Cursor cursor, Class<T> clazz) {
		try {
			T bean = clazz.newInstance();
			for (Field f : getFields(clazz)) {
				int index = cursor.getColumnIndex(f.getName());
				if (index < 0) {
					continue;
				}
				Class<?> type = f.getType();
				if (type == int.class || type == Integer.class) {
					f.set(bean, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					f.set(bean, cursor.getLong(index));
				} else if (type == float.class || type == Float.class) {
					f.set(bean, cursor.getFloat(index));
				} else if (type == double.class || type == Double.class) {
					f.set(bean, cursor.getDouble(index));
				} else if (type == String.class) {
					f.set(bean, cursor.getString(index));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Clears values, then puts every annotated field of the bean under its name.
	 */
	public static void createValues(ContentValues values, Object bean) {
		values.clear();
		try {
			for (Field f : getFields(bean.getClass())) {
				Object v = f.get(bean);
				String name = f.getName();
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Integer) {
					values.put(name, (Integer) v);
				} else if (v instanceof Long) {
					values.put(name, (Long) v);
				} else if (v instanceof Float) {
					values.put(name, (Float) v);
				} else if (v instanceof Double) {
					values.put(name, (Double) v);
				} else {
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
