/*
 * Hashes strings to lowercase hex MD5, and encrypts or decrypts strings with AES in CBC mode, with
 * Base64 text on the encrypted side. encryptAes and decryptAes use the same fixed IV and use the
 * raw password bytes as the key, so their outputs round-trip only when given the same password.
 */
package com.rennetec.iball.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	public static String md5(String strings) {
		// Any failure, including a null input, is swallowed and returns null.
		String encryted = null;
		try {
			// 将字符串转换成字节数组
			byte[] souceByte = strings.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 更新摘要并计算结果
			md.update(souceByte);
			encryted = bytesToHex(md.digest());
		} catch (Exception e) {

		}
		return encryted;
	}
	
	public static String encryptAes(String str, String password)
			throws Exception {
		String resultStr = null;
		try {
			Cipher cipherStep2;
			cipherStep2 = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipherStep2.getBlockSize();
			byte[] dataBytes = str.getBytes();
			int plaintextLength = dataBytes.length;
			if (plaintextLength % blockSize != 0) {
				// NoPadding accepts only whole blocks, so the length is rounded up and the new
				// array's zero bytes fill the gap. "hello" (5 bytes) becomes one 16-byte block.
				plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

			// The password bytes are the key itself, so they must be 16, 24 or 32 bytes long.
			// Otherwise init throws, and the catch turns that into a null result despite the
			// throws clause.
			SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec("1234567812345678".getBytes());

			cipherStep2.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			byte[] encrypted = cipherStep2.doFinal(plaintext);

			resultStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	public static String decryptAes(String str, String password)
			throws Exception {
		String resultStr = null;
		try {
			byte[] encrypted1 = Base64.decode(str, Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec("1234567812345678".getBytes());

			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

			byte[] original = cipher.doFinal(encrypted1);
			resultStr = new String(original);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}
	
	
	public static String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Adding 256 maps a signed byte into 0..255, so -5 becomes 251 ("fb"). Values below 16
			// get a leading zero, so each byte always takes two characters.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}
}
