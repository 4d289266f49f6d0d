/*
 * Posts a query string to the API base URL on an IO thread and delivers the response JSON to a
 * JsonDataListener on the Android main thread. Work starts from the constructor: loadData wraps
 * fetchData in an RxJava Observable, so the post runs once per instance. The fields must be set
 * before loadData is called because fetchData reads context and queryString.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.async.interf.JsonDataListener;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.http.Https;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @ClassName DataAsync 数据加载
 */
public class DataAsync {

    /**
     * json结果监听类
     */
    private JsonDataListener jsonListener;
    /**
     * 请求参数
     */
    private String queryString;

    /**
     * 上下文
     */
    private Context context;

    public DataAsync(Context context, String queryString, JsonDataListener jsonListener) {
        this.jsonListener = jsonListener;
        this.queryString = queryString;
        this.context = context;
        loadData();
    }

    private void loadData() {
        // subscribeOn applies to the create block wherever it sits in the chain, so the post runs
        // on Schedulers.io() while observeOn moves onNext to the main thread.
        Observable.create(e -> fetchData(e))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((String) object);
                    }

                    // Errors thrown by Https.post arrive here and are dropped, so the listener is
                    // not called at all when the request fails.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(String json) {
                        if (json != null) {
                            jsonListener.getJsonData(json);
                        }
                    }
                });
    }

    private void fetchData(ObservableEmitter e) throws Exception {
        String json = Https.post(context, ServerUrl.apiBaseUrl, queryString
                , true);
        e.onNext(json);
    }

}
