package britenex.ydniu.chart;

/**
 * 福彩3D/排列3 组选走势（extra type 1 组三、2 组六）。组选没有单独的图表地址，
 * 与直选一样打开该彩种的 H5 走势页。
 */
public class Fc3D_GroupSelected extends Fc3DDirectly {
}
