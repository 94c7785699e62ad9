package company.coquettish.onelive.android.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * The waiting animation of a button: its text runs through "loading", "loading.", "loading.."
 * and "loading..." until the caller sets the listener's ifStop, then it shows the end text.
 */
public class AnimateUtil {
    private static final long FRAME_TIME = 400;
    private Handler handler = new Handler(Looper.getMainLooper());

    public void buttonAnim(final Button button, final ProgressListener listener, final String loadingText,
                           final String endText) {
        // Cleared first, so a listener that was stopped before can drive a new animation.
        listener.ifStop = false;
        handler.post(new Runnable() {
            private int dots;

            @Override
            public void run() {
                // A stop is seen only at the next frame, so the end text can lag by up to
                // FRAME_TIME.
                if (listener.ifStop) {
                    button.setText(endText);
                    return;
                }
                StringBuilder text = new StringBuilder(loadingText);
                for (int i = 0; i < dots; i++) {
                    text.append('.');
                }
                button.setText(text);
                // dots runs 0, 1, 2, 3 and back to 0, so one cycle takes 4 × 400 = 1600 ms.
                dots = (dots + 1) % 4;
                handler.postDelayed(this, FRAME_TIME);
            }
        });
    }

    public static class ProgressListener {
        /**
         * volatile, so a stop set from another thread is seen by the main-thread frames.
         */
        public volatile boolean ifStop;
    }
}
