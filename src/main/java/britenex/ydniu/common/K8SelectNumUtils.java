/*
 * Changes the states of balls in a caller-owned K8Ball list when the picking screen is tapped, and
 * counts how many bets the current picks make. The select methods mutate the list in place and
 * show a toast when a banker limit stops a tap. countCombinations tallies banker and normal states
 * and passes them to binomialCoefficient, which divides two results of fallingFactorial. The class
 * has no fields, so any instance can be shared.
 */
package britenex.ydniu.common;

import android.content.Context;

import britenex.ydniu.entity.K8Ball;

import java.util.List;

/**
 * k8选号界面的选球逻辑提取
 * ballstate-0没有选择 ballstate-1普通选中 ballstate-2胆码
 */
public class K8SelectNumUtils {

    /**
     * State 1 goes to 0 and any other state goes to 1, so tapping a banker turns it into a normal
     * pick.
     */
    public void toggleBall(int pos, List<K8Ball> list) {
        if (list.get(pos).getBallState() == 1) {
            list.get(pos).setBallState(0);
        } else {
            list.get(pos).setBallState(1);
        }
    }

    /**
     * With selectStyle 1 a tap marks the ball as banker only while no ball is a banker yet;
     * otherwise it only toasts. Any other style clears a picked or banker ball and picks an empty
     * one.
     */
    public void selectSingleBall(Context context, int pos, List<K8Ball> list, int selectStyle) {
        // countBankers counts bankers (state 2), not normal picks.
        int bankerCount = countBankers(list);
        if (selectStyle == 1) {
            if (bankerCount < 1) {
                list.get(pos).setBallState(2);
            } else {
                ToastUtils.showMessage(context, "最多选1胆");
            }
        } else {
            if (list.get(pos).getBallState() == 1) {
                list.get(pos).setBallState(0);
            } else if (list.get(pos).getBallState() == 2) {
                list.get(pos).setBallState(0);
            } else {
                list.get(pos).setBallState(1);
            }
        }
    }


    /**
     * In banker mode, with max 2 and two bankers already set, the tap only toasts. In free mode
     * any non-empty state is cleared.
     */
    public void selectBallWithLimit(Context context, int pos, List<K8Ball> list, int max, int selectStyle) {
        /*@Description: selectStyle!=0 时选胆：最多选max胆*/
        int bankerCount = countBankers(list);
        if (selectStyle == 0) {//自由点击
            if (list.get(pos).getBallState() != 0) {
                list.get(pos).setBallState(0);
            } else {//0没有选择的白色
                list.get(pos).setBallState(1);
            }
        } else {//最多选max胆
            if (bankerCount < max) {
                list.get(pos).setBallState(2);
            } else {
                ToastUtils.showMessage(context, " 最多" + max + "胆!");
            }
        }
    }

    /**
     * 当前所有球中胆码的个数
     * @param list
     * @return
     */
    private int countBankers(List<K8Ball> list) {
        int baseCount = 0;
        for (K8Ball ball : list) {
            if (ball.getBallState() == 2) {
                baseCount++;
            }
        }
        return baseCount;
    }

    /**
     * 普通选中的球的个数
     * @param list
     * @return
     */
    private int countChecked(List<K8Ball> list) {
        int baseCount = 0;
        for (K8Ball ball : list) {
            if (ball.getBallState() == 1) {
                baseCount++;
            }
        }
        return baseCount;
    }

    /**
     * 计算当前选号下的组合数
     *
     * @param list
     * @param type 选球个数减一
     * @return 组合数
     */
    public long countCombinations(List<K8Ball> list, int type) {
        // Bankers are in every bet, so only type + 1 - bankers balls are drawn from the normal
        // picks. Picking 5 (type 4) with 2 bankers and 6 picks gives C(6, 3) = 20.
        int count = countBankers(list);
        int countCheck = countChecked(list);
        if (count == 0) {
            return binomialCoefficient(countCheck, type + 1);
        }
        return binomialCoefficient(countCheck, type + 1 - count);
    }

    /**
     * Same formula for callers that already hold the banker and pick counts. For example, count 1,
     * countCheck 4 and type 2 give C(4, 2) = 6.
     */
    public long countCombinationsWithSelected(int count, int countCheck, int type) {
        if (count == 0) {
            return binomialCoefficient(countCheck, type + 1);
        }
        return binomialCoefficient(countCheck, type + 1 - count);
    }


    /**
     * 连乘  例：
     * n=8; r=5
     * =8！/ 5！
     * =8×7×6
     * =336
     *
     * @param n 起始乘数
     * @param r 乘到r+1为止
     */
    private long fallingFactorial(int n, int r) {
        // Multiplies n down to r + 1 recursively, one call per factor, and returns 1 when n <= r.
        // fallingFactorial(5, 3) = 5 × 4 = 20.
        long sum;
        if (n > r) {
            sum = n * fallingFactorial(n - 1, r);
        } else {
            sum = 1;
        }
        return sum;
    }

    /**
     * 组合数 C(r1, r2)
     * @param r1
     * @param r2
     * @return
     */
    public long binomialCoefficient(int r1, int r2) {
        // C(r1, r2) = r1 × … × (r1 - r2 + 1) / r2!. For C(5, 2) that is fallingFactorial(5, 3) /
        // fallingFactorial(2, 1) = 20 / 2 = 10. r1 below r2 gives 0.
        if (r1 >= r2) {
            return fallingFactorial(r1, r1 - r2) / fallingFactorial(r2, 1);
        } else {
            return 0;
        }
    }
}
