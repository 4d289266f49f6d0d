/*
 * Draws draw-number strings as TextView balls in an XCFlowLayout. Each show method clears the
 * layout, splitNumbers turns the text into tokens, createBall draws each one as a coloured oval
 * and createParams gives it a 24dp square with 2dp margins. showOpenNumber puts the numbers after
 * an explicit separator in blue, or if there is none, a count of trailing numbers that depends on
 * the lottery. The other two show methods draw every token in red.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import britenex.ydniu.widget.XCFlowLayout;

/**
 * 开奖号码以号码球的形式排进 XCFlowLayout（先清空原有内容）
 */
public class NewBallUtils {
    private static final int RED = Color.parseColor("#E83C3C");
    private static final int BLUE = Color.parseColor("#3C7CE8");
    private static final int BALL_DP = 24;
    private static final int MARGIN_DP = 2;

    /**
     * Open numbers as filled balls: red, and for 双色球 (5), 七乐彩 (13), 七星彩 (3) the last number,
     * for 大乐透 (39) the last two, blue. "01,02,03,04,05,06|07", "01 02 03 04 05 06+07" and
     * "01,02,03,04,05,06,07" all work; the part after '|', '+' or ':' is blue. A number string
     * without separators (e.g. "358" for 福彩3D) is drawn digit by digit.
     */
    public static void showOpenNumber(Context context, XCFlowLayout layout, String numbers, int lotteryId) {
        // Clearing before the empty check means a null or blank string leaves the layout empty
        // instead of keeping the previous numbers.
        layout.removeAllViews();
        if (numbers == null || numbers.trim().length() == 0) {
            return;
        }
        List<String> red;
        List<String> blue;
        // An explicit separator wins over getBlueCount: "01 02 03 04 05|06 07" gives five red and
        // two blue balls whatever lotteryId is.
        int split = indexOfSeparator(numbers);
        if (split >= 0) {
            red = splitNumbers(numbers.substring(0, split));
            blue = splitNumbers(numbers.substring(split + 1));
        } else {
            red = splitNumbers(numbers);
            blue = new ArrayList<>();
            int blueCount = getBlueCount(lotteryId);
            // red.size() > blueCount keeps at least one red ball: for 大乐透 "01,02,03,04,05,06,07"
            // gives five red and 06, 07 blue, while a string of only two numbers stays all red.
            if (blueCount > 0 && red.size() > blueCount) {
                blue.addAll(red.subList(red.size() - blueCount, red.size()));
                // subList is only a view of the old list, so the red part is copied into a list of
                // its own.
                red = new ArrayList<>(red.subList(0, red.size() - blueCount));
            }
        }
        for (String number : red) {
            layout.addView(createBall(context, number, RED, true), createParams(context));
        }
        for (String number : blue) {
            layout.addView(createBall(context, number, BLUE, true), createParams(context));
        }
    }

    /**
     * 开机号 / 试机号 as red-ringed balls; same number formats as showOpenNumber, all in red.
     */
    public static void showTestNumber(Context context, XCFlowLayout layout, String numbers, int lotteryId) {
        layout.removeAllViews();
        if (numbers == null || numbers.trim().length() == 0) {
            return;
        }
        // Every separator becomes a comma, so the whole string splits as one list and no blue part
        // exists.
        for (String number : splitNumbers(numbers.replace('|', ',').replace('+', ',').replace(':', ','))) {
            layout.addView(createBall(context, number, RED, false), createParams(context));
        }
    }

    /**
     * 足彩 results (one sign per match, e.g. "3,1,0,3,*") as red squares.
     */
    public static void showMatchResult(Context context, XCFlowLayout layout, String numbers) {
        layout.removeAllViews();
        if (numbers == null || numbers.trim().length() == 0) {
            return;
        }
        for (String number : splitNumbers(numbers)) {
            // createBall always sets a GradientDrawable background, which is reshaped here into a
            // square with 3dp corners.
            TextView view = createBall(context, number, RED, true);
            ((GradientDrawable) view.getBackground()).setShape(GradientDrawable.RECTANGLE);
            ((GradientDrawable) view.getBackground()).setCornerRadius(ScreenUtils.dp2px(context, 3));
            layout.addView(view, createParams(context));
        }
    }

    /**
     * Used only when the string has no separator; with a lone digit string the digits are split
     * first, so "1234567" with lotteryId 3 gives six red balls and a blue 7.
     */
    private static int getBlueCount(int lotteryId) {
        switch (lotteryId) {
            case 5:
            case 13:
            case 3:
                return 1;
            case 39:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Only the first separator counts; a second one is not split again and stays inside a blue
     * token, e.g. "02+03" after a '|'.
     */
    private static int indexOfSeparator(String numbers) {
        for (int i = 0; i < numbers.length(); i++) {
            char c = numbers.charAt(i);
            if (c == '|' || c == '+' || c == ':') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits on commas and spaces; a single token of several digits is split into digits.
     */
    private static List<String> splitNumbers(String text) {
        List<String> list = new ArrayList<>();
        // Splits on runs of ASCII commas, full-width commas and whitespace; a blank text gives one
        // empty token, which the length check drops.
        for (String token : text.trim().split("[,，\\s]+")) {
            if (token.length() > 0) {
                list.add(token);
            }
        }
        // Only a lone token of three or more digits is split: "358" gives 3, 5, 8, but "07" stays
        // one ball, as does "3,5,8".
        if (list.size() == 1 && list.get(0).length() > 2 && list.get(0).matches("\\d+")) {
            String digits = list.remove(0);
            for (int i = 0; i < digits.length(); i++) {
                list.add(String.valueOf(digits.charAt(i)));
            }
        }
        return list;
    }

    private static TextView createBall(Context context, String number, int color, boolean filled) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setText(number);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        if (filled) {
            background.setColor(color);
            view.setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(ScreenUtils.dp2px(context, 1), color);
            view.setTextColor(color);
        }
        view.setBackground(background);
        return view;
    }

    /**
     * Each ball gets its own params object; the dp sizes are turned into pixels for this screen.
     */
    private static ViewGroup.MarginLayoutParams createParams(Context context) {
        int size = ScreenUtils.dp2px(context, BALL_DP);
        int margin = ScreenUtils.dp2px(context, MARGIN_DP);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
