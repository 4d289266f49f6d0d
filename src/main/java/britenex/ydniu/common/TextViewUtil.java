/*
 * Turns HTML strings into styled TextView content. Emoji images whose src is a numeric drawable id
 * are resolved by ImageGetter lambdas. Link spans get click handling that opens an in-app web
 * page. A selectable mode rebuilds the span set so remote images load through GlideImageGetter.
 * Reply rows merge an escaped nickname, escaped and emoji-parsed content and a formatted time into
 * one colored line. Small helpers build a stop-sale notice, parse issue numbers and set text on
 * possibly-null views.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.TalkReply;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.widget.GlideImageGetter;

import com.umeng.analytics.MobclickAgent;

/**
 * Desc  Html解析
 *
 */

public class TextViewUtil {

    /**
     * Shared by every call; its output goes to Html.fromHtml, whose image getters here read each
     * img src as a drawable resource id.
     */
    public static ExpressionParser4Html expressionParser = new ExpressionParser4Html();

    /**
     * 表情用资源文件实现，src 引号里的内容是资源id
     *
     * @param textView          要加载的Html textview
     * @param result            Html 源码
     * @param context           用于转换资源大小
     */
    public static void setHtmlWithEmoji(TextView textView, String result, Context context) {
        // Null leaves the view unchanged. Newlines become <br> first because Html.fromHtml
        // collapses raw newlines into spaces.
        if (result == null) {
            return;
        }
        Spanned text1 = Html.fromHtml(expressionParser.parse(context, result.replaceAll("\n", "<br>"), 0),
                source -> getEmojiDrawableById(context, source), null);
        LogUtils.log("AAA", "text1:" + text1);
        textView.setText(text1);
        CharSequence text = textView.getText();
        // The text read back from the view is spannable for parsed HTML. Each URLSpan gets a
        // MyURLSpan over the same range in a new builder, and the original URLSpan is copied into
        // the builder as well.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(), context);
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }


    }

    private static Drawable getEmojiDrawableById(Context context, String source) {
        // A non-numeric src throws NumberFormatException out through Html.fromHtml, and an unknown
        // id throws Resources.NotFoundException.
        int resId = Integer.parseInt(source);
        Drawable drawable = context.getResources().getDrawable(resId);
        // Every emoji is drawn as a 19dp square whatever its intrinsic size.
        drawable.setBounds(0, 0, ScreenUtils.dip2px(context, 19.0F), ScreenUtils.dip2px(context, 19.0F));
        return drawable;
    }

    /**
     * 表情用资源文件实现，src 引号里的内容是资源id
     *
     */
    public static void setReplyUserInfo(TextView userInfoName, TalkReply talkReply, Context context) {
        LogUtils.log("adapter.refresh", " userInfoName setText" + TrimStr.firstNotEmpty(talkReply.getNickName(), talkReply.getName()) + "包含手机号: " + UserUtil.containsPhoneNumber(TrimStr.firstNotEmpty(talkReply.getNickName(), talkReply.getName())));
        // Takes the first non-empty of nickname and name.
        String userNickName = TrimStr.firstNotEmpty(talkReply.getNickName(), talkReply.getName());
        //用户名为空或者昵称中包含手机号时，用匿名昵称
        if (UserUtil.containsPhoneNumber(userNickName) || android.text.TextUtils.isEmpty(userNickName)) {
            // The fallback appends the user id modulo 10000, e.g. id 1234567 gives 4567, while ids
            // below 10000 appear whole.
            userNickName = "一个低调的彩友" + talkReply.getUserId() % 10000;
        }
        // Nickname and content are HTML-escaped before markup is added, so a "<" in user text
        // shows literally instead of becoming a tag. The emoji parser runs after escaping, so the
        // markup it produces is still parsed.
        Spanned text1 = Html.fromHtml("<font color='#8B9CCA'>" + htmlEncodeOrNull(userNickName) + ":  </font>"
                        + expressionParser.parse(context, htmlEncodeOrNull(talkReply.getContent()), 0)
                        + "<font color='#ababab'>  <small>" + FormatterUtils.formatDateTime(talkReply.getDateTime()) + "</small></font>",
                source -> {
                    int resId = Integer.parseInt(source);
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(context, 19.0F), ScreenUtils.dip2px(context, 19.0F));
                    return drawable;

                }, null);
        userInfoName.setText(text1);
    }

    private static String htmlEncodeOrNull(String value) {
        // Null passes through unescaped; in the string concatenation above it becomes the text
        // "null".
        return value == null ? null : android.text.TextUtils.htmlEncode(value);
    }

    public static void setLinkHtml(TextView textView, String result, Context context) {

        Spanned text_spanned = Html.fromHtml(result,
                source -> {
                    try {
                        // Sources containing "http" skip the resource branch and, like any
                        // exception, fall back to the emoji_1 drawable.
                        if (!source.contains("http")) {
                            int resId = Integer.parseInt(source);
                            Drawable drawable = context.getResources().getDrawable(resId);
                            int w = drawable.getIntrinsicWidth();
                            int h = drawable.getIntrinsicHeight();
                            // Wide drawables shrink: over 200px wide divides both sides by 3
                            // (300x150 becomes 100x50), over 100px by 2 (150x90 becomes 75x45),
                            // and 100px or less keeps its size.
                            if (w > 200) {
                                w = w / 3;
                                h = h / 3;
                            } else if (w > 100) {
                                w = w / 2;
                                h = h / 2;
                            }
                            drawable.setBounds(0, 0, w, h);
                            return drawable;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return context.getResources().getDrawable(R.drawable.emoji_1);
                }, null);

        CharSequence charSequence = makeLinksClickable(context, text_spanned);
        textView.setText(charSequence);
        // LinkMovementMethod is what routes taps to the ClickableSpan onClick handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinksClickable(true);
    }

    private static CharSequence makeLinksClickable(Context context, Spanned strBuilder) {

        SpannableStringBuilder lItem = new SpannableStringBuilder(strBuilder);
        URLSpan[] urls = lItem.getSpans(0, strBuilder.length(), URLSpan.class);
        for (URLSpan span : urls) {
            replaceLinkWithClickable(context, lItem, span);
        }
        return lItem;
    }

    private static void replaceLinkWithClickable(final Context context, SpannableStringBuilder strBuilder, final URLSpan span) {

        // The new span takes the URLSpan's exact range and flags, and the URLSpan is then removed
        // so only the new span handles the tap.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Records an analytics event, then opens the web activity with the link passed
                // under AppStr.pathKey.
                MobclickAgent.onEvent(context, "直播间连接");
                Intent intent = new Intent(context, H5NoTitleHtml.class);
                intent.putExtra(AppStr.pathKey, span.getURL());
                context.startActivity(intent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);

    }

    public static void setText(TextView textView, String result) {
        textView.setText(result);
    }

    public static void setLotteryText(Context context, TextView textView, int lotteryId, boolean isTs) {
        // With isTs true only the lottery name shows; otherwise a small grey stop-sale label
        // follows it.
        Spanned tv_issue = Html.fromHtml(isTs ? LotteryUtils.getLotteryName(context, lotteryId) : LotteryUtils.getLotteryName(context, lotteryId) + " <font color='#CFCFCF'><small>" + context.getString(R.string.stop_sale) + "</small></font>");
        textView.setText(tv_issue);
    }

    public static String getStopSaleTip(String info) {
        // Returns markup, not plain text: the issue and "期" sit inside a colored font tag, so
        // callers must render it through Html.fromHtml.
        return "第<font color='#e26b1b'>" + info + "期</font>已截止,请注意投注期号!";
    }

    public static int parseIssueNumber(String issueNumber) {
        if (android.text.TextUtils.isEmpty(issueNumber)) {
            return 0;
        }

        // Strips at most one leading zero, e.g. "012" becomes 12. A lone "0" becomes empty, fails
        // to parse and returns 0 through the catch, as does any non-numeric text.
        if (issueNumber.startsWith("0")) {
            issueNumber = issueNumber.substring(1);
        }
        try {
            return Integer.parseInt(issueNumber);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void setTextOrEmpty(TextView tv, String value) {
        // A null view is ignored, and a null or empty value clears the text.
        if (tv != null) {
            if (android.text.TextUtils.isEmpty(value)) {
                tv.setText("");
            } else {
                tv.setText(value);
            }
        }
    }

    public static Drawable loadImageDrawable(String url, TextView ctv) {
        // Creates a new getter bound to the view's context and the view on every call, and returns
        // whatever drawable it hands back for the URL.
        GlideImageGetter glideImageGetter = new GlideImageGetter(ctv.getContext(), ctv);
        Drawable draw = glideImageGetter.getDrawable(url);
        return draw;
    }

    public static void setHtmlSelectable(TextView ctv, String html) {

        final Spanned spanned = Html.fromHtml(html);

        // 使用软件绘制层
        ctv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 让TextView的文本可以被选中复制
        ctv.setTextIsSelectable(true);
        ctv.setText(spanned);
        // 让TextView能响应 span的点击事件
        ctv.setMovementMethod(LinkMovementMethod.getInstance());
        // 动态设置span图片
        CharSequence text = ctv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) ctv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            ImageSpan[] imgSpans = sp.getSpans(0, end, ImageSpan.class);
            StyleSpan[] styleSpans = sp.getSpans(0, end, StyleSpan.class);
            ForegroundColorSpan[] colorSpans = sp.getSpans(0, end,
                    ForegroundColorSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            // After clearing, only URL, image, style and foreground-color spans are re-added, so
            // any other span type produced by the HTML is dropped.
            style.clearSpans();
            for (URLSpan url : urls) {
                style.setSpan(url, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each link also gets a fixed foreground color over its own range.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF12ADFA")), sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ImageSpan url : imgSpans) {
                // Images without a source are dropped. The others are rebuilt with a drawable from
                // loadImageDrawable, replacing the one Html.fromHtml created without an image
                // getter.
                if (url.getSource() != null) {
                    Drawable draw = loadImageDrawable(url.getSource(), ctv);
                    ImageSpan imgSpan = new ImageSpan(draw, url.getSource());
                    style.setSpan(imgSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            for (StyleSpan url : styleSpans) {
                style.setSpan(url, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ForegroundColorSpan url : colorSpans) {
                style.setSpan(url, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The rebuilt text replaces the text set earlier, but the selectable flag and the
            // movement method set above stay in effect.
            ctv.setText(style);
        }

    }
}
