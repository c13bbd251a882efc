/*
 * Multipart upload request carrying form parameters and files, forwarding everything unchanged to
 * the map-based MultipartRequest constructor.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.ArrayList;
import java.util.Map;

public class MapUploadRequest extends MultipartRequest {
    public MapUploadRequest(String url, int method, String fieldName, ArrayList<String> filePaths,

                            Map<String, String> params,
                   ApiRequest listener) {
        super(url, method, fieldName, filePaths, params, listener);
    }
}
