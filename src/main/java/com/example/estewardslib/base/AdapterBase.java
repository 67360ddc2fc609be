/*
 * Base list adapter that keeps its rows in its own list and leaves row building to getExView,
 * passing it an inflater created once from the constructor's context.
 */
package com.example.estewardslib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据保存在自己的list中
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected final List<T> list = new ArrayList<T>();
	private final LayoutInflater inflater;

	public AdapterBase(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 追加数据 */
	public void setData(List<T> data) {
		// Appends to the current rows; call clearData first to replace them.
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	/** 删除某一位置的数据 */
	public void removeById(int position) {
		// Takes a position, not an id; a position out of range throws IndexOutOfBoundsException.
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent, inflater);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);
}
