/*
 * Runs a sharing flow that starts with a GraphQL query for share data, parsed into ShareData, and
 * then a share-type dialog. Type 2 copies the share key to the clipboard and reports back at once.
 * Any other type lays out a QR-code view off-screen, draws the key as a QR image into it, and
 * captures the caller's layoutView into the screenshotBitmap field. It then shows a preview
 * dialog. Confirming the preview reports the type, requests storage write permission, saves the
 * bitmap and opens an app chosen by type. The bitmap stays on the shared singleton between capture
 * and save.
 */
package britenex.ydniu.common;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.ShareData;
import britenex.ydniu.http.GqlRequest;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Desc  分享不要key的工具类
 *
 */

public class ShareNoKeyUtils {

    /**
     * Holds the latest capture. generateQrAndScreenshot writes it; the preview dialog and the save
     * step read it, so capture must finish before showChannelDialog runs.
     */
    private Bitmap screenshotBitmap;

    private static ShareNoKeyUtils instance;

    /**
     * Built on the first call and reused afterwards, so every caller shares one screenshotBitmap.
     */
    public static ShareNoKeyUtils getInstance() {
        if (instance == null) {
            instance = new ShareNoKeyUtils();
        }
        return instance;
    }

    /**
     * Receives the chosen type: right after copying for type 2, otherwise when the preview dialog
     * is confirmed.
     */
    public interface ShareResult {
        void result(int type);
    }

    public void share(Context context, View layoutView, String shareKey, ShareResult shareResult) {
        // The query result arrives as a raw string in the callback and is handed to
        // onShareDataLoaded together with the original key.
        new GqlQueryAsy(context, GqlRequest.getShareUrl(shareKey), result -> onShareDataLoaded(shareKey, context, layoutView, shareResult, result));
    }

    private void onShareDataLoaded(String shareKey, Context context, View layoutView, ShareResult shareResult, String result) {
        try {
            // Expects the response shape data.getShareUrl. A missing field or a parse error is
            // caught and printed, so no dialog appears and shareResult is not called.
            JSONObject json = new JSONObject(result);
            JSONObject data = json.getJSONObject("data");
            JSONObject share = data.getJSONObject("getShareUrl");
            ShareData shareData = new Gson().fromJson(share.toString(), ShareData.class);
            // The tip is blanked and the url replaced by the share key, so both the QR image and
            // the copied text carry the key rather than a URL from the response.
            shareData.setTip("");
            shareData.setUrl(shareKey);
            showShareDialog(context, layoutView, shareData, shareResult);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showShareDialog(Context context, View layoutView, ShareData data, ShareResult shareResult) {
        // The picked option's index becomes shareTo for the rest of the flow.
        DialogUtils.showShareTypeDialog(context, type -> {
            showQrDialog(context, data, shareResult, layoutView, type);
        });
    }

    private void showQrDialog(Context context, ShareData shareData, ShareResult shareResult, View layoutView, int shareTo) {
        // Inflated with no parent and never attached here, so layoutViewToScreen must give it real
        // bounds.
        View qrCodeView = View.inflate(context, R.layout.layout_qr_code, null);
        ImageView qrCodeImg = qrCodeView.findViewById(R.id.image_qr_code);
        TextView tvTip = qrCodeView.findViewById(R.id.text_qr_tips);
        tvTip.setText("");
        //复制链接直接return
        if (shareTo == 2) {
            // Type 2 needs no image, so it skips QR rendering, the permission request and the
            // preview.
            Tools.copyText(context, shareData.getUrl());
            shareResult.result(shareTo);
            ToastUtils.show(context, "已复制到剪贴板");
            return;
        }

        if(context == null){
            return;
        }
        // The cast requires context to be an AppCompatActivity; any other Context throws
        // ClassCastException here.
        layoutViewToScreen((AppCompatActivity) context, qrCodeView);
        // Both QR rendering and capture touch views, so they run on the main thread inside
        // subscribe; the empty string emitted only signals that screenshotBitmap is set.
        Observable.create((ObservableOnSubscribe<Object>) emitter ->
                generateQrAndScreenshot(shareData, qrCodeImg, layoutView, emitter)
        )
        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                showChannelDialog((String) o);
            }

            public void showChannelDialog(String url){
                // Type 1 picks the first label; any other non-copy type, such as 0, gets the
                // second.
                String channelName = shareTo == 1 ? "QQ" : "微信";
                DialogUtils.showSharePreviewDialog(context, channelName, screenshotBitmap, () -> notifyResult(shareResult, shareTo, context));
            }

            private void notifyResult(ShareResult shareResult, int shareTo, Context context) {
                // The result is reported before permission is requested, so the callback fires
                // even when permission is denied or saving fails.
                shareResult.result(shareTo);
                shareImageToApp(context, shareTo);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void generateQrAndScreenshot(ShareData shareData, ImageView qrCodeImg, View layoutView, ObservableEmitter emitter) throws Exception{
        // Encodes the share key into a 160x160 QR bitmap in the inflated view, then captures
        // layoutView, which is the separate view the caller passed in.
        qrCodeImg.setImageBitmap(ZXingUtils.createQRImage(shareData.getUrl(), 160, 160));
        screenshotBitmap = ScreenshotUtil.captureView(layoutView);
        emitter.onNext("");
    }

    private void shareImageToApp(Context context, int shareTo) {
        // Saving needs external write permission; request code 1 is what this request is
        // registered under.
        MPermissionUtils.requestPermissionsResult((AppCompatActivity)context, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if(shareTo == 0){
                    ToastUtils.show(context, "图片已保存，正在为您打开微信");
                }else if(shareTo == 1){
                    ToastUtils.show(context,"图片已保存，正在为您打开QQ");
                }
                // The file name is "app_" plus the current epoch milliseconds, e.g. app_123456, so
                // saves made in different milliseconds get distinct names.
                ScreenshotUtil.saveImage(context, screenshotBitmap, "app_" + System.currentTimeMillis(), value -> openSocialApp(shareTo, context, value));
            }

            private void openSocialApp(int shareTo, Context context, Object value) {
                // Success is judged by the callback value's text containing AppStr.successValue;
                // anything else shows a failure toast and opens nothing.
                if(value.toString().contains(AppStr.successValue)){
                    // Type 0 opens the first package; any other type reaching here, in practice 1,
                    // opens the second.
                    if(shareTo == 0){
                        Intent2OtherApp.openApp(context, "com.tencent.mm");
                    }else{
                        Intent2OtherApp.openApp(context, "com.tencent.mobileqq");
                    }
                }else {
                    ToastUtils.show(context, "图片分享失败");
                }
            }

            @Override
            public void onPermissionDenied() {
                // On denial only a tips dialog is shown and the image is not saved.
                MPermissionUtils.showTipsDialog(context);
            }
        });
    }

    private void layoutViewToScreen(AppCompatActivity activity, View view) {
        // Measures the detached view at exactly the screen width with the screen height as an
        // upper bound, then lays it out at its measured size, so its children get bounds without a
        // window.
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        /** 设置整个布局大小 */
        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredHeight);
        /** 大小 位置**/
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
