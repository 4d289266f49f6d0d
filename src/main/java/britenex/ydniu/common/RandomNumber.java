package britenex.ydniu.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 随机选号
 */
public class RandomNumber {

    /**
     * count different numbers from min..max (both included), in random order. Example:
     * randomArray(1, 80, 5) may give {17, 3, 66, 41, 8}. A count larger than the range is cut to
     * the range size.
     */
    public static int[] randomArray(int min, int max, int count) {
        List<Integer> pool = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            pool.add(i);
        }
        Collections.shuffle(pool);
        int n = Math.max(0, Math.min(count, pool.size()));
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = pool.get(i);
        }
        return result;
    }
}
