/*
 * Runs the first step of an application form, where the user chooses services, an address and an
 * optional note before moving to BuZhou_Two. State lives in static MyUtils fields.
 * onActivityResult rebuilds the grid from MyUtils.list after ChoiceService returns and copies
 * MyUtils.dingwei into the address after DingWei returns. On start, one location fix is
 * reverse-geocoded through mSearch to fill the address and MyUtils.lo, li and city. The next
 * button checks these values and stores the final address and note in MyUtils, and onDestroy
 * empties MyUtils.list.
 */
package com.example.myesteward.forhelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.Util;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.adapter.OneServiceAdapter;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

public class BuZhou_One extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private LinearLayout ll_show;
	private ImageView iv_dingwei;
	private Button btn_gochoice, btn_next;
	private TextView tv_gochoice;
	private TextView et_address;
	public static GridView gv;
	private OneServiceAdapter<MapBean> adapter;
	private EditText et_say;
	/**
	 * Request codes that tell onActivityResult which screen returned: the service picker or the
	 * location picker.
	 */
	public static final int FLAT_CHOICE_SERVICE = 1008;
	public static final int FLAT_DINGWEI_SERVICE = 1009;

	RadioGroup.OnCheckedChangeListener radioButtonListener;

	LocationClient mLocClient;
	/**
	 * This one listener instance is registered in InitLocation and unregistered in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	BitmapDescriptor mCurrentMarker;
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private String[] texts = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initHeader();
		mHeader.initNaviBar("申请成为逸专员");

		// Created before InitLocation so the location listener can reverse-geocode through it;
		// this activity receives both geocoding callbacks.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		initId();

		adapter = new OneServiceAdapter<MapBean>(BuZhou_One.this);
		InitLocation();
		MyEstwardsApp.getinstence().addActivity(BuZhou_One.this);	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_yibangshou_two;
	}

	private void initId() {
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		btn_gochoice = (Button) findViewById(R.id.btn_gochoice);
		tv_gochoice = (TextView) findViewById(R.id.tv_gochoice);
		iv_dingwei = (ImageView) findViewById(R.id.iv_dingwei);
		et_address = (TextView) findViewById(R.id.et_address);
		gv = (GridView) findViewById(R.id.gv_item);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_say = (EditText) findViewById(R.id.et_say);
		gv.setSelector(new ColorDrawable(Color.WHITE));
	}

	@Override
	protected void setListener() {

		iv_dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuZhou_One.this, DingWei.class);
				// Cleared before opening the picker, so the next button joins no stale prefix to
				// the address unless shiqu is set again.
				MyUtils.shiqu = null;
				startActivityForResult(intent, FLAT_DINGWEI_SERVICE);
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// At least two entries are needed: onActivityResult appends the "添加" entry after
				// any selection, so one chosen service gives a size of 2.
				if (MyUtils.list.size() != 0 && MyUtils.list.size() != 1) {// 先判断有没有选过服务，未选择到达不了下一步
					for (int i = 0; i < MyUtils.list.size(); i++) {// 选了 id 为 25 的服务时必须填写其他说明
						if (MyUtils.list.get(i).getId() == 25
								&& et_say.getText().toString().equals("")) {
							ShowUtil.showToast(getApplicationContext(), "请填写其他说明");
							return;
						}
					}
					// MyUtils.lo stays 0.0 until a reverse-geocode result arrives, so an address
					// without a located point is refused.
					if (et_address.getText().toString().equals("") || MyUtils.lo == 0.0) {
						ShowUtil.showToast(getApplicationContext(), "请填写正确的服务地址");
						return;
					}
					// With a prefix, the stored address is the two strings joined without a
					// separator, e.g. shiqu "A" and address "B" give "AB".
					if (MyUtils.shiqu == null) {
						MyUtils.dingwei = et_address.getText().toString();
					} else {
						MyUtils.dingwei = MyUtils.shiqu
								+ et_address.getText().toString();
					}
					MyUtils.other_say = et_say.getText().toString();
					Intent intent = new Intent(BuZhou_One.this,
							BuZhou_Two.class);
					startActivity(intent);
				} else {
					ShowUtil.showToast(getApplicationContext(), "请选择您要提供的服务");
				}
			}
		});
		btn_gochoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BuZhou_One.this,
						ChoiceService.class);
				startActivityForResult(intent, FLAT_CHOICE_SERVICE);
			}
		});

		tv_gochoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BuZhou_One.this,
						ChoiceService.class);
				startActivityForResult(intent, FLAT_CHOICE_SERVICE);
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Only the last cell opens the service picker, and only while the grid does not
				// hold 11 entries or its last entry is "添加". With 11 real services, the most
				// onActivityResult keeps, tapping the last cell does nothing.
				if (position == adapter.getCount() - 1
						&& (adapter.getCount() != 11 || adapter.getItem(
								position).getName().equals("添加"))) {
					Intent intent = new Intent(BuZhou_One.this,
							ChoiceService.class);
					startActivityForResult(intent, FLAT_CHOICE_SERVICE);
				}

			}
		});
		et_say.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the newest character is checked. If it is whitespace it is removed and the
				// cursor moved to the end, e.g. "ab " becomes "ab", while a pasted "a b" keeps its
				// inner space. setText calls this listener again, which repeats until the last
				// character is not whitespace.
				if (!TextUtils.isEmpty(s)) {
					CharSequence str1 = s.subSequence(s.length() - 1,
							s.length());// 取出刚输入的字符
					if (str1.toString().trim().length() == 0) {// 如果刚输入的是空格
						et_say.setText(s.subSequence(0, s.length() - 1));
						et_say.setSelection(et_say.getText().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The shared selection is emptied so the next visit starts with no services chosen.
		MyUtils.list.clear();
		// A fix or an address still to come must not reach this closed screen.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		mSearch.destroy();
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FLAT_CHOICE_SERVICE) {
			// 清空适配器里的数据
			adapter.clearData();
			// 选过服务时在末尾补上“添加”项
			if (MyUtils.list.size() > 0) {
				ll_show.setVisibility(View.GONE);
				btn_gochoice.setVisibility(View.GONE);
				// The "添加" entry is appended only when it is not already last, so repeated returns
				// from the picker do not add a second one.
				if (!MyUtils.list.get(MyUtils.list.size() - 1).getName()
						.equals("添加")) {
					MapBean m = new MapBean();
					m.setName("添加");
					m.setDel(true);
					MyUtils.list.add(m);
				}
			} else {
				ll_show.setVisibility(View.VISIBLE);
			}
			// Twelve entries means eleven services plus "添加"; index 11 is that entry, so it is
			// dropped and at most 11 services show with no add cell.
			if (MyUtils.list.size() == 12) {
				MyUtils.list.remove(11);
			}
			adapter.setData(MyUtils.list);
			gv.setAdapter(adapter);
		}
		if (requestCode == FLAT_DINGWEI_SERVICE) {
			// A null dingwei leaves the current address text unchanged.
			if (MyUtils.dingwei != null) {
				et_address.setText(MyUtils.dingwei);
			}
		}
	}

	@Override
	protected void initData() {

	}

	private void InitLocation() {
		// 判断当前是否有可用的网络
		if (!Util.isNet(getApplicationContext())) {
			ShowUtil.showToast(getApplicationContext(), "请打开您的手机网络");
		} else {
			// Hidden again in onGetReverseGeoCodeResult, or in onGetGeoCodeResult on an error.
			showProgressBar();
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// Requests coordinates in the Baidu BD-09 latitude/longitude system.
			option.setCoorType("bd09ll"); // 设置坐标类型
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running, so a later callback can still
			// deliver one.
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// The coordinates go to reverse geocoding, whose answer arrives in
			// onGetReverseGeoCodeResult, and the client is stopped so only this first fix is used.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation arg0) {

		}
	}

	@Override
	// 地理反编码
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		hideProgressBar();
		// A missing address comes without coordinates and city: only a notice is shown.
		if (result.getAddress() == null) {
			new AlertDialog.Builder(BuZhou_One.this)
					.setTitle("定位服务未开启").setMessage("请在系统设置中开启定位服务或者手动添加地址")
					.setPositiveButton("知道了", null).show();
			return;
		}
		// A nonzero lo here is what lets the next button's address check pass.
		MyUtils.lo = result.getLocation().longitude;
		MyUtils.li = result.getLocation().latitude;
		MyUtils.city = result.getAddressDetail().city;
		et_address.setText(result.getAddress());

	}

	// 地理编码
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// An error or a null result shows a toast and closes the progress bar; a successful
		// forward result changes nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BuZhou_One.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			hideProgressBar();
		}
	}
}
