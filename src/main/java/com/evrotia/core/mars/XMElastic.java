/*
 * Elastic motion along a straight line. An easing code picks one CalculateElasticPos curve, which
 * computes X and Y separately on each step. Each call uses the start point, that axis's distance
 * and amplitude, and a precomputed phase.
 */
package com.evrotia.core.mars;

public class XMElastic extends XMotion {
	/**
	 * Curve strategy; each curve receives this object and reads iASinS from it.
	 */
	private CalculateElasticPos iCalculateElasticPos;
	public static final int XMElastic_EEaseIn = 1;
	public static final int XMElastic_EEaseOut = 2;
	public static final int XMElastic_EEaseInOut = 3;
	public static final int XMElastic_ESimpleHarm = 4;
	public static final int XMElastic_EBackForth = 5;
	private int iDX;
	private int iDY;
	float iPeriod;
	float iAmplitudeX;
	float iXASinS;
	/**
	 * Phase for the axis being computed; impNext sets it from iXASinS or iYASinS immediately
	 * before each curve call.
	 */
	float iASinS;
	float iAmplitudeY;
	float iYASinS;

	public XMElastic(int tickCount, int easing, int startX, int startY, int endX, int endY, int velocityOrDuration,
			float period, float amplitudeScale) throws IllegalArgumentException {
		super(tickCount, startX, startY, endX, endY, velocityOrDuration);
		// Any period below 0.001, including zero or negative, becomes 15.
		iPeriod = (period < 0.001) ? 15.f : period;
		// Unknown easing codes fall back to ease-out rather than throwing.
		switch (easing) {
			case XMElastic_EEaseIn:
				iCalculateElasticPos = new ElasticEaseIn(this);
				break;
			case XMElastic_EEaseOut:
				iCalculateElasticPos = new ElasticEaseOut(this);
				break;
			case XMElastic_EEaseInOut:
				iCalculateElasticPos = new ElasticEaseInOut(this);
				break;
			case XMElastic_ESimpleHarm:
				iCalculateElasticPos = new ElasticSimpleHarm(this);
				break;
			case XMElastic_EBackForth:
				iCalculateElasticPos = new ElasticBackForth(this);
				break;
			default:
				iCalculateElasticPos = new ElasticEaseOut(this);
				break;
		}

		iDX = endX - startX;
		iDY = endY - startY;
		// With amplitudeScale 1 the amplitude equals the distance, so iDX / iAmplitudeX is 1 and
		// the arcsine is pi/2; a zero distance makes that ratio NaN.
		iAmplitudeX = iDX * amplitudeScale;
		iAmplitudeY = iDY * amplitudeScale;
		// Amplitude scale 2 with iDX 100 gives amplitude 200 and phase asin(0.5) = pi/6. The
		// curves use this phase only when the amplitude is at least the distance.
		iXASinS = (float) Math.asin(iDX / iAmplitudeX);
		iYASinS = (float) Math.asin(iDY / iAmplitudeY);
	}

	public XMElastic(int tickCount, int easing, int startX, int startY, int endX, int endY, int velocityOrDuration)
			throws IllegalArgumentException {
		// Defaults to period 15 and amplitude scale 1.
		this(tickCount, easing, startX, startY, endX, endY, velocityOrDuration, 15.f, 1.f);
	}

	@Override
	protected void impNext() {
		if (!isFinished()) {
			// Order matters: the curves read the phase from this shared field, so iASinS must hold
			// the X phase during the X call and the Y phase during the Y call. mStep serves as the
			// duration.
			iASinS = iXASinS;
			mCurX = iCalculateElasticPos.elasticPosition(mCurStep, mStartX, iDX, mStep, iAmplitudeX, iPeriod);
			iASinS = iYASinS;
			mCurY = iCalculateElasticPos.elasticPosition(mCurStep, mStartY, iDY, mStep, iAmplitudeY, iPeriod);
		}
	}

}
