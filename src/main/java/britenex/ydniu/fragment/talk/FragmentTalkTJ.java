/*
 * Shows the recommended community tab: onCreateView builds a vertical RecyclerView with a
 * TalkAdapter and at once sends the best-talks query. showTalks merges the talk_get_best1 and
 * talk_get_best2 rows, in that order, into one list and hands it to the adapter.
 */
package britenex.ydniu.fragment.talk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.entity.TalkInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.talk.adapter.TalkAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区“推荐”分区：精华帖列表（getBestTalks：talk_get_best1 + talk_get_best2）。
 */
public class FragmentTalkTJ extends Fragment {

    private TalkAdapter adapter;

    public static Fragment newInstance(String title, int index) {
        FragmentTalkTJ fragment = new FragmentTalkTJ();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TalkAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The query is sent again each time the view is created and the adapter field is replaced,
        // so a late result fills the newest view's adapter.
        GqlQueryAsy.queryAsync(getContext(), GqlRequest.getBestTalks(), this::showTalks);
        return recyclerView;
    }

    private void showTalks(String result) {
        // A result arriving after the fragment is detached is dropped.
        if (!isAdded()) return;
        List<TalkInfo> talks = new ArrayList<>();
        try {
            JSONObject data = JSON.parseObject(result).getJSONObject("data");
            addRows(data, "talk_get_best1", talks);
            addRows(data, "talk_get_best2", talks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setTalks is still called after a parse failure, then with an empty list.
        adapter.setTalks(talks);
    }

    private void addRows(JSONObject data, String key, List<TalkInfo> talks) {
        // Each section has its own try, so a missing or malformed section adds nothing while the
        // other still loads; e.g. 3 rows in best1 and 2 in best2 give 5 talks, best1's first, with
        // no de-duplication.
        try {
            talks.addAll(JSON.parseArray(data.getJSONObject(key).getString("Rows"), TalkInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
