/*
 * Adapter that renders each item as a two-line row of name and details taken from AutoBean_child.
 */
package com.example.myesteward.forhelp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.estewardslib.base.AdapterBase;
import com.example.myesteward.bean.AutoBean_child;
import com.seldatra.myesteward.R;

public class AutoAdapter<T> extends AdapterBase<T> {

	private Activity act;

	public AutoAdapter(Activity act) {
		super(act);
		this.act = act;
	}

	@Override
	protected View getExView(int position,
			View view, ViewGroup parent,
			LayoutInflater inflater) {

		// Items must be AutoBean_child whatever T is, otherwise this cast throws
		// ClassCastException.
		AutoBean_child auto_item_child_Bean = (AutoBean_child) getItem(position);
		
		// A new row is inflated on every call; the view passed in for reuse is not used.
		view = inflater.inflate(R.layout.lv_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_details = (TextView) view.findViewById(R.id.tv_namedetials);
		tv_name.setText(auto_item_child_Bean.getName());
		tv_details.setText(auto_item_child_Bean.getDetails());
		return view;
	}

}
