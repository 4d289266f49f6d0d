/*
 * Draws one number centred in a circle sized to the view's smaller side: filled in color with
 * white text when select is true, otherwise an outline with text in color. Each setter stores its
 * value and calls invalidate so onDraw repaints.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形号码球：选中（中奖）时为实心球白字，否则为空心圈彩色字。
 */
public class CircleNumberView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int color = Color.RED;
    private boolean select;

    public CircleNumberView(Context context) {
        this(context, null);
    }

    public CircleNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Uses scaledDensity so the 15 sp text follows the user's font size setting.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setSelect(boolean select) {
        this.select = select;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the 1 dp stroke keeps the outline inside the view: 40×40 px at density 2
        // gives a radius of 18.
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        circlePaint.setColor(color);
        circlePaint.setStyle(select ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setColor(select ? Color.WHITE : color);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this moves the baseline down by half the glyph height: ascent −28
        // and descent 7 put it 10.5 px below cy.
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
