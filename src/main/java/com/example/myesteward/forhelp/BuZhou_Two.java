/*
 * Collects the applicant's real name, ID card, four-level area, detailed address, income, industry
 * and interests for the second step of this application flow, then hands the checked values to
 * BuZhou_Three through static fields on MyUtils. initView fills the interest grid and both
 * spinners before initHTTPData runs, because the prefill callback matches returned ids against
 * data and list_map. Area picking is a cascade: a row click asks goHttp for the children of the
 * parent code, the shared wheel shows them through mData, and confirm stores the chosen code for
 * the level in type and resets every lower level. The next button runs a fixed chain of checks and
 * stops at the first failure with a toast.
 */
package com.example.myesteward.forhelp;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.bean.AreaBean;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.bean.ResBean;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.RegexUtils;
import com.example.myesteward.util.wheel.TosAdapterView;
import com.example.myesteward.util.wheel.TosGallery;
import com.example.myesteward.util.wheel.WheelView;
import com.seldatra.myesteward.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请成为逸专员——填写个人信息
 */
public class BuZhou_Two extends BaseActivity {

	//地区选择控件
	private LinearLayout ll_sheng, ll_shi, ll_qu, ll_click;
	/**
	 * Display names of the four area levels; the next button joins them in order into
	 * MyUtils.area_name.
	 */
	private TextView tv_sheng, tv_shi, tv_qu, tv_jiedao;
	//实名信息初始化
	private EditText et_name, et_card;
	//地址初始化
	private EditText et_detials;
	//兴趣点 ，月收入，行业 初始化
	private GridView gv;
	/**
	 * For both spinners the selected position is also the index into the option list (data or
	 * arrayList) whose m_id is sent on.
	 */
	private Spinner spn_monthmoney, spn_hangye;
	/**
	 * Container for the area wheel; it is shown with cWheelView when a level is picked and hidden
	 * on confirm, cancel or a touch on either spinner.
	 */
	private RelativeLayout rl_bot;
	//下一步 ， 确定，取消 ，定位 初始化
	private Button btn_next, btn_ture, btn_false;
	private ImageView iv_area;

	//兴趣点
	private CheckBoxAdapter<MapBean> check_adapter;
	/**
	 * Interest entries behind the grid; their checked flags are set by the prefill and read by the
	 * next button to build the hobby id string.
	 */
	ArrayList<MapBean> list_map;

	//省级id
	private int sheng_id;
	//市级id
	private int shi_id;
	//区级id
	private int qu_id;
	//街道级
	private int street_id;
	//当前选择的地区级别 1省 2市 3区 4街道
	private int type;

	//月收入和行业的选项数据
	List<Map<String, Object>> data, arrayList;

	//省市区街道滚轮
	private WheelView cWheelView = null;
	//滚轮选中监听
	private TosAdapterView.OnItemSelectedListener cListener;
	//当前activity
	private BuZhou_Two activity = this;

	/**
	 * Area names currently shown on the wheel, rebuilt on each area response; confirm indexes it
	 * with the wheel position, so it must line up with the list stored for the current type.
	 */
	private String[] mData = null;


	//省
	private ArrayList<ResBean> list;
	//市
	private ArrayList<ResBean> list_shi;
	//区
	private ArrayList<ResBean> list_qu;
	//街道
	private ArrayList<ResBean> list_street;

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("申请成为逸专员");
		//兴趣点适配器
		check_adapter = new CheckBoxAdapter<MapBean>(activity);
		//实例化id
		initId();
		//gridview兴趣点
		initGrid();
		//个人属性，工作信息
		initSpinner();
		// Runs after initGrid and initSpinner so that data and list_map are already filled when
		// the prefill response is matched against them.
		initHTTPData();
		MyEstwardsApp.getinstence().addActivity(this);
	}

	/**
	 * 获取用户已有信息并回填
	 */
	private void initHTTPData() {
		// Hidden again at the start of showData, so it clears even when the response is null or
		// not OK.
		showProgressBar();
		OptData<AllBean> optData = new OptData<AllBean>(this);
		// callData returns the raw response text for the current user id, and showData receives it
		// parsed as AllBean.
		optData.readData(new QueryData<AllBean>() {

			@Override
			public String callData() {
				HttpNetRequest request = new HttpNetRequest();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", MyUtils.getUserId(getApplicationContext()));
				String res = request.connect("http://www.service.example/appUser/getUserInfoById.shtml",
						map);
				return res;
			}

			@Override
			public void showData(AllBean t) {
				hideProgressBar();
				if (t != null) {
					if (t.getIsOK() == 1
							&& t.getRes() != null) {
						et_name.setText(t.getRes().getName());
						et_card.setText(t.getRes().getCdcard());
						String areaCode = t.getRes().getAreaCode();
						if (areaCode != null) {
							// Area codes nest by prefix: 2 digits give the province, 4 the city, 6
							// the district and the whole code the street. For example 110101001
							// gives 11, 1101, 110101 and 110101001. Making all four non-zero lets
							// the next button pass the area checks without a new selection.
							sheng_id = Integer.valueOf(areaCode.substring(0, 2));
							shi_id = Integer.valueOf(areaCode.substring(0, 4));
							qu_id = Integer.valueOf(areaCode.substring(0, 6));
							street_id = Integer.valueOf(t.getRes()
									.getAreaCode());
						}
						// The four names are set even when areaCode is null, in which case the ids
						// keep their earlier values.
						tv_sheng.setText(t.getRes().getProvince());
						tv_shi.setText(t.getRes().getCity());
						tv_qu.setText(t.getRes().getDistrict());
						tv_jiedao.setText(t.getRes().getStreet());
						et_detials.setText(t.getRes().getAddress());
						if (t.getRes().getIncome() != null) {
							//收入id以字符串返回
							int id = Integer.valueOf(t.getRes().getIncome());
							for (int i = 0; i < data.size(); i++) {
								if (id == Integer.parseInt(data.get(i).get(
										"m_id").toString())) {
									MyUtils.mouseMoneyId = String.valueOf(id);
									spn_monthmoney.setSelection(i);
								}
							}
						}
						if (t.getRes().getHobby() != null && !t.getRes()
								.getHobby().equals("")) {
							// Hobbies come as comma-separated ids. For example "1,4,9" checks 旅游,
							// 羽毛球 and 音乐. Each id is compared with every grid entry, and the grid
							// refreshes after each match.
							String[] hobbyIds = t.getRes().getHobby().split(",");
							if (hobbyIds.length > 0) {
								for (int i = 0; i < hobbyIds.length; i++) {
									for (int j = 0; j < list_map.size(); j++) {
										if (Integer.valueOf(hobbyIds[i]) == list_map
												.get(j).getId()) {
											list_map.get(j).setChecked(true);
											check_adapter.notifyDataSetChanged();
										}
									}
								}
							}
						}
					}
				}
			}
		}, AllBean.class);

	}

	/**
	 * 初始化所有控件ID
	 */
	private void initId() {
		//所有的列表点击事件
		ll_sheng = (LinearLayout) findViewById(R.id.ll_sheng);
		// The street row is ll_click, bound below to R.id.ll_homearea, and has no field of its own
		// named by level.
		ll_shi = (LinearLayout) findViewById(R.id.ll_shi);
		ll_qu = (LinearLayout) findViewById(R.id.ll_qu);
		//姓名					身份证号
		et_name = (EditText) findViewById(R.id.et_name);
		et_card = (EditText) findViewById(R.id.et_cardNo);
		//街道选择（所在地区）
		ll_click = (LinearLayout) findViewById(R.id.ll_homearea);
		//兴趣点
		gv = (GridView) findViewById(R.id.gv);
		//               行业                月收入           
		spn_hangye = (Spinner) findViewById(R.id.spn_hangye);
		spn_monthmoney = (Spinner) findViewById(R.id.spn_monthmoney);
		//            详细地址
		et_detials = (EditText) findViewById(R.id.et_detailsarea);
		//省市区和街道 文字显示
		tv_jiedao = (TextView) findViewById(R.id.tv_jiedao);
		tv_qu = (TextView) findViewById(R.id.tv_qu);
		tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		//TOS_Wheelview
		cWheelView = (WheelView) findViewById(R.id.wheelview);
		//下一步
		btn_next = (Button) findViewById(R.id.btn_next);
		//定位
		iv_area = (ImageView) findViewById(R.id.iv_area);
		//确定
		btn_ture = (Button) findViewById(R.id.btn_queding);
		//取消
		btn_false = (Button) findViewById(R.id.btn_quxiao);
		//滚轮选择框所在布局
		rl_bot = (RelativeLayout) findViewById(R.id.rl_bot);
	}

	/**
	 * 初始化兴趣点列表
	 */
	private void initGrid() {
		// Ids 1 to 13 must match the hobby ids the server returns and receives. List order is the
		// grid order.
		list_map = new ArrayList<MapBean>();
		MapBean m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12, m13;
		//兴趣点id与接口返回的hobby对应
		m1 = new MapBean(1, "旅游", false);
		m2 = new MapBean(2, "游泳", false);
		m3 = new MapBean(3, "登山", false);
		m4 = new MapBean(4, "羽毛球", false);
		m5 = new MapBean(5, "乒乓球", false);
		m6 = new MapBean(6, "网球", false);
		m7 = new MapBean(7, "钓鱼", false);
		m8 = new MapBean(8, "跑步", false);
		m9 = new MapBean(9, "音乐", false);
		m10 = new MapBean(10, "阅读", false);
		m11 = new MapBean(11, "影视", false);
		m12 = new MapBean(12, "社交", false);
		m13 = new MapBean(13, "舞蹈", false);

		list_map.add(m1);
		list_map.add(m2);
		list_map.add(m3);
		list_map.add(m4);
		list_map.add(m5);
		list_map.add(m6);
		list_map.add(m7);
		list_map.add(m8);
		list_map.add(m9);
		list_map.add(m10);
		list_map.add(m11);
		list_map.add(m12);
		list_map.add(m13);
		//多选兴趣点适配器
		check_adapter.setData(list_map);
		gv.setAdapter(check_adapter);
	}
	/**
	 * 填入spinner的数据
	 */
	private void initSpinner() {
		//月收入的填入
		data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1, map2, map3, map4, map5, map6;
		map1 = new HashMap<String, Object>();
		map1.put("m_id", 0);
		map1.put("text", "请选择");
		map2 = new HashMap<String, Object>();
		map2.put("m_id", 1);
		map2.put("text", "0--2000元");
		map3 = new HashMap<String, Object>();
		map3.put("m_id", 2);
		map3.put("text", "2000元--3000元");
		map4 = new HashMap<String, Object>();
		map4.put("m_id", 3);
		map4.put("text", "3000元--5000元");
		map5 = new HashMap<String, Object>();
		map5.put("m_id", 4);
		map5.put("text", "5000元--10000元");
		map6 = new HashMap<String, Object>();
		map6.put("m_id", 5);
		map6.put("text", "10000元以上");
		data.add(map1);
		data.add(map2);
		data.add(map3);
		data.add(map4);
		data.add(map5);
		data.add(map6);

		// Each row shows only the "text" value, in tv_name of item_spinner. The m_id is read back
		// from the list by position.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.item_spinner, new String[] { "text" },
				new int[] { R.id.tv_name });
		spn_monthmoney.setAdapter(simpleAdapter);
		spn_monthmoney.setSelection(0);//设置默认值为...... “请选择”
		//行业的填入
		arrayList = new ArrayList<Map<String, Object>>();
		Map<String, Object> mp, mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9, mp10, mp11;
		mp = new HashMap<String, Object>();
		mp.put("m_id", 0);
		mp.put("text", "请选择");
		mp1 = new HashMap<String, Object>();
		mp1.put("m_id", 1);
		mp1.put("text", "计算机/互联网/通信/电子");
		mp2 = new HashMap<String, Object>();
		mp2.put("m_id", 2);
		mp2.put("text", "会计/金融/银行/保险");
		mp3 = new HashMap<String, Object>();
		mp3.put("m_id", 3);
		mp3.put("text", "贸易/消费/制造/营运");
		mp4 = new HashMap<String, Object>();
		mp4.put("m_id", 4);
		mp4.put("text", "制药/医疗");
		mp5 = new HashMap<String, Object>();
		mp5.put("m_id", 5);
		mp5.put("text", "广告/媒体");
		mp6 = new HashMap<String, Object>();
		mp6.put("m_id", 6);
		mp6.put("text", "房地产/建筑");
		mp7 = new HashMap<String, Object>();
		mp7.put("m_id", 7);
		mp7.put("text", "专业服务/教育/培训");
		mp8 = new HashMap<String, Object>();
		mp8.put("m_id", 8);
		mp8.put("text", "服务业");
		mp9 = new HashMap<String, Object>();
		mp9.put("m_id", 9);
		mp9.put("text", "物流/运输");
		mp10 = new HashMap<String, Object>();
		mp10.put("m_id", 10);
		mp10.put("text", "能源/原材料");
		mp11 = new HashMap<String, Object>();
		mp11.put("m_id", 11);
		mp11.put("text", "政府/非赢利机构/其他");

		arrayList.add(mp);
		arrayList.add(mp1);
		arrayList.add(mp2);
		arrayList.add(mp3);
		arrayList.add(mp4);
		arrayList.add(mp5);
		arrayList.add(mp6);
		arrayList.add(mp7);
		arrayList.add(mp8);
		arrayList.add(mp9);
		arrayList.add(mp10);
		arrayList.add(mp11);

		SimpleAdapter simAdapter = new SimpleAdapter(this, arrayList, R.layout.item_spinner, new String[] { "text" },
				new int[] { R.id.tv_name });
		spn_hangye.setAdapter(simAdapter);
		spn_hangye.setSelection(0);

	}
	/**
	 * 设置Layout
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.aty_shenqing_two;
	}
	/**
	 * 设置所有监听
	 */
	@Override
	protected void setListener() {
		// Checks run in a fixed order: name empty, Chinese-name pattern, ID empty, ID pattern,
		// province, city, district and street codes non-zero, address empty, edge spaces, address
		// pattern. Only the first failure is shown.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (et_name.getText().toString().equals("")) {
					ShowUtil.showToast(activity, "请输入姓名");
				} else {
					if (!RegexUtils.checkNameChese(et_name.getText().toString())) {
						ShowUtil.showToast(activity, "请填写正确的中文姓名");
					} else {
						if (et_card.getText().toString().equals("")) {
							ShowUtil.showToast(activity, "请输入身份证号");
						} else {
							// Only the lowercased copy is validated. The stored cardNo keeps the
							// text as typed.
							if (!RegexUtils.IDCardValidate(et_card.getText().toString().toLowerCase())) {
								ShowUtil.showToast(activity, "身份证格式不正确");
							} else {
								// A zero code means that level is unset. Confirming a higher level
								// resets the lower codes to 0, which forces them to be picked
								// again.
								if (sheng_id == 0) {
									ShowUtil.showToast(activity, "请选择所在省");
								} else {
									if (shi_id == 0) {
										ShowUtil.showToast(activity, "请选择所在市");
									} else {
										if (qu_id == 0) {
											ShowUtil.showToast(activity, "请选择所在区");
										} else {
											if (street_id == 0) {
												ShowUtil.showToast(activity, "请选择所在街道");
											} else {
												if (et_detials.getText().toString().equals("")) {
													ShowUtil.showToast(activity, "请填写详细地址");
												} else {
													// The address is non-empty here, so both
													// one-character substrings exist. Only a space
													// character is tested: " 5号楼" is rejected, but a
													// leading tab is not.
													if (et_detials.getText().toString().substring(0, 1).equals(" ")
															|| et_detials.getText().toString()
																	.substring(et_detials.getText().toString().length() - 1,
																			et_detials.getText().toString().length())
																	.equals(" ")) {
														ShowUtil.showToast(activity, "详细地址不能以空格开始和结尾");
													} else {
														if (!RegexUtils.checkAddressDetails(et_detials.getText().toString())) {
															ShowUtil.showToast(activity, "最多可输入50位中文英文数字和*#-");
														} else {
															//保存信息供下一步使用
															MyUtils.true_name = et_name.getText().toString();
															MyUtils.cardNo = et_card.getText().toString();
															// Only the street code is stored, and it already
															// contains the province, city and district codes as
															// prefixes.
															MyUtils.areaId = String.valueOf(street_id);
															MyUtils.area_name = tv_sheng.getText().toString() + tv_shi.getText().toString()
																	+ tv_qu.getText().toString() + tv_jiedao.getText().toString();
															MyUtils.details_area = et_detials.getText().toString();
															MyUtils.mouseMoneyId = data.get(spn_monthmoney.getSelectedItemPosition())
																	.get("m_id").toString();
															MyUtils.hangyeId = arrayList.get(spn_hangye.getSelectedItemPosition())
																	.get("m_id")
																	.toString();
															// The static field is reset first, so repeated taps
															// on next don't append to the ids built on an
															// earlier tap.
															MyUtils.hobbyId = "";
															for (int i = 0; i < list_map.size(); i++) {
																if (list_map.get(i).isChecked()) {
																	String id = list_map.get(i).getId() + "";
																	MyUtils.hobbyId = MyUtils.hobbyId + id + ",";
																}
															}
															// Drops the trailing comma. For example, with
															// entries 2 and 5 checked, "2,5," becomes "2,5";
															// with none checked the string stays empty.
															if (!MyUtils.hobbyId.equals("")) {
																MyUtils.hobbyId = MyUtils.hobbyId.substring(0, MyUtils.hobbyId.length() - 1);
															}
															Intent intent = new Intent(BuZhou_Two.this, BuZhou_Three.class);
															startActivity(intent);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

			}
		});
		//确定
		btn_ture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel is hidden first, and its selected position is then read against the
				// list for the level in type.
				rl_bot.setVisibility(View.GONE);
				cWheelView.setVisibility(View.GONE);
				// The null checks cover a level whose list has not yet been loaded by any
				// response.
				if (list != null && type == 1) {
					sheng_id = list.get(cWheelView.getSelectedItemPosition()).getAreaCode();
				}
				if (list_shi != null && type == 2) {
					shi_id = list_shi.get(cWheelView.getSelectedItemPosition()).getAreaCode();
				}
				if (list_qu != null && type == 3) {
					qu_id = list_qu.get(cWheelView.getSelectedItemPosition()).getAreaCode();
				}
				if (list_street != null && type == 4) {
					street_id = list_street.get(cWheelView.getSelectedItemPosition()).getAreaCode();
				}

				if (type == 1) {
					tv_sheng.setText(mData[cWheelView.getSelectedItemPosition()] + "");
					//上级地区改变，下级地区需要重新选择
					if (list_shi != null) {
						list_shi.clear();
					}
					shi_id = 0;
					if (list_qu != null) {
						list_qu.clear();
					}
					qu_id = 0;
					if (list_street != null) {
						list_street.clear();
					}
					street_id = 0;
					//清空下级地区的文字
					tv_jiedao.setText("");
					tv_shi.setText("");
					tv_qu.setText("");
				} else if (type == 2) {
					tv_shi.setText(mData[cWheelView.getSelectedItemPosition()] + "");
					//上级地区改变，下级地区需要重新选择
					if (list_qu != null) {
						list_qu.clear();
					}
					qu_id = 0;
					if (list_street != null) {
						list_street.clear();
					}
					street_id = 0;
					//清空下级地区的文字
					tv_jiedao.setText("");
					tv_qu.setText("");
				} else if (type == 3) {
					tv_qu.setText(mData[cWheelView.getSelectedItemPosition()] + "");
					//上级地区改变，下级地区需要重新选择
					if (list_street != null) {
						list_street.clear();
					}
					street_id = 0;
					//清空下级地区的文字
					tv_jiedao.setText("");
				} else if (type == 4) {
					tv_jiedao.setText(mData[cWheelView.getSelectedItemPosition()] + "");
				}
			}
		});
		//取消
		btn_false.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only hides the wheel; no code or name changes.
				rl_bot.setVisibility(View.GONE);
				cWheelView.setVisibility(View.GONE);
			}
		});
		//									省
		ll_sheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_bot.setVisibility(View.VISIBLE);
				cWheelView.setVisibility(View.VISIBLE);
				// Parent code 0 asks for the province list.
				goHttp(0, 1);
				type = 1;
			}
		});
		//									市
		ll_shi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sheng_id != 0) {
					rl_bot.setVisibility(View.VISIBLE);
					cWheelView.setVisibility(View.VISIBLE);
					// Passes the chosen province code to get its cities; district and street rows
					// do the same with the city and district codes.
					goHttp(sheng_id, 2);
				} else {
					ShowUtil.showToast(activity, "请先选择省");
				}
				type = 2;
			}
		});

		//									区

		ll_qu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shi_id != 0) {
					rl_bot.setVisibility(View.VISIBLE);
					cWheelView.setVisibility(View.VISIBLE);
					goHttp(shi_id, 3);
				} else {
					ShowUtil.showToast(activity, "请先选择省市");
				}
				type = 3;
			}
		});
		//									街道
		ll_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (qu_id != 0) {
					rl_bot.setVisibility(View.VISIBLE);
					cWheelView.setVisibility(View.VISIBLE);
					goHttp(qu_id, 4);
				} else {
					ShowUtil.showToast(activity, "请先选择省市区");
				}
				type = 4;
			}
		});
		//姓名录入时不能输入空格
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Strips a blank last character as it is typed, then moves the cursor to the end.
				// setText fires this watcher again, so trailing blanks from a paste are removed
				// one per call. A space in the middle of the text stays, because only the last
				// character is tested.
				if (!TextUtils.isEmpty(s)) {
					CharSequence str = s.subSequence(s.length() - 1, s.length());
					if (str.toString().trim().length() == 0) {
						et_name.setText(s.subSequence(0, s.length() - 1));
						et_name.setSelection(et_name.getText().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//点击下拉框时收起地区滚轮
		spn_hangye.setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves the touch to the spinner, so it still opens; the touch only
			// closes an open area wheel.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rl_bot.getVisibility() == View.VISIBLE) {
					rl_bot.setVisibility(View.GONE);
					cWheelView.setVisibility(View.GONE);
				}
				return false;
			}
		});
		spn_monthmoney.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rl_bot.getVisibility() == View.VISIBLE) {
					rl_bot.setVisibility(View.GONE);
					cWheelView.setVisibility(View.GONE);
				}
				return false;
			}
		});
		spn_hangye.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The placeholder at position 0 is drawn in choice_false and every real option in
				// choice_true.
				TextView tv = (TextView) arg1;
				if (arg2 == 0) {
					tv.setTextColor(getResources().getColor(R.color.choice_false));
					tv.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					tv.setTextColor(getResources().getColor(R.color.choice_true));
					tv.setGravity(Gravity.CENTER_VERTICAL);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spn_monthmoney.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView tv = (TextView) arg1;
				if (arg2 == 0) {
					tv.setTextColor(getResources().getColor(R.color.choice_false));
					tv.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					tv.setTextColor(getResources().getColor(R.color.choice_true));
					tv.setGravity(Gravity.CENTER_VERTICAL);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	//获取下级地区列表并填入滚轮
	private void goHttp(int areacode, int type) {

		// areacode and type are captured by the callback, so each response fills the list for the
		// level that requested it, even if the field type changes before it arrives.
		showProgressBar();

		OptData<AreaBean> optData = new OptData<AreaBean>(activity);
		optData.readData(new QueryData<AreaBean>() {

			@Override
			public String callData() {
				HttpNetRequest request = new HttpNetRequest();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("areaCode", areacode);
				return request.connect("http://www.service.example/appUser/getCityList.shtml", map);
			}

			@Override
			public void showData(AreaBean t) {
				hideProgressBar();
				if (t != null) {
					if (t.getIsOK() == 1
							&& t.getRes() != null) {
						// mData is sized to the response, and the level's list is set to the
						// response list. With an empty response the loop never runs, so that list
						// keeps its previous contents while mData becomes empty.
						mData = new String[t.getRes().size()];
						for (int i = 0; i < t.getRes().size(); i++) {
							if (type == 1) {
								list = t.getRes();
							} else if (type == 2) {
								list_shi = t.getRes();
							} else if (type == 3) {
								list_qu = t.getRes();
							} else if (type == 4) {
								list_street = t.getRes();
							}
							mData[i] = t.getRes().get(i).getAreaName();
						}
						// A new adapter is set on each response so the wheel reloads mData. Scroll
						// cycling is off, so the wheel stops at the first and last names.
						cWheelView.setOnItemSelectedListener(cListener);
						cWheelView.setAdapter(new NumberAdapter());
						cWheelView.setScrollCycle(false);
					}
				}
			}
		}, AreaBean.class);

	}

	@Override
	protected void initData() {

	}

	/**
	 * Builds one centred, 25dp, black TextView row per entry of mData for the area wheel.
	 */
	private class NumberAdapter extends BaseAdapter {
		int mHeight = 50;

		public NumberAdapter() {
			// Converts the 50dp row height to pixels. At density 2.0 a row is 100 px high.
			mHeight = (int) (getResources().getDisplayMetrics().density * mHeight);
		}

		@Override
		public int getCount() {
			// Zero rows until the first area response has filled mData.
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item objects are exposed; callers read the wheel's selected position and index
			// mData or the level lists directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// Styling is applied only to a newly created view. A recycled view is already styled
			// and only gets new text.
			if (convertView == null) {
				convertView = new TextView(BuZhou_Two.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(TosGallery.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);

				txtView.setGravity(Gravity.CENTER);
			}

			String text = String.valueOf(mData[position]);

			if (txtView == null)
				txtView = (TextView) convertView;
			txtView.setText(text);
			return convertView;
		}
	}
}
