/*
 * Builds a full-width popup that shows the text of the xieyi.txt asset, decoded as GBK, with a
 * close icon wired to the caller's listener. Its background is black at alpha 0x0b, so it is
 * almost fully transparent.
 */
package com.example.myesteward.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldatra.myesteward.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class XieYiPopUpWindow extends PopupWindow {
	/**
	 * The asset must be stored in this charset, or getFromAssets yields garbled text.
	 */
	public static final String ENCODING = "GBK"; // 定义文件以GBK编码方式打开
	private TextView tv_xieyi_show;

	private ImageView im_delete;
	private View XieYiMenuView;

	@SuppressWarnings("deprecation")
	public XieYiPopUpWindow(Activity context, View.OnClickListener itemOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		XieYiMenuView = inflater.inflate(R.layout.xieyi_alert_dialog, null);
		// 初始化控件
		im_delete = (ImageView) XieYiMenuView.findViewById(R.id.im_delete);
		// The asset is read synchronously in this constructor on the calling thread, before the
		// popup can be shown.
		tv_xieyi_show = (TextView) XieYiMenuView
				.findViewById(R.id.tv_xieyi_show);
		// 从工程文件中读取文件内容到一个字符串变量
		String result = getFromAssets("xieyi.txt", context);
		// 显示文件内容到TextView上
		tv_xieyi_show.setText(result);
		// 设置按钮监听
		im_delete.setOnClickListener(itemOnclick);
		// 设置弹出窗体的View
		this.setContentView(XieYiMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x0b000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 该方法的功能是从assets文件中读取软件的版本协议
	 * 文件存放在ASSETS里面，如果在其他目录里面要加上目录
	 */
	private String getFromAssets(String fileName, Activity context) {
		String result = "";
		try {

			InputStream in = context.getResources().getAssets().open(fileName);
			// The buffer is sized by available() and filled by one read; on any exception the
			// stack trace is printed and result keeps its initial value, so the popup shows no
			// text.
			int lenght = in.available(); // 获取文件的字节数
			byte[] buffer = new byte[lenght]; // 创建byte数组
			in.read(buffer); // 将文件中的数据读到byte数组中
			in.close();
			result = EncodingUtils.getString(buffer, ENCODING);// GBK可解决乱码
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
