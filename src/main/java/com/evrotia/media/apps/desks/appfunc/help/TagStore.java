/*
 * Holds an empty tag map bound to the DisplayHelper that created it.
 */
package com.evrotia.media.apps.desks.appfunc.help;

import java.util.HashMap;

class TagStore {
    private final HashMap tags;

    final DisplayHelper owner;

    TagStore(DisplayHelper owner) {
        this.owner = owner;
        this.tags = new HashMap();
    }
}
