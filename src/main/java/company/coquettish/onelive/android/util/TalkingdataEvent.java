/*
 * Sends named analytics events through the Tracker library, optionally adding each map entry as a
 * custom key-value attribute; an empty map sends a plain event.
 */
package company.coquettish.onelive.android.util;

import com.kochava.base.Tracker;

import java.util.Map;

public class TalkingdataEvent {
    public static void event(String id){
        Tracker.sendEvent(new Tracker.Event(id));
    }

    public static void event(String id,Map<String,String>map){
        Tracker.Event event = new Tracker.Event(id);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            event = event.addCustom(entry.getKey(),entry.getValue());
        }
        Tracker.sendEvent(event);
    }
}
