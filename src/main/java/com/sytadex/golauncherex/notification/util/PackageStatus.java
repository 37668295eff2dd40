package com.sytadex.golauncherex.notification.util;

/**
 * What the package manager knows of one package.
 */
public class PackageStatus {

	/** True when the package is installed. */
	public boolean installed;
}
