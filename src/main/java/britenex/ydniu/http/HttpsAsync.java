/*
 * Runs one query string through Https on an RxJava io thread and hands the text to an
 * OnRequestResultListener on the main thread, with an optional cached copy shown first. Callers
 * chain the setters and then call execute. execute looks up the cache under the MD5 of the query,
 * first in HttpResultCacheHelper and then in SpUtils, and may return early. Otherwise it shows an
 * optional dialog and subscribes to an Observable that runs performRequest with retries. The
 * listener's boolean return decides whether the response is stored. As a lifecycle observer, the
 * object disposes the subscription and closes the dialog when its owner is destroyed.
 */
package britenex.ydniu.http;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.YdnCrashHandler;
import britenex.ydniu.async.ResponseConfig;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MD5Utils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.helper.HttpResultCacheHelper;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.widget.LoadingDialog;
import britenex.ydniu.utils.SpUtils;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class HttpsAsync implements LifecycleObserver {
    public final static String TAG = "HttpsAsync";
    /**
     * When true, execute delivers any cached copy before the network result and may skip the
     * request entirely.
     */
    private boolean useCache = false;
    /**
     * Only checked when the in-memory helper holds the key; it compares day-of-year values, not
     * full dates.
     */
    private boolean cacheOncePerDay = false;//本地缓存提前到每天只请求一次服务器
    /**
     * Only used to name the request in error reports when the listener throws.
     */
    private String requestTag;
    /**
     * A non-empty value switches performRequest to Https.requestWithParam.
     */
    private String extraParam;
    private boolean retryOnEmpty = true;
    private Context context;
    /**
     * Decremented in place by emitResult, so retries used by one execute are gone for the next
     * execute on the same instance.
     */
    private int retryCount = 3;
    private String query;
    private OnRequestResultListener resultListener;
    /**
     * When set, it receives the cached copy instead of resultListener, so cached and live data can
     * be handled apart.
     */
    private OnRequestResultListener cachedResultListener;
    /**
     * Defaults to true, so accepted responses are stored even when useCache is false.
     */
    private boolean saveCache = true;
    private HttpResultCacheHelper cacheHelper;
    /**
     * Holds only the latest subscription; onDestroy disposes it so no callback runs after the
     * owner is gone.
     */
    private Disposable disposable;
    /**
     * Milliseconds since the last save during which a memory-cached result suppresses the request;
     * zero or less disables the check.
     */
    private long cacheInterval;
    /** Shows a loading dialog over the calling activity while the request runs. */
    private boolean showLoading;
    private LoadingDialog loadingDialog;
    /** Milliseconds; zero or less waits without limit. */
    private long timeout;

    /**
     * The context is used for the request, analytics and the dialog, and is also registered as a
     * lifecycle owner where possible.
     */
    public HttpsAsync(Context context, String query) {
        this.query = query;
        this.context = context;
        this.cacheHelper = HttpResultCacheHelper.getInstance();
        registerLifecycle(context);
    }

    public HttpsAsync setRequestTag(String requestTag) {
        this.requestTag = requestTag;
        return this;
    }

    public HttpsAsync setExtraParam(String extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    public HttpsAsync setRetryOnEmpty(boolean retry) {
        this.retryOnEmpty = retry;
        return this;
    }

    public HttpsAsync setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /**
     * Delegates with the host activity; if the fragment is detached the context is null and no
     * lifecycle observer is added.
     */
    public HttpsAsync(Fragment fragment, String query) {
        this(fragment.getActivity(), query);
    }

    /**
     * Registration happens only on the main thread; an instance built on another thread gets no
     * automatic disposal or dialog cleanup.
     */
    private void registerLifecycle(Context context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).getLifecycle().addObserver(this);
            } else if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(this);
            }
        }
    }

    /**
     * Reflection-invoked on the owner's destroy event; disposing stops onNext from reaching a
     * listener whose screen is gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        dismissLoading();
    }

    public HttpsAsync setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public HttpsAsync setSaveCache(boolean saveCache) {
        this.saveCache = saveCache;
        return this;
    }

    public HttpsAsync setCacheOncePerDay(boolean cacheOncePerDay) {
        this.cacheOncePerDay = cacheOncePerDay;
        return this;
    }

    public HttpsAsync setCacheInterval(long cacheInterval) {
        this.cacheInterval = cacheInterval;
        return this;
    }

    public HttpsAsync setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public HttpsAsync setCacheEnabled(boolean useCache) {
        return setUseCache(useCache);
    }

    public HttpsAsync setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpsAsync setCachedResultListener(OnRequestResultListener listener) {
        this.cachedResultListener = listener;
        return this;
    }

    /**
     * Blocking call meant for a background thread; it returns the raw text if checkResult accepts
     * it and "" otherwise, so callers only ever see one failure value.
     */
    public String performRequest() {
        String result;
        if (!TextUtils.isEmpty(extraParam)) {
            result = Https.requestWithParam(context, query, false, extraParam);
        } else {
            result = Https.request(context, query, false);
        }

        LogUtils.logDebug(TAG, "result:" + result);

        // An empty reply while the network is up, and the base URL is not a 192.168 local address,
        // is passed to ResponseConfig for handling.
        if (TextUtils.isEmpty(result)) {
            if (SoftApplication.isNetworkAvailable() && !ServerUrl.baseUrl.contains("http://192.168")) {
                ResponseConfig.getInstance().handleEmptyResponse();
            }
        }

        //检验结果是否合法
        if (checkResult(result)) return result;
        // Rejected bodies are turned into "" so the retry loop in emitResult treats them exactly
        // like empty replies.
        return "";
    }

    public void execute(OnRequestResultListener resultListener) {
        this.resultListener = resultListener;

        // Identical query strings share one cache entry and one timestamp.
        String key = MD5Utils.md5(query);
        if (useCache) {
            // With no stored timestamp the current time is used, making duration 0 and the saved
            // day equal to today.
            long oldTime = SpUtils.getLong(key + "time", System.currentTimeMillis());
            long duration = System.currentTimeMillis() - oldTime;
            //先显示本地缓存，再获取服务器数据
            String localData = cacheHelper.get(key);
            if (TextUtils.isEmpty(localData)) {
                localData = SpUtils.getString(key);
            }
            // The cached copy is sent with false as the first argument; the listener's return
            // value is ignored here.
            if (!TextUtils.isEmpty(localData)) {
                if (cachedResultListener != null) {
                    cachedResultListener.onResult(false, localData);
                } else {
                    resultListener.onResult(false, localData);
                }
                //如果数据更新在同一天，则不去服务器获取
                if (cacheHelper.contains(key)) {
                    // Only the day number is compared, so the same calendar date one year apart
                    // also matches; e.g. March 5 in two non-leap years both give 64.
                    int toDayValue = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date(oldTime));
                    int oldDayValue = c.get(Calendar.DAY_OF_YEAR);

                    //设置了缓存时间
                    if (cacheOncePerDay && oldDayValue == toDayValue) {
                        return;
                    }
                    //设置了缓存时间间隔
                    if (cacheInterval > 0 && duration < cacheInterval) {
                        return;
                    }
                }
            }
        }

        // Any earlier dialog from this instance is closed first, so repeated execute calls do not
        // stack dialogs; a finishing activity gets none.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dismissLoading();
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        Observable<String> request = Observable.create((ObservableOnSubscribe<String>) this::emitResult);
        // The limit covers the whole emission, including every retry; expiry goes to onError.
        if (timeout > 0) request = request.timeout(timeout, TimeUnit.MILLISECONDS);
        // Network work runs on the io scheduler and all callbacks run on the main thread, so the
        // listener may touch views.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.logDebug(TAG, "onSubscribe");
                disposable = d;
            }

            @Override
            public void onNext(String s) {
                dismissLoading();
                // An empty result, after all retries, only gets logged; the listener receives no
                // call for it.
                if (!TextUtils.isEmpty(s) && HttpsAsync.this.resultListener != null) {
                    boolean checkResult = false;
                    try {
                        // An exception from the listener counts as rejection: it is reported with
                        // the tag's request name and the raw response is uploaded with the crash
                        // log.
                        checkResult = HttpsAsync.this.resultListener.onResult(true, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                        YDNEventUtils.reportRequestError(context, e.getMessage(), Https.getRequestName(requestTag));
                        YdnCrashHandler.getInstance().uploadCrashLog(Https.getRequestName(requestTag) + "-->" + s);
                    }
                    if (checkResult) {
                        // Writes the memory copy, the timestamp and the persistent copy together
                        // so the time checks in execute match the stored data.
                        if (useCache || saveCache) {
                            cacheHelper.put(key, s);
                            SpUtils.putLong(key + "time", System.currentTimeMillis());
                            SpUtils.putString(key, s);
                        }
                    }
                } else {
                    LogUtils.logDebug(TAG, "onNext :" + query + " 请求错误：" + s);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Timeouts and exceptions from emitResult end here and are only logged; the
                // listener is not called.
                dismissLoading();
                LogUtils.logError("getResult", "onError");
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Makes at most 1 + retryCount attempts; e.g. with retryCount 3 and every reply empty,
     * performRequest runs 4 times and retryCount ends at 0.
     */
    private void emitResult(ObservableEmitter<String> e) throws Exception {
        String result = performRequest();

        while (retryCount > 0 && retryOnEmpty && TextUtils.isEmpty(result)) {
            retryCount--;
            result = performRequest();
        }
        e.onNext(result);
    }

    /**
     * Known error pages are detected by substring; anything else must look like a JSON object or
     * array to pass.
     */
    private boolean checkResult(String result) {
        boolean checkResult = true;
        String errorMsg = "";
        if (result.contains("Syntax Error GraphQL")) {
            checkResult = false;
            errorMsg = "Syntax Error GraphQL";
        } else if (result.contains("404 Not Found")) {
            checkResult = false;
            errorMsg = "404 Not Found";
        } else if (result.contains("504 Gateway Time-out")) {
            checkResult = false;
            errorMsg = "504 Gateway Time-out";
        } else if (result.contains("502 Bad Gateway")) {
            checkResult = false;
            errorMsg = "502 Bad Gateway";
        } else {
            // matches() needs the whole text to fit, and . excludes line breaks, so a body
            // containing a newline fails this check.
            Pattern pattern = Pattern.compile("^\\{.*\\}|^\\[.*\\]$");
            if (!pattern.matcher(result).matches()) {
                // At most the first 255 characters go to the analytics event; a 300-character body
                // sends characters 0 to 254.
                if (result.length() < 255) {
                    MobclickAgent.onEvent(context, "result_format_error", result);
                } else {
                    MobclickAgent.onEvent(context, "result_format_error", result.substring(0, 255));
                }
                checkResult = false;
                errorMsg = "result format error";
            }
        }
        if (!checkResult) {
            LogUtils.logDebug(TAG, "checkResultInfo :" + query + " 请求错误：" + errorMsg);
            // Here the request name is taken from the query, while the listener-error path in
            // execute uses requestTag.
            YDNEventUtils.reportRequestError(context, errorMsg, Https.getRequestName(query));
        }
        return checkResult;
    }
}
