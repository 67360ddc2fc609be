/*
 * Shows one local image file, decoded at full size into iv_show under a fixed title.
 */
package com.example.myesteward.forhelp;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.seldatra.myesteward.R;

/**
 * 查看已上传的照片：路径在 one、two、three 或 four 中传入
 */
public class PhotoDetails extends BaseActivity {

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("照片详情");
		String path = getIntent().getStringExtra("one");
		// Each key is read only while path is still null, so one wins over two, two over three,
		// and so on.
		for (String key : new String[] { "two", "three", "four" }) {
			if (path == null) {
				path = getIntent().getStringExtra(key);
			}
		}
		// With no path, the view stays as laid out.
		if (path != null) {
			((ImageView) findViewById(R.id.iv_show)).setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_photodetails;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}
}
