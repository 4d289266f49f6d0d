/*
 * Builds JSON descriptions of the installed app build. getVersion adds the device code and the
 * current option, then returns the text URL-encoded as UTF-8, or "" on failure. getVersionUnCode
 * returns the raw JSONObject without those two fields, or null on failure.
 */
package britenex.ydniu.entity;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.config.App;
import britenex.ydniu.helper.DevicesOnlyHelper;
import britenex.ydniu.helper.UserOptionHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AppVersion {

	public static String getVersion() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appName", SoftApplication.appShortName);
			jsonObject.put("promoterId", App.promoterId);
			jsonObject.put("version", SoftApplication.versionName);
			jsonObject.put("versionCode", SoftApplication.versionCode);
			jsonObject.put("os", "Android");
			// Here the package name is a fixed literal, unlike getVersionUnCode, which reads
			// SoftApplication.packageName.
			jsonObject.put("packageName", "britenex.ydniu.shuju");
			jsonObject.put("UniqueId", DevicesOnlyHelper.readDeviceCode());
			jsonObject.put("optionId",UserOptionHelper.getInstance().getOption());
			// URLEncoder percent-encodes the JSON text, and spaces become "+".
			return URLEncoder.encode(jsonObject.toString(),"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public static JSONObject getVersionUnCode() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appName", SoftApplication.appShortName);
			jsonObject.put("promoterId", App.promoterId);
			jsonObject.put("version", SoftApplication.versionName);
			jsonObject.put("versionCode", SoftApplication.versionCode);
			jsonObject.put("os", "Android");
			jsonObject.put("packageName", SoftApplication.packageName);
			return jsonObject;
		} catch (Exception e) {
			LogUtils.log("StoreFragment", e.getMessage());
		}
		return null;
	}

}
