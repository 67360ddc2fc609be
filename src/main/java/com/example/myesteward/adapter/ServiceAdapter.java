/*
 * Lists services as rows with a name and an optional picture, both taken from the MapBean at each
 * position.
 */
package com.example.myesteward.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.bean.MapBean;
import com.seldatra.myesteward.R;

public class ServiceAdapter<T> extends AdapterBase<T> {
	private Activity act;
	
	public ServiceAdapter(Activity context) {
		super(context);
		act = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		MapBean mBean = (MapBean) getItem(position);
		// A new row is inflated on every call and convertView is not reused, so no holder is kept.
		View view=inflater.inflate(R.layout.lv_serviceitem, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_pic);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(mBean.getName());
		// picId is 0 when no MapBean constructor or setter gave one, and then the layout's own
		// image stays.
		if(mBean.getPicId()!=0){
			iv.setImageResource(mBean.getPicId());
		}
		return view;
	}

}
