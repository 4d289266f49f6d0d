package britenex.ydniu.fragment.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.FaceConversionUtil;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.db.dao.Talk_ReplyDao;
import britenex.ydniu.entity.Talk_Reply;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.fragment.adapter.NewTalkFragmentAdapter;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.member.MessageCenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页讨论
 */
public class NewTalkModules extends BaseFragment {
    private static final String TAG = "NewTalkModules";
    
    // 定义广播Action常量
    public static final String ACTION_SWITCH_TAB = "britenex.ydniu.fragment.talk.NewTalkModules";
    public static final String EXTRA_POSITION = "position_key"; // 选择位置的键
    int unreadCount = 0; //未读条数

    //隐藏未读
    ImageView msgIcon;
    TextView unreadBadge;

    XTabLayout tabLayout;
    ViewPager viewPager;
    Talk_ReplyDao replyDao;
    //可以通过硬编码的方式添加标题
    private static final String[] TAB_TITLES = {"推荐", "福彩乐园", "体彩乐园", "足彩乐园"};
    private List<String> tabTitles = Arrays.asList(TAB_TITLES);
    List<Fragment> fragments = new ArrayList<>();
    Boolean hasLoaded = false;

    // 广播接收器
    private BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logDebug(TAG, "onReceive:" + action);

            if (ACTION_SWITCH_TAB.equals(action)) {
                if (viewPager != null) {
                    int position = intent.getIntExtra(EXTRA_POSITION, 0);
                    viewPager.setCurrentItem(position);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.talk_layout, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SWITCH_TAB);
        getContext().registerReceiver(tabSwitchReceiver, filter);

        // 异步加载FaceConversionUtil
        loadFaceConversionAsync();

        // 先创建fragments
        createFragments();

        // 初始化各个组件
        bindViews(inflate);
        setupTabs(inflate);
        initReplyDao();

        return inflate;
    }

    /**
     * 异步加载FaceConversionUtil
     */
    private void loadFaceConversionAsync() {
        new Thread(() -> {
            FaceConversionUtil.getInstance().init(getContext());
        }).start();
    }

    /**
     * 绑定视图组件
     */
    private void bindViews(View inflate) {
        viewPager = inflate.findViewById(R.id.view_pager);
        msgIcon = inflate.findViewById(R.id.msg);

        unreadBadge = inflate.findViewById(R.id.num);
        unreadBadge.setVisibility(View.GONE);

        msgIcon.setOnClickListener(v -> onMsgClick(v));
    }

    /**
     * 消息点击处理
     */
    private void onMsgClick(View v) {
        if (UserInfo.isLogin()) {
            // 已登录，直接跳转到消息中心
            unreadBadge.setVisibility(View.GONE);
            unreadCount = 0;
            replyDao.clear();
            startActivity(new Intent(getContext(), MessageCenter.class));
        } else {
            // 未登录，进行登录
            UMengOneLogin.getInstance().login(getContext(), flag -> onLoginResult(flag));
        }
    }

    /**
     * 登录结果处理
     */
    private void onLoginResult(Object flag) {
        requestNotices();
    }

    /**
     * 创建Fragment列表
     */
    private void createFragments() {
        fragments.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            switch (i) {
                case 0:
                    fragments.add(FragmentTalkTJ.newInstance(tabTitles.get(i), i));
                    break;
                case 1:
                    fragments.add(FragmentTalkFC.newInstance(tabTitles.get(i), i));
                    break;
                case 2:
                    fragments.add(FragmentTalkTC.newInstance(tabTitles.get(i), i));
                    break;
                case 3:
                    fragments.add(FragmentTalkZC.newInstance(tabTitles.get(i), i));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置TabLayout和ViewPager
     */
    private void setupTabs(View inflate) {
        NewTalkFragmentAdapter adapter = new NewTalkFragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        tabLayout = (XTabLayout) inflate.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 初始化ReplyDao
     */
    private void initReplyDao() {
        replyDao = new Talk_ReplyDao(getContext());
        if (UserInfo.isLogin()) {
            requestNotices();
        }
    }

    /**
     * 请求通知数据
     */
    private void requestNotices() {
        String query = GqlRequest.getTalkNotices(UserInfoHelper.getInstance().getUserInfo().Id, 1);
        GqlQueryAsy.queryAsync(getContext(), query, result -> handleNoticesResponse(result));
    }

    /**
     * 处理通知请求响应
     */
    private void handleNoticesResponse(String result) {
        try {
            JSONObject resultObj = JSON.parseObject(result);
            JSONObject noticeObj = resultObj.getJSONObject("data").getJSONObject("talk_get_notices");
            noticeObj.getString("Error");
            JSONArray listObj = noticeObj.getJSONObject("Result").getJSONArray("Rows");

            PreferencesUtil.getLong(getContext(), AppStr.lastLeaveTimeKey);

            for (int i = 0; i < listObj.size(); i++) {
                Talk_Reply reply = JSON.parseObject(listObj.getString(i), Talk_Reply.class);
                if (reply != null) {
                    replyDao.insert(reply);
                }
            }

            unreadCount = replyDao.queryByUserId(UserInfoHelper.getInstance().getUserInfo().Id).size();
            if (unreadCount > 0) {
                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText(unreadCount + "");
            }

            // 发送广播
            Intent intent = new Intent();
            intent.setAction("android.H5Fragment.talkCount");
            intent.putExtra("talkCount", unreadCount);
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * 生命周期方法
     */
    private int resumeState = 0;

    @Override
    public void onPause() {
        super.onPause();
        resumeState = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        if (!hasLoaded && resumeState == -1) {
            resumeState = 1;
            Common.setLightStatusBar(getActivity(), true);
            if (UserInfo.isLogin()) {
                requestNotices();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean b) {
        super.onHiddenChanged(b);
        if (!b) Common.setLightStatusBar(getActivity(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(tabSwitchReceiver);
    }

}
