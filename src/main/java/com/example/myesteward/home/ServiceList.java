/*
 * Shows a fixed grid of service categories and sends a tap either to FaBuNeed or, for category id
 * 23, to a bottom popup whose phone entry opens the dialer. initView creates the adapter, grid and
 * empty list that setListener and initData later dereference, so it must run first. initData then
 * fills the list and binds it to the grid.
 */
package com.example.myesteward.home;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.adapter.ServiceAdapter;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.util.CustomerSrivicePopUpWindow;
import com.seldatra.myesteward.R;

import java.util.ArrayList;

/**
 * 全能管家服务列表
 */
public class ServiceList extends BaseActivity {

	private GridView gv;
	
	ArrayList<MapBean> list;

	private ServiceAdapter<MapBean> adapter;
	
	private CustomerSrivicePopUpWindow mpopupwindow;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		initHeader();
		mHeader.initNaviBar("服务列表");
		adapter = new ServiceAdapter<MapBean>(this);
		gv = (GridView) findViewById(R.id.gv);
		list = new ArrayList<MapBean>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_servicelist;
	}

	@Override
	protected void setListener() {

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Items are read back from the adapter by position, so the ids are the ones given
				// in initData; for example, position 0 yields id 7 and the name 家政服务.
				int id = adapter.getItem(arg2).getId();

				String name = adapter.getItem(arg2).getName();

				if (id != 23) {  // 私人秘书  特殊
					Intent intent = new Intent(ServiceList.this,
							FaBuNeed.class);
					// The id travels as a String extra, so 7 becomes "7", alongside the display
					// name.
					intent.putExtra("id", id + "");
					intent.putExtra("name", name);
					startActivity(intent);
				} else {
					// A new popup is built on each tap and anchored at the bottom centre of the
					// lv_all view.
					mpopupwindow = new CustomerSrivicePopUpWindow (ServiceList.this, itemsOnClick);
					mpopupwindow.showAtLocation((View) findViewById(R.id.lv_all),
				             Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

	}
	
	
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the iphone_tv view acts; any other view id from the popup is ignored.
			switch (v.getId()) {
			case R.id.iphone_tv:
				Uri uri = Uri.parse("tel:400-000-0000");
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {

		MapBean m1 = new MapBean("家政服务", 7, R.drawable.jiazheng);
		MapBean m2 = new MapBean("法律服务", 13, R.drawable.falv);
		MapBean m3 = new MapBean("金融服务", 15, R.drawable.jinrong);
		MapBean m4 = new MapBean("房地产服务", 5, R.drawable.fangdichan);
		MapBean m5 = new MapBean("家居装潢", 6, R.drawable.jiaju);
		MapBean m6 = new MapBean("保健医疗", 24, R.drawable.baojian);
		MapBean m7 = new MapBean("婚庆礼仪", 14, R.drawable.hunqing);
		MapBean m8 = new MapBean("商务服务", 17, R.drawable.shangwu);
		MapBean m9 = new MapBean("汽车保养服务", 10, R.drawable.qiche);
		MapBean m10 = new MapBean("美容服务", 22, R.drawable.meirong);
		MapBean m11 = new MapBean("私人秘书服务", 23, R.drawable.sirenmishu);
		MapBean m25 = new MapBean(" 其  他", 25, R.drawable.qita);
		
		list.add(m1);
		list.add(m2);
		list.add(m3);
		list.add(m4);
		list.add(m5);
		list.add(m6);
		list.add(m7);
		list.add(m8);
		list.add(m9);
		list.add(m10);
		// Id 23 is the only entry that skips FaBuNeed, and it is added only under this flag. With
		// the flag set, position 10 is id 23 and position 11 is id 25; without it, position 10 is
		// id 25.
		if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
			list.add(m11);
		}
		list.add(m25);

		adapter.setData(list);
		gv.setAdapter(adapter);
	}
}
