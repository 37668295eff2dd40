/*
 * Groups the operations a media panel exposes for selecting items and acting on that selection,
 * such as sharing, deletion and sorting.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.go.util.file.media.FileInfo;

public interface MediaSelectionActions {
	public void shareSelected();
	public void deleteSelected();
	public void confirmDelete(int msgResId);
	public void openItem(FileInfo info);
	public void setSelectionMode(boolean selected);
	public void clearSelection();
	public void setEditMode(boolean edit);
	public void selectAll();
	public void showSortOptions();
}
