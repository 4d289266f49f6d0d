package britenex.ydniu.helper;

import android.Manifest;
import android.os.Environment;
import android.provider.Settings;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.DeviceUtil;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;

import java.io.File;

/**
 * 设备唯一编码
 */

public class DevicesOnlyHelper {
    private static final String PREF_KEY_DEVICE_CODE = "devices_code_key";

    /**
     * 设备编码文件名
     */
    private static final String CODE_FILE_NAME = ".code_md5";

    /**
     * 初始化设备的编码
     * SP----Cache----SD卡
     * <p>
     * app卸载，sd卡的编码不会被删除，SP数据会被删除
     * <p>
     * 三个都为空时生成新编码并写入三处；
     * SD卡和Cache都为空而SP存在时，用SP的值写入SD卡和Cache；
     * 否则用SD卡或Cache中存在的值补齐缺失的一处和SP
     */
    public static void initDeviceCode() {
        try {
            String filePath = Environment.getExternalStorageDirectory() + File.separator + CODE_FILE_NAME;
            String readFileCode = FilesUtils.readFile(filePath);

            String cachePath = SoftApplication.getInstance().getCacheDir().toString() + File.separator + CODE_FILE_NAME;
            String cacheCode = FilesUtils.readFile(cachePath);

            String spStr = PreferencesUtil.getString(SoftApplication.getInstance(), PREF_KEY_DEVICE_CODE);

            LogUtils.logDebug("initCode", "read:" + readFileCode + "path：" + filePath);
            LogUtils.logDebug("initCode", "read:" + cacheCode + "cachePath：" + cachePath);
            LogUtils.logDebug("initCode", "spStr:" + spStr);

            String deviceCode;
            //都为空时生成新编码
            if (TextUtils.isEmpty(readFileCode) && TextUtils.isEmpty(cacheCode) && TextUtils.isEmpty(spStr)) {
                String androidId = Settings.Secure.getString(SoftApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceCode = DeviceUtil.md5(androidId + DeviceUtil.getDeviceInfo() + Math.random());
                //存入SP/文件
                PreferencesUtil.putString(SoftApplication.getInstance(), PREF_KEY_DEVICE_CODE, deviceCode);
                FilesUtils.writeFile(cachePath, deviceCode);
                FilesUtils.writeFile(filePath, deviceCode);
            } else if (TextUtils.isEmpty(readFileCode) && TextUtils.isEmpty(cacheCode) && !TextUtils.isEmpty(spStr)) {//其他为空但是SP存在，则赋予其他两个值
                deviceCode = spStr;
                FilesUtils.writeFile(cachePath, deviceCode);
                FilesUtils.writeFile(filePath, deviceCode);
            } else if (!TextUtils.isEmpty(readFileCode) && TextUtils.isEmpty(cacheCode)) {//不管SP有没有数据，缓存不存在时以SD卡为准
                deviceCode = readFileCode;
                PreferencesUtil.putString(SoftApplication.getInstance(), PREF_KEY_DEVICE_CODE, deviceCode);
                FilesUtils.writeFile(cachePath, deviceCode);
            } else if (TextUtils.isEmpty(readFileCode) && !TextUtils.isEmpty(cacheCode)) {
                deviceCode = cacheCode;
                PreferencesUtil.putString(SoftApplication.getInstance(), PREF_KEY_DEVICE_CODE, deviceCode);
                FilesUtils.writeFile(filePath, deviceCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取到任意一个数据文件中的设备编码，不一一比较数据
     *
     * @return 设备编码
     */
    public static String readDeviceCode() {
        //SP 数据会在卸载的时候一起删掉
        String deviceCode = PreferencesUtil.getString(SoftApplication.getInstance(), PREF_KEY_DEVICE_CODE);
        if (TextUtils.isEmpty(deviceCode)) {
            //系统缓存
            String cachePath = SoftApplication.getInstance().getCacheDir().toString() + File.separator + CODE_FILE_NAME;
            deviceCode = FilesUtils.readFile(cachePath);

            if (TextUtils.isEmpty(deviceCode) && MPermissionUtils.hasPermission(SoftApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //SD卡 如果不存在对文件读写权限，则获取不到此文件中的数据
                String filePath = Environment.getExternalStorageDirectory() + File.separator + CODE_FILE_NAME;
                deviceCode = FilesUtils.readFile(filePath);
            }
        }
        return deviceCode;
    }
}
