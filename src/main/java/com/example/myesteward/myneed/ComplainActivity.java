/*
 * Complaint form for one need record that arrives as the serializable "complain" extra. Its
 * details are shown read-only, and the typed text is posted with the record's demandRelationId.
 * initView reads the record and fills the views through addToView, and setListener wires the
 * submit button and a length warning. onClick checks the text before goHttpPost sends it, and a
 * successful reply opens ComplainSuccessfulActivity and closes this screen.
 */
package com.example.myesteward.myneed;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbDateUtil;
import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.Header;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.bean.NeedListBean;
import com.example.myesteward.util.OptData;
import com.seldatra.myesteward.R;

import java.util.HashMap;

/**
 * 我要投诉
 */
public class ComplainActivity extends BaseActivity implements OnClickListener {

	private TextView tvTsren;
	private TextView tvBtsren;
	private TextView tvXqnr;
	private TextView tvFwsj;
	private TextView tvFwzt;
	private EditText etComplainContent;
	private TextView btnComplain;
	private String content;
	private NeedListBean needListBean;
	private ScrollView scrollView;

	@Override
	protected void initView() {
		mHeader = new Header(this, this);
		mHeader.initNaviBar("我要投诉");
	    needListBean = (NeedListBean) getIntent().getSerializableExtra("complain");
	    
		tvTsren = (TextView) findViewById(R.id.tv_tsren);
		tvBtsren = (TextView) findViewById(R.id.tv_btsren);
		tvXqnr = (TextView) findViewById(R.id.tv_xqnr);
		tvFwsj = (TextView) findViewById(R.id.tv_fwsj);
		tvFwzt = (TextView) findViewById(R.id.tv_fwzt);
		etComplainContent = (EditText) findViewById(R.id.et_complain_content);
		btnComplain = (TextView) findViewById(R.id.btn_complain);
		
		scrollView =  (ScrollView)findViewById(R.id.scl_complain);
		
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		
		// 软键盘弹出时，ScrollView自动滚动到底部
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
					// The gap between the root view height and the ScrollView height is the
					// keyboard test. With a 1920 px root and a 1200 px ScrollView the gap is 720,
					// above 100, so the view scrolls to the bottom; a gap of 100 or less leaves it
					// alone.
					int rootInvisibleHeight = scrollView.getRootView().getHeight() - scrollView.getHeight();
					if (rootInvisibleHeight > 100) {
							//软键盘弹出：滚动的最底端
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
			}
		});
		
		addToView();
	}
	
	/**
	 * 加载需求信息
	 */
	private void addToView() {
		// Without the extra, every field keeps its layout text; the two names are null-checked,
		// but content and time are set directly.
		if(needListBean!=null ){
			//投诉人 姓名
			if(needListBean.getUserName()!=null){
				tvTsren.setText(needListBean.getUserName());
			}
			//被投诉人
			if(needListBean.getHelperUserName()!=null){
				tvBtsren.setText(needListBean.getHelperUserName());
			}
			//需求信息
			tvXqnr.setText(needListBean.getContent());
			
			//服务开始时间  
			tvFwsj.setText(AbDateUtil.getStringByFormat(needListBean.getTime(), "yyyy-MM-dd HH:mm"));
			//需求状态
			setState(needListBean);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myneed_complain;
	}

	@Override
	protected void setListener() {
		btnComplain.setOnClickListener(this);
		
		etComplainContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns on every change once the text reaches 100 characters, but does not trim
				// it; the hard limit is applied in onClick.
				if (s.length() >= 100) {
					ShowUtil.showToast(ComplainActivity.this, "您输入的文字过多，最多一百个，请重新填写");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void initData() {

	}
	
	/**
	 * 设置服务的状态
	 */
	private void setState(NeedListBean t) {
		// Only states 1, 2 and 3 are mapped, each to a label and an ARGB text colour; any other
		// value leaves tvFwzt unchanged.
		if (t.getNeedState() == 1) {
			tvFwzt.setText("待确认");
			tvFwzt.setTextColor(0xfff80f2a);
		}
		if (t.getNeedState() == 2) {
			tvFwzt.setText("已确认");
			tvFwzt.setTextColor(0xff6abf0f);
		}
		if (t.getNeedState() == 3) {
			tvFwzt.setText("已关闭");
			tvFwzt.setTextColor(0xff666666);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnComplain) {
			
			content = etComplainContent.getText().toString();
			
			// Empty text falls to the else branch, and 101 or more characters are rejected, so
			// exactly 100 is accepted.
			if (content != null && content.length() > 0) {
				
				if (content.length() > 100) {
					ShowUtil.showToast(this, "投诉内容过长，请重新输入");
					return;
				}

				goHttpPost(content);

			} else {
				Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 发送投诉
	 * @param content 投诉信息
	 */
	private void goHttpPost(final String content) {
		// The bar is hidden in showData, including when the reply is null.
		showProgressBar();
			new OptData<AllBean>(this).readData(new QueryData<AllBean>() {
		
					@Override
					public void showData(AllBean t) {
						hideProgressBar();
			            if (t != null) {
							// An isOK of 1 is the only success; otherwise the server's err text is
							// shown and the screen stays open.
							if (t.getIsOK() == 1) {
								startActivity(new Intent(ComplainActivity.this, ComplainSuccessfulActivity.class));
								finish();
							}else{
								Toast.makeText(ComplainActivity.this, t.getErr(), Toast.LENGTH_SHORT).show();
							}
						}
					}
		
					@Override
					public String callData() {
						HttpNetRequest request = new HttpNetRequest();
		                HashMap<String, Object> values = new HashMap<String, Object>();
		                // needListBean is dereferenced here, so sending needs the screen to have
		                // been opened with the extra.
		                values.put("demandRelationId", needListBean.getDemandRelationId());
		                values.put("content", content);
						return request.connect("http://www.steward-service.example/appUser/complain.shtml", values);
					}
				}, AllBean.class);
	}

}
