/*
 * Moves a point from a start position to an end position over mStep steps. The constructor
 * computes a start speed and acceleration terms for each axis once, according to the motion type,
 * and impNext evaluates them at the inherited current step. Each axis follows start + v·t +
 * a1·t²/2 + a2·t³/6, so a type only has to choose v, a1 and a2 so that the position equals the end
 * at t = mStep. A type other than the five constants leaves every term zero, so the point stays at
 * its start.
 */
package com.evrotia.core.mars;

/**
 * <br>类描述:线性插值
 * <br>功能详细描述:提供平均加速度，平均速度，匀加速，匀减速到零（类似throw up）
 * 使用需输入起始点和终点，tick次数，运动类型，XALinear.XALINEAR_E***，
 */
public class XALinear extends XMotion {

	/**
	 * 使用平均加速度
	 */
	public static final int XALINEAR_ECACCEL = 1;

	/**
	 * 使用平均速度
	 */
	public static final int XALINEAR_ECSPEED = 2;

	/**
	 * 使用匀加速度运动
	 */
	public static final int XALINEAR_EBACCEL = 3; 
	/**
	 * 使用水平方向的匀减速运动
	 */
	public static final int XALINEAR_EHTHROW = 4;
	/**
	 * 使用垂直方向的匀减速运动
	 */
	public static final int XALINEAR_EVTHROW = 5;
	
	/**
	 * Constant acceleration on x, applied as a1·t²/2 in impNext; it stays zero unless the chosen
	 * type computes one.
	 */
	private float mAccorX1;

	private float mAccorY1;

	/**
	 * Cubic coefficient on x, applied as a2·t³/6 through mPramAccor; only XALINEAR_EBACCEL sets
	 * it.
	 */
	private float mAccorX2;

	private float mAccorY2;

	private float mPramAccor;

	private float mStartSpeedX;

	private float mStartSpeedY;
	
	/**
	 * Rounding offset added before the int cast in impNext. The cast truncates toward zero, so 0.5
	 * rounds a positive coordinate to nearest, and the constructor flips it to -0.5 when the end
	 * coordinate is negative.
	 */
	private float mDecreaseX = 0.5f;
	
	private float mDecreaseY = 0.5f;

	public XALinear(int tickCount, int type, int startX, int startY, int endX, int endY,
			int pointNum, float startSpeedX, float startSpeedY) throws IllegalArgumentException {
		super(tickCount, startX, startY, endX, endY, pointNum);
		// Displacement is end minus start per axis; a zero displacement with no start speed
		// leaves that axis's acceleration terms at zero.
		int disX = endX - startX;
		int disY = endY - startY;

		switch (type) {
		case XALINEAR_ECACCEL: {
			float fTemp = 1.0f / (mStep * mStep);
			mStartSpeedX = startSpeedX;
			mStartSpeedY = startSpeedY;
			if (disX != 0 || mStartSpeedX != 0) {
				// Chosen so that v0·T + a·T²/2 equals disX at T = mStep: disX 100 with no start
				// speed and mStep 10 gives a = 2, and 0.5·2·100 = 100.
				mAccorX1 = (2.0f * disX - 2.0f * mStartSpeedX * mStep) * fTemp;

            }
            if (disY != 0 || mStartSpeedY != 0) {
                mAccorY1 = (2.0f * disY - 2.0f * mStartSpeedY * mStep) * fTemp;

            }
            break;
        }
        case XALINEAR_ECSPEED: {
            float fTemp = 1.0f / mStep;

            // Constant speed with no acceleration: disX 50 over mStep 10 moves 5 per step.
            mStartSpeedX = disX * fTemp;
            mStartSpeedY = disY * fTemp;

            break;
        }
        case XALINEAR_EBACCEL: {
            mStartSpeedX = startSpeedX;
            mStartSpeedY = startSpeedY;

            // 处理x方向，可能没有水平右移
            if (disX != 0) {
                // These two terms make the axis reach disX at t = mStep with zero speed there.
                // With disX 100, v0 0 and mStep 10 they give a1 = 6 and a2 = -1.2, so t = 5 yields
                // 75 - 25 = 50 and t = 10 yields 300 - 200 = 100.
                mAccorX1 = (6.f * disX - 4.f * mStartSpeedX * mStep) / (mStep * mStep);
                mAccorX2 = (mStep * 6 * mStartSpeedX - 12.f * disX) / (mStep * mStep * mStep);
            } else {
                // An axis with no displacement has its start speed forced to zero, so the
                // startSpeedX or startSpeedY argument is ignored for it.
                mStartSpeedX = 0;
                mAccorX1 = 0;
                mAccorX2 = 0;
            }
            // 处理y方向
            if (disY != 0) {
                mAccorY1 = (6.f * disY - 4.f * mStartSpeedY * mStep) / (mStep * mStep);
                mAccorY2 = (mStep * 6 * mStartSpeedY - 12.f * disY) / (mStep * mStep * mStep);
            } else {
                mStartSpeedY = 0;
                mAccorY1 = 0;
                mAccorY2 = 0;
            }

            break;
        }
        case XALINEAR_EHTHROW:
            {
            // The horizontal axis moves at constant speed, while the vertical axis keeps the given
            // start speed plus a constant acceleration that lands it on disY.
            mStartSpeedX = disX / mStep;
            mStartSpeedY = startSpeedY;

            // 处理y方向
            if (disY != 0 || mStartSpeedY != 0) {
            	mAccorY1 = (2.0f * disY - 2.0f * mStartSpeedY * mStep) / (mStep * mStep);
            }
            break;
            }
        case XALINEAR_EVTHROW: {
                mStartSpeedX = startSpeedX;
                // Mirror of the horizontal case: y moves at constant speed, and x carries the
                // start speed plus an acceleration that lands it on disX.
                mStartSpeedY = disY / mStep;
                
                if (disX != 0 || mStartSpeedX != 0) {
                    mAccorX1 = (2.0f * disX - 2.0f * mStartSpeedX * mStep) / (mStep * mStep);
                }
                
                break;
               }

        }

        // Folds the 1/6 of the cubic term into a multiplier that impNext uses on both axes.
        mPramAccor = 1.f / 6;

        if (endX < 0) {
            mDecreaseX = -0.5f;
        }

        if (endY < 0) {
            mDecreaseY = -0.5f;
        }
    }

    protected void impNext() {
        if (!isFinished()) {
            // Evaluates v·t + a1·t²/2 + a2·t³/6 at mCurStep, rounds through mDecreaseX and
            // truncates to int; the coordinates no longer change once isFinished() is true.
            mCurX = (int) (mStartX + (mStartSpeedX
                    + 0.5 * mAccorX1 * mCurStep + mAccorX2 * mCurStep * mCurStep * mPramAccor)
                    * mCurStep + mDecreaseX);
            mCurY = (int) (mStartY + (mStartSpeedY
                    + 0.5 * mAccorY1 * mCurStep + mAccorY2 * mCurStep * mCurStep * mPramAccor)
                    * mCurStep + mDecreaseY);

        }
    }

}
