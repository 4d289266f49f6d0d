/*
 * Controls the torch through CameraManager from a lazily created singleton that reads the
 * application context from SoftApplication on each call. turnOn and turnOff share setTorchMode,
 * which looks for a flash camera on every call and does nothing when there is no context or the
 * system is below Android 6.0.
 */
package britenex.ydniu.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.LogUtils;

/**
 * 手电筒：用带闪光灯的摄像头的手电筒模式（Android 6.0 及以上）。
 */
public class FlashlightHelper {

    private static final String TAG = "FlashlightHelper";
    private static FlashlightHelper instance;

    private FlashlightHelper() {
    }

    public static synchronized FlashlightHelper getInstance() {
        if (instance == null) {
            instance = new FlashlightHelper();
        }
        return instance;
    }

    public boolean isFlashlightAvailable() {
        // Returns false while the application context is not available.
        Context context = SoftApplication.getAppContext();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void turnOn() {
        setTorchMode(true);
    }

    public void turnOff() {
        setTorchMode(false);
    }

    private void setTorchMode(boolean on) {
        Context context = SoftApplication.getAppContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Cameras are tried in the order the system lists them, and only the first one
            // reporting FLASH_INFO_AVAILABLE is switched; a null characteristic counts as no
            // flash.
            for (String cameraId : manager.getCameraIdList()) {
                Boolean hasFlash = manager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    manager.setTorchMode(cameraId, on);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            LogUtils.logDebug(TAG, "setTorchMode:" + e.getMessage());
        }
    }
}
