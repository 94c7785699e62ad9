/*
 * Builds a banner on an activity's window from chained setters, then sneak puts it in place. sneak
 * removes any banner still shown, which it finds by the banner's view id, and inflates a new one.
 * It then sets the background, message and optional icon and adds the banner at the top of the
 * decor view. With autoHide, a delayed task takes it away again after duration ms.
 */
package company.coquettish.onelive.android.view.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import company.coquettish.onelive.android.R;

/**
 * Banner dropped over the top of an activity's window: a message on a background resource, with an
 * optional icon. A new banner replaces the one still shown; with autoHide it goes after the
 * duration.
 */
public class Sneaker {
    private Activity activity;
    private String message;
    private int messageColor;
    /**
     * Milliseconds, as given to postDelayed.
     */
    private int duration = 3000;
    private boolean autoHide = true;
    /**
     * 0 or less means the banner wraps its content.
     */
    private int height;          // dp
    /**
     * Drawable resource id; 0 means no icon.
     */
    private int icon;
    /**
     * Colour resource id, resolved when sneak runs; it has to be a real resource once an icon is
     * set.
     */
    private int iconTint;
    private boolean iconCircular;

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    /** @param color colour resource of the text */
    public Sneaker setMessage(String message, int color) {
        // sneak resolves messageColor as a resource id, so this must be called before sneak.
        this.message = message;
        this.messageColor = color;
        return this;
    }

    public Sneaker setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Sneaker autoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    public Sneaker setHeight(int height) {
        this.height = height;
        return this;
    }

    /** @param tint colour resource laid over the icon */
    public Sneaker setIcon(int icon, int tint, boolean circular) {
        this.icon = icon;
        this.iconTint = tint;
        this.iconCircular = circular;
        return this;
    }

    /** Shows the banner on the given background (a colour or drawable resource). */
    public void sneak(int background) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Banners share one view id, so the one still on screen is found and replaced rather than
        // stacked.
        View shown = decor.findViewById(R.id.sneaker_banner);
        if (shown != null) {
            decor.removeView(shown);
        }
        final View banner = LayoutInflater.from(activity).inflate(R.layout.widget_sneaker, decor, false);
        banner.setBackgroundResource(background);
        TextView messageView = banner.findViewById(R.id.sneaker_message);
        messageView.setText(message);
        messageView.setTextColor(ContextCompat.getColor(activity, messageColor));
        if (icon != 0) {
            ImageView iconView = banner.findViewById(R.id.sneaker_icon);
            if (iconCircular) {
                // A circular icon is decoded to a bitmap and clipped round; otherwise the resource
                // is set as is.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(),
                        BitmapFactory.decodeResource(activity.getResources(), icon));
                drawable.setCircular(true);
                iconView.setImageDrawable(drawable);
            } else {
                iconView.setImageResource(icon);
            }
            iconView.setColorFilter(ContextCompat.getColor(activity, iconTint));
            iconView.setVisibility(View.VISIBLE);
        }
        // dp to px: height 48 at density 2.0 gives 96 px.
        int heightPx = (int) (height * activity.getResources().getDisplayMetrics().density);
        // Gravity.TOP pins the full-width banner to the window's top edge, above the activity
        // content.
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? heightPx : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Without autoHide the banner stays until the next sneak replaces it.
        if (autoHide) {
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    decor.removeView(banner);
                }
            }, duration);
        }
    }
}
