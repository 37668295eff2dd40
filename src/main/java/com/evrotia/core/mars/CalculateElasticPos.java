/*
 * Contract for an easing curve that maps a step and the motion parameters to one integer
 * coordinate.
 */
package com.evrotia.core.mars;

interface CalculateElasticPos {
	int elasticPosition(int curStep, int start, int delta, int duration, float amplitude, float period);
}
