package com.journeyapps.barcodescanner.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;

/**
 * Camera preview of the scan screen that also tells the size of its container (the area the
 * preview was laid out in), so picked images can be scaled to it.
 */
public class CustomCameraPreview extends CameraPreview {

    private Size containerSize;

    public CustomCameraPreview(Context context) {
        super(context);
    }

    public CustomCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        containerSize = new Size(r - l, b - t);
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Size of the area the preview was last laid out in, or null before the first layout.
     */
    public Size getContainerSize() {
        return containerSize;
    }
}
