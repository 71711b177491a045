/*
 * Holds app-wide values: non-final static screen metrics and a device address that are assigned at
 * runtime, plus fixed limits for passwords, check codes and request lengths.
 */
package com.rennetec.iball.entity;

public class Constant {
	
	/**
	 * These are not final, so they read 0 until something assigns them at runtime.
	 */
	public static float SCREEN_DENSITY;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HRIGHT;
	/** 客户电话 */
	public static final String COMPANY_PHONT = "4000000000";
	/** 密码最小长度 */
	public static final int PASSWORD_MIN_LENGTH = 6;
	/** 密码最大长度 */
	public static final int PASSWORD_MAX_LENGTH = 20;
	/** 校验码长度 */
	public static final int CHECK_CODE_LENGTH = 6;
	/** 获取校验码的有效时间 */
	public static final int AUTH_CODE_TIME = 60;
	
	public static  final  int   REQUST_DATA_LENGTH = 5 ; //发送数据长度
	public static   String   IBALL_ADRESS_TO_CONNECT ;  //连接的设备地址


	public static final int CHECK_CODE_INLENGTH = 4; //发送数据内码长度 4bytes
}
