/*
 * Reports whether a package is installed by asking the package manager for its info; each call
 * returns a new status object.
 */
package com.sytadex.golauncherex.notification.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	public static PackageStatus getGoLauncherStatus(Context context) {
		return getPackageStatus(context, "com.sytadex.go.launcherex");
	}

	public static PackageStatus getPackageStatus(Context context, String packageName) {
		PackageStatus status = new PackageStatus();
		try {
			// Flags 0: only whether this lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			status.installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			status.installed = false;
		}
		return status;
	}
}
