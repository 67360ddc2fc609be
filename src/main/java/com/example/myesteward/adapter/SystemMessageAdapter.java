/*
 * Shows system messages as read-only rows of send time and text, reusing row views through a
 * ViewHolder stored in each view's tag.
 */
package com.example.myesteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.view.pullview.AbDateUtil;
import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.bean.SystemMessageBean;
import com.seldatra.myesteward.R;

public class SystemMessageAdapter extends AdapterBase<SystemMessageBean> {

	public SystemMessageAdapter(Context context) {
		super(context);
	}

	class ViewHolder {
		private TextView tvTime;
		private TextView tvContent;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes each row unclickable and unselectable in the
		// list.
		return false;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		ViewHolder viewHolder = null;
		// The lookups run only when a row is first inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_system_message, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.message_time);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.message_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		long time = Long.valueOf(list.get(position).getSendTime());
		viewHolder.tvTime.setText(AbDateUtil.getStringByFormat(time,
				"yyyy-MM-dd HH:mm"));
		// The text is the order id, a colon, then the alert; for example, id 57 and alert "Paid"
		// give "57:Paid".
		viewHolder.tvContent.setText(list.get(position).getdOrederId() + ":"
				+ list.get(position).getAlert());
		return convertView;
	}

}
