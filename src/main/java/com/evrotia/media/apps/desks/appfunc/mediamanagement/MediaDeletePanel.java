/*
 * Base for deletable media pages whose items are Category objects. Both delete entry points
 * flatten the categories into full file paths for the subclass's performDelete. deleteFinished
 * then prunes deleted files by uri, drops emptied categories, fades their views out, shows a toast
 * and leaves select mode.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaFileUtil;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.animation.AnimateItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/*
 * 多媒体管理中所有可删除页面的父控制器
 */
public abstract class MediaDeletePanel extends MediaPanel {

	public MediaDeletePanel(Activity context, int id, int x, int y) {
		super(context, id, x, y);
	}
	
	@Override
    public void deleteByCategories(ArrayList<FileInfo> categoryInfos) {
    	// Every element of categoryInfos is cast to Category, so a plain FileInfo in the list
    	// throws ClassCastException; an empty list still reaches performDelete with no paths.
    	ArrayList deleteDependences = new ArrayList();
        
        Iterator iterator = categoryInfos.iterator();
        while(iterator.hasNext()) {
        	Category category = (Category) iterator.next();
        	Iterator cateFileList = category.files.iterator();
        	while(cateFileList.hasNext()) {
        		FileInfo fileInfo = (FileInfo) cateFileList.next();
        		deleteDependences.add(fileInfo.fullFilePath);
        	}
        }
        
        performDelete(deleteDependences);
    }
    
    @Override
	public void deleteCategory(FileInfo deleteItem) {
		ArrayList deleteFiles  = new ArrayList();
		// Same precondition as deleteByCategories: deleteItem must be a Category.
		Category category = (Category) deleteItem;
		Iterator cateFileList = category.files.iterator();
		while(cateFileList.hasNext()) {
			FileInfo fileInfo = (FileInfo) cateFileList.next();
			deleteFiles.add(fileInfo.fullFilePath);
		}
		
		performDelete(deleteFiles);
	}

    /**
     * Subclasses receive full file paths, and the list may be empty.
     */
    protected abstract void performDelete(ArrayList<String> paths);
    
    //删除完毕回调，刷新删除页面
    @Override
    public synchronized void deleteFinished(ArrayList<String> deletedUris, ArrayList<String> failedPaths) {
    	// pathComponents is reused as a map from each emptied category's uri to its view, so it is
    	// cleared both before and after the pass.
    	pathComponents.clear();
    	ArrayList categories = ((MediaFileAdapter) mDataProvider).getFileItems();
    	Iterator itemList = itemComponents.values().iterator();
    	while(itemList.hasNext()) {
    		Selectable selectable =(Selectable) itemList.next();
    		MediaItemView mediaItemView = (MediaItemView) selectable;
    		Category category = (Category) mediaItemView.getFileInfo();
            Iterator fileIterator = category.files.iterator();
            while(fileIterator.hasNext()) {
            	FileInfo fileInfo = (FileInfo) fileIterator.next();
            	// Matching uses fileInfo.uri, not the full path that was sent to performDelete;
            	// removing through the iterator keeps the walk over the category's list valid.
            	if (deletedUris.contains(fileInfo.uri)) {
            		fileIterator.remove();
            	}
            }
            
            if (category.files.isEmpty()) {
            	// The emptied category leaves the adapter's list, and its view is queued for the
            	// fade-out in refreshItems.
            	categories.remove(category);
            	pathComponents.put(category.uri, mediaItemView);
            }
    	}
    	((MediaFileAdapter) mDataProvider).setFileItems(categories);
    	
        if (!failedPaths.isEmpty()) {
        	String str = MediaManagementAdmin.sMediaManager.getContext()
        			.getString(R.string.delete_failed);
        	StringBuffer strBuffer = new StringBuffer();
    		Iterator iter = failedPaths.iterator();
    		while (iter.hasNext()){
    			String path = (String) iter.next();
    			strBuffer.append(str).append(": ").append(MediaFileUtil.getNameFromFilepath(path)).append("\n");
    		}
    		// Only the final newline is dropped; with two failures the toast has two lines, each
    		// the delete_failed text, a colon and a file name.
    		strBuffer.delete(strBuffer.lastIndexOf("\n"), strBuffer.length());
    		ToastUtil.show(strBuffer.toString(), Toast.LENGTH_SHORT);
    		
    		// With no successful deletions nothing was removed, so no fade or relayout is needed.
    		if (!deletedUris.isEmpty()) {
        		refreshItems();
        	}
        } else {
        	ToastUtil.show(R.string.delete_success, Toast.LENGTH_SHORT);
        	refreshItems();
        } 
        
        pathComponents.clear();
        setSelectMode(false);
    }
    
    /**
     * Only views of emptied categories are in pathComponents. Items whose mId lies in
     * mFirstIndex..mLastIndex get a 255 to 0 fade built with now set, so the item does not start
     * it itself. All such fades then run together through startAnimations, or requestLayout runs
     * at once when none qualify.
     */
    protected void refreshItems() {
    	Collection deletedItems = pathComponents.values();
    	ArrayList animations = new ArrayList<AnimateItem>();
    	Iterator itemList = deletedItems.iterator();
    	while(itemList.hasNext()) {
    		MediaItemView itemView = (MediaItemView) itemList.next();
    		int itemIndex = (int) itemView.mId;
    		if (itemIndex >= mFirstIndex && itemIndex <= mLastIndex) {
    			animations.add(itemView.animateAlpha(255, 0, null, true));
    		}
    	}
    	
    	if (animations.isEmpty()) {
    		requestLayout();
    	} else {
    		startAnimations(2, animations, new Object[0]);
    	}
    }
    
    @Override
	public void notifyDataChanged() {
		//通知多媒体管理更新状态
		super.notifyDataChanged();
		MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 
				20, 
				39005, -1, null, null);
	}
}
