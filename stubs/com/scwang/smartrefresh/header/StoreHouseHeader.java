// Stand-in for SmartRefreshHeader 1.x StoreHouseHeader (not served): a pull-down header that shows
// a short word; while refreshing the word pulses (fades in and out) until the refresh finishes.
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class StoreHouseHeader extends View implements RefreshHeader {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private ValueAnimator pulse;

    public StoreHouseHeader(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
    }

    /** The word the header shows. */
    public StoreHouseHeader initWithString(String str) {
        text = str == null ? "" : str;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getTextSize() + 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            textPaint.setColor(colors[1]);
            invalidate();
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        stopPulse();
        pulse = ValueAnimator.ofInt(255, 60);
        pulse.setDuration(600);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(9); // bounded, about six seconds
        pulse.addUpdateListener(a -> {
            textPaint.setAlpha((Integer) a.getAnimatedValue());
            invalidate();
        });
        pulse.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        stopPulse();
        return 0;
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        textPaint.setAlpha(255);
        invalidate();
    }
}
