/*
 * Form request that signs the order fields channel, type, delivery and relater through AsJni. It
 * stores the result as "sign" in the parameter map before handing that map to setParams.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AsJni;

import java.util.HashMap;
import java.util.Map;

public class SignedOrderRequest extends BaseStringRequest {
    protected String signature = null;
    private HashMap<String, String> params;

    /**
     * The params argument must be a HashMap or the cast throws ClassCastException; the caller's
     * own map gains the "sign" entry.
     */
    public SignedOrderRequest(int method, String url, Map<String, String> params, ApiRequest listener) {
        super(method, url, listener);
        this.params = (HashMap<String, String>) params;
        buildSignature(this.params);
        setParams(this.params);
    }

    /**
     * Concatenates the four values with no separator; an absent key adds the text "null", so
     * channel "a" with no type gives "anull…".
     */
    private void buildSignature(HashMap<String, String> params) {
        String signSrc = "";

        signSrc += params.get("channel");
        signSrc += params.get("type");
        signSrc += params.get("delivery");
        signSrc += params.get("relater");

        this.signature = AsJni.TServerGetSigniture(signSrc);
        this.params.put("sign", this.signature);
    }
}
