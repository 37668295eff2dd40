/*
 * A single tick callback with no arguments and no result.
 */
package com.evrotia.core.mars;

public interface ITicker {
    public void tick();
}
