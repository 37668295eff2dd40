/*
 * Holds the current list of FileInfo entries for a media panel and turns entries into item
 * components according to the media type. ensureDataLoaded asks MediaControler whether that type's
 * data is ready. It then either loads through loadFileItems or reports a message and requests a
 * refresh. loadFileItems picks hidden-excluded or all entries by loadScope and derives the page
 * count from pageSize, which getPageItems uses to slice the list. createComponent and
 * createComponentFor reuse a passed component of the right class or build a new one, then bind the
 * entry and its index. setFileItems lets a panel swap in another list, such as a folder's files.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;

import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.BaseComponentFactory;
import com.evrotia.media.apps.desks.appfunc.callbacks.ItemBase;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;

import java.util.ArrayList;

public class MediaFileAdapter extends BaseComponentFactory implements ICleanable  {
	/**
	 * Selects both the component class and the load source; -1 matches no case, so nothing loads
	 * and createComponent returns null until setMediaType is called.
	 */
	private int mediaType = -1;
	/**
	 * Null until loaded or set; getCount then reports 0 and getItem returns null.
	 */
	private ArrayList fileItems = null;
	/**
	 * Taken by getCount and by the load in loadFileItems.
	 */
	private Object lock = new Object();
	// 1: only items that are not hidden, otherwise all items
	private int loadScope = 1;
	
	/**
	 * Items per page; must be above 0 because loadFileItems divides by it.
	 */
	private int pageSize = 1;
	/**
	 * Recomputed only by loadFileItems, not by setFileItems or setPageSize.
	 */
	private int pageCount;
	private Activity activity;
	
	public MediaFileAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		synchronized (lock) {
			return fileItems == null ? 0 : fileItems.size();	
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an unloaded list or for a position outside 0 to size - 1.
		if (fileItems == null || position < 0 || position >= fileItems.size()) {
			return null;
		}
        
		return fileItems.get(position);
	}

	/**
	 * The index must lie within fileItems, since ArrayList.get throws otherwise. Media types 5, 8
	 * and 9 share AudioItemPanel, built with zero bounds and given the media type through
	 * setIndex. Type 6 and any other unmatched type return null.
	 */
	@Override
	public XComponent createComponent(int index, int l, int t, int r, int b, XComponent c,
			XPanel panel) {
		XComponent component = null;
		if (fileItems != null) {
			FileInfo fileInfo = (FileInfo) fileItems.get(index);
			
			switch (mediaType) {
				case 1 : {
					// A passed component is reused only if it already has the class this type
					// needs; otherwise a new one is built with the given bounds.
					if (c == null || !(c instanceof ImageFolderItem)) {
						// Folder titles join the name and the file count through
						// MediaPanelManager.formatTitle.
						component = new ImageFolderItem(activity,
								1,
								l,
								t,
								r,
								b,									
								MediaPanelManager.formatTitle(fileInfo.alias, ((Category) fileInfo).files.size()),
								true);
					} else {
						component = c;
					}
					// Each component becomes its own event listener and carries its list index as
					// mId.
					component.mId = index;
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
				case 2 : {
					fileInfo = (FileInfo) fileItems.get(index);						
					
					if (c == null || !(c instanceof AlbumFolderItem)) {
						component = new AlbumFolderItem(activity,
								1,
								l,
								t,
								r,
								b,									
								MediaPanelManager.formatTitle(fileInfo.alias, ((Category) fileInfo).files.size()),
								true);
					} else {
						component = c;
					}
					component.mId = index;
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}				
				case 3 : {
					fileInfo = (FileInfo) fileItems.get(index);						
					
					if (c == null || !(c instanceof VideoItemView)) {
						component = new VideoItemView(activity,
								1,
								l,
								t,
								r,
								b,
								fileInfo.alias,
								true);
					} else {
						component = c;
					}
					
					component.mId = index;
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
				
				case 4 : {
					fileInfo = (FileInfo) fileItems.get(index);						
					
					if (c == null || !(c instanceof ImageItemView)) {
						component = new ImageItemView(activity,
								1,
								l,
								t,
								r,
								b,
								fileInfo.alias,
								false);
					} else {
						component = c;
					}
					
					component.mId = index;
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
				case 5 : 
				case 8 :
				case 9 : {
					fileInfo = (FileInfo) fileItems.get(index);						
					
					if (c == null || !(c instanceof AudioItemPanel)) {
						component = new AudioItemPanel(activity,
								1,
								0,
								0,
								0,
								0);
					} else {
						component = c;
					}
					
					component.mId = index;
					((AudioItemPanel) component).setAudioFile((AudioFile) fileInfo);
					((AudioItemPanel) component).setIndex(mediaType);
					break;
				}
				
				case 7 : {
					fileInfo = (FileInfo) fileItems.get(index);						
					
					if (c == null || !(c instanceof PlayListItem)) {
						component = new PlayListItem(activity,
								1,
								l,
								t,
								r,
								b,
								((PlayListInfo)fileInfo).name,
								true);
					} else {
						component = c;
					}
					component.mId = index;
					((PlayListItem) component).bindPlayList((PlayListInfo)fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
			}
		}

		return component;
	}
	
	/**
	 * Builds the same components from an entry rather than an index. mId comes from indexOf, so an
	 * entry not in the list gets -1, and fileItems must be non-null. Folder and playlist items
	 * receive the name and the count as separate arguments instead of a formatted title.
	 */
	public XComponent createComponentFor(FileInfo fileInfo, int l, int t, int r, int b, XComponent c,
			XPanel panel) {
		
		XComponent component = null;
		if (fileInfo != null) {
			switch (mediaType) {
				case 1 : {
					if (c == null || !(c instanceof ImageFolderItem)) {
						component = new ImageFolderItem(activity,
								1,
								l,
								t,
								r,
								b,									
								fileInfo.alias,
								((Category) fileInfo).files.size(),
								true);
					} else {
						component = c;
					}
					component.mId = fileItems.indexOf(fileInfo);
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
				case 2 : {
					if (c == null || !(c instanceof AlbumFolderItem)) {
						component = new AlbumFolderItem(activity,
								1,
								l,
								t,
								r,
								b,									
								fileInfo.alias,
								((Category) fileInfo).files.size(),
								true);
					} else {
						component = c;
					}
					component.mId = fileItems.indexOf(fileInfo);
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}				
				case 3 : {
					if (c == null || !(c instanceof VideoItemView)) {
						component = new VideoItemView(activity,
								1,
								l,
								t,
								r,
								b,
								fileInfo.alias,
								true);
					} else {
						component = c;
					}
					
					component.mId = fileItems.indexOf(fileInfo);
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
				
				case 4 : {
					if (c == null || !(c instanceof ImageItemView)) {
						component = new ImageItemView(activity,
								1,
								l,
								t,
								r,
								b,
								fileInfo.alias,
								false);
					} else {
						component = c;
					}
					
					component.mId = fileItems.indexOf(fileInfo);
					((MediaItemView) component).setFileInfo(fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
				case 5 : 
				case 8 :
				case 9 : {
					if (c == null || !(c instanceof AudioItemPanel)) {
						component = new AudioItemPanel(activity,
								1,
								0,
								0,
								0,
								0);
					} else {
						component = c;
					}
					
					component.mId = fileItems.indexOf(fileInfo);
					((AudioItemPanel) component).setAudioFile((AudioFile) fileInfo);
					((AudioItemPanel) component).setIndex(mediaType);
					break;
				}
				
				case 7 : {
					if (c == null || !(c instanceof PlayListItem)) {
						component = new PlayListItem(activity,
								1,
								l,
								t,
								r,
								b,
								((PlayListInfo)fileInfo).name,
								((PlayListInfo)fileInfo).count,
								true);
					} else {
						component = c;
					}
					component.mId = fileItems.indexOf(fileInfo);
					((PlayListItem) component).bindPlayList((PlayListInfo)fileInfo);
					((MediaItemView) component).setEventListener((MediaItemView) component); 
					break;
				}
			}
		}

		return component;
	}
	

	/**
	 * Observers are ignored.
	 */
	@Override
	public void setObserver(ItemBase observer) {
		
	}
	
	/**
	 * Only types 1, 2, 3 and 7 load; any other type leaves fileItems unchanged. Playlists pass
	 * true to getPlayListInfos when loadScope is 1.
	 */
	public void loadFileItems() {
		synchronized (lock) {
			switch (mediaType) {
				case 1 : 
				case 2 : 
				case 3 : {
					if (loadScope == 1) {
						fileItems = MediaControler.getInstance().getFunAppFileItems(mediaType);
					} else {
						fileItems = MediaControler.getInstance().getFunAppAllFileItems(mediaType);											
					}
					break;
				}
				case 7:{
					if(loadScope == 1){
						fileItems = MediaControler.getInstance().getPlayListInfos(true);
					}else{
						fileItems = MediaControler.getInstance().getPlayListInfos(false);
					}
					break;
				
				}
			}
		}
		
		// The page count is a ceiling division, for example 25 items with pageSize 12 give 3 pages
		// and 24 items give 2.
		if (fileItems != null) {
			int listSize = fileItems.size();
			if(listSize%pageSize == 0){
				pageCount = listSize/pageSize;
			}else{
				pageCount = listSize/pageSize + 1;
			}
		}
	}

	/**
	 * Reports whether the controller has this type's data ready. A null controller returns true
	 * with nothing loaded.
	 */
	public boolean ensureDataLoaded() {
		boolean mediaDataInited = true;
		final MediaControler controler = MediaControler.getInstance(); 
		if (controler != null) {
			int type = -1;
			// Adapter types map to controller types as 1 to 3, 2 to 1, 3 to 2 and 7 to 1; any
			// other type skips the check and goes straight to loadFileItems.
			switch (mediaType) {
			case 1: {
				type = 3;
				mediaDataInited = controler.isMediaDataInited(type);
				break;
			}
			case 2: {
				type = 1;
				mediaDataInited = controler.isMediaDataInited(type);
				break;
			}
			case 3: {
				type = 2;
				mediaDataInited = controler.isMediaDataInited(type);
				break;
			}
			case 7: {
				type = 1;
				mediaDataInited = controler.isMediaDataInited(type);
				break;
			}
			}
			if (mediaDataInited) {
				// media data already initialized, load the items
				loadFileItems();
			} else {
				// media data not initialized yet, report it and refresh them
				MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 20,
						39004, -1, null, null);
				// refresh media data if not done yet
				if (!controler.isMidiaDataIniting(type)) {
					controler.refreshMediaData(type);					
				}
			}
		}
		// False means this call loaded no list.
		return mediaDataInited;
	}
	/**
	 * @param fileItems the fileItems to set
	 */
	public void setFileItems(ArrayList fileItems) {
		// Keeps the caller's list by reference, not a copy.
		this.fileItems = fileItems;
	}

	public ArrayList getFileItems() {
		return fileItems;
	}

	@Override
	public void cleanup() {
		// Clears the held list object in place, so a list passed to setFileItems is emptied for
		// its other holders too.
		if (fileItems != null) {
			fileItems.clear();
		}
	}
	
	public void setMediaType(int type) {
		mediaType = type;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	
	public void setLoadScope(int scope) {
		loadScope = scope;
	}
	
	public void setPageSize(int size){
		pageSize = size;
	}
	public int getPageCount(){
		return pageCount;
	}
	
	/**
	 * Returns a new list with the entries of page index; an index outside 0 to pageCount - 1 gives
	 * an empty list. Example: with pageSize 12 and 25 items, page 2 starts at 24 and its end of 35
	 * is clipped to 24, giving one entry.
	 */
	public ArrayList getPageItems(int index){
		ArrayList tempList = new ArrayList(pageSize);
		if(index < 0 || index >= pageCount){			
			return tempList;
		}else{
			int startIndex = index*pageSize;
			int endIndex = startIndex + pageSize - 1;
			if(endIndex >= fileItems.size()){
				endIndex = fileItems.size()-1;
			}
			while(startIndex <= endIndex){
				tempList.add((FileInfo)fileItems.get(startIndex));
				startIndex++;
			}
		}
		return tempList;
	}
}
