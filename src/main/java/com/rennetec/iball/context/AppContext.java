/*
 * Holds one eagerly created process-wide instance; init stores the Application, and the field
 * stays null until init is called.
 */
package com.rennetec.iball.context;

import android.app.Application;

/**
 * 全局上下文: 保存应用对象, 由 ApplicationManager.onCreate 初始化
 */
public class AppContext {
	private static final AppContext instance = new AppContext();

	private Application application;

	public static AppContext getInstance() {
		return instance;
	}

	public void init(Application application) {
		this.application = application;
	}
}
