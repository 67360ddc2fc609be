/*
 * Renders each MapBean as a text tile whose frame and text colour follow its checked state. The
 * flag is read only when a row is built, so a change to isChecked shows only after the list is
 * redrawn.
 */
package com.example.myesteward.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.bean.MapBean;
import com.seldatra.myesteward.R;

/**
 * Choice list where each MapBean's isChecked flag marks it selected: black frame with white text,
 * otherwise grey text.
 */
public class ServiceChoiceAdapter<T> extends AdapterBase<T> {
	private Activity act;

	public ServiceChoiceAdapter(Activity context) {
		super(context);
		act = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// The cast requires every item to be a MapBean, regardless of T.
		MapBean mBean = (MapBean) getItem(position);

		View view = inflater.inflate(R.layout.adapter_service, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(mBean.getName());
		// Each branch sets both background and text colour, so the two looks never mix on one
		// tile.
		if (mBean.isChecked()) {
			tv_name.setBackgroundResource(R.drawable.shape_btn_kuang_black);
			tv_name.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		} else {
			tv_name.setBackgroundResource(R.drawable.shape_btn_kuang);
			tv_name.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		}
		return view;
	}

}
