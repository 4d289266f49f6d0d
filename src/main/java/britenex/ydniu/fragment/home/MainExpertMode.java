/*
 * Implements the home page's best-expert block: initView sets up a vertical RecyclerView with a
 * HomeContentListAdapter and hides it. Each initData or refresh starts a BestExpertAsy request,
 * and showExperts either hands the result to the adapter and shows the list, or hides the list
 * when nothing came back.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.async.BestExpertAsy;
import britenex.ydniu.entity.BestExpert;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.fragment.adapter.HomeContentListAdapter;
import britenex.ydniu.helper.UserInfoHelper;

import java.util.List;

/**
 * 首页 AI 专家区块：每个彩种一条最佳专家推荐（ydn_ai_best_expert，经 BestExpertAsy），没有数据时隐藏。
 */
public class MainExpertMode implements IHomeMode {

    protected Context context;
    private RecyclerView expertList;
    private HomeContentListAdapter adapter;

    public MainExpertMode(Context context) {
        this.context = context;
    }

    @Override
    public void initView(View view) {
        expertList = view.findViewById(R.id.main_expert_list);
        expertList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off, so the list does not take part in a parent's nested
        // scroll.
        expertList.setNestedScrollingEnabled(false);
        adapter = new HomeContentListAdapter(context);
        expertList.setAdapter(adapter);
        expertList.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        loadExperts();
    }

    @Override
    public void refresh() {
        loadExperts();
    }

    @Override
    public void release() {
    }

    private void loadExperts() {
        // A logged-out user is sent as an empty user id rather than skipping the request, so
        // experts still load for guests.
        String userId = UserInfo.isLogin() ? String.valueOf(UserInfoHelper.getInstance().getUserInfo().Id) : "";
        // 彩种 0 = 每个彩种取第一条
        new BestExpertAsy(context, userId, 0, this::showExperts);
    }

    @SuppressWarnings("unchecked")
    private void showExperts(Object data) {
        // The callback must deliver a List<BestExpert> or null; any other type fails this cast
        // with ClassCastException.
        List<BestExpert> experts = (List<BestExpert>) data;
        if (experts == null || experts.isEmpty()) {
            expertList.setVisibility(View.GONE);
            return;
        }
        adapter.setExperts(experts);
        expertList.setVisibility(View.VISIBLE);
    }
}
