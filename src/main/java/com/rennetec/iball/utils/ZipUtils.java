/*
 * Streams each file into one ZipOutputStream through a 4 KB buffer. Entries are flat and named by
 * file name only, so two files with the same name make putNextEntry throw a ZipException.
 */
package com.rennetec.iball.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtils {

	/**
	 * 把文件逐个以文件名为条目压缩进 zipFile, 已有的 zipFile 被覆盖
	 */
	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buf = new byte[4096];
			for (File file : files) {
				out.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					// Closed per file even when reading fails; the outer finally still closes the
					// zip, which is then left holding only the entries written so far.
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
