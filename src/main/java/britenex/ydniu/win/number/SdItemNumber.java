/*
 * Holds one digit per position. Through INumberInfo it shows the digits only as red tuo tokens,
 * each turned into a string in a fresh array on every call, e.g. [3, 9, 2] gives "3", "9", "2";
 * the other groups are empty.
 */
package britenex.ydniu.win.number;

/**
 * 福彩3D / 排列3 的一注号码（每位一个数字）。
 */
public class SdItemNumber implements INumberInfo {

    private final int[] numbers;

    public SdItemNumber(int[] numbers) {
        this.numbers = numbers;
    }

    public int[] getNumbers() {
        return numbers;
    }

    @Override
    public String[] getRedDans() {
        return new String[0];
    }

    @Override
    public String[] getRedTuos() {
        String[] result = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            result[i] = String.valueOf(numbers[i]);
        }
        return result;
    }

    @Override
    public String[] getBlueDans() {
        return new String[0];
    }

    @Override
    public String[] getBlueTuos() {
        return new String[0];
    }
}
