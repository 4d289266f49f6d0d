/*
 * Shows the current user's talk reply notices in a paged list with pull-to-refresh and pull-up
 * loading. onCreateView binds the views, sets up the list and the refresh listeners, then requests
 * page 1. Each request sends the shared pageIndex to the query and hands the response to
 * parseTalkNotices. The parser merges rows into replies, sets hasMore, and either pushes the list
 * to the adapter or shows the empty-state layout. The listeners and the parser both read and write
 * pageIndex and hasMore, and parseTalkNotices reads pageIndex when the response arrives, not the
 * value the request was sent with.
 */
package britenex.ydniu.member.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.entity.Talk_Reply;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.member.adapter.TalkReplyAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TalkMessageFragment extends Fragment {

    private static final String TAG = TalkMessageFragment.class.getSimpleName();

    @BindView(R.id.talk_content_recycle)
    RecyclerView recyclerView;

    @BindView(R.id.layout_talk_smart)
    SmartRefreshLayout smartRefreshLayout;
    private TalkReplyAdapter talkAdapter;

    /**
     * Holds every row shown so far across pages. It is cleared only when a page-1 response is
     * parsed, and the same list object is passed whole to the adapter each time.
     */
    private List<Talk_Reply> replies = new ArrayList<>();

    //当前页数
    private int pageIndex = 1;

    //是否还有数据
    private boolean hasMore;

    /**
     * These error views are looked up by hand in bindErrorViews rather than bound.
     * parseTalkNotices uses them to show the no-data message.
     */
    TextView errorText;
    TextView reconnectText;
    LinearLayout errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no layout params come from the container.
        // ButterKnife.bind must run before initRecyclerView and initSmartrefresh touch the bound
        // fields.
        View rootView = View.inflate(getContext(), R.layout.fragment_message,null);
        ButterKnife.bind(this,rootView);
        bindErrorViews(rootView);
        initRecyclerView();
        initSmartrefresh();
        // Loads the first page at once, since pageIndex starts at 1.
        requestTalkNotices();
        return rootView;
    }

    /**
     * 初始化smartrefresh
     * */
    private void initSmartrefresh(){

        //下拉刷新
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            // Resetting to 1 makes parseTalkNotices clear the list before adding the new rows. On
            // the first load pageIndex is already 1, and the list is empty then anyway.
            pageIndex = 1;
            requestTalkNotices();
            // finishRefresh(1000) closes the header after a fixed second, whether or not the
            // response has arrived.
            refreshLayout.finishRefresh(1000);
        });

        //上拉加载更多
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            // hasMore comes from the last parsed page. When it is false, the footer switches to
            // its no-more-data state and no request is sent.
            if(hasMore){
                // The footer is closed after 200 ms, independent of when the next page arrives.
                refreshLayout.finishLoadMore(200);
                pageIndex += 1;
                requestTalkNotices();
            }else{
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    /**
     * 初始化recyclerView
     * */
    private void initRecyclerView(){
        talkAdapter = new TalkReplyAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(talkAdapter);

    }

    //错误view初始化绑定
    private void bindErrorViews(View rootView){
        errorLayout = rootView.findViewById(R.id.layout_net_error_connect);
        errorText = rootView.findViewById( R.id.error_tv);
        reconnectText = rootView.findViewById(R.id.net_error_connect);
    }

    /**
     * 评论列表请求
     * */
    private void  requestTalkNotices(){
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo();
        // The query runs asynchronously. parseTalkNotices receives the raw JSON response string
        // whenever it comes back.
        GqlQueryAsy.queryAsync(getContext(), GqlRequest.getTalkNotices(userInfo.Id, pageIndex), this::parseTalkNotices);
    }

    /**
     * 解析数据
     * */
    private void parseTalkNotices(String data){
        LogUtils.logDebug(TAG,"getTalkNotice" + data.toString());
        //若是第一页,清空数据
        if(pageIndex == 1){
            // On page 1 the list is cleared even if parsing below then fails. In that case the
            // list stays empty and the empty-state layout is shown.
            replies.clear();
        }
        try {
            // Expects the shape data.talk_get_notices.Result.Rows. A missing level throws, is
            // caught below and adds nothing.
            JSONObject jsonObject = JSON.parseObject(data).getJSONObject("data").getJSONObject("talk_get_notices");
            jsonObject.getString("Error");
            JSONArray jsonArray = jsonObject.getJSONObject("Result").getJSONArray("Rows");
            // A page of 10 or more rows is read as a sign that another page may exist. For
            // example, a page of 7 rows sets hasMore to false, so the next pull-up ends in
            // no-more-data.
            if(jsonArray.size() >= 10){
                hasMore = true;
            }else{
                hasMore = false;
            }

            Gson gson = new Gson();
            for(int i = 0 ;i < jsonArray.size(); i ++ ){
                //解析Rows下的回复对象
                Talk_Reply talkReply = gson.fromJson(jsonArray.getString(i), Talk_Reply.class);
                // A row is skipped when its id matches a row already held or when isSameReply
                // finds all its content fields equal, so a row repeated across pages is kept once.
                // Each new row scans the whole list.
                boolean isDuplicate = false ;
                for(Talk_Reply item : replies){
                    if((talkReply.getId() == item.getId())
                            || isSameReply(talkReply,item)){
                        isDuplicate = true;
                        break;
                    }
                }

                if(!isDuplicate){
                    replies.add(talkReply);
                }
            }
        }catch (Exception e){
            LogUtils.logDebug(TAG,e.getMessage());
        }

        //布局显示
        if(replies.size() > 0){
            // When the list is non-empty, the full accumulated list goes to the adapter and the
            // empty-state layout is hidden.
            talkAdapter.setData(replies);
            errorLayout.setVisibility(View.GONE);
        }else{
            // getString needs the fragment attached. A response that arrives after detach leaves
            // the views untouched in this branch.
            if(isAdded()){
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.no_data_error));
                errorText.setTextSize(12);
                reconnectText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断两条评论是否一样
     * */
    public boolean isSameReply(Talk_Reply mTalkReply,Talk_Reply item){
        // Returns true only when both replies are non-null and all eight listed fields match.
        // equals is called on the first reply's values, so a null there throws, is caught and
        // yields false. A null only on the second reply's side also gives false.
        boolean flag = false;
        if((mTalkReply!=null)&&(item!=null)){
            try{
                if (mTalkReply.getInitTime().equals(item.getInitTime())
                        && mTalkReply.getTalkContent().equals(item.getTalkContent())
                        && mTalkReply.getMsgContent().equals(item.getMsgContent())
                        && mTalkReply.getMsgUserName().equals(item.getMsgUserName())
                        && mTalkReply.getSenderUserId() == item.getSenderUserId()
                        && mTalkReply.getSendUserFaceCode().equals(item.getSendUserFaceCode())
                        && mTalkReply.getSenderUserName().equals(item.getSenderUserName())
                        && mTalkReply.getSenderMsgContent().equals(item.getSenderMsgContent()))
                    flag = true;
            } catch (Exception ex){
                LogUtils.logDebug(TAG, "234 "+ex.getMessage());
            }
        }
        return flag;
    }
}
