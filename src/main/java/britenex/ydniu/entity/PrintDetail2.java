package britenex.ydniu.entity;

/**
 * 方案的一张出票明细（Rows 中的一项）。
 */
public class PrintDetail2 {
}
