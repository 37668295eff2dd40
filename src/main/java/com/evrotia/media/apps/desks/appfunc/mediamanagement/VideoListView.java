/*
 * A media panel for videos. It sizes icons from dimension resources and opens a video when a
 * VideoItemView is clicked. Delete and share actions on selected items become MediaControler calls
 * or share intents, with file type 2 throughout. Added or removed files of type 2 trigger a
 * relayout, and each data change also sends a message through the media message manager.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoListView extends MediaPanel
{
	public VideoListView(Activity context, int id, int x, int y)
	{
		super(context, id, x, y);
		initIconSize();
	}

	/**
	 * On devices where DeviceInfo.isM9() is true, both sizes are replaced by the _m9 dimensions.
	 */
	private void initIconSize()
	{
		iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_video_icon_height);
		iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_video_icon_width);

		if (DeviceInfo.isM9())
		{
			iconHeight = mAppFuncHelper
					.getPixelSize(R.dimen.media_management_video_icon_height_m9);
			iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_video_icon_width_m9);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleEvent(Object... params)
	{
		// Events are ignored while the panel is not interactive, and any parameter that is not a
		// VideoItemView is ignored too.
		if (!this.isInteractive())
		{
			return;
		}
		if (params.length > 0 && params[0] instanceof VideoItemView)
		{
			FileInfo fileInfo = ((VideoItemView) params[0]).getFileInfo();
			MediaControler.getInstance().openMediaFile(fileInfo, null);
		}
	}

	@Override
	protected void deleteCategory(FileInfo fInfo)
	{
		MediaControler.getInstance().deleteFile(fInfo.uri, 2);
	}

	@Override
	protected void deleteByCategories(ArrayList selections)
	{
		// Collects each selected item's uri and deletes them in one call, with file type 2.
		ArrayList uris = new ArrayList(selections.size());
		Iterator i = selections.iterator();
		while (i.hasNext())
		{
			uris.add(((FileInfo) i.next()).uri);
		}
		MediaControler.getInstance().deleteFiles(uris, 2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shareSelected()
	{
		ArrayList files = this.getSelectedItems();
		if (!files.isEmpty())
		{
			Intent share = new Intent();
			if (files.size() != 1)
			{
				ArrayList clipList = new ArrayList();

				Iterator i = files.iterator();
				while (i.hasNext())
				{
					clipList.add(Uri.parse("file://" + ((FileInfo) i.next()).uri));
				}

				share.setAction(Intent.ACTION_SEND_MULTIPLE);
				share.setType("video/*");
				share.putExtra(Intent.EXTRA_STREAM, clipList);
			} else
			{
				FileInfo fileInfo = (FileInfo) files.get(0);
				share.setAction(Intent.ACTION_SEND);
				share.setType(fileInfo.mimeType);
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileInfo.uri));
			}

			try
			{
				mContext.startActivity(share);
			} catch (ActivityNotFoundException ex)
			{ // no message app, for example
				ToastUtil.show(R.string.no_way_to_share_files, Toast.LENGTH_SHORT);
			}
		}

		// The base class runs even when nothing was selected or no app could take the share.
		super.shareSelected();
	}

	@Override
	public void deleteSelected()
	{
		// A null or empty selection still calls resetMediaHideDatas, with an empty list. Edit mode
		// is turned off either way.
		ArrayList files = this.getSelectedItems();

		ArrayList<String> uris = new ArrayList<String>();
		if (files != null && !files.isEmpty())
		{
			for (Object object : files)
			{
				FileInfo fileInfo = ((FileInfo) object);
				uris.add(fileInfo.uri);
			}
		}
		MediaControler.getInstance().resetMediaHideDatas(2, uris);

		this.setEditMode(false);
	}

	@Override
	protected String getEmptyText()
	{
		return MediaManagementAdmin.sMediaManager.getContext().getString(
				R.string.appfunc_mediamanagement_no_video_data);
	}

	/**
	 * Only type 2 changes cause a relayout; the file list itself is not read.
	 */
	public void filesAdded(ArrayList files, int fileType)
	{
		if (fileType == 2)
		{
			requestLayout();
		}
	}

	public void filesRemoved(ArrayList files, int fileType)
	{
		if (fileType == 2)
		{
			requestLayout();
		}
	}

	@Override
	public void notifyDataChanged()
	{
		super.notifyDataChanged();
		// After the base class handles the change, a message with this panel as sender goes to the
		// media message manager.
		MediaManagementAdmin.sMediaMessageManager.sendMessage(this,
				20, 39005, -1, null, null);
	}

}
