/*
 * Sends a query through Https.queryWithCheck on an IO thread, passing a caller-supplied type
 * string along, and delivers the result text to the listener on the main thread. Any exception
 * during the request is emitted as an empty string, so the listener gets "" on failure.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.async.interf.JsonDataListener;
import britenex.ydniu.http.Https;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

//异步查询,数据通过Json回调
public class GqlQueryAsyCheck {

    /**
     * The work starts inside the constructor. The listener is called without a null check, so a
     * non-null listener is required.
     */
    public GqlQueryAsyCheck(final Context context, final String queryStr, final JsonDataListener listener, final String type) {

        Observable.create((ObservableOnSubscribe) e -> checkToEmitter(context,queryStr,type,e)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        onResult(s);
                    }

                    public void onResult(String result) {
                        // The result is delivered unfiltered: unlike GqlQueryAsy's constructor, an
                        // empty string reaches the listener here.
                        listener.getJsonData(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.getJsonData("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * The type argument is only forwarded to Https.queryWithCheck; this class does not interpret
     * it.
     */
    private static void checkToEmitter(Context context, String queryStr,String type, ObservableEmitter emitter) throws Exception {

        try{
            String result = Https.queryWithCheck(context, queryStr, false,type);
            emitter.onNext(result);
        }catch (Exception e){
            emitter.onNext("");
        }

    }
}
