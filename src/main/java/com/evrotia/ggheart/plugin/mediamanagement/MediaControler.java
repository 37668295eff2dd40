/*
 * Central access point for the media plugin's images, albums, videos, audio and playlists. It
 * combines what a FileEngine scans with hide records from MediaRecordDao and playlist rows from
 * MediaDataManager. One shared instance is created by buildControler, which also registers it with
 * the plugin's message manager. A FileEngine must then be attached through buildFileEngine or
 * setFileEngine; until then most lookups return null, false or an empty list. Listing methods
 * either drop hidden entries or keep them and mark them through needHide. Image-opening arguments
 * are stored by openMediaFile or by an incoming 39012 message and sent on later by
 * getOpenImageFIle.
 */
package com.evrotia.ggheart.plugin.mediamanagement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ImageFile;
import com.go.util.file.media.MediaFileUtil;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.message.IMessageHandler;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.PlayListInfo;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.EventCallback;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.data.dao.MediaRecordDao;
import com.evrotia.media.data.MediaDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaControler implements ICleanable, IMessageHandler {
	
	/**
	 * Context from the first buildControler call; reused for every MediaDataManager lookup and for
	 * building a FileEngine.
	 */
	private Context context;
	/**
	 * Source of scanned media; null until buildFileEngine or setFileEngine runs and again after
	 * destroyFileEngine, and each method that reads it checks for null first.
	 */
	private FileEngine fileEngine;
	/**
	 * Store of hide records: maps of hidden URIs per type code, the set of hidden file ids, and
	 * the file ids of each playlist.
	 */
	private MediaRecordDao hideData = null;
	/**
	 * Shared instance, null until buildControler has run.
	 */
	private static MediaControler instance;
	public static final int MEDIA_FILE_OPEN_BY_SEARCH = 1;
	/**
	 * Arguments for reopening an image view. Slot 0 is the start index and slot 1 an extra value
	 * from the caller or message. Slot 2 is a two-item list of the files and a Boolean, false when
	 * filled by openMediaFile and true when filled by message 39012.
	 */
	private Object[] openImageArgs = new Object[3];
	/**
	 * Private so that creation goes through buildControler; the hide store is opened here, while
	 * the file engine is attached later.
	 */
	private MediaControler( Context context ) {
	
		this.context = context;
		hideData = new MediaRecordDao( this.context );
	}
	
	/**
	 * Creates the instance on the first call only; later calls ignore their context and return the
	 * same object, and registration with the message manager happens only together with that
	 * creation.
	 */
	public static MediaControler buildControler( Context context ) {
		if ( instance == null ) {
			instance = new MediaControler( context );
			MediaManagementAdmin.sMediaMessageManager.registMsgHandler( instance );
		}
		return instance;
	}
	
	/**
	 * Returns null until buildControler has run.
	 */
	public static MediaControler getInstance( ) {
		return instance;
	}
	
	/**
	 * Returns the visible entries of one type code (1 image categories, 2 albums, 3 videos, as the
	 * cases fetch them), skipping anything whose URI is in the hide records. It returns null when
	 * no engine is attached and an empty list for any other code.
	 */
	public final ArrayList getFunAppFileItems( final int mediaType ) {
		ArrayList resultList = null;
		// An unmounted card is reported with a toast and yields null rather than an empty list.
		if ( !MediaFileUtil.isSDCardAvaiable( ) ) {
			ToastUtil.show( R.string.import_export_sdcard_unmounted, Toast.LENGTH_SHORT );
			return resultList;
		}
		if ( fileEngine == null ) {
			return resultList;
		}
		// 创建结果Arraylist
		resultList = new ArrayList( );
		switch ( mediaType ) {
			case 1 : {
				final ArrayList categorys = fileEngine.getImagePaths( );
				if ( categorys != null ) {
					// Image categories are matched against hide records of type code 3, the same
					// code getFunAppAllFileItems uses, so both lists agree on what is hidden.
					final HashMap hiddenRecords = hideData
							.getUrisByType( 3 );
					Category category = null;
					for ( int i = 0; i < categorys.size( ); i++ ) {
						category = (Category) categorys.get( i );
						// Empty categories are left out before the hide check is made.
						if ( category.files.isEmpty( ) ) {
							continue;
						}
						if ( isHidden( category.uri, hiddenRecords ) ) {
							continue;
						}
						// needHide is set on the category taken from the engine's list, while the
						// album case below works on a filtered clone.
						category.needHide = false;
						resultList.add( category );
					}
				}
			}
				break;

			case 2 : {
				final ArrayList albums = fileEngine.getAlbums( );
				if ( albums != null ) {
					Category category = null;
					Category albumCategory = null;
					// Album hide records (type code 1) are matched against the album URI;
					// getAllAudio uses the same code against each song's album field.
					final HashMap hiddenRecords = hideData
							.getUrisByType( 1 );
					for ( int i = 0; i < albums.size( ); i++ ) {
						category = (Category) albums.get( i );
						// Albums are stripped of individually hidden songs first. An album whose
						// songs are all hidden becomes empty and is skipped even when the album
						// itself is not hidden.
						albumCategory = cloneWithoutHiddenFiles( category );
						if ( albumCategory.files.isEmpty( ) ) {
							continue;
						}
						if ( isHidden( albumCategory.uri, hiddenRecords ) ) {
							continue;
						}
						albumCategory.needHide = false;
						resultList.add( albumCategory );
					}
				}
			}
				break;

			case 3 : {
				final ArrayList videos = fileEngine.getAllVideo( );
				if ( videos != null ) {
					FileInfo fileInfo = null;
					// Videos use type code 2 and have no emptiness check, since each entry is a
					// single file.
					final HashMap hiddenRecords = hideData
							.getUrisByType( 2 );
					for ( int i = 0; i < videos.size( ); i++ ) {
						fileInfo = (FileInfo) videos.get( i );
						if ( isHidden( fileInfo.uri, hiddenRecords ) ) {
							continue;
						}
						fileInfo.needHide = false;
						resultList.add( fileInfo );
					}
				}
			}
				break;
		}
		return resultList;
	}
	
	/**
	 * Same walk as getFunAppFileItems, but hidden entries stay in the list with needHide = true.
	 * It does not check the SD card and returns null only when no engine is attached.
	 */
	public final ArrayList getFunAppAllFileItems( final int mediaType ) {
		final ArrayList resultList;
		// 判空操作
		if ( fileEngine == null ) {
			return null;
		}
		// 创建结果Arraylist
		resultList = new ArrayList( );
		switch ( mediaType ) {
			case 1 : {
				ArrayList list = fileEngine.getImagePaths( );
				if ( list != null ) {
					Category category;
					HashMap hiddenRecords = hideData
							.getUrisByType( 3 );
					for ( int i = 0; i < list.size( ); i++ ) {
						category = (Category) list.get( i );
						if ( category.files.isEmpty( ) ) { // 如果没有 没必要显示
							continue;
						}
						if ( isHidden( category.uri, hiddenRecords ) ) {
							category.needHide = true;
						} else {
							category.needHide = false;
						}
						resultList.add( category );
					}
				}
			}
				break;
				
			case 2 : {
				ArrayList albums = fileEngine.getAlbums( );
				if ( albums != null ) {
					Category category;
					Category albumCategory;
					HashMap hiddenRecords = hideData
							.getUrisByType( 1 );

					for ( int i = 0; i < albums.size( ); i++ ) {
						category = (Category) albums.get( i );
						albumCategory = cloneWithoutHiddenFiles( category );

						if ( albumCategory.files.isEmpty( ) ) {
							continue;
						}
						if ( isHidden( albumCategory.uri, hiddenRecords ) ) {
							albumCategory.needHide = true;
						} else {
							albumCategory.needHide = false;
						}
						resultList.add( albumCategory );
					}
				}
			}
				break;

			case 3 : {
				ArrayList videos = fileEngine.getAllVideo( );
				if ( videos != null ) {
					FileInfo fileInfo;
					HashMap hiddenRecords = hideData
							.getUrisByType( 2 );
					for ( int i = 0; i < videos.size( ); i++ ) {
						fileInfo = (FileInfo) videos.get( i );
						if ( isHidden( fileInfo.uri, hiddenRecords ) ) {
							fileInfo.needHide = true;
						} else {
							fileInfo.needHide = false;
						}
						resultList.add( fileInfo );
					}
				}
			}
				break;
		}
		return resultList;
	}
	
	/**
	 * Replaces all hide records of one type with the given items; the listing methods query
	 * hideData on every call, so they see the change at once.
	 */
	public final void resetMediaHideDatas( final int hideType, final ArrayList mediaItems ) {
		hideData.replaceUris( hideType, mediaItems );
	}

	public void scanSDCard( ) {
		if ( fileEngine != null ) {
			fileEngine.scanSDCard( );
		}
	}
	
	/**
	 * Gives false while no engine is attached, so a missing engine looks the same as data that has
	 * not finished loading.
	 */
	public boolean isMediaDataInited( final int mediaEngineType ) {
		boolean isInited = false;
		if ( fileEngine != null ) {
			isInited = fileEngine.isMediaDataInited( mediaEngineType );
		}
		return isInited;
	}
	
	public boolean isMidiaDataIniting( final int mediaEngineType ) {
		boolean isIniting = false;
		if ( fileEngine != null ) {
			isIniting = fileEngine.isMidiaDataIniting( mediaEngineType );
		}
		return isIniting;
	}
	
	public void refreshMediaData( final int mediaEngineType ) {
		if ( fileEngine != null ) {
			fileEngine.refreshMediaData( mediaEngineType );
		}
	}
	
	/**
	 * This and the other delete methods do nothing when no engine is attached.
	 */
	public void deleteFile( final String path, final int mediaEngineType ) {
		if ( fileEngine != null ) {
			fileEngine.deleteFile( path, mediaEngineType );
		}
	}
	
	public void deleteFiles( List files, final int mediaEngineType ) {
		if ( fileEngine != null ) {
			fileEngine.deleteFiles( files, mediaEngineType );
		}
	}
	
	public void deleteAudioFiles( List mp3List, String album ) {
		if ( fileEngine != null ) {
			fileEngine.deleteAudioFiles( mp3List, album );
		}
	}
	
	public void deleteAudioFiles(Map pathsByAlbum ) {
		if ( fileEngine != null ) {
			fileEngine.deleteAudioFiles( pathsByAlbum );
		}
	}
	
	public Category getImageByPath( final String imagePath ) {
		if ( fileEngine != null ) {
			return fileEngine.getImageByPath( imagePath );
		}
		return null;
	}
	
	/**
	 * With filterHideMusic, the album comes back as a clone without hidden songs, sorted by the
	 * style saved under the album URI (default 0). Without it, the engine's category is returned
	 * unfiltered and unsorted. A null category gives null in both cases.
	 */
	public Category getAudioByAlbum( final String albumPath,
			final boolean filterHideMusic ) {
		Category result = null;
		if ( fileEngine != null ) {
			Category category = fileEngine.getAudioByAlbum( albumPath );
			if ( filterHideMusic ) {
				if ( category != null ) {
					result = cloneWithoutHiddenFiles( category );
					// in the order of the album's song list, so the player plays it as shown
					MusicPlayHelper.sortByStyle( MediaSettings.peekInstance( )
							.loadInt( String.valueOf( result.uri ), 0 ), result.files );
				}
			} else {
				result = category;
			}
		}
		return result;
	}
	
	/**
	 * Builds a new file list that leaves out every file whose dbId is in the hidden-file set, puts
	 * it on the clone and resets size to the new count. Example: 5 files of which 2 are hidden
	 * gives a clone with size 3.
	 */
	private Category cloneWithoutHiddenFiles( Category category ) {
		HashSet fileIds = hideData.getHiddenFileIds( );
		Category ret = category.clone( );
		ArrayList<FileInfo> files = new ArrayList<FileInfo>( );
		for ( int i = 0; i < ret.files.size( ); i++ ) {
			FileInfo file = ret.files.get( i );
			if ( !fileIds.contains( file.dbId ) ) {
				files.add( file );
			}
		}
		ret.files = files;
		ret.size = files.size( );
		return ret;
	}
	
	/**
	 * Fetches all audio from the engine, then removes songs of hidden albums (type code 1) when
	 * the first flag is set and hidden songs by dbId when the second is set. The two filters work
	 * independently and edit the returned list in place. Returns null when no engine is attached;
	 * both filters pass a null list through.
	 */
	public ArrayList getAllAudio( final boolean withoutHiddenAlbumMusic,
			final boolean withoutHiddenFiles ) {
		ArrayList result = null;
		if ( fileEngine != null ) {
			result = fileEngine.getAllAudio( );
		}
		if ( withoutHiddenAlbumMusic ) {
			removeHiddenAlbumAudio( result, hideData
					.getUrisByType( 1 ) );
		}
		if ( withoutHiddenFiles ) {
			removeHiddenAudio( result, hideData.getHiddenFileIds( ) );
		}
		return result;
	}
	
	/**
	 * With no engine attached the observer is dropped, so this must follow buildFileEngine or
	 * setFileEngine.
	 */
	public void registerFileObserver( FileEngine.FileObserver observer ) {
		if ( fileEngine != null ) {
			fileEngine.setFileObserver( observer );
		}
	}
	
	/**
	 * Releases the engine and clears the field, so later calls fall back to their no-engine
	 * results until buildFileEngine runs again.
	 */
	public void destroyFileEngine( ) {
		if ( fileEngine != null ) {
			fileEngine.destroy( );
			fileEngine = null;
		}
	}
	
	/**
	 * Does nothing if an engine is already attached, including one set through setFileEngine.
	 */
	public void buildFileEngine( ) {
		if ( fileEngine == null ) {
			fileEngine = new FileEngine( context );
		}
	}
	
	/**
	 * True only when the map holds the URI as a key and the stored value equals it. Example: with
	 * {"a" -> "a"}, "a" is hidden; with {"a" -> "b"} it is not. A null URI or null map gives
	 * false.
	 */
	private boolean isHidden( final String uri,
			final HashMap hiddenRecords ) {
		boolean isReferenced = false;
		String storedUri;
		if ( uri != null && hiddenRecords != null ) {
			storedUri = (String) hiddenRecords.get( uri );
			if ( storedUri != null && uri.equals( storedUri ) ) {
				isReferenced = true;
			}
		}
		return isReferenced;
	}
	
	/**
	 * Existence check per type code that ignores hide records. Codes 1 and 2 need at least one
	 * category with files, 3 at least one video and 7 at least one playlist row. Any other code,
	 * or no engine, gives false; the playlist case also needs an engine even though it reads the
	 * database.
	 */
	public final boolean hasMediaData( final int mediaType ) {
		boolean hasData = false;
		
		if ( fileEngine != null ) {			
			switch ( mediaType ) {
				case 1 : {
					final ArrayList categorys = fileEngine.getImagePaths( );
					if ( categorys != null ) {
						for ( Category category : (ArrayList<Category>) categorys ) {
							if ( category != null
									&& category.files != null
									&& !category.files.isEmpty( ) ) {
								hasData = true;
								break;
							}
						}
					}
				}
					break;
				case 2 : {
					final ArrayList albums = fileEngine.getAlbums( );
					if ( albums != null ) {

						for ( Category category : (ArrayList<Category>) albums ) {
							if ( category != null
									&& category.files != null
									&& !category.files.isEmpty( ) ) {
								hasData = true;
								break;
							}
						}
					}
				}
					break;
				case 3 : {
					final ArrayList videos = fileEngine.getAllVideo( );
					if ( videos != null ) {
						hasData = !videos.isEmpty( );
					}
				}
					break;
				case 7 : {
					Cursor cursor = MediaDataManager.getInstance( context )
							.queryPlayLists( null );
					if ( cursor != null ) {
						try {
							// The cursor is closed in finally even if getCount throws.
							hasData = !( cursor.getCount( ) <= 0 );
						} finally {
							cursor.close( );
						}
					}
				}
					break;

				default :
					break;
			}
		}
		
		return hasData;
	}
	
	/**
	 * Builds the playlist screen list: the three fixed lists first, then database playlists in the
	 * saved sort order, then the new-playlist entry last, and fills each entry with its songs.
	 * With the SD card unmounted it shows a toast and returns an empty list.
	 */
	public ArrayList getPlayListInfos( final boolean reserveHiddenInfo ) {
		ArrayList result = null;
		if ( !MediaFileUtil.isSDCardAvaiable( ) ) {
			ToastUtil.show( R.string.import_export_sdcard_unmounted, Toast.LENGTH_SHORT );
			result = new ArrayList( );
			return result;
		}
		final int sortType = MediaSettings.peekInstance( ).getSortType(
				7, 0 );
		// 1 按更新时间倒序，0 按名称顺序
		String order = null;
		// A sort type other than 0 or 1 leaves order null, and the null is passed on to
		// queryPlayLists as it is.
		if ( sortType == 1 ) {
			order = "udate DESC";
		} else if ( sortType == 0 ) {
			order = "name ASC";
		}
		// With false, hidden playlists are kept and flagged through needHide; with true, they are
		// left out.
		if ( !reserveHiddenInfo ) {
			result = getCustomPlayListInfos( order );
		} else {
			result = getCustomPlayListInfosWithFilter( order );
		}
		// Each fixed entry is inserted at index 0, so the list starts with all songs (id 1), then
		// recent played (id 2), then recent added (id 3).
		addSystemPlayLists( result );
		// 添加创建新易播单栏目
		addNewPlayListEntry( result );
		// 获取每个播放列表所含文件
		for ( FileInfo f : (ArrayList<FileInfo>) result ) {
			PlayListInfo pl = (PlayListInfo) f;
			ArrayList files = null;
			if ( pl.type == 1 ) {//第一个
				files = getAllAudio( true, true );
			} else if ( pl.type == 3 ) {
				files = getRecentAddedMusics( );
			} else {
				// Every other entry, including recent played and the new-playlist entry, reads its
				// files by playlist id. Hidden songs are kept only for lists flagged as hidden,
				// and the files are sorted by the style saved under the playlist id.
				final boolean withoutHidden = !pl.needHide;
				files = getPlayListFiles( pl.playlistId, withoutHidden );
				if ( files != null ) {
					MusicPlayHelper.sortByStyle( MediaSettings.peekInstance( )
							.loadInt( String.valueOf( pl.playlistId ), 0 ), files );
				}
			}
			if ( files != null ) {
				pl.items.addAll( files );
			}
			// count is taken after filling, so it equals the number of items now in the entry.
			pl.count = pl.items.size( );
		}
		return result;
	}
	
	/**
	 * Reads every playlist row in the given order and drops those whose id, as a string, is in the
	 * type 9 hide records; the rest get needHide = false.
	 */
	public ArrayList getCustomPlayListInfosWithFilter( final String order ) {
		ArrayList result = new ArrayList( );
		Cursor cursor = MediaDataManager.getInstance( context ).queryPlayLists(
				order );
		// 隐藏应用数据库中查询隐藏的记录
		final HashMap hiddenRecords = hideData
				.getUrisByType( 9 );
		if ( cursor != null && cursor.moveToFirst( ) ) {
			do {
				PlayListInfo playListInfo = PlayListInfo.fromCursor( cursor );
				if ( isHidden( String.valueOf( playListInfo.playlistId ),
						hiddenRecords ) ) {
					// continue inside a do-while still evaluates moveToNext, so skipping a row
					// does not end the loop.
					continue;
				}
				playListInfo.needHide = false;
				result.add( playListInfo );
			} while ( cursor.moveToNext( ) );
		}
		if ( cursor != null ) {
			cursor.close( );
		}
		return result;
	}
	
	/**
	 * Same query as the filtered variant, but hidden playlists stay in the result with needHide =
	 * true.
	 */
	public ArrayList getCustomPlayListInfos( final String order ) {
		ArrayList result = new ArrayList( );
		Cursor cursor = MediaDataManager.getInstance( context ).queryPlayLists(
				order );
		// 隐藏应用数据库中查询隐藏的记录
		final HashMap hiddenRecords = hideData
				.getUrisByType( 9 );
		if ( cursor != null && cursor.moveToFirst( ) ) {
			do {
				PlayListInfo playListInfo = PlayListInfo.fromCursor( cursor );
				if ( isHidden( String.valueOf( playListInfo.playlistId ),
						hiddenRecords ) ) {
					playListInfo.needHide = true;
				} else {
					playListInfo.needHide = false;
				}
				result.add( playListInfo );
			} while ( cursor.moveToNext( ) );
		}
		if ( cursor != null ) {
			cursor.close( );
		}
		return result;
	}
	
	/**
	 * Ids 1, 2 and 3 are the fixed lists, built in memory with placeholder times of 888 as
	 * addSystemPlayLists does. Any other id is read from the database; when no row exists, an
	 * empty PlayListInfo is returned rather than null.
	 */
	public FileInfo getPlayListInfo( final long listId ) {
		PlayListInfo info = new PlayListInfo( );
		if ( listId == 3L ) {
			info.playlistId = 3L;
			info.type = 3;
			info.name = MediaManagementAdmin.sMediaManager.getContext( )
					.getString( R.string.playlist_recent_add );
			info.createTime = 888;
			info.updateTime = 888;
		} else if ( listId == 2L ) {
			info = new PlayListInfo( );
			info.playlistId = 2L;
			info.type = 2;
			info.name = MediaManagementAdmin.sMediaManager.getContext( )
					.getString( R.string.playlist_recent_play );
			info.createTime = 888;
			info.updateTime = 888;
		} else if ( listId == 1L ) {
			info = new PlayListInfo( );
			info.playlistId = 1L;
			info.type = 1;
			info.name = MediaManagementAdmin.sMediaManager.getContext( )
					.getString( R.string.playlist_all );
			info.createTime = 888;
			info.updateTime = 888;
		} else {
			Cursor cursor = MediaDataManager.getInstance( context )
					.queryPlayList( listId );
			if ( cursor != null ) {
				try {
					if ( cursor.moveToFirst( ) ) {
						info = PlayListInfo.fromCursor( cursor );
					}
				} finally {
					cursor.close( );
				}
			}
		}
		return info;
	}
	
	/**
	 * 添加所有歌曲，最近添加，最近播放项.
	 * 
	 * @param result
	 *            合并后的结果ArrayList
	 */
	private void addSystemPlayLists( ArrayList result ) {
		// The fixed entries carry the same ids, types and times as getPlayListInfo builds, so both
		// paths describe them alike.
		PlayListInfo recentAdded = new PlayListInfo( );
		recentAdded.playlistId = 3L;
		recentAdded.type = 3;
		recentAdded.name = MediaManagementAdmin.sMediaManager.getContext( )
				.getString( R.string.playlist_recent_add );
		recentAdded.createTime = 888;
		recentAdded.updateTime = 888;
		result.add( 0, recentAdded );

		PlayListInfo recentPlayed = new PlayListInfo( );
		recentPlayed.playlistId = 2L;
		recentPlayed.type = 2;
		recentPlayed.name = MediaManagementAdmin.sMediaManager.getContext( )
				.getString( R.string.playlist_recent_play );
		recentPlayed.createTime = 888;
		recentPlayed.updateTime = 888;
		result.add( 0, recentPlayed );

		PlayListInfo allSongs = new PlayListInfo( );
		allSongs.playlistId = 1L;
		allSongs.type = 1;
		allSongs.name = MediaManagementAdmin.sMediaManager.getContext( )
				.getString( R.string.playlist_all );
		allSongs.createTime = 888;
		allSongs.updateTime = 888;
		result.add( 0, allSongs );
	}
	
	private void addNewPlayListEntry( ArrayList result ) {
		PlayListInfo newItemEntry = new PlayListInfo( );
		// Appended last with id 4 and type 5; since that is not type 1 or 3, getPlayListInfos
		// still looks up files for it under playlist id 4.
		newItemEntry.playlistId = 4L;
		newItemEntry.type = 5;
		newItemEntry.name = MediaManagementAdmin.sMediaManager.getContext( )
				.getString( R.string.playlist_new );
		newItemEntry.createTime = 888;
		newItemEntry.updateTime = 888;
		result.add( newItemEntry );
	}
	
	public PlayListInfo newPlayList( final String name ) {
		return MediaDataManager.getInstance( context )
				.createPlayList( name );
	}
	
	public boolean updatePlayList( long pid, String name ) {
		return MediaDataManager.getInstance( context ).renamePlayList( pid,
				name );
	}
	
	/**
	 * Converts the files to their dbIds in list order and replaces the playlist's contents with
	 * them. A null info or list returns false without touching the database; an empty list
	 * replaces the contents with no ids.
	 */
	public boolean savePlayList( PlayListInfo info, ArrayList files ) {
		if ( info == null || files == null ) {
			return false;
		}
		long pid = info.playlistId;
		long[] fileIds = new long[files.size( )];
		for ( int i = 0; i < fileIds.length; i++ ) {
			fileIds[i] = ( (FileInfo) files.get( i ) ).dbId;
		}
		return savePlayList( pid, fileIds );
	}
	
	/**
	 * The date column holds whole seconds, the same unit addToRecentPlayList writes. The method
	 * declares Exception, so insert failures go to the caller.
	 */
	public boolean addPlayListFile( long pid, long fileId ) throws Exception {
		ContentValues cv = new ContentValues( );
		cv.put( "playlistid", pid );
		cv.put( "fileid", fileId );
		cv.put( "date",
				( System.currentTimeMillis( ) / 1000 ) );
		return MediaDataManager.getInstance( context ).insertPlayListFile( cv );
	}
	
	/**
	 * Takes getAllAudio (hidden albums always removed, hidden songs removed when withoutHidden)
	 * and keeps songs whose dbId, as a string, is a key in the playlist's file map. The order
	 * follows getAllAudio, not the playlist. With no engine or no audio the result is empty.
	 */
	public ArrayList getPlayListFiles( final long pid,
			final boolean withoutHidden ) {
		ArrayList result = new ArrayList( );
		HashMap fileMap = hideData.getPlaylistFileIds( pid );
		if ( fileEngine != null ) {
			ArrayList files = getAllAudio( true, withoutHidden );
			if ( files != null ) {
				FileInfo file = null;
				for ( int i = 0; i < files.size( ); i++ ) {
					file = (FileInfo) files.get( i );
					String fileId = String.valueOf( file.dbId );
					if ( fileMap.get( fileId ) != null ) {
						result.add( file );
					}
				}
			} else {
				return result;
			}
		}
		return result;
	}
	
	public boolean deleteFromPlayList( long pid, long[] fIds ) {
		if ( fIds == null ) {
			return false;
		}
		return MediaDataManager.getInstance( context ).removePlayListFiles(
				pid, fIds );
	}
	
	/**
	 * The callback gets a two-item array of succeeded and failed ids. The delete counts as
	 * all-or-nothing, so one side is always an empty array. Null ids return false and skip the
	 * callback.
	 */
	public boolean deleteFromPlayList( long pid, long[] fIds,
			EventCallback callback ) {
		boolean result = false;
		if ( fIds != null ) {
			result = deleteFromPlayList( pid, fIds );
			if ( callback != null ) {
				if ( result ) {
					callback.handleEvent(
						new Object[]{fIds, new long[0]});
				} else {
					callback.handleEvent(
						new Object[]{new long[0], fIds});
				}
			}
		}
		return result;
	}
	
	public boolean addToPlayList( long pid, long[] fIds ) {
		return MediaDataManager.getInstance( context ).addPlayListFiles( pid,
				fIds );
	}
	
	/**
	 * Keeps the recent-played list (id 2) newest first and at most 25 long. A song already in it
	 * only gets its date refreshed. Otherwise its id goes in front of the stored ids. Example: 25
	 * stored plus 1 new gives 26, so the first 25 are written back and the oldest is lost; 10
	 * stored plus 1 gives 11, so the id is just added.
	 */
	public boolean addToRecentPlayList( long fId ) {
		if ( isFileInRecentPlayList( fId ) ) {
			try {
				ContentValues values = new ContentValues( );
				values.put( "date",
						System.currentTimeMillis( ) / 1000 );
				MediaDataManager.getInstance( context ).updatePlayListFile(
						2L, fId, values );
				return true;
			} catch ( Exception e ) {
				return false;
			}
		}
		ArrayList list = new ArrayList( );
		// Ids are read newest first, so truncating to the first 25 keeps the most recent ones.
		Cursor cursor = MediaDataManager.getInstance( context )
				.queryPlayListFiles( 2L,
						"date desc" );
		if ( cursor != null ) {
			int fileIdIndex = cursor
					.getColumnIndex( "fileid" );
			if ( cursor.moveToFirst( ) ) {
				do {
					long id = cursor.getLong( fileIdIndex );
					list.add( Long.valueOf( id ) );
				} while ( cursor.moveToNext( ) );
			}
			cursor.close( );
		}
		list.add( 0, Long.valueOf( fId ) );
		// 删除多余的项
		final int MAX_COUNT = 25;
		if ( list.size( ) > MAX_COUNT ) {
			long[] fIds = new long[MAX_COUNT];
			for ( int i = 0; i < MAX_COUNT; i++ ) {
				fIds[i] = ( (Long) list.get( i ) ).longValue( );
			}
			return savePlayList( 2L, fIds );
		}
		return addToPlayList( 2L, new long[]{fId} );
	}
	
	public boolean savePlayList( long pid, long[] fIds ) {
		return MediaDataManager.getInstance( context ).replacePlayListFiles(
				pid, fIds );
	}
	
	public void deletePlayLists( ArrayList infos, EventCallback callback ) {
		if ( infos == null ) {
			return;
		}
		boolean result = MediaDataManager.getInstance( context )
				.deletePlayLists( infos );
		if (callback != null) {
			if (result) {
				callback.handleEvent(new Object[] { infos, null });
			} else {
				callback.handleEvent(new Object[] { null, infos });
			}
		}
	}
	
	/**
	 * 获取最近添加的音乐
	 * 
	 * @return 最近添加音乐
	 */
	public ArrayList getRecentAddedMusics( ) {
		// The cut-off is one day before now, in seconds. Example: at 1,000,000 s the threshold is
		// 1,000,000 - 86,400 = 913,600, and songs with an earlier createDate are dropped.
		long seconds = System.currentTimeMillis( ) / 1000 - 24 * 60 * 60;
		return getAudioAddedSince( seconds );
	}
	
	/**
	 * Removes songs whose album field is a hidden album URI; elements are cast to AudioFile, so
	 * the list must hold AudioFile objects.
	 */
	private void removeHiddenAlbumAudio( ArrayList audios,
			HashMap hiddenAlbumUris ) {
		if ( audios != null && hiddenAlbumUris != null ) {
			Iterator<AudioFile> iterator = audios.iterator( );
			while ( iterator.hasNext( ) ) {
				AudioFile audioFile = iterator.next( );
				if ( isHidden( audioFile.album, hiddenAlbumUris ) ) {
					iterator.remove( );
				}
			}
		}
	}
	
	/**
	 * Removes songs whose dbId is in the hidden-file set, editing the list in place.
	 */
	private void removeHiddenAudio( ArrayList audios,
			HashSet hiddenFileIds ) {
		if ( audios != null && hiddenFileIds != null ) {
			Iterator<FileInfo> iterator = audios.iterator( );
			while ( iterator.hasNext( ) ) {
				FileInfo audioFile = iterator.next( );
				if ( hiddenFileIds.contains( audioFile.dbId ) ) {
					iterator.remove( );
				}
			}
		}
	}
	
	/**
	 * 获取从某个时间开始添加的音乐
	 * 
	 * @param createDate
	 *            起始时间
	 * @return 音乐列表
	 */
	private ArrayList getAudioAddedSince( long createDate ) {
		// Starts from all visible audio, with hidden albums and hidden songs removed, then drops
		// songs created before the cut-off; a null source becomes an empty list.
		ArrayList audios = getAllAudio( true, true );
		if ( audios != null ) {
			Iterator<FileInfo> iterator = audios.iterator( );
			while ( iterator.hasNext( ) ) {
				FileInfo audioFile = iterator.next();
				if ( audioFile.createDate < createDate ) {
					iterator.remove( );
				}
			}
		} else {
			audios = new ArrayList( );
		}
		return audios;
	}
	
	/**
	 * True when playlist 2 holds a row for the file. A failure while reading gives false, and the
	 * cursor is closed in every case.
	 */
	public boolean isFileInRecentPlayList( long fileId ) {
		boolean result = false;
		Cursor cursor = MediaDataManager.getInstance( context )
				.queryPlayListFile( 2L, fileId );
		if ( cursor != null ) {
			try {
				if ( cursor.moveToFirst( ) ) {
					result = true;
				}
			} catch ( Exception e ) {
				return result;
			} finally {
				cursor.close( );
			}
		}
		return result;
	}
	
	/**
	 * Counts the hide records of one type code.
	 */
	public int getHideFileCount( final int hideType ) {
		return hideData.getUrisByType( hideType ).size( );
	}
	
	/**
	 * For images, allFiles is read as a pair: index 0 is the file list in which the file's
	 * position is looked up, and index 1 is an extra value passed through. A file missing from the
	 * list gives start index -1. Message 39010 is sent with the file and allFiles for every file
	 * type.
	 */
	public void openMediaFile( FileInfo file, List allFiles ) {
		if ( file instanceof ImageFile ) {
			ArrayList openList = new ArrayList( );
			List list = (List) allFiles.get( 0 );
			openList.add( allFiles.get( 0 ) );
			openList.add( Boolean.valueOf( false ) );
			openImageArgs[0] = Integer.valueOf( list.indexOf( file ) );
			openImageArgs[1] = allFiles.get( 1 );
			openImageArgs[2] = openList;
		}
		MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 
				20,
				39010,
				2, file, allFiles);
	}
	
	/**
	 * Builds the all-songs list (id 1) filled with every visible song, its count matching the
	 * items added.
	 */
	public PlayListInfo getAllPlayListInfo( ) {
		PlayListInfo allMusic = (PlayListInfo) getPlayListInfo(
				1L );
		ArrayList allAudio = getAllAudio( true, true );
		if ( allAudio != null ) {
			allMusic.items.addAll( allAudio );
		}
		allMusic.count = allMusic.items.size( );
		return allMusic;
	}

	public void setFileEngine( FileEngine mediaFileEngine ) {
		this.fileEngine = mediaFileEngine;
	}

	/**
	 * Clears the stored image arguments, so getOpenImageFIle needs them filled again before its
	 * next call.
	 */
	@Override
	public void cleanup( ) {
		for ( int i = 0; i < openImageArgs.length; i++ ) {
			openImageArgs[i] = null;
		}
	}

	@Override
	public int getMsgHandlerId( ) {
		return 18;
	}

	@Override
	public boolean handleMessage( Object sender, int msgId, int param,
			Object... objects ) {
		// Message 39012 fills the image arguments with start index 0, objects[0] in slot 1 and a
		// list of objects[1] and true. The method returns false for every message.
		switch ( msgId ) {
			case 39012 : {
				ArrayList openList = new ArrayList( );
				openList.add( objects[1] );
				openList.add( Boolean.valueOf( true ) );
				openImageArgs[0] = 0;
				openImageArgs[1] = objects[0];
				openImageArgs[2] = openList;
				return false;
			}
				
			default :
				break;
		}
		return false;
	}
	 
	/**
	 * Builds the same all-songs list as getAllPlayListInfo, with its id set to 1.
	 */
	public PlayListInfo constructAllMusicPlayList(AudioFile file) {
		PlayListInfo allMusic = (PlayListInfo) getPlayListInfo(
				1L );
		ArrayList allAudio = getAllAudio( true, true );
		if ( allAudio != null ) {
			allMusic.items.addAll( allAudio );
		}
		allMusic.count = allMusic.items.size( );
		allMusic.playlistId = 1L;
		return allMusic;
	}

	/**
	 * Sends message 39014 with the stored start index, slot 1 and the list. Slot 0 must hold an
	 * Integer, so openMediaFile on an image or a 39012 message must have run since the last
	 * cleanup.
	 */
	public void getOpenImageFIle( ) {
		MediaManagementAdmin.sMediaMessageManager.sendMessage(
				this, 12, 39014,
				( (Integer) openImageArgs[0] ).intValue( ), openImageArgs[1], (List) openImageArgs[2] );
	}

	/**
	 * Returns the newest entry of the recent-played list by date, or -1 when the list is empty or
	 * the query returns no cursor.
	 */
	public long getLastPlayedAudioId( ) {
		long result = -1;
		Cursor cursor = null;
		try {
			cursor = MediaDataManager.getInstance( context )
					.queryPlayListFiles( 2L,
							"date desc" );
			if ( cursor != null ) {
				int fileIdIndex = cursor
						.getColumnIndex( "fileid" );
				if ( cursor.moveToFirst( ) ) {
					result = cursor.getLong( fileIdIndex );
				}
			}
		} finally {
			if ( cursor != null )
				cursor.close( );
		}
		return result;
	}

	/**
	 * Looks the song up among all visible songs by thumbnailId, not dbId; returns null when
	 * nothing matches or no engine is attached.
	 */
	public FileInfo getAudioInfoById( long id ) {
		if ( fileEngine != null ) {
			ArrayList allFiles = getAllAudio( true, true );
			for ( Object object : allFiles ) {
				FileInfo file = (FileInfo)object;
				if ( file.thumbnailId == id ) {
					return file;
				}
			}
		}
		return null;
	}
}
