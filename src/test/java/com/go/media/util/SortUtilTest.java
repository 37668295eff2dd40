package com.go.media.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Sorting by a named getter: titles in dictionary order whatever the case, dates newest first,
 * ties kept in their order.
 */
public class SortUtilTest {

	public static class Item {
		private final String title;
		private final long date;

		Item(String title, long date) {
			this.title = title;
			this.date = date;
		}

		public String getTitle() {
			return title;
		}

		public long getModifiedDate() {
			return date;
		}
	}

	private static String titles(List<Item> list) {
		StringBuilder sb = new StringBuilder();
		for (Item item : list) {
			sb.append(item.getTitle()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void sortsByGetterInOrder() {
		List<Item> list = new ArrayList<Item>(Arrays.asList(new Item("gamma", 2), new Item("Beta", 3),
				new Item("alpha", 2), new Item("delta", 1)));

		SortUtil.sort(list, "getTitle", null, null, "ASC");
		assertEquals("alpha Beta delta gamma", titles(list));

		SortUtil.sort(list, "getModifiedDate", null, null, "DESC");
		// alpha and gamma share a date: they keep their order from the title sort
		assertEquals("Beta alpha gamma delta", titles(list));
	}
}
