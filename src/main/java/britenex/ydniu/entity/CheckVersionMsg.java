package britenex.ydniu.entity;

/**
 * 版本检查返回信息（全局保存于 SoftApplication.checkVersionMsg）。
 */
public class CheckVersionMsg {
}
