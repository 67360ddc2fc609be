/*
 * Maps numeric codes from profile data to Chinese display text for hobbies, service items, income
 * bands and business fields, and strips disallowed characters from input text. Each mapping method
 * writes its result into a static field and returns that field, so the result is state shared by
 * every caller. The hobby and service methods append to their field. A caller builds a multi-item
 * label by first calling with 0 to reset it, then calling once per selected code. The income and
 * business methods overwrite their field instead. Each mapping logs its current result with Log.e.
 */
package com.example.myesteward.url;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwitchData {
	/**是否实名认证，true是，false否*/
	public static String ISOK="isOK";
	/**签约人真实姓名*/
	public static String TRUENAME="trueName";
	/**地址*/
	public static String ADDRESS="address";
	/**收入支出*/
	public static String INCOME="income";
	/**爱好*/
	public static String HOBBY="hobby";
	/**身份状态*/
	public static String STATUS="status";
	/**实名认证号*/
	public static String USERCARD="userCard";
	/**人像面*/
	public static String FACEPIC="facePic";
	/**用户头像*/
	public static String HEADPIC="headPic";
	/**国徽面*/
	public static String FRONTPIC="frontPic";
	/**是否使用管家真实身份对用用户公示*/
	public static String OPPOSITE="opposite";
	/**服务项目*/
	public static String SERVICELIST="serviceList";
	/**服务内容*/
	public static String SERVICEAREAS="serviceAreas";
	/**评论*/
	public static String LLUSTRATE="llustrate";
	public static String RESON="reson";
	/**经营范围*/
	public static String BUSINESS="business";
	
	/**爱好，逐项累加*/
	public static String hobbyres="";
	/**
	 * Code 0 replaces the text with the placeholder, codes 1 to 13 append a label followed by four
	 * spaces, and any other code leaves the text unchanged. For example, calling with 0, then 1,
	 * then 2 returns "- -旅游    游泳    ", because later appends never clear the placeholder.
	 */
	public static String hobbyString(int id){
		switch (id) {
		case 0:
			hobbyres="- -";
			break;
		case 1:
			hobbyres+="旅游    ";
			break;
		case 2:
			hobbyres+="游泳    ";
			break;
		case 3:
			hobbyres+="登山    ";
			break;
		case 4:
			hobbyres+="羽毛球    ";
			break;
		case 5:
			hobbyres+="乒乓球    ";
			break;
		case 6:
			hobbyres+="网球    ";
			break;
		case 7:
			hobbyres+="钓鱼    ";
			break;
		case 8:
			hobbyres+="跑步    ";
			break;
		case 9:
			hobbyres+="音乐    ";
			break;
		case 10:
			hobbyres+="阅读    ";
			break;
		case 11:
			hobbyres+="影视    ";
			break;
		case 12:
			hobbyres+="社交    ";
			break;
		case 13:
			hobbyres+="舞蹈    ";
			break;
		default:
			break;
		}
		Log.e("xu","hobbyres res="+hobbyres);
		return hobbyres;
	}
	public static ArrayList<String>hobbylist;
	
	/**管家能提供的服务内容*/
	public static String serviceListres="";
	/**
	 * Works like hobbyString over codes 0 to 25. Code 0 resets to the placeholder, each valid code
	 * appends its label plus four spaces, and an unknown code returns the accumulated text
	 * unchanged.
	 */
	public static String ServiceList(int id){
		switch (id) {
		case 0:
			serviceListres="- -";
			break;
		case 1:
			serviceListres+="跑腿代办    ";
			break;
		case 2:
			serviceListres+="比价帮手    ";
			break;
		case 3:
			serviceListres+="赔礼道歉    ";
			break;
		case 4:
			serviceListres+="背景调查    ";
			break;
		case 5:
			serviceListres+="房地产服务    ";
			break;
		case 6:
			serviceListres+="家居装潢    ";
			break;
		case 7:
			serviceListres+="家政服务    ";
			break;
		case 8:
			serviceListres+="典当拍卖    ";
			break;
		case 9:
			serviceListres+="教育培训    ";
			break;
		case 10:
			serviceListres+="汽车保养服务    ";
			break;
		case 11:
			serviceListres+="创业指导    ";
			break;
		case 12:
			serviceListres+="商旅出行    ";
			break;
		case 13:
			serviceListres+="法律服务    ";
			break;
		case 14:
			serviceListres+="婚庆礼仪    ";
			break;
		case 15:
			serviceListres+="金融服务    ";
			break;
		case 16:
			serviceListres+="爱心护理    ";
			break;
		case 17:
			serviceListres+="商务服务    ";
			break;
		case 18:
			serviceListres+="高级宴会    ";
			break;
		case 19:
			serviceListres+="私车租赁    ";
			break;
		case 20:
			serviceListres+="特色民宿    ";
			break;
		case 21:
			serviceListres+="运动健身    ";
			break;
		case 22:
			serviceListres+="美容服务    ";
			break;
		case 23:
			serviceListres+="私人秘书服务    ";
			break;
		case 24:
			serviceListres+="保健医疗    ";
			break;
		case 25:
			// Only this label begins with a space, so it is appended with one.
			serviceListres+=" 其他    ";
			break;

		default:
			break;
		}
		Log.e("xu", "serviceListres res="+serviceListres);
		return serviceListres;
	}
	public static ArrayList<String>servicelist;
	
	private static String comeinres="";
	/**
	 * Unlike the hobby and service methods, this assigns rather than appends, so each call yields
	 * a single band. An unknown code returns whatever the previous call stored, or an empty string
	 * if no earlier call stored anything.
	 */
	public static String comein(int ide) {
		switch (ide) {
		case 0:
			comeinres="- -";
			break;
		case 1:
			comeinres="0--2000元";
			break;
		case 2:
			comeinres="2000元--3000元";
			break;
		case 3:
			comeinres="3000元--5000元";
			break;
		case 4:
			comeinres="5000元--10000元";
			break;
		case 5:
			comeinres="10000元以上";
			break;

		default:
			break;
		}
		Log.e("xu", "comein res="+comeinres);
		return comeinres;
	}
	
	/**经营范围*/
	private static String businessres="";
	/**
	 * Follows the same assign-not-append pattern as comein over codes 0 to 11. An unknown code
	 * returns the last stored value.
	 */
	public static String business(int ide){
		switch (ide) {
		case 0:
			businessres="- -";
			break;
		case 1:
			businessres="计算机/互联网/通信/电子";
			break;
		case 2:
			businessres="会计/金融/银行/保险";
			break;
		case 3:
			businessres="贸易/消费/制造/营运";
			break;
		case 4:
			businessres="制药/医疗";
			break;
		case 5:
			businessres="广告/媒体";
			break;
		case 6:
			businessres="房地产/建筑";
			break;
		case 7:
			businessres="专业服务/教育/培训";
			break;
		case 8:
			businessres="服务业";
			break;
		case 9:
			businessres="物流/运输";
			break;
		case 10:
			businessres="能源/原材料";
			break;
		case 11:
			businessres="政府/非赢利机构/其他";
			break;
		
		default:
			break;
		}
		Log.e("xu", "businessres res="+businessres);
		return businessres;
	}
	/**去除输入中不在允许范围内的字符*/
	public static String input(String inputText){
		// The leading ^ negates the character class, so replaceAll deletes each character outside
		// the listed letters, digits and ASCII and full-width symbols, and trim runs on what
		// remains. A null input throws a NullPointerException from matcher.
		String regEx="[^a-zA-Z0-9|~!@#$%^&*()+-_=|{}':;',\\[\\].<>/?~！@#￥%……&*（）()》《——+|{}【】‘；：”“’。，、？]";
		Pattern p=Pattern.compile(regEx);
		Matcher matcher=p.matcher(inputText);
		String str=matcher.replaceAll("").trim();
		return str;
	}
}
