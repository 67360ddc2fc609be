/*
 * Generic adapter whose getExView returns null for every position, so it provides no row views of
 * its own; it keeps the activity passed in as aty.
 */
package com.example.myesteward.forhelp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.estewardslib.base.AdapterBase;

public class ServiceAdapter<T>  extends AdapterBase<T>{
	private Activity aty;

	@Override
	protected View getExView(int postion, View convertView, ViewGroup parent, LayoutInflater inflater) {
		return null;
	}

	public ServiceAdapter(Activity act) {
		super(act);
		aty = act;
	}
}
