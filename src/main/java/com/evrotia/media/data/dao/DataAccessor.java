/*
 * Base for data-access objects. It holds a context and the shared MediaDataManager obtained from
 * it at construction, for subclasses to query.
 */
package com.evrotia.media.data.dao;

import android.content.Context;

import com.evrotia.media.data.MediaDataManager;

public class DataAccessor {
    protected Context context = null;
    protected MediaDataManager database = null;

    public DataAccessor(Context context) {
        this.context = context;
        this.database = MediaDataManager.getInstance(context);
    }
}
