/*
 * Runs the delete confirmation for a MediaPanel: on click it rebuilds the panel's selection from
 * its item views and hands the matching FileInfo entries to the panel's delete methods.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

import com.go.util.file.media.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

class SelectionConfirmListener implements View.OnClickListener {

	final MediaPanel owner;

	SelectionConfirmListener(MediaPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// Both collections are rebuilt from scratch on every click.
		owner.selectedFiles.clear();
		owner.pathComponents.clear();
		final Iterator<MediaItemView> iterator = owner.itemComponents.values().iterator();
		while (iterator.hasNext()) {
			final MediaItemView item = iterator.next();
			// Only non-null views that implement Selectable and report themselves selected are
			// collected.
			if (item != null && item instanceof Selectable
					&& ((Selectable) item).isSelected()) {
				owner.selectedFiles.add(item);
			}
		}
		if (!owner.selectedFiles.isEmpty()) {
			// With no selection nothing happens; otherwise positions are saved before any delete
			// starts.
			owner.savePositions();
			// Several items go to deleteByCategories as one list, each also recorded under its uri
			// in pathComponents; a single item goes to deleteCategory.
			if (owner.selectedFiles.size() > 1) {
				final ArrayList<FileInfo> files = new ArrayList<FileInfo>();
				final Iterator<MediaItemView> selectedIterator = owner.selectedFiles.iterator();
				while (selectedIterator.hasNext()) {
					final MediaItemView selectedItem = selectedIterator.next();
					final FileInfo info = selectedItem.getFileInfo();
					files.add(info);					
					
					owner.pathComponents.put(info.uri, selectedItem);
				}
				owner.deleteByCategories(files);				
			} else {
				final FileInfo info = owner.selectedFiles.get(0).getFileInfo();
				owner.pathComponents.put(info.uri, owner.selectedFiles.get(0));
				owner.deleteCategory(info);
			}
		} 
	}
}
