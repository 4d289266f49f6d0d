/*
 * Process-wide uncaught-exception handler that turns a crash into an uploaded log entry. init must
 * be called with a Context first: it stores the current default handler and installs this
 * singleton in its place. When a crash arrives, handleException builds a text report of the
 * message and stack frames. It uploads that report on a new Looper thread through Mutation and
 * HttpsAsync, tagged with app and Android version info. Once the upload is scheduled, the crashing
 * thread waits one second and kills the process.
 */
package britenex.ydniu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnRequestResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YdnCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "YdnCrashHandler";

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static YdnCrashHandler instance;

    private YdnCrashHandler() {
    }

    public static YdnCrashHandler getInstance() {
        if (instance == null) {
            instance = new YdnCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is kept only to be tested for null in uncaughtException; it is
        // never called.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable or before init has set a
        // context; in that case, with a previous handler present, MainActivity is started in a new
        // task.
        if (!handleException(e) && defaultHandler != null) {
            LogUtils.logDebug(TAG, e.getMessage() + "");
            final Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The one-second sleep gives the upload thread time to run before the process is
            // killed with exit code 10.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                LogUtils.logError(TAG, "uncaughtException: " + ex.getMessage());
            } catch (Exception ne) {
                LogUtils.logError(TAG, "Exception: " + ne.getMessage());
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    public boolean handleException(Throwable ex) {
        if (ex == null || context == null) {
            return false;
        }
        final String report = buildCrashReport(context, ex);
        new Thread() {
            @Override
            public void run() {
                // Preparing a Looper gives this thread a message queue for the request, and
                // Looper.loop then blocks, keeping the thread alive.
                Looper.prepare();
                // 上传log
                uploadCrashLog(report);
                Looper.loop();
            }
        }.start();
        return true;
    }

    private String buildCrashReport(Context context, Throwable ex) {
        // The report is the exception message followed by each stack frame's text, with nothing
        // appended between frames.
        StringBuilder crashReport = new StringBuilder();
        crashReport.append(ex.getMessage());
        StackTraceElement[] stackTrace = ex.getStackTrace();
        for (StackTraceElement element : stackTrace) {
            crashReport.append(element.toString());
            crashReport.append("");
        }
        return crashReport.toString();
    }

    private PackageInfo getPackageInfoOrEmpty(Context ctx) {
        PackageInfo pi = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // An empty PackageInfo is returned when the lookup fails, so callers read a null name and
        // code 0 instead of throwing.
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    private String getAppVersionInfo(Context ctx) {
        PackageInfo pi = getPackageInfoOrEmpty(ctx);
        // Produces text such as "Version: 1.2(12)Android: 11(model)", with no separator between
        // the two parts.
        return "Version: " + pi.versionName+"("+pi.versionCode + ")" +
                "Android: "+ Build.VERSION.RELEASE + "(" + Build.MODEL + ")" ;
    }


    public void uploadCrashLog(String report) {
        try {
            // UTF-8 is always supported, so the report is normally URL-encoded; if encoding
            // throws, the raw text is sent.
            report = URLEncoder.encode(report, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String queryStr = Mutation.buildAddAppLogQuery(
                getAppVersionInfo(context),
                report,
                "",
                ""
        );
        HttpsAsync httpsAsync = new HttpsAsync(context, queryStr);
        // The listener returns false and ignores the result, so a failed upload is not retried or
        // logged.
        httpsAsync.execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean resultIsError, String resultString) {
                return false;
            }
        });

    }

}
