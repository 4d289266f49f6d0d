package britenex.ydniu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import britenex.ydniu.interf.ResultListener;

/**
 * 截图与保存到相册
 */
public class ScreenshotUtil {

    /**
     * Draws the laid-out view on a white bitmap of its size; a view not laid out yet gives null.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Inserts the bitmap into the gallery under the given title. The listener gets "保存成功"
     * or "保存失败" (callers look for "成功").
     */
    public static void saveImage(Context context, Bitmap bitmap, String name, ResultListener listener) {
        String result = "保存失败";
        if (bitmap != null) {
            try {
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
                if (uri != null) {
                    result = "保存成功";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.resultData(result);
        }
    }
}
