/*
 * Asks for runtime permissions through the host activity's ActivityResultRegistry and offers
 * dialogs that lead to the app's system settings page. requestPermissions checks the current
 * grants, and if any is missing it registers a one-off launcher under a fresh key, launches it,
 * and its callback unregisters the launcher before telling the listener. The requestSeq counter is
 * the only shared state and keeps those keys apart. The other request and tip methods forward to
 * requestPermissions or showTipsDialog, and both dialogs end in openAppSettings.
 */
package britenex.ydniu.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * 运行时权限申请。结果经由 Activity 的 ActivityResultRegistry 回调，调用方不必转发
 * onRequestPermissionsResult。
 */
public class MPermissionUtils {
    /**
     * Appended to every registry key so that two requests with the same requestCode still get
     * separate registrations; it only grows while the process lives.
     */
    private static int requestSeq = 0;

    /**
     * For one request at most one of these is called, and neither is called when the activity is
     * null or the listener is null.
     */
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Calls onPermissionGranted at once when every permission is already granted. Otherwise the
     * system asks for the missing ones, and the listener gets onPermissionGranted when all of
     * them are granted, onPermissionDenied when any is refused.
     */
    public static void requestPermissions(FragmentActivity activity, int requestCode, String[] permissions,
                                          final OnPermissionListener listener) {
        // The Fragment overload lands here with null when the fragment has no activity; the call
        // then returns without calling the listener.
        if (activity == null) {
            return;
        }
        // This shortcut registers no launcher at all; an empty permissions array passes
        // hasAllPermissions and is reported as granted at once.
        if (hasAllPermissions(activity, permissions)) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        // The callback lambda is built before register returns, so it reaches the launcher through
        // this one-slot array, which is filled before launch.
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        // This register overload is not bound to a lifecycle, so the registration stays until
        // unregister is called; the counter makes each key unique.
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                "MPermissionUtils#" + requestCode + "#" + (requestSeq++),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregistering first frees the key at once, so every launcher serves exactly
                    // one result.
                    holder[0].unregister();
                    // An empty result map counts as denied; otherwise a single false or null entry
                    // denies all, e.g. {CAMERA=true, RECORD_AUDIO=false} calls onPermissionDenied.
                    boolean granted = !result.isEmpty();
                    for (Boolean value : result.values()) {
                        if (value == null || !value) {
                            granted = false;
                        }
                    }
                    if (listener == null) {
                        return;
                    }
                    if (granted) {
                        listener.onPermissionGranted();
                    } else {
                        listener.onPermissionDenied();
                    }
                });
        holder[0] = launcher;
        launcher.launch(permissions);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        requestPermissions(fragment.getActivity(), requestCode, permissions, listener);
    }

    /**
     * This method and requestPermissionsResult both start a new request the same way;
     * requestPermissionsResult does not handle a result that was already delivered.
     */
    public static void requestPermission(FragmentActivity activity, int requestCode, String[] permissions,
                                         OnPermissionListener listener) {
        requestPermissions(activity, requestCode, permissions, listener);
    }

    public static void requestPermissionsResult(FragmentActivity activity, int requestCode, String[] permissions,
                                                OnPermissionListener listener) {
        requestPermissions(activity, requestCode, permissions, listener);
    }

    /**
     * Stops at the first permission that is missing.
     */
    private static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // An activity started from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * After a refusal: explains that the function needs the permission and offers the app
     * settings. Needs an Activity context; a finishing activity shows nothing.
     */
    public static void showTipsDialog(final Context context) {
        // Only an Activity instance passes; a ContextWrapper around an activity shows nothing,
        // because it is not unwrapped here.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> openAppSettings(context))
                .show();
    }

    /**
     * This method and the next four all show the same dialog as showTipsDialog.
     */
    public static void showPermissionTip(Context context) {
        showTipsDialog(context);
    }

    public static void showPermissionTips(Context context) {
        showTipsDialog(context);
    }

    public static void showDeniedDialog(Context context) {
        showTipsDialog(context);
    }

    public static void handleDenied(Context context) {
        showTipsDialog(context);
    }

    public static void handlePermissionDenied(Context context) {
        showTipsDialog(context);
    }

    /**
     * Like showTipsDialog with the caller's message; 确定 opens the app settings, 取消 runs
     * cancelListener. The dialog cannot be dismissed otherwise.
     */
    public static void showPermissionDialog(final Activity activity, String message,
                                            DialogInterface.OnClickListener cancelListener) {
        // A null cancelListener still lets 取消 close the dialog, but nothing else runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示信息")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", cancelListener)
                .setPositiveButton("确定", (dialog, which) -> openAppSettings(activity))
                .show();
    }
}
