/*
 * Wraps one Android MediaPlayer and records whether its current source prepared successfully.
 * setDataSource loads a source synchronously, and isPrepared then tells callers whether play may
 * follow. play, pause, seekTo and setVolume pass straight through to the player. When a track
 * ends, PlayerCompletionListener posts message 2 to the handler, so setHandler must be called
 * before any track can finish.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import java.io.IOException;

class MusicPlayer {
    
	private MediaPlayer player; // android提供的播放组件
	private boolean prepared; // 播放器是否可继续播放
	/**
	 * 歌曲正常播放完成后通知进行自动下一首播放的监听器
	 */
	Handler handler;

	MediaPlayer.OnCompletionListener completionListener;
	final MusicPlaybackService service;
	
	public MusicPlayer(MusicPlaybackService service) {
		this.service = service;
		player = new MediaPlayer();

		prepared = false;
		// 监听播放器播放了一首歌曲（恰好播放完毕）
		completionListener = new PlayerCompletionListener(this);

		player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
		player.setOnCompletionListener(completionListener);
	}

	/**
	 * 设置监听器
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置播放源（文件路径或内容）
	 * 
	 * @param path
	 */
	public void setDataSource(String path) {
		try {
			// Resetting first puts the player in the idle state that setDataSource requires,
			// whatever state the previous track left it in.
			player.reset();
			// 请确保播放器进入了idle状态。
			player.setOnPreparedListener(null);
			if (path.startsWith("content://")) {
				// 根据内容URI设置数据源
				player.setDataSource(service, Uri.parse(path));
			} else {
				// 根据文件路径设置数据源
				player.setDataSource(path);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The synchronous prepare blocks until the source is ready, so prepared becomes true
			// only after it returns. Any of the three caught exceptions leaves prepared false.
			player.prepare();
		} catch (IOException ex) { // 数据源错误或输入输出异常
			prepared = false;
			return;
		} catch (IllegalArgumentException ex) {
			prepared = false;
			return;
		} catch (IllegalStateException ex) {
			prepared = false;
			return;
		}
		prepared = true;
	}

	/**
	 * 判断再当前状态下，播放器是否可开始播放。
	 * 
	 * @return
	 */
	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * 开始播放
	 */
	public void play() {
		player.start();
	}

	/**
	 * 重置播放器，将播放器重置到最初的状态。
	 */
	public void reset() {
		player.reset();
		prepared = false;
	}

	/**
	 * 释放播放器所占用的资源。
	 */
	public void release() {
		reset();
		player.release();
	}

	/**
	 * 暂停播放。
	 */
	public void pause() {
		player.pause();
	}

	/**
	 * 获取当前播放的歌曲总时长。
	 * 
	 * @return
	 */
	public long getDuration() {
		return player.getDuration();
	}

	/**
	 * 获取播放器当前播放的位置。
	 * 
	 * @return
	 */
	public long getPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * 设置当前播放的进度。
	 * 
	 * @param whereto
	 * @return
	 */
	public long seekTo(long whereto) {
		// The millisecond position is narrowed to int for MediaPlayer, and the method returns the
		// requested value rather than the position the player reaches.
		player.seekTo((int) whereto);
		return whereto;
	}

	/**
	 * 设置播放器的音量
	 */
	public void setVolume(float vol) {
		player.setVolume(vol, vol);
	}

}
