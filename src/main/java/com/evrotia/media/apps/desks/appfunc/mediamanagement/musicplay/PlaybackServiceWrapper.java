/*
 * Binder-side adapter that serves the playback interface by forwarding each call to a
 * MusicPlaybackService instance. The stub's onTransact decodes a transaction and calls the
 * matching method here, which calls the same-named method on the service and returns its result
 * unchanged. No method adds state, checks or conversion, so all behaviour comes from the service.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

class PlaybackServiceWrapper extends MusicPlaybackServiceStub {
    /**
     * Target of every forwarded call. It must be non-null, or each method throws
     * NullPointerException inside the stub's onTransact.
     */
    MusicPlaybackService service;

    /**
     * Construction runs the stub constructor first, which registers this object under the
     * descriptor for same-process lookups.
     */
    PlaybackServiceWrapper(MusicPlaybackService service) {
        this.service = service;
    }

    @Override
    public void open(long[] list, int position) {
        // These overrides drop throws RemoteException, so the service methods they call cannot
        // throw it. The list array is passed on as received.
        service.open(list, position);
    }

    @Override
    public boolean isPlaying() {
        return service.isPlaying();
    }

    @Override
    public void play() {
        service.play();
    }

    @Override
    public void pause() {
        service.pause();
    }

    @Override
    public void next() {
        service.next();
    }

    @Override
    public void previous() {
        service.previous();
    }

    @Override
    public void stop() {
        service.stop();
    }

    @Override
    public String getTrackName() {
        return service.getTrackName();
    }

    @Override
    public String getArtistName() {
        return service.getArtistName();
    }

    @Override
    public long getAudioId() {
        return service.getAudioId();
    }

    @Override
    public String getAlbumName() {
        return service.getAlbumName();
    }

    @Override
    public String getPath() {
        return service.getPath();
    }

    @Override
    public long getAlbumId() {
        return service.getAlbumId();
    }

    @Override
    public long getDuration() {
        return service.getDuration();
    }

    @Override
    public long getPosition() {
        return service.getPosition();
    }

    @Override
    public long getTrackPosition(long id) {
        return service.getTrackPosition(id);
    }

    @Override
    public void setShuffleEnabled(boolean enabled) {
        service.setShuffleEnabled(enabled);
    }

    @Override
    public boolean isShuffleEnabled() {
        return service.isShuffleEnabled();
    }

    @Override
    public void setRepeatMode(int mode) {
        service.setRepeatMode(mode);

    }

    @Override
    public int getRepeatMode() {
        return service.getRepeatMode();
    }

    @Override
    public long[] getQueue() {
        // Returns the service's array itself. The stub writes it to the reply, and a null arrives
        // at the client as a null array.
        return service.getQueue();
    }

    @Override
    public int getQueueSize() {
        return service.getQueueSize();
    }

    @Override
    public void enqueue(long[] list) {
        service.enqueue(list);
    }

    @Override
    public void seek(long pos) {
        // The position passes through unchanged, so any bounds handling belongs to the service.
        service.seek(pos);
    }

    @Override
    public long getBufferPosition() {
        return service.getBufferPosition();
    }

    @Override
    public void setRepeatEnabled(boolean enabled) {
        service.setRepeatEnabled(enabled);

    }

    @Override
    public boolean isPrepared() {
        return service.isPrepared();
    }

    @Override
    public void rewind() {
        service.rewind();
    }

    @Override
    public void fastForward() {
        service.fastForward();
    }

    @Override
    public void setAlbumMode(boolean albumMode) {
        // Album mode and the playlist id are forwarded as separate settings; this layer does not
        // tie them together.
        service.setAlbumMode(albumMode);
    }

    @Override
    public boolean isAlbumMode() {
        return service.isAlbumMode();
    }

    @Override
    public void setPlayListId(long id) {
        service.setPlayListId(id);
    }

    @Override
    public long getPlayListId() {
        return service.getPlayListId();
    }
}
