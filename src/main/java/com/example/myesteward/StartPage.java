/*
 * Entry screen that decides where the app starts. initView hides the login and register panel when
 * MyUtils reports a previous run, or creates the SYSTEMMESSAGE table on a first run, then asks the
 * server for the latest version. If no update is needed and this is not a first run, goPage waits
 * a second and either opens LoginActivity or fetches a chat token, connects RongIM, registers user
 * info lookups and opens the conversation list before finishing. On a first run the screen stays
 * up and its two buttons open login or registration.
 */
package com.example.myesteward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.bean.TokenBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.users.LoginActivity;
import com.example.myesteward.users.UserRegisterActivity;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.OptData;
import com.example.myesteward.util.UpdateManager;
import com.seldatra.myesteward.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPage extends BaseActivity implements View.OnClickListener {
    private Button btn_login, btn_register;
    private LinearLayout ll_all;

    /**
     * Set to 1 only in initView when a previous run is recorded; goPage does nothing while it
     * stays 0.
     */
    private int isFirst = 0;
    /**
     * Read by goPage for the stored user name and head picture; assigned in initView, so goPage
     * must not run before it.
     */
    SharedPreferences preferences;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(this, UserRegisterActivity.class);
                startActivity(registerIntent);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the onPause call so each visit has a start and an end.
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initView() {
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);

        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        MyEstwardsApp.getinstence().addActivity(this);
        // A null result marks a first run: the message table is created and the panel stays
        // visible for the buttons; otherwise the panel is hidden and isFirst lets goPage continue
        // automatically.
        if (MyUtils.getIsFirst(getApplicationContext()) == null) {
            // 建表
            SQLiteDatabase db = openOrCreateDatabase("SystemMessage.db", Context.MODE_PRIVATE, null);
            // IF NOT EXISTS lets this run again without error when the table already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "SYSTEMMESSAGE"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "demandRelationId VARCHAR,contactId VARCHAR,demandId VARCHAR,alert VARCHAR,userId VARCHAR,sendTime VARCHAR,dOrederId VARCHAR,userRole VARCHAR,type VARCHAR)");
            db.close();
        } else {
            ll_all.setVisibility(View.GONE);
            isFirst = 1;
        }
        initOptions();
        // Runs last, after the panel state and isFirst are set, because its result may call
        // goPage.
        checkAppVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_yindao;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    private void initOptions() {
        DisplayImageOptions options;
        ImageScaleType ist = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .imageScaleType(ist).bitmapConfig(Bitmap.Config.RGB_565).build();
        MyEstwardsApp.initImageLoader(this);
    }


    /**
     * 链接融云服务器
     *
     * @param token
     */
    public void initchat(String token) {
        // Reached from gettoken only with a token whose code was 200.
        MyUtils.setConversationListBehaviorListener(true);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                // Success opens the conversation list and finishes this screen, so the user does
                // not return to it.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongIM.getInstance().startConversationList(StartPage.this);
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Both failure callbacks switch to the UI thread before hiding the progress bar
                // and showing a toast; the screen stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        ShowUtil.showToast(StartPage.this, "聊天连接失败");
                    }
                });
            }

            @Override
            public void onTokenIncorrect() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        ShowUtil.showToast(StartPage.this, "token错误");
                    }
                });
            }
        });

        //设置聊天输入框
        InputProvider.ExtendProvider provider[] = {new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance())};

        // Private conversations get an input bar extended with picture and camera providers.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

        //设置用户个人信息
        getauserinfo(MyUtils.getUserId(getApplicationContext()) + (MyEstwardsApp.RIGHTFRAGMENT == 1 ? "" : "3"));
        // The user's own profile is fetched first, with "3" appended to the id when RIGHTFRAGMENT
        // is not 1, matching the id used in goPage; the provider then answers RongIM's later
        // lookups.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // The GUANJIA_ID account gets a fixed name and avatar at once; any other id
                // returns null now and starts getuserinfo, which fills RongIM's cache through
                // refreshUserInfoCache when its request finishes.
                if (userId.equals(MyUtils.GUANJIA_ID)) {
                    return new UserInfo(MyUtils.GUANJIA_ID, "客服助手", Uri.parse(
                            "http://im.appserver.example/uploadImg/headimg/default/egj.png"));
                } else {
                    getuserinfo(userId);
                    return null;
                }

            }
        }, true);
    }

    private void checkAppVersion() {
        // callData returns the server's reply for the version request, sent with no parameters,
        // and showData receives it as an AllBean, or null, which finishes the activity.
        new OptData<AllBean>(this).readData(new QueryData<AllBean>() {
            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                HashMap<String, Object> values = new HashMap<>();
                String s = httpNetRequest.connect("http://www.appserver.example/appDownloadController/getDownload.shtml", values);
                return s;
            }

            @Override
            public void showData(AllBean allBean) {
                if (allBean != null) {
                    // A versionNo of 0 leads nowhere: neither the update nor goPage runs, so the
                    // screen just stays.
                    if (allBean.getVersionNo() != 0) {
                        //判断版本号,更新程序
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // versionName must parse as a double; for example versionName "1.2"
                        // against a server versionNo of 1.3 starts UpdateManager with the download
                        // URL, while 1.3 or lower continues with goPage.
                        if (Double.valueOf(packageInfo.versionName) < allBean.getVersionNo()) {
                            UpdateManager managers = new UpdateManager(StartPage.this);
                            managers.checkUpdateInfo(allBean.getVersonUrl());
                        } else {
                            goPage();
                        }
                    }
                } else {
                    finish();
                }

            }
        }, AllBean.class);

    }

    public void goPage() {
        if (isFirst == 1) {

            // The one-second delay runs on the Timer's own thread, and the task cancels the timer
            // first so it fires only once.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    // A user id of 0 means no stored login, so LoginActivity opens; otherwise the
                    // token request is posted to the UI thread.
                    if (MyUtils.getUserId(getApplicationContext()) == 0) {
                        Intent intent = new Intent(StartPage.this, LoginActivity.class);
                        startActivity(intent);
                        StartPage.this.finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
                                    gettoken(MyUtils.getUserId(getApplicationContext()) + "", preferences.getString(Datas.USERNAME, ""), preferences.getString(Datas.HEADPIC, ""));
                                } else {
                                    // The id sent for the token gets a "3" suffix when
                                    // RIGHTFRAGMENT is not 1; for user 42 that gives "423".
                                    gettoken(MyUtils.getUserId(getApplicationContext()) + "3", preferences.getString(Datas.USERNAME, ""), preferences.getString(Datas.HEADPIC, ""));
                                }
                            }
                        });
                    }
                }
            };
            timer.schedule(timerTask, 1000);
        }
    }

    public void gettoken(final String userid, final String name, final String head) {
        new OptData<TokenBean>(this).readData(new QueryData<TokenBean>() {

            @Override
            public void showData(TokenBean tokenBean) {
                // Only codes 200 and 400 are handled: 200 connects chat, 400 shows the server's
                // message and finishes, and a null bean finishes; any other code leaves the screen
                // open.
                if (tokenBean != null) {
                    if (tokenBean.getCode() == 200) {
                        initchat(tokenBean.getToken());
                    } else if (tokenBean.getCode() == 400) {
                        ShowUtil.showToast(StartPage.this, tokenBean.getErrorMessage());
                        finish();
                    }
                } else {
                    finish();
                }


            }

            @Override
            public String callData() {
                HashMap<String, Object> values = new HashMap<>();
                values.put("userId", userid);
                values.put("name", name);
                // userRole is always sent as 1, next to the id, name and portrait URI that goPage
                // read from preferences.
                values.put("userRole", 1);
                values.put("portraitUri", head);
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                String s = httpNetRequest.connect("https://im.appserver.example/appToken", values);
                return s;
            }
        }, TokenBean.class);


    }

    public void getuserinfo(final String userid) {
        // The blocking request runs on a new thread, and refreshUserInfoCache is called from that
        // thread.
        new Thread() {

            @Override
            public void run() {
                // The request uses the id returned by getRealUserId, but the cache entry is keyed
                // by the original userid, so RongIM finds it under the id it asked for.
                String userids = MyUtils.getRealUserId(StartPage.this, userid);
                String values = "?userId=" + userids + "&contactRole=1";
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                String s = httpNetRequest.connect("http://im.appserver.example/getUserInfo", values);

                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("result");
                    String realName = jsonObject.getString("realName");
                    String userName = jsonObject.getString("userName");
                    String headPicUrl = jsonObject.getString("headPicUrl");
                    // Name and avatar depend on RIGHTFRAGMENT: when 1 the real name is shown and
                    // the signed-in user gets the default avatar while others get their own;
                    // otherwise the user name is shown and only the signed-in user keeps their own
                    // avatar.
                    if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
                        if (userids.equals(MyUtils.getUserId(StartPage.this) + "")) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, realName,
                                    Uri.parse("http://im.appserver.example/uploadImg/headimg/default/ehy.png")));
                        } else {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, realName, Uri.parse(headPicUrl)));
                        }
                    } else {

                        if (userids.equals(MyUtils.getUserId(StartPage.this) + "")) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, userName,
                                    Uri.parse(headPicUrl)));
                        } else {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, userName,
                                    Uri.parse("http://im.appserver.example/uploadImg/headimg/default/ehy.png")));
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException, such as a missing result or field, is only logged and
                    // leaves the cache unchanged.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Same request as getuserinfo, but always caches the user name and the returned avatar, with
     * no RIGHTFRAGMENT or own-id choice.
     */
    public void getauserinfo(final String userid) {
        new Thread() {

            @Override
            public void run() {
                String userids = MyUtils.getRealUserId(StartPage.this, userid);
                String values = "?userId=" + userids + "&contactRole=1";
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                String s = httpNetRequest.connect("http://im.appserver.example/getUserInfo", values);

                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("result");
                    String realName = jsonObject.getString("realName");
                    String userName = jsonObject.getString("userName");
                    String headPicUrl = jsonObject.getString("headPicUrl");
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, userName, Uri.parse(headPicUrl)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

}
