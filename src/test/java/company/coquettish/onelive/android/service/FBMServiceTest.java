package company.coquettish.onelive.android.service;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A pushed message reaches FBMService, which logs its notification if it has one, its sender and its data. */
@RunWith(RobolectricTestRunner.class)
public class FBMServiceTest {

    private static List<String> receive(Bundle message) {
        ShadowLog.clear();
        Robolectric.setupService(FBMService.class).onMessageReceived(new RemoteMessage(message));
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneLive")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void logsADataOnlyMessageAndOneWithANotification() {
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from", "sender-1");
        dataOnly.putString("callId", "77");
        assertEquals(Arrays.asList("*********************22:sender-1", "*****key= callId and value= 77"),
                receive(dataOnly));

        Bundle withNotification = new Bundle(dataOnly);
        withNotification.putString("gcm.notification.title", "New call");
        withNotification.putString("gcm.notification.body", "Ann is calling");
        assertEquals(Arrays.asList("*********************33:New call", "*********************11:Ann is calling",
                "*********************22:sender-1", "*****key= callId and value= 77"),
                receive(withNotification));
    }
}
