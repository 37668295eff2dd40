package com.evrotia.media.apps.core.ui.bar;

/**
 * Told how many of the shown items are selected.
 */
public interface SelectionCountListener {
	/**
	 * Both counts cover only the items currently shown, not the whole library.
	 */
	public void onSelectionChanged(int selected, int total);
}
