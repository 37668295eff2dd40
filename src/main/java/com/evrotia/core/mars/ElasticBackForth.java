/*
 * Triangle wave in integer steps: the position rises from start to start plus delta at
 * mid-duration, then falls back. Step 0 and any step past the duration return start.
 */
package com.evrotia.core.mars;

class ElasticBackForth implements CalculateElasticPos {
	final XMElastic mElastic;

	ElasticBackForth(XMElastic elastic) {
		mElastic = elastic;
	}

	public int elasticPosition(int curStep, int start, int delta, int duration, float amplitude, float period) {
		int ret = start;
		if (delta == 0 || curStep == 0 || curStep > duration) {
			return ret;
		}
		float x;
		if (curStep <= (duration >> 1)) {
			// With delta 10 and duration 10, step 3 gives 6 and step 8 gives 20 - 16 = 4.
			x = delta * curStep * 2 / duration;
		} else {
			x = delta * 2 - delta * curStep * 2 / duration;
		}
		return (int) (x + start);
	}
}
