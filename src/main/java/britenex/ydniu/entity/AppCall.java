/*
 * Public fields with no accessors; callers read and set them directly.
 */
package britenex.ydniu.entity;

/**
 * 旧接口的返回对象：Error 为空串表示成功，Result 为数据（对象或数组）。
 */
public class AppCall {
    public String Error;
    public Object Result;
    public Object ResponseSign;
    public boolean UsePool;
}
