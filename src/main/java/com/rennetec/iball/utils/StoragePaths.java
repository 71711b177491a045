/*
 * Builds fixed paths under an IBALL folder on external storage, and creates that folder when the
 * class loads.
 */
package com.rennetec.iball.utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	
	private static final String DOWNLOAD_DIR_NAME = "Download";
	
	/**
	 * This field must stay above the path constants: static fields initialise in order, and
	 * ensureRootDirectory reads it.
	 */
	private static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
	
	public static final String LANGUAGE_DIR = ensureRootDirectory() + File.separator + DOWNLOAD_DIR_NAME + File.separator + "Laguage";
	
	public static final String HAL_DIR = ensureRootDirectory() + File.separator + DOWNLOAD_DIR_NAME + File.separator + "HAL";
	
	private static String ensureRootDirectory()
	{
		File rootDir = new File(externalRoot + File.separator + "IBALL");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		
		// Only the IBALL folder is created; the Download subfolders are not.
		return rootDir.toString();		
	}
}
