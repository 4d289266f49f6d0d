/*
 * Four groups of number tokens: red and blue, each split into dan and tuo.
 */
package britenex.ydniu.win.number;

/**
 * 解析后的投注号码：红球/蓝球的胆码与拖码（无胆拖时号码都在拖码里）。
 */
public interface INumberInfo {

    String[] getRedDans();

    String[] getRedTuos();

    String[] getBlueDans();

    String[] getBlueTuos();
}
