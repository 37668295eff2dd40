/*
 * Stops the playback service when a delete event under the watched path names the file that the
 * service is currently playing.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.os.FileObserver;

class FileChangeObserver extends FileObserver {
	
	final MusicPlaybackService service;

    public FileChangeObserver(MusicPlaybackService service, String path) {
        super(path,FileObserver.DELETE);
        this.service = service;
    }
 
    @Override
    public void onEvent(int event, String path) {
        switch (event) {
            case FileObserver.DELETE:
            	String currentPath = service.getPath();
	        	 if(currentPath !=null){
	        		 // Keeps only the text after the last slash so it can be compared with the
	        		 // event's relative name, e.g. "/music/a.mp3" gives "a.mp3".
	        		 String currentName = currentPath.substring(currentPath.lastIndexOf("/")+1);
	        		 if(path!=null&&path.equals(currentName)){
	        			 //当前播放的文件被删除
	        			 service.stop();
	        		 }
	        	 }
            break;
        }
    }
}
