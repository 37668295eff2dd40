/*
 * Shows a music playback screen with track title, album, artist, a layered album cover, elapsed
 * and remaining time, a seek bar and transport buttons, and forwards each press or seek to a bound
 * playback service through player. Callers set the source, the current file id and the controller,
 * then call prepareAndPlay. That method builds the track id array and either binds the service or
 * calls startPlayback, which hands the list to the service, registers a broadcast receiver and
 * queues the first progress refresh. Every layout pass recomputes sizes and positions for portrait
 * or landscape, re-adds the buttons and restores their icons from the service state.
 * refreshProgress polls position and play state and sets needsRefresh, and animate reads that flag
 * to request a redrawn frame. The back key and handleCommand fade the panel out, and release
 * unregisters the receiver and unbinds the service.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.media.util.graphics.BitmapDrawer;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ThumbnailManager;
import com.evrotia.core.mars.XALinear;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XMotion;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.desks.appfunc.animation.AnimateItem;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.EventSink;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.FavoriteFileView;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.PlayListInfo;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

import java.util.ArrayList;

public class MusicPlayPanel extends XPanel implements FileEngine.FileObserver, ComponentClickListener,
        EventSink {
    /**
     * Message code for progress refreshes; scheduleRefresh removes any pending one before queuing,
     * so at most one is waiting at a time.
     */
    static final int REFRESH = 1;
    /**
     * Delay in milliseconds before the next refresh; refreshProgress returns this value unchanged
     * on every path.
     */
    private static final int REFRESH_RATE = 500;

    /**
     * Keys for measureTextWidth: the title key measures with titlePaint, the time key with
     * subtitlePaint, and any other key yields 0.
     */
    private static final int KEY_ID_TITLE = 3;
    private static final int KEY_ID_TIME = 4;

    /**
     * Passed to XALinear as the length of both fade-in and fade-out.
     */
    private static final int ANIM_DURATION = 12;
    private static final int ANIM_FADE_IN = 0;

    private Activity activity;
    private IMediaManager mediaManager;
    private FavoriteFileView controller;
    private DisplayHelper dimens = null;

    /**
     * Playback service proxy; it is null until the service connection supplies it and again after
     * release, and every control method returns early or does nothing while it is null.
     */
    MusicPlaybackServiceInterface player = null;
    private ServiceConnection serviceConnection = new PlaybackServiceConnection(this);

    private DrawableButton nextButton;
    private DrawableButton prevButton;
    private DrawableButton repeatButton;
    private DrawableButton shuffleButton;
    private DrawableButton playButton;
    private AlignedTextComponent artistView = null;
    private AlignedTextComponent albumView = null;
    private AlignedTextComponent titleView = null;
    private MusicProgressBar seekBar;

    private String artistName = "";
    private String albumName = "";
    private String trackTitle = "";
    private String elapsedText = "0:00";
    private String remainingText = "0:00";

    /**
     * Pre-composed cover image from renderCover; when it is null, drawCurrentFrame draws the four
     * cover layers one by one instead.
     */
    Bitmap coverBitmap;
    private Drawable coverBackground;
    private Drawable recordDrawable;
    private Drawable maskDrawable;
    /**
     * Cover image drawn on top of the record; refreshTrackInfo resets it to the default resource
     * when the track changes.
     */
    Drawable defaultCover;
    private Drawable albumPlayIcon;
    private Drawable artistPlayIcon;

    private Rect artRect = new Rect();
    private Rect recordRect = new Rect();
    private Rect coverRect = new Rect();
    private Rect albumIconRect = new Rect();
    private Rect artistIconRect = new Rect();

    private Paint titlePaint;
    private Paint subtitlePaint;
    private Paint coverPaint;

    private boolean playing = false;
    private boolean visible = true;
    /**
     * When true, prepareAndPlay and startPlayback skip building and sending a new play list and
     * attach to what the service is already playing.
     */
    boolean restoring = false;
    /**
     * Set by prepareAndPlay and cleared by the next layout, which then starts the fade-in, so the
     * fade runs once per prepareAndPlay call.
     */
    private boolean layoutDirty = false;
    /**
     * When true, leaving the panel destroys the thumbnail cache and sends a message to the media
     * message manager; it is cleared once that has been done.
     */
    private boolean thumbnailDirty = false;

    AudioFile currentFile;
    private long duration;
    FileInfo sourceInfo;
    /**
     * Database ids of the source list in list order; currentIndex points into this array and both
     * are passed to MusicPlayHelper.playList.
     */
    private long[] trackIds;
    int currentIndex;
    long currentFileId;

    private int coverTop, coverLeft, coverSize;
    private int artTop, artLeft, artSize;
    private int titleTop, titleLeft, trackLeft;
    private int artBottom, albumRowBottom;
    private int artistTop, prevLeft;
    private int albumTop, infoLeft;
    private int timeY, elapsedX, remainX;
    private int shuffleLeft;
    private int repeatLeft;
    private int buttonTop, buttonSize;
    private int seekTop, seekLeft, thumbSize;
    private int controlTop, controlSize, seekHeight;
    private int playLeft, nextLeft;

    private int screenWidth;
    private int panelWidth;
    private int titleTextSize;
    private int subtitleTextSize;
    private int rowHeight;

    private BroadcastReceiver playChangeReceiver;

    XMotion motion;
    /**
     * Set by refresh code and consumed by animate, which turns it into exactly one extra animation
     * frame.
     */
    boolean needsRefresh;

    /**
     * Bound to the main looper, so REFRESH messages and the work they trigger run on the UI thread
     * even when scheduled from elsewhere.
     */
    final Handler handler = new PlayerHandler(this, Looper.getMainLooper());
    /**
     * Read when the panel is constructed, so MediaManagementAdmin.sMediaManager must already be
     * set at that point.
     */
    Context context = MediaManagementAdmin.sMediaManager.getContext();

    /**
     * The buttons start with the panel's full bounds and the text views with zero size; real sizes
     * and positions are assigned only in layout. The text sizes set here are density-scaled values
     * of 24 and 18.
     */
    public MusicPlayPanel(Activity activity, int tickCount, int x, int y, int width,
            int height) {
        super(tickCount, x, y, width, height);
        this.activity = activity;

        dimens = DisplayHelper.getCurrent();
        mediaManager = MediaManagementAdmin.sMediaManager;
        prevButton = new DrawableButton(activity, tickCount, x, y, width, height);
        nextButton = new DrawableButton(activity, tickCount, x, y, width, height);
        repeatButton = new DrawableButton(activity, tickCount, x, y, width, height);
        playButton = new DrawableButton(activity, tickCount, x, y, width, height);
        shuffleButton = new DrawableButton(activity, tickCount, x, y, width, height);

        titleTextSize = dimens.scaleDensity(24);
        subtitleTextSize = dimens.scaleDensity(18);

        titleView = new AlignedTextComponent(tickCount, 0, 0, 0, 0, activity);
        titleView.setTextSize(titleTextSize);
        albumView = new AlignedTextComponent(tickCount, 0, 0, 0, 0, activity);
        albumView.setTextSize(subtitleTextSize);
        artistView = new AlignedTextComponent(tickCount, 0, 0, 0, 0, activity);
        artistView.setTextSize(subtitleTextSize);
        seekBar = new MusicProgressBar(activity, tickCount, x, y, width, height, false);

        addComponent(titleView);
        addComponent(albumView);
        addComponent(artistView);
        addComponent(seekBar);

        prevButton.setClickListener(this);
        nextButton.setClickListener(this);
        repeatButton.setClickListener(this);
        playButton.setClickListener(this);
        shuffleButton.setClickListener(this);

        initPaints();
    }

    /**
     * Order matters: screenWidth must be set before initDimensions, because scaleDp reads it.
     * dimens is fetched again here because release sets it to null.
     */
    private void refreshSizes() {
        if (dimens == null) {
            dimens = DisplayHelper.getCurrent();
        }

        screenWidth = dimens.getLongSide();

        loadDrawables();
        initPaints();
        initDimensions();
        seekBar.setThumbSize(thumbSize);
    }

    /**
     * Time text uses the 16-unit subtitlePaint, while the album and artist views use
     * subtitleTextSize, the 18-unit value set in the constructor. All three paints are replaced on
     * each call.
     */
    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setTextSize(dimens.scaleDensity(24));
        titlePaint.setColor(0xffffffff);
        titlePaint.setAntiAlias(true);

        subtitlePaint = new Paint();
        subtitlePaint.setTextSize(dimens.scaleDensity(16));
        subtitlePaint.setColor(0xffffffff);
        subtitlePaint.setAntiAlias(true);

        coverPaint = new Paint();
    }

    /**
     * Cover and art sizes go through scaleDp, so they follow the long screen side; the other sizes
     * follow display density only.
     */
    private void initDimensions() {
        thumbSize = dimens.scaleDensity(40);
        coverSize = scaleDp(200);
        artSize = scaleDp(234);
        rowHeight = dimens.scaleDensity(30);
        controlSize = dimens.scaleDensity(80);
        buttonSize = dimens.scaleDensity(45);
        seekHeight = dimens.scaleDensity(4);
    }

    private void loadDrawables() {
        coverBackground = context.getResources().getDrawable(
                R.drawable.ic_mp_album_cover_bg);
        recordDrawable = context.getResources()
        .getDrawable(R.drawable.ic_mp_record);
        maskDrawable = context.getResources()
        .getDrawable(R.drawable.ic_mp_mask);
        // The cover is loaded once: later layouts keep the album art AlbumArtLoader set.
        if (defaultCover == null) {
            defaultCover = context.getResources().getDrawable(
                    R.drawable.ic_mp_album_cover_default);
        }
        albumPlayIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_album_playback);
        artistPlayIcon = context.getResources().getDrawable(
                R.drawable.ic_mp_artist_playback);

        seekBar.loadDrawables();
    }

    /**
     * Runs on every layout and resets the repeat and shuffle buttons to their unlit icons and the
     * play button to the pause icon. Lit states are restored afterwards by refreshButtonStates.
     */
    private void addControlButtons() {
        Drawable repeatIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_repeat_all_btn);
        repeatButton.setNormalDrawable(repeatIcon);

        repeatButton.setSize(buttonSize, buttonSize);
        addComponent(repeatButton);

        Drawable shuffleIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_shuffle_btn);
        shuffleButton.setNormalDrawable(shuffleIcon);

        shuffleButton.setSize(buttonSize, buttonSize);
        addComponent(shuffleButton);

        Drawable prevIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_prev_btn);
        Drawable prevPressedIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_prev_btn_light);
        prevButton.setNormalDrawable(prevIcon);
        prevButton.setPressedDrawable(prevPressedIcon);
        prevButton.setSize(controlSize, controlSize);
        addComponent(prevButton);

        Drawable pauseIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_pause_btn);
        Drawable pausePressedIcon = context.getResources().getDrawable(
                R.drawable.ic_mp_pause_btn_light);
        playButton.setNormalDrawable(pauseIcon);
        playButton.setPressedDrawable(pausePressedIcon);
        playButton.setSize(controlSize, controlSize);
        addComponent(playButton);

        Drawable nextIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_next_btn);
        Drawable nextPressedIcon = context.getResources()
                .getDrawable(R.drawable.ic_mp_next_btn_light);
        nextButton.setNormalDrawable(nextIcon);
        nextButton.setPressedDrawable(nextPressedIcon);
        nextButton.setSize(controlSize, controlSize);
        addComponent(nextButton);
    }

    /**
     * Sequence: position the panel, push the cached texts into the views, refresh sizes and
     * drawables, re-add the buttons, compute and place one of the two layouts, then restore the
     * button icons.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        setPosition(left, top, right, bottom);
        titleView.setText(trackTitle);
        albumView.setText(albumName);
        artistView.setText(artistName);

        refreshSizes();
        addControlButtons();
        if (dimens.isPortrait()) {
            computeNarrowLayout();
            placeNarrowLayout();
        } else {
            computeWideLayout();
            placeWideLayout();
        }
        // Must come after addControlButtons, since it only switches icons to their lit versions
        // and relies on the unlit defaults that method has just set.
        refreshButtonStates();

        if (layoutDirty) {
            layoutDirty = false;
            fadeIn();
        }
    }

    /**
     * Landscape places the art on the left and the texts to its right. The panel width is the
     * content width minus a screen-scaled 180, and the controls sit below the art row.
     */
    private void computeWideLayout() {
        panelWidth = dimens.getContentWidth() - dimens.scaleToScreen(180);
        artTop = scaleDp(30);
        artLeft = scaleDp(30);
        coverTop = scaleDp(47);
        coverLeft = scaleDp(47);
        titleLeft = artLeft + artSize + dimens.scaleToScreen(130);
        titleTop = scaleLarge(90);
        artBottom = artTop + artSize;
        trackLeft = artLeft + artSize + dimens.scaleToScreen(100);
        // The album row ends one row height plus a small gap above the art bottom, and the artist
        // row ends at the art bottom itself.
        albumRowBottom = artBottom - rowHeight - scaleLarge(15);

        infoLeft = trackLeft + rowHeight + dimens.scaleDensity(10);
        // Text tops are the row bottom minus the text size, so each text line shares the bottom
        // edge of its icon.
        albumTop = albumRowBottom - subtitleTextSize;
        artistTop = artBottom - subtitleTextSize;

        repeatLeft = dimens.scaleDensity(100);
        buttonTop = artBottom + scaleLarge(22);
        shuffleLeft = panelWidth - dimens.scaleDensity(100) - buttonSize;
        elapsedX = dimens.scaleDensity(32);
        timeY = buttonTop + buttonSize + scaleLarge(18);
        // Right-aligns the remaining time with a 32-unit margin, measured with the same paint that
        // draws it.
        remainX = panelWidth - dimens.scaleDensity(32) - measureTextWidth(KEY_ID_TIME, remainingText);

        seekLeft = dimens.scaleDensity(80);
        seekTop = timeY;
        prevLeft = dimens.scaleDensity(60);
        controlTop = buttonTop + buttonSize + scaleLarge(30);
        // Centers the play button; for example, with a panel width of 600 and a control size of 80
        // it starts at x 260.
        playLeft = (panelWidth - controlSize) / 2;
        nextLeft = panelWidth - dimens.scaleDensity(60) - controlSize;
    }

    /**
     * Portrait stacks the title, the centered art, the album and artist rows, the repeat and
     * shuffle buttons, the time row and then the transport buttons from top to bottom.
     */
    private void computeNarrowLayout() {
        panelWidth = dimens.getContentWidth();
        artTop = scaleDp(64);
        coverTop = scaleDp(81);
        // Centers the title; with a panel width of 480 and a 520-pixel title the result is -20,
        // which is clamped to 0 so the text starts at the left edge.
        titleLeft = (panelWidth - measureTextWidth(KEY_ID_TITLE, trackTitle)) / 2;

        if (titleLeft < 0) {
            titleLeft = 0;
        }

        titleTop = scaleDp(24);
        trackLeft = dimens.scaleDensity(24);
        // Rows are measured down from the art bottom: the album row ends one row height plus a gap
        // below the art, and the artist row ends another row height further down.
        albumRowBottom = artTop + artSize + rowHeight + scaleLarge(10);
        artBottom = albumRowBottom + rowHeight + scaleLarge(3);

        infoLeft = trackLeft + rowHeight + dimens.scaleDensity(10);
        albumTop = albumRowBottom - subtitleTextSize;
        artistTop = artBottom - subtitleTextSize;

        repeatLeft = dimens.scaleDensity(72);
        buttonTop = artBottom + scaleLarge(22);
        shuffleLeft = panelWidth - dimens.scaleDensity(72) - buttonSize;
        elapsedX = dimens.scaleDensity(32);
        timeY = buttonTop + buttonSize + scaleLarge(18);
        remainX = panelWidth - dimens.scaleDensity(32) - measureTextWidth(KEY_ID_TIME, remainingText);

        seekLeft = dimens.scaleDensity(80);
        seekTop = timeY;
        prevLeft = dimens.scaleDensity(60);
        controlTop = timeY + scaleLarge(30);
        playLeft = (panelWidth - controlSize) / 2;
        nextLeft = panelWidth - dimens.scaleDensity(60) - controlSize;
    }

    /**
     * Converts the computed coordinates into component bounds and drawing rectangles. The seek bar
     * is inset by seekLeft on both sides, so it stays centered.
     */
    private void placeWideLayout() {
        titleView.layout(titleLeft, titleTop, panelWidth, titleTop + titleTextSize);
        albumView.layout(infoLeft, albumTop, panelWidth, albumTop + subtitleTextSize);
        artistView.layout(infoLeft, artistTop, panelWidth, artistTop + subtitleTextSize);
        artRect.set(artLeft, artTop, artLeft + artSize, artTop + artSize);
        coverRect.set(coverLeft, coverTop, coverLeft + coverSize, coverTop + coverSize);
        // The record uses the cover's rectangle shifted right by 40 density units, so it sticks
        // out from behind the cover on the right.
        recordRect.set(coverRect.left + dimens.scaleDensity(40), coverRect.top,
                coverRect.right + dimens.scaleDensity(40), coverRect.bottom);
        albumIconRect.set(trackLeft, albumRowBottom - rowHeight, trackLeft + rowHeight, albumRowBottom);
        artistIconRect.set(trackLeft, artBottom - rowHeight, trackLeft + rowHeight, artBottom);

        repeatButton.layout(repeatLeft, buttonTop, repeatLeft + buttonSize, buttonTop + buttonSize);
        shuffleButton.layout(shuffleLeft, buttonTop, shuffleLeft + buttonSize, buttonTop
                + buttonSize);
        seekBar.layout(seekLeft, seekTop, panelWidth - seekLeft, seekTop + seekHeight);

        prevButton.layout(prevLeft, controlTop, prevLeft + controlSize, controlTop + controlSize);
        playButton.layout(playLeft, controlTop, playLeft + controlSize, controlTop + controlSize);
        nextButton.layout(nextLeft, controlTop, nextLeft + controlSize, controlTop + controlSize);
    }

    /**
     * Same as placeWideLayout, except that the art and the cover are centered horizontally in the
     * panel width.
     */
    private void placeNarrowLayout() {
        titleView.layout(titleLeft, titleTop, panelWidth, titleTop + titleTextSize);
        albumView.layout(infoLeft, albumTop, panelWidth, albumTop + subtitleTextSize);
        artistView.layout(infoLeft, artistTop, panelWidth, artistTop + subtitleTextSize);
        artRect.set((panelWidth - artSize) / 2, artTop, (panelWidth - artSize) / 2 + artSize,
                artTop + artSize);
        coverRect.set((panelWidth - coverSize) / 2, coverTop, (panelWidth - coverSize) / 2
                + coverSize, coverTop + coverSize);
        recordRect.set(coverRect.left + dimens.scaleDensity(40), coverRect.top,
                coverRect.right + dimens.scaleDensity(40), coverRect.bottom);
        albumIconRect.set(trackLeft, albumRowBottom - rowHeight, trackLeft + rowHeight, albumRowBottom);
        artistIconRect.set(trackLeft, artBottom - rowHeight, trackLeft + rowHeight, artBottom);

        repeatButton.layout(repeatLeft, buttonTop, repeatLeft + buttonSize, buttonTop + buttonSize);
        shuffleButton.layout(shuffleLeft, buttonTop, shuffleLeft + buttonSize, buttonTop
                + buttonSize);
        seekBar.layout(seekLeft, seekTop, panelWidth - seekLeft, seekTop + seekHeight);

        prevButton.layout(prevLeft, controlTop, prevLeft + controlSize, controlTop + controlSize);
        playButton.layout(playLeft, controlTop, playLeft + controlSize, controlTop + controlSize);
        nextButton.layout(nextLeft, controlTop, nextLeft + controlSize, controlTop + controlSize);
    }

    /**
     * Draws the cover layers, the album and artist icons and the two time strings above the child
     * components drawn by the superclass.
     */
    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        super.drawCurrentFrame(canvas);

        // Falls back to drawing the four layers back to front when no composed bitmap exists, for
        // example after renderCover ran out of memory.
        if (coverBitmap == null) {
            BitmapDrawer.drawDrawable(canvas, coverBackground, 1,
                    artRect.left, artRect.top, artRect.right, artRect.bottom, null);
            BitmapDrawer.drawDrawable(canvas, recordDrawable,
                    1, recordRect.left, recordRect.top,
                    recordRect.right, recordRect.bottom, null);
            BitmapDrawer.drawDrawable(canvas, defaultCover, 1,
                    coverRect.left, coverRect.top, coverRect.right,
                    coverRect.bottom, null);
            BitmapDrawer.drawDrawable(canvas, maskDrawable, 1,
                    coverRect.left, coverRect.top, coverRect.right,
                    coverRect.bottom, null);
        } else {
            canvas.drawBitmap(coverBitmap, artRect.left, artRect.top, coverPaint);
        }

        // These icons use coverPaint, so setPanelAlpha fades them together with the cover.
        BitmapDrawer.drawDrawable(canvas, albumPlayIcon, 2,
                albumIconRect.left, albumIconRect.top, albumIconRect.right, albumIconRect.bottom, coverPaint);
        BitmapDrawer.drawDrawable(canvas, artistPlayIcon, 2,
                artistIconRect.left, artistIconRect.top, artistIconRect.right, artistIconRect.bottom, coverPaint);

        // dimens is null after release, so the time strings are skipped on any frame drawn after
        // that.
        if (elapsedText != null && dimens != null) {
            canvas.drawText(elapsedText, elapsedX, timeY + dimens.scaleDensity(6), subtitlePaint);
        }

        if (remainingText != null && dimens != null) {
            canvas.drawText(remainingText, remainX, timeY + dimens.scaleDensity(6), subtitlePaint);
        }
    }

    /**
     * Fills the texts from the local AudioFile rather than from the service. The elapsed time
     * resets to 0:00, the remaining time is the file's full duration, and nothing changes when
     * currentFile is null.
     */
    public void loadTrackInfo() {
        if (currentFile != null) {
            trackTitle = currentFile.alias;
            albumName = currentFile.album;
            artistName = currentFile.author;

            // "<unknown>", an empty string and null are all replaced by the localized
            // unknown-artist name; the album below gets the same treatment.
            if ("<unknown>".equals(artistName) || "".equals(artistName) || artistName == null) {
                artistName = context.getResources().getString(
                        R.string.unknown_artist_name);
            }

            if ("<unknown>".equals(albumName) || "".equals(albumName) || albumName == null) {
                albumName = context.getResources().getString(
                        R.string.unknown_album_name);
            }

            elapsedText = "0:00";
            duration = currentFile.duration;
            // duration is in milliseconds and is converted to seconds first; for example, 215000
            // becomes 215.
            remainingText = MusicPlayHelper.makeTimeString(context, duration / 1000);
            if (controller != null) {
                controller.bindFile(currentFile);
            }
        }
    }

    /**
     * Builds the track id array and locates the chosen file, then starts playback directly or
     * binds the service first. With restoring set, the list is not rebuilt and the panel is made
     * fully opaque at once instead of waiting for the fade.
     */
    public void prepareAndPlay(boolean restoring, boolean thumbnailDirty) {
        this.thumbnailDirty = thumbnailDirty;
        this.restoring = restoring;
        layoutDirty = true;

        // The previous file loses its playing mark before the new one is searched for; if no entry
        // matches currentFileId, currentFile and currentIndex keep their earlier values.
        if (!restoring) {
            if (currentFile != null) {
                currentFile.mIsPlaying = false;
            }

            // Only Category and PlayListInfo sources provide a list; with any other source, or an
            // empty list, nothing is loaded and the service is not bound.
            if (sourceInfo != null) {
                ArrayList list = null;

                if (sourceInfo instanceof Category) {
                    list = ((Category)sourceInfo).files;
                } else if (sourceInfo instanceof PlayListInfo) {
                    list = ((PlayListInfo)sourceInfo).items;
                }

                if (list != null && list.size() > 0) {
                    int count = list.size();
                    trackIds = new long[count];

                    // Each entry is cast to AudioFile, so every list element must be one; if
                    // several entries share the id, the last match wins.
                    for (int i = 0; i < count; i++) {
                        AudioFile file = (AudioFile)list.get(i);
                        trackIds[i] = file.dbId;

                        if (currentFileId == file.dbId) {
                            currentFile = file;
                            currentFile.mIsPlaying = true;
                            currentIndex = i;
                        }
                    }

                    loadTrackInfo();

                    // Without a player, the service is bound through serviceConnection instead of
                    // calling startPlayback here.
                    if (player == null) {
                        MusicPlayHelper.bindService(mediaManager.getContext(), serviceConnection);
                    } else {
                        startPlayback();
                    }
                }
            }
        } else {
            // Sets the children and paints to full alpha, 0xff, directly.
            setPanelAlpha(0xff);

            if (player == null) {
                MusicPlayHelper.bindService(mediaManager.getContext(), serviceConnection);
            }
        }
    }

    /**
     * Needs both a player and a current file. Without restoring, it sends trackIds and
     * currentIndex to the service and records the file as recently played. In both modes it then
     * marks the panel as playing, loads the art, restores the icons, registers the receiver and
     * queues a refresh.
     */
    final void startPlayback() {
        if (player == null || currentFile == null) {
            return;
        }

        // An exception from the service calls is only logged; the panel still switches to its
        // playing state below.
        if (!restoring) {
            try {
                MusicPlayHelper.playList(trackIds, currentIndex, true);
                MediaControler.getInstance().addToRecentPlayList(currentFileId);

                if (sourceInfo != null) {
                    // A playlist source is kept by its id. Any other source is an album.
                    if (sourceInfo instanceof PlayListInfo) {
                        player.setPlayListId(((PlayListInfo)sourceInfo).playlistId);
                        player.setAlbumMode(false);
                    } else {
                        player.setAlbumMode(true);
                    }
                }
            } catch (Exception e) {
                Log.d("MusicPlayBackPanel", "couldn't start playback: " + e);
            }
        }

        playing = true;
        loadAlbumArt();
        refreshButtonStates();

        // The receiver is registered only once per panel and is kept until release unregisters it.
        if (playChangeReceiver == null) {
            registerPlayChangeReceiver();
        }

        // refreshProgress runs immediately, and its return value of 500 becomes the delay of the
        // next queued refresh.
        scheduleRefresh(refreshProgress());
    }

    /**
     * Listens for the "media_play_changed" action; RECEIVER_NOT_EXPORTED keeps the receiver from
     * getting that broadcast from other apps.
     */
    private void registerPlayChangeReceiver() {
        playChangeReceiver = new MediaPlayChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("media_play_changed");
        mContext.registerReceiver(playChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Lights the shuffle icon when shuffle is on, and lights the repeat icon for repeat modes 2
     * and 1 using the repeat-all and repeat-one icons. Any other state keeps the icon already set,
     * and a RemoteException leaves the icons as they are.
     */
    private void refreshButtonStates() {
        if (player != null) {
            try {
                if (player.isShuffleEnabled()) {
                    setShuffleIcon(R.drawable.ic_mp_shuffle_btn_light);
                }

                int repeatMode = player.getRepeatMode();

                if (repeatMode == 2) {
                    setRepeatIcon(R.drawable.ic_mp_repeat_all_btn_light);
                } else if (repeatMode == 1) {
                    setRepeatIcon(R.drawable.ic_mp_repeat_one_btn_light);
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Reloads title, artist, album and duration from the service, normalizes unknown names,
     * re-centers the title in portrait and requests a new layout. It does nothing without a player
     * and a current file.
     */
    void refreshTrackInfo(boolean isChanged) {
        if (player != null && currentFile != null) {
            try {
                trackTitle = player.getTrackName();
                artistName = player.getArtistName();

                if ("<unknown>".equals(artistName) || "".equals(artistName) || artistName == null) {
                    artistName = context.getResources().getString(
                            R.string.unknown_artist_name);
                }

                albumName = player.getAlbumName();

                if ("<unknown>".equals(albumName) || "".equals(albumName) || albumName == null) {
                    albumName = context.getResources().getString(
                            R.string.unknown_album_name);
                }

                // On a track change the elapsed text and seek bar reset before the new duration is
                // read, so the reset uses the old duration. The default cover image is reloaded as
                // well.
                if (isChanged) {
                    elapsedText = "0:00";
                    seekBar.setProgress(0, duration);
                    defaultCover = context.getResources().getDrawable(
                            R.drawable.ic_mp_album_cover_default);
                }

                // The service duration replaces the file's, and the remaining time shows the full
                // track length; for example, 183000 ms becomes 183 s.
                duration = player.getDuration();
                remainingText = MusicPlayHelper.makeTimeString(context, duration / 1000);

                if (dimens.isPortrait()) {
                    titleLeft = (panelWidth - measureTextWidth(KEY_ID_TITLE, trackTitle)) / 2;

                    if (titleLeft < 0) {
                        titleLeft = 0;
                    }
                }

                loadAlbumArt();
                // Unlike loadTrackInfo, this call has no null check, so controller must already be
                // set through setController.
                controller.bindFile(currentFile);
                needsRefresh = true;
                // The new layout pushes the updated texts into the views and recomputes every
                // position.
                requestLayout();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Scans all audio files in the library for the first one whose dbId equals currentFileId; when
     * none matches or the list is empty, currentFile is left unchanged.
     */
    final void findCurrentFileInLibrary() {
        ArrayList list = MediaControler.getInstance().getAllAudio(false, false);

        if (list != null && list.size() > 0) {
            int count = list.size();

            for (int i = 0; i < count; i++) {
                AudioFile file = (AudioFile)list.get(i);

                if (currentFileId == file.dbId) {
                    currentFile = file;
                    return;
                }
            }
        }
    }

    /**
     * Starts a new thread with the service's album and song ids each time it is called, but only
     * while the service reports a path for the current track.
     */
    private void loadAlbumArt() {
        if (player == null || currentFile == null) {
            return;
        }

        try {
            String path = player.getPath();

            if (path != null) {
                long albumid = player.getAlbumId();
                long songid = player.getAudioId();
                Thread t = new Thread(new AlbumArtLoader(this, albumid, songid));
                t.start();
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Dispatches by object identity to the five buttons; any other component, or null, is ignored.
     */
    @Override
    public void onClick(XComponent component) {
        if (component != null) {
            if (component == prevButton) {
                skipPrevious();
            } else if (component == nextButton) {
                skipNext();
            } else if (component == playButton) {
                togglePlayPause();
            } else if (component == shuffleButton) {
                toggleShuffle();
            } else if (component == repeatButton) {
                cycleRepeatMode();
            }
        }
    }

    /**
     * Shuffle and repeat mode 1 exclude each other: turning shuffle on moves repeat mode 1 to 2,
     * and cycleRepeatMode turns shuffle off when it enters mode 1.
     */
    private void toggleShuffle() {
        if (player == null) {
            return;
        }
        try {
            if (player.isShuffleEnabled()) {
                player.setShuffleEnabled(false);
                setShuffleIcon(R.drawable.ic_mp_shuffle_btn);
                ToastUtil.show(R.string.shuffle_off_notif, Toast.LENGTH_SHORT);
            } else {
                player.setShuffleEnabled(true);
                setShuffleIcon(R.drawable.ic_mp_shuffle_btn_light);

                // Only mode 1 is changed here; modes 0 and 2 stay as they are when shuffle is
                // turned on.
                if (player.getRepeatMode() == 1) {
                    player.setRepeatMode(2);
                    setRepeatIcon(R.drawable.ic_mp_repeat_all_btn_light);
                }

                ToastUtil.show(R.string.shuffle_on_notif, Toast.LENGTH_SHORT);
            }
        } catch (RemoteException ex) {
        }
    }

    private void setShuffleIcon(int resid) {
        Drawable icon = context.getResources().getDrawable(resid);
        shuffleButton.setNormalDrawable(icon);
        shuffleButton.invalidate();
    }

    /**
     * Cycles the repeat mode 0 → 2 → 1 → 0; any value other than 0 or 2 falls through to 0. Each
     * step updates the icon and shows a toast.
     */
    private void cycleRepeatMode() {
        if (player == null) {
            return;
        }
        try {
            int repeatMode = player.getRepeatMode();

            if (repeatMode == 0) {
                player.setRepeatMode(2);
                setRepeatIcon(R.drawable.ic_mp_repeat_all_btn_light);
                ToastUtil.show(R.string.repeat_all_notif, Toast.LENGTH_SHORT);
            } else if (repeatMode == 2) {
                player.setRepeatMode(1);
                setRepeatIcon(R.drawable.ic_mp_repeat_one_btn_light);

                if (player.isShuffleEnabled()) {
                    player.setShuffleEnabled(false);
                    setShuffleIcon(R.drawable.ic_mp_shuffle_btn);
                }

                ToastUtil.show(R.string.repeat_current_notif, Toast.LENGTH_SHORT);
            } else {
                player.setRepeatMode(0);
                setRepeatIcon(R.drawable.ic_mp_repeat_all_btn);
                ToastUtil.show(R.string.repeat_off_notif, Toast.LENGTH_SHORT);
            }
        } catch (RemoteException ex) {
        }
    }

    private void setRepeatIcon(int resid) {
        Drawable icon = context.getResources().getDrawable(resid);
        repeatButton.setNormalDrawable(icon);
        repeatButton.invalidate();
    }

    /**
     * The icon switches before the service call, so a RemoteException can leave the icon out of
     * step until refreshProgress resets it from player.isPlaying. A refresh is queued only when
     * resuming.
     */
    private void togglePlayPause() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    setPlayPauseIcons(R.drawable.ic_mp_play_btn, R.drawable.ic_mp_play_btn_light);
                    playing = false;
                    player.pause();
                } else {
                    setPlayPauseIcons(R.drawable.ic_mp_pause_btn, R.drawable.ic_mp_pause_btn_light);
                    playing = true;
                    player.play();
                    scheduleRefresh(refreshProgress());
                }
            }
        } catch (android.os.RemoteException ex) {
        }
    }

    private void setPlayPauseIcons(int normalResid, int pressedResid) {
        Drawable normalIcon = context.getResources().getDrawable(normalResid);
        Drawable pressedIcon = context.getResources().getDrawable(pressedResid);
        playButton.setNormalDrawable(normalIcon);
        playButton.setPressedDrawable(pressedIcon);
        playButton.invalidate();
    }

    /**
     * Passes the press to the service; the check afterwards switches to the pause icon when the
     * service started playing while the panel still thought it was paused.
     */
    private void skipPrevious() {
        if (player != null) {
            try {
                // In repeat-one mode the current track restarts instead of skipping
                if (1 == player.getRepeatMode()) {
                    player.seek(0);
                    player.play();
                } else {
                    player.previous();
                }

                if (player.isPlaying() && !playing) {
                    setPlayPauseIcons(R.drawable.ic_mp_pause_btn, R.drawable.ic_mp_pause_btn_light);
                    playing = true;
                }
            } catch (android.os.RemoteException ex) {
            }
        }
    }

    /**
     * Mirrors skipPrevious using next; repeat mode 1 also restarts the current track here instead
     * of moving on.
     */
    private void skipNext() {
        if (player != null) {
            try {
                if (1 == player.getRepeatMode()) {
                    player.seek(0);
                    player.play();
                } else {
                    player.next();
                }

                if (player.isPlaying() && !playing) {
                    setPlayPauseIcons(R.drawable.ic_mp_pause_btn, R.drawable.ic_mp_pause_btn_light);
                    playing = true;
                }
            } catch (android.os.RemoteException e) {
            }
        }
    }

    /**
     * Queues one REFRESH message after delay milliseconds. While the panel is hidden, the pending
     * message is removed and no new one is queued.
     */
    final void scheduleRefresh(long delay) {
        Message msg = handler.obtainMessage(REFRESH);

        handler.removeMessages(REFRESH);

        if (visible) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Reads play state and position from the service and updates the play icon, the elapsed text
     * and the seek bar. It sets needsRefresh so the next frame is drawn and always returns
     * REFRESH_RATE. Without a player it shows the idle state instead.
     */
    final long refreshProgress() {
        long next = REFRESH_RATE;

        try {
            if (player == null) {
                showIdleState();
            } else {
                playing = player.isPlaying();

                if (!playing) {
                    setPlayPauseIcons(R.drawable.ic_mp_play_btn, R.drawable.ic_mp_play_btn_light);
                } else {
                    setPlayPauseIcons(R.drawable.ic_mp_pause_btn, R.drawable.ic_mp_pause_btn_light);
                }

                long position = player.getPosition();
                // The position is in milliseconds and is shown in whole seconds; for example,
                // 83500 becomes 83.
                elapsedText = MusicPlayHelper.makeTimeString(context, (int)position / 1000);

                // Re-reads the duration when it is not yet known or has been overtaken by the
                // position, for example a 0 duration right after a track change.
                if (duration <= 0 || position > duration) {
                    duration = player.getDuration();
                    position = player.getPosition();
                }

                if (duration > 0 && position <= duration) {
                    // Leaves the bar alone while the user drags it, so the poll does not pull the
                    // thumb away from the finger.
                    if (!seekBar.isDragging()) {
                        seekBar.setProgress(position, duration);
                    }

                    needsRefresh = true;
                }
            }
        } catch (RemoteException ex) {
            Log.d("MusicPlayBackPanel", "couldn't refreshnow: " + ex);
        }

        return next;
    }

    /**
     * Shows a stopped state without a service: play icon, zero progress and an elapsed time of
     * 0:00.
     */
    final void showIdleState() {
        playing = false;
        seekBar.setProgress(0, duration);
        elapsedText = "0:00";
        setPlayPauseIcons(R.drawable.ic_mp_play_btn, R.drawable.ic_mp_play_btn_light);
        needsRefresh = true;
    }

    /**
     * Returns true when the superclass has a running animation or when a refresh was pending; the
     * flag is cleared, so each refresh produces exactly one extra frame.
     */
    @Override
    protected boolean animate() {
        boolean requiresAnim = false;
        boolean hadRefresh = false;

        if (needsRefresh) {
            needsRefresh = false;
            hadRefresh = true;
        }

        if (super.animate() || hadRefresh) {
            requiresAnim = true;
        }

        return requiresAnim;
    }

    /**
     * The seek bar gets each event first. When it claims the event and the finger lifts, playback
     * jumps to the bar's progress; everything else goes to the superclass.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        boolean processed = false;

        if (seekBar.onTouch(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                seekTo(seekBar.getProgress());
                refreshProgress();
            }

            processed = true;
        } else {
            processed = super.onTouch(event);
        }

        return processed;
    }

    /**
     * Does nothing while no service is bound, as the bar can be dragged before it connects.
     */
    private void seekTo(long position) {
        if (player == null) {
            return;
        }
        try {
            player.seek(position);
            refreshProgress();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    public void setController(FavoriteFileView controller) {
        this.controller = controller;
    }

    public void setSourceInfo(FileInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * The id searched for by prepareAndPlay, findCurrentFileInLibrary and sendTrackEvents, so it
     * has to be set before prepareAndPlay.
     */
    public void setCurrentFileId(long id) {
        currentFileId = id;
    }

    /**
     * Attaches the panel to whatever the service is playing: it takes the audio id from the
     * service, finds that file in the library, reloads the texts without resetting progress and
     * queues a refresh.
     */
    public void restorePlayback() {
        try {
            if (player != null) {
                currentFileId = player.getAudioId();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        findCurrentFileInLibrary();
        refreshTrackInfo(false);
        scheduleRefresh(refreshProgress());
    }

    @Override
    public void handleEvent(Object... params) {
    }

    public void handleExit(Object... params) {
        MusicPlayHelper.exit();
    }

    /**
     * Closes the panel. A missing source is rebuilt from the service first, as a playlist by its
     * id or as an album by its name, then the thumbnail cache is handled and the fade-out starts.
     */
    @Override
    public void handleCommand(Object... params) {
        if (sourceInfo == null && player != null) {
            try {
                if (!player.isAlbumMode()) {
                    long id = player.getPlayListId();
                    sourceInfo = MediaControler.getInstance().getPlayListInfo(id);
                } else {
                    String album = player.getAlbumName();
                    sourceInfo = MediaControler.getInstance().getAudioByAlbum(album, true);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Runs at most once, since the flag is cleared right after the message is sent.
        if (thumbnailDirty) {
            ThumbnailManager.destory();
            MediaManagementAdmin.sMediaMessageManager.sendMessage(this,
                    2, 201, 121,
                    null, null);
            thumbnailDirty = false;
        }

        fadeOut();
    }

    /**
     * Scales by the long screen side over 1200 for a 320 side, or over 800 otherwise; for example,
     * 22 at a side of 480 gives 480/800·22 = 13.2, which rounds to 13.
     */
    private int scaleLarge(int original) {
        float scale;
        float coeff;

        if (screenWidth == 320) {
            scale = 1200.0f;
        } else {
            scale = 800.0f;
        }

        coeff = screenWidth / scale;

        return Math.round(original * coeff);
    }

    /**
     * Below an 800 long side, it scales by the side over 900 for 320 or over 850 otherwise; from
     * 800 up, it uses density scaling. For example, 234 at a side of 480 gives 234·480/850 ≈
     * 132.1, which rounds to 132.
     */
    private int scaleDp(int original) {
        int scaled;
        float scale;
        float coeff;

        if (screenWidth < 800) {
            if (screenWidth == 320) {
                scale = 900.0f;
            } else {
                scale = 850.0f;
            }

            coeff = screenWidth / scale;
            scaled = Math.round(original * coeff);
        } else {
            scaled = dimens.scaleDensity(original);
        }

        return scaled;
    }

    /**
     * Reacts only to the back key being released; every other key and every key-down returns
     * false.
     */
    @Override
    public synchronized boolean onKey(KeyEvent event) {
        if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    // Without pending thumbnail work, the children get the key first, and if none
                    // of them takes it the panel closes.
                    if (!thumbnailDirty) {
                        if (super.onKey(event)) {
                            return true;
                        } else {
                            handleCommand();
                            return true;
                        }
                    } else {
                        // The flag is cleared before handleCommand, so handleCommand skips its own
                        // thumbnail branch and only the message sent here goes out.
                        MediaManagementAdmin.sMediaMessageManager
                        .sendMessage(this, 20, 39009, -1, null, null);
                        thumbnailDirty = false;
                        handleCommand(null);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public AudioFile getCurrentFile() {
        return currentFile;
    }

    /**
     * Returns the pixel width of text in whole pixels, truncated. Null counts as an empty string,
     * and a missing paint is created with the same settings as in initPaints.
     */
    private int measureTextWidth(int key, String text) {
        int width = 0;

        if (text == null) text = "";

        if (key == KEY_ID_TITLE) {
            if (titlePaint == null) {
                titlePaint = new Paint();
                titlePaint.setTextSize(dimens.scaleDensity(24));
                titlePaint.setColor(0xffffffff);
                titlePaint.setAntiAlias(true);
            }

            width = (int)titlePaint.measureText(text);
        } else if (key == KEY_ID_TIME) {
            if (subtitlePaint == null) {
                subtitlePaint = new Paint();
                subtitlePaint.setTextSize(dimens.scaleDensity(16));
                subtitlePaint.setColor(0xffffffff);
                subtitlePaint.setAntiAlias(true);
            }

            width = (int)subtitlePaint.measureText(text);
        }

        return width;
    }

    /**
     * Fades from alpha 0 to 255.
     */
    public void fadeIn() {
        animateAlpha(ANIM_FADE_IN, 0xff, ANIM_DURATION, false);
    }

    private void fadeOut() {
        animateAlpha(0xff, 0, ANIM_DURATION, true);
    }

    /**
     * Stores the alpha motion in motion and hands it to the animation dispatcher with a listener
     * that receives the disappear flag. The cover bitmap is rebuilt every time.
     */
    public void animateAlpha(int startAlpha, int endAlpha, int duration, boolean disappear) {
        motion = new XALinear(1, XALinear.XALINEAR_ECSPEED, startAlpha,
                    0, endAlpha, 0, duration, 1f, 1f);
        AnimationListener listener = new AnimationListener(this, disappear);
        AnimateItem item = new AnimateItem(0, this, motion, listener);
        AnimationDispatcher.getInstance(activity).startAnimation(item, null);

        // Recomposing here lets drawCurrentFrame draw the cover as one bitmap during the fade.
        renderCover();
    }

    /**
     * Dispatches a callback for each list entry whose dbId equals currentFileId, once per match; a
     * null or empty list sends nothing.
     */
    final void sendTrackEvents(ArrayList list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        int count = list.size();

        for (int i = 0; i < count; i++) {
            AudioFile file = (AudioFile)list.get(i);

            if (currentFileId == file.dbId) {
                CallbackRegistry.getInstance().dispatch(64L, 158, file);
            }
        }
    }

    // Composes the cover background, record and default cover into one bitmap
    public void renderCover() {
        // Rebuilds coverBitmap from the current rectangles, so it gives the intended result only
        // after a layout has set them.
        try {
            // The width covers the art plus the part of the record sticking out past the art's
            // right edge; for example, an art right of 357 and a record right of 400 with an art
            // size of 234 give 400 - 357 + 234 = 277.
            int width = recordRect.right - artRect.right + artSize;
            int height = artSize;
            int offsetY = coverTop - artTop;
            coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(coverBitmap);
            BitmapDrawer.drawDrawable(c, coverBackground, 1, 0,
                    0, artSize, artSize, null);
            // The record is right-aligned in the bitmap, and the cover and mask below use the
            // vertical offset for x as well, which assumes the cover is inset equally from the
            // art's left and top edges.
            BitmapDrawer.drawDrawable(c, recordDrawable, 1,
                    width - coverSize, offsetY, width, offsetY + coverSize, null);
            BitmapDrawer.drawDrawable(c, defaultCover, 1, offsetY,
                    offsetY, offsetY + coverSize, offsetY + coverSize, null);
            BitmapDrawer.drawDrawable(c, maskDrawable, 1, offsetY,
                    offsetY, offsetY + coverSize, offsetY + coverSize, null);
        } catch (OutOfMemoryError e) {
            coverBitmap = null;
        } catch (StackOverflowError e) {
            coverBitmap = null;
        }
    }

    /**
     * Applies alpha to every child that implements AlphaAdjustable, and to subtitlePaint and
     * coverPaint, which draw the time text and the icons. Each call overwrites the alpha values
     * set before.
     */
    final void setPanelAlpha(int alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            XComponent child = getChildAt(i);
            if (child instanceof AlphaAdjustable) {
                AlphaAdjustable component = (AlphaAdjustable)child;
                component.applyAlpha(alpha);
            }
        }

        if (subtitlePaint != null) {
            subtitlePaint.setAlpha(alpha);
        }

        if (coverPaint != null) {
            coverPaint.setAlpha(alpha);
        }
    }

    /**
     * Marks the panel hidden, so scheduleRefresh queues nothing further.
     */
    @Override
    protected synchronized void onHide() {
        super.onHide();
        visible = false;

        // While paused, the pending refresh is also removed and the file loses its playing mark;
        // while playing, a refresh that is already queued still runs once.
        if (!playing) {
            if (currentFile != null) {
                currentFile.mIsPlaying = false;
            }

            handler.removeMessages(REFRESH);
        }
    }

    /**
     * Resumes polling at once, because refreshes stopped while the panel was hidden.
     */
    @Override
    protected void onShow() {
        super.onShow();
        visible = true;
        scheduleRefresh(refreshProgress());
    }

    /**
     * Clears playback state, unregisters the receiver from the same mContext it was registered on
     * and unbinds the service. Once dimens is null, layout and the title measurement paths can no
     * longer run until refreshSizes fetches it again.
     */
    public void release() {
        dimens = null;
        player = null;
        controller = null;
        playing = false;
        visible = false;
        needsRefresh = false;
        currentFile = null;
        sourceInfo = null;

        // The receiver is dropped after unregistering, so a later startPlayback registers a new
        // one.
        if (playChangeReceiver != null) {
            mContext.unregisterReceiver(playChangeReceiver);
            playChangeReceiver = null;
        }

        MusicPlayHelper.unbindFromService(mediaManager.getContext());
    }

    public void deleteFinished(String deleteAid, boolean result) {
    }

    public void deleteFinished(ArrayList fileList, ArrayList indexList) {
    }

    public void filesAdded(ArrayList files, int count) {
    }

    public void filesRemoved(ArrayList files, int count) {
    }

    public void setRefreshing(boolean refreshing) {
    }

    /**
     * Re-attaches to the service's current track after a library change. If there was no current
     * file beforehand, the texts are filled from the newly found file.
     */
    public void notifyDataChanged() {
        // Captured before restorePlayback, because that call can assign currentFile.
        boolean fileRemoved = (currentFile == null);
        restorePlayback();

        if (fileRemoved) {
            loadTrackInfo();
        }

        scheduleRefresh(refreshProgress());
    }
}
