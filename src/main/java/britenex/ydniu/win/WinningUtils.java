/*
 * Turns a bet-number string into an INumberInfo. For lotid 3, and for 6 or 63, only the digits are
 * kept, one per position. For any other lotid the string splits at the first blue separator, then
 * each side at its first dan separator, then into tokens on commas and whitespace. A null string
 * is read as empty.
 */
package britenex.ydniu.win;

import britenex.ydniu.win.number.INumberInfo;
import britenex.ydniu.win.number.QxcItemNumber;
import britenex.ydniu.win.number.SdItemNumber;

/**
 * 把号码本里的一注投注号码拆成红/蓝球的胆码和拖码。
 * 号码格式：红球与蓝球用 "|" 或 "+" 分开，胆码与拖码用 "#" 或 "$" 分开，号码之间用 "," 或空格分开，
 * 例如 "01,02#03,04,05,06|07"。
 */
public class WinningUtils {

    public static INumberInfo parseNumber(int lotid, String betNumber) {
        String number = betNumber == null ? "" : betNumber.trim();
        // The digit-only lotids read "1,2,3" and "123" alike as [1, 2, 3].
        if (lotid == 3) {
            return new QxcItemNumber(toDigits(number));
        }
        if (lotid == 6 || lotid == 63) {
            return new SdItemNumber(toDigits(number));
        }
        String red = number;
        String blue = "";
        // Only the first separator counts; e.g. "01,02#03,04,05,06|07" gives the red part
        // "01,02#03,04,05,06" and the blue part "07".
        int blueIndex = indexOfAny(number, "|+");
        if (blueIndex >= 0) {
            red = number.substring(0, blueIndex);
            blue = number.substring(blueIndex + 1);
        }
        String[] redParts = splitDanTuo(red);
        // When there is no blue part, blue is "", which splits into two empty arrays.
        String[] blueParts = splitDanTuo(blue);
        return new DanTuoNumber(split(redParts[0]), split(redParts[1]), split(blueParts[0]), split(blueParts[1]));
    }

    /** [胆码, 拖码]；没有胆码时整段都是拖码 */
    private static String[] splitDanTuo(String part) {
        int index = indexOfAny(part, "#$");
        if (index < 0) {
            return new String[]{"", part};
        }
        // In the example the red part gives the dan "01,02" and the tuo "03,04,05,06".
        return new String[]{part.substring(0, index), part.substring(index + 1)};
    }

    private static int indexOfAny(String text, String chars) {
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    private static String[] split(String part) {
        String trimmed = part.trim();
        if (trimmed.length() == 0) {
            // Needed because splitting an empty string returns one empty token rather than none.
            return new String[0];
        }
        // Runs of commas and whitespace count as one separator, so "01, 02" gives "01" and "02".
        return trimmed.split("[,\\s]+");
    }

    /** "1,2,3" 或 "123" 都按位取数字 */
    private static int[] toDigits(String number) {
        // Every non-digit is dropped, so "12" reads as the two digits 1 and 2, never as twelve.
        String digits = number.replaceAll("[^0-9]", "");
        int[] result = new int[digits.length()];
        for (int i = 0; i < digits.length(); i++) {
            // Subtracting '0' turns the character into its value from 0 to 9.
            result[i] = digits.charAt(i) - '0';
        }
        return result;
    }

    /**
     * Keeps the arrays it is given and returns those same arrays from its getters.
     */
    private static class DanTuoNumber implements INumberInfo {
        private final String[] redDans;
        private final String[] redTuos;
        private final String[] blueDans;
        private final String[] blueTuos;

        DanTuoNumber(String[] redDans, String[] redTuos, String[] blueDans, String[] blueTuos) {
            this.redDans = redDans;
            this.redTuos = redTuos;
            this.blueDans = blueDans;
            this.blueTuos = blueTuos;
        }

        @Override
        public String[] getRedDans() {
            return redDans;
        }

        @Override
        public String[] getRedTuos() {
            return redTuos;
        }

        @Override
        public String[] getBlueDans() {
            return blueDans;
        }

        @Override
        public String[] getBlueTuos() {
            return blueTuos;
        }
    }
}
