package com.go.media.util;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts lists by the value a named getter returns.
 */
public class SortUtil {

	/**
	 * Sorts the list in place by the value of getter, called with args through reflection. Text
	 * is compared with the locale's collator. order is "ASC" or "DESC"; equal values keep their
	 * order. Nulls come first in ascending order.
	 */
	public static void sort(List list, String getter, Class[] paramTypes, Object[] args, String order) {
		final int sign = "DESC".equalsIgnoreCase(order) ? -1 : 1;
		final Collator collator = Collator.getInstance();
		int size = list.size();
		// each entry holds the sort value and the element
		Object[][] entries = new Object[size][];
		for (int i = 0; i < size; i++) {
			Object element = list.get(i);
			// The getter is called once per element, not once per comparison.
			entries[i] = new Object[] { invoke(element, getter, paramTypes, args), element };
		}
		// Arrays.sort on objects is a stable merge sort, so equal values keep their list order.
		Arrays.sort(entries, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				// The sign also flips the null ordering, so nulls come last in DESC.
				return sign * compareValues(a[0], b[0], collator);
			}
		});
		for (int i = 0; i < size; i++) {
			list.set(i, entries[i][1]);
		}
	}

	private static Object invoke(Object target, String getter, Class[] paramTypes, Object[] args) {
		try {
			Method method = target.getClass().getMethod(getter, paramTypes);
			return method.invoke(target, args);
		} catch (Exception e) {
			// Any reflection failure, including an exception thrown by the getter itself, surfaces
			// as IllegalArgumentException.
			throw new IllegalArgumentException("cannot call " + getter + " on " + target.getClass().getName(), e);
		}
	}

	private static int compareValues(Object a, Object b, Collator collator) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof String && b instanceof String) {
			return collator.compare((String) a, (String) b);
		}
		// A value that is not Comparable throws ClassCastException here.
		return ((Comparable) a).compareTo(b);
	}
}
