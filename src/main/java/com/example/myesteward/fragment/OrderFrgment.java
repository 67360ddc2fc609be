/*
 * Lists the user's demands fetched from the server and shows an empty-state layout when there are
 * none. The title and the userRole sent to the server are both taken from
 * MyEstwardsApp.RIGHTFRAGMENT, 1 or 2. A fetch runs from initview during view creation, on every
 * onResume and whenever the fragment is unhidden. Each result replaces the adapter contents and
 * the shared needBean that item clicks read.
 */
package com.example.myesteward.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.WaitProgressDialog;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.adapter.myneedadapter.MyNeedAdapter;
import com.example.myesteward.bean.NeedBean;
import com.example.myesteward.bean.NeedListBean;
import com.example.myesteward.myneed.MyneedDetalActivity;
import com.example.myesteward.util.OptData;
import com.seldatra.myesteward.R;

import java.util.HashMap;

@SuppressLint("NewApi")
public class OrderFrgment extends Fragment implements AdapterView.OnItemClickListener{

	private ListView lv_myneed;
	private TextView tvTitle;
	private RelativeLayout rl_myxqjl;// 没有我的需求记录
	private WaitProgressDialog wating_dialog;
	private MyNeedAdapter<NeedListBean> adapter;
	/**
	 * Last successful response; onItemClick indexes its res list, which is the list handed to the
	 * adapter.
	 */
	private NeedBean needBean;
	protected final String wating_txt = "请稍等...";
	private SharedPreferences preferences;
	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aty_guanjia,null);
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		initview(view);
		userid = preferences.getString("userId", "");
		adapter = new MyNeedAdapter<NeedListBean>(getActivity());
		lv_myneed.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		flush();
	}

	/**
	 * A RIGHTFRAGMENT value other than 1 or 2 keeps the previous title; the list scrolls back to
	 * the top before each refresh.
	 */
	private void flush() {
		if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
			tvTitle.setText("我的需求");
		} else if (MyEstwardsApp.RIGHTFRAGMENT == 2) {
			tvTitle.setText("需求记录");
		}
		lv_myneed.setSelection(0);
				goHttpPost();
	}

	public void initview(View view) {
		lv_myneed = (ListView) view.findViewById(R.id.lv_myneed);
		rl_myxqjl = (RelativeLayout) view.findViewById(R.id.tv_myxqjl);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		setlisten();
		// Because onResume also calls flush, the first showing sends this request twice.
		goHttpPost();
	}

	private void hideView() {
		lv_myneed.setVisibility(View.GONE);
		rl_myxqjl.setVisibility(View.GONE);
	}

	public void setlisten() {
		lv_myneed.setOnItemClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			flush();
		}
	}

	public void showProgressBar() {
		if (wating_dialog == null) {
			wating_dialog = new WaitProgressDialog(getActivity());
		}
		wating_dialog.show();
	}

	public void hideProgressBar() {
		if (wating_dialog != null) {
			wating_dialog.hide();
		}
	}

	protected void goHttpPost() {
		// Hides the empty-state view while loading so it does not sit under the wait dialog.
		if (rl_myxqjl.getVisibility() == View.VISIBLE) {
			rl_myxqjl.setVisibility(View.GONE);
		}
		showProgressBar();
		new OptData<NeedBean>(getActivity()).readDatah(new QueryData<NeedBean>() {

			@Override
			public void showData(NeedBean result) {
				hideProgressBar();
				// The adapter is cleared before the null check, so a null result leaves an empty
				// list and neither view's visibility changes.
				adapter.clearData();
				if (result != null) {
					if (result.getIsOK() == 1) {
						needBean = result;
						if (needBean.getRes().size() > 0) {
							hideView();
							lv_myneed.setVisibility(View.VISIBLE);
							adapter.setData(needBean.getRes());
						} else {
							hideView();
							rl_myxqjl.setVisibility(View.VISIBLE);
						}
					}else{
						hideView();
						rl_myxqjl.setVisibility(View.VISIBLE);						
					}
				}
			}

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				HashMap<String, Object> value = new HashMap<String, Object>();
				value.put("userId", userid);
				// userRole is sent as the integer RIGHTFRAGMENT, the same value that picks the
				// title in flush.
				value.put("userRole", MyEstwardsApp.RIGHTFRAGMENT);
				return httpNetRequest.connect("http://www.service-host.example/appDemandController/myOrder.shtml", value);
			}

		}, NeedBean.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes needBean.getRes(), the list given to the adapter, and the item at that
		// position is passed as the needListBean extra.
		Intent it = new Intent(getActivity(), MyneedDetalActivity.class);
		it.putExtra("needListBean",
				needBean.getRes().get(position));
		startActivity(it);
	}

}
