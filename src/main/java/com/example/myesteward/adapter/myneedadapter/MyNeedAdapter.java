/*
 * Lists needs with their status, content, time and a counterpart name, reusing rows through a
 * tagged ViewHolder. The global MyEstwardsApp.RIGHTFRAGMENT decides which side of each need is
 * shown. When it is 1, the row names the helper assigned to the need. Otherwise it names the user
 * who raised it.
 */
package com.example.myesteward.adapter.myneedadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.view.pullview.AbDateUtil;
import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.NeedListBean;
import com.seldatra.myesteward.R;

public class MyNeedAdapter<T> extends AdapterBase<NeedListBean> {

	public MyNeedAdapter(Activity act) {
		super(act);
	}

	/**
	 * Holds the five TextViews of myneed_list, so findViewById runs only once for each inflated
	 * row.
	 */
	class ViewHolder {
		private TextView tvXqzt;// 需求状态
		private TextView tvXqnr;// 需求内容
		private TextView tvFftgr;// 发起或服务提供者
		private TextView tvXqsj;// 需求时间
		private TextView tvTgr;// 右边需求发起人或指派的服务提供者
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.myneed_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvXqzt = (TextView) convertView
					.findViewById(R.id.tv_xuqiuzt);
			viewHolder.tvXqnr = (TextView) convertView
					.findViewById(R.id.tv_xqnr);
			viewHolder.tvFftgr = (TextView) convertView
					.findViewById(R.id.tv_fftgr);
			viewHolder.tvXqsj = (TextView) convertView
					.findViewById(R.id.tv_xqsj);
			viewHolder.tvTgr = (TextView) convertView
					.findViewById(R.id.tv_tgr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// States 1, 2 and 3 each set their own label text and ARGB colour; no other value writes
		// to this label.
		if (list.get(position).getNeedState() == 1) {
			viewHolder.tvXqzt.setText("待确认");
			viewHolder.tvXqzt.setTextColor(0xfff80f2a);
		}
		if (list.get(position).getNeedState() == 2) {
			viewHolder.tvXqzt.setText("已确认");
			viewHolder.tvXqzt.setTextColor(0xff6abf0f);
		}
		if (list.get(position).getNeedState() == 3) {
			viewHolder.tvXqzt.setText("已关闭");
			viewHolder.tvXqzt.setTextColor(0xff666666);
		}
		viewHolder.tvXqnr.setText("                                "
				+ list.get(position).getContent());
		// getTime goes through the same AbDateUtil yyyy-MM-dd HH:mm formatting that the system
		// message list uses.
		long time = list.get(position).getTime();
		viewHolder.tvXqsj.setText(AbDateUtil.getStringByFormat(time,
				"yyyy-MM-dd HH:mm"));
		// tvTgr holds the caption and tvFftgr the name; in either branch a null name is shown as
		// "--".
		if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
			String fftgr = list.get(position).getHelperUserName();
			viewHolder.tvTgr.setText("服务提供人");
			if (fftgr == null) {
				viewHolder.tvFftgr.setText("--");
			} else {
				viewHolder.tvFftgr.setText(fftgr);
			}
		} else {
			viewHolder.tvTgr.setText("需求发起人");
			String xqfqr = list.get(position).getUserName();
			if (xqfqr == null) {
				viewHolder.tvFftgr.setText("--");
			} else {
				viewHolder.tvFftgr.setText(xqfqr);
			}
		}
		return convertView;
	}
}
