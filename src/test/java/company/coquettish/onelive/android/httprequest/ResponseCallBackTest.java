/*
 * Drives ResponseCallBack by hand on a Robolectric activity. An anonymous subclass logs each
 * handler it reaches, after calling super so the default handling still runs. Responses and
 * failures are fed straight into onResponse and onFailure, first with the network present and then
 * with it removed. The test checks the order of the handlers and the message of the banner left on
 * the window.
 */
package company.coquettish.onelive.android.httprequest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ResponseCallBack hands 2xx to success, 4xx and 5xx to serverError, and failures to unexpectedError or, offline I/O failures, networkError. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallBackTest {

    @Test
    public void answersAndFailuresReachTheirHandlers() {
        // setup() takes the activity through create, start and resume, so its window has a decor
        // view for the banner.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> handled = new ArrayList<>();
        ResponseCallBack<BaseModel> callBack = new ResponseCallBack<BaseModel>(activity, false, "") {
            @Override
            public void success(Response<BaseModel> response) {
                handled.add("success");
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                handled.add("serverError " + response.code());
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                handled.add("unexpectedError");
            }

            @Override
            public void networkError(IOException error) {
                super.networkError(error);
                handled.add("networkError");
            }
        };
        // The call is only handed to the callback and is never executed, so its URL is not
        // contacted.
        Call<BaseModel> call = ServiceGenerator.createService(ApiInterface.class)
                .getEmailCode("http://user.app-backend.example:8080/user/userRegister/sendMailCode.do", new HashMap<String, String>());

        // A 2xx success goes to success, and 404 and 500 both go to serverError with their codes.
        callBack.onResponse(call, Response.success(new BaseModel()));
        callBack.onResponse(call, Response.<BaseModel>error(404, ResponseBody.create(null, "")));
        callBack.onResponse(call, Response.<BaseModel>error(500, ResponseBody.create(null, "")));
        // With a network present, even an IOException is reported as unexpectedError.
        callBack.onFailure(call, new IOException("reset"));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline for the callback.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, a failure that is not an IOException still goes to unexpectedError; only the
        // IOException on the next line reaches networkError.
        callBack.onFailure(call, new IllegalStateException("unreadable answer"));
        callBack.onFailure(call, new IOException("offline"));

        assertEquals(Arrays.asList("success", "serverError 404", "serverError 500", "unexpectedError", "unexpectedError", "networkError"), handled);
        // sneaker_message is the text view of Sneaker's banner, so this reads what the default
        // networkError put on screen.
        TextView banner = (TextView) activity.getWindow().getDecorView().findViewById(R.id.sneaker_message);
        assertEquals(activity.getString(R.string.http_net_error), banner.getText().toString());
    }
}
