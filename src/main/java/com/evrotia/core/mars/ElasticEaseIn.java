/*
 * Elastic ease-in: the position oscillates around start under an envelope that grows exponentially
 * toward the end. Once the step reaches the duration it returns exactly start plus delta.
 */
package com.evrotia.core.mars;

class ElasticEaseIn implements CalculateElasticPos {
	final XMElastic mElastic;

	ElasticEaseIn(XMElastic elastic) {
		mElastic = elastic;
	}

	public int elasticPosition(int curStep, int start, int delta, int duration, float amplitude, float period) {
		if (curStep == 0) {
			return start;
		}
		if (curStep >= duration) {
			return start + delta;
		}

		float a = amplitude;
		float aSinS = 0F;
		// An amplitude near zero or below delta is replaced by delta with phase pi/2. Otherwise
		// the phase is the per-axis value that impNext stored in mElastic.iASinS.
		if (Math.abs(a) < 0.0001 || a < delta) {
			a = delta;
			aSinS = (float) (Math.PI / 2.f);
		} else {
			aSinS = mElastic.iASinS;
		}

		// x runs from -1 to 0, so 2^(pi*x) grows from about 0.11 to 1.
		float x = (float) (curStep - duration) / duration;

		float c = -(float) (Math.pow(2f, Math.PI * x)) * a;
		double whole = 2 * Math.PI * curStep / period - aSinS;
		return start + (int) (c * (float) Math.sin(whole));
	}
}
