/*
 * Shows the profile layout aty_ziliao with a header bar whose title is set right after initHeader
 * has run; there are no listeners or data loading.
 */
package com.example.myesteward.forhelp;

import com.example.estewardslib.base.BaseActivity;
import com.seldatra.myesteward.R;

/**
 * 逸帮手资料页面
 * 
 * */
public class ZiLiao extends BaseActivity{

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("逸帮手资料");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_ziliao;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		
	}

}
