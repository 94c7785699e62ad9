/*
 * Shows messages in two ways: a reusable custom Toast at the top of the screen, and Sneaker
 * banners styled by a numeric mark. The Toast path keeps one shared instance guarded by synObj and
 * updated on the main looper. The Sneaker paths need an Activity, either passed in or taken from
 * AppManager's current activity, and the Post variants wait 500 ms first.
 */
package company.coquettish.onelive.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.widget.Sneaker;

public class ToastUtil {
    /**
     * Bound to the main looper, so posted toast work runs on the UI thread whichever thread calls.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Toast is reused so a new message replaces the text of the one on screen; it is built
     * from the application context so it holds no Activity.
     */
    private static Toast toast = null;
    private static final Object synObj = new Object();
    /**
     * 短时间显示Toast
     * @param message
     */
    public static void showShortMessage(@NonNull final Context ctx, @NonNull  final String message) {

        // The new thread only posts to the main handler; all Toast work happens on the UI thread
        // inside the synchronized block.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // Reuse depends on the view holding a TextView with id text, as
                                // makeText builds it.
                                TextView tv = (TextView) toast.getView().findViewById(
                                        R.id.text);
                                tv.setText(message);
                                toast.setDuration(Toast.LENGTH_SHORT);
                            } else {
                                toast = makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.then_toast, null);
        TextView tv = (TextView)v.findViewById(R.id.text);
        tv.setText(text);
        // FILL_HORIZONTAL with TOP stretches the toast across the full width at the top edge, with
        // no offset.
        result.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        result.setDuration(duration);
        result.setView(v);
        return result;
    }


    public static void showToast(int ids){
        // Nothing is shown when no activity is current; mark 4 gives the icon56 icon on the info
        // background.
        Activity currentActivity = AppManager.getAppManager().currentActivity();
        if(null != currentActivity) {
            customToast(currentActivity,ids,4);
        }
    }

    public static void showToastPost(final int ids){
        // The activity is captured now, not after the 500 ms delay, so the banner is built on it
        // even if another activity has come to the front meanwhile.
        final Activity currentActivity = AppManager.getAppManager().currentActivity();
        if(null != currentActivity) {
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable(){
                public void run() {
                    customToast(currentActivity,ids,4);
                }
            },500);
        }
    }
    public static void showCodeToastPost(final String resultCode){
        final Activity currentActivity = AppManager.getAppManager().currentActivity();
        if(null != currentActivity) {
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable(){
                public void run() {
                    // The code is turned into text by StringUtils.getResString and passed to the
                    // CharSequence overload, which skips blank text.
                    customToast(currentActivity, StringUtils.getResString(currentActivity,resultCode),4);
                }
            },500);
        }
    }

    public static void customToast(Activity context, @StringRes int id ,int toastMark){
        Sneaker sneaker= Sneaker.with(context)
                .setMessage(context.getResources().getString(id), R.color.white)
                .setDuration(3000)
                .autoHide(true)
                .setHeight(64);
        // Marks 0 and 1 pick a yellow or blue background, 2 and 3 add the yes or no icon on those,
        // and 4 uses icon56 on the info background; any other mark reaches no sneak call.
        switch (toastMark){
            case 0:
                sneaker.sneak(R.color.yellow);
                break;
            case 1:
                sneaker.sneak(R.color.blue);
                break;
            case 2:
                sneaker.setIcon(R.mipmap.yes,R.color.white,false).sneak(R.color.yellow);
                break;
            case 3:
                sneaker.setIcon(R.mipmap.no,R.color.white,false).sneak(R.color.blue);
                break;
            case 4:
                sneaker.setIcon(R.mipmap.icon56,R.color.white,false).sneak(R.mipmap.toast_info_background);
                break;
        }
    }

    public static void customToast(Activity context, CharSequence idStr ,int toastMark){
        // Blank text is logged and skipped, so no empty banner is built.
        if(StringUtils.isBlank(""+idStr)) {
            LogUtil.info("CharSequence:"+idStr);
            return;
        }
        Sneaker sneaker= Sneaker.with(context)
                .setMessage(""+idStr, R.color.white)
                .setDuration(3000)
                .autoHide(true)
                .setHeight(64);
        // Same mark mapping as the resource-id overload above.
        switch (toastMark){
            case 0:
                sneaker.sneak(R.color.yellow);
                break;
            case 1:
                sneaker.sneak(R.color.blue);
                break;
            case 2:
                sneaker.setIcon(R.mipmap.yes,R.color.white,false).sneak(R.color.yellow);
                break;
            case 3:
                sneaker.setIcon(R.mipmap.no,R.color.white,false).sneak(R.color.blue);
                break;
            case 4:
                sneaker.setIcon(R.mipmap.icon56,R.color.white,false).sneak(R.mipmap.toast_info_background);
                break;
        }
    }
}
