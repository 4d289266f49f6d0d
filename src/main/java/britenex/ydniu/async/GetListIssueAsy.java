/*
 * Loads the issue list of one lottery on an IO thread and delivers a trimmed List<Issue> to the
 * listener on the main thread, marking the first issue with type 1. The constructor stores the
 * listener and lottery id before loadIssues, which wraps fetchIssues in an RxJava Observable. The
 * issues list created in loadIssues is shared by handleResult and onError, which both clear it
 * before handing it over. As a result, every listener call receives that same list object.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName GetListIssueAsy 获取期列表
 */
public class GetListIssueAsy {

    /**
     * 彩种id
     */
    private int lotteryId;

    private OnGetDataListener listener;

    public GetListIssueAsy(Context context, int lotteryId, OnGetDataListener listener) {
        this.listener = listener;
        this.lotteryId = lotteryId;
        loadIssues(context);
    }

    private void loadIssues(Context context) {
        List<Issue> issues = new ArrayList<>();
        // subscribeOn moves the query to Schedulers.io(), and observeOn moves onNext and onError
        // back to the main thread, so the listener is always called there.
        Observable.create(e -> fetchIssues(context, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((String) object);
                    }

                    // A failed request reaches here instead of onNext, and the listener gets the
                    // cleared, empty list.
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        issues.clear();
                        if (listener != null)
                            listener.onGetData(issues);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(String json) {
                        if (json != null) {
                            try {
                                // max caps how many issues are kept. With more than 7 entries it
                                // is 6, or 7 for lottery ids 74 and 45. With 7 or fewer entries it
                                // is one less than the count, so 5 entries give 4 issues, and an
                                // empty array gives -1, which runs the loop zero times.
                                int max = 6;
                                JSONObject jsonData = new JSONObject(json);
                                JSONArray list = jsonData.getJSONObject("data").getJSONArray("Issues");
                                int length = list.length();
                                if (length > 7) {
                                    if (lotteryId == 74 || lotteryId == 45) {
                                        max = 7;
                                    }
                                } else {
                                    max = list.length() - 1;
                                }
                                issues.clear();
                                for (int index = 0; index < max; index++) {
                                    Gson gson = new Gson();
                                    Issue issue = gson.fromJson(list.getString(index), Issue.class);
                                    // Only the issue at index 0 gets type 1; the others keep the
                                    // type Gson parsed.
                                    if (index == 0) {
                                        issue.setType(1);
                                    }
                                    issues.add(issue);
                                }
                                // Parse errors are logged and the listener then gets an empty list.
                                if (listener != null)
                                    listener.onGetData(issues);
                            } catch (Exception e) {
                                e.printStackTrace();
                                issues.clear();
                                if (listener != null)
                                    listener.onGetData(issues);
                            }
                        }
                    }
                });
    }


    private void fetchIssues(Context context, ObservableEmitter e) throws Exception {
        String result = Https.postQuery(context, GqlRequest.issueListQuery(lotteryId), false);
        e.onNext(result);
    }
}
