/*
 * Callback that receives a URL when a navigate action is clicked.
 */
package com.galmelio.carwash.listener;

public interface NavigateListener {
    void onNavigateClicked(String url);
}
