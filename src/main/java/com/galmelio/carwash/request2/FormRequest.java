/*
 * Sends a Volley request whose body is the parameter map written as a JSON object, and whose URL
 * carries a set of client query parameters. The raw reply text goes to an ApiRequest. The
 * constructor stores the map and the listener and sets the retry policy. Volley then calls getUrl,
 * getBody and getBodyContentType to send, parseNetworkResponse to decode, and deliverResponse or
 * deliverError to hand the string or the failure to that listener.
 */
package com.galmelio.carwash.request2;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormRequest extends Request {

    private static final int MULTI_TIMEOUT_MS = 5000;
    private static final int MULTI_MAX_RETRIES = 0;
    private static final float MULTI_BACKOFF_MULT = 1f;
	private Map<String, String> params;
    private final com.galmelio.carwash.request3.ApiRequest listener;
    /**
     * Used both to URL-encode keys and values inside the JSON body and as the charset named in the
     * content type.
     */
    private String encoding ="utf-8";

    public FormRequest(String url, int method, Map<String, String> params, com.galmelio.carwash.request3.ApiRequest listener) {
        super(method, url, listener);
        this.listener = listener;
        this.params = params;
        // Sets a 5000 ms timeout, zero retries and a backoff multiplier of 1, so a timed-out
        // request fails at once and is not sent again.
        setRetryPolicy(new DefaultRetryPolicy(MULTI_TIMEOUT_MS,
                MULTI_MAX_RETRIES, MULTI_BACKOFF_MULT));
    }

    /**
     * 添加公共参数
     */
    private void appendParam(StringBuilder stringBuilder, String key, String value) {
        // A null or empty key adds nothing, and a null value is sent as empty text. Each pair is
        // written URL-encoded as key=value followed by '&'; for example, key "a b" with a null
        // value gives "a+b=&".
        if(TextUtils.isEmpty(key))
            return;
        try {
            if (value == null)
                value = "";
            stringBuilder.append(URLEncoder.encode(key,getParamsEncoding())).append('=').append(URLEncoder.encode(value, getParamsEncoding())).append('&');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装JSON请求体
     */
  private byte[] encodeJsonBody(Map<String, String> params,
            String paramsEncoding) {
      if (params == null || params.size() <= 0) {
          System.out.println("params is null");
          return null;
      }
      Iterator<Map.Entry<String, String>> entries = params.entrySet()
              .iterator();
      Map.Entry<String, String> entry;
      byte[] result = null;
      JSONObject jsonEntity = new JSONObject();
      try {
      while (entries.hasNext()) {
          entry = entries.next();
          String key = entry.getKey().toString();
          String value = entry.getValue().toString();
          // Keys and values are URL-encoded before they enter the JSON object, so a value "a b" is
          // sent as "a+b".
          jsonEntity.put(URLEncoder.encode(key, encoding), URLEncoder.encode(value, encoding));
      }
		// On an encoding or JSON failure, result stays null and getBody returns null.
		result = jsonEntity.toString().getBytes(paramsEncoding);
	  } catch (UnsupportedEncodingException uee) {
		System.out.println(uee.getMessage());
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        return result;
    }
    
    protected void notifyListener(String data) {
        if (listener != null) {
            listener.onResponse(data);
        }
    }

    /**
     * 错误处理
     */
    @Override
    public void deliverError(VolleyError error) {
        // Both delivery paths do nothing when the listener is null.
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /**
     * 结果处理
     */
    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only produces String results.
        notifyListener((String) response);
    }	
    
	/**
	 * 设置参数
	 */
    @Override
	public byte[] getBody() throws AuthFailureError {
        // Only a non-empty map yields a body; otherwise null is returned.
        if (params != null && params.size() > 0) {
            return encodeJsonBody(params, getParamsEncoding());
        }
        return null;
    }

    @Override
	public String getBodyContentType() {
        return "application/json; charset=" + encoding;
    }

    /**
     * Rebuilt on every call: the base URL gets '?' and up to seven encoded pairs, one of them the
     * current time in milliseconds, so calls made a millisecond apart return different strings. If
     * any lookup throws, url is never reassigned and the bare base URL is returned.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        try {
            appendParam(stringBuilder, "channel", BaseApplication.CHANNEL);
            appendParam(stringBuilder, "random", "" + System.currentTimeMillis());
            appendParam(stringBuilder, "rand", AppUtils.getDeviceID(BaseApplication.getAppContext()));
            appendParam(stringBuilder, "user_lon", String.valueOf(GpsManager.getInstance().getLastLon()));
            appendParam(stringBuilder, "user_lat", String.valueOf(GpsManager.getInstance().getLastLat()));
            appendParam(stringBuilder, "mycity_id", String.valueOf(CityCache.getInstance().getCityId()));
            appendParam(stringBuilder, "apikey", "YOUR_API_KEY");
            url = url + stringBuilder.toString();
        } catch (Exception e) {

        }
        return url;
    }
    
    /**
     * 解析结果
     */
	@Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers, and any decoding failure becomes a
            // ParseError. A success carries the request's existing cache entry rather than one
            // built from the headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(parsed, getCacheEntry());
    }
    
}
