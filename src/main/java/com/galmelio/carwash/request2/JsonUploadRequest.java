/*
 * Multipart upload request whose non-file content is either a JSON part or form-parameter parts,
 * chosen by constructor. Both constructors pass their arguments unchanged to MultipartRequest,
 * which builds the body, URL and retry policy.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class JsonUploadRequest extends MultipartRequest {
    public JsonUploadRequest(String url, int method, String fieldName, ArrayList<String> filePaths,
                            JSONObject jsonBody, ApiRequest listener) {
        super(url, method, fieldName, filePaths, jsonBody, listener);
    }

    public JsonUploadRequest(String url, int method, String fieldName, ArrayList<String> filePaths,
                            Map<String, String> params,
                            ApiRequest listener) {
        super(url, method, fieldName, filePaths, params, listener);
    }

}
