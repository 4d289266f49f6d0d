/*
 * Implements the home page's notice block: initView finds the text view, hides it and makes a tap
 * open the message center. initData and refresh both run loadNotice, which either hides the view
 * for a logged-out user or sends the talk notices query through GqlQueryAsy, whose result
 * showNotice parses. The view becomes visible only when that result holds at least one row.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.entity.Talk_Reply;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.fragment.NewHomeFirstPage;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.member.MessageCenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 首页通知条：已登录时显示最新一条回复通知（talk_get_notices），点击进入消息中心。未登录或没有通知时隐藏。
 */
public class HomeNoticeMode implements IHomeMode {

    protected Context context;
    private final NewHomeFirstPage page;
    private TextView noticeText;

    public HomeNoticeMode(Context context, NewHomeFirstPage page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public void initView(View view) {
        noticeText = view.findViewById(R.id.home_notice_tv);
        noticeText.setVisibility(View.GONE);
        noticeText.setOnClickListener(v -> context.startActivity(new Intent(context, MessageCenter.class)));
    }

    @Override
    public void initData() {
        loadNotice();
    }

    @Override
    public void refresh() {
        loadNotice();
    }

    @Override
    public void release() {
    }

    /**
     * noticeText is set in initView, so initView must run before initData or refresh.
     */
    private void loadNotice() {
        if (!UserInfo.isLogin()) {
            noticeText.setVisibility(View.GONE);
            return;
        }
        String query = GqlRequest.getTalkNotices(UserInfoHelper.getInstance().getUserInfo().Id, 1);
        GqlQueryAsy.queryAsync(context, query, this::showNotice);
    }

    private void showNotice(String result) {
        // 页面已离开时不再更新视图
        if (!page.isAdded()) return;
        try {
            // Any missing level on the path data.talk_get_notices.Result.Rows, or text that does
            // not parse, throws and lands in the catch, which hides the view.
            JSONObject notices = JSON.parseObject(result).getJSONObject("data").getJSONObject("talk_get_notices");
            JSONArray rows = notices.getJSONObject("Result").getJSONArray("Rows");
            if (rows == null || rows.size() == 0) {
                noticeText.setVisibility(View.GONE);
                return;
            }
            // Only the first row is shown; it is re-read as text and mapped to Talk_Reply, e.g.
            // sender name A with content B displays as "A：B".
            Talk_Reply newest = JSON.parseObject(rows.getString(0), Talk_Reply.class);
            noticeText.setText(newest.getMsgUserName() + "：" + newest.getMsgContent());
            noticeText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            noticeText.setVisibility(View.GONE);
        }
    }
}
