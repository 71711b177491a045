/*
 * Splits 16-bit values into bytes and joins them back, prints byte arrays as colon-separated
 * uppercase hex, parses such hex into an array the caller supplies, and checks strings for
 * printable ASCII. All methods are static and keep no state.
 */
package com.rennetec.iball.utils;

import java.util.Formatter;

public class ByteUtils {

	public static byte lowByte(short num) {
		return (byte) (num & 0xFF);
	}

	/**
	 * For 0x12AB, lowByte gives 0xAB and highByte gives 0x12. The cast keeps only the low eight
	 * bits of the shifted value.
	 */
	public static byte highByte(short num) {
		return (byte) (num >> 8);
	}

	public static short toShort(byte high, byte low) {
		// Masking low with 0xFF stops a negative byte from sign-extending into the high half, so
		// high=0x12 and low=(byte)0xFF give 0x12FF.
		return (short) ((high << 8) + (low & 0xFF));
	}
	
	/**
	 * 二进制转十六进制
	 * @param objBytes 字节数组
	 * @param rawLen 转换的字节数
	 * @return 以':'分隔的十六进制字符串
	 */
	public static String toHexString(byte[] objBytes, int rawLen) {
		
		// 计算返回缓冲区长度
		StringBuilder buffer = new StringBuilder(objBytes.length * 3);
		Formatter objFmt = new Formatter(buffer);
	
		// 格式转换, 每个字节以':'隔开, 最后一个字节不用补充
		for (int i = 0; i < rawLen; i++) {
			// 间隔符以':'隔开
			if (i < rawLen - 1) {
				objFmt.format("%02X:", objBytes[i]);
			}
			else {
				objFmt.format("%02X", objBytes[i]);
			}
		}
		objFmt.close();
		
		return buffer.toString();
	}
	
	/**
	 * raw为false时按正常顺序排列, 为true时按逆序排列
	 * @param objBytes 字节数组
	 * @param raw 是否逆序
	 * @return 以':'分隔的十六进制字符串
	 */
	static String toHexStringOrdered(byte[] objBytes, boolean raw) {
		
		// 计算返回缓冲区长度
		StringBuilder buffer = new StringBuilder(objBytes.length * 3);
		Formatter objFmt = new Formatter(buffer);
	
		if (!raw) {
			// 格式转换, 每个字节以':'隔开, 最后一个字节不用补充
			for (int i = 0; i < objBytes.length; i++) {
				// 间隔符以':'隔开
				if (i < objBytes.length - 1) {
					objFmt.format("%02X:", objBytes[i]);
				}
				else {
					objFmt.format("%02X", objBytes[i]);
				}
			}
		}
		else {
			// 逆序排列,高地址在前
			for (int i = objBytes.length - 1; i >= 0; i--) {
				if (i > 0) {
					objFmt.format("%02X:", objBytes[i]);
				}
				else {
					objFmt.format("%02X", objBytes[i]);
				}
			}
		}
		objFmt.close();
		
		return buffer.toString();
	}
	
	/**
	 * Non-hex characters are skipped, so "1A:2b" sets data[0]=0x1A and data[1]=0x2B and returns 2.
	 * data needs room for half the digit count, rounded up, because an odd trailing digit is
	 * stored as a high nibble but not counted: "ABC" writes 0xC0 to data[1] and returns 1.
	 */
	public static int hexToBytes(String str, byte[] data) {
		
		int  len = 0;
		boolean bFraction = false;
		
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				// 为十六进制符号
				if (((str.charAt(i) >= '0') && (str.charAt(i) <= '9')) || ((str.charAt(i) >= 'a') && (str.charAt(i) <= 'f')) || ((str.charAt(i) >= 'A') && (str.charAt(i) <= 'F'))) {
					// 分字节
					if (bFraction) {
						// The previous digit already stored the high nibble, so adding this digit
						// as the low nibble completes the byte.
						data[len] += (byte)Character.digit(str.charAt(i), 16);
						len++;
					}
					else {
						data[len] = (byte)(Character.digit(str.charAt(i), 16) << 4);
					}
					bFraction = !bFraction;
				}
			}
		}
		else {
			len = 0;
		}
		
		return len;
	}
	
	/**
	 * A null string gives false, but an empty string gives true because the loop finds no bad
	 * character.
	 */
	public static boolean isPrintable(String str) {
		boolean valid = false;
		
		if (str != null) {
			int len = str.length();
			for (int i = 0; i < len; i++) {
				if (!isPrintableChar(str.charAt(i))) {
					return valid;
				}
			}
			valid = true;
		}
		
		return valid;
	}
	
	private static boolean isPrintableChar(char chary) {
		// Printable means ASCII space through tilde, so tab, newline and every non-ASCII character
		// fail.
		return (chary >= 0x20 && chary < 0x7F);
	}
}
