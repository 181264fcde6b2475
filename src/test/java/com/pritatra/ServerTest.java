package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.service.ApiVolleyService;

import org.json.JSONObject;
import org.junit.Test;

public class ServerTest extends AppTest {

    @Test
    public void bothServiceKindsReachTheServerAndHandBackItsAnswer() throws Exception {
        HomeAct screen = start(HomeAct.class);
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
        new APIService_Volley_JSON(screen, (ok, response) -> reply[1] = response, null, false)
                .execute("type=getcoreconfig");
        waitFor(() -> reply[0] != null && reply[1] != null);
        assertTrue(reply[0], new JSONObject(reply[0]).getJSONArray("results").getJSONObject(0)
                .getString("formatted_address").startsWith("Ben Thanh Market"));
        assertEquals(1, new JSONObject(reply[1]).getInt("status"));
    }
}
