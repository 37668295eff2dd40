/*
 * When the playback service binds, this builds a play queue around the bar's last audio and hands
 * it to MusicPlayHelper. The default open type chooses the queue. Type 2 uses that audio's album
 * and turns album mode on. Any other type uses the all-music playlist, passing its id to the
 * service with album mode off. With a pending play, playback starts and the play button updates.
 * Otherwise the queue is loaded without starting and the music player opens.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceInterface;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceStub;

import java.util.ArrayList;

class PlaylistServiceConnection implements ServiceConnection {
	
	private final MusicPlayingBar host;
	
	PlaylistServiceConnection(MusicPlayingBar host) {
		this.host = host;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (host.lastAudio == null) {
			return;
		}
		
		int defaultOpenType = MediaSettings.peekInstance()
				.getMusicDefaultOpenType();
		
		ArrayList<FileInfo> playList = null;
		MusicPlaybackServiceInterface serviceInterface = MusicPlaybackServiceStub.asInterface(service);
		try {
			// open type 2: play the album of the last audio
			if (defaultOpenType == 2) {
				playList = MediaControler.getInstance().getAudioByAlbum(
						host.lastAudio.album, true).files;
				serviceInterface.setAlbumMode(true);
			} else {
				PlayListInfo playListInfo = MediaControler.getInstance()
						.constructAllMusicPlayList(host.lastAudio);
				playList = playListInfo.items;
				serviceInterface.setPlayListId(playListInfo.playlistId);
				serviceInterface.setAlbumMode(false);
			}
		} catch (Exception e) {
			// If a service call throws after the list was fetched, playList stays set, so the
			// queue is still built.
			e.printStackTrace();
		}
		if (playList != null) {
			int count = playList.size();
			int startIndex = 0;
			long[] ids = new long[count];
			FileInfo fileInfo;
			for (int i = 0; i < count; i++) {
				fileInfo = playList.get(i);
				ids[i] = fileInfo.dbId;
				// startIndex ends at the last position whose id matches lastAudio, or 0 if none
				// does. For example, ids [7, 3, 9] with last audio 9 give 2.
				startIndex = host.lastAudio.dbId == fileInfo.dbId ? i : startIndex;
			}
			if (host.pendingPlay) {
				MusicPlayHelper.playList(ids, startIndex, true);
				host.updatePlayButton(true);
			} else {
				MusicPlayHelper.playList(ids, startIndex, false);
				MediaManagementAdmin.sMediaManager.openMusicPlayer(new Object[] {
					"destination_to_gomusic_action", null, null
				});
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
