package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image view that shows its picture cut to a circle.
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An oval in a square view gives a circle; a view that is not square shows an ellipse.
        setOval(true);
    }
}
