/*
 * Declares the playback operations a music service exposes over Binder: queue control, transport
 * commands, track metadata getters, and shuffle, repeat, album and playlist settings. Every method
 * declares RemoteException because a caller may hold a proxy into another process rather than the
 * service object itself. MusicPlaybackServiceStub decodes incoming transactions into calls on
 * these methods, and its subclass forwards them to the real service.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Extending IInterface supplies asBinder, and it is what queryLocalInterface returns and
 * asInterface then casts.
 */
public interface MusicPlaybackServiceInterface extends IInterface {
    /**
     * The array of ids and the int position cross the process boundary in that order, array first.
     */
    public void open(long[] list, int position) throws RemoteException;

    public boolean isPlaying() throws RemoteException;

    public void play() throws RemoteException;

    public void pause() throws RemoteException;

    public void next() throws RemoteException;

    public void previous() throws RemoteException;

    public void stop() throws RemoteException;

    public long getPosition() throws RemoteException;

    public long getDuration() throws RemoteException;

    public String getTrackName() throws RemoteException;

    public String getArtistName() throws RemoteException;

    public long getAudioId() throws RemoteException;

    public String getAlbumName() throws RemoteException;

    public String getPath() throws RemoteException;

    public long getAlbumId() throws RemoteException;

    public long getTrackPosition(long id) throws RemoteException;

    public void setShuffleEnabled(boolean enabled) throws RemoteException;

    public boolean isShuffleEnabled() throws RemoteException;

    public void setRepeatMode(int mode) throws RemoteException;

    public int getRepeatMode() throws RemoteException;

    public int getQueueSize() throws RemoteException;

    public long[] getQueue() throws RemoteException;

    public void enqueue(long[] list) throws RemoteException;

    /**
     * The position crosses as a single long.
     */
    public void seek(long pos) throws RemoteException;

    public long getBufferPosition() throws RemoteException;

    public void setRepeatEnabled(boolean enabled) throws RemoteException;

    public boolean isPrepared() throws RemoteException;

    public void rewind() throws RemoteException;

    public void fastForward() throws RemoteException;

    /**
     * The source of the queue: an album (true) or the playlist set through setPlayListId (false).
     */
    public void setAlbumMode(boolean albumMode) throws RemoteException;

    public boolean isAlbumMode() throws RemoteException;

    public void setPlayListId(long id) throws RemoteException;

    public long getPlayListId() throws RemoteException;
}
