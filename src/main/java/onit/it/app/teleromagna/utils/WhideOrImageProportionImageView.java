/*
 * Image view that takes the width offered by its parent and picks its height from the drawable's
 * proportions: taller-than-16:9 images keep their own height-to-width ratio, and everything else,
 * including an empty view, gets a 16:9 height.
 */
package onit.it.app.teleromagna.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WhideOrImageProportionImageView extends ImageView {

    /**
     * Height divided by width for 16:9, which is 0.5625.
     */
    private static final double DEFAULT_RATIO = (double) 9 / (double) 16; //16 : 9

    public WhideOrImageProportionImageView(Context context) {
        super(context);
    }

    public WhideOrImageProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhideOrImageProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = ImageView.MeasureSpec.getSize(widthMeasureSpec);
        // With no drawable, ratio stays 0, which is below the default, so the 16:9 height is used.
        double ratio = 0;
        if(d!=null){
            ratio = (double)d.getIntrinsicHeight() / (double)d.getIntrinsicWidth();
        }
        int height = 0;
        //images taller than 16:9 keep their own proportion, the others get 16:9
        if(ratio > DEFAULT_RATIO){
            //calculate size by ratio
            height = (int) (width * ratio);
        }else{
            // For example, a 1920x1080 image has ratio 0.5625, which is not greater than the
            // default, so a width of 720 gives 405. A 1000x1500 image has ratio 1.5, so the same
            // width gives 1080 through the branch above.
            height = (int) (width * DEFAULT_RATIO);
        }
        // super.onMeasure is not called, so heightMeasureSpec and the width spec's mode are
        // ignored; the view takes the spec's width size and the computed height exactly.
        setMeasuredDimension(width, height);
    }
}
