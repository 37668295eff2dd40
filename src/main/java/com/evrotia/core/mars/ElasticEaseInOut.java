/*
 * Elastic ease-in-out: the first half oscillates around start under a growing envelope, and the
 * second half around start plus delta under a decaying one. Step 0 returns start and the duration
 * returns start plus delta.
 */
package com.evrotia.core.mars;

class ElasticEaseInOut implements CalculateElasticPos {
	final XMElastic mElastic;

	ElasticEaseInOut(XMElastic elastic) {
		mElastic = elastic;
	}

	public int elasticPosition(int curStep, int start, int delta, int duration, float amplitude, float period) {
		if (curStep == 0) {
			return start;
		}
		if (curStep >= duration) {
			return start + delta;
		}

		// t reaches 1 at mid-duration; below it is the ease-in half, above it the ease-out half
		// around the end point.
		float t = (float) curStep / (duration >> 1);
		float a = amplitude;
		float aSinS = 0f;
		// Same amplitude fallback as the other elastic curves: delta with phase pi/2, or else the
		// phase stored in mElastic.iASinS.
		if (Math.abs(a) < 0.0001 || a < delta) {
			a = delta;
			aSinS = (float) (Math.PI / 2.f);
		} else {
			aSinS = mElastic.iASinS;
		}
		float x = t - 1;
		double ret;
		// With duration 20 the midpoint is 10: step 5 gives x = -0.5 and takes this branch, while
		// step 15 gives x = 0.5 and takes the branch below.
		if (x < 0) {
			double c = -0.5 * a * (float) (Math.pow(2f, Math.PI * x));
			ret = c * (float) Math.sin(((duration * x) * (2.0 * Math.PI)) / period - aSinS) + start;
			return (int) ret;
		}
		// The decay uses 2^(-2*pi*x), twice the rate of the first half's growth.
		double c = 0.5 * a * (float) (Math.pow(2.f, -(Math.PI * 2.0 * x)));
		ret = c * (float) Math.sin(((duration * x) * (2 * Math.PI)) / period - aSinS) + delta + start;
		return (int) (ret);
	}
}
