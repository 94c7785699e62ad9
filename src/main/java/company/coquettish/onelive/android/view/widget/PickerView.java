package company.coquettish.onelive.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place of the picker in the completion screen's layout; the screen only binds it.
 */
public class PickerView extends View {

    /**
     * Only the XML constructor exists, so it can be inflated but not created in code.
     */
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
