/*
 * Static helpers over java.io.File. They create, empty and recursively delete directories, read
 * and write whole files as byte arrays by commons-io copying, sum sizes recursively, collect files
 * by name, and turn a content or file Uri into a filesystem path.
 */
package com.rennetec.iball.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 文件工具类
 * 
 */
public class FileUtils {

	/** 缓冲区大小 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * 创建文件目录
	 * 
	 * @param dir 文件目录名
	 */
	public static void createDirectory(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			// mkdirs also creates missing parent directories, and a failure is not reported.
			file.mkdirs();
		}
	}

	/**
	 * 递归删除文件及其所有子文件
	 * 
	 * @param file 被删除的文件
	 */
	public static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				// Children are deleted first because File.delete does not remove a directory that
				// is not empty.
				for (File f : files) {
					deleteRecursively(f);
				}
			}

			file.delete();
		}
	}

	/**
	 * 清空文件目录
	 * 
	 * @param dir 目录名
	 */
	public static void clearDirectory(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			// Unlike deleteRecursively, this keeps the directory itself. A missing path or a plain
			// file is left alone.
			File[] files = dir.listFiles();
			for (File f : files) {
				deleteRecursively(f);
			}
		}
	}

	/**
	 * 读取文件内容到字节缓冲区中
	 * 
	 * @param file 文件名
	 * @return 文件内容字节数组
	 * @throws IOException IO异常
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream(BUFFER_SIZE);

		// The whole file is buffered in memory; BUFFER_SIZE only sets the first allocation.
		org.apache.commons.io.IOUtils.copy(in, outBuf);
		in.close();

		return outBuf.toByteArray();
	}

	/**
	 * 计算文件大小
	 * 
	 * @param file 文件名
	 * @return 文件大小
	 */
	public static long calculateSize(File file) {
		long size = 0;

		// A missing path is neither a file nor listable, so it counts as 0, and so does an
		// unreadable directory.
		if (file.isFile()) {
			size += file.length();
		} else {
			File[] files = file.listFiles();
			if (files == null) {
				size = 0; 
			} else {
				for (File f : files) {
					size += calculateSize(f);
				}
			}
		}

		return size;
	}

	/**
	 * 写字节到文件
	 * 
	 * @param fullFileName 完整文件名
	 * @param buffer 字节缓冲区
	 * @param isAppended 是否追加到文件后面
	 * @throws IOException IO异常
	 */
	public static void writeBytes(String fullFileName, byte[] buffer, boolean isAppended) throws IOException {
		// When isAppended is false an existing file is truncated. A missing file is created, but
		// its parent directory must already exist.
		FileOutputStream out= new FileOutputStream(fullFileName, isAppended);
		ByteArrayInputStream in = new ByteArrayInputStream(buffer);

		org.apache.commons.io.IOUtils.copy(in, out);
		out.close();
	}
	
	/**
	 * 把目录 dir 中文件名含有 date 且以 ext 结尾的文件加入 out
	 * 
	 * @param dir 目录, 不存在时不加入任何文件
	 * @param date 日期串, 如 yyyyMMdd
	 * @param ext 扩展名, 如 ".txt"
	 * @param type 调用者传入的 "3"; 其含义代码中没有说明, 这里不参与筛选
	 * @param out 结果列表
	 */
	public static void collectFiles(File dir, String date, String ext, String type, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Matching uses only a substring and a suffix of the name, and subdirectories are not
			// searched.
			if (f.isFile() && f.getName().contains(date) && f.getName().endsWith(ext)) {
				out.add(f);
			}
		}
	}

	public static String getPathFromUri(Context context, Uri uri) throws URISyntaxException {
		
		// For content Uris the path comes from the "_data" column of the first row. An empty
		// result or any query failure returns null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} else if ("file".equalsIgnoreCase(uri.getScheme())) {

			// Schemes other than content and file fall through to null.
			return uri.getPath();
		}
		return null;
	}
}
