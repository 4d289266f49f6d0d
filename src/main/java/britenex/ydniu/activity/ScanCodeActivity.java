/*
 * Lets the user photograph or pick an image of a lottery ticket, reads its text through an OCR
 * service, looks up the draw for the recognised issue number and hands the result to a web page
 * for display. The camera preview is set up only after the camera permission is granted. The
 * shutter path and the gallery path each produce a bitmap that an OcrDetectTask processes off the
 * UI thread. The task checks the image size, sends it as Base64 JPEG to the OCR helper, then pulls
 * out the lottery name and issue number and queries the server for the open draw. On success the
 * data goes to the page's ticket_analysis function, whose boolean reply decides whether the web
 * view replaces the scan screen; failed recognitions call showScanViews to bring the camera back
 * and re-enable its buttons.
 */
package britenex.ydniu.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.exifinterface.media.ExifInterface;

import britenex.ydniu.BaseH5Activity;
import britenex.ydniu.R;
import britenex.ydniu.bean.OcrBean;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.helper.FlashlightHelper;
import britenex.ydniu.helper.WebViewHelper;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.http.Https;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.live800.Live800Activity;
import britenex.ydniu.utils.Base64Util;
import britenex.ydniu.utils.OcrUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.PreviewCallback;
import com.journeyapps.barcodescanner.custom.CustomCameraPreview;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the shutter, gallery and flashlight buttons share one
 * onClick that dispatches on view id.
 */
public class ScanCodeActivity extends BaseH5Activity implements View.OnClickListener {

    public static final String TAG = "ScanCodeActivity";

    /**
     * Request code for the gallery picker, passed to startActivityForResult and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Stays null until the camera permission is granted and startCameraPreview runs, which is why
     * the lifecycle and click handlers check it first.
     */
    private CustomCameraPreview cameraPreview;
    /**
     * Requested torch state; it flips only when the device reports a flashlight, so it always
     * matches the last value passed to setTorch.
     */
    private boolean torchOn = false;
    private View flashlightButton;
    private View photoButton;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Shows the captured frame or picked image in place of the live preview while recognition
     * runs, until showScanViews hides it.
     */
    private ImageView previewImage;
    /**
     * Container of the scan controls; it is hidden when the web view takes over after a successful
     * lookup.
     */
    private View contentLayout;
    /**
     * Frame around the preview; it is resized to the camera's preview size once the preview
     * starts.
     */
    private View cameraFrame;
    /**
     * Page loaded into the web view; it later receives the recognised ticket data through
     * ticket_analysis.
     */
    private String scanUrl=ServerUrl.baseUrl + "eshop/tools/scan_prize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        contentLayout = findViewById(R.id.content_ll);
        webView = findViewById(R.id.web_view);
        cameraFrame = findViewById(R.id.camera_fl);
        WebViewHelper.configureWebView(this,webView);
        // Extends the shared bridge with resetScan so page scripts can return to the camera; the
        // view changes are posted with runOnUiThread because showScanViews touches views.
        Android2Js android2Js = new Android2Js(webView) {
            @JavascriptInterface
            public void resetScan() {
                LogUtils.logDebug(TAG,"resetScan");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showScanViews();
                    }
                });
            }
        };
        android2Js.setActivity(this);
        android2Js.setWebView(webView);
        // Registered under the name Android, which is the object name page scripts use to call the
        // bridge methods.
        webView.addJavascriptInterface(android2Js, "Android");
        // Installs the web clients and starts loading scanUrl, so the page loads while the OCR
        // token and camera are still being prepared.
        setupWebView();
        setTitleName("扫码查奖");
        setTitleRightResource(R.mipmap.kf);
        setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanCodeActivity.this, Live800Activity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.select_img_btn).setOnClickListener(this);
        photoButton = findViewById(R.id.photo_btn);
        photoButton.setOnClickListener(this);
        flashlightButton = findViewById(R.id.flashlight_btn);
        flashlightButton.setOnClickListener(this);
        previewImage = findViewById(R.id.perview_iv);
        progressBar = findViewById(R.id.progress_bar);
        // Fetches the OCR access token asynchronously; a failure shows a toast and closes the
        // screen, while success needs no action here.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象

            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                ToastUtils.show(ScanCodeActivity.this, "当前功能不可用，请重试");
                finish();
            }
        }, this);
        // The camera preview is only wired up from the grant callback of this request.
        requestCameraPermission();

    }

    //申请相机权限
    private void requestCameraPermission() {
        // Request code 2 identifies the camera request. Denial shows a dialog whose confirm button
        // closes the activity.
        MPermissionUtils.requestPermission(this, 2, new String[]{Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                startCameraPreview();

            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showPermissionDialog(ScanCodeActivity.this, "当前应用缺少相机权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    //开始预览相机
    private void startCameraPreview() {
        // Binds the preview and listens to its state; the shutter and flashlight buttons are
        // clickable from previewStarted until a stop, error or close event.
        cameraPreview = findViewById(R.id.camera_preview);
        cameraPreview.addStateListener(new CameraPreview.StateListener() {
                @Override
                public void previewStarted() {
                    LogUtils.logDebug(TAG, "previewStarted");
                    flashlightButton.setClickable(true);
                    photoButton.setClickable(true);
                    //按预览尺寸调整相机容器大小
                    Size size = cameraPreview.getPreviewSize();
                    // Preview sizes are in pixels and go straight into the frame's layout params,
                    // so for example a 1080 by 1440 preview gives a 1080 by 1440 frame.
                    ViewGroup.LayoutParams layoutParams = cameraFrame.getLayoutParams();
                    layoutParams.width = size.width;
                    layoutParams.height = size.height;
                    cameraFrame.setLayoutParams(layoutParams);
                }

                @Override
                public void previewStopped() {
                    LogUtils.logDebug(TAG, "previewStopped");
                    flashlightButton.setClickable(false);
                    photoButton.setClickable(false);
                }

                @Override
                public void cameraError(Exception e) {
                    flashlightButton.setClickable(false);
                    photoButton.setClickable(false);

                }

                @Override
                public void cameraClosed() {
                    flashlightButton.setClickable(false);
                    photoButton.setClickable(false);
                }

                @Override
                public void previewSized() {

                }
            }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the time before the camera permission is granted, when no preview
        // exists to resume.
        if (cameraPreview != null) {
            cameraPreview.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same null check as in onResume; the preview is paused only if it was ever set up.
        if (cameraPreview != null) {
            cameraPreview.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //相册回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the gallery request is handled; a cancelled pick or empty
        // data returns without changing the screen.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            // The picked image is scaled to the preview's size, so it is handled only once the
            // preview exists.
            if (cameraPreview != null) {
                Size containerSize = cameraPreview.getContainerSize();
                if (containerSize == null) {//无效，使用view尺寸
                    containerSize = new Size(cameraPreview.getMeasuredWidth(), cameraPreview.getMeasuredHeight());
                }
                LogUtils.logDebug(TAG, "rectSize:" + containerSize.toString());
                // An IO failure while decoding surfaces as a RuntimeException from
                // decodeScaledBitmap; a null bitmap instead shows the image-not-found toast.
                Bitmap bitmap = decodeScaledBitmap(data.getData(), containerSize.width, containerSize.height);
                if (bitmap != null) {
                    LogUtils.logDebug(TAG, "rectSize:" + bitmap.getWidth() + "--" + bitmap.getHeight());
                    previewImage.setImageBitmap(bitmap);
                    previewImage.setVisibility(View.VISIBLE);
                    // Hiding the preview lets the picked image take its place while the OCR task
                    // runs.
                    cameraPreview.setVisibility(View.GONE);
                    OcrDetectTask ocrDetectTask = new OcrDetectTask();
                    ocrDetectTask.execute(bitmap);
                } else {
                    ToastUtils.show(this, "图片不存在");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_btn://拍照
                if (cameraPreview == null){
                    return;
                }
                // Blocks a second capture while this one is pending. showScanViews makes the
                // button clickable again.
                v.setClickable(false);
                // requestPreview hands a single frame to the callback; the callback changes views
                // only through runOnUiThread and starts the OCR task with the frame's bitmap.
                cameraPreview.getCameraInstance().requestPreview(new PreviewCallback() {
                    @Override
                    public void onPreview(SourceData sourceData) {
                        Bitmap bitmap = sourceData.getBitmap();
                        LogUtils.logDebug(TAG,bitmap.getHeight()+"---"+bitmap.getWidth());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewImage.setImageBitmap(bitmap);
                                previewImage.setVisibility(View.VISIBLE);
                            }
                        });
                        OcrDetectTask ocrDetectTask = new OcrDetectTask();
                        ocrDetectTask.execute(bitmap);
                    }

                    @Override
                    public void onPreviewError(Exception exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(ScanCodeActivity.this, "启动相机失败");
                                photoButton.setClickable(true);
                            }
                        });
                    }
                });

                break;
            case R.id.select_img_btn://相册选择
                pickImageFromGallery();
                break;
            case R.id.flashlight_btn://闪光灯
                if (cameraPreview == null){
                    return;
                }
                // Without a flashlight torchOn is left unchanged and a toast is shown instead.
                if (FlashlightHelper.getInstance().isFlashlightAvailable()){
                    torchOn = !torchOn;
                    cameraPreview.setTorch(torchOn);
                }else {
                    ToastUtils.show(this, "当前设备没有闪光灯");
                }

                break;
        }
    }

    private void pickImageFromGallery() {
        // Storage permission uses request code 1; on grant a content picker for any image type
        // opens and its result returns to onActivityResult under REQUEST_PICK_IMAGE. Denial only
        // dismisses the dialog and keeps the screen open.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        MPermissionUtils.requestPermission(this, 1, permissions, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);

            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showPermissionDialog(ScanCodeActivity.this, "当前应用缺少读取存储空间权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });

    }


    /**
     * Returns the full-size image for the URI, or null after logging when the resolver or decoding
     * throws.
     */
    private Bitmap loadBitmapFromUri(Uri imageUri) {
        Bitmap bitmap = null;
        // 从文件中创建bitmap
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri );
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + imageUri);
            e.printStackTrace();
        }

        return bitmap;
    }


    //解析图片
    private Bitmap decodeScaledBitmap(Uri imagePath, int reqWidth, int reqHeight) {
        // Decodes the picked image, downsampling only large files, then applies the EXIF rotation;
        // the result is null only if decoding returns null.
        Bitmap bitmap = null;
        //设定目标分辨率所需要的内存占用，用于计算目标分辨占用内存与当前可用内存比例
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Available memory is weighed against the uncompressed target at four bytes per pixel.
        // Example: a 1000 by 500 target needs 2,000,000 bytes; with more than 4,000,000 bytes free
        // that value is used, 2,000,000 / 500,000 = 4 and ceil(sqrt(4)) gives a sample size of 2.
        // With 2,000,000 bytes free, half of it over 500,000 is 2, sqrt is about 1.41 and the
        // ceiling is again 2.
        long availMem = memoryInfo.availMem;
        //按aRGB_8888模式估算非压缩情况占用内存
        long neeMem = 4 * reqWidth * reqHeight;
        //自定义占用内存比例，默认在1/2 以下
        int scale = (int) Math.ceil(Math.sqrt((availMem / 2 > neeMem ? neeMem : availMem / 2) / (reqWidth * reqHeight)));

        // 从流中创建bitmap
        InputStream stream = null;
        try {
            stream = getContentResolver().openInputStream(imagePath);
            // The sample size is applied only when the stream reports at least 3 MiB available,
            // and that result is then stretched to exactly reqWidth by reqHeight; smaller files
            // are decoded at full size.
            if (stream.available() >= 3 * 1024 * 1024) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth,reqHeight,false);

            } else {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            stream.close();
            // The first stream has been read by the decoder, so a fresh one is opened to read the
            // EXIF data from the start.
            stream = getContentResolver().openInputStream(imagePath);
            int degree = readExifRotation(stream);
            // A degree of 0 keeps the decoded bitmap; any other value replaces it with a rotated
            // copy.
            if (degree != 0) {
                bitmap = rotateBitmap(degree, bitmap);
            }
        } catch (FileNotFoundException e) {
            // Stream failures reach onActivityResult as unchecked exceptions, while the finally
            // block closes whichever stream is still open.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            FilesUtils.closeQuietly(stream);
        }
        return bitmap;

    }

    /**
     * Maps the EXIF orientation tag to a rotation of 0, 90, 180 or 270 degrees; mirrored
     * orientations, a missing tag and read errors all give 0.
     */
    public static int readExifRotation(InputStream inputStream) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("AAA", "degree: " + degree);
        return degree;
    }

    /**
     * Returns a new bitmap rotated around its origin; createBitmap sizes the result to the rotated
     * bounds, so 90 or 270 degrees swaps width and height, and filtering smooths the resampling.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Sets both clients before loadUrl so callbacks for the first page are received, then syncs
     * cookies for scanUrl and loads it with default headers.
     */
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.logDebug(TAG, "onPageStarted");
                initTitleViews();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.logDebug(TAG, "onReceivedError:" + description + "  -- " + failingUrl);
                // A load error hides the web view, leaving the scan controls on screen.
                webView.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.logError(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogUtils.logError(TAG, "onReceivedSslError:" + error.toString());
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                LogUtils.logDebug(TAG, "onPageFinished");
                hideLoadingPage();
                // Network image loading is switched on once the page has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every branch returns true, so the web view never follows a link itself: the
                // app's custom scheme goes to the system as a VIEW intent, the back marker and the
                // listed home and user pages close this screen, and every other URL is dropped.
                LogUtils.logError(TAG, "shouldOverrideUrlLoading:" + url);
                if (url.startsWith("sportsapp://www.app.example")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }
                if (url.contains("?ydn_back")) {
                    finish();
                    return true;
                }
                // Exact matches on the base URL or its user page, and the base URL followed by a
                // query string, all count as leaving the scan screen.
                if (url.equals("" + ServerUrl.baseUrl)) {
                    finish();
                    return true;
                }
                if (url.equals(ServerUrl.baseUrl + "user")) {
                    finish();
                    return true;
                }
                if (url.startsWith(ServerUrl.baseUrl + "?")) {
                    finish();
                    return true;
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is logged with its line number and still passed to the
                // default handler.
                LogUtils.logError(TAG, "onConsoleMessage" + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        LogUtils.logDebug(TAG, "load:" + scanUrl);
        // Cookies are copied into the web view before the load so the first request already
        // carries them; the headers are built for the same URL.
        CookieUtils.syncCookiesToWebView(this,scanUrl);
        webView.loadUrl(scanUrl, CookieUtils.buildDefaultHeaders(scanUrl));
    }


    /**
     * Recognises one bitmap off the UI thread; progress values true and false bracket the work,
     * and onPostExecute either passes the data to the page or restores the scan screen. As an
     * inner class it reaches the activity's views directly.
     */
    class OcrDetectTask extends AsyncTask<Bitmap, Boolean, OcrBean> {
        public final String tag = OcrDetectTask.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected OcrBean doInBackground(Bitmap... params) {
            return recognizeBitmaps(params);
        }

        /**
         * Only the first bitmap is used. Checks run cheapest first: side lengths, then the Base64
         * length after JPEG encoding, then the network calls; each local failure returns a fresh
         * bean with a negative code.
         */
        protected OcrBean recognizeBitmaps(Bitmap... params) {
            ByteArrayOutputStream outputStream = null;
            publishProgress(true);
            Bitmap bitmap = params[0];
            {
                OcrBean ocrBean = new OcrBean();
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Example: a 10 by 800 image stops here with -2, and a 5000 by 3000 image
                    // stops at the next check with -3.
                    if (Math.min(width, height) < 15) {
                        ocrBean.setErrorCode(-2);
                        ocrBean.setErrorMsg("图片尺寸太小");
                        return ocrBean;
                    }
                    if (Math.max(width, height) > 4096) {
                        ocrBean.setErrorCode(-3);
                        ocrBean.setErrorMsg("图片尺寸太大");
                        return ocrBean;
                    }
                    outputStream = new ByteArrayOutputStream();
                    // Encoded at quality 100, the highest setting; the Base64 text must then stay
                    // within 4 * 1024 * 1024 = 4,194,304 characters.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    String imgData = Base64Util.encode(outputStream.toByteArray());
                    if (imgData.length() > 4 * 1024 * 1024) {
                        ocrBean.setErrorCode(-4);
                        ocrBean.setErrorMsg("图片太大");
                        return ocrBean;
                    }
                    // The OCR call and the issue lookup below both return their replies directly,
                    // which is why the whole sequence stays inside doInBackground.
                    String detectResult = OcrUtils.recognize(imgData);

                    OcrBean result = JSON.parseObject(detectResult, OcrBean.class);

                    // A parsed result is returned either way: on success fetchOpenIssue writes the
                    // draw data or its own error code into the same object; otherwise the image is
                    // also uploaded in the background and only the reply is logged.
                    if (result != null) {
                        if (result.isSuccess()) {
                            fetchOpenIssue(result);
                        } else {
                            submitTextRequest(imgData);
                        }
                        return result;
                    } else {

                        ocrBean.setErrorCode(-8);
                        ocrBean.setErrorMsg("数据解析错误");
                        return ocrBean;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ocrBean.setErrorCode(-1);
                    ocrBean.setErrorMsg(e.getMessage());
                    return ocrBean;

                } finally {
                    FilesUtils.closeQuietly(outputStream);
                    publishProgress(false);
                }
            }
        }

        /**
         * Accepts five digits with an optional leading 20: 23045 and 2023045 match, while 202304
         * and 123456 do not.
         */
        private boolean isIssueNumber(String issue) {
            String issuePattern = "^(20){0,1}[0-9]{5}$";
            Pattern pattern = Pattern.compile(issuePattern);
            Matcher matcher = pattern.matcher(issue);
            return matcher.matches();
        }

        /**
         * Uploads the Base64 image without waiting; the listener only logs the reply and returns
         * false.
         */
        private void submitTextRequest(String base64Image) {
            new HttpsAsync(ScanCodeActivity.this, Mutation.buildUploadQrImageQuery(base64Image)).execute(new OnRequestResultListener() {
                @Override
                public boolean onResult(boolean isSuccess, String result) {
                    LogUtils.logDebug(tag, result);
                    return false;
                }
            });
        }

        /**
         * Checks run in this order: lottery name from the template (-6), issue number from the
         * recognised word named 期号 (-7), empty server reply (-9), a reply that fails to parse or
         * has no data object (-10), missing tools_get_open_issue (-5). Only when all pass is the
         * draw object stored in the bean's data, and the same bean is returned in every case.
         */
        private OcrBean fetchOpenIssue(OcrBean ocrBean) {
            String issue = findWordValue(ocrBean.data.ret, "期号");
            String templateName = extractTemplateName(ocrBean);
            if (TextUtils.isEmpty(templateName)) {
                ocrBean.setErrorCode(-6);
                ocrBean.setErrorMsg("标题为空");
                return ocrBean;
            }
            if (TextUtils.isEmpty(issue) || !isIssueNumber(issue)) {
                ocrBean.setErrorCode(-7);
                ocrBean.setErrorMsg("期号为空");
                return ocrBean;
            }
            String openIssueQuery = buildOpenIssueQuery(templateName, issue);
            LogUtils.logDebug(tag, "getOpenIssue:" + openIssueQuery);
            String result = Https.request(ScanCodeActivity.this, openIssueQuery, false);
            LogUtils.logDebug(tag, "result:" + result);
            LogUtils.logDebugIfPresent("IssueRequest:", result);

            if (TextUtils.isEmpty(result)) {
                ocrBean.setErrorCode(-9);
                ocrBean.setErrorMsg("网络错误");
                return ocrBean;
            }
            com.alibaba.fastjson.JSONObject openIssue;
            try {
                // A parse failure is treated like a missing data object, both ending as -10.
                openIssue = JSON.parseObject(result).getJSONObject("data");
            } catch (com.alibaba.fastjson.JSONException e) {
                openIssue = null;
            }
            if (openIssue != null) {
                com.alibaba.fastjson.JSONObject issueResult = openIssue.getJSONObject("tools_get_open_issue");
                if (issueResult!=null){
                    ocrBean.getData().setOpen(issueResult);
                }else {
                    ocrBean.setErrorCode(-5);
                    ocrBean.setErrorMsg("期号识别错误");
                }

            } else {
                ocrBean.setErrorCode(-10);
                ocrBean.setErrorMsg("期号查询接口有误");
            }
            return ocrBean;
        }

        //extract name
        private String extractTemplateName(OcrBean ocrBean) {
            // Returns the text between the first "(" and the first ")": "A(B)C(D)" gives "B"; a
            // missing "(", a missing ")" or a ")" before the "(" gives an empty string, which
            // fetchOpenIssue reports as -6.
            String rawString = ocrBean.getData().templateName;
            if (TextUtils.isEmpty(rawString)) {
                return "";
            }
            int startIndex = rawString.indexOf("(");
            int endIndex = rawString.indexOf(")");
            if (startIndex < 0 || endIndex < startIndex) {
                return "";
            }
            return rawString.substring(startIndex + 1, endIndex);
        }

        /**
         * Returns the word of the first result whose name matches exactly, or an empty string,
         * which fetchOpenIssue then reports as -7.
         */
        private String findWordValue(List<OcrBean.DataDTO.RetDTO> wordResults, String wordName) {
            for (OcrBean.DataDTO.RetDTO wordResult : wordResults) {
                if (wordResult.wordName.equals(wordName)) {
                    return wordResult.word;
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Progress updates arrive on the UI thread, so the views are changed directly.
            super.onProgressUpdate(values);
            // Hides the camera preview while recognition runs; showScanViews shows it again.
            boolean active = values[0];
            if (active) {
                progressBar.setVisibility(View.VISIBLE);
                cameraPreview.setVisibility(View.GONE);

            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(OcrBean ocrBean) {
            super.onPostExecute(ocrBean);
            // Skips all view updates once the activity is closing, since the task can finish after
            // the user has left.
            if (isFinishing() || isDestroyed()){
                return;
            }
            if (ocrBean.isSuccess()) {
                previewImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                cameraPreview.setVisibility(View.GONE);
                // The bean's data, including the draw object added by fetchOpenIssue, is
                // serialised to JSON and passed as the argument of the page's ticket_analysis
                // function.
                String info = JSON.toJSONString(ocrBean.getData());
                String jsString = "ticket_analysis(" + info + ")";
                LogUtils.logDebug(tag, "onPostExecute:" + jsString);
                LogUtils.logDebugIfPresent("onPostExecute:", jsString);
                webView.evaluateJavascript(jsString, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtils.logDebug(tag, "result:" + s);
                            // Boolean.parseBoolean is true only for the text true, ignoring case;
                            // any other reply keeps the scan screen and shows a retry toast with
                            // the raw reply appended.
                            boolean canQueryIssue = Boolean.parseBoolean(s);
                            if (canQueryIssue) {
                                webView.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            } else {
                                ToastUtils.show(ScanCodeActivity.this, "识别失败，请重试"+s);
                                showScanViews();
                            }

                        }
                    }
                );

            } else {
                // The scan screen is restored before the toast. Code -9 means the issue lookup
                // returned nothing; the listed positive codes come from the parsed OCR result and
                // show a service-unavailable message; all other codes, including the local
                // negative ones, ask the user to retry.
                showScanViews();
                String errorMsg = ocrBean.getErrorMsg();
                int code = ocrBean.getErrorCode();
                LogUtils.logDebug(tag, "orcResult:" + code + "--" + errorMsg);
                switch (code) {
                    case -9:
                        ToastUtils.show(ScanCodeActivity.this, "访问网络失败请重试");
                        break;
                    case 14:
                    case 6:
                    case 4:
                    case 3:
                    case 2:
                    case 1:
                    case 17:
                    case 18:
                    case 19:
                        ToastUtils.show(ScanCodeActivity.this, "当前服务不可用");
                        break;
                    default:
                        ToastUtils.show(ScanCodeActivity.this, "未识别到彩票信息，请重试");
                        break;
                }
            }
        }
    }

    /**
     * Wraps a query string in a JSON object under the key query; for name ABC and issue 23045 it
     * calls tools_get_open_issue with lottery_name "ABC" and issue "23045". Any exception while
     * building gives an empty string.
     */
    public static String buildOpenIssueQuery(String templateName, String issue) {
        {

            try {
                JSONObject queryParam = new JSONObject();
                queryParam.put("query", "{\n" +
                        " tools_get_open_issue(lottery_name:\"" + escapeQueryValue(templateName) + "" +
                        "\"    issue:\"" + escapeQueryValue(issue) + "\")" +
                        "}");
                return queryParam.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    // 转义查询字符串中的反斜杠和引号，防止识别文本改写查询语句
    private static String escapeQueryValue(String value) {
        // Backslashes are doubled before quotes are escaped, because in the other order the
        // backslash added before each quote would be doubled too; a"b becomes a\"b and a\b becomes
        // a\\b, and null is passed through.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns the screen to scanning: the scan controls and live preview come back, the captured
     * image and web view are hidden, and both camera buttons become clickable again. Called from
     * the page bridge and from the failed-recognition paths.
     */
    public void showScanViews() {
        webView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        flashlightButton.setClickable(true);
        photoButton.setClickable(true);
        previewImage.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
