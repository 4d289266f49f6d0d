package britenex.ydniu.common;

import android.app.Application;
import android.content.Context;

import britenex.ydniu.SoftApplication;

/**
 * 全局取得当前运行的 Application
 */
public class AppGlobals {

    /**
     * Under Sophix the process-wide application is SophixStubApplication, which is what
     * SoftApplication.getAppContext() holds; before that is set, the SoftApplication instance is
     * returned.
     */
    public static Application getApplication() {
        Context context = SoftApplication.getAppContext();
        if (context instanceof Application) {
            return (Application) context;
        }
        return SoftApplication.getInstance();
    }
}
