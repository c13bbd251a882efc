package com.galmelio.carwash.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches as the user types: every change that leaves text in the field starts a new search.
 */
class PoiSearchTextWatcher implements TextWatcher {
    final PoiSearchActivity activity;

    PoiSearchTextWatcher(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString().trim();
        if (key.length() > 0) {
            activity.searchPoi(key);
        }
    }
}
