/*
 * Receives Firebase Cloud Messaging messages and does nothing but log them at error level: the
 * notification title and body when present, the sender, then every data key and value.
 */
package company.coquettish.onelive.android.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import company.coquettish.onelive.android.util.LogUtil;

import java.util.Map;

public class FBMService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        super.onMessageReceived(remoteMessage);
        // data-only messages carry no notification payload
        if (remoteMessage.getNotification() != null) {
            LogUtil.error("*********************33:"+remoteMessage.getNotification().getTitle(),null);
            LogUtil.error("*********************11:"+remoteMessage.getNotification().getBody(),null);
        }
        LogUtil.error("*********************22:"+remoteMessage.getFrom(),null);

        // getData gives an empty map when the message has no data payload, so the loop then logs
        // nothing; each entry is logged on its own line.
        Map<String,String> map = remoteMessage.getData();
        for(Map.Entry<String,String> entry:map.entrySet()){
            LogUtil.error("*****key= "+ entry.getKey() + " and value= " + entry.getValue(),null);
        }
    }
}
