package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.database.Cursor;

import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaDbUtil;

import java.util.ArrayList;

/**
 * Playlist row read from the media database.
 */
public class PlayListInfo extends FileInfo
{
	public long				playlistId;
	// 1 all, 2 recently played, 3 recently added, 4 user playlist, 5 new-playlist entry
	public int				type;
	public String			name;
	public long				createTime;
	public long             updateTime;
	// number of items, set when the items are filled in
	public int				count;
	
	/**
	 * Items of the list, passed unchanged to the thumbnail loader.
	 */
	public ArrayList<FileInfo>	items				= new ArrayList<FileInfo>();

	/**
	 * Reads the current cursor row only. The cursor is not moved or closed.
	 */
	public static PlayListInfo fromCursor(Cursor c)
	{
		PlayListInfo p = new PlayListInfo();
		p.playlistId = MediaDbUtil.getLong(c, "id");
		p.type = MediaDbUtil.getInt(c, "type");
		p.name = MediaDbUtil.getString(c, "name");
		p.createTime = MediaDbUtil.getLong(c, "cdate");
		p.updateTime = MediaDbUtil.getLong(c, "udate");
		return p;
	}
}
