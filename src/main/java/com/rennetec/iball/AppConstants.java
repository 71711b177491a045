/*
 * Build constants fixed at compile time: build type, distribution channel, debug flag, package
 * name, version code and version name.
 */
package com.rennetec.iball;

public final class AppConstants {
	public static final String BUILD_TYPE = "release";
	public static final String CHANNEL = "anzhi";
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.rennetec.iball";
	public static final int VERSION_CODE = 3230;
	public static final String VERSION_NAME = "1.1.2";
}
