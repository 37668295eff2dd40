/*
 * One method, which lays out the given XPanel.
 */
package com.evrotia.core.mars;

public interface ILayoutManager {
    public void layout(XPanel content);
}
