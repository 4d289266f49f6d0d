package britenex.ydniu.html;

/**
 * 网页通过 Android.jump2Native(type, name) 调用的一项原生功能。Android2Js 依次询问已注册的功能，
 * 先用 matchesType 比对类型，类型相符再交给 handle：认得这个 name 的功能就执行它并返回 true。
 */
public interface IMethod {

    boolean matchesType(int type);

    boolean handle(String name);
}
