/*
 * Browse bar for a single favorite file. It replaces the inherited menu button with a heart
 * button, shows the bound file's alias as the switch button text, and passes the bound file to
 * actionCallback.openItem when the heart is tapped. bindFile sets the file and clearFile drops it.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.FileInfo;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.DrawableButton;

/**
 * 喜爱的文件视图
 */
public class FavoriteFileView extends MediaBrowseBar {

	/**
	 * 喜欢按钮
	 */
	protected DrawableButton heartButton;
	/**
	 * 当前文件
	 */
	private FileInfo currentFile;

	public FavoriteFileView(Context context, int id, int left, int top, int width, int height) {
		super(context, id, left, top, width, height);
		this.removeComponent(menuButton);// 删除菜单组件
		// The heart button is a square with sides of buttonHeight, placed in section 1 of the bar.
		heartButton = new DrawableButton(activity, id, 0, 0, buttonHeight, buttonHeight);
		heartButton.setClickListener(this);
		addToSection(heartButton, 1);
	}
	
	@Override
	public void applyTitle(String text) {
		super.applyTitle(text);// 更新文本
		// Heart drawables are reloaded from the media plugin's context on every title change; a
		// null drawable keeps the button's previous one.
		Resources resource = MediaManagementAdmin.sMediaManager.getContext().getResources();
		Drawable normalDrawable = resource.getDrawable(R.drawable.appfunc_mediamanagement_button_heart);
		if (normalDrawable != null) {
			heartButton.setNormalDrawable(normalDrawable);// 更新样式
		}
		Drawable pressedDrawable = resource.getDrawable(R.drawable.appfunc_mediamanagement_button_heart_light);
		if (pressedDrawable != null) {
			heartButton.setPressedDrawable(pressedDrawable);// 更新样式
		}
	}
	
	@Override
	public void onClick(XComponent component) {
		super.onClick(component);
		if (component == heartButton) {
			// Before any bindFile, or after clearFile, currentFile is null, and openItem receives
			// that null.
			actionCallback.openItem(currentFile);// 取消喜爱
		}
	}
	
	/**
	 * 把当前文件绑定至界面
	 * @param fileInfo 文件
	 */
	public void bindFile(FileInfo fileInfo) {
		// fileInfo must not be null, because its alias is read at once; the alias also becomes
		// currentPath.
		currentFile = fileInfo;
		currentPath = currentFile.alias;
		switchButton.setText(currentPath);// 更新文本
	}
	
	/**
	 * 清除当前文件
	 */
	public void clearFile() {
		currentFile = null;
	}
	
}
