/*
 * Handles the broadcast sent when the user taps the download notification posted by
 * NotificationActivity. If the named download service is reported running it shows a toast;
 * otherwise it opens the launcher's market page.
 */
package com.sytadex.golauncherex.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MusicPlayingBar;

public class DownLoadReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context receiverContext, Intent intent) {
		// A null intent is ignored. The receiver's context is kept in a field so that
		// openDownloadPage can use it during this call.
		if(intent != null){
			context = receiverContext;
			if(intent.getAction().equals("com.sytadex.goluancherex.notification.DOWNLOAD_GO_LAUNCHER")){
				openDownloadPage();
			}
		}
	}
	
	private Context context;
	
	private void openDownloadPage(){
		if(MusicPlayingBar.isServiceRunning(context, "com.sytadex.golauncherex.notification.download.GoDownloadService")){
			Toast.makeText(context, R.string.downloading_golaunerex, Toast.LENGTH_LONG).show();
		}else{
			// openMarket adds FLAG_ACTIVITY_NEW_TASK, which a receiver's context needs in order to
			// start an activity. A failure to open is not reported here.
			NotificationActivity.openMarket(context, "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3DGOLauncher_GOWidget_Promotion%26utm_medium%3DHyperlink%26utm_campaign%3DGO_MediaManager");
		}
	}

}
