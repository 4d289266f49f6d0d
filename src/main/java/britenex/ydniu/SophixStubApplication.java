/*
 * Acts as the application class that loads first. It installs MultiDex and, when ConfigHelper
 * reports hotfix is applied, sets up Sophix patch loading before the real application starts. The
 * nested stub's annotation names SoftApplication as the application Sophix hands control to.
 */
package britenex.ydniu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import britenex.ydniu.common.ConfigHelper;
import britenex.ydniu.common.LogUtils;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    private final String logTag = "SophixStubApplication";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分包 必调
        MultiDex.install(this);

        // Done here in attachBaseContext, before the real application is created, so any patch can
        // take effect for its classes.
        if (ConfigHelper.isHotfixApplied(this)) {
            initSophix();
        }

    }

    private void initSophix() {
        // Kept as "0.0.0" if the package lookup fails. The value is passed to setAppVersion.
        String versionName = "0.0.0";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {

        }

        String appVersion = versionName;
        SophixManager.getInstance().setContext(SophixStubApplication.this)
                .setUsingEnhance(false)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_SOPHIX_ID_SECRET", "YOUR_SOPHIX_APP_SECRET", "YOUR_SOPHIX_RSA_SECRET")
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // Code 1 means the patch is active now, and code 12 means it is preloaded
                        // and needs a restart. Other codes are not logged.
                        if (code == 1) {
                            LogUtils.logErrorMessage(logTag, "sophix load patch success!");
                        } else if (code == 12) {
                            LogUtils.logErrorMessage(logTag, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                })
                .initialize();
    }

    /**
     * Names SoftApplication as the real application class that Sophix starts after this stub.
     */
    @SophixEntry(SoftApplication.class)
    static class RealApplicationStub {
        // 无需再写attachBaseContext方法, 无需调用MultiDex.install(this)
    }
}
