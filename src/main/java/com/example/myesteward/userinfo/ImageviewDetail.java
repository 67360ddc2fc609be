/*
 * Shows a full-screen preview of one image whose address arrives in the "url" intent extra. init
 * reads that extra and builds a header whose right-hand button saves the same address through
 * Savepic. It then hands the address and the ImageView to the shared ImageLoader. The loader's
 * listener keeps the progress bar in step with the load: it is shown on start and hidden on
 * completion, failure or cancellation. Any touch that reaches the activity closes it.
 */
package com.example.myesteward.userinfo;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.Header;
import com.example.estewardslib.util.HeaderLayout;
import com.example.estewardslib.util.Savepic;
import com.example.estewardslib.util.ShowUtil;
import com.seldatra.myesteward.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 
 * 图片预览
 *
 */
public class ImageviewDetail extends BaseActivity{

	/**
	 * Shared singleton from the image library, not created per activity.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView imageView;
	/**
	 * Set once in init from the intent and reused by the save button, so saving targets the image
	 * being displayed; getStringExtra gives null when the extra is absent.
	 */
	private String url;
	@Override
	protected void initView() {
		init();
	}

	private void init(){
		url = getIntent().getStringExtra("url");
		Log.e("xu", "url=="+url);
		mHeader = new Header(this, this);
		mHeader.initNaviBarForRight("图片预览", "保存", new HeaderLayout.onRightClickListener() {
			
			@Override
			public void onClick() {
				Savepic savepic=new Savepic(ImageviewDetail.this);
				savepic.savaPic(url);
			}
		});
		
		imageView=(ImageView) findViewById(R.id.imageView);
		// Each of the three end callbacks below hides this again, so the bar does not outlive the
		// load whichever way it ends.
		showProgressBar();
		imageLoader.displayImage(url, imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showProgressBar();
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				hideProgressBar();
				// 部分失败类型没有异常原因
				if (failReason.getCause() != null) {
					ShowUtil.showToast(ImageviewDetail.this, failReason.getCause().getMessage());
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				hideProgressBar();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				hideProgressBar();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_imageviewdetail;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes the preview on any touch event that no child view consumed, starting with the
		// first ACTION_DOWN, so a tap anywhere dismisses it.
		finish();
		return super.onTouchEvent(event);
	}

}
