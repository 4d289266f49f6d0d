package britenex.ydniu.common;

import android.content.Context;
import android.content.Intent;

/**
 * 打开其他应用（微信、QQ）
 */
public class Intent2OtherApp {

    /**
     * Starts the launcher activity of packageName. When it is not installed a toast says so.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.show(context, "未安装该应用");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
