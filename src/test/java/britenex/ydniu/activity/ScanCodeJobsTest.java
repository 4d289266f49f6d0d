/*
 * Drives the ticket-scanning screen end to end under Robolectric, reaching it the way the app
 * does: an H5 page's JavaScript bridge starts ScanCodeActivity. Before each test, setUp grants
 * permissions and registers a back camera. openScanner then supplies the TextureView surface that
 * Robolectric never creates, so the camera preview starts. Images reach recognition through a
 * faked preview frame or a gallery pick answered with a PNG written to app storage. Results are
 * read from the toasts, from view visibility, from the images the shared AppRunner server
 * recorded, and from the JavaScript sent to the WebView. Private steps such as fetchOpenIssue are
 * reached by reflection.
 */
package britenex.ydniu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import britenex.ydniu.AppRunner;
import britenex.ydniu.R;
import britenex.ydniu.bean.OcrBean;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.live800.Live800Activity;

import com.alibaba.fastjson.JSON;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.journeyapps.barcodescanner.custom.CustomCameraPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ticket scanner (扫码查奖, ScanCodeActivity): camera, gallery, image checks, OCR, upload, issue lookup, H5 page. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeJobsTest {

    /**
     * Toast shown when an image yields no ticket; waiting for it tells a test that a recognition
     * round has finished.
     */
    private static final String RETRY = "未识别到彩票信息，请重试";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner runner;

    /**
     * AppRunner.server() runs once before any test; the uploads and lastUpload helpers read that
     * server's recorded images through the same call.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void setUp() {
        runner = new AppRunner();
        // Granted up front so the scanner opens its preview without a permission request; the
        // refusal test denies CAMERA again itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers camera id 0 as back-facing so that the camera library has a back camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    // ---- helpers ----

    private static void pump() {
        // Runs main-looper work due within 100 ms of virtual time, sleeps 30 ms of real time so
        // worker threads (recognition, upload, camera) can post back, then runs whatever they
        // posted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 300 pumps, so at least 9 s of real sleeping (300 × 30 ms) before the final
        // assert fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) pump();
        assertTrue(done.getAsBoolean());
    }

    /** Opens the scanner the way an H5 page does (Android2Js.gotoActivity) and lets the system hand the preview its surface. */
    private ScanCodeActivity openScanner() {
        // The forum page only serves as a host for the Android2Js bridge; its own content does not
        // matter here.
        Activity page = runner.open(new Intent(app, H5NoTitleHtml.class).putExtra("url", ServerUrl.baseUrl + "forum/"));
        // Takes the object registered as "Android" on the X5 WebView's underlying system WebView,
        // the same object a page script calls.
        Android2Js bridge = (Android2Js) shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.h5_webView)).getView()).getJavascriptInterface("Android");
        bridge.gotoActivity(ScanCodeActivity.class.getName(), "{}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes each intent as it reads it, so any other activities the
        // page started are skipped until the scanner's intent turns up.
        while (intent != null && !ScanCodeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        ScanCodeActivity scan = (ScanCodeActivity) runner.open(intent);
        for (int i = 0; i < 5; i++) pump();
        // Robolectric never attaches a surface, so the test sets one on the preview's TextureView
        // and fires the listener itself; without this, the camera never opens.
        TextureView texture = (TextureView) preview(scan).getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        waitFor(() -> preview(scan).isPreviewActive());
        pump();
        return scan;
    }

    private static CustomCameraPreview preview(Activity a) {
        return a.findViewById(R.id.camera_preview);
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.web_view)).getView());
    }

    private static int uploads() {
        return AppRunner.server().qrImages().size();
    }

    /** The last image the server recorded, decoded. */
    private static Bitmap lastUpload() {
        List<byte[]> images = AppRunner.server().qrImages();
        // Takes the last element because the server's list spans every test in the class; tests
        // compare counts against a saved "before" value for the same reason.
        byte[] jpeg = images.get(images.size() - 1);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** A PNG of w x h px in the app's files, as a gallery app hands it back. */
    private Uri image(int w, int h) throws Exception {
        return image(w, h, false);
    }

    /** As image(w, h); a noisy one hardly compresses, so a large one makes a large file. */
    private Uri image(int w, int h, boolean noisy) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeded with 1, so a noisy image has the same pixels on every run.
        java.util.Random random = new java.util.Random(1);
        // A non-noisy image is a black and white checkerboard: pixels where x + y is even are
        // black. A noisy 1200 × 1000 image holds 1.2 M random pixels, about 3.6 MB of RGB that PNG
        // cannot shrink, so the file stays above 3 MB.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, noisy ? random.nextInt(0x1000000) : ((x + y) & 1) == 0 ? 0 : 0xffffff);
        // The name depends only on the size, so two images of the same size overwrite one file.
        File file = new File(app.getFilesDir(), "ticket_" + w + "x" + h + ".png");
        ImageIO.write(img, "png", file);
        return Uri.fromFile(file);
    }

    /** Taps 相册 and answers the picker with the image. */
    private void pick(ScanCodeActivity scan, Uri uri) {
        scan.findViewById(R.id.select_img_btn).performClick();
        pump();
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
        // Checks that the scanner asked for an image picker before faking the picker's OK result
        // carrying the URI.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static boolean scanning(ScanCodeActivity scan) {
        // The camera state: preview and content shown; the captured image, the progress bar and
        // the result WebView hidden.
        return preview(scan).getVisibility() == View.VISIBLE && scan.findViewById(R.id.perview_iv).getVisibility() == View.GONE
                && scan.findViewById(R.id.progress_bar).getVisibility() == View.GONE && scan.findViewById(R.id.content_ll).getVisibility() == View.VISIBLE
                && scan.findViewById(R.id.web_view).getVisibility() == View.GONE;
    }

    private static OcrBean bean(String json) {
        return JSON.parseObject(json, OcrBean.class);
    }

    private static OcrBean fetchOpenIssue(ScanCodeActivity scan, OcrBean bean) throws Exception {
        // Calls the private issue lookup on a new inner-class task bound to this activity; the
        // tests then read the result and the fields it fills in the bean.
        Method m = ScanCodeActivity.OcrDetectTask.class.getDeclaredMethod("fetchOpenIssue", OcrBean.class);
        m.setAccessible(true);
        return (OcrBean) m.invoke(scan.new OcrDetectTask(), bean);
    }

    // ---- jobs ----

    @Test
    public void h5PageOpensTheScannerWithItsCameraPreviewAndScanPage() {
        ScanCodeActivity scan = openScanner();
        assertFalse(scan.isFinishing());
        assertEquals("扫码查奖", ((TextView) scan.findViewById(R.id.top_back_text)).getText().toString());
        assertEquals(ServerUrl.baseUrl + "eshop/tools/scan_prize", web(scan).getLastLoadedUrl());
        // previewStarted sized the camera frame to the preview
        assertEquals(preview(scan).getPreviewSize().width, scan.findViewById(R.id.camera_fl).getLayoutParams().width);
        assertTrue(scanning(scan));
        // 手电筒: the device has no flash
        scan.findViewById(R.id.flashlight_btn).performClick();
        assertEquals("当前设备没有闪光灯", ShadowToast.getTextOfLatestToast());
        // 客服 icon in the title bar
        View service = scan.findViewById(R.id.title_right_iv);
        assertEquals(View.VISIBLE, service.getVisibility());
        service.performClick();
        assertEquals(Live800Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoGoesToOcrAndTheUnrecognizedImageIsUploaded() throws Exception {
        ScanCodeActivity scan = openScanner();
        int before = uploads();
        scan.findViewById(R.id.photo_btn).performClick();
        pump();
        // CameraInstance hides its manager, so reflection reaches the android.hardware.Camera that
        // the preview callback belongs to.
        Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        manager.setAccessible(true);
        Camera camera = ((CameraManager) manager.invoke(preview(scan).getCameraInstance())).getCamera();
        // 640 × 480 × 3 / 2 = 460800 bytes, the length of a 640 × 480 frame at 12 bits per pixel,
        // as a YUV 4:2:0 preview delivers.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Exactly one new upload, plus the retry toast, shows that the unrecognised frame went to
        // the server once.
        waitFor(() -> uploads() == before + 1 && RETRY.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // the uploaded image is the captured frame the screen showed while it was recognized
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) scan.findViewById(R.id.perview_iv)).getDrawable()).getBitmap();
        Bitmap uploaded = lastUpload();
        assertEquals(shown.getWidth(), uploaded.getWidth());
        assertEquals(shown.getHeight(), uploaded.getHeight());
        assertTrue(scanning(scan));
        assertTrue(scan.findViewById(R.id.photo_btn).isClickable());
    }

    @Test
    public void galleryImageGoesToOcrAndTheUnrecognizedImageIsUploaded() throws Exception {
        ScanCodeActivity scan = openScanner();
        int before = uploads();
        pick(scan, image(300, 200));
        waitFor(() -> uploads() == before + 1 && RETRY.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Bitmap uploaded = lastUpload();
        // 300 × 200 lies below the 3 MB threshold, so the upload keeps the picked size.
        assertEquals(300, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertTrue(scanning(scan));

        // a photo of 3 MB or more is scaled to the preview's width and height
        pick(scan, image(1200, 1000, true));
        waitFor(() -> uploads() == before + 2);
        Bitmap scaled = lastUpload();
        com.journeyapps.barcodescanner.Size box = preview(scan).getContainerSize();
        // The message carries the preview size so that a failure shows which dimensions were
        // expected.
        assertEquals(box.width + "x" + box.height, box.width, scaled.getWidth());
        assertEquals(box.height, scaled.getHeight());
    }

    @Test
    public void recognizedTicketIsLookedUpAndHandedToTheScanPage() throws Exception {
        ScanCodeActivity scan = openScanner();
        OcrBean ticket = bean("{errorCode:0,data:{templateName:'体彩(大乐透)',ret:[{wordName:'期号',word:'25062'},{wordName:'号码',word:'04 12 18 25 33 03 09'}]}}");
        // fetchOpenIssue fills data.open in place: the 期号 word becomes "issue", and the seven
        // numbers become five front numbers joined by commas, then "|", then the last two.
        assertEquals(0, fetchOpenIssue(scan, ticket).getErrorCode());
        assertEquals("25062", ticket.getData().open.getString("issue"));
        assertEquals("04,12,18,25,33|03,09", ticket.getData().open.getString("openNumber"));

        // Called directly on the main thread with the bean, bypassing doInBackground.
        scan.new OcrDetectTask().onPostExecute(ticket);
        String js = web(scan).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("ticket_analysis({"));
        assertTrue(js, js.contains("\"openNumber\":\"04,12,18,25,33|03,09\""));
        // the page takes the ticket: the page shows instead of the camera
        web(scan).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(View.VISIBLE, scan.findViewById(R.id.web_view).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.content_ll).getVisibility());

        // the page's 重新扫码 calls window.Android.resetScan()
        Object bridge = web(scan).getJavascriptInterface("Android");
        Method reset = bridge.getClass().getMethod("resetScan");
        // Without this annotation, the page's script could not call resetScan through the bridge.
        assertNotNull(reset.getAnnotation(android.webkit.JavascriptInterface.class));
        reset.setAccessible(true);
        reset.invoke(bridge);
        pump();
        assertTrue(scanning(scan));

        // the page can't analyse the ticket: back to the camera with a toast
        scan.new OcrDetectTask().onPostExecute(ticket);
        web(scan).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        // The toast text ends with the page's raw answer, "false" here.
        assertEquals("识别失败，请重试false", ShadowToast.getTextOfLatestToast());
        assertTrue(scanning(scan));
    }

    // ---- rules ----

    @Test
    public void imageChecksStopAnImageBeforeRecognition() throws Exception {
        ScanCodeActivity scan = openScanner();
        int before = uploads();
        // Picking a 10 × 10 image must give the retry toast while the upload count stays the same.
        pick(scan, image(10, 10));
        waitFor(() -> RETRY.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(scanning(scan));
        assertEquals(before, uploads());

        ScanCodeActivity.OcrDetectTask task = scan.new OcrDetectTask();
        // Width bounds: 14 px is rejected as too small and 4097 px as too large; the final line
        // shows 15 and 4096 pass.
        OcrBean small = task.recognizeBitmaps(Bitmap.createBitmap(14, 500, Bitmap.Config.ARGB_8888));
        assertEquals("图片尺寸太小", small.getErrorMsg());
        OcrBean large = task.recognizeBitmaps(Bitmap.createBitmap(4097, 20, Bitmap.Config.ARGB_8888));
        assertEquals("图片尺寸太大", large.getErrorMsg());
        // 4096 × 4096 is inside the dimension range, so its "图片太大" comes from a separate check,
        // and nothing is uploaded.
        Bitmap heavy = BitmapFactory.decodeFile(new File(image(4096, 4096).getPath()).getPath());
        OcrBean big = task.recognizeBitmaps(heavy);
        assertEquals("图片太大", big.getErrorMsg());
        assertEquals(before, uploads());
        // 15 px and 4096 px pass the checks and reach the OCR service
        assertEquals(com.baidu.ocr.sdk.OCR.ERROR_SERVICE_UNREACHABLE, recognizeOffMain(task, Bitmap.createBitmap(15, 4096, Bitmap.Config.ARGB_8888)).getErrorCode());
    }

    /** recognizeBitmaps waits for the OCR callback on the main thread, so it runs on a worker as doInBackground does. */
    private static OcrBean recognizeOffMain(ScanCodeActivity.OcrDetectTask task, Bitmap bitmap) throws Exception {
        // A one-element array carries the worker's result out of the lambda.
        OcrBean[] out = new OcrBean[1];
        Thread worker = new Thread(() -> out[0] = task.recognizeBitmaps(bitmap));
        worker.start();
        // Pumping the main looper while waiting lets the OCR callback that recognizeBitmaps waits
        // for run; a plain join could block forever.
        waitFor(() -> !worker.isAlive());
        return out[0];
    }

    @Test
    public void recognitionResultsWithoutATicketOrServiceShowTheirMessages() throws Exception {
        ScanCodeActivity scan = openScanner();
        // The recognised issue 19001 is rejected, while 25062 in the other cases gets past the
        // issue check.
        assertEquals("期号识别错误", fetchOpenIssue(scan, bean("{errorCode:0,data:{templateName:'体彩(大乐透)',ret:[{wordName:'期号',word:'19001'}]}}")).getErrorMsg());
        assertEquals("标题为空", fetchOpenIssue(scan, bean("{errorCode:0,data:{ret:[{wordName:'期号',word:'25062'}]}}")).getErrorMsg());
        // A template name without the 体彩(…) form counts as no title, the same as a missing
        // templateName.
        assertEquals("标题为空", fetchOpenIssue(scan, bean("{errorCode:0,data:{templateName:'大乐透',ret:[{wordName:'期号',word:'25062'}]}}")).getErrorMsg());
        assertEquals("期号为空", fetchOpenIssue(scan, bean("{errorCode:0,data:{templateName:'体彩(大乐透)',ret:[{wordName:'号码',word:'04'}]}}")).getErrorMsg());

        // Error codes map to fixed toasts: 18 gives 当前服务不可用 and -9 gives 访问网络失败请重试; the server's
        // errorMsg is not shown.
        scan.new OcrDetectTask().onPostExecute(bean("{errorCode:18,errorMsg:'Open api qps request limit reached'}"));
        assertEquals("当前服务不可用", ShadowToast.getTextOfLatestToast());
        scan.new OcrDetectTask().onPostExecute(bean("{errorCode:-9,errorMsg:'网络错误'}"));
        assertEquals("访问网络失败请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(scanning(scan));
    }

    @Test
    public void refusedCameraPermissionExplainsAndCancelClosesTheScanner() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Opened directly rather than through openScanner, so no surface is supplied and the
        // activity asks for the camera itself.
        ScanCodeActivity scan = (ScanCodeActivity) runner.open(new Intent(app, ScanCodeActivity.class));
        pump();
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        pump();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("当前应用缺少相机权限"));
        // No camera instance exists after the refusal.
        assertNull(preview(scan).getCameraInstance());
        // The dialog's negative button closes the scanner.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        pump();
        assertTrue(scan.isFinishing());
    }
}
