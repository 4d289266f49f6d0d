/*
 * Reads the stored live-score rows for one lottery from LiveScoreInfoDao on an IO thread and
 * publishes them through the static scoreList. On the main thread it rebuilds the static idBuffer
 * from that list and then notifies the listener with an empty string. Both statics are shared
 * across all instances, so the latest load from any instance replaces them for every reader.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.async.interf.OnDataListener;
import britenex.ydniu.db.dao.LiveScoreInfoDao;
import britenex.ydniu.entity.LiveScoreInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//当前彩种即时比分异步
public class LocalScoreAsync {
    public static List<LiveScoreInfo> scoreList = new ArrayList<>();
    /**
     * Holds each loaded id followed by a comma. For rows with ids 3 and 7 it reads "3,7,".
     */
    public static StringBuilder idBuffer = new StringBuilder();
    OnDataListener listener;
    LiveScoreInfoDao dao;
    int lotteryId;

    public LocalScoreAsync(Context context, int lotteryId, OnDataListener listener) {
        dao = new LiveScoreInfoDao(context);
        this.lotteryId = lotteryId;
        this.listener = listener;

        loadScores();
    }

    /**
     * retry() resubscribes whenever the database query throws, so a failing read is attempted
     * again instead of reaching onError, which ignores errors.
     */
    private void loadScores() {
        Observable.create((ObservableOnSubscribe) emitter -> queryScores(emitter))
                .subscribeOn(Schedulers.io())
                .repeat()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        onResult(s);
                    }

                    public void onResult(String result) {
                        // A fresh builder replaces the shared one rather than clearing it, so a
                        // reader holding the old reference keeps a consistent snapshot.
                        idBuffer = new StringBuilder();
                        for (LiveScoreInfo info : scoreList) {
                            idBuffer.append(info.getId()).append(",");
                        }
                        // The emitted row count is ignored. Listeners receive "" and are expected
                        // to read scoreList and idBuffer themselves.
                        listener.onData("");
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void queryScores(ObservableEmitter emitter) throws Exception {
        List<LiveScoreInfo> list = dao.findByLotteryId(lotteryId);
        // The list is swapped on the main thread, and the swap is posted before the count is
        // emitted. This way main-thread readers only see scoreList change on their own thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            scoreList.clear();
            scoreList = list;
        });
        emitter.onNext("" + list.size());
    }
}
