/*
 * A user-centre fragment that shows either a guest or a logged-in profile (avatar, name, balance,
 * VIP status, binding reminder, affiliate entries and a grid of member actions) and routes taps to
 * native screens, H5 pages or the login flow. onResume and onHiddenChanged each post a 50 ms
 * delayed refresh. When logged in, that refresh repaints from the cached UserInfoHelper data and
 * then queries the server; the parsed reply updates the cache, repaints the view and requests the
 * number-book count for the grid. An embedded WebView shows a server-supplied HTML template and
 * intercepts every navigation it makes. loginFlowState and the hidden flag decide when the status
 * bar is refreshed across pause, resume and hide/show.
 */
package britenex.ydniu.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.activity.CommitSuggestActivity;
import britenex.ydniu.activity.NumberBookActivity;
import britenex.ydniu.adapter.ItemAdapter;
import britenex.ydniu.async.GetAppVersionAsy;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.async.interf.JsonDataListener;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.bean.VipLevelBean;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.DataSetUtils;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.IntentUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.UserUtil;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.UserOptionDialog;
import britenex.ydniu.entity.MemberAction;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.entity.virtual_Account;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H54MzHtml;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.interf.ResultListener;
import britenex.ydniu.live800.Live800Activity;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.member.BindList;
import britenex.ydniu.member.MessageCenter;
import britenex.ydniu.member.UserPersonalData;
import britenex.ydniu.more.More;
import britenex.ydniu.recharge.RechargeListNew;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserCenter extends BaseFragment  {
    public static final String TAG = "UserCenter";
    @BindView(R.id.member_txt_gold)
    TextView text_gold ;

    @BindView(R.id.member_recycler)
    RecyclerView memberRecycler;
    @BindView(R.id.member_txt_balance)
    TextView txt_balance ;
    @BindView(R.id.member_txt_gold2)
    TextView text_gold2 ;
    @BindView(R.id.member_name)
    TextView txt_name ;
    @BindView(R.id.member_des_text)
    TextView txt_des ;

    @BindView(R.id.edit_user)
    View edit_user ;
    @BindView(R.id.member_photo)
    ImageView member_photo ;
    @BindView(R.id.layout_account_2)
    LinearLayout layout_account_2 ;
    @BindView(R.id.layout_user_state1)
    LinearLayout layout_user_state1 ;
    @BindView(R.id.user_bind_msg)
    LinearLayout user_bind_msg ;
    @BindView(R.id.lin_un_login) LinearLayout lin_un_login;

    String userCode;
    /**
     * The adapter holds the same list instance that updateBookCount edits, so changing an entry
     * and calling setData is enough to redraw the grid.
     */
    ItemAdapter itemAdapter;

    @BindView(R.id.user_apply_iv) View mUserApplyIv;

    @BindView(R.id.user_eshop_ll) View mEShopLl;

    @BindView(R.id.template_html_web_view)
    WebView mWebView;

    /**
     * Replaced in onCreateView by the DataSetUtils actions; updateBookCount depends on that list
     * having an entry at index 3.
     */
    private List<MemberAction> list =new ArrayList<>();

    @BindView(R.id.member_vip_user) ImageView memeber_vip ;

    @BindView(R.id.vip_statue_bg_iv)
    ImageView vip_statue_bg_iv ;
    @BindView(R.id.vip_statue_tv)
    TextView vip_statue_tv ;
    @BindView(R.id.vip_info_tv)
    TextView vip_info_tv ;
    @BindView(R.id.vip_time_tv)
    TextView vip_time_tv ;

    @BindView(R.id.msg_count_tv) TextView mMsgCountTv;

    @BindView(R.id.vip_wx_rl)
    RelativeLayout vip_wx_rl;
    @BindView(R.id.wx)
    TextView wx;
    @BindView(R.id.vip_member)
    TextView vip_member;
    @BindView(R.id.wx_line)
    TextView wx_line;

    /**
     * Only assigned here, so the check in refreshGuestView always passes and every call starts a
     * version query.
     */
    private int versionCheckState = 0;
    /**
     * Mirrors the last onHiddenChanged value; onResume skips the status-bar step while it is true.
     * It starts as false, so unboxing it at onResume cannot meet null.
     */
    Boolean hidden = false;
    private int loginFlowState = 0;             //离开页面或发起登录后为-1, 返回页面处理后为1

    /**
     * One handler for every listed view, branching on the view id. Login-gated items call
     * startLogin instead of navigating. member_recharge does nothing for guests, and the name and
     * description only start login when logged out.
     */
    @OnClick({R.id.member_photo, R.id.member_name, R.id.member_des_text, R.id.text_setting,  R.id.edit_user, R.id.member_recharge,  R.id.img_message,
            R.id.member_exchange, R.id.layout_vip_desc_reform, R.id.user_bind_msg, R.id.re_interest,
             R.id.re_service, R.id.re_suggest, R.id.re_share,
            R.id.user_woderuzhu_ll, R.id.user_yongjinqianbao_ll, R.id.user_yonghuguanli_ll,
             R.id.user_zhuanyongjin_ll, R.id.user_apply_iv, R.id.vip_statue_tv, R.id.vip_wx_rl})
    void onClick(View view) {
        switch (view.getId()){
            case R.id.user_woderuzhu_ll:{
                // The four cps entries differ only in the path appended to ServerUrl.baseUrl; each
                // opens the no-title H5 activity with that address under AppStr.urlKey.
                Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
                intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl+"cps/apply");
                startActivity(intent);
                break;
            }
            case R.id.user_yongjinqianbao_ll:{
                Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
                intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl+"cps/wallet");
                startActivity(intent);
                break;
            }
            case R.id.user_yonghuguanli_ll:{
                Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
                intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl+"cps/users");
                startActivity(intent);
                break;
            }
            case R.id.user_zhuanyongjin_ll:{
                Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
                intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl+"cps/share");
                startActivity(intent);
                break;
            }

            case R.id.edit_user:
                startActivity(new Intent(getActivity(), UserPersonalData.class));
                break;
            case R.id.layout_vip_desc_reform:
            case R.id.vip_statue_tv:
                MobclickAgent.onEvent(getContext(), "btn_vip");
                // Items use two different login checks, UserInfo.isLogin and
                // UserInfoHelper.isLoggedIn; keep the existing one when editing a branch.
                if (UserInfo.isLogin()) {
                    IntentUtils.startH5Page(getContext(), "user/privileges_info");
                } else {
                    startLogin();
                }
                break;

            case R.id.img_message: {
                if (UserInfoHelper.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), MessageCenter.class));
                } else {
                    startLogin();
                }
                break;
            }

            case R.id.member_recharge:
                if (UserInfo.isLogin()) {
                    MobclickAgent.onEvent(getContext(), "btn_charge");

                    Intent intent = new Intent(getContext(), H54PayHtml.class);
                    intent.putExtra(AppStr.urlKey, (ServerUrl.baseUrl + "user/charge"));
                    startActivity(intent);
                }
                break;
            case R.id.member_exchange:
                MobclickAgent.onEvent(getContext(), "btn_exchange");
                IntentUtils.startH5Page(getContext(), "user/exchange");
                break;
            case R.id.member_photo:
                MobclickAgent.onEvent(getContext(), "img_user_center");
                if (UserInfo.isLogin()){
                    startActivity(new Intent(getActivity(), UserPersonalData.class));
                }else{
                    startLogin();
                }
                break;
            case R.id.member_des_text:
            case R.id.member_name:
                if (!UserInfo.isLogin()) {
                    startLogin();
                }
                break;
            case R.id.text_setting:
                startActivity(new Intent(getActivity(), More.class));
                break;
            case R.id.user_bind_msg:
                MobclickAgent.onEvent(getContext(),"safe_center");
                startActivity(new Intent(getActivity(), BindList.class));
                break;
        case R.id.re_share: {
            Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
            intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl+"cps/share_vip");
            startActivity(intent);
            break;
        }
        case R.id.re_suggest: {
            if (UserInfoHelper.isLoggedIn()) {
                Intent suggestIntent = new Intent(getActivity(), CommitSuggestActivity.class);

                suggestIntent.putExtra("Page", 1);
                startActivity(suggestIntent);
            } else {
                startLogin();
            }
            break;
        }
        case R.id.re_service:
            startActivity(new Intent(getActivity(), Live800Activity.class));
            break;
        case R.id.re_interest:
            YDNEventUtils.logInterestEvent(getContext(), "1", "");
            UserOptionDialog dialog = new UserOptionDialog(getContext());
            dialog.show();
            break;
        case R.id.user_apply_iv: {
            Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
            intent.putExtra(AppStr.urlKey, ServerUrl.baseUrl+"cps/join_rule");
            startActivity(intent);
            break;
        }
        case R.id.vip_wx_rl: {
            // The "weixin" preference is read again at tap time, so the copied text follows the
            // stored value even if it changed after showWechat painted the row.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService("clipboard");
            wechatNumber = PreferencesUtil.getString(getActivity(), "weixin");
            ClipData clip = ClipData.newPlainText("text", wechatNumber);
            cmb.setPrimaryClip(clip);
            ToastUtils.show(getContext(), "复制成功");
            break;
        }
        default:
            break;
        }
    }

    /**
     * On success the result object is ignored and only refreshUserView runs, so new server data
     * arrives only through a later resume or show.
     */
    private void startLogin() {
        UMengOneLogin.getInstance().login(getActivity(), this::onLoginSucceeded);
    }

    private void onLoginSucceeded(Object result){
        refreshUserView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied. Binding
        // must come straight after, because every later line uses bound fields.
        View view = inflater.from(getActivity()).inflate(R.layout.activity_user, null);
        ButterKnife.bind(this, view);

        applyStatusBarMargin(view.findViewById(R.id.member_login_fl));

        userCode = PreferencesUtil.getString(getActivity(), "UserCode");

        // A 4-column vertical grid. The recycler is made non-focusable, so it does not take focus
        // away from the rest of the page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        list = DataSetUtils.getMemberActions(getContext());
        itemAdapter = new ItemAdapter(getContext(),list);
        itemAdapter.setOnItemClickListener(this::onItemClicked);
        memberRecycler.setLayoutManager(gridLayoutManager);
        memberRecycler.setAdapter(itemAdapter);
        memberRecycler.setFocusable(false);
        // tf stays null when the fragment has no context, and the three number views then keep
        // their default font.
        Typeface tf = null;
        if(getContext() != null){
            tf = Typeface.createFromAsset(getContext().getAssets(), "font/bebasneue1.ttf");
        }
        if(tf != null){
            text_gold.setTypeface(tf);
            txt_balance.setTypeface(tf);
            text_gold2.setTypeface(tf);
        }

        // The WebView starts hidden. loadTemplateHtml fetches only while it is GONE, so it stays
        // hidden until a non-empty template body arrives.
        if(mWebView != null) {
            mWebView.setVisibility(View.GONE);
            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            mWebView.setBackgroundResource(R.color.white);

            // Every path below returns true, so the WebView never follows a link on its own.
            // Branches are tested in order, so any URL that contains "login" starts the login flow
            // even if it is a same-host page.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.logDebug(TAG, "shouldOverrideUrlLoading:" + url);
                    if (url.contains("login")) {
                        UMengOneLogin.getInstance().login(getActivity(), obj -> {
                        });
                        // Setting -1 makes the next onResume treat the return to this page as the
                        // end of a login flow and refresh the status bar.
                        loginFlowState = -1;
                        return true;
                    } else if (url.contains("?zq")) {
                        Intent intent = new Intent(getActivity(), H5NoTitleHtml.class);
                        intent.putExtra(AppStr.urlKey, url);
                        if (url.contains("user/online_service")) {
                            intent.putExtra(AppStr.nativeHeadColorKey, 1);
                        }
                        startActivity(intent);

                        MobclickAgent.onEvent(getActivity(), "item_grid_click", url);
                        return true;
                    } else if (url.contains("https://m.chart.lottery-app.example/")) {
                        Intent intent = new Intent(getActivity(), H54MzHtml.class);
                        intent.putExtra(AppStr.urlKey, url);
                        startActivity(intent);

                        return true;
                    } else if (url.contains("order_number=") || url.contains("user/charge")) {
                        // Payment links mark the flow the same way as login, then fall through to
                        // the final return true after launching the pay screen.
                        loginFlowState = -1;
                        Intent rechargeintent = new Intent(getActivity(), H54PayHtml.class);
                        rechargeintent.putExtra(AppStr.urlKey, url);
                        startActivity(rechargeintent);

                    } else if (url.contains("http://pay.lottery-app.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                        // For payment return pages, the success toast appears only when the URL
                        // carries "token"; either way the recharge list opens.
                        if (url.contains("token")) {
                            ToastUtils.show(getContext(), "充值成功!");
                        }
                        Intent rechargeintent = new Intent(getActivity(), RechargeListNew.class);
                        startActivity(rechargeintent);
                        return true;

                    } else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith(("ydncp"))) {
                        // App-scheme links go to the system through ACTION_VIEW. When no app
                        // handles them, startActivity throws, and the catch shows the
                        // not-installed toast.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getActivity(), "您未安装该应用!");
                        }
                        return true;
                    } else if (isAppServerUrl(url)) {
                        // Same-host http or https pages are reloaded in this WebView with the
                        // headers CookieUtils builds, because returning true alone would cancel
                        // the navigation.
                        Map<String, String> extraHeaders = CookieUtils.buildRequestHeaders(getContext(),url);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        // Anything else goes to the system viewer; a failure is only logged.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });

            // Scripts are enabled after the client is installed. The "Android" bridge gets a
            // callback that ignores whatever data it receives.
            mWebSettings.setJavaScriptEnabled(true);
            ResultListener callback = new ResultListener() {

                @Override
                public void resultData(String data) {
                }
            };
            Android2Js android2Js = new Android2Js(callback);
            mWebView.addJavascriptInterface(android2Js, "Android");

        }

        return view;
    }

    private boolean isAppServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(String.valueOf(ServerUrl.baseUrl));
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * The int the adapter reports is passed straight on as the action code that handleMenuAction
     * switches on.
     */
    private void onItemClicked(int position){
        LogUtils.logDebug("","" );
        handleMenuAction(position);
    }

    /**
     * Reads data.talk_get_template_html from the reply. A non-empty Error is shown as a toast, and
     * any parsing failure, such as a missing "data" object, is caught and logged.
     */
    private void loadTemplateHtml() {
        if (mWebView.getVisibility() == View.GONE) {
            new GqlQueryAsy(getContext(), GqlRequest.templateHtml(4299), new JsonDataListener() {
                @Override
                public void getJsonData(String jsonDatas) {
                    try {
                        if(TextUtils.isEmpty(jsonDatas)){
                            LogUtils.logDebug(TAG, "getJsonData:" + jsonDatas);
                            return;
                        }
                        JSONObject root = com.alibaba.fastjson.JSON.parseObject(jsonDatas);
                        JSONObject data = root.getJSONObject("data").getJSONObject("talk_get_template_html");
                        String error = data.getString("Error");
                        if (!britenex.ydniu.common.TextUtils.isEmpty(error)) {
                            ToastUtils.show(getContext(), error);
                        } else {
                            String result = data.getString("body");

                            // The cache is cleared before each load. An empty body keeps the view
                            // GONE, so the next refresh fetches again.
                            mWebView.clearCache(true);
                            if(!TextUtils.isEmpty(result)){
                                mWebView.setVisibility(View.VISIBLE);
                                // The body is passed as plain UTF-8 text, not URL-encoded data.
                                mWebView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
                            }else{
                                mWebView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Guests are sent to login for every code except 8 and 103. Those two have no case in the
     * switch, so nothing else happens for them here.
     */
    private void handleMenuAction(int index){
        if(!UserInfo.isLogin()){
            if (index != 8
                    && index != 103) {
                startLogin();
                return;
            }
        }
        switch(index){
            case 101:       //我的订单
            {
                MobclickAgent.onEvent(getContext(), "btn_订单");
                IntentUtils.startH5Page(getContext(), "user/orders");
                break;
            }
            case 102:       //号码本
            {
                MobclickAgent.onEvent(getContext(), "btn_号码本");
                startActivity(new Intent(getContext(), NumberBookActivity.class));
                break;
            }
            case 105:       //我的关注
            {
                MobclickAgent.onEvent(getContext(), "btn_我的关注");
                IntentUtils.startH5Page(getContext(), "user/attention");
                break;
            }
            case 4:       //绑定信息
            {
                // Code 4 opens the same binding list as the binding banner.
                startActivity(new Intent(getActivity(), BindList.class));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any departure marks the flow, so the next visible onResume refreshes the status bar once
        // and sets the state to 1.
        loginFlowState = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the fragment is hidden, the status bar is left alone even if a login flow was
        // pending; onHiddenChanged handles it when the fragment is shown.
        if(!hidden) {
            if(loginFlowState == -1) {
                loginFlowState = 1;
                Common.updateStatusBar(getActivity(), false);
            }
        }

        // The Handler is created on the main thread, so refreshOnResume runs there 50 ms after
        // onResume returns, once layout work has been queued.
        new Handler().postDelayed(this::refreshOnResume, 50);
    }

    /**
     * Logged-in users are repainted first from cached data, then re-queried; guests go through
     * refreshGuestView, which also starts the version check.
     */
    private void refreshOnResume(){
        if(UserInfo.isLogin()){
            refreshUserView();
            queryUserInfo();
        }else {
            refreshGuestView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The flag is stored before anything else so that a later onResume sees the current state.
        this.hidden = hidden;
        if(!hidden){
            Common.updateStatusBar(getActivity(), false);
            new Handler().postDelayed(this::refreshOnShown, 50);
        }
    }

    /**
     * Same body as refreshOnResume, posted with the same 50 ms delay when the fragment becomes
     * visible.
     */
    private void refreshOnShown(){
        if(UserInfo.isLogin()){
            refreshUserView();
            queryUserInfo();
        }else {
            refreshGuestView();
        }
    }

    /**
     * Also called after parseUserInfo, so despite its name it repaints whichever state
     * UserInfo.isLogin reports and then starts the version check.
     */
    private void refreshGuestView(){
        refreshUserView();
        if(versionCheckState == 0) {
            checkAppVersion();
        }
    }

    /**
     * Resets the VIP button text, triggers the template fetch, then branches on login state. Each
     * branch sets every VIP widget itself, so the screen never keeps a previous user's state.
     */
    public void refreshUserView(){
        vip_statue_tv.setText(getString(R.string.vip_open));
        loadTemplateHtml();

        if(UserInfo.isLogin()) {
            lin_un_login.setVisibility(View.GONE);
            memeber_vip.setVisibility(View.GONE);
            txt_des.setText("分析用我一个就够了");
            txt_name.setText(UserInfoHelper.getInstance().getUserInfo().getName());
            // The locally cached avatar file wins. When it does not exist the remote URL is used,
            // and a default avatar derived from the user Code is the fallback.
            String charHead = ImageLoadUtils.getLocalAvatarPath(getContext(), UserInfoHelper.getInstance().getUserInfo().Code);
            String picHead = ImageLoadUtils.getAvatarUrl(UserInfoHelper.getInstance().getUserInfo().FaceImageCode);
            String head = charHead;
            if (!FilesUtils.fileExists(charHead)){
                head = picHead;
            }
            ImageLoadUtils.loadAvatar(getContext(),member_photo,head, UserUtil.getDefaultAvatar(UserInfoHelper.getInstance().getUserInfo().Code));
            txt_balance.setText("");
            layout_account_2.setVisibility(View.VISIBLE);
            layout_user_state1.setVisibility(View.GONE);
            // The int cast truncates the balance, so 12.9 shows "12"; any negative balance shows
            // "-" in both gold views.
            text_gold2.setText(String.valueOf((int) UserInfoHelper.getInstance().getUserInfo().Virtual_account_Balance));
            if (UserInfoHelper.getInstance().getUserInfo().Virtual_account_Balance < 0) {
                text_gold2.setText("-");
            }

            if (UserInfoHelper.getInstance().getUserInfo().Virtual_account_Balance < 0) {
                text_gold.setText("-");
            } else {
                text_gold.setText(String.valueOf((int) UserInfoHelper.getInstance().getUserInfo().Virtual_account_Balance));
            }

            // A null vip_level gets the same "open membership" styling as a guest.
            VipLevelBean vipLevelBean = UserInfoHelper.getInstance().getUserInfo().vip_level;
            if(vipLevelBean!=null) {
                try {
                    if (vipLevelBean.isVip()) {
                        long endTime = vipLevelBean.vipEndTime();
                        String des = "有效期:" + TimeUtils.formatDate(endTime);
                        memeber_vip.setVisibility(View.VISIBLE);


                        long currentTime =  System.currentTimeMillis();
                        // Renewal styling applies when the end time is at most 3*24*60*60*1000 =
                        // 259,200,000 ms away. For example, an end time 2 days ahead gives
                        // 172,800,000, which is within that range and shows the renew button; an
                        // end time already passed gives a negative value and also shows it.
                        long dValue = endTime-currentTime;
                        if(dValue <= 3*24*60*60*1000){
                            vip_statue_tv.setText("去续费");
                            vip_statue_tv.setTextColor(Color.parseColor("#6D3B10"));
                            vip_statue_tv.setBackgroundResource(R.drawable.open_vip_btn_bg);
                            vip_statue_bg_iv.setImageResource(R.mipmap.pic_beijing);
                            vip_info_tv.setText("即将失去会员专属特权");
                            vip_info_tv.setTextColor(Color.parseColor("#CABBA1"));
                        }else{
                            vip_statue_tv.setText("已开通");
                            vip_statue_tv.setTextColor(Color.parseColor("#F9F3E4"));
                            vip_statue_tv.setBackgroundResource(R.drawable.open_vip_btn_bg2);
                            vip_statue_bg_iv.setImageResource(R.mipmap.pic_yikaitong);
                            vip_info_tv.setText("选号工具免费用");
                            vip_info_tv.setTextColor(Color.parseColor("#856340"));
                        }
                        showWechat();
                        // checkVipRenewal runs on every refresh for VIP users but limits its
                        // dialog through its own stored timestamp.
                        checkVipRenewal(endTime);
                        vip_time_tv.setText(des);
                    }else{
                        // The promotion dialog is throttled by the "end_time" preference. It shows
                        // only when TimeUtils.isTimeOut reports the stored value as expired, and
                        // that value is moved forward before the dialog opens, so the following
                        // refreshes skip it.
                        if(getContext() != null && TimeUtils.isTimeOut(""+PreferencesUtil.getLong(getContext(), "end_time"),60*60*12*2*100)){
                            if(getContext() != null) {
                                PreferencesUtil.putLong(getContext(), "end_time", System.currentTimeMillis()+1036800000L);
                            }
                            DialogUtils.showVipDialog(getContext(), 2, (ResultListener) result -> onVipDialogConfirmed(result));
                        }

                        vip_statue_tv.setText("去开通");
                        vip_statue_tv.setTextColor(Color.parseColor("#6D3B10"));
                        vip_statue_tv.setBackgroundResource(R.drawable.open_vip_btn_bg);
                        vip_statue_bg_iv.setImageResource(R.mipmap.pic_beijing);
                        vip_info_tv.setText("开通会员  预计每天可省150元");
                        vip_info_tv.setTextColor(Color.parseColor("#CABBA1"));
                        vip_time_tv.setText(getString(R.string.vip_desc1));

                        vip_wx_rl.setVisibility(View.GONE);
                        vip_member.setVisibility(View.GONE);
                        wx_line.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                vip_statue_tv.setText("去开通");
                vip_statue_tv.setTextColor(Color.parseColor("#6D3B10"));
                vip_statue_tv.setBackgroundResource(R.drawable.open_vip_btn_bg);
                vip_statue_bg_iv.setImageResource(R.mipmap.pic_beijing);
                vip_info_tv.setText("开通会员  预计每天可省150元");
                vip_info_tv.setTextColor(Color.parseColor("#CABBA1"));
                vip_time_tv.setText(getString(R.string.vip_desc1));
                vip_wx_rl.setVisibility(View.GONE);
                vip_member.setVisibility(View.GONE);
                wx_line.setVisibility(View.GONE);
            }

            // The binding banner appears when either the ID card or the bank card field is null.
            if(UserInfoHelper.getInstance().getUserInfo().IdCard == null || UserInfoHelper.getInstance().getUserInfo().BankCard == null){
                user_bind_msg.setVisibility(View.VISIBLE);
            }else{
                user_bind_msg.setVisibility(View.GONE);
            }

            // CPS entries: with the flag off and CpsStatus null or below -1, both are hidden.
            // CpsStatus 2 shows the shop. Any other case shows the apply entry; for example, flag
            // off with status -1 shows apply.
            boolean isCps = PreferencesUtil.getBoolean(getContext(), "is_show_cps", false);

            Integer cpsStatus = UserInfoHelper.getInstance().getUserInfo().CpsStatus;

            if(!isCps && (cpsStatus == null || cpsStatus < -1) ){
                mEShopLl.setVisibility(View.GONE);
                mUserApplyIv.setVisibility(View.GONE);
            }else{
                if(cpsStatus != null && cpsStatus == 2){
                    mEShopLl.setVisibility(View.VISIBLE);
                    mUserApplyIv.setVisibility(View.GONE);
                }else{
                    mEShopLl.setVisibility(View.GONE);
                    mUserApplyIv.setVisibility(View.VISIBLE);
                }

            }

        } else {
            // The guest branch. lin_un_login is hidden here as well as in the logged-in branch.
            vip_statue_tv.setText("去开通");
            vip_statue_tv.setTextColor(Color.parseColor("#6D3B10"));
            vip_statue_tv.setBackgroundResource(R.drawable.open_vip_btn_bg);
            vip_statue_bg_iv.setImageResource(R.mipmap.pic_beijing);
            vip_info_tv.setText("开通会员  预计每天可省150元");
            vip_info_tv.setTextColor(Color.parseColor("#CABBA1"));
            vip_time_tv.setText(getString(R.string.vip_desc1));

            // Empty URL and placeholder arguments clear the previous user's avatar.
            ImageLoadUtils.loadImage(getActivity(), member_photo, "","");

            lin_un_login.setVisibility(View.GONE);
            layout_user_state1.setVisibility(View.GONE);
            layout_account_2.setVisibility(View.GONE);

            txt_name.setText("登录/注册");
            txt_des.setText("欢迎来到示例应用");
            memeber_vip.setVisibility(View.GONE);
            vip_wx_rl.setVisibility(View.GONE);
            vip_member.setVisibility(View.GONE);
            wx_line.setVisibility(View.GONE);

            boolean isShowCps = PreferencesUtil.getBoolean(getContext(), "is_show_cps", false);

            // Guests never see the shop entry; the apply entry shows only when "is_show_cps" is
            // true.
            if(isShowCps){
                mEShopLl.setVisibility(View.GONE);
                mUserApplyIv.setVisibility(View.VISIBLE);
            }else{
                mEShopLl.setVisibility(View.GONE);
                mUserApplyIv.setVisibility(View.GONE);
            }
        }
    }

    private void onVipDialogConfirmed(String result){
        IntentUtils.startH5Page(getContext(), "user/privileges_info");
    }

    public void checkAppVersion(){
        // The version reply is ignored here; constructing the object is the only call made.
        new GetAppVersionAsy(obj-> {});
    }

    private void queryUserInfo(){
        // The raw reply goes to parseUserInfo, which updates the cache and repaints.
        new GqlQueryAsy(getContext(), GqlRequest.loginedUserInfo(), result -> parseUserInfo(result));
    }
    private void parseUserInfo(String result){
        try {
            // The raw text is checked for the not-logged-in marker before any JSON parsing. That
            // path only starts an auto-login with an empty listener and does not repaint. A null
            // result throws here and is caught below.
            if (result.contains("未登录")) {
                LoginUtils loginUtils = new LoginUtils(getContext());
                loginUtils.tryAutoLogin(new OnGetDataListener() {
                    @Override
                    public void onGetData(Object data) {

                    }
                });
            }else{
                JSONObject root = JSON.parseObject(result);
                // The user record is read from data.GetLoginedUserInfo. Result holds the user JSON
                // and VipLevel sits beside it.
                JSONObject data = root.getJSONObject("data").getJSONObject("GetLoginedUserInfo");

                String msg = data.getString("Error");
                if(TextUtils.isEmpty(msg)){
                    UserInfo loginedUserInfo = JSON.parseObject(data.getString("Result"), UserInfo.class);
                    Integer vipLevel = data.getInteger("VipLevel");

                    // When the virtual-account block parses, it is stored in the static
                    // SoftApplication.virtualAccount and overrides balance, nickname, VIP level
                    // and name on the freshly parsed user.
                    virtual_Account virtual_account = JSON.parseObject(root.getJSONObject("data").getJSONObject("get_logined_virtual_account").getString("Result"),virtual_Account.class);
                    if(virtual_account!=null) {
                        SoftApplication.virtualAccount = virtual_account;
                        loginedUserInfo.Virtual_account_Balance = virtual_account.getBalance();
                        loginedUserInfo.NickName = virtual_account.getNick_name();
                        loginedUserInfo.vip_level = virtual_account.getVip_level();
                        loginedUserInfo.Name = virtual_account.getUser_name();
                    }
                    //将数据保存为当前登录用户的数据
                    UserInfoHelper.getInstance().updateUserInfo(loginedUserInfo);
                    // VipLevel is set on the helper's current object after updateUserInfo; a
                    // missing value becomes 0.
                    UserInfoHelper.getInstance().getUserInfo().VipLevel = vipLevel != null ? vipLevel : 0;

                    queryBookCount();

                }else{
                    ToastUtils.showError(getContext(), msg);
                }
                // Runs after both success and error (error after its toast), so the screen is
                // repainted from whatever the cache now holds.
                refreshGuestView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryBookCount() {

        new GqlQueryAsy(getContext(), GqlRequest.numberBookCount(), result -> updateBookCount(result));
    }

    private void updateBookCount(String result) {
        try {
            // Reads data.caiminbao_get_haomaben_count into grid entry 3: 0 clears the description
            // and 5 shows "5个方案". A missing count fails on unboxing, and that exception, like a
            // list shorter than 4, is caught and logged.
            JSONObject root = JSONObject.parseObject(result);
            int count = root.getJSONObject("data").getInteger("caiminbao_get_haomaben_count");
            if (count == 0) {
                list.get(3).setDesc("");
            } else {
                list.get(3).setDesc(count + "个方案");
            }
            itemAdapter.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查续费
     * @param vipEndTime:VIP到期时间
     */
    private void checkVipRenewal(long vipEndTime) {
        // Compares the month and day of the VIP end time with a stored reference time. The dialog
        // shows only when both fall in the same month and the end day is 2 or 3 days after the
        // reference day.
        try {
            //判断是否VIP续费
            Calendar ca = Calendar.getInstance();
            ca.setTime(new Date(vipEndTime));
            int vm = ca.get(Calendar.MONTH)+1;
            int vd = ca.get(Calendar.DAY_OF_MONTH);

            // A stored value of 0 means no reference yet, so the current time is used instead.
            long currMsec = PreferencesUtil.getLong(getContext(), "last_3_days_time");
            if(currMsec == 0) {
                currMsec = System.currentTimeMillis();
            }
            ca.setTimeInMillis(currMsec);
            int cm = ca.get(Calendar.MONTH)+1;
            int cd = ca.get(Calendar.DAY_OF_MONTH);
            // For example, with the end on day 20 and the reference on day 17, dd is 3 and the
            // dialog shows; the reference moves 2 days on to day 19, so the next check gives dd 1
            // and stays quiet.
            if(cm == vm) {
                int dd = vd-cd;
                if(dd > 1 && dd <= 3) {
                    // The reference advances from its own value rather than from now, so later
                    // checks use that stored day until the dialog shows again.
                    PreferencesUtil.putLong(getContext(), "last_3_days_time", (currMsec+2*24*60*60*1000));

                    DialogUtils.showVipRenewDialog(getContext(), 1, "", result -> onRenewalDialogConfirmed(result));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onRenewalDialogConfirmed(String result){
        IntentUtils.startH5Page(getContext(), "user/privileges_info");
    }

    /**
     * Builds a bit mask from the two level end times: bit 1 when v1 ends in the future, bit 2 when
     * v2 does. Both in the future gives 3; empty or past times give 0.
     */
    private int getVipFlags(VipLevelBean vipLevel) {
        int i = 0;

        if(!TextUtils.isEmpty(vipLevel.v1_end_time)) {
            long nEndTime = TimeUtils.parseTime(vipLevel.v1_end_time);
            if (nEndTime > System.currentTimeMillis()) {
                i |= 1;
            }
        }
        if(!TextUtils.isEmpty(vipLevel.v2_end_time)) {
            long nEndTime2 = TimeUtils.parseTime(vipLevel.v2_end_time);
            if (nEndTime2 > System.currentTimeMillis()) {
                i |= 2;
            }
        }
        return i;
    }

    String wechatNumber;
    /**
     * Shows the WeChat views for VIP users. When the "weixin" preference is empty, the tappable
     * row is hidden again, although the text view is still set to that empty value.
     */
    private void showWechat(){
        wx.setVisibility(View.VISIBLE);
        vip_wx_rl.setVisibility(View.VISIBLE);
        wx_line.setVisibility(View.VISIBLE);
        wechatNumber =PreferencesUtil.getString(getActivity(), "weixin");
        if(TextUtils.isEmpty(wechatNumber)) {
            vip_wx_rl.setVisibility(View.GONE);
        }
        wx.setText(wechatNumber);
        vip_member.setVisibility(View.VISIBLE);
    }
}
