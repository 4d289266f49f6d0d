package britenex.ydniu.html;

/**
 * 带原生标题栏的网页（直播开奖）：标题 + 返回 + 网页，读取 title 与 url 两个 extra，
 * 与 LocalHtml 完全相同。
 */
public class H5NativeBar extends LocalHtml {
}
