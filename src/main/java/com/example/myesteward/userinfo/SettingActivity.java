/*
 * Settings screen with an about entry and a cache-clearing entry that shows the app's cache size.
 * At start, getpkginfo asks PackageManager through reflection for the package size stats.
 * PkgSizeObserver receives them and forwards them through mHandler, which formats cacheSize with
 * formatFileSize and shows it. formatFileSize also stores its text in the result field, which
 * claer_cache later uses in its toast.
 */
package com.example.myesteward.userinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.util.DataClearManager;
import com.example.myesteward.util.SharePrefereceHelper;
import com.seldatra.myesteward.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences preferences;
	private RelativeLayout setting_about_layout;
	private RelativeLayout clear_cache_layout;
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	private TextView chche_show;
	/**
	 * Last text produced by formatFileSize; it is set only once a size has been formatted.
	 */
	private String result;

	@Override
	protected void initView() {
		preferences = this.getSharedPreferences("user", MODE_PRIVATE);
		initHeader();
		mHeader.initNaviBar("设 置");
		init();
		getpkginfo("com.seldatra.myesteward");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	private void init() {
		setting_about_layout = (RelativeLayout) findViewById(R.id.setting_about_layout);
		clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		chche_show = (TextView) findViewById(R.id.chche_show);
		setting_about_layout.setOnClickListener(this);
		clear_cache_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about_layout:
			Intent aboutintent = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(aboutintent);
			break;
		case R.id.clear_cache_layout:
			claer_cache();
			break;
		default:
			break;
		}
	}

	private void claer_cache() {
		DataClearManager.cleanInternalCache(this);
        SharePrefereceHelper.resetPreference();
		// Non-empty text means the handler has already formatted a size, so result holds that size
		// for the message. Otherwise only the generic success toast is shown.
		if (chche_show.getText().toString().trim().equals("")) {
			ShowUtil.showToast(context, "清理成功");
		} else {
			ShowUtil.showToast(context, "本次清理" + result + "缓存");
		}
		// Cleared so that a second tap shows the generic message.
		chche_show.setText("");
	}

	/**
	 * 获得缓存大小
	 * 
	 * @param pkg
	 */
	private void getpkginfo(String pkg) {
		PackageManager pm = getPackageManager();
		try {
			// getPackageSizeInfo is looked up by reflection. Any reflective failure is printed and
			// ignored, which leaves chche_show as the layout set it.
			Method method = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			method.invoke(pm, pkg, new PkgSizeObserver());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may update
	 * chche_show. PkgSizeObserver's callback only posts to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				PackageStats newPs = msg.getData().getParcelable(
						ATTR_PACKAGE_STATS);
				if (newPs != null) {
					String sizeText = formatFileSize(newPs.cacheSize);
					// A zero cache formats as "0.00 KB " with a trailing space. This exact
					// comparison then keeps the label blank.
					if (sizeText.equals("0.00 KB ")) {
						chche_show.setText("");
					} else {
						chche_show.setText(sizeText);
					}
				}
				break;
			}
		}
	};

	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/***** 回调函数， 
		 * @param pStats, 包含应用程序缓存 大小
		 * * @param succeeded 代表回调成功 
		 * **/
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Chooses GB, MB or KB using 1024-based thresholds, then cuts the float text two digits after
	 * the point, truncating rather than rounding. The appended "000" keeps the substring in range
	 * when the float has only one decimal. Example: 1536 bytes gives 1.5, and "1.5000" is cut to
	 * "1.50", giving "1.50 KB ". It also assigns the result field.
	 */
	public String formatFileSize(long fileSize) {
		if (fileSize >= 1073741824) {
			int indexnum = String.valueOf(fileSize / 1073741824f)
					.indexOf(".");
			result = (fileSize / 1073741824f + "000").substring(0,
					indexnum + 3)
					+ " GB ";
		} else if (fileSize >= 1048576) {
			int indexnum = String.valueOf(fileSize / 1048576f)
					.indexOf(".");
			result = (fileSize / 1048576f + "000").substring(0, indexnum + 3)
					+ " MB ";
		} else {
			int indexnum = String.valueOf(fileSize / 1024f).indexOf(
					".");
			result = (fileSize / 1024f + "000").substring(0, indexnum + 3)
					+ " KB ";
		}
		return result;
	}

}
