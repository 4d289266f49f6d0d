/*
 * Supplies Html.fromHtml with drawables for image tags: each call returns an empty UrlDrawable at
 * once and starts a Glide load of the source. When the image arrives it is scaled down to the
 * TextView's content width if wider, stored inside the wrapper, and the TextView's text is set
 * again so the layout is redone with the new bounds.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 给 Html.fromHtml 用的图片加载：先返回一个空的占位图，Glide 加载完成后换上图片并刷新 TextView。
 * 图片宽度不超过 TextView 的可用宽度。
 */
public class GlideImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public GlideImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Content width excludes padding; before the TextView is laid out it is 0 or less
                // and the image keeps its intrinsic size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio with integer math: 1200×800 fitted into 600 px
                    // becomes 600×400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                resource.setBounds(0, 0, width, height);
                // The wrapper needs the same bounds because the text layout sizes the image from
                // the drawable it was given, which is the wrapper.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = resource;
                // Setting the same text again makes the TextView measure its spans anew; without
                // it the wrapper keeps its empty starting bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /**
     * 图片加载完成前什么也不画的占位图。
     */
    private static class UrlDrawable extends Drawable {

        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
