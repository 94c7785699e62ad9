package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image view with rounded corners: 5dp unless the layout gives a radius (riv_corner_radius).
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 0 counts as not given, so a layout cannot ask for square corners.
        if (getCornerRadius() == 0) {
            // dp to px, e.g. at density 2, 5dp becomes 10px.
            setCornerRadius(5 * getResources().getDisplayMetrics().density);
        }
    }
}
