/*
 * Adds nothing to WrapView: children wrap in rows exactly as there.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 号码球的自动换行布局，排列方式同 WrapView。
 */
public class XCFlowLayout extends WrapView {

    public XCFlowLayout(Context context) {
        super(context);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
