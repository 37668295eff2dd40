/*
 * Sends each call of MusicPlaybackServiceInterface to the playback service as a blocking binder
 * transaction and turns the reply back into a Java value. Every method follows one pattern: obtain
 * a request and a reply parcel, write DESCRIPTOR and then the arguments, transact with that
 * method's code, let readException rethrow anything raised remotely, read the result, and recycle
 * both parcels in finally. Booleans travel as int 1 or 0, and arrays go out with writeLongArray
 * and come back with createLongArray.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the playback binder for a service in another process. Each call writes its
 * arguments in the order the stub reads them and reads the result after the exception header.
 */
class MusicPlaybackServiceProxy implements MusicPlaybackServiceInterface {
    /**
     * The binder from the service connection; every transaction goes to it.
     */
    private IBinder remote;

    MusicPlaybackServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder itself, not this wrapper.
        return remote;
    }

    @Override
    public void open(long[] list, int position) throws RemoteException {
        // Both parcels come from the framework pool and must go back through recycle, which the
        // finally block does even when transact or readException throws.
        Parcel data = Parcel.obtain();
        // Filled by the remote side during transact.
        Parcel reply = Parcel.obtain();
        try {
            // The token goes first, ahead of any argument, so the receiving side can check it
            // against DESCRIPTOR before reading on.
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // The queue array is written before the position; the receiving side must read them in
            // that same order.
            data.writeLongArray(list);
            data.writeInt(position);
            // Flag 0 makes the call synchronous: the calling thread waits for the service, and a
            // dead service process surfaces as a RemoteException.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_open, data, reply, 0);
            // Rethrows an exception the service side wrote into the reply; on success it just
            // consumes the header, which must happen before any result is read.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Declared outside try so the value read inside survives the finally block.
        boolean result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // The transaction code selects the method on the receiving side; each method has its
            // own TRANSACTION_ constant.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_isPlaying, data, reply, 0);
            reply.readException();
            // The boolean comes back as an int, and any nonzero value reads as true.
            result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void play() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_play, data, reply, 0);
            // Even with no result, the header is read so a remote failure is not silently lost.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void pause() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_pause, data, reply, 0);
            // Same call shape as play: no arguments and no result.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void next() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_next, data, reply, 0);
            // The caller gets nothing back; to learn which track is current now it must ask again,
            // for example with getAudioId.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void previous() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_previous, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_stop, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public long getPosition() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getPosition, data, reply, 0);
            reply.readException();
            // A long read must match a long write on the other side; reading an int here would
            // shift every later read.
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public long getDuration() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getDuration, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public String getTrackName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getTrackName, data, reply, 0);
            reply.readException();
            // readString can return null, so callers should expect a null track name.
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public String getArtistName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getArtistName, data, reply, 0);
            reply.readException();
            // Same shape as getTrackName, differing only in the transaction code; pairing a code
            // with the wrong getter would silently return the wrong field.
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public long getAudioId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getAudioId, data, reply, 0);
            reply.readException();
            // The id arrives as a long; an int read would take only half of it and misalign the
            // reply.
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public String getAlbumName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getAlbumName, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public String getPath() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getPath, data, reply, 0);
            reply.readException();
            // The path is read as text only; no file is opened on this side.
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public long getAlbumId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getAlbumId, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public long getTrackPosition(long id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // The only argument, written right after the token.
            data.writeLong(id);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getTrackPosition, data, reply, 0);
            reply.readException();
            // Read as a long because the method returns long, even though a queue index would fit
            // an int.
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void setShuffleEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // true is written as 1 and false as 0.
            data.writeInt((enabled) ? (1) : (0));
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_setShuffleEnabled, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isShuffleEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Sends no argument; the flag lives on the service side.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_isShuffleEnabled, data, reply, 0);
            reply.readException();
            // Nonzero reads as true, matching the 1 or 0 encoding in setShuffleEnabled.
            result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void setRepeatMode(int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Written unchecked; the proxy does not validate the mode.
            data.writeInt(mode);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_setRepeatMode, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getRepeatMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getRepeatMode, data, reply, 0);
            reply.readException();
            // An int result, so readInt here must match an int write on the other side.
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public int getQueueSize() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getQueueSize, data, reply, 0);
            reply.readException();
            // Lets a caller learn the queue length without pulling the whole array across, as
            // getQueue does.
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public long[] getQueue() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long[] result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // No argument; the whole queue comes back in this one reply.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getQueue, data, reply, 0);
            reply.readException();
            // createLongArray allocates a fresh array from the reply, so the caller owns the
            // result.
            result = reply.createLongArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void enqueue(long[] list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // The whole list goes in one transaction, so its size is bounded by the binder
            // transaction buffer.
            data.writeLongArray(list);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_enqueue, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void seek(long pos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // The target position is the only argument, written as a long.
            data.writeLong(pos);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_seek, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public long getBufferPosition() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Same reply shape as getDuration: the header, then one long.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getBufferPosition, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void setRepeatEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Encoded 1 or 0 like the other boolean setters.
            data.writeInt((enabled) ? (1) : (0));
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_setRepeatEnabled, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isPrepared() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_isPrepared, data, reply, 0);
            reply.readException();
            result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void rewind() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Carries only the token; the step size is not chosen on this side.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_rewind, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void fastForward() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Like rewind, the call carries nothing but the token.
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_fastForward, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setAlbumMode(boolean albumMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // Encoded 1 or 0; isAlbumMode reads it back with nonzero as true.
            data.writeInt((albumMode) ? (1) : (0));
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_setAlbumMode, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isAlbumMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_isAlbumMode, data, reply, 0);
            reply.readException();
            result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void setPlayListId(long id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            // The playlist id travels as a long, the same width getPlayListId reads back.
            data.writeLong(id);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_setPlayListId, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public long getPlayListId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken(MusicPlaybackServiceStub.DESCRIPTOR);
            remote.transact(MusicPlaybackServiceStub.TRANSACTION_getPlayListId, data, reply, 0);
            reply.readException();
            // As in every getter, result is assigned inside try and returned only after both
            // parcels are recycled.
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
