package britenex.ydniu.common;

import android.content.Context;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本中的表情标记换成 Html 图片标签，src 为表情的资源 id（由 TextViewUtil 的 ImageGetter 解析）
 */
public class ExpressionParser4Html {
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Replaces every known face tag ("[emoji_3]") at or after position start with
     * &lt;img src='resId'/&gt;. Unknown bracket text stays as it is; null text gives "".
     */
    public String parse(Context context, String text, int start) {
        if (text == null) {
            return "";
        }
        if (start < 0 || start >= text.length()) {
            return text;
        }
        Map<String, Integer> faces = FaceConversionUtil.getInstance().getFaces(context);
        StringBuilder sb = new StringBuilder(text.substring(0, start));
        Matcher matcher = FACE_PATTERN.matcher(text);
        int last = start;
        while (matcher.find(last)) {
            Integer resId = faces.get(matcher.group());
            if (resId == null) {
                sb.append(text, last, matcher.start() + 1);
                last = matcher.start() + 1;
                continue;
            }
            sb.append(text, last, matcher.start());
            sb.append("<img src='").append(resId).append("'/>");
            last = matcher.end();
        }
        sb.append(text.substring(last));
        return sb.toString();
    }
}
