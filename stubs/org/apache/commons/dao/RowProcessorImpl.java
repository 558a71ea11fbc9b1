/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * fills a bean from the current row of a ResultSet, matching each column to the property
 * of the same name (case and underscores ignored).
 */
package org.apache.commons.dao;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.springframework.util.NumberUtils;

public class RowProcessorImpl {

	private static final RowProcessorImpl shared = new RowProcessorImpl();

	public static RowProcessorImpl instance() {
		return shared;
	}

	public PropertyDescriptor[] propertyDescriptors(Class type) throws SQLException {
		try {
			return Introspector.getBeanInfo(type).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new SQLException("Bean introspection failed: " + e.getMessage());
		}
	}

	/**
	 * @return for each column (from 1) the index of its property, or -1 when none matches
	 */
	public int[] mapColumnsToProperties(ResultSetMetaData meta, PropertyDescriptor[] props) throws SQLException {
		int cols = meta.getColumnCount();
		int[] columnToProperty = new int[cols + 1];
		for (int col = 1; col <= cols; col++) {
			columnToProperty[col] = -1;
			String name = meta.getColumnLabel(col);
			if (name == null || name.length() == 0) {
				name = meta.getColumnName(col);
			}
			name = name.replaceAll("_", "");
			for (int i = 0; i < props.length; i++) {
				if (props[i].getWriteMethod() != null && name.equalsIgnoreCase(props[i].getName())) {
					columnToProperty[col] = i;
					break;
				}
			}
		}
		return columnToProperty;
	}

	public Object createBean(ResultSet rs, Class type, PropertyDescriptor[] props, int[] columnToProperty, int colCount) throws SQLException {
		Object bean;
		try {
			bean = type.newInstance();
		} catch (Exception e) {
			throw new SQLException("Cannot create " + type.getName() + ": " + e.getMessage());
		}
		for (int col = 1; col <= colCount; col++) {
			if (columnToProperty[col] == -1) {
				continue;
			}
			PropertyDescriptor prop = props[columnToProperty[col]];
			Class target = prop.getPropertyType();
			Object value = convert(rs.getObject(col), target);
			if (value == null && target.isPrimitive()) {
				continue;
			}
			try {
				prop.getWriteMethod().invoke(bean, new Object[] { value });
			} catch (Exception e) {
				throw new SQLException("Cannot set " + prop.getName() + ": " + e.getMessage());
			}
		}
		return bean;
	}

	private Object convert(Object value, Class target) {
		if (value == null || target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value.toString();
		}
		if (value instanceof Number) {
			if (target == Boolean.class || target == boolean.class) {
				return Boolean.valueOf(((Number) value).intValue() != 0);
			}
			Class boxed = target.isPrimitive() ? wrapper(target) : target;
			if (Number.class.isAssignableFrom(boxed)) {
				return NumberUtils.convertNumberToTargetClass((Number) value, boxed);
			}
		}
		return value;
	}

	private Class wrapper(Class primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == long.class) return Long.class;
		if (primitive == double.class) return Double.class;
		if (primitive == float.class) return Float.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		return primitive;
	}
}
