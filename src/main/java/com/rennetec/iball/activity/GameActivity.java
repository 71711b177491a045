/*
 * Cocos2d-x activity whose only own work is loading the cocos2dcpp native library.
 */
package com.rennetec.iball.activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	static {
		System.loadLibrary("cocos2dcpp");
	}
}
