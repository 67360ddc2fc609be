/*
 * Lists stored system messages for the signed-in user. initData queries SystemMessageUtil with a
 * type chosen from MyEstwardsApp.RIGHTFRAGMENT and copies matching rows into SystemMessageBean
 * objects. addToView then either shows the empty-state text or hands the list, in reversed cursor
 * order, to SystemMessageAdapter.
 */
package com.example.myesteward.chat;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.Header;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.adapter.SystemMessageAdapter;
import com.example.myesteward.bean.SystemMessageBean;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.SystemMessageUtil;
import com.seldatra.myesteward.R;

import java.util.ArrayList;
import java.util.Collections;

public class SystemMessageActivity extends BaseActivity {

	private ListView lvMessage;
	private ArrayList<SystemMessageBean> list;
	private SystemMessageBean bean;
	private SystemMessageAdapter adapter;
	private TextView tvZwxx;

	@Override
	protected void initView() {
		mHeader = new Header(this, this);
		mHeader.initNaviBar("系统消息");
		lvMessage = (ListView) findViewById(R.id.lv_system_message);
		tvZwxx = (TextView) findViewById(R.id.tv_zwxx);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_message;
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void initData() {
		SystemMessageUtil util = SystemMessageUtil.getInstance(context);
		Cursor cursor;
		String type;
		// Role 1 reads type "1" rows and every other role reads type "3" rows; the same string is
		// kept in type for the row filter below.
		if(MyEstwardsApp.RIGHTFRAGMENT == 1){
			cursor = util.search("1");	
			type = "1";
		}else{
			cursor = util.search("3");
			type = "3";
		}
		list = new ArrayList<SystemMessageBean>();
		if(cursor!=null){
			while (cursor.moveToNext()) {
				Log.e("cursor",
						cursor.getString(cursor.getColumnIndex("userId"))
								+ "+++++++++++++" + MyUtils.getUserId(SystemMessageActivity.this)+ type);
				// A row is kept only when its userId column equals the current user id with the
				// type appended, e.g. user 42 reading type 1 matches "421"; rows of other accounts
				// in the same result are skipped.
				if(cursor.getString(cursor.getColumnIndex("userId"))
						.equals(MyUtils.getUserId(SystemMessageActivity.this)+""+type)){
					bean = new SystemMessageBean();
					bean.setAlert(cursor.getString(cursor.getColumnIndex("alert")));
					bean.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
					bean.setDemandId(cursor.getString(cursor.getColumnIndex("demandId")));
					bean.setDemandRelationId(cursor.getString(cursor.getColumnIndex("demandRelationId")));
					bean.setdOrederId(cursor.getString(cursor.getColumnIndex("dOrederId")));
					bean.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
					bean.setType(cursor.getString(cursor.getColumnIndex("type")));
					bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					bean.setUserRole(cursor.getString(cursor.getColumnIndex("userRole")));
					list.add(bean);
				}
			}
			// Closed only when the query returned a cursor; a null cursor leaves list empty, which
			// leads to the empty-state text.
			cursor.close();
		}
		addToView();
		
	}
	private void addToView() {
		// With no rows the list view is hidden and tv_zwxx is shown in its place.
		if(list == null||list.size()==0){
			lvMessage.setVisibility(View.GONE);
			tvZwxx.setVisibility(View.VISIBLE);
		}else{
			adapter = new SystemMessageAdapter(SystemMessageActivity.this);
			lvMessage.setAdapter(adapter);
			adapter.clearData();
			// Reversing in place turns the cursor order around, so the last row read is shown
			// first.
			Collections.reverse(list);
			adapter.setData(list);
		}
	}
}
