/*
 * Lets the user pick service categories from a fixed grid of eleven. initData builds the items and
 * pre-checks those whose id is already in the shared MyUtils.list, so reopening shows the earlier
 * choice. Tapping a cell toggles its checked flag. Confirm replaces MyUtils.list with the checked
 * items in grid order; BuZhou_Three's goUpload later reads that list. Back closes the screen
 * without touching MyUtils.list.
 */
package com.example.myesteward.forhelp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.adapter.ServiceChoiceAdapter;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import java.util.ArrayList;

public class ChoiceService extends BaseActivity {

	private GridView gv;
	private ServiceChoiceAdapter<MapBean> adapter;
	private TextView tv_true;
	/**
	 * Replaced in initData; confirm reads the checked flags from this list.
	 */
	private ArrayList<MapBean> list;
	private ImageView iv_back;

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_true = (TextView) findViewById(R.id.tv_qd);
		list = new ArrayList<MapBean>();
		gv = (GridView) findViewById(R.id.gv);
		adapter = new ServiceChoiceAdapter<MapBean>(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_nicai;
	}

	@Override
	protected void setListener() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				MapBean m = adapter.getItem(arg2);
				// Toggles the tapped item, then redraws the grid to show the new state.
				if (m.isChecked() == false) {
					m.setChecked(true);
				} else {
					m.setChecked(false);
				}
				adapter.notifyDataSetChanged();

			}
		});

		tv_true.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Clears first so earlier choices are not kept alongside the new ones.
				if (MyUtils.list != null && MyUtils.list.size() > 0) {
					MyUtils.list.clear();
				}
				// Example: with 法律服务 (13) and 其他 (25) checked, MyUtils.list becomes those two and
				// goUpload sends "13,25".
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChecked()) {
						MyUtils.list.add(list.get(i));
					}
				}

				finish();
			}
		});

		// Leaves MyUtils.list untouched; the toggled beans are rebuilt on the next open.
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void initData() {
		list = new ArrayList<MapBean>();
		// Ids are not sequential, and they are the values sent to the server, so the name–id pairs
		// must stay as set.
		MapBean m = new MapBean();
		m.setId(7);
		m.setName("家政服务");
		MapBean m1 = new MapBean();
		m1.setId(13);
		m1.setName("法律服务");
		MapBean m2 = new MapBean();
		m2.setName("金融服务");
		m2.setId(15);
		MapBean m3 = new MapBean();
		m3.setName("房地产服务");
		m3.setId(5);
		MapBean m4 = new MapBean();
		m4.setName("家居装潢");
		m4.setId(6);
		MapBean m5 = new MapBean();
		m5.setName("保健医疗");
		m5.setId(24);
		MapBean m6 = new MapBean();
		m6.setName("婚庆礼仪");
		m6.setId(14);
		MapBean m7 = new MapBean();
		m7.setName("商务服务");
		m7.setId(17);
		MapBean m8 = new MapBean();
		m8.setName("汽车保养服务");
		m8.setId(10);
		MapBean m9 = new MapBean();
		m9.setName("美容服务");
		m9.setId(22);
		MapBean m24 = new MapBean();
		m24.setName("其他");
		m24.setId(25);
		list.add(m);
		list.add(m1);
		list.add(m2);
		list.add(m3);
		list.add(m4);
		list.add(m5);
		list.add(m6);
		list.add(m7);
		list.add(m8);
		list.add(m9);
		list.add(m24);

		adapter.setData(list);
		// Compares each saved id against every grid item and checks the matches. An id with no
		// matching item is ignored.
		if (MyUtils.list != null) {
			for (int i = 0; i < MyUtils.list.size(); i++) {
				for (int j = 0; j <= adapter.getCount() - 1; j++) {
					if (MyUtils.list.get(i).getId() == adapter
							.getItem(j).getId()) {
						adapter.getItem(j).setChecked(true);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		// The adapter is attached after the pre-checks, so the first draw already shows them.
		gv.setAdapter(adapter);
	}

}
