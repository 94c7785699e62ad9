/*
 * Keeps a process-wide stack of activities in a lazily created singleton. Activities are pushed
 * with addActivity, the last one pushed counts as current, and the finish methods both remove
 * activities from the stack and close them.
 */
package company.coquettish.onelive.android.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前Activity（最后压入的）
     */
    public Activity currentActivity() {
        // Returns null on an empty stack instead of letting lastElement throw
        // NoSuchElementException.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 移出栈并结束指定的Activity；已销毁的（从onDestroy调来）只移出
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first equal entry, so an activity added twice stays in
            // the stack once.
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Uses the iterator's remove so entries can be dropped while walking the stack without a
        // ConcurrentModificationException.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // equals on the exact class means subclasses of cls are left alone.
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
