/*
 * Builds one community tab as a vertical RecyclerView made in code, with no layout resource behind
 * it.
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

import britenex.ydniu.talk.adapter.TalkAdapter;

/**
 * 社区“体彩乐园”分区：帖子列表。服务端没有这个分区的列表查询，列表保持为空。
 */
public class FragmentTalkTC extends Fragment {

    /**
     * The Bundle set here is kept by the framework across fragment recreation, so title and index
     * survive it, which constructor parameters would not.
     */
    public static Fragment newInstance(String title, int index) {
        FragmentTalkTC fragment = new FragmentTalkTC();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh view and TalkAdapter are made on every call, so nothing shown earlier carries
        // over when the view is rebuilt.
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TalkAdapter(getContext()));
        return recyclerView;
    }
}
