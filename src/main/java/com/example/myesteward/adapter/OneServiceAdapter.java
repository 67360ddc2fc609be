/*
 * Shows chosen services as named tiles with a delete icon. Tapping the icon removes the item from
 * both the shared MyUtils.list and this adapter's list. While fewer than 25 tiles remain, it
 * appends a blank 添加 placeholder to both lists unless the last tile already is one.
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
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

public class OneServiceAdapter<T> extends AdapterBase<T> {
	private Activity act;

	public OneServiceAdapter(Activity context) {
		super(context);
		act = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// Final copies let the click listener use this row's bean and position after getExView has
		// returned.
		final MapBean mBean = (MapBean) getItem(position);
		final int location = position;
		View view = inflater.inflate(R.layout.lv_oneservice, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		ImageView del = (ImageView) view.findViewById(R.id.iv_del);
		
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < MyUtils.list.size(); i++) {
					// MapBean does not override equals, so this matches only the very same object
					// held in the shared list.
					if(mBean.equals(MyUtils.list.get(i))){
						mBean.setChecked(false);
							MyUtils.list.remove(i);
							mBean.setDel(true);
							removeById(location);
							// Example: deleting one of 25 tiles leaves 24, which is under 25, so a
							// placeholder is added unless the last tile is already the 添加 one.
							if(getCount()<25){
								if (!((MapBean) list.get(getCount()-1)).getName().equals("添加")) {
									MapBean m=new MapBean();
									m.setName("添加");
									m.setDel(true);
									MyUtils.list.add(m);
									list.add((T) m);
									notifyDataSetChanged();
									System.out.println("CCCCCCCCCCCCCCCCCCCC"+MyUtils.list.get(MyUtils.list.size()-1).getName());
								}
							}
					}
				}
			}
		});
		tv_name.setText(mBean.getName());
		// isDel marks the placeholder, which gets no delete icon, the addchoice background and
		// empty text.
		if(mBean.isDel()){
			del.setVisibility(View.GONE);
			tv_name.setBackgroundResource(R.drawable.addchoice);
			tv_name.setText("");
		}
		return view;
	}

}
