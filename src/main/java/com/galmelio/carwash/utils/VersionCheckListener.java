/*
 * Turns the version-check response into one call on AppUpdater's current callback, choosing the
 * message and object from the status, the error message and the response.
 */
package com.galmelio.carwash.utils;

import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.AppInitResponse;

class VersionCheckListener implements RequestListener {
    final AppUpdater updater;

    VersionCheckListener(AppUpdater appUpdater) {
        updater = appUpdater;
    }

    @Override
    public void onRequestFinish(int type, boolean status, ApiRequest obj,
                                String message) {
        // Responses of any other request type are ignored.
        if (type == 19) {
            AppInitResponse responseData = (AppInitResponse) obj;
            if (!status) {
                // With no error message, the response's own message is used when a response
                // exists. For example, status false, message "" and a response give
                // getVersionInfo(false, response.getMessage(), response); with no response, the
                // callback gets "" and null.
                if (message == null || message.equalsIgnoreCase("")) {

                    if (responseData == null) {

                        if (updater.callback != null) {
                            updater.callback.getVersionInfo(false, "", null);
                        }
                    } else {
                        if (updater.callback != null) {
                            updater.callback.getVersionInfo(false, responseData.getMessage(),
                                    responseData);
                        }
                    }
                } else {
                    // A non-empty error message takes precedence and is passed with a null
                    // response object.
                    if (updater.callback != null) {
                        updater.callback.getVersionInfo(false, message,
                                null);
                    }

                }
            } else {
                // On success, the callback gets the response's message and the response itself.
                if (updater.callback != null) {
                    updater.callback.getVersionInfo(true, responseData.getMessage(),
                            responseData);
                }

            }
        }
    }
}
