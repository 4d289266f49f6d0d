/*
 * Runs a GraphQL query string through Https.query on an IO thread and hands the JSON text to a
 * JsonDataListener on the Android main thread. There are two entry points. The constructor goes
 * through queryToEmitter, which screens out gateway errors, GraphQL syntax errors and non-JSON
 * bodies, reporting them and emitting an empty string. The static queryAsync goes through
 * fetchToEmitter, which passes the raw result on unchecked. Both paths turn an empty result on a
 * working network into a ResponseConfig.onEmptyResponse call, and both turn any exception into an
 * empty string rather than an error.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.interf.JsonDataListener;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.http.Https;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

//异步查询,数据通过Json回调
public class GqlQueryAsy {

    public static final String LOG_TAG = "GqlQueryAsy";

    /**
     * Starts the query as soon as the object is built, so creating an instance is the whole call;
     * the instance holds no state and the subscription is never disposed.
     */
    public GqlQueryAsy(final Context context, final String queryStr, final JsonDataListener listener) {

        Observable
                .create((ObservableOnSubscribe) emitter -> queryToEmitter(queryStr, context, emitter)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>(){

                    @Override
                    public void onNext(String s) {
                        onResult(s);
                    }

                    // Empty results are dropped here. Every failure that queryToEmitter classifies
                    // is emitted as an empty string, so with this path the listener hears only
                    // about well-formed JSON.
                    public void onResult(String result) {
                        if (listener != null) {
                            if (!TextUtils.isEmpty(result)) {
                                listener.getJsonData(result);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Reached only if the stream itself fails. Unlike onResult, this passes an
                    // empty string, so a listener on this path can receive "" only from here.
                    @Override
                    public void onError(Throwable e) {
                        if(listener!=null){
                            listener.getJsonData("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * The checks run in order and the first match wins. A body holding both a syntax error message
     * and a gateway message is reported as the syntax error.
     */
    private static void queryToEmitter(String queryStr, Context context, ObservableEmitter emitter) throws Exception{
        try {
            LogUtils.logDebug(LOG_TAG, "queryStr:" + queryStr);
            String result = Https.query(context, queryStr, false);
            LogUtils.logDebug(LOG_TAG, "result:" + result);
            // An empty body while the network is reported as available counts as a server-side
            // empty response. The base URL check excludes one address prefix from that report.
            if (TextUtils.isEmpty(result)) {
                if (SoftApplication.isNetworkAvailable()) {
                    if (!ServerUrl.baseUrl.contains("http://192.168")) {
                    ResponseConfig.getInstance().onEmptyResponse();
                    }
                }
            }
            if (result.contains("Syntax Error GraphQL")) {
                YDNEventUtils.onRequestError(context, "Syntax Error GraphQL", Https.formatQuery(queryStr));
                emitter.onNext("");
            } else if (result.contains("504 Gateway Time-out")) {
                YDNEventUtils.onRequestError(context, "504 Gateway Time-out", Https.formatQuery(queryStr));
                emitter.onNext("");
            } else if (result.contains("502 Bad Gateway")) {
                YDNEventUtils.onRequestError(context, "502 Bad Gateway", Https.formatQuery(queryStr));
                emitter.onNext("");
            } else if (!result.matches("(?s)^\\{.*\\}|^\\[.*\\]$")) {
                YDNEventUtils.onRequestError(context, "result format error", Https.formatQuery(queryStr));
                // Caps the analytics event value at 255 characters. A 300-character body sends
                // only its first 255; a 200-character body is sent whole.
                if (result.length() < 255) {
                    MobclickAgent.onEvent(context, "result_format_error", result);
                } else {
                    MobclickAgent.onEvent(context, "result_format_error", result.substring(0, 255));
                }
                emitter.onNext("");
            } else {
                emitter.onNext(result);
            }
        }catch (Exception e){
            e.printStackTrace();
            emitter.onNext("");
        }

    }

    /**
     * Unlike the constructor, this forwards whatever fetchToEmitter emits, including the empty
     * string on failure. Callers such as InfoConfigAsync.requestInfoConfig rely on receiving "" to
     * detect an error.
     */
    public static void queryAsync(final Context context, final String queryStr, final JsonDataListener listener){
        Observable
                .create((ObservableOnSubscribe) emitter -> fetchToEmitter(queryStr,context,emitter)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String s) {
                        onResult(s);
                    }

                    public void onResult(String result) {
                        if (listener != null) {
                            listener.getJsonData(result);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(listener!=null){
                            listener.getJsonData("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Same request and empty-response reporting as queryToEmitter, but with no screening of the
     * body: error pages and non-JSON text are emitted as they arrived.
     */
    private static void fetchToEmitter(String queryStr, Context context, ObservableEmitter emitter) throws Exception{
        String result ;

        try {
            LogUtils.logDebug(LOG_TAG, "queryStr:" + queryStr);
            result = Https.query(context, queryStr, false);
            LogUtils.logDebug(LOG_TAG, "result:" + result);
            if (TextUtils.isEmpty(result)) {
                if (SoftApplication.isNetworkAvailable()) {

                    if (!ServerUrl.baseUrl.contains("http://192.168")) {
                    ResponseConfig.getInstance().onEmptyResponse();
                    }
                }
            }

            emitter.onNext(result);

        }catch (Exception e){
            emitter.onNext("");

        }
    }
}
