/*
 * Drives a frame-based animation. Each tick() call advances a counter, and once every
 * mRealTickCount calls it runs the subclass's animate() and then ticks each attached child,
 * reporting whether anything needs repainting. Children are held in a lazily created list and
 * ticked in list order, so a child only advances when its parent steps. A tick can be swallowed by
 * stop() or by a pending delay that delay() sets and start() arms, counted either in ticks or in
 * milliseconds. The listener's onStart fires when start() finds no delay to arm, or when the delay
 * elapses.
 */
package com.evrotia.core.mars;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:动画器
 * <br>功能详细描述:
 * 一般使用的时候，继承这个方法，animate为图片切换实现函数
 */
public abstract class XAnimator {

    /**
     * Period requested at construction; mRealTickCount is the period actually used, and slow()
     * rescales it from this value.
     */
    private int mTickCount;
    private int mRealTickCount;
	
    protected IAnimateListener mListener;
    private List mStoreAnimator;
    /**
     * Counts tick() calls since the last animation step; it is reset to 0 when it reaches
     * mRealTickCount and by reStart().
     */
    private int mTickTimer;
    private boolean mStoped;
    /**
     * 1 means mDelayTime counts ticks and 2 means milliseconds; any other value, including the
     * initial -1, means start() arms no delay.
     */
    private int mDelayType;
    private long mDelayTime;
    private boolean mDelayNow;
    private long mDelayTickCount;
    private long mStartDelayTime;
    /**
     * Set by the constructor so that the first animation step runs but reports no repaint.
     */
    private boolean mIsFirstTick = false;


    /**
     * 
     * @param tickCount 需要的tick次数
     * @throws IllegalArgumentException
     */
    public XAnimator(int tickCount) throws IllegalArgumentException {
        if (tickCount <= 0) {
            throw new IllegalArgumentException("tickCount must >0");
        }
        mTickCount = tickCount;
        mRealTickCount = mTickCount;
        // -1 表示无延迟
        mDelayType = -1;
        mTickTimer = 0;
        mIsFirstTick = true;
    }

    /**
     * 附加动画
     * @param component 不可为空
     * @throws IllegalArgumentException
     */
    public synchronized void attachAnimator(XAnimator component) throws IllegalArgumentException {
        if (component == null) {
            throw new IllegalArgumentException("attachAnimator cannot be null");
        }

        if (mStoreAnimator == null) {
            mStoreAnimator = new ArrayList();
        }

        // indexOf compares with equals, so an animator already in the list is not added again.
        if (mStoreAnimator.indexOf(component) < 0) {
            mStoreAnimator.add(component);
        }
    }
    
    /**
     * 插入
     * @param position
     * @param component
     * @throws IllegalArgumentException
     */
    public synchronized void insertAnimator(int position, XAnimator component)
    	throws IllegalArgumentException {
            if (component == null) {
                throw new IllegalArgumentException("attachAnimator cannot be null");
            }

            if (mStoreAnimator == null) {
                mStoreAnimator = new ArrayList();
            }

            if (mStoreAnimator.indexOf(component) < 0) {
                // The position must lie within 0..size, or ArrayList throws
                // IndexOutOfBoundsException; duplicates are skipped as in attachAnimator.
                mStoreAnimator.add(position, component);
            }
        }

    /**
     * 动画index
     * @param component 需要查看的动画
     * @return 位置，-1为无该动画
     */
    public int indexOfAnimator(XAnimator component) {
        if (component != null && mStoreAnimator != null) {
            // The list is created lazily on the first attach or insert; before that nothing is
            // found.
            return mStoreAnimator.indexOf(component);
        }
        return -1;
    }

    /**
     * 删除动画
     * @param component 该动画存在，mStoreAnimator不为空
     */
    public synchronized void detachAnimator(XAnimator component) {
        if (component != null && mStoreAnimator.indexOf(component) >= 0) {
            mStoreAnimator.remove(component);
        }
    }

    /**
     * 替换动画
     * @param index 0 < index < end 动画存在，mStoreAnimator不为空,0 为最下层
     * @param component
     * @throws IllegalArgumentException
     */
    public synchronized void replaceAnimator(int index, XAnimator component) throws IllegalArgumentException {
        if (component == null) {
            throw new IllegalArgumentException("component cannot be null");
        }

        // 子节点的index，值域为[0, (end-1)]
        if (index < 0) {
            index = 0;
        } else if (index >= mStoreAnimator.size()) {
            index = mStoreAnimator.size() - 1;
        }

        // Unlike attach and insert, this step does not check whether component is already in the
        // list.
        mStoreAnimator.set(index, component);
    }

    /**
     * 
     * @param x 这个是速度
     */
    public void slow(float x) {
        // Scales the period: tickCount 3 with x = 2 gives 6, so animate() runs on every sixth
        // tick. A result of 0 or 1 animates on every tick, because the counter is compared with
        // >=.
        mRealTickCount = (int) (mTickCount * x);
    }

    /**
     * tick函数
     * @return 当前组件的图片是否发生改变
     */
    public synchronized boolean tick() {
    	
    	
        boolean bNeedRePaint = false;
        // 如果暂停，或者处于停止状态，直接返回
        if (mStoped) {
            // A stopped animator returns without advancing the counter, so after start() the count
            // carries on from where it stopped.
            return bNeedRePaint;
        }

        // 处理延迟
        if (isIndelay()) {
            // 时码数
            if (mDelayType == 1) {
                // Type 1 delay: each tick during the delay counts one unit toward mDelayTime.
                ++mDelayTickCount;
                if (mDelayTickCount >= mDelayTime) {
                    mDelayNow = false;
                }
            }

            // 真实时间
            else if (mDelayType == 2) {
                // Type 2 delay: compares the milliseconds elapsed since start() with mDelayTime.
                long tTime = System.currentTimeMillis();
                long tDeltaTime = tTime - mStartDelayTime;
                if (tDeltaTime >= mDelayTime) {
                    mDelayNow = false;
                }
            }

            if (!mDelayNow && mListener != null) {
                mListener.onStart(this);
            }
            // The tick that ends the delay fires onStart but still does not animate; counting
            // toward the next step begins on the following call.
            return bNeedRePaint;
        }

        mTickTimer++;
        if (mTickTimer < mRealTickCount) {
            return bNeedRePaint;
        } else {
            mTickTimer = 0;
        }

        // The first step after construction reports no repaint even if animate() or a child
        // changed something; start() and reStart() do not set mIsFirstTick again.
        bNeedRePaint = aniSelf();
        if (mIsFirstTick) {
            mIsFirstTick = false;
            bNeedRePaint = false;
        }
        return bNeedRePaint;
    }

    /**
     * tick子动画
     * @return 子动画tick过程中是否有一个动画发生了修改
     */  
    protected boolean aniSelf() {
        boolean needRePaint = false;

        if (animate()) {
            needRePaint = true;
        }

        if (mStoreAnimator != null) {
            for (int x = 0; x < mStoreAnimator.size(); x++) {
                XAnimator component = (XAnimator) (mStoreAnimator.get(x));
                // tick() is called on every non-null child even after one has reported a change.
                // Each child applies its own period and delay, so periods multiply: a child with
                // period 3 under a parent with period 2 animates once every 6 parent ticks.
                if (component != null && component.tick()) {
                    needRePaint = true;
                }
            }
        }

        return needRePaint;
    }

    /**
     * 动画回调函数
     * <br>功能详细描述:1、需要更新动画相关数据2、修改当前的imgshow 3、应该包括mTickTime这个
     * isFinish的判断
     * @return 返回图片是否发生修改
     */
    protected abstract boolean animate();

    /**
     * 动画监听器
     * @param iListener 动画监听器
     */
    public void setAnimateListener(IAnimateListener iListener) {
        mListener = iListener;
    }

    /**
     * 延迟函数
     * @param nType 1时码，2时间
     * @param nTime 延迟时间
     * @throws IllegalArgumentException
     */
    public void delay(int nType, long nTime) throws IllegalArgumentException {
        // nTime 0 is accepted and means no delay, in which case start() calls onStart at once.
        // delay() also restarts the animator, which resets the tick counter and clears a stop.
        if (nTime < 0) {
            throw new IllegalArgumentException("delayTime cannot be nagetive");
        }

        mDelayType = nType;
        mDelayTime = nTime;
        // 设置完延迟量，自动走一遍开始标记
        reStart();
    }

    public void start() {
        // Does not reset mTickTimer; reStart() resets it and then calls this method.
        mStoped = false;
        // 根据类型来处理延迟
        if (mDelayType == 1 && mDelayTime > 0) {
            mDelayTickCount = 0;
            mDelayNow = true;
        } else if (mDelayType == 2 && mDelayTime > 0) {
            mStartDelayTime = System.currentTimeMillis();
            mDelayNow = true;
        } else if (mListener != null) {
            mListener.onStart(this);
        }
    }

    public void reStart() {
    	mTickTimer = 0;
        start();
    }
    
    /**
     * 是否需要延迟
     * @return boolean 延迟标志
     */
    public boolean isIndelay() {
        return mDelayNow;
    }

    public void stop() {
        // Only tick() checks this flag; the delay and the counter stay as they are until start()
        // or reStart().
        mStoped = true;
    }
}
