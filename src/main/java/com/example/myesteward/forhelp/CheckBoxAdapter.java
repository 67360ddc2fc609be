/*
 * Adapts items for a grid. Each cell shows a MapBean name with a checkbox, and the checkbox state
 * is mirrored into the bean, so that state survives redraws.
 */
package com.example.myesteward.forhelp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.bean.MapBean;
import com.seldatra.myesteward.R;

/**
 * Grid adapter that shows each MapBean with a checkbox and writes the checked state back into the
 * bean through setChecked/isChecked.
 */
public class CheckBoxAdapter<T> extends AdapterBase<T> {
	private Activity act;

	public CheckBoxAdapter(Activity act) {
		super(act);
		this.act = act;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
		// Items are cast to MapBean whatever T is, so the data must be MapBean objects.
		final MapBean mp = (MapBean) getItem(position);
		// A new view is inflated on every call; convertView is not reused.
		View v = mInflater.inflate(R.layout.gv_item, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_name);
		CheckBox cBox = (CheckBox) v.findViewById(R.id.radioButton1);
		tv.setText(mp.getName());

		// The listener is attached before the state is applied below, so setChecked also runs it
		// and writes the same value back into the bean.
		cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mp.setChecked(true);
				} else {
					mp.setChecked(false);
				}

			}
		});

		if (mp.isChecked()) {
			cBox.setChecked(true);
		} else {
			cBox.setChecked(false);
		}

		return v;
	}

}
