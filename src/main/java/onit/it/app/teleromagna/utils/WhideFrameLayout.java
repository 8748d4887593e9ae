/*
 * Frame layout whose height always follows its measured width in a 16:9 ratio, ignoring the height
 * the parent offers.
 */
package onit.it.app.teleromagna.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WhideFrameLayout extends FrameLayout {

    public WhideFrameLayout(Context context) {
        super(context);
    }

    public WhideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is kept as a double, so the division keeps its fraction until the final cast.
        // For example, a width of 1080 gives 1080 / 16 * 9 = 607.5, truncated to 607.
        int height = (int) (width / 16.0 * 9.0);

        //Height follows the width in a 16:9 ratio
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
