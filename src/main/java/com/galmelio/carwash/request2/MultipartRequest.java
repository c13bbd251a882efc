/*
 * Builds a multipart/form-data Volley request whose body holds an optional JSON part, one part per
 * form parameter and one JPEG part per readable file. Each getUrl call appends a fresh common
 * query string. The response body is decoded to a String and handed to the ApiRequest listener's
 * onResponse, while errors go to its onErrorResponse. Both constructors set a 5 s, no-retry
 * policy, which a caller may replace with setRetryPolicy.
 */
package com.galmelio.carwash.request2;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MultipartRequest extends Request {
    /**
     * Shared by both constructors: 5000 ms per attempt and no retries, so a failed upload is
     * reported after one try.
     */
    private static final int MULTI_TIMEOUT_MS = 5000;
    private static final int MULTI_MAX_RETRIES = 0;
    private static final float MULTI_BACKOFF_MULT = 1f;
    private final String crlf = "\r\n";
    private final String dashPrefix = "--";
    /**
     * getBody delimits parts with this value and getBodyContentType announces it; the two must
     * match or the server cannot split the body.
     */
    private final String boundary = "acebdf13572468";
    /**
     * Receives both the String response and errors; when null, results and errors are dropped.
     */
    private final ApiRequest listener;
    private ArrayList<String> filePaths;
    private String fileFieldName;
    /**
     * Each constructor sets only one of params and jsonBody, so getBody writes either the JSON
     * part or the form parts, never both.
     */
    private Map<String, String> params = null;
    private JSONObject jsonBody;

    public MultipartRequest(String url, int method, String fieldName, ArrayList<String> filePaths,
                            JSONObject jsonBody,
                            ApiRequest listener) {
        // The listener also goes to Request as its error listener.
        super(method, url, listener);
        this.listener = listener;
        this.filePaths = filePaths;
        this.jsonBody = jsonBody;
        this.fileFieldName = fieldName;

        RetryPolicy retryPolicy = new DefaultRetryPolicy(MULTI_TIMEOUT_MS,
                MULTI_MAX_RETRIES,
                MULTI_BACKOFF_MULT);
        setRetryPolicy(retryPolicy);
    }

    public MultipartRequest(String url, int method, String fieldName, ArrayList<String> filePaths,
                            Map<String, String> params,
                            ApiRequest listener) {
        super(method, url, listener);
        this.listener = listener;
        this.filePaths = filePaths;
        this.params = params;
        this.fileFieldName = fieldName;

        RetryPolicy retryPolicy = new DefaultRetryPolicy(MULTI_TIMEOUT_MS,
                MULTI_MAX_RETRIES,
                MULTI_BACKOFF_MULT);
        setRetryPolicy(retryPolicy);
    }

    /**
     * Appends one URL-encoded "key=value&" pair, skipping empty keys and sending a null value as
     * empty; for example key "a b" with a null value appends "a+b=&". Encoding errors are printed
     * and the pair is left out.
     */
    private void appendParam(StringBuilder getUrl, String key, String value) {

        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            if (value == null) {
                value = "";
            }
            getUrl.append(URLEncoder.encode(key, getParamsEncoding()));
            getUrl.append('=');
            getUrl.append(URLEncoder.encode(value, getParamsEncoding()));
            getUrl.append('&');
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the whole file as bytes, or null for a null or empty path, a missing file or a read
     * error. getBody relies on that null to skip the file.
     */
    private byte[] readFileBytes(String filePath) {
        byte[] fileBytes = null;
        if (filePath == null || filePath.equalsIgnoreCase("")) {
            return null;
        }
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(targetFile);
            fileBytes = new byte[(int) targetFile.length()];
            // The buffer is sized to the file's length and filled by a single read call.
            fileInputStream.read(fileBytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            fileBytes = null;
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileBytes;
    }


    /**
     * Takes the last path segment; for example "/sdcard/pics/car.png" gives "car.png".
     */
    private String getFileName(String filePath) {
        if (filePath == null || filePath.equalsIgnoreCase("")) {
            return null;
        }
        String[] nameArray = filePath.split(File.separator);
        if (nameArray == null) {
            return null;
        }
        return nameArray[nameArray.length - 1];
    }

    protected void notifySuccess(String jsonResponse) {
        if (listener != null) {
            listener.onResponse(jsonResponse);
        }
    }


    /**
     * Sends errors straight to the listener instead of through the error listener held by Request.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /**
     * The cast holds because parseNetworkResponse only produces String results.
     */
    @Override
    protected void deliverResponse(Object o) {
        notifySuccess((String) o);
    }

    /**
     * Writes the parts in a fixed order: JSON part named "json", then one part per form parameter,
     * then one image/jpeg part per readable file under fileFieldName, then the closing boundary.
     * Strings are turned into bytes with the platform default charset.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (jsonBody != null) {
                bos.write((dashPrefix + boundary + crlf).getBytes());
                bos.write(("Content-Disposition: form-data; name=\"json\";").getBytes());
                bos.write(crlf.getBytes());
                bos.write(("Content-Type: application/json;").getBytes());
                bos.write(crlf.getBytes());
                bos.write(crlf.getBytes());
                bos.write(jsonBody.toString().getBytes());
                bos.write(crlf.getBytes());
            }
            if (params != null) {
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    bos.write((dashPrefix + boundary + crlf).getBytes());
                    bos.write(("Content-Disposition: form-data; name=\"" + (String) entry.getKey() + "\";").getBytes());
                    bos.write(crlf.getBytes());
                    bos.write(crlf.getBytes());
                    bos.write(((String) entry.getValue()).getBytes());
                    bos.write(crlf.getBytes());
                }
            }

            // Unreadable paths are skipped, so the body can hold fewer file parts than there are
            // paths.
            int fileSize = filePaths.size();
            for (int i = 0; i < fileSize; i++) {
                byte[] data = readFileBytes(filePaths.get(i));
                if (data == null) {
                    continue;
                }
                String fileName = getFileName(filePaths.get(i));
                if (fileName == null) {
                    fileName = fileFieldName + ".jpg";
                }
                // Every file name is forced to end in ".jpg", so "car.png" is sent as
                // "car.png.jpg", and a null name becomes fileFieldName + ".jpg".
                if (!fileName.endsWith(".jpg")) {
                    fileName = fileName + ".jpg";
                }
                bos.write((dashPrefix + boundary + crlf).getBytes());
                bos.write(("Content-Disposition: form-data; name=\"" + fileFieldName + "\";filename=\"" + fileName + "\"").getBytes());
                bos.write(crlf.getBytes());
                bos.write("Content-Type: image/jpeg".getBytes());
                bos.write(crlf.getBytes());
                bos.write(crlf.getBytes());
                bos.write(data);
                bos.write(crlf.getBytes());
            }
            // The closing delimiter is the boundary with "--" on both sides, which marks the end
            // of the last part.
            bos.write((dashPrefix + boundary + dashPrefix + crlf).getBytes());
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params != null && params.size() > 0) {
            return params;
        }
        return super.getParams();
    }

    @Override
    public String getUrl() {
        String result = super.getUrl();

        StringBuilder sb = new StringBuilder();
        sb.append("?");
        try {
            appendParam(sb, "channel", BaseApplication.CHANNEL);
            appendParam(sb, "random", "" + System.currentTimeMillis());
            appendParam(sb, "rand", AppUtils.getDeviceID(BaseApplication.getAppContext()));
            appendParam(sb, "user_lon", String.valueOf(GpsManager.getInstance().getLastLon()));
            appendParam(sb, "user_lat", String.valueOf(GpsManager.getInstance().getLastLat()));
            appendParam(sb, "mycity_id", String.valueOf(CityCache.getInstance().getCityId()));
            appendParam(sb, "apikey", "YOUR_API_KEY");
            // The query is appended only after every pair is built; if any step throws, the bare
            // base URL is returned.
            result += sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(parsed, getCacheEntry());
    }
}
