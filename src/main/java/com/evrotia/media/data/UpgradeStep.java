/*
 * One migration step; a false result halts runUpgrades and triggers a database rebuild.
 */
package com.evrotia.media.data;

import android.database.sqlite.SQLiteDatabase;

abstract class UpgradeStep {
    abstract boolean applyUpgrade(SQLiteDatabase db);    
}
