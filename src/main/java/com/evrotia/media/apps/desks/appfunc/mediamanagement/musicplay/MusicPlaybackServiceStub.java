/*
 * Receives Binder transactions for the playback service and turns each one into a call on the
 * abstract interface methods, which a subclass implements. Every transaction code is
 * FIRST_CALL_TRANSACTION plus a fixed offset. For each code, onTransact checks the interface
 * token, reads the arguments from data in a fixed order, calls the method, writes a no-exception
 * header to reply and then any result. asInterface lets a client holding only an IBinder get
 * either the local object, when it lives in the same process, or a MusicPlaybackServiceProxy
 * wrapping the binder.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicPlaybackServiceStub extends Binder implements MusicPlaybackServiceInterface {
    /**
     * Interface token: the constructor registers it with attachInterface and queryLocalInterface
     * looks it up. Every transaction except INTERFACE_TRANSACTION must open with it, or
     * enforceInterface throws SecurityException.
     */
    static final String DESCRIPTOR = "com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.IMusicPlaybackService";
    /**
     * Codes follow their own order, not the interface's declaration order; getTrackPosition is
     * offset 9, between getDuration and getTrackName. A sender must use exactly these values, so
     * renumbering any entry breaks clients that still send the previous numbers.
     */
    static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_next = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_previous = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getPosition = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getDuration = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getTrackPosition = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getTrackName = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getArtistName = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getAudioId = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getAlbumName = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_getPath = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_getAlbumId = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_setShuffleEnabled = (IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_isShuffleEnabled = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_setRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_getRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_getQueueSize = (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_getQueue = (IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_enqueue = (IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_seek = (IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_getBufferPosition = (IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_setRepeatEnabled = (IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_isPrepared = (IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_rewind = (IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_fastForward = (IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_setAlbumMode = (IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_isAlbumMode = (IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_setPlayListId = (IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_getPlayListId = (IBinder.FIRST_CALL_TRANSACTION + 32);

    public MusicPlaybackServiceStub() {
        // Registering this object under DESCRIPTOR is what makes queryLocalInterface return it
        // inside the same process, so asInterface can skip the proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. It returns the local implementation when queryLocalInterface
     * finds one under DESCRIPTOR, and otherwise a new proxy around the binder, so callers need not
     * know where the service runs.
     */
    public static MusicPlaybackServiceInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);

            // The instanceof test covers some other IInterface registered under the same
            // descriptor; on a mismatch the code falls through to building a proxy.
            if (iin != null && (iin instanceof MusicPlaybackServiceInterface)) {
                return (MusicPlaybackServiceInterface) iin;
            }

            // A fresh proxy is built on every call; nothing here caches it.
            return new MusicPlaybackServiceProxy(binder);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Handles each incoming call. Every matched case returns true after writing its reply. Codes
     * not matched here go to Binder.onTransact at the end.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answers the descriptor query with the token alone and skips enforceInterface,
            // because this request carries no token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_open: {
                // Throws SecurityException if the parcel does not start with DESCRIPTOR, so a call
                // meant for another interface never reaches open.
                data.enforceInterface(DESCRIPTOR);

                // Arguments are read in the sender's write order: the id array first, then the
                // int. Swapping the reads would misparse both. An array written as null arrives as
                // null and is passed to open unchanged.
                long[] list = data.createLongArray();
                int position = data.readInt();
                open(list, position);
                // The no-exception header comes before any payload because the reader checks it
                // first. Since open returns nothing, the header is the whole reply.
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_isPlaying: {
                data.enforceInterface(DESCRIPTOR);

                boolean result = isPlaying();
                reply.writeNoException();
                // Booleans travel as ints, with true written as 1 and false as 0; every boolean
                // getter below uses the same encoding.
                reply.writeInt((result) ? (1) : (0));
                return true;
            }

            case TRANSACTION_play: {
                data.enforceInterface(DESCRIPTOR);

                play();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_pause: {
                data.enforceInterface(DESCRIPTOR);

                pause();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_next: {
                data.enforceInterface(DESCRIPTOR);

                next();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_previous: {
                data.enforceInterface(DESCRIPTOR);

                previous();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);

                stop();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getPosition: {
                data.enforceInterface(DESCRIPTOR);

                long result = getPosition();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getDuration: {
                data.enforceInterface(DESCRIPTOR);

                long result = getDuration();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getTrackPosition: {
                data.enforceInterface(DESCRIPTOR);

                // The id argument is read before the call, and the result is written only after
                // the header.
                long id = data.readLong();
                long result = getTrackPosition(id);
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getTrackName: {
                data.enforceInterface(DESCRIPTOR);

                String result = getTrackName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getArtistName: {
                data.enforceInterface(DESCRIPTOR);

                String result = getArtistName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getAudioId: {
                data.enforceInterface(DESCRIPTOR);

                long result = getAudioId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getAlbumName: {
                data.enforceInterface(DESCRIPTOR);

                String result = getAlbumName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getPath: {
                data.enforceInterface(DESCRIPTOR);

                String result = getPath();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getAlbumId: {
                data.enforceInterface(DESCRIPTOR);

                long result = getAlbumId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_setShuffleEnabled: {
                data.enforceInterface(DESCRIPTOR);

                // Any nonzero int decodes as true, so a sender writing 1 or 2 both enable shuffle;
                // setRepeatEnabled and setAlbumMode decode the same way.
                boolean enabled = (0 != data.readInt());
                setShuffleEnabled(enabled);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_isShuffleEnabled: {
                data.enforceInterface(DESCRIPTOR);

                boolean result = isShuffleEnabled();
                reply.writeNoException();

                reply.writeInt((result) ? (1) : (0));
                return true;
            }
            case TRANSACTION_setRepeatMode: {
                data.enforceInterface(DESCRIPTOR);

                // The mode int is passed through unchecked, and which values mean anything is left
                // to the implementation.
                int mode = data.readInt();
                setRepeatMode(mode);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getRepeatMode: {
                data.enforceInterface(DESCRIPTOR);

                int result = getRepeatMode();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getQueueSize: {
                data.enforceInterface(DESCRIPTOR);

                int result = getQueueSize();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getQueue: {
                data.enforceInterface(DESCRIPTOR);
                long[] result = getQueue();
                reply.writeNoException();
                // writeLongArray writes the length and then the elements, or a length of -1 for
                // null. A null queue therefore reaches the client as null, not as an empty array.
                reply.writeLongArray(result);
                return true;
            }

            case TRANSACTION_enqueue: {
                data.enforceInterface(DESCRIPTOR);

                // Same array decoding as open, with no trailing position.
                long[] list = data.createLongArray();
                enqueue(list);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_seek: {
                data.enforceInterface(DESCRIPTOR);

                // The raw long goes to seek with no clamping at this layer.
                long pos = data.readLong();
                seek(pos);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getBufferPosition: {
                data.enforceInterface(DESCRIPTOR);

                long result = getBufferPosition();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_setRepeatEnabled: {
                data.enforceInterface(DESCRIPTOR);

                boolean enabled = (0 != data.readInt());
                setRepeatEnabled(enabled);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_isPrepared: {
                data.enforceInterface(DESCRIPTOR);

                boolean result = isPrepared();
                reply.writeNoException();
                reply.writeInt((result) ? (1) : (0));
                return true;
            }

            case TRANSACTION_rewind: {
                data.enforceInterface(DESCRIPTOR);
                rewind();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_fastForward: {
                data.enforceInterface(DESCRIPTOR);
                fastForward();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setAlbumMode: {
                data.enforceInterface(DESCRIPTOR);

                boolean albumMode = (0 != data.readInt());
                setAlbumMode(albumMode);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_isAlbumMode: {
                data.enforceInterface(DESCRIPTOR);

                boolean result = isAlbumMode();
                reply.writeNoException();
                reply.writeInt((result) ? (1) : (0));
                return true;
            }

            case TRANSACTION_setPlayListId: {
                data.enforceInterface(DESCRIPTOR);

                // The id is read as a long, matching the long that getPlayListId writes back.
                long id = data.readLong();
                setPlayListId(id);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getPlayListId: {
                data.enforceInterface(DESCRIPTOR);

                long result = getPlayListId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }
        }

        // Unknown codes, and system codes such as dump requests, get Binder's default handling,
        // which returns false for codes it does not recognise.
        return super.onTransact(code, data, reply, flags);
    }
}
