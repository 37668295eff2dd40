/*
 * Music playing bar: a panel that shows the last played track's title and album cover beside
 * previous, play/pause and next buttons, and controls the playback service obtained from
 * MusicPlayHelper. It listens to a not-exported media_play_changed broadcast and to channel 74 of
 * CallbackRegistry. On that channel, action 77 sets the playing flag that gates all drawing, and
 * action 78 reloads the cover. layout picks portrait or landscape dimensions and positions, and
 * loadAlbumCover sets the title at once but loads the bitmap on a background thread. Redraws go
 * through a flag that animate() consumes, and register() and release() take and drop the receiver
 * and the channel as a pair.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.graphics.BitmapDrawer;
import com.go.media.util.display.DisplayUtil;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.MediaFileUtil;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.callbacks.EventListener;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceInterface;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.appicon.DrawableButton;

import java.util.List;

public class MusicPlayingBar extends XPanel implements ComponentClickListener,
		EventListener {
	private AlignedTextComponent titleView;
	private DrawableButton nextButton;
	private DrawableButton prevButton;
	private DrawableButton playButton;
	private int buttonWidth = 40, buttonHeight = 30; // 按钮的宽高
	private int topLineHeight; // 顶部线高
	private int buttonSpacing; // 音乐播放按钮的间距
	private int infoWidth = 150, infoHeight = 20; // 音乐名称的宽高
	private BroadcastReceiver playbackReceiver = null;
	/**
	 * -1 means no last played track; read from MediaControler in register().
	 */
	long lastPlayedId = -1;
	AudioFile lastAudio = null;

	private NinePatchDrawable folderBackground = null;

	private int coverWidth = 75, coverHeight = 70; // 专辑封面宽高
	private Rect coverRect = null;

	private Bitmap defaultIcon = null;
	/**
	 * Cover bitmap for the current track; when it is null, drawing falls back to defaultIcon.
	 */
	Bitmap albumBitmap = null;
	private Rect coverDrawRect = null;

	private int paddingLeft = 10, paddingTop = 2, paddingRight = 2,
			paddingBottom = 2;
	private int paddingMiddle = 10;
	private Paint paint = null;
	/**
	 * Set by invalidate() and cleared by the next animate() pass, which then reports a change.
	 */
	private boolean needsRedraw = false;
	/**
	 * Records a press that began inside the bar, so that only a matching ACTION_UP opens the
	 * player.
	 */
	private boolean pressed = false;
	private Drawable topLine = null;
	/**
	 * Set just before binding through serviceConnection: true from the play button, false from a
	 * tap on the bar.
	 */
	boolean pendingPlay = false;

	/**
	 * Gates drawCurrentFrame: while it is false, nothing is drawn and the super call is skipped
	 * too.
	 */
	private boolean playing = false;
	private DisplayHelper helper = null;
	Context context = null;

	private ServiceConnection serviceConnection = new PlaylistServiceConnection(this); // 音乐播放器服务连接

	public MusicPlayingBar(Activity activity, int id, int x, int y,
			int width, int height) {
		super(id, x, y, width, height);
		titleView = new AlignedTextComponent(id, 0, 0, 0, 0, activity);
		// The buttons start with the panel's own bounds; initComponents and layout resize and
		// place them.
		prevButton = new DrawableButton(activity, id, x, y, width, height);
		nextButton = new DrawableButton(activity, id, x, y, width, height);
		playButton = new DrawableButton(activity, id, x, y, width, height);
		paint = new Paint();
		paint.setFilterBitmap(true);
		coverRect = new Rect();
		coverDrawRect = new Rect();

		// helper and context must be set before initComponents, which reads resources and scales
		// densities; register() runs last, after every component exists.
		helper = DisplayHelper.getCurrent();
		context = MediaManagementAdmin.sMediaManager.getContext();

		initComponents();
		initHandler();
		register();
	}

	private void initComponents() {
		titleView.setSize(infoWidth, infoHeight);
		addComponent(titleView);

		Resources resources = context.getResources();
		Drawable prevNormal = resources
				.getDrawable(R.drawable.music_playing_bar_prev_btn);
		Drawable prevPressed = resources
				.getDrawable(R.drawable.music_playing_bar_prev_btn_light);
		prevButton.setNormalDrawable(prevNormal);
		prevButton.setPressedDrawable(prevPressed);
		prevButton.setSize(buttonWidth, buttonHeight);
		prevButton.setClickListener(this);
		addComponent(prevButton);

		nextButton.setClickListener(this);
		playButton.setSize(buttonWidth, buttonHeight);
		addComponent(playButton);

		Drawable nextNormal = resources
				.getDrawable(R.drawable.music_playing_bar_next_btn);
		Drawable nextPressed = resources
				.getDrawable(R.drawable.music_playing_bar_next_btn_light);
		nextButton.setNormalDrawable(nextNormal);
		nextButton.setPressedDrawable(nextPressed);
		nextButton.setSize(buttonWidth, buttonHeight);

		playButton.setClickListener(this);
		addComponent(nextButton);

		// The top line is 2 density-scaled units high, and both dimension loaders add it to
		// paddingTop.
		topLineHeight = helper.scaleDensity(2.0f);
		updateButtons();
	}

	private void updateButtons() {
		// The background and default icon are loaded once and reused on later calls.
		if (folderBackground == null) {
			folderBackground = (NinePatchDrawable) context.getResources()
					.getDrawable(
							R.drawable.appfunc_mediamanagement_muisc_folder_bg);
		}

		if (defaultIcon == null) {
			Resources resources = context.getResources();
			BitmapDrawable defaultDrawable = (BitmapDrawable) resources
					.getDrawable(R.drawable.appfunc_mediamanagement_music_default_icon);
			if (defaultDrawable != null) {
				defaultIcon = defaultDrawable.getBitmap();
			}
		}

		String serviceName = "com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackService";
		Drawable normalDrawable;
		Drawable pressedDrawable;
		Resources resources = context.getResources();
		// If the playback service class is among the running services, the button shows pause and
		// the service is bound with no connection callback; otherwise it shows play.
		boolean running = isServiceRunning(mContext, serviceName);
		if (!running) {
			normalDrawable = resources
					.getDrawable(R.drawable.music_playing_bar_play_btn);
			pressedDrawable = resources
					.getDrawable(R.drawable.music_playing_bar_play_btn_light);

		} else {
			normalDrawable = resources
					.getDrawable(R.drawable.music_playing_bar_pause_btn);
			pressedDrawable = resources
					.getDrawable(R.drawable.music_playing_bar_pause_btn_light);
			MusicPlayHelper.bindService(context, null);
		}

		playButton.setNormalDrawable(normalDrawable);
		playButton.setPressedDrawable(pressedDrawable);
	}

	Handler handler = null;

	private void initHandler() {
		// The handler uses the main looper, so its messages are handled on the UI thread whichever
		// thread posts them.
		handler = new RefreshHandler(this, Looper.getMainLooper());
	}

	@Override
	public void layout(int x, int y, int width, int height) {
		super.layout(x, y, width, height);

		// Dimensions are reloaded on every layout, so after an orientation change the matching set
		// is in place before positions are computed.
		if (helper.isPortrait()) {
			loadVerticalDimens();
			layoutVertical();
		} else {
			loadHorizontalDimens();
			layoutHorizontal();
		}
	}

	private void loadVerticalDimens() {
		buttonWidth = helper
				.getPixelSize(R.dimen.music_playing_bar_button_width);
		buttonHeight = helper
				.getPixelSize(R.dimen.music_playing_bar_button_height);
		coverWidth = helper
				.getPixelSize(R.dimen.music_playing_bar_album_cover_bg_w_v);
		coverHeight = helper
				.getPixelSize(R.dimen.music_playing_bar_album_cover_bg_h_v);
		paddingLeft = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_left_v);
		paddingTop = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_top_v)
				+ topLineHeight;
		paddingRight = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_right_v);
		paddingBottom = helper.getPixelSize(R.dimen.music_playing_bar_padding_bottom);
		paddingMiddle = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_middle_v);

		// In portrait the info column is the width left beside the cover, and the three buttons
		// share it below the title, with spacing set to half the width they leave. E.g. mWidth
		// 480, paddings 10, 2 and 10 and a cover of 75 give infoWidth 383; buttons of 40 leave
		// 263, so buttonSpacing is 131 after integer division.
		infoWidth = mWidth - paddingLeft - coverWidth - paddingRight
				- paddingMiddle;
		infoHeight = helper
				.getPixelSize(R.dimen.music_playing_bar_music_name_height_v);
		int drawWidth = infoWidth - buttonWidth * 3;
		buttonSpacing = drawWidth / 2;
	}

	private void loadHorizontalDimens() {
		buttonWidth = helper.getPixelSize(R.dimen.music_playing_bar_button_width);
		buttonHeight = helper.getPixelSize(R.dimen.music_playing_bar_button_height);
		coverWidth = helper
				.getPixelSize(R.dimen.music_playing_bar_album_cover_bg_w_h);
		coverHeight = helper
				.getPixelSize(R.dimen.music_playing_bar_album_cover_bg_h_h);
		paddingLeft = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_left_h);
		paddingTop = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_top_h)
				+ topLineHeight;
		paddingRight = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_right_h);
		buttonSpacing = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_button_h);
		paddingMiddle = helper
				.getPixelSize(R.dimen.music_playing_bar_padding_middle_h);

		// In landscape the title and buttons share one row, so the title gets what is left after
		// the cover, two middle gaps, three buttons and two spacings.
		infoWidth = mWidth - paddingLeft - coverWidth - paddingRight
				- paddingMiddle * 2 - buttonWidth * 3 - buttonSpacing * 2;
		// paddingTop already includes topLineHeight, so e.g. mHeight 60 with paddingTop 4 + 2
		// gives 60 - 12 - 2 = 46.
		infoHeight = mHeight - paddingTop * 2 - topLineHeight;
	}

	private void layoutVertical() {
		Resources resources = context.getResources();
		// The top line drawable is fetched again on each layout and spans the full width at the
		// top.
		topLine = resources
				.getDrawable(R.drawable.music_playing_bar_top_line_v);
		if (topLine != null) {
			topLine.setBounds(0, 0, mWidth, topLineHeight);
		}
		int left = paddingLeft;
		int top = topLineHeight;
		int right = left + coverWidth;
		int bottom = top + coverHeight;
		// The cover box starts just below the top line. Its inner draw rect is inset by the
		// nine-patch background's padding, or not inset at all when there is no background.
		coverRect.set(left, top, right, bottom);
		Rect padding = new Rect();
		if (folderBackground != null) {
			folderBackground.getPaint().setAntiAlias(true);
			folderBackground.setBounds(coverRect);
			folderBackground.getPadding(padding);
		}

		left = coverRect.left + padding.left;
		top = coverRect.top + padding.top;
		right = left + coverWidth - padding.left - padding.right;
		bottom = top + coverHeight - padding.top - padding.bottom;

		coverDrawRect.set(left, top, right, bottom);

		titleView.setAlignment(3);
		titleView.setTextSize((float) (int) (MediaManagementAdmin.sMediaUIManager
				.getFontSize() * DisplayUtil.density));

		left = coverRect.right + paddingMiddle;
		top = paddingTop;
		right = left + infoWidth;
		bottom = top + infoHeight;

		titleView.layout(left, top, right, bottom);

		// The buttons sit in a row along the bottom edge under the title, starting at the title's
		// left edge and separated by buttonSpacing.
		left = coverRect.right + paddingMiddle;
		int panelBottom = mHeight;
		top = panelBottom - paddingBottom - buttonHeight;
		right = left + buttonWidth;
		bottom = top + buttonHeight;

		prevButton.layout(left, top, right, bottom);

		left = right + buttonSpacing;
		right = left + buttonWidth;

		playButton.layout(left, top, right, bottom);

		left = right + buttonSpacing;

		right = left + buttonWidth;
		nextButton.layout(left, top, right, bottom);
	}

	private void layoutHorizontal() {
		Resources resources = context.getResources();
		topLine = resources
				.getDrawable(R.drawable.music_playing_bar_top_line_h);
		if (topLine != null) {
			topLine.setBounds(0, 0, mWidth, topLineHeight);
		}
		int left = paddingLeft;
		int top = topLineHeight;
		int right = left + coverWidth;
		int bottom = top + coverHeight;
		coverRect.set(left, top, right, bottom);
		Rect padding = new Rect();
		if (folderBackground != null) {
			folderBackground.getPaint().setAntiAlias(true);
			folderBackground.setBounds(coverRect);
			folderBackground.getPadding(padding);
		}

		left = coverRect.left + padding.left;
		top = coverRect.top + padding.top;
		right = left + coverWidth - padding.left - padding.right;
		bottom = top + coverHeight - padding.top - padding.bottom;

		coverDrawRect.set(left, top, right, bottom);

		titleView.setAlignment(5);
		titleView.setTextSize((float) (int) (MediaManagementAdmin.sMediaUIManager
				.getFontSize() * DisplayUtil.density));

		left = coverRect.right + paddingMiddle;
		top = paddingTop;
		right = left + infoWidth;
		bottom = top + infoHeight;

		titleView.layout(left, top, right, bottom);

		// Unlike portrait, the buttons follow the title on the same row, one paddingMiddle to its
		// right, and share its top.
		left = right + paddingMiddle;
		top = paddingTop;
		right = left + buttonWidth;
		bottom = top + buttonHeight;

		prevButton.layout(left, top, right, bottom);

		left = right + buttonSpacing;
		right = left + buttonWidth;

		playButton.layout(left, top, right, bottom);

		left = right + buttonSpacing;

		right = left + buttonWidth;
		nextButton.layout(left, top, right, bottom);
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		if (playing) {
			super.drawCurrentFrame(canvas);

			if (topLine != null) {
				topLine.draw(canvas);
			}

			if (folderBackground != null) {
				folderBackground.draw(canvas);
			}

			// The cover is clipped to coverRect so the bitmap stays inside the cover box; the
			// album bitmap is drawn in preference to the default icon.
			canvas.save();
			canvas.clipRect(coverRect);
			if (albumBitmap != null) {
				BitmapDrawer.drawBitmap(canvas, albumBitmap, coverDrawRect.left,
						coverDrawRect.top, coverDrawRect.right,
						coverDrawRect.bottom, paint);
			} else if (defaultIcon != null) {
				BitmapDrawer.drawBitmap(canvas, defaultIcon, coverDrawRect.left,
						coverDrawRect.top, coverDrawRect.right,
						coverDrawRect.bottom, paint);
			}
			canvas.restore();
		}

	}

	@Override
	public void onClick(XComponent component) {
		MusicPlaybackServiceInterface musicPlayer = MusicPlayHelper.getService();
		boolean playStatus;
		// Remote errors from any button are printed and swallowed, so a failed call only ends that
		// click.
		try {
			if (component == prevButton) {
				if (musicPlayer != null) {
					musicPlayer.previous();
				}
			} else if (component == playButton) {
				if (musicPlayer != null) {
					playStatus = musicPlayer.isPlaying();
					if (playStatus) {
						musicPlayer.pause();
						// false repaints only the play button, whose icon is chosen by asking the
						// service again whether it is playing.
						updatePlayButton(false);
					} else {
						musicPlayer.play();
						updatePlayButton(false);
					}
				} else {
					// With no bound service, the play button acts only when a last track is known:
					// it sets pendingPlay and binds through serviceConnection.
					if (lastAudio != null) {
						pendingPlay = true;
						MusicPlayHelper.bindService(context, serviceConnection);
					}
				}

			} else if (component == nextButton) {
				if (musicPlayer != null) {
					musicPlayer.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerPlaybackReceiver() {
		playbackReceiver = new PlayingBarReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("media_play_changed");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
		mContext.registerReceiver(playbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Reads the last played track and takes the receiver and channel 74, at construction and
	 * again after release().
	 */
	final void register() {
		// A non-null receiver means registration already happened, so repeated calls do nothing.
		if (playbackReceiver == null) {
			lastPlayedId = MediaControler.getInstance().getLastPlayedAudioId();
			registerPlaybackReceiver();
			CallbackRegistry.getInstance().register(74L, this);
		}
	}

	/**
	 * Drops the receiver and channel 74 when the media panel is cleaned up, and hides the bar as
	 * action 77 with false would, since that action no longer reaches it then.
	 */
	final void release() {
		// Only a registered bar unregisters, so a second release() call does nothing.
		if (playbackReceiver != null) {
			mContext.unregisterReceiver(playbackReceiver);
			playbackReceiver = null;
			CallbackRegistry.getInstance().unregister(74L, this);
			playing = false;
		}
	}

	final void loadAlbumCover() {
		// Three cases end in showNoData: no last played id, no SD card, or an id that
		// MediaControler no longer resolves.
		if (lastPlayedId != -1) {
			if (!MediaFileUtil.isSDCardAvaiable()) {
				showNoData();
			} else {
				MediaControler controler = MediaControler.getInstance();
				lastAudio = (AudioFile) controler.getAudioInfoById(lastPlayedId);
				if (lastAudio != null) {
					titleView.setText(lastAudio.alias);
					titleView.requestLayout();
					long songId = lastAudio.thumbnailId;
					long albumId = lastAudio.albumId;
					// The title is set at once, while the cover bitmap is loaded on a new thread
					// from the track's thumbnail and album ids.
					new Thread(new LoadAndInvalidateTask(this, songId, albumId)).start();
				} else {
					showNoData();
				}
			}
		} else {
			showNoData();
		}

		// invalidate only sets needsRedraw; the frame is repainted on the next animate pass.
		invalidate();
	}

	private void showNoData() {
		titleView.setText(context.getResources().getString(
				R.string.music_playing_bar_no_data));
		titleView.requestLayout();
		// Clearing albumBitmap makes drawCurrentFrame fall back to defaultIcon.
		albumBitmap = null;
	}

	@Override
	public void onEvent(int action, Object data) {
		if (action == 77) {
			// For action 77, data must be a non-null Boolean, or the unboxing throws. Only a
			// change of value acts: a switch to true reloads the cover, and a switch to false just
			// stops drawing.
			boolean playing = (Boolean) data;
			if (this.playing != playing) {
				this.playing = playing;
				if (this.playing) {
					loadAlbumCover();
					invalidate();
				}
			}
		} else if (action == 78) {
			// Action 78 reloads the cover only while the bar is drawing; the next switch to true
			// through action 77 reloads it anyway.
			if (this.playing) {
				loadAlbumCover();
				invalidate();
			}
		}
	}

	@Override
	protected boolean animate() {
		boolean changed = false;
		if (needsRedraw) {
			needsRedraw = false;
			changed = true;
		}

		// super.animate() runs on every pass, and a pending redraw is consumed once and reported
		// as a change alongside its result.
		return super.animate() || changed;
	}

	@Override
	public void invalidate() {
		needsRedraw = true;
	}

	final void updatePlayButton(boolean redraw) {
		// Play icons are the default; pause icons are used only when the service reports that it
		// is playing, and a remote error leaves the play icons.
		int normalResId = R.drawable.music_playing_bar_play_btn;
		int pressedResId = R.drawable.music_playing_bar_play_btn_light;
		MusicPlaybackServiceInterface musicPlayer = MusicPlayHelper.getService();
		if (musicPlayer != null) {
			try {
				if (musicPlayer.isPlaying()) {
					normalResId = R.drawable.music_playing_bar_pause_btn;
					pressedResId = R.drawable.music_playing_bar_pause_btn_light;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Resources resources = context.getResources();
		Drawable normalDrawable = resources.getDrawable(normalResId);
		Drawable pressedDrawable = resources.getDrawable(pressedResId);
		playButton.setNormalDrawable(normalDrawable);
		playButton.setPressedDrawable(pressedDrawable);
		if (redraw) {
			invalidate();
		} else {
			playButton.invalidate();
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean result = true;
		int action = event.getAction();
		int pointerId = 0;
		int screenX = (int) event.getX(pointerId);
		int screenY = (int) event.getY(pointerId);
		// Event coordinates become panel-relative by subtracting the absolute position, then are
		// shifted by mX and mY into the coordinates passed to contains(). E.g. an absolute x of
		// 100, mX 20 and a touch at 130 give 50.
		int localX = screenX - getAbsX();
		int localY = screenY - getAbsY();
		int threshold = 0;
		int originX = mX - threshold;
		int originY = mY - threshold;
		localX = localX + originX;
		localY = localY + originY;
		// Child buttons get the event first; the bar handles it only when none of them consumed
		// it, and a touch outside the bar returns false.
		if (!super.onTouch(event)) {
			boolean contains = contains(localX, localY);
			if (contains) {
				if (action == MotionEvent.ACTION_DOWN) {
					pressed = true;
				} else if (action == MotionEvent.ACTION_CANCEL) {
					pressed = false;
				} else if (action == MotionEvent.ACTION_UP) {
					if (pressed) {
						pressed = false;
						// A tap with a bound service opens the full music player; without one, a
						// known last track starts a bind with pendingPlay false.
						if (MusicPlayHelper.getService() != null) {
							MediaManagementAdmin.sMediaManager
									.openMusicPlayer(new Object[] {
											"destination_to_gomusic_action", null, null });
						} else if (lastAudio != null) {
							pendingPlay = false;
							MusicPlayHelper.bindService(context, serviceConnection);
						}
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 检测service是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are searched, by exact class name; an empty list
		// returns false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
}
