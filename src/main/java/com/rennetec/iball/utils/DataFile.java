/*
 * Manages one file in the app's private files directory. It holds either a binary layout of
 * little-endian 4-byte integers written with random access, or, through saveFourLines, four
 * newline-separated text fields. Both paths name the same file, so writing one form replaces the
 * other.
 */
package com.rennetec.iball.utils;

import android.content.Context;

import com.rennetec.iball.ApplicationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataFile {
	// 数据文件路径
	public static String FILE_PATH = new File(ApplicationManager.getInstance().getFilesDir(), "datatococos.txt").getPath();

	public static void ensureFileExists() {
		File file = new File(DataFile.FILE_PATH);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void writeInitialHeader() {
		try {
			RandomAccessFile raf = new RandomAccessFile(FILE_PATH, "rw");
			// Afterwards the file holds 200 followed by three -1 values, at offsets 0, 4, 8 and
			// 12. Any bytes already past offset 16 are kept.
			raf.write(toLittleEndianBytes(200));// 保存数字，表示总长度是200
			raf.seek(1 * 4);
			raf.write(toLittleEndianBytes(-1), 0, 4);// 第二个数
			raf.seek(2 * 4);
			raf.write(toLittleEndianBytes(-1), 0, 4);// 第三个数
			raf.seek(3 * 4);
			raf.write(toLittleEndianBytes(-1), 0, 4);// 第四个数
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 写第i个数
	public static void writeValueAt(int i, int data) {
		try {
			RandomAccessFile raf = new RandomAccessFile(FILE_PATH, "rw");
			// Slot i starts at byte i*4, so i=2 rewrites bytes 8 to 11. skipBytes never moves past
			// the end of the file, so i should point to a slot that already exists.
			raf.skipBytes(i*4);
			raf.write(toLittleEndianBytes(data), 0, 4);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//整数到byte数组
	public static byte[] toLittleEndianBytes(int data) {
		byte[] buf = new byte[4];
		//将data的四个字节分别赋值给buf[3]到buf[0]，即：以buf[3]为高位，buf[0]为低位表示一个整型变量
		buf[3] = (byte) ((data >> 24) & 0xFF);
		buf[2] = (byte) ((data >> 16) & 0xFF);
		buf[1] = (byte) ((data >> 8) & 0xFF);
		// 200 becomes {0xC8,0,0,0}, and -1 becomes four 0xFF bytes.
		buf[0] = (byte) (data & 0xFF);
		return buf;
	}
	/*
	 * 按行保存四个字段
	 */
	public static void saveFourLines(Context context,String userName, String token,
			String deviceId, String gameMode) {
		try {
			String content = userName + "\n"
					+ token + "\n"
					+ deviceId + "\n"
					+ gameMode;
			// MODE_PRIVATE truncates the file before writing.
			FileOutputStream fos = context.openFileOutput("datatococos.txt",Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
