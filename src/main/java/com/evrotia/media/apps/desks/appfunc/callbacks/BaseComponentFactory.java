/*
 * Abstract base for list item factories that adds nothing to ComponentFactory.
 */
package com.evrotia.media.apps.desks.appfunc.callbacks;

public abstract class BaseComponentFactory implements ComponentFactory {
	
}
