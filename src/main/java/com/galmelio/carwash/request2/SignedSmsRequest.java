/*
 * Form request that signs the SMS fields channel, mobile and code through AsJni and adds "sign" to
 * the map before setParams. On response it stores the session ID from the Set-Cookie header in
 * SharedPrefs under "session", then leaves body parsing to BaseStringRequest.
 */
package com.galmelio.carwash.request2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AsJni;
import com.galmelio.carwash.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

public class SignedSmsRequest extends BaseStringRequest {
    protected String signature = null;
    private HashMap<String, String> params;

    /**
     * The params argument must be a HashMap, and the caller's map is changed to include "sign".
     */
    public SignedSmsRequest(int method, String url, Map<String, String> params, ApiRequest listener) {
        super(method, url, listener);
        this.params = (HashMap<String, String>) params;
        buildSignature(this.params);
        setParams(this.params);
    }

    /**
     * Concatenates channel, mobile and code with no separator; a missing key contributes the text
     * "null".
     */
    private void buildSignature(HashMap<String, String> params) {
        String signSrc = "";

        signSrc += params.get("channel");
        signSrc += params.get("mobile");
        signSrc += params.get("code");

        this.signature = AsJni.TServerGetSigniture(signSrc);
        this.params.put("sign", this.signature);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response != null && response.headers != null) {
            String sessionId = response.headers.get("Set-Cookie");
            if (sessionId != null) {
                if (sessionId.contains((CharSequence) "sessionid=")) {
                    String[] parts = sessionId.split("sessionid=");
                    if (parts.length > 1) {
                        sessionId = parts[1];
                        int len = sessionId.indexOf(";");
                        if (len > 0) {
                            sessionId = sessionId.substring(0, len);
                            if(sessionId != null) {
                                SharedPrefs.write(BaseApplication.getAppContext(), "session", sessionId);
                            }
                        }
                    }
                }
            }
        }

        // Session capture runs first and never changes the parsed body.
        return super.parseNetworkResponse(response);
    }
}
