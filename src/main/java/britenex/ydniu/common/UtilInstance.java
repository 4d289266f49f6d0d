/*
 * Shows a list of pictures in a full-screen dialog, reached through one lazily created shared
 * instance. showImagePreview builds a black FrameLayout that holds a ViewPager and a counter along
 * the bottom edge. An adapter creates one ImageView per page on demand and loads it with Glide
 * from the address toUrl derives. Both the page-change listener and the initial setup write the
 * counter, and tapping any page dismisses the dialog.
 */
package britenex.ydniu.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 帖子图片的全屏浏览
 */
public class UtilInstance {
    /** Full-size talk pictures; a picture given by id is looked up here. */
    private static final String TALK_IMAGE_URL = "https://img2.cdn.example/talk/";
    /**
     * Created on the first getInstance call and then kept; the object has no per-preview fields,
     * so every preview call shares it.
     */
    private static UtilInstance instance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized UtilInstance getInstance() {
        if (instance == null) {
            instance = new UtilInstance();
        }
        return instance;
    }

    /**
     * Shows the pictures full screen on black, starting at position, with a "n/total" counter;
     * swipe to page, tap to close. A picture is a URL ("http…", "content…", "file…") or a talk
     * picture id. type and sharedView (the tapped thumbnail) are not used by this viewer.
     */
    public void showImagePreview(Activity activity, int position, final ArrayList<String> pictures, int type,
                                 View sharedView) {
        // Returns without building a dialog when the activity is finishing or when there is no
        // picture to page through.
        if (activity == null || activity.isFinishing() || pictures == null || pictures.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        final TextView counter = new TextView(activity);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels for the current screen density, so the gap looks the same on
        // every screen.
        counterParams.bottomMargin = ScreenUtils.dp2px(activity, 24);
        root.addView(counter, counterParams);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the ImageView returned by instantiateItem, so comparing
                // identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every page closes the whole dialog when tapped, not just that picture.
                imageView.setOnClickListener(v -> dialog.dismiss());
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // A picture id such as "123" is loaded from TALK_IMAGE_URL + "123.jpg", while a
                // full URL is loaded unchanged.
                Glide.with(container.getContext()).load(toUrl(pictures.get(index))).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                // The pager destroys pages that leave its cache, and removing them here stops old
                // ImageViews from piling up in the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The counter is 1-based, so index 0 of 5 pictures reads "1/5".
                counter.setText((index + 1) + "/" + pictures.size());
            }
        });
        // Clamps the requested start into range: -2 becomes 0, and 9 with 5 pictures becomes 4.
        int start = Math.max(0, Math.min(position, pictures.size() - 1));
        pager.setCurrentItem(start);
        // Set directly because the counter must show the start page even when no page-change
        // callback arrives for it.
        counter.setText((start + 1) + "/" + pictures.size());
        dialog.setContentView(root);
        dialog.show();
    }

    private static String toUrl(String picture) {
        // Any string starting with one of these prefixes is passed through as is, and everything
        // else is treated as a talk picture id.
        if (picture.startsWith("http") || picture.startsWith("content") || picture.startsWith("file")) {
            return picture;
        }
        return TALK_IMAGE_URL + picture + ".jpg";
    }
}
