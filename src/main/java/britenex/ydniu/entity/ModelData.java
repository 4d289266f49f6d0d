package britenex.ydniu.entity;

/**
 * 首页彩种模块的数据。
 */
public class ModelData {
}
