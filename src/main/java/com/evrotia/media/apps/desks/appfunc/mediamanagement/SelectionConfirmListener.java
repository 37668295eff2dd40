package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

import com.go.util.file.media.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Confirms deleting the selected items. It gathers every Selectable view that is marked selected,
 * then deletes them.
 */
class SelectionConfirmListener implements View.OnClickListener {

	final MediaPanel owner;

	SelectionConfirmListener(MediaPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// Both collections are rebuilt on each click, so an earlier confirmation leaves nothing
		// behind.
		owner.selectedItems.clear();
		owner.deletingItems.clear();
		final Iterator<MediaItemView> iterator = owner.itemViews.values().iterator();
		while (iterator.hasNext()) {
			final MediaItemView item = iterator.next();
			if (item != null && item instanceof Selectable
					&& ((Selectable) item).isSelected()) {
				owner.selectedItems.add(item);
			}
		}
		if (!owner.selectedItems.isEmpty()) {
			// Runs before the delete calls so the panel is prepared before any callback arrives.
			owner.prepareDelete();
			if (owner.selectedItems.size() > 1) {
				final ArrayList<FileInfo> files = new ArrayList<FileInfo>();
				final Iterator<MediaItemView> iterator2 = owner.selectedItems.iterator();
				while (iterator2.hasNext()) {
					final MediaItemView item2 = iterator2.next();
					final FileInfo info = item2.getFileInfo();
					files.add(info);					
					
					// Keyed by uri so the delete-finished callbacks can find the matching views.
					// Two items with the same uri would keep only the last view.
					owner.deletingItems.put(info.uri, item2);
				}
				owner.deleteFiles3(files);				
			} else {
				final FileInfo info = ((MediaItemView) owner.selectedItems.get(0)).getFileInfo();
				owner.deletingItems.put(info.uri, (MediaItemView) owner.selectedItems.get(0));
				owner.deleteFile3(info);
			}
		} 
	}
}
