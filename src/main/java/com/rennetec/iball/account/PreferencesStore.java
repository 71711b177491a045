/*
 * Wraps one private SharedPreferences file, opened by name through the ApplicationManager
 * instance, and gives subclasses such as AppConfig typed put and get helpers. Each put opens its
 * own editor and calls commit(), so every write covers one key and finishes synchronously. Getters
 * fall back to the caller's default when a key is missing.
 */
package com.rennetec.iball.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.rennetec.iball.ApplicationManager;

/**
 * 管理和访问配置文件的类
 */
public class PreferencesStore {
	private SharedPreferences prefs;

	/**
	 *@param filename
	 *            配置文件名字
	 */
	public PreferencesStore(String filename) {
		// ApplicationManager.getInstance() must already be available when a store is built;
		// MODE_PRIVATE limits the file to this app.
		prefs = ApplicationManager.getInstance().getSharedPreferences(filename, Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getEditor() {
		// Returns a fresh editor for batching several changes; nothing is saved until the caller
		// commits or applies it.
		return prefs.edit();
	}

	/** 存储boolean值 */
	protected void putBoolean(String key, boolean value) {
		Editor ed = prefs.edit();
		ed.putBoolean(key, value);
		// commit() writes to disk before returning, unlike apply().
		ed.commit();
	}

	/** 获得boolean值 */
	protected boolean getBoolean(String key, boolean default_value) {
		return prefs.getBoolean(key, default_value);
	}

	/** 存储int值 */
	protected void putInt(String key, int value) {
		Editor ed = prefs.edit();
		ed.putInt(key, value);
		ed.commit();
	}

	/** 获得int值 */
	protected int getInt(String key, int default_value) {
		return prefs.getInt(key, default_value);
	}

	/** 存储long值 */
	protected void putLong(String key, long value) {
		Editor ed = prefs.edit();
		ed.putLong(key, value);
		ed.commit();
	}

	/** 获取long值 */
	protected long getLong(String key, long default_value) {
		return prefs.getLong(key, default_value);
	}

	/** 设置字符串 */
	protected void putString(String key, String value) {
		Editor ed = prefs.edit();
		ed.putString(key, value);
		ed.commit();
	}

	/** 获取字符串 */
	protected String getString(String key, String default_value) {
		return prefs.getString(key, default_value);
	}

	/** 设置float值 */
	protected void putFloat(String key, float value) {
		Editor ed = prefs.edit();
		ed.putFloat(key, value);
		ed.commit();
	}

	/** 获取float值 */
	protected float getFloat(String key, float default_value) {
		return prefs.getFloat(key, default_value);
	}
}
