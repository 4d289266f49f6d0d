/*
 * Expands the pass types of a 串关 bet into the match counts of the plain n串1 tickets inside them. A
 * static table maps each M串N name with N > 1 to those counts. getMatchCounts looks each name up
 * there, falls back to reading 单关 and n串1 names, and merges all counts into one list without
 * repeats.
 */
package britenex.ydniu.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过关方式拆分
 */
public class ParlayCalculate {
    /**
     * M串N (N > 1) as the numbers of matches of the n串1 tickets it is made of, e.g. 3串4 is three
     * 2串1 and one 3串1.
     */
    private static final Map<String, int[]> PASS_TYPES = new HashMap<>();

    static {
        // Each entry's counts cover its N tickets, e.g. 3串4 is C(3,2) + C(3,3) = 3 + 1 = 4.
        PASS_TYPES.put("3串3", new int[]{2});
        PASS_TYPES.put("3串4", new int[]{2, 3});
        PASS_TYPES.put("4串4", new int[]{3});
        PASS_TYPES.put("4串5", new int[]{3, 4});
        // 4串6 is only the C(4,2) = 6 two-match tickets, so it maps to {2} alone.
        PASS_TYPES.put("4串6", new int[]{2});
        // 4串11 = C(4,2) + C(4,3) + C(4,4) = 6 + 4 + 1 = 11.
        PASS_TYPES.put("4串11", new int[]{2, 3, 4});
        PASS_TYPES.put("5串5", new int[]{4});
        PASS_TYPES.put("5串6", new int[]{4, 5});
        PASS_TYPES.put("5串10", new int[]{2});
        PASS_TYPES.put("5串16", new int[]{3, 4, 5});
        PASS_TYPES.put("5串20", new int[]{2, 3});
        PASS_TYPES.put("5串26", new int[]{2, 3, 4, 5});
        PASS_TYPES.put("6串6", new int[]{5});
        PASS_TYPES.put("6串7", new int[]{5, 6});
        PASS_TYPES.put("6串15", new int[]{2});
        PASS_TYPES.put("6串20", new int[]{3});
        PASS_TYPES.put("6串22", new int[]{4, 5, 6});
        PASS_TYPES.put("6串35", new int[]{2, 3});
        PASS_TYPES.put("6串42", new int[]{3, 4, 5, 6});
        PASS_TYPES.put("6串50", new int[]{2, 3, 4});
        PASS_TYPES.put("6串57", new int[]{2, 3, 4, 5, 6});
        PASS_TYPES.put("7串7", new int[]{6});
        PASS_TYPES.put("7串8", new int[]{6, 7});
        PASS_TYPES.put("7串21", new int[]{5});
        PASS_TYPES.put("7串35", new int[]{4});
        PASS_TYPES.put("7串120", new int[]{2, 3, 4, 5, 6, 7});
        PASS_TYPES.put("8串8", new int[]{7});
        PASS_TYPES.put("8串9", new int[]{7, 8});
        PASS_TYPES.put("8串28", new int[]{6});
        PASS_TYPES.put("8串56", new int[]{5});
        PASS_TYPES.put("8串70", new int[]{4});
        // 8串247 takes every size from 2 to 8: 28 + 56 + 70 + 56 + 28 + 8 + 1 = 247.
        PASS_TYPES.put("8串247", new int[]{2, 3, 4, 5, 6, 7, 8});
    }

    /**
     * Match counts of the plain tickets behind the chosen pass types, in order and without
     * repeats: ["单关", "2串1", "3串4"] gives [1, 2, 3]. Unknown names are skipped.
     */
    public static List<Integer> getMatchCounts(List<String> passTypes) {
        List<Integer> counts = new ArrayList<>();
        if (passTypes == null) {
            return counts;
        }
        for (String passType : passTypes) {
            if (passType == null) {
                continue;
            }
            // Surrounding spaces are removed; apart from that, the name has to match a table key
            // exactly.
            String type = passType.trim();
            int[] parts = PASS_TYPES.get(type);
            if (parts == null) {
                // 2串1 to 8串1 are not in the table either; they reach the n串1 branch below.
                if ("单关".equals(type) || "1串1".equals(type)) {
                    parts = new int[]{1};
                } else if (type.endsWith("串1")) {
                    try {
                        // Drops the two-character suffix "串1", so "7串1" gives 7; a name such as
                        // "串1" leaves "", which fails to parse and is skipped.
                        parts = new int[]{Integer.parseInt(type.substring(0, type.length() - 2))};
                    } catch (NumberFormatException e) {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            for (int count : parts) {
                // contains keeps the first-seen order: ["3串4", "2串1"] gives [2, 3], because 2 is
                // already there when 2串1 is read.
                if (!counts.contains(count)) {
                    counts.add(count);
                }
            }
        }
        return counts;
    }
}
