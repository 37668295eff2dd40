/*
 * Stores look-and-layout values for the media plugin. The host pushes in drawables, font, colour,
 * sizes, scroll and indicator settings through setters, and the plugin reads them back through the
 * IMediaUIManager getters. Each setter only stores its argument with no checks, so a getter
 * returns whatever was last set, or the field's default. Only setIndicatorShowMode, which writes a
 * static in ScreenConstants, and onConfiguractionChange, which refreshes DisplayUtil before
 * recording the new screen size, do anything more.
 */
package com.evrotia.ggheart.plugin.mediamanagement;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.go.media.util.display.DisplayUtil;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;
import com.evrotia.media.apps.desks.diy.frames.screen.ScreenConstants;

import java.util.List;

public class MediaUIManager implements IMediaUIManager {
	private MediaContext mediaContext;
	private Drawable actionBarBgV;
	private Drawable actionBarBgH;
	/**
	 * Kept as a raw byte and returned as given; no value is checked here.
	 */
	private byte actionBarBgDrawingWay;
	/**
	 * Each icon below has a Pressed partner. Both start null, and getters return null until the
	 * host sets them.
	 */
	private Drawable homeButtonIcon;
	private Drawable homeButtonIconPressed;
	private Drawable menuButtonIcon;
	private Drawable menuButtonIconPressed;
	private Drawable switchButtonImageIcon;
	private Drawable switchButtonImageIconPressed;
	private boolean showStatusBar;
	private View rootView;
	private String indicatorPos;
	private int fontSize;
	private Typeface fontTypeface;
	private int fontStyle;
	/**
	 * This is the only field with a non-zero start: getTitleColor returns -1 until setTitleColor
	 * is called. Every other number starts at 0, booleans at false and objects at null.
	 */
	private int titleColor = -1;
	private int turnScreenDirection;
	private int verticalScrollEffect;
	private int containerHeight;
	private int containerWidth;
	private Drawable indicatorScrollH;
	private Drawable indicatorScrollV;
	private Drawable indicatorCurrentHor;
	private Drawable indicatorHor;
	private String indicatorSetting;
	private float indicatorTextSize;
	private int gridEffector;
	/**
	 * Holds the caller's array itself, not a copy, so later writes into that array show through
	 * getCustomRandomEffects.
	 */
	private int[] customRandomEffects;
	private int scrollLoop;
	private boolean needHideMusicPlayer;
	private String currentThemePackage;
	private Drawable switchButtonMusicIcon;
	private Drawable switchButtonVideoIcon;
	private Drawable switchButtonMusicIconPressed;
	private Drawable switchButtonVideoIconPressed;
    /**
     * Set one at a time by setScreenWidth and setScreenHeight, or together by
     * onConfiguractionChange.
     */
    private int screenWidth;
    private int screenHeight;
	/**
	 * A raw List with no element type; whatever the host stores is returned as is.
	 */
	private List imgBrowserAnimation;
	
	private int standardIconSize;
	private int iconTextDst;
	private int orientationType;
	private int appFuncBottomHeight;
	
	/**
	 * Only records the context; every other field keeps its default until the host calls the
	 * setters.
	 */
	public MediaUIManager(MediaContext mediaContext) {
		this.mediaContext = mediaContext;
        // Logs the static field before MediaManagementAdmin assigns this instance to it. It
        // therefore shows the earlier instance, or null on first construction.
        Log.i("Test", "sMediaUIManager: " + MediaManagementAdmin.sMediaUIManager);
	}

    /**
     * This parent context is also the one onConfiguractionChange hands to DisplayUtil.
     */
    @Override
    public Context getContext() {
        return mediaContext.getParent();
    }
	
	public MediaContext getMediaContext() {
		return mediaContext;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
	public void setIndicatorPos(String indicatorPos) {
		this.indicatorPos = indicatorPos;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Stores both values together, so a caller changing only the style must pass the typeface
	 * again, or it is overwritten.
	 */
	public void setFontType(Typeface fontTypeface, int fontStyle) {
		this.fontTypeface = fontTypeface;
		this.fontStyle = fontStyle;
	}
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
	public void setTurnScreenDirection(int turnScreenDirection) {
		this.turnScreenDirection = turnScreenDirection;
	}
	public void setVerticalScrollEffect(int verticalScrollEffect) {
		this.verticalScrollEffect = verticalScrollEffect;
	}
	/**
	 * Container size and screen size are kept apart: onConfiguractionChange updates only the
	 * screen values. containerHeight and containerWidth therefore keep their last set values after
	 * a configuration change.
	 */
	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
	}
	public void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}
	
  public void setScreenWidth(int w) {
		screenWidth = w;
	}
	
	public void setScreenHeight(int h) {
		screenHeight = h;
	}
		
	/**
	 * The icon size and iconTextDst are stored as given, with no unit conversion here.
	 */
	public void setStandardIconSize(int iconSize) {
		standardIconSize = iconSize;
	}
	
	public void setIconTextDst(int dis) {
		iconTextDst = dis;
	}
		
  public void setOrientationType(int type) {
		orientationType = type;
	}
	
	
	public void setAppFuncBottomHeight(int height) {
		appFuncBottomHeight = height;
	}
	public void setActionBarBgV(Drawable actionBarBgV) {
		this.actionBarBgV = actionBarBgV;
	}
	public void setActionBarBgH(Drawable actionBarBgH) {
		this.actionBarBgH = actionBarBgH;
	}
	public void setActionBarBgDrawingWay(byte actionBarBgDrawingWay) {
		this.actionBarBgDrawingWay = actionBarBgDrawingWay;
	}
	public void setHomeButtonIcon(Drawable homeButtonIcon) {
		this.homeButtonIcon = homeButtonIcon;
	}
	public void setHomeButtonIconPressed(Drawable homeButtonIconPressed) {
		this.homeButtonIconPressed = homeButtonIconPressed;
	}
	public void setMenuButtonIcon(Drawable menuButtonIcon) {
		this.menuButtonIcon = menuButtonIcon;
	}
	public void setMenuButtonIconPressed(Drawable menuButtonIconPressed) {
		this.menuButtonIconPressed = menuButtonIconPressed;
	}
	public void setSwitchButtonImageIcon(Drawable switchButtonImageIcon) {
		this.switchButtonImageIcon = switchButtonImageIcon;
	}
	public void setSwitchButtonImageIconPressed(Drawable switchButtonImageIconPressed) {
		this.switchButtonImageIconPressed = switchButtonImageIconPressed;
	}
	
	public void setSwitchButtonMusicIcon(Drawable switchButtonMusicIcon) {
		this.switchButtonMusicIcon = switchButtonMusicIcon;
	}
	
	public void setSwitchButtonMusicIconPressed(Drawable switchButtonMusicIconPressed) {
		this.switchButtonMusicIconPressed = switchButtonMusicIconPressed;
	}
	
	public void setSwitchButtonVideoIcon(Drawable switchButtonVideoIcon) {
		this.switchButtonVideoIcon = switchButtonVideoIcon;
	}
	
	public void setSwitchButtonVideoIconPressed(Drawable switchButtonVideoIconPressed) {
		this.switchButtonVideoIconPressed = switchButtonVideoIconPressed;
	}	
	
	public void setShowStatusBar(boolean showStatusBar) {
		this.showStatusBar = showStatusBar;
	}
	public void setGridEffector(int gridEffector) {
		this.gridEffector = gridEffector;
	}
	public void setCustomRandomEffects(int[] customRandomEffects) {
		this.customRandomEffects = customRandomEffects;
	}
	public void setScrollLoop(int scrollLoop) {
		this.scrollLoop = scrollLoop;
	}
	public void setNeedHideMusicPlayer(boolean needHideMusicPlayer) {
		this.needHideMusicPlayer = needHideMusicPlayer;
	}
	/**
	 * Null until setRootView is called.
	 */
	@Override
	public View getRootView() {
		return rootView;
	}
	@Override
	public String getIndicatorPos() {
		return indicatorPos;
	}
	
	@Override
	public int getFontSize() {
		return fontSize;
	}
	
	@Override
	public Typeface getFontTypeface() {
		return fontTypeface;
	}
	
	@Override
	public int getFontStyle() {
		return fontStyle;
	}
	
	@Override
	public int getTitleColor() {
		return titleColor;
	}
	
	@Override
	public int getTurnScreenDirection() {
		return turnScreenDirection;
	}
	@Override
	public int getVerticalScrollEffect() {
		return verticalScrollEffect;
	}
	
	@Override
	public int getContainerHeight() {
		return containerHeight;
	}

	public int getContainerWidth() {
		return containerWidth;
	}
    
    @Override
    public int getScreenWidth() {
    	return screenWidth;
    }
    
    public int getScreenHeight() {
    	return screenHeight;
    }

	@Override
	public int getStandardIconSize() {
		return standardIconSize;
	}
		
	@Override
	public int getIconTextDst() {
		return iconTextDst;
	}
	
  @Override
    public int getOrientationType() {
		return orientationType;
	}
	
	@Override
	public int getAppFuncBottomHeight() {
		return appFuncBottomHeight;
	}
	@Override
	public Drawable getActionBarBgV() {
		return actionBarBgV;
	}
	@Override
	public Drawable getActionBarBgH() {
		return actionBarBgH;
	}
	@Override
	public byte getActionBarBgDrawingWay() {
		return actionBarBgDrawingWay;
	}
	
	@Override
	public Drawable getHomeButtonIcon() {
		return homeButtonIcon;
	}
	
	@Override
	public Drawable getHomeButtonIconPressed() {
		return homeButtonIconPressed;
	}
	
	@Override
	public Drawable getMenuButtonIcon() {
		return menuButtonIcon;
	}
	
	@Override
	public Drawable getMenuButtonIconPressed() {
		return menuButtonIconPressed;
	}
	
	@Override
	public Drawable getSwitchButtonImageIcon() {
		return switchButtonImageIcon;
	}

	@Override
	public Drawable getSwitchButtonImageIconPressed() {
		return switchButtonImageIconPressed;
	}
	
	@Override
	public Drawable getSwitchButtonMusicIcon() {
		return switchButtonMusicIcon;
	}
	
	@Override
	public Drawable getSwitchButtonMusicIconPressed() {
		return switchButtonMusicIconPressed;
	}
	
	@Override
	public Drawable getSwitchButtonVideoIcon() {
		return switchButtonVideoIcon;
	}
	
	@Override
	public Drawable getSwitchButtonVideoIconPressed() {
		return switchButtonVideoIconPressed;
	}
	@Override
	public boolean isShowStatusBar() {
		return showStatusBar;
	}
	
	/**
	 * indicatorSetting and the ScreenConstants show mode are stored in different places; setting
	 * one leaves the other alone.
	 */
	public void setIndicatorSetting(String indicatorSetting) {
		this.indicatorSetting = indicatorSetting;
	}

    /**
     * Writes the shared static in ScreenConstants instead of a field here. Every reader of that
     * static sees the value, and this class has no getter for it.
     */
    public void setIndicatorShowMode(String indicatorShowMode) {
		ScreenConstants.indicatorShowMode = indicatorShowMode;
	}
		
	public void setIndicatorScrollH(Drawable indicatorScrollH) {
		this.indicatorScrollH = indicatorScrollH; 
	}
	
	public void setIndicatorScrollV(Drawable indicatorScrollV) {
		this.indicatorScrollV = indicatorScrollV; 
	}
	
	public void setIndicatorCurrentHor(Drawable indicatorCurrentHor) {
		this.indicatorCurrentHor = indicatorCurrentHor; 
	}
	
	public void setIndicatorHor(Drawable indicatorHor) {
		this.indicatorHor = indicatorHor; 
	}
	
	public void setIndicatorTextSize(float indicatorTextSize) {
		this.indicatorTextSize = indicatorTextSize; 
	}
	
	/**
	 * Kept as a string and returned by getCurrentThemePackage; nothing here loads anything from
	 * it.
	 */
	public void setCurrentThemePackage(String currentThemePackage) {
		this.currentThemePackage = currentThemePackage;
	}
	
	@Override
	public String getIndicatorSetting() {
		return indicatorSetting;
	}
	
	@Override
	public Drawable getIndicatorScrollH() {
		return indicatorScrollH;
	}
	
	@Override
	public Drawable getIndicatorScrollV() {
		return indicatorScrollV;
	}
	
	@Override
	public Drawable getIndicatorCurrentHor() {
		return indicatorCurrentHor;
	}
	
	@Override
	public Drawable getIndicatorHor() {
		return indicatorHor;
	}
	
	@Override
	public float getIndicatorTextSize() {
		return indicatorTextSize;
	}
	
	@Override
	public String getCurrentThemePackage() {
		return currentThemePackage;
	}

	@Override
	public int getGridEffector() {
		return gridEffector;
	}
	/**
	 * Returns the stored array itself, so a caller that modifies it changes what later calls see.
	 */
	@Override
	public int[] getCustomRandomEffects() {
		return customRandomEffects;
	}
	@Override
	public int getScrollLoop() {
		return scrollLoop;
	}
	@Override
	public boolean isNeedHideMusicPlayer() {
		return needHideMusicPlayer;
	}
	
	/**
	 * Takes the new size from the caller rather than measuring it. For example, (1280, 720) makes
	 * getScreenWidth return 1280 and getScreenHeight return 720.
	 */
	public void onConfiguractionChange(int width, int height) {
	    // Refreshes DisplayUtil from the parent context; the width and height arguments are not
	    // passed to it.
	    DisplayUtil.update(getContext());
        setScreenWidth(width);
        setScreenHeight(height);
	}


	@Override
	public List getImgBrowserAnimation() {
		return imgBrowserAnimation;
	}

	public void setImgBrowserAnimation(List imgBrowserAnimation) {
		this.imgBrowserAnimation = imgBrowserAnimation;
	}

    /**
     * Ignores every argument and always returns false, so no feature id has any effect here.
     */
    public boolean setFeature(int id, int value, Object... objs) {

		return false;
	}
}
