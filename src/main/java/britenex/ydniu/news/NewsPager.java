/*
 * One column page of articles. The constructor builds a RecyclerView with a NewAdapter and
 * immediately starts a first query, and refresh changes the article type and queries again. Each
 * query asks getNewsForApp for page 1 with up to 30 rows. The callback parses the response into
 * the adapter and then closes the optional loading dialog.
 */
package britenex.ydniu.news;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.entity.NewsInfo;
import britenex.ydniu.fragment.adapter.NewAdapter;
import britenex.ydniu.http.GqlRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 专家推荐里的一个栏目页：该栏目彩种的文章列表（getNewsForApp(彩种, 1, 30, 类型)）。
 */
public class NewsPager {
    /**
     * Only page 1 is ever requested, so each type shows at most 30 articles.
     */
    private static final int pageSize = 30;

    private final Context context;
    private final String lotteryIds;
    private int type;
    private final RecyclerView recyclerView;
    private final NewAdapter adapter;

    public NewsPager(Context context, int type, String lotteryIds) {
        this.context = context;
        this.type = type;
        this.lotteryIds = lotteryIds;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NewAdapter(context);
        recyclerView.setAdapter(adapter);
        // The first load passes no dialog; only refresh supplies one to close.
        loadNews(null);
    }

    public View getView() {
        return recyclerView;
    }

    /** 按新的类型重新加载；加载完关闭 loadingDialog */
    public void refresh(int type, Dialog loadingDialog) {
        // The new type is stored before loading so the query built in loadNews uses it.
        this.type = type;
        loadNews(loadingDialog);
    }

    private void loadNews(Dialog loadingDialog) {
        String gql = GqlRequest.getNewsForApp(lotteryIds, 1, pageSize, type);
        // The dialog is dismissed after showNews returns. showNews catches its own exceptions, so
        // the dialog closes after both a successful parse and a failed one.
        new GqlQueryAsy(context, gql, result -> {
            showNews(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }

    private void showNews(String result) {
        try {
            // A missing level anywhere along data.getNewsForApp throws and ends up in the catch
            // below, which empties the list and shows a toast.
            JSONObject news = JSON.parseObject(result).getJSONObject("data").getJSONObject("getNewsForApp");
            // Error 为空串表示成功
            if (news.getString("Error").length() == 0) {
                // A non-empty Error leaves the list as it was, with no message shown.
                adapter.setNews(JSON.parseArray(news.getJSONObject("Result").getString("Rows"), NewsInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the list is emptied and a short 加载失败 toast is shown.
            adapter.setNews(new ArrayList<NewsInfo>());
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
