/*
 * Holds the string keys the app uses to store and read user profile values, plus a few static int
 * flags that screens set and check to decide whether to refresh. Every member is static and
 * non-final, so any code can reassign it.
 */
package com.example.myesteward.url;

public class Datas {
	public static String USERID="userId";
	public static String STATUS="status";
	public static String USERNAME="userName";
	public static String USERNAMESTATUS="usernameStatus";//用户昵称是否可用，1可修改；0不可修改,当后台用户补充完个人信息后，此为0，不通过此注册的
	public static String AREACODE="areaCode";
	public static String HEADPIC="headPic";//用户头像
	public static String ISPAYED="isPayed";//是否缴费 1已缴费 ；0未缴费；- 缴费功能未开通；2续费；3已过期
	public static String PAYEDNUM="payedNum";//餐费数额
	public static String PAYEDPERIOD="payedPeriod";//缴费周期 1按月 2按年
	public static String SEX="sex";//性别 1男  2女
	public static String BIRTHDAY="birthday";
	public static String DMCODE="dmcode";//设备码
	public static String AREANAME="areaName";
	public static String PHONE="phone";
	public static String ADDRESS="address";
	public static String CHANGEMd5PASSWORD="changemd5password";//修改密码后的md5密码
	public static String PWD="pwd";
	/**
	 * Has no initializer, so it reads 0 until something assigns it.
	 */
	public static int lastaccount; ///0是昵称注册，1是手机注册,此为上次登陆方式
	public static int isaddneed=0;   //0的时候不需要在addactvity刷新，1是需要
	public static int ischangged=0;   //0的时候不需要在设置账号密码界面跟新数据
}
