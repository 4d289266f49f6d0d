/*
 * Holds one saved number-book record and checks single numbers against its draw. init must run
 * before getNumberItemList or checkWinning, because both read lists that only init fills. init
 * parses each bet line with WinningUtils and splits the draw number into a front list and a back
 * list. checkWinning then matches a number either by its position or by its presence in one of
 * those lists.
 */
package britenex.ydniu.bean;

import britenex.ydniu.win.WinningUtils;
import britenex.ydniu.win.number.INumberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码本中的一条记录：lotid 彩种 id，betnumber 为各注投注号码，opennumber 为该期开奖号码
 * （红球与蓝球用 "|" 或 "+" 分开，号码之间用 "," 或空格分开；3D/排列3/七星彩可为连续数字）。
 */
public class NumberBookBean {
    public int lotid;
    public String name;
    public String issue;
    public int betcount;
    public int betmoney;
    public long time;
    public List<String> betnumber = new ArrayList<>();
    public String opennumber;

    private List<INumberInfo> numberItemList = new ArrayList<>();
    private List<String> openReds = new ArrayList<>();
    private List<String> openBlues = new ArrayList<>();

    /**
     * 解析各注号码与开奖号码，供 getNumberItemList、checkWinning 使用。
     */
    public void init() {
        // Clearing first means that calling init again after changing fields leaves no stale
        // entries.
        numberItemList.clear();
        if (betnumber != null) {
            for (String number : betnumber) {
                try {
                    // A bet line that fails to parse is skipped, so this list can be shorter than
                    // betnumber.
                    numberItemList.add(WinningUtils.parseNumber(lotid, number));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        openReds.clear();
        openBlues.clear();
        if (opennumber == null || opennumber.trim().length() == 0) {
            return;
        }
        String number = opennumber.trim();
        String red = number;
        String blue = "";
        // Splits at the first '|' or '+': "01,02,03|04" gives red "01,02,03" and blue "04". With
        // no separator the whole string is red and blue stays empty.
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c == '|' || c == '+') {
                red = number.substring(0, i);
                blue = number.substring(i + 1);
                break;
            }
        }
        openReds.addAll(splitNumbers(red));
        openBlues.addAll(splitNumbers(blue));
    }

    public List<INumberInfo> getNumberItemList() {
        return numberItemList;
    }

    /**
     * 判断一个号码是否中奖。3D、排列3（lotid 6、63）按位置比较，index 为第几位；
     * 其他彩种 index 为 0 表示红球（前区）、1 表示蓝球（后区），号码在开奖号码中即中奖。
     */
    public boolean checkWinning(int index, String number) {
        if (number == null) {
            return false;
        }
        if (lotid == 6 || lotid == 63) {
            // Example: draw "123" for lotid 6 splits into 1, 2 and 3, so checkWinning(1, "2") is
            // true and checkWinning(1, "3") is false; an index outside the list gives false.
            return index >= 0 && index < openReds.size() && sameNumber(openReds.get(index), number);
        }
        // Any index other than 0 reads the back list.
        List<String> open = index == 0 ? openReds : openBlues;
        for (String openNumber : open) {
            if (sameNumber(openNumber, number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares as integers, so "05" matches "5"; if either side is not a number, it falls back to
     * comparing the trimmed text.
     */
    private static boolean sameNumber(String a, String b) {
        try {
            return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
        } catch (NumberFormatException e) {
            return a.trim().equals(b.trim());
        }
    }

    /** "01,02 03" 按分隔符拆分；七星彩、3D、排列3 没有分隔符的纯数字串（如 "123"）按位拆分 */
    private List<String> splitNumbers(String part) {
        List<String> result = new ArrayList<>();
        String trimmed = part.trim();
        if (trimmed.length() == 0) {
            return result;
        }
        // Example: "1234567" for lotid 3 becomes seven one-digit entries; a string with any
        // non-digit goes to the separator split below.
        if ((lotid == 3 || lotid == 6 || lotid == 63) && trimmed.matches("[0-9]+")) {
            for (int i = 0; i < trimmed.length(); i++) {
                result.add(String.valueOf(trimmed.charAt(i)));
            }
            return result;
        }
        // A run of commas or whitespace counts as one separator, so "01, 02  03" gives three
        // entries.
        for (String s : trimmed.split("[,\\s]+")) {
            if (s.length() > 0) {
                result.add(s);
            }
        }
        return result;
    }
}
