/*
 * Home tab fragment: a fixed list of three picture tiles leads to chat, to a service list or to
 * the join/profile screens, and a slide-in input panel lets the user post free text as a demand.
 * Opening the view also fetches the user's helper profile into the "user" preferences and
 * broadcasts MyUtils.RIGHTSTAUS so receivers can refresh. Posting takes two steps: the text goes
 * to the server, and only when that succeeds is a chat message with the returned demand ids sent
 * through RongIM to MyUtils.GUANJIA_ID. The ll_top/ll_center visibility pair, the ids flag and the
 * shared animation field tie the focus, scroll, click and stop handlers together.
 */
package com.example.myesteward.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.WaitProgressDialog;
import com.example.myesteward.adapter.HomeAdapter;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.bean.YzyInfoBean;
import com.example.myesteward.forhelp.JoinActivity;
import com.example.myesteward.home.FaBuNeed;
import com.example.myesteward.home.FaBuOtherSuccess;
import com.example.myesteward.home.ServiceList;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.userinfo.YizhuanyuanInfoActivity;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.OptData;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class HomeFrgment extends Fragment {
    private static final String TAG = "FloatViewService";
    /**
     * Backs the tile list; positions map to tiles in the order they were added to list.
     */
    private HomeAdapter<MapBean> adapter;
    private ListView lv;
    private LinearLayout ll_top, ll_center, ll_input;
    private EditText searchkey, et_content;
    private Button btn_next;
    /**
     * Guard for setAnimation: 1 means the hide animation has not been started since the panel was
     * last shown; focus on searchkey resets it to 1.
     */
    private int ids = 1;
    /**
     * Last hide animation loaded by setAnimation; later calls reuse it rather than loading a new
     * one.
     */
    Animation animation;
    private ArrayList<MapBean> list;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private int height;
    private WaitProgressDialog wating_dialog;
    /**
     * incomeString and businessString hold the text parsed in getdata, with a null or empty server
     * value replaced by "0".
     */
    private String userid, incomeString, businessString;
    protected final String wating_txt = "请稍等...";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Builds the view each time it is created: reads userId from the private "user" preferences,
     * fills three fixed tiles, wires the listeners, starts the profile fetch and sends an
     * immediate RIGHTSTAUS broadcast, which getdata repeats once the stored values change.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_consumer, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = preferences.getString("userId", "");
        editor = preferences.edit();
        list = new ArrayList<MapBean>();
        ll_input = (LinearLayout) view.findViewById(R.id.ll_input);
        lv = (ListView) view.findViewById(R.id.lv_list);
        searchkey = (EditText) view.findViewById(R.id.searchkey);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_center = (LinearLayout) view.findViewById(R.id.ll_center);
        btn_next = (Button) view.findViewById(R.id.btn_fabu);
        et_content = (EditText) view.findViewById(R.id.et_content);
        adapter = new HomeAdapter<MapBean>(this.getActivity());
        MapBean m1 = new MapBean(10000, R.drawable.pic1);
        MapBean m3 = new MapBean(10001, R.drawable.pic10);
        MapBean m10 = new MapBean(10002, R.drawable.pic3);
        // Insertion order sets display order, so ids 10000, 10002 and 10001 appear from top to
        // bottom.
        list.add(m1);
        list.add(m10);
        list.add(m3);
        adapter.setData(list);
        lv.setAdapter(adapter);
        setListener();
        getdata();
        Intent intent1 = new Intent(MyUtils.RIGHTSTAUS);
        getActivity().sendBroadcast(intent1);
        return view;
    }

    /**
     * Wires the list, the search field and the post button; every handler relies on ll_top being
     * VISIBLE only while the input panel is open.
     */
    private void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the input panel is open, a tap only closes it; no tile opens until a later
                // tap.
                if (ll_top.getVisibility() == View.VISIBLE) {
                    setAnimation();
                } else {
                    if (adapter.getItem(position).getId() == 10002) {
                        Intent intents = new Intent(getActivity(), ServiceList.class);
                        startActivity(intents);
                        return;
                    }
                    if (adapter.getItem(position).getId() == 10000) {
                        // MyUtils.record is set to 4 before the chat opens; startPrivateChat is
                        // skipped when RongIM has no instance, and the tap then opens nothing.
                        MyUtils.record = 4;
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(getActivity(), MyUtils.GUANJIA_ID, null);
                        }
                        return;
                    }
                    if (adapter.getItem(position).getId() == 10001) {
                        // STATUS is written by getdata and set to null there when the server
                        // reports isOK other than 1, so a user with no stored status goes to
                        // JoinActivity and anyone else goes to the profile screen with the status
                        // as the intentflag extra.
                        String isShenqing = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString(SwitchData.STATUS, null);
                        if (isShenqing == null) {
                            Intent intent = new Intent(getActivity(), JoinActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), YizhuanyuanInfoActivity.class);
                            intent.putExtra("intentflag", isShenqing + "");
                            startActivity(intent);
                        }
                        return;
                    }
                    // Any other tile id opens FaBuNeed, passing the tile's id and name as strings.
                    Intent intent = new Intent(getActivity(), FaBuNeed.class);
                    intent.putExtra("id", adapter.getItem(position).getId() + "");
                    intent.putExtra("name", adapter.getItem(position).getName() + "");
                    startActivity(intent);
                }
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll closes the panel; fling and idle states are ignored.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && ll_top.getVisibility() == View.VISIBLE) {
                    setAnimation();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchkey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the search field swaps the center area for the input panel and rearms
                // the hide animation by resetting ids.
                if (hasFocus) {
                    ll_center.setVisibility(View.GONE);
                    Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
                    ll_top.startAnimation(inAnimation);
                    ll_top.setVisibility(View.VISIBLE);
                    ids = 1;
                }
            }
        });
        searchkey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // It only warns once the text reaches 100 characters; the text is left as it is,
                // and the toast repeats on every further change.
                if (s.length() >= 100) {
                    ShowUtil.showToast(
                            getActivity(),
                            "您输入的文字过多，最多一百个，请重新填写");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only content counts as empty and is not sent.
                if (et_content.getText().toString().trim().equals("")) {
                    ShowUtil.showToast(getActivity(), "请输入您要发表的内容");
                } else {
                    goHttpPost();
                }
            }
        });


    }

    /**
     * Closes the input panel. The out animation starts only on the first call after the panel
     * opened. The listener is set on the stored animation on every call, and its end callback is
     * what actually hides ll_top and restores ll_center.
     */
    void setAnimation() {
        if (ids == 1) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);
            ll_top.startAnimation(animation);
            ids++;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The keyboard is hidden through et_content's window token as the slide-out
                // begins.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_top.setVisibility(View.GONE);
                ll_center.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Creates the wait dialog lazily and reuses it; hideProgressBar keeps the instance for the
     * next show.
     */
    public void showProgressBar() {
        if (wating_dialog == null) {
            wating_dialog = new WaitProgressDialog(getActivity());
        }
        wating_dialog.show();
    }


    public void hideProgressBar() {
        if (wating_dialog != null) {
            wating_dialog.hide();
        }
    }

    /**
     * Posts the panel text as a demand, then notifies GUANJIA_ID by chat; the success screen opens
     * only after both steps succeed.
     */
    private void goHttpPost() {
        final Context context = getActivity();// 用户离开首页后 getActivity() 为 null
        showProgressBar();
        new OptData<AllBean>(getActivity()).readDatah(new QueryData<AllBean>() {

            @Override
            public void showData(AllBean result) {
                // The dialog closes on every result, but a null result or an isOK other than 1
                // ends here with no message to the user.
                hideProgressBar();
                if (result != null) {
                    if (result.getIsOK() == 1) {
                        TextMessage message = new TextMessage("您有一条新的需求");
                        // The extra carries the server's demandId and demandRelationId after the
                        // fixed ",,,04," prefix, so ids 7 and 9 give ",,,04,7,9".
                        message.setExtra(",,,04," + result.getDemandId() + "," + result.getDemandRelationId());
                        // The sender id is the user id with "1" appended as text, so user "42" is
                        // sent as "421"; name and head picture come from preferences and are empty
                        // when absent.
                        message.setUserInfo(new UserInfo(MyUtils.getUserId(context) + "1", preferences.getString(Datas.USERNAME, ""), Uri.parse(preferences.getString(Datas.HEADPIC, ""))));
                        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, MyUtils.GUANJIA_ID,
                                message, "", "", new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onSuccess(Integer integer) {
                                        // The input is cleared before the detach check, so it is
                                        // emptied whether or not the success screen opens.
                                        et_content.setText("");
                                        if (getActivity() == null) {
                                            return;// 已离开首页，不再打开发布成功页
                                        }
                                        Intent intent = new Intent(getActivity(),
                                                FaBuOtherSuccess.class);
                                        ll_top.setVisibility(View.GONE);
                                        ll_center.setVisibility(View.VISIBLE);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                        // Uses the captured context because getActivity() may be
                                        // null by now; et_content keeps its text on failure.
                                        ShowUtil.showToast(context, "信息发送失败");
                                    }
                                });
                    }
                }
            }

            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                HashMap<String, Object> value = new HashMap<String, Object>();
                value.put("dCategory", "25");
                value.put("dContent", et_content.getText().toString().trim());
                value.put("userId", MyUtils.getUserId(context));
                return httpNetRequest.connect("https://www.service-host.example/appDemandController/releaseRequirement.shtml", value);
            }

        }, AllBean.class);
    }

    @Override
    public void onStop() {
        ll_top.setVisibility(View.GONE);
        ll_center.setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    /**
     * Fetches the helper profile for userid and mirrors it into the "user" preferences; the hobby
     * and service lists go into static SwitchData fields instead.
     */
    private void getdata() {
        final Context context = getActivity();// 用户离开首页后 getActivity() 为 null
        new OptData<YzyInfoBean>(getActivity()).readDatah(new QueryData<YzyInfoBean>() {
            @Override
            public void showData(YzyInfoBean result) {
                if (result != null) {
                    if (result.getIsOK() == 1) {
                        editor.putInt(SwitchData.ISOK, result.getIsOK());
                        editor.putString(SwitchData.TRUENAME, result.getTrueName());
                        editor.putString(SwitchData.ADDRESS, result.getAddress());
                        // A null or empty income becomes "0" before parsing; Integer.valueOf
                        // throws NumberFormatException on non-numeric text, and that would stop
                        // the method before editor.commit.
                        if (result.getIncome() == null || result.getIncome().equals("")) {
                            incomeString = "0";
                        } else {
                            incomeString = result.getIncome();
                        }
                        int income_ide = Integer.valueOf(incomeString).intValue();
                        // The stored value is SwitchData.comein's mapping of the parsed code, not
                        // the raw number.
                        editor.putString(SwitchData.INCOME, SwitchData.comein(income_ide));
                        SwitchData.hobbylist = result.getHobby();
                        editor.putString(SwitchData.STATUS, result.getStatus());
                        editor.putString(SwitchData.USERCARD,
                                result.getUserCard());
                        editor.putString(SwitchData.FACEPIC, result.getFacePic());
                        editor.putString(SwitchData.HEADPIC,
                                result.getHeadPic());
                        editor.putString(SwitchData.FRONTPIC,
                                result.getFrontPic());
                        editor.putString(SwitchData.OPPOSITE,
                                result.getOpposite());
                        SwitchData.servicelist = result.getServiceList();
                        editor.putString(SwitchData.SERVICEAREAS, result.getServiceAreas());
                        editor.putString(SwitchData.LLUSTRATE,
                                result.getLlustrate());
                        editor.putString(SwitchData.RESON,
                                result.getReson());
                        // Same rule as income: a null or empty value maps to 0 before
                        // SwitchData.business converts it.
                        if (result.getBusiness() == null || result.getBusiness().equals("")) {
                            businessString = "0";
                        } else {
                            businessString = result.getBusiness();
                        }
                        int business_ide = Integer.valueOf(businessString).intValue();
                        editor.putString(SwitchData.BUSINESS, SwitchData.business(business_ide));
                    } else {
                        // A failed lookup clears STATUS with its own commit, which sends the 10001
                        // tile to JoinActivity.
                        context.
                                getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                                .putString(SwitchData.STATUS, null).commit();
                        editor.putInt(SwitchData.ISOK, result.getIsOK());
                    }
                    // Commits all puts at once and rebroadcasts RIGHTSTAUS so receivers read the
                    // updated values; a null result skips both.
                    editor.commit();
                    Intent intent1 = new Intent(MyUtils.RIGHTSTAUS);
                    context.sendBroadcast(intent1);
                }
            }

            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                // userid is read once in onCreateView and sent as a query string; it is empty when
                // no user is stored.
                String data = "?mid=" + userid;
                return httpNetRequest.connect("https://www.service-host.example/egjHelper/getInfo.shtml", data);
            }

        }, YzyInfoBean.class);
    }

}
