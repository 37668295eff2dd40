package com.evrotia.core.mars;

/**
 * <br>功能简述:线条动态效果
 * <br>功能详细描述:
 * <br>注意:
 */

public abstract class XMotion extends XAnimator {

	/**
	 * 括号中前面是x坐标，后面是y坐标
	 */
	protected int mStartX;//起点(X,Y)
	protected int mStartY;
	protected int mEndX;//终点(X,Y)
	protected int mEndY;

	/**
	 * Number of segments between start and end; the constructor raises values below 1 to 1, so
	 * getProgress never divides by zero.
	 */
	protected int mStep;//分段
	protected int mCurStep;//当前步数
	protected int mCurX;//当前此时坐标(X,Y)
	protected int mCurY;
	
	protected boolean mFinished;//是否结束
	protected boolean mRepeatMode;//重复模式
	
	private boolean mNotifyFinished;
	private int mRepeatCount;
	
	/**
	 * @param tickCount		number of tick() calls per frame
	 * @param xStart		起点的x坐标
	 * @param yStart		起点的y坐标
	 * @param xEnd		终点的x坐标
	 * @param yEnd		终点的y坐标
	 * @param stepTotal		分段总数,小于1时按1处理
	 */
	public XMotion(int tickCount, int xStart, int yStart, int xEnd, int yEnd, int stepTotal) 
													throws IllegalArgumentException {
		super(tickCount);
		mStartX = xStart;
		mStartY = yStart;
		mEndX = xEnd;
		mEndY = yEnd;
		mStep = stepTotal;
		if (mStep < 1) {
			mStep = 1;
		}
		
		//初始化当前坐标
		mCurX = xStart;
		mCurY = yStart;
	}
	
	/**
	 * 得到进度值,取0～100的整数表示<br>
	 * 但不一定能取到100
	 * @return
	 */
	public int getProgress() {
		// Integer division truncates: with mStep 3 and mCurStep 2 this gives 66. On the final step
		// the finish branch runs instead of onProgress, so listeners never receive 100.
		return mCurStep * 100 / mStep;
	}
	
	/**
	 * 是否结束
	 * @return
	 */
	public boolean isFinished() {
		return mFinished;
	}
	
	/**
	 * 是否为循环播放
	 * @param repeat
	 */
	public void SetRepeatMode(boolean repeat) {
		mRepeatMode = repeat;
	}
	
	/**
	 * 是否为循环播放模式
	 * @return
	 */
	public boolean isRepeatMode() {
		return mRepeatMode;
	}
	
	/**
	 * 得到循环执行的次数
	 * @return 循环执行的次数
	 */
	public int GetRepeatedCount() {
		return mRepeatCount;
	}
	
	/**
	 * 得到当前坐标的x坐标
	 * @return 当前坐标的X坐标
	 */
	public int GetCurX() {
		return mCurX;
	}
	
	/**
	 * 得到当前坐标的y坐标
	 * @return 当前坐标的y坐标
	 */
	public int GetCurY() {
		return mCurY;
	}
	
	/**
	 * 得到开始点的x坐标
	 * @return
	 */
	public int GetStartX() {
		return mStartX;
	}
	public int GetStartY() {
		return mStartY;
	}
	public int GetEndX() {
		return mEndX;
	}
	public int GetEndY() {
		return mEndY;
	}

	/**
	 * 得到总步骤数
	 * @return 总步骤数
	 */
	public int GetTotalStep() {
		return mStep;
	}
	
	/**
	 * 重头开始
	 */
	public void restart() {
		mCurStep = 0;
	}
	
	/**
	 * 下一步动作
	 */
	protected abstract void impNext();
	
	/**
	 * Finish is reported one frame late. The frame that reaches mStep only sets mNotifyFinished,
	 * and the next frame calls onFinish and sets mFinished.
	 */
	protected final boolean animate() {
		boolean next = false;
		// Step 0 means a fresh run or a restart. The position is reset to the start point and the
		// finished state is cleared before the step is taken.
		if(mCurStep == 0) {
			mCurX = mStartX;
			mCurY = mStartY;
			mFinished = false;
		}
		
		//通知动画完成
		if(mNotifyFinished) {
			if(mListener != null) {
				//通知应用程序动画结束
				mListener.onFinish(this);
			}
			mNotifyFinished = false;
			//防止重复模式一开始就认为结束播放
			if(mCurStep != 0) {
				mFinished = true;
			}
		}
		
		//当前动画没结束的话就进行下一步骤动画计算
		if(!mFinished) {
			mCurStep++;
			next = true;
			impNext();//进行下一步动画计算
			
			//通知动画进度
			if(mCurStep != 1 && mCurStep < mStep) {
				if(mListener != null) {
					int progress = getProgress();
					mListener.onProgress(this, progress);
				}
			}else if(mCurStep == mStep) {
				mNotifyFinished = true;
				// In repeat mode, once the last step is reached the step counter goes back to 0
				// and the repeat count is increased.
				if(mRepeatMode) {//重复模式
					restart();
					mRepeatCount++;
				}
			}
		}
		return next;
	}

}
