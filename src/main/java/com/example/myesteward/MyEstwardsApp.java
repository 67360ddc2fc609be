/*
 * Application object that stores itself in a static field for getinstence, sets up chat and its
 * custom message type at creation, and tracks four lists of activities, each closed as a group by
 * its own exit method. getinstence returns null until onCreate has run.
 */
package com.example.myesteward;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.example.myesteward.bean.CustomizeMessage;
import com.example.myesteward.bean.CustomizeMessageItemProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：聊天初始化，以及几组需要一起关闭的页面
 */
public class MyEstwardsApp extends Application {
	private static MyEstwardsApp instence;
	/** 1 用户身份，2 逸专员身份 */
	public static int RIGHTFRAGMENT = 1;
	public static int ALLFLAG = 0;

	/** 流程页面 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/** 聊天页面 */
	private final List<Activity> chatActivities = new ArrayList<Activity>();
	/** 需求详情页面 */
	private final List<Activity> needActivities = new ArrayList<Activity>();
	/** 首页 */
	private final List<Activity> fragmentActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instence = this;
		RongIM.init(this);
		RongIM.registerMessageType(CustomizeMessage.class);
		RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
	}

	public static MyEstwardsApp getinstence() {
		return instence;
	}

	/** 图片加载初始化 */
	public static void initImageLoader(Context context) {
		// Initialises the image loader once, with the application context; later calls do nothing.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * Each list keeps its activities until the matching exit method runs, even after they have
	 * finished by other means.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void addChatActivity(Activity activity) {
		chatActivities.add(activity);
	}

	public void addNeedActivity(Activity activity) {
		needActivities.add(activity);
	}

	public void addFragmentActivity(Activity activity) {
		fragmentActivities.add(activity);
	}

	public void exit() {
		finish(activities);
	}

	public void exitChat() {
		finish(chatActivities);
	}

	public void exitNeed() {
		finish(needActivities);
	}

	public void fragmentexit() {
		finish(fragmentActivities);
	}

	/**
	 * Activities already finishing are skipped, and then the list is emptied so the same group can
	 * be filled again.
	 */
	private static void finish(List<Activity> list) {
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}
}
