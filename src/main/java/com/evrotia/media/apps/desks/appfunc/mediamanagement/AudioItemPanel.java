/*
 * Draws one row of the audio list: an index, a name and a duration, a divider and icon strip, and
 * a marker on the right that is either the selection check or the now-playing sign. Touches follow
 * the press state, and a release inside the row either toggles selection in edit mode, telling the
 * parent panel, or opens the file through OpenMediaListener. A linear motion can move the row,
 * with a camera-built matrix adding a depth offset while it runs, and setAlpha fades everything
 * drawn.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.TimeFormatter;
import com.go.media.util.graphics.BitmapDrawer;
import com.go.util.file.media.AudioFile;
import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XALinear;
import com.evrotia.core.mars.XMotion;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.desks.appfunc.animation.AnimateItem;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

/**
 * Expects setAudioFile to have run before the first draw or touch, since audioFile is read there
 * without a null check.
 */
public class AudioItemPanel extends XPanel implements Selectable {
	
	AudioFile	audioFile		= null;
	private boolean touchCancelled = false;
	/**
	 * 0 while a press is held, so the pressed background is drawn; 1 otherwise.
	 */
	private int focusState = 1;
	
	private AlignedTextComponent idLabel = null;
	private AlignedTextComponent nameLabel = null;
	private AlignedTextComponent durationLabel = null;
	private Drawable listDrawable = null;
	private Drawable iconDrawable = null;
	private BitmapDrawable playingDrawable = null;
	private Rect playingBounds = new Rect();
	private BitmapDrawable unselectedDrawable = null;
	
	private BitmapDrawable selectedDrawable = null;
	private Rect checkBounds = new Rect();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnComponentClickListener clickListener = null;
	private Activity activity = null;
	private DisplayHelper appFuncHelper = null;
	private int itemHeight = 80;
    /**
     * Row position handed to the player when the row is opened.
     */
    int index;
    private int alpha = 0xFF;
    private Drawable backgroundDrawable = null;
   /**
    * Built from the camera in animate and applied to the canvas on each frame; it is the identity
    * when no motion is running.
    */
   private Matrix matrix = null; 
   private XMotion animation = null;
   private Camera camera = null;
	
	public AudioItemPanel(Activity activity, int id, int x, int y, int width, int height) {
		super(id, x, y, width, height);
		this.activity = activity;
		appFuncHelper = DisplayHelper.getCurrent();
		loadResources();
		createLabels();
		clickListener = new OpenMediaListener(this);
		matrix = new Matrix();
	}

	private void createLabels() {
		idLabel = new AlignedTextComponent(1,
				0, 0, 0, 0, activity);
		idLabel.setTextSize(appFuncHelper.scaleDensity(36));
		nameLabel = new AlignedTextComponent(1,
				0, 0, 0, 0, activity);
		nameLabel.setTextSize(appFuncHelper.scaleDensity(24));
		nameLabel.setEllipsize(true);
		durationLabel = new AlignedTextComponent(1,
				0, 0, 0, 0, activity);
		durationLabel.setTextSize(appFuncHelper.scaleDensity(24));
		durationLabel.setEllipsize(true);
		addComponent(idLabel);
		addComponent(nameLabel);
		addComponent(durationLabel);
	}

	private void loadResources() {
		itemHeight = appFuncHelper.scaleDensity(80);
		listDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
				.getDrawable(R.drawable.appfunc_mediamanagement_music_listview_deliver);
		iconDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
				.getDrawable(R.drawable.appfunc_mediamanagement_music_icon_v_deliver);
		playingDrawable = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager.getContext().getResources()
				.getDrawable(R.drawable.appfunc_mediamanagement_playing);
		selectedDrawable = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager.getContext().getResources()
				.getDrawable(R.drawable.appfunc_mediamanagement_selected);
		unselectedDrawable = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager.getContext().getResources()
				.getDrawable(R.drawable.appfunc_mediamanagement_no_selected);
		mPaddingLeft = appFuncHelper.scaleDensity(18);
		backgroundDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources().getDrawable(
				R.drawable.appfunc_mediamanagement_list_icon_bg);

	}

	/**
	 * Drawing order is background, labels, icon strip, divider, then marker, so the strip and
	 * divider lie over the labels. save and restore keep the concatenated matrix from reaching
	 * later drawing.
	 */
	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		if((focusState == 0 || isFocused()) && this.backgroundDrawable != null) {
			this.backgroundDrawable.draw(canvas);
		}
		super.drawAllChildComponents(canvas);
		if (this.iconDrawable != null) {
			this.iconDrawable.setAlpha(this.alpha);
			this.iconDrawable.draw(canvas);
		}
		if (this.listDrawable != null) {
			this.listDrawable.setAlpha(this.alpha);
			this.listDrawable.draw(canvas);
		}
		paint.setAlpha(this.alpha);
		// The right-hand square shows the check state in edit mode, otherwise the playing sign
		// only while this file plays.
		if (audioFile.mIsEditMode) {
			if (audioFile.mSelected) {
				if (selectedDrawable != null) {
					BitmapDrawer.drawBitmap(canvas,
							selectedDrawable.getBitmap(), checkBounds.left,
							checkBounds.top, checkBounds.right, checkBounds.bottom,
							paint);
				}
			} else {
				if (this.unselectedDrawable != null) {
					BitmapDrawer.drawBitmap(canvas,
							unselectedDrawable.getBitmap(), checkBounds.left,
							checkBounds.top, checkBounds.right, checkBounds.bottom,
							paint);
				}

			}
		} else {
			if (audioFile.mIsPlaying && this.playingDrawable != null) {
				BitmapDrawer.drawBitmap(canvas, playingDrawable.getBitmap(),
						playingBounds.left, playingBounds.top, playingBounds.right,
						playingBounds.bottom, paint);

			}
		}
		canvas.restore();
	}

	/**
	 * Ignores null and the same instance, so changed fields on an already-set file do not refresh
	 * the labels.
	 */
	public void setAudioFile(AudioFile audioFile) {
		if (audioFile == null || audioFile == this.audioFile) {
			return;
		}
		this.audioFile = audioFile;
		// Shows mId plus one, so an id of 0 is shown as 1.
		idLabel.setText(String.valueOf(mId + 1L));
		nameLabel
		.setText(this.audioFile.displayName == null	? this.audioFile.fileName :	this.audioFile.displayName);
		durationLabel.setText(String.valueOf(TimeFormatter.formatDuration(this.audioFile.duration)));
	}
    public void setIndex(int position) {
        this.index = position;
    }

	/**
	 * With a width of 480 and itemHeight and height both 80, the marker square is 400 to 480, the
	 * id label fills 0 to 80, and name and duration share 80 plus padding to 400 as top and bottom
	 * halves. The divider and icon strip are each listOffset thick, along the bottom and at the
	 * right edge of the id square.
	 */
	@Override
	public void layout(int left, int top, int right, int bottom) {
		setPosition(left, top, right, bottom);
		int listOffset = appFuncHelper.scaleDensity(2);
		playingBounds.set(mWidth - itemHeight, 0, mWidth, mHeight);
		if (this.playingDrawable != null) {
			this.playingDrawable.setBounds(playingBounds);
		}
		if (listDrawable != null) {
			listDrawable.setBounds(0, mHeight - listOffset, mWidth, mHeight);
		}
		if (iconDrawable != null) {
			iconDrawable.setBounds(itemHeight - listOffset, 0, itemHeight, mHeight);
		}
		idLabel.setAlignment(2);
		idLabel.layout(0, 0, itemHeight, mHeight);
		nameLabel.setAlignment(5);
		nameLabel.layout(itemHeight + mPaddingLeft, 0, playingBounds.left, mHeight / 2);
		durationLabel.setAlignment(5);
		durationLabel.layout(itemHeight + mPaddingLeft,  mHeight / 2,
				playingBounds.left, mHeight );
		checkBounds.set(mWidth - itemHeight, 0, mWidth, mHeight);
		if (this.unselectedDrawable != null) {
			this.unselectedDrawable.setBounds(checkBounds);
		}
		if (this.selectedDrawable != null) {
			this.selectedDrawable.setBounds(checkBounds);
		}
		if(this.backgroundDrawable != null) {
			this.backgroundDrawable.setBounds(0, 0, mWidth, mHeight);
		}

	}

	public AudioFile getAudioFile() {
		return audioFile;
	}

	/**
	 * DOWN starts a fresh gesture; CANCEL marks it cancelled and clears the press so the following
	 * UP does nothing.
	 */
	@Override
	public boolean onTouch(MotionEvent event) {
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			this.touchCancelled = false;
		}
		if(action == MotionEvent.ACTION_CANCEL) {
			this.touchCancelled = true;
			this.resetFocus();
		}
		return handlePress(event);
	}
	
	private boolean handlePress(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				this.focusState = 0;
				break;
			case MotionEvent.ACTION_UP :
				int x = (int)event.getX();
				int y = (int)event.getY();
				// The flag is set before acting so a second UP without a new DOWN cannot act
				// twice.
				if(!this.touchCancelled) {
					this.touchCancelled = true;
					// Bounds are exclusive, so a release exactly on an edge is ignored.
					if(x > 0 && x < this.mWidth && y > 0 && y < this.mHeight) {
						if (audioFile.mIsEditMode) {
							audioFile.mSelected = !audioFile.mSelected;
							((SelectionChangeListener)mAttchPanel).onSelectionChanged(audioFile.mSelected, this);
						} else {
							if (clickListener != null) {
								clickListener.onComponentClick(this);
							}
						}
					}
				}
				this.resetFocus();
				break;
			default:
				break;
		}
		// Every event is consumed, whatever its action.
		return true;
	}
	
	private void resetFocus() {
		this.focusState = 1;
	}

	/**
	 * Changes only the file's flag and does not notify the parent, unlike a tap in edit mode.
	 */
	@Override
	public void setItemSelected(boolean selected) {
		if (audioFile != null) {
			audioFile.mSelected = selected;
		}
	}
	
    /**
     * With pending true the item is returned unstarted for the caller to start. The two speed
     * arguments are 2.1 times distance over duration, cut to int, so a 100 pixel move in 300 gives
     * 0.
     */
    public AnimateItem startAnimation(int duration, int startX, int startY, int endX, int endY, IAnimateListener listener, boolean pending) {
        // Created lazily because animate needs it for every motion.
        if (camera == null) {
            camera = new Camera();
        }
        animation = new XALinear(2, XALinear.XALINEAR_EBACCEL, startX, startY, endX, endY, duration, (int) (2.1 * (endX - startX) / duration), (int) (2.1 * (endY - startY) / duration));
        AnimateItem item = new AnimateItem(0,this, animation, listener);
        if (!pending) {
            AnimationDispatcher.getInstance(activity).startAnimation(item, null);
        }
        return item;
    }
    
    /**
     * Expects 0 to 255. The labels take it at once, while icon, divider and markers pick it up on
     * the next draw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        nameLabel.applyAlpha(this.alpha);
        idLabel.applyAlpha(this.alpha);
        durationLabel.applyAlpha(this.alpha);
    }
    
    /**
     * While moving, the position follows the motion and the matrix gets a z offset equal to the
     * distance left to endY, which is 0 on arrival. When finished the row snaps to its end, the
     * matrix returns to identity, the dispatcher is told to stop and the motion is dropped.
     */
    @Override
    protected boolean animate() {
        boolean changed = false;
        if (animation != null) {
            if (!animation.isFinished()) {
                mX = animation.GetCurX();
                mY = animation.GetCurY();
                matrix.reset();
                camera.save();
                camera.translate(0, 0, animation.GetEndY() - mY);
                camera.getMatrix(matrix);
                camera.restore();
                changed = true;
            } else {
                mX = animation.GetEndX();
                mY = animation.GetEndY();
                matrix.reset();
                camera.save();
                camera.translate(0, 0, 0);
                camera.getMatrix(matrix);
                camera.restore();
                AnimationDispatcher.getInstance(activity).stopAnimation(this, animation);
                changed = true;
                animation = null;
            }
        }
        return super.animate() || changed;
    }
}
