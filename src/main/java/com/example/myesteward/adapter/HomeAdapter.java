/*
 * Grid adapter that shows each item as a single picture: every row inflates lv_pic and sets its
 * image from the MapBean's picId.
 */
package com.example.myesteward.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.bean.MapBean;
import com.seldatra.myesteward.R;

public class HomeAdapter<T> extends AdapterBase<T> {
	private Activity act;
	public HomeAdapter(Activity context) {
		super(context);
		act=context;
		
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// Items are cast to MapBean whatever T is, so the list must hold only MapBean objects.
		MapBean bean = (MapBean) getItem(position);
		View view=inflater.inflate(R.layout.lv_pic, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_item);
		iv.setImageResource(bean.getPicId());
		return view;
	}

}
