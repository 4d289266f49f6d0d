/*
 * Loads the help and notice list once from News.getHelpNotices on an IO thread and shows it in a
 * RecyclerView. A no-data panel appears when nothing arrives or the call fails. onCreate shows the
 * loading dialog, and initView sets up the list before starting the load. The response comes back
 * on the main thread, is parsed item by item into ActivityNews, and is handed to
 * NewsHelpNoticeAdapter. Pull-to-refresh is off until a response arrives and afterwards only stops
 * the spinner.
 */
package britenex.ydniu.news;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.LinearLayoutManagerUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.entity.ActivityNews;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.http.News;
import britenex.ydniu.news.adapter.NewsHelpNoticeAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 帮助公告
 *
 */

public class NewsHelpNotice extends BaseActivity {
    @BindView(R.id.top_back_text)
    TextView topBackText;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout layoutNoData;
    private NewsHelpNoticeAdapter adapter;
    /**
     * Only handleResponse adds to this list; nothing here clears it.
     */
    private List<ActivityNews> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_notice);
        ButterKnife.bind(this);
        // The dialog stays up until handleResponse or onError dismisses it.
        loadingDialog.show();
        initView();
    }

    private void initView() {
        topBackText.setText(getString(R.string.help_notice));
        adapter = new NewsHelpNoticeAdapter(this);
        swipeTarget.setLayoutManager(LinearLayoutManagerUtils.createLayoutManager(this));
        swipeTarget.setAdapter(adapter);
        // Both gestures start disabled. handleResponse enables refresh once a response has been
        // handled.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only stops the spinner; it does not call loadNotices again.
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        loadNotices();
    }

    @OnClick(R.id.top_ll_back)
    public void onClick() {
        finish();
    }

    private void loadNotices() {
        Observable.create(new ObservableOnSubscribe<AppCall>() {
            @Override
            public void subscribe(ObservableEmitter<AppCall> e) throws Exception {
                    // Emits a single item and never signals completion. An exception from
                    // getHelpNotices reaches onError through Observable.create.
                    e.onNext(News.getHelpNotices());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because the Observer is declared without a type
                        // argument.
                        handleResponse((AppCall) o);
                    }

                    public  void handleResponse(AppCall o) {
                        try {
                            // Result is serialized back to JSON and reparsed as an array. A null
                            // or non-array Result throws into the catch, which leaves the list and
                            // panels unchanged.
                            String s = new Gson().toJson(o.Result);
                            LogUtils.logError("onNext", "" + s);
                            JSONArray entities = new JSONArray(s);
                            for (int i = 0; i < entities.length(); i++) {
                                ActivityNews news = new Gson().fromJson(entities.getString(i), ActivityNews.class);
                                notices.add(news);
                            }
                            // For example, an array of three gives three notices for the adapter,
                            // while an empty array shows the no-data panel.
                            if (notices.size() > 0) {
                                adapter.setData(notices);
                            } else {
                                layoutNoData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try whether or not parsing worked, so the dialog closes
                        // once a response is handled.
                        swipeToLoadLayout.setRefreshEnabled(true);
                        swipeToLoadLayout.setRefreshing(false);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        layoutNoData.setVisibility(View.VISIBLE);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
