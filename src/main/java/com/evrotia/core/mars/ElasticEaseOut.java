/*
 * Elastic ease-out: the position oscillates around start plus delta under an envelope that decays
 * from 1 to about 0.013 over the duration. It returns exactly start at step 0 and start plus delta
 * at the end.
 */
package com.evrotia.core.mars;

class ElasticEaseOut implements CalculateElasticPos {
	final XMElastic mElastic;

	ElasticEaseOut(XMElastic elastic) {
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
		float aSinS = 0f;
		// An amplitude near zero or below delta falls back to delta with phase pi/2; otherwise
		// mElastic.iASinS supplies the phase.
		if (Math.abs(a) < 0.0001 || a < delta) {
			a = delta;
			aSinS = (float) (Math.PI / 2.f);
		} else {
			aSinS = mElastic.iASinS;
		}
		float c = a * (float) (Math.pow(2.f, -(2 * Math.PI * curStep / duration)));
		return (int) (c * (float) Math.sin(2 * Math.PI * curStep / period - aSinS)) + start + delta;
	}
}
