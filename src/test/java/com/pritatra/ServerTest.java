/*
 * Checks the Volley service classes against the test server: that replies come back to their
 * callbacks, that form values arrive whole, that the GET flag gives a GET request, and that
 * without a network the progress dialog closes as the failure is reported. Each test starts
 * HomeAct to serve as the context, fires its requests, then waits until every slot of its reply
 * array is filled. method reads a service's private request field by reflection to learn its HTTP
 * method.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.service.APIService_Volley;
import com.pritatra.service.APIService_VolleyWithOutProgress;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.service.APIService_Volley_JSON_No_Progress;
import com.pritatra.service.ApiVolleyService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class ServerTest extends AppTest {

    @Test
    public void bothServiceKindsReachTheServerAndHandBackItsAnswer() throws Exception {
        HomeAct screen = start(HomeAct.class);
        // One slot per request, so the wait below can tell that both replies are in.
        String[] reply = new String[2];
        ApiVolleyService.getInstance().getAddressFromGoogleUrl(screen, 10.7726, 106.6981, new VolleyApiResult() {
            @Override
            public void onSuccess(String result, String tag) {
                reply[0] = result;
            }

            @Override
            public void onFail(String tag, String message) {
                reply[0] = message;
            }
        });
        // Runs alongside the address lookup; both are in flight before the single wait.
        new APIService_Volley_JSON(screen, (ok, response) -> reply[1] = response, null, false)
                .execute("type=getcoreconfig");
        waitFor(() -> reply[0] != null && reply[1] != null);
        assertTrue(reply[0], new JSONObject(reply[0]).getJSONArray("results").getJSONObject(0)
                .getString("formatted_address").startsWith("Ben Thanh Market"));
        // The core config answer reports status 1.
        assertEquals(1, new JSONObject(reply[1]).getInt("status"));
    }

    @Test
    public void formValuesReachTheServerWholeAndTheGetFlagSendsAGet() throws Exception {
        HomeAct screen = start(HomeAct.class);
        // Both login services get the same list, so both answers must agree.
        List<NameValuePair> login = Arrays.asList(new BasicNameValuePair("phone", "0901234567"), new BasicNameValuePair("password", "123456="));
        String[] reply = new String[4];
        new APIService_Volley(screen, (ok, response) -> reply[0] = response, login, false).execute("type=passenger_login");
        new APIService_VolleyWithOutProgress(screen, (ok, response) -> reply[1] = response, login, false).execute("type=passenger_login");
        // The three-argument constructors take the GET flag; true must make the built request a
        // GET, which method checks.
        APIService_Volley_JSON get = new APIService_Volley_JSON(screen, (ok, response) -> reply[2] = response, true);
        APIService_Volley_JSON_No_Progress quietGet = new APIService_Volley_JSON_No_Progress(screen, (ok, response) -> reply[3] = response, true);
        get.execute("type=getcoreconfig");
        quietGet.execute("type=getcoreconfig");
        waitFor(() -> Arrays.stream(reply).allMatch(r -> r != null));
        // "123456=" is not the password: cut at its "=" it would be
        assertEquals("The password is incorrect", new JSONObject(reply[0]).getString("message"));
        assertEquals("The password is incorrect", new JSONObject(reply[1]).getString("message"));
        assertEquals(Request.Method.GET, method(get));
        assertEquals(Request.Method.GET, method(quietGet));
    }

    /**
     * Reads the private field JOR, the built Volley request, by reflection; getDeclaredField finds
     * only fields declared on that exact class, so one inherited or renamed throws
     * NoSuchFieldException.
     */
    static int method(Object service) throws Exception {
        Field request = service.getClass().getDeclaredField("JOR");
        request.setAccessible(true);
        return ((Request<?>) request.get(service)).getMethod();
    }

    @Test
    public void offlineTheProgressDialogGoesAwayWithTheFailure() {
        HomeAct screen = start(HomeAct.class);
        // A null active network makes the device look offline, so the reply must be the
        // check-internet message.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String[] reply = new String[1];
        new APIService_Volley(screen, (ok, response) -> reply[0] = response, null, false).execute("type=getcoreconfig");
        // Taken right after execute, so it is the progress dialog the service opened; the wait
        // requires it closed as well as the failure delivered.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> reply[0] != null && !progress.isShowing());
        assertEquals(app().getString(R.string.check_internet_connection), reply[0]);
    }
}
