package britenex.ydniu.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载（Glide）与头像地址
 */
public class ImageLoadUtils {
    /** Image host of user face pictures; the file is <faceImageCode>_128.jpg. */
    private static final String FACE_IMAGE_URL = "https://img2.cdn.example/face/";
    /** Folder under the app's files dir that holds locally saved head pictures, <code>.jpg. */
    private static final String LOCAL_HEAD_DIR = "head";

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads url with corners rounded by radiusDp.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int radiusDp) {
        loadRoundImage(context, imageView, url, radiusDp);
    }

    /**
     * Loads url, and fallbackUrl when url fails; with both empty the view is cleared.
     */
    public static void loadImage(Context context, ImageView imageView, String url, String fallbackUrl) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).error(Glide.with(context).load(fallbackUrl)).into(imageView);
    }

    /**
     * Center-cropped image with corners rounded by radiusDp.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int radiusDp) {
        if (context == null || imageView == null) {
            return;
        }
        int radiusPx = Math.max(1, ScreenUtils.dip2px(context, radiusDp));
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radiusPx)))
                .into(imageView);
    }

    /**
     * Circular head picture; placeholderRes shows while loading and when url is empty or fails.
     */
    public static void loadHeadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(placeholderRes)
                        .error(placeholderRes)
                        .fallback(placeholderRes))
                .into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView, String url, int placeholderRes) {
        loadHeadImage(context, imageView, url, placeholderRes);
    }

    /** The user's saved head picture if there is one, else the face picture of faceImageCode. */
    public static void loadAvatar(Context context, ImageView imageView, String faceImageCode, String userCode) {
        java.io.File local = new java.io.File(getLocalHeadPath(context, userCode));
        String url = local.exists() ? local.getAbsolutePath() : getFaceImageUrl(faceImageCode);
        loadHeadImage(context, imageView, url, britenex.ydniu.R.mipmap.empty_photo);
    }

    /**
     * Fetches url into Glide's cache without showing it.
     */
    public static void preloadImage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).preload();
    }

    /**
     * URL of the 128px face picture of faceImageCode; "" when the code is empty.
     */
    public static String getFaceImageUrl(String faceImageCode) {
        if (TextUtils.isEmpty(faceImageCode)) {
            return "";
        }
        return FACE_IMAGE_URL + faceImageCode + "_128.jpg";
    }

    public static String getAvatarUrl(String faceImageCode) {
        return getFaceImageUrl(faceImageCode);
    }

    public static String getHeadImageUrl(String faceImageCode) {
        return getFaceImageUrl(faceImageCode);
    }

    /**
     * Path of the locally saved head picture of the user with userCode (it may not exist).
     */
    public static String getLocalHeadPath(Context context, String userCode) {
        File dir = new File(context.getFilesDir(), LOCAL_HEAD_DIR);
        return new File(dir, userCode + ".jpg").getAbsolutePath();
    }

    public static String getLocalAvatarPath(Context context, String userCode) {
        return getLocalHeadPath(context, userCode);
    }
}
