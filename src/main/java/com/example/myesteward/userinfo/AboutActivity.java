/*
 * Shows a fixed title and the installed versionName read from the package manager.
 */
package com.example.myesteward.userinfo;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.seldatra.myesteward.R;

/**
 * 关于我们：应用介绍和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("关于我们");
		try {
			// Looks up this app's own package; if the lookup fails, the version label keeps its
			// layout text and the stack trace is printed.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.shownumber)).setText("版本号：" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}
}
