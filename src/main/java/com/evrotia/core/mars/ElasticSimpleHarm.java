/*
 * Harmonic swing from start to start plus delta at half the duration and back, shaped by a shifted
 * sine.
 */
package com.evrotia.core.mars;

class ElasticSimpleHarm implements CalculateElasticPos {
	final XMElastic mElastic;

	ElasticSimpleHarm(XMElastic elastic) {
		mElastic = elastic;
	}

	public int elasticPosition(int curStep, int start, int delta, int duration, float amplitude, float period) {
		if (curStep == 0) {
			return start;
		}
		// The -pi/2 shift makes the sine start at -1, so the curve begins at start; steps past the
		// duration keep oscillating.
		double x = curStep * Math.PI * 2.0 / duration - Math.PI / 2;
		return (int) (delta / 2.0F * (float) Math.sin(x) + delta / 2.0F + start);
	}
}
