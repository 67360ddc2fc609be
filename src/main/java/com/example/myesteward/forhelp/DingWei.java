/*
 * Lets the user set an address either from one device location fix or from keyword suggestions,
 * and writes the chosen coordinates, name and detail into static MyUtils fields before closing the
 * page. Typing in the search box sends suggestion requests whose results come back to
 * onGetSuggestionResult. There jiliu decides the target list: 0 fills the quick list lv with up to
 * five rows, and 1 (set by the confirm button) fills lv_all with every usable row. Tapping
 * ll_center starts a location client; its listener stores the city and coordinates and asks the
 * geocoder for an address, and onGetReverseGeoCodeResult stores that address and finishes.
 * onDestroy releases the search objects.
 */
package com.example.myesteward.forhelp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.Util;
import com.example.myesteward.bean.AutoBean_child;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import java.util.ArrayList;

/**
 * 阿姨报到/定位
 * 
 * */
public class DingWei extends BaseActivity implements OnGetGeoCoderResultListener,OnGetSuggestionResultListener{
	private TextView tv_name;
	/**
	 * adapter feeds the quick list lv with at most five suggestions, and adapterall feeds lv_all
	 * with every usable suggestion after the confirm button.
	 */
	private AutoAdapter<AutoBean_child> adapter,adapterall;
	/**
	 * Rebuilt from scratch on each suggestion result.
	 */
	ArrayList<AutoBean_child> list;
	private LinearLayout ll_center;
	private ListView lv,lv_all;
	private GridView gv;
	private ImageView iv_back;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private FrameLayout fl_all;
	BitmapDescriptor mCurrentMarker;
	private Button btn_queding;
	/**
	 * 0 when the last request came from typing and 1 when it came from the confirm button;
	 * onGetSuggestionResult reads it to pick the target list and to decide whether an empty result
	 * shows a toast.
	 */
	private int jiliu;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	GeoCoder mSearch = null;
	private ImageView iv_ding;
	private SuggestionSearch mSuggestionSearch = null;
	private EditText keyWorldsView = null; //新建-关键字
	/**
	 * Set from each successful fix; it is not read anywhere else in this class.
	 */
	private String cityname;
	/**
	 * picked is set to 1 when a quick-pick item is chosen, so the setText that follows skips one
	 * suggestion request. j is never read here.
	 */
	private int picked,j;
	@Override
	protected void initView() {
		// The suggestion search is created and bound to this activity before the text watcher is
		// added, because every text change can send a request.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		keyWorldsView = (EditText) findViewById(R.id.searchkey);
		lv = (ListView) findViewById(R.id.lv);
		lv_all=(ListView) findViewById(R.id.lv_all);
		adapterall=new AutoAdapter<AutoBean_child>(act);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		adapter = new AutoAdapter<AutoBean_child>(act);
		fl_all = (FrameLayout) findViewById(R.id.fl_all);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Results come back to onGetGeoCodeResult and onGetReverseGeoCodeResult on this activity.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		iv_ding = (ImageView) findViewById(R.id.iv_ding);
		tv_name = (TextView) findViewById(R.id.tv_ding);
		btn_queding = (Button) findViewById(R.id.btn_queding);
		ll_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//重新进行定位
					InitLocation();
			}
		});
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				if (cs.length() <= 0) {
					// An emptied box hides the quick list and sends no request.
					fl_all.setVisibility(View.GONE);
					return;
				}
				if(!Util.isNet(getApplicationContext())){
					ShowUtil.showToast(getApplicationContext(), "请打开您的手机网络");
					// This return comes before the picked check, so a pending picked flag stays
					// set when there is no network.
					return;
				}
				// The text change caused by picking an item in lv lands here with picked==1: hide the
				// list, reset the flag and send no new request.
				if(picked!=0){
					fl_all.setVisibility(View.GONE);
					picked=0;
				}else{
				// Typing resets jiliu, so results go back to the quick list even after an earlier
				// confirm.
				jiliu=0;
				// This fallback city is used until a location fix has stored a real one.
				if(MyUtils.city==null){
					MyUtils.city="南京";
				}
				mSuggestionSearch
						.requestSuggestion(new SuggestionSearchOption()
								.keyword(cs.toString()).city(MyUtils.city));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
	/**
	 * Each call stops an earlier LocationClient, builds a new one and registers the listener; the
	 * client is stopped after the first fix in onReceiveLocation.
	 */
	private void InitLocation(){
		// Dropping the previous client first means two clients never deliver fixes to the same
		// listener.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		Util.isNet(getApplicationContext());
		// Hidden again either in the listener's failure branch or in onGetReverseGeoCodeResult.
		showProgressBar();
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// The coordinates returned in this type are the ones copied into MyUtils.li and
		// MyUtils.lo.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.aty_dingwei;
	}

	@Override
	protected void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				fl_all.setVisibility(View.GONE);
				// Set before setText because setText runs onTextChanged at once; the watcher sees
				// picked == 1 and skips the request it would otherwise send.
				picked=1;
				keyWorldsView.setText(adapter.getItem(arg2).getName());
			}
		});
		btn_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only an exactly empty box is rejected; a box holding only spaces still sends a
				// request.
				if(keyWorldsView.getText().toString().equals("")){
					ShowUtil.showToast(getApplicationContext(), "请输入正确的地址");
				}else{//搜索全部地址
					// Routes the coming result to lv_all with every suggestion instead of the
					// five-row quick list.
					jiliu=1;
					fl_all.setVisibility(View.GONE);
					mSuggestionSearch
					.requestSuggestion(new SuggestionSearchOption()
							.keyword(keyWorldsView.getText().toString()).city(MyUtils.city));
				}
			}
		});
		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A row from the full list is used as is, with no geocoding: its longitude,
				// latitude, name and city-plus-district go into MyUtils, and then the page closes.
				AutoBean_child bean=adapterall.getItem(arg2);
					MyUtils.lo=bean.getLo();
					MyUtils.li=bean.getLa();
					MyUtils.dingwei=bean.getName();
					MyUtils.shiqu=bean.getDetails();
					finish();
			}
		});
	}

	@Override
	protected void initData() {

	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		// On failure the stored point is reset to 0,0; on success it is overwritten with the found
		// location.
		if(arg0==null||arg0.error!=SearchResult.ERRORNO.NO_ERROR){
			MyUtils.lo=0;
			MyUtils.li=0;
			Toast.makeText(this, "抱歉，未能找到结果,请输入正确地址", Toast.LENGTH_LONG).show();
			hideProgressBar();
		}else{
			MyUtils.lo=arg0.getLocation().longitude;
			MyUtils.li=arg0.getLocation().latitude;
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// dingwei is written even when the address is null, but the page closes only when there is
		// an address; shiqu is cleared because a located address has no suggestion detail.
		MyUtils.dingwei=result.getAddress();
		hideProgressBar();
		if(result.getAddress()!=null){
			MyUtils.shiqu=null;
			finish();
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored; the client keeps running and the progress bar stays up.
			if (location == null)
				return;
			// A failed fix (no network or GPS) has no city and no real point: nothing is stored.
			if (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation
					&& location.getLocType() != BDLocation.TypeOffLineLocation) {
				hideProgressBar();
				mLocClient.stop();
				ShowUtil.showToast(getApplicationContext(), "定位失败，请手动输入地址");
				return;
			}
			cityname = location.getCity();
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// The same latitude and longitude are stored below and sent to the reverse geocoder,
			// whose answer completes the page.
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// This city is used by later suggestion requests in place of the fallback.
			MyUtils.city = location.getCity();
			MyUtils.li = location.getLatitude();
			MyUtils.lo = location.getLongitude();
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			// Stopped after the first good fix, so each tap on ll_center yields at most one fix.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// With no suggestion list the quick list is cleared and hidden; only a confirm-button
		// request tells the user that nothing was found.
		if (res == null || res.getAllSuggestions() == null) {
			adapter.clearData();
			fl_all.setVisibility(View.GONE);
			if(jiliu==1){
				ShowUtil.showToast(getApplicationContext(), "抱歉,未查到相关信息");
			}
			return;
		}
		// A result that arrives after the box was emptied is dropped.
		if (keyWorldsView.getText().toString().equals("")) {
			return;
		}
		adapter.clearData();
		list = new ArrayList<AutoBean_child>();
		// Both branches take at most the first five suggestions and skip entries without key or
		// point. For example, with seven suggestions where two of the first five lack a point, the
		// quick list gets three rows.
		if (res.getAllSuggestions().size() >= 5) {
			for (int i = 0; i < 5; i++) {
				SuggestionResult.SuggestionInfo info = res.getAllSuggestions().get(i);
				if (info.key != null&&info.pt!=null) {
					AutoBean_child a = new AutoBean_child();
					a.setName(info.key);
					a.setDetails(info.city + info.district);
					a.setLa(info.pt.latitude);
					a.setLo(info.pt.longitude);
					list.add(a);
				}
			}

		} else {
			for (int i = 0; i < res.getAllSuggestions().size(); i++) {
				SuggestionResult.SuggestionInfo info = res.getAllSuggestions().get(i);
				if (info.key != null&&info.pt!=null) {
					AutoBean_child a = new AutoBean_child();
					a.setName(info.key);
					a.setDetails(info.city + info.district);
					a.setLa(info.pt.latitude);
					a.setLo(info.pt.longitude);
					list.add(a);
				}
			}
		}
		// The quick list is shown only when at least one row survived; otherwise fl_all keeps its
		// current visibility.
		if(jiliu==0){
		if (list.size() > 0) {
			fl_all.setVisibility(View.VISIBLE);
			adapter.setData(list);
			lv.setAdapter(adapter);
		}
		}
		//如果jiliu 为 1  点击确定之后再显示所有的地址
		if(jiliu==1){
			// The full list is rebuilt from every suggestion with no cap of five; lv_all is shown
			// only if at least one entry has both key and point.
			adapterall.clearData();
			ArrayList<AutoBean_child> listall = new ArrayList<AutoBean_child>();
			for (int i = 0; i < res.getAllSuggestions().size(); i++) {
				SuggestionResult.SuggestionInfo info = res.getAllSuggestions().get(i);
				if (info.key != null&&info.pt!=null) {
					AutoBean_child a = new AutoBean_child();
					a.setName(info.key);
					a.setDetails(info.city + info.district);
					a.setLa(info.pt.latitude);
					a.setLo(info.pt.longitude);
					listall.add(a);
				}
			}
			if(listall.size()>0){
			adapterall.setData(listall);
			lv_all.setAdapter(adapterall);
			lv_all.setVisibility(View.VISIBLE);
			}
			return;
		}
	}

	@Override
	protected void onDestroy() {
		// The suggestion search, the geocoder and the location client are released here.
		mSuggestionSearch.destroy(); 
		mSearch.destroy();
		// The client exists only if ll_center was tapped at least once.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
}
