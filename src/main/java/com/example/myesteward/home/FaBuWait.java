/*
 * Finishes posting a demand that needs the user's position. It takes one location fix and
 * reverse-geocodes it, then posts the category, text, coordinates and address. Control runs from
 * initView to InitLocation, then to onReceiveLocation, onGetReverseGeoCodeResult and goHttpPost.
 * The flow ends in a chat send whose success callback opens FaBuSuccess or FaBuLoseer, depending
 * on the server's isOK. The needPost flag limits this to one post per InitLocation call, and
 * backHome lets btn_next stop that later screen change.
 */
package com.example.myesteward.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

public class FaBuWait extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Button btn_next;
	private TextView tv_chakan;
	private TextView tv_fabu;
	private String id, content;
	/**
	 * These hold the latitude and longitude from the reverse-geocode result. They stay 0.0 until
	 * that result arrives, and goHttpPost runs only after it.
	 */
	private double li, lo;
	private String address;
	SharedPreferences preferences;

	@Override
	protected void initView() {
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		MyEstwardsApp.getinstence().addActivity(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		id = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("content");

		tv_chakan = (TextView) findViewById(R.id.tv_chakan);
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		// The geocoder must exist before InitLocation starts locating, because the first fix calls
		// mSearch.reverseGeoCode.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		InitLocation();

	}

	private void InitLocation() {
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		// Coordinates are requested as bd09ll, the Baidu latitude/longitude type that the SDK's
		// geocoder works with.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);

		// needPost is armed just before start(), so the first reverse-geocode result triggers one
		// post.
		needPost = 1;
		mLocClient.start();

	}

	/**
	 * 定位监听，获取到新位置后进行反地理编码并停止定位
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix hides the progress bar and leaves the client running, so a later callback
			// can still deliver a position.
			if (location == null) {
				hideProgressBar();
				return;
			} else {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				mSearch.reverseGeoCode((new ReverseGeoCodeOption())
						.location(ll));
				// Stopping after the first usable fix means one geocode request, and at most one
				// post, per start.
				mLocClient.stop();

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	GeoCoder mSearch = null;

	/**
	 * A value of 1 means a post is still owed for the current location run; it is reset to 0 once
	 * goHttpPost has been called.
	 */
	private int needPost = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_needwait;
	}

	@Override
	protected void setListener() {
		tv_chakan.setOnClickListener(this);
		tv_fabu.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_fabu:
			// Clearing backHome lets a pending send still open the result screen after this
			// choice; only btn_next suppresses it.
			backHome = null;
			Intent intent = new Intent(this, FaBuNeed.class);
			intent.putExtra("id", "25");
			startActivity(intent);
			MyEstwardsApp.getinstence().exit();

			break;
		case R.id.tv_chakan:
			backHome = null;
			MyUtils.record = 3;
			MyEstwardsApp.getinstence().exit();

			break;
		case R.id.btn_next:
			// Any non-null value marks that the user left through btn_next, so both send callbacks
			// skip opening FaBuSuccess or FaBuLoseer.
			backHome = "x";
			MyUtils.record = 2;
			MyEstwardsApp.getinstence().exit();
			break;
		}

	}

	private String backHome = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// Only a null or failed forward-geocode result gives feedback; a successful one is
		// ignored.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			Toast.makeText(this, "抱歉，未能发布成功,定位失败", Toast.LENGTH_LONG).show();

		} else {

		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Without a location, the screen closes with a network toast and nothing is posted.
		if (result.getLocation() == null) {
			ShowUtil.showToast(getApplicationContext(), "请检查网络");
			finish();
		} else {
			lo = result.getLocation().longitude;
			li = result.getLocation().latitude;
			address = result.getAddress();
			// Checking and then clearing needPost keeps a repeated geocode callback from posting
			// the same demand twice.
			if (needPost == 1) {
				goHttpPost();
				needPost = 0;

			}
		}

	}

	private int forHelpId = 0;

	/**
	 * 
	 * http请求
	 * 
	 */
	private void goHttpPost() {
		OptData<AllBean> optData = new OptData<AllBean>(this);
		optData.readData(new QueryData<AllBean>() {

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				HashMap<String, Object> values = new HashMap<String, Object>();
				// The payload carries the category id and text passed in by FaBuNeed, plus the
				// coordinates and address from reverse geocoding.
				values.put("dCategory", id);
				values.put("dContent", content);
				values.put("lat", li);
				values.put("lng", lo);
				values.put("userId", MyUtils.getUserId(getApplicationContext()));

				values.put("dLaunchLocation", address);

				return httpNetRequest.connect(
						"https://www.app-host.example/appDemandController/releaseRequirement.shtml",
						values);
			}

			@Override
			public void showData(AllBean t) {
				if (t != null) {
					if (t.getIsOK() == 1) {

						TextMessage messageContent = new TextMessage("您有一条新的需求");

						// The helper's user id is read from getRes() and kept as a string in the
						// shared MyUtils.isNeedId. For example, helper 42 gives isNeedId "42", a
						// recipient id of "423" and the extra ",,,423,<demandId>,<relationId>".
						int userid = t.getRes().getHelperUserId();
						MyUtils.isNeedId = userid + "";

						messageContent.setExtra(",,," + MyUtils.isNeedId + "3,"
								+ t.getRes().getDemandId() + ","
								+ t.getRes().getDemandRelationId()
								);

						UserInfo userInfo = new UserInfo(MyUtils
								.getUserId(FaBuWait.this) + "1",
								preferences.getString(Datas.USERNAME, ""),
								Uri.parse(preferences.getString(Datas.HEADPIC,
										"")));

						messageContent.setUserInfo(userInfo);

						RongIM.getInstance()
								.getRongIMClient()
								.sendMessage(Conversation.ConversationType.PRIVATE, MyUtils.isNeedId + "3", messageContent, "", "",
										new RongIMClient.SendMessageCallback() {

											@Override
											public void onSuccess(Integer arg0) {
												// backHome is read when the send completes, not when
												// it starts, so pressing btn_next while the request
												// is in flight suppresses this screen.
												if (backHome == null) {
													Intent intent = new Intent(
															getApplicationContext(),
															FaBuSuccess.class);
													startActivity(intent);

												}
											}

											@Override
											public void onError(Integer arg0,
													RongIMClient.ErrorCode arg1) {
												ShowUtil.showToast(
														FaBuWait.this, "消息发送失败");

											}
										});

					} else {

						// When isOK is not 1, the message goes to MyUtils.GUANJIA_ID instead. Its
						// ids come from the top level of the response rather than from getRes(),
						// and a successful send leads to FaBuLoseer.
						TextMessage messageContent = new TextMessage("您有一条新的需求");
						messageContent.setExtra(",,,04," + t.getDemandId()
								+ "," + t.getDemandRelationId());

						UserInfo userInfo = new UserInfo(MyUtils
								.getUserId(FaBuWait.this) + "1",
								preferences.getString(Datas.USERNAME, ""),
								Uri.parse(preferences.getString(Datas.HEADPIC,
										"")));

						messageContent.setUserInfo(userInfo);

						RongIM.getInstance()
								.getRongIMClient()
								.sendMessage(Conversation.ConversationType.PRIVATE, MyUtils.GUANJIA_ID, messageContent,
										"", "", new RongIMClient.SendMessageCallback() {

											@Override
											public void onSuccess(Integer arg0) {
												if (backHome == null) {
													Intent intent = new Intent(
															getApplicationContext(),
															FaBuLoseer.class);
													startActivity(intent);
												}

											}

											@Override
											public void onError(Integer arg0,
													RongIMClient.ErrorCode arg1) {
												ShowUtil.showToast(
														FaBuWait.this, "消息发送失败");
											}
										});
					}

				}

			}
		}, AllBean.class);
	}

}
