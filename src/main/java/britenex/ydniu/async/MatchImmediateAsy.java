/*
 * Loads live-score matches for one lottery over GraphQL and passes them to OnMatchLiveListener on
 * the main thread. The constructor starts two streams: a one-time load through fetchMatches, and a
 * refresh through emitMatches whose result is delayed 60 seconds and which resubscribes after each
 * completion, so it keeps polling. Both streams build the same query with buildQuery and parse the
 * response with parseMatches. dispose() ends only the refresh stream, because it is the only one
 * added to disposables.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.util.Log;

import britenex.ydniu.async.interf.OnMatchLiveListener;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 即时比分的异步任务
 */
public class MatchImmediateAsy {

    private Context context;
    private OnMatchLiveListener listener;
    private int lotteryId;
    private CompositeDisposable disposables = new CompositeDisposable();

    public MatchImmediateAsy(Context context, int lotteryId, OnMatchLiveListener listener) {
        this.context = context;
        this.lotteryId = lotteryId;
        this.listener = listener;

        loadMatches();
        scheduleRefresh();
    }

    private void loadMatches() {
        // fetchMatches never signals completion, so repeat() does not fire here. retry()
        // resubscribes whenever Https.query throws, and the request is sent again without delay.
        Observable.create((ObservableOnSubscribe) e -> fetchMatches(e))
                .subscribeOn(Schedulers.io())
                .repeat()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((String)o);
                    }

                    public void onResult(String result ) {
                        parseMatches(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void fetchMatches(ObservableEmitter e) throws Exception {
        String queryStr = buildQuery();
        e.onNext(Https.query(context, GqlRequest.getLiveScore(queryStr), false));
    }

    private Observable<String> createFetchObservable() {
        return Observable.create((ObservableOnSubscribe<String>) e -> emitMatches(e));
    }

    /**
     * Emits at most one result and then always completes. That completion is what lets repeat() in
     * scheduleRefresh start the next round; a failed request emits nothing but still completes.
     */
    private void emitMatches(ObservableEmitter e) throws Exception {
        if (e.isDisposed()) {
            return;
        }

        String result;
        try {
            String queryStr = buildQuery();
            result = Https.query(context, GqlRequest.getLiveScore(queryStr), false);
            e.onNext(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        e.onComplete();
    }

    private void scheduleRefresh() {
        // delay(..., true) also delays errors, so each round waits 60 seconds before completing.
        // repeat() then resubscribes, giving one request about every 60 seconds plus the request
        // time.
        Disposable d = createFetchObservable()
                .doOnSubscribe((Consumer<Disposable>) MatchImmediateAsy::onSubscribeStart)
                .doOnNext((Consumer<String>) MatchImmediateAsy::ignoreNext)
                .doOnError((Consumer<Throwable>) MatchImmediateAsy::logError)
                .delay(60L, TimeUnit.SECONDS, true)
                .subscribeOn(Schedulers.io())
                .repeat()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) this::handleResponse);
        disposables.add(d);
    }

    /** Stops the 60-second refresh; called when the screen that shows it is destroyed. */
    public void dispose() {
        disposables.dispose();
    }

    private static void logError(Throwable throwable) throws Exception {
        Log.d("", "doOnError: " + throwable.getMessage());
    }

    private void handleResponse(String response) throws Exception {
        LogUtils.logError("", "");
        parseMatches(response);
    }

    private static void ignoreNext(String s) throws Exception {
    }

    private static void onSubscribeStart(Disposable disposable) throws Exception {
        //此处没有操作
    }

    /**
     * An empty or missing matchs string returns without calling the listener. Any exception, such
     * as a non-JSON body, makes the listener receive an empty list instead.
     */
    private void parseMatches(String response) {
        try {
            String dataStr = JSON.parseObject(response).getJSONObject("data").getJSONObject("liveScore")
                    .getString("matchs");
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }

            List<LiveScoreInfo> result = JSON.parseArray(JSON.parseObject(response).getJSONObject("data")
                    .getJSONObject("liveScore").getJSONArray("matchs").toString(), LiveScoreInfo.class);
            for(LiveScoreInfo info : result){
                if (info.getSportsdt() == null) {
                    continue;
                }
                // Copies the SportsdtMatchId field from the nested sportsdt object onto the
                // entity. Entries without sportsdt, or with an empty id, are left unchanged.
                JSONObject o = JSON.parseObject(info.getSportsdt().toString());
                if(o.containsKey("SportsdtMatchId")){
                    if(!TextUtils.isEmpty(o.getString("SportsdtMatchId"))){
                        info.setSportsdtMatchId(o.getLong("SportsdtMatchId"));
                    }
                }
            }
            listener.onMatchLive(result);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onMatchLive(new ArrayList<LiveScoreInfo>());
        }
    }

    /**
     * For lotteryId 42 the result starts "lotId:42", followed by the fixed match-state filter,
     * offset 0, limit 8, and an order on IssueName then MatchNumber, both ascending.
     */
    private String buildQuery() {
        StringBuilder builder = new StringBuilder();
        builder.append("lotId:");
        builder.append(lotteryId);
        builder.append(",matchState:\"未\",offset:" + 0 + ",limit:8");
        builder.append(",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]");
        return builder.toString();
    }

}
