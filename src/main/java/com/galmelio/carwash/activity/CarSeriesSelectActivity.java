/*
 * Two-step car picker: on create, request 34 loads the brands, and showSeries later swaps the
 * brand list for the series of a chosen brand. While brands are shown, a floating section header
 * follows the pinyin letter of the first visible row with a 250 ms slide. A letter bar jumps to a
 * section and flashes its letter in a toast. Back, from the device or the title, returns to the
 * brands when their list is hidden and otherwise closes the screen. A loading dialog covers the
 * request, and a failed request closes the screen.
 */
package com.galmelio.carwash.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanex.god.R;
import com.galmelio.carwash.adapter.CarBrandAdapter;
import com.galmelio.carwash.adapter.CarSeriesAdapter;
import com.galmelio.carwash.listener.NavigateListener;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request2.ReviewMapRequest;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CarModelsRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CharacterNavigateBar;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class CarSeriesSelectActivity extends BaseActivity implements AbsListView.OnScrollListener, NavigateListener, RequestListener {

    /**
     * Directions for the header slide: top to bottom when moving back to an earlier letter, bottom
     * to top when moving on to a later one.
     */
    private static final int FLOATING_DATE_CHANGE_ANIM_TYPE_TOP_TO_BOTTOM = 1;
    private static final int FLOATING_DATE_CHANGE_ANIM_TYPE_BOTTOM_TO_TOP = 2;

    private ListView brandListView = null;
    CarBrandAdapter brandAdapter = null;
    private ListView seriesListView = null;
    CarSeriesAdapter seriesAdapter = null;

    private View topSectionBar = null;
    private View emptyView = null;

    private TextView titleText = null;

    TextView topSectionText = null;
    TextView topSectionAnimText = null;

    private CharacterNavigateBar navigateBar = null;
    String lastLetter = "";
    private String pendingLetter = "";

    private Toast toast = null;

    CommonProgressDialog progressDialog = null;

    RequestManager requester = null;
    /**
     * The running brand request, kept so a new requestSeries cancels it first, and cleared once
     * its result arrives.
     */
    ReviewMapRequest seriesRequest = null;

    JSONObject seriesData = null;

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_series_select_activity);

        titleText = (TextView) findViewById(R.id.base_title_name);
        titleText.setText(R.string.car_series_select_brand_title);

        brandListView = (ListView) findViewById(R.id.car_brand_listview);
        seriesListView = (ListView) findViewById(R.id.car_series_listview);

        topSectionBar = findViewById(R.id.layout_top_section_bar);
        topSectionText = (TextView) findViewById(R.id.tv_top_section);
        topSectionAnimText = (TextView) findViewById(R.id.tv_top_section_ani);
        topSectionAnimText.setVisibility(View.INVISIBLE);

        navigateBar = (CharacterNavigateBar) findViewById(R.id.character_navigate_bar);
        navigateBar.setNavigateClickListener(this);

        initLists();

        bindButtons();

        requestSeries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lastLetter = "";
        pendingLetter = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindButtons() {
        findViewById(R.id.base_title_back).setOnClickListener(new CarSeriesCloseListener(this));
        findViewById(R.id.base_text_back).setOnClickListener(new CarSeriesRefreshListener(this));

        findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header follows only the first child view, and only when its tag is a brand row
        // holder; rows with other tags and an empty list leave it unchanged.
        View v = view.getChildAt(0);
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof CarBrandAdapter.BrandViewHolder)) {
            return;
        }

        CarBrandAdapter.BrandViewHolder brandHolder = (CarBrandAdapter.BrandViewHolder) tag;

        if (topSectionText != null) {
            // An empty header takes the letter directly; after that only a change, compared
            // ignoring case, starts the slide, so "b" after "B" does nothing.
            if (topSectionText.getText() == null || topSectionText.getText().toString().equals("")) {
                topSectionText.setText(brandHolder.getBrandFirstPinyinLetter());
            } else {
                String preViousFirstLetter = topSectionText.getText().toString();
                String currentFirstLetter = brandHolder.getBrandFirstPinyinLetter();
                if (!currentFirstLetter.equalsIgnoreCase(preViousFirstLetter)) {
                    animateSectionChange(preViousFirstLetter, currentFirstLetter);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view == null) {
            return;
        }

        // The item highlight is shown only when the list is idle; during scrolling and flinging
        // the selector is transparent.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            view.setSelector(R.color.car_brand_series_item_selector);
        } else {
            view.setSelector(R.color.transparent);
        }
    }

    private void initLists() {
        brandListView.setOnScrollListener(this);
        brandAdapter = new CarBrandAdapter(getLayoutInflater(), null);
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnItemClickListener(new CarBrandItemClickListener(this));

        seriesAdapter = new CarSeriesAdapter(getLayoutInflater());
        seriesListView.setAdapter(seriesAdapter);
        seriesListView.setOnItemClickListener(new CarSeriesItemClickListener(this));
    }

    @Override
    public void onNavigateClicked(String character) {
        if (brandListView == null || brandAdapter == null) {
            return;
        }
        // A negative position means the letter has no section, in which case the list neither
        // moves nor shows a toast.
        int headerPosition = brandAdapter.getHeaderPosition(character);
        if (headerPosition >= 0) {
            brandListView.setSelection(headerPosition);
            showLetterToast(character);
        }
    }

    private void showLetterToast(String character) {
        // The previous toast is cancelled so quick taps on the bar show only the newest letter.
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        View view = getLayoutInflater().inflate(R.layout.letter_toast, null);
        TextView tvLetter = (TextView) view.findViewById(R.id.tv_toast_letter);
        tvLetter.setText(character);

        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(1000);
        toast.setView(view);
        toast.show();
    }

    /**
     * Both texts move together: the old letter leaves while the new one comes in. With top 0 and
     * bottom 40, moving from "A" to "B" slides the old text from 0 to -40 and the header from 40
     * to 0. Going back from "B" to "A" slides the old text from 0 to 40 and the header from -40 to
     * 0.
     */
    private void animateSectionChange(String old, String current) {
        int type = FLOATING_DATE_CHANGE_ANIM_TYPE_TOP_TO_BOTTOM;
        if (old.compareToIgnoreCase(current) < 0) {
            type = FLOATING_DATE_CHANGE_ANIM_TYPE_BOTTOM_TO_TOP;
        }

        topSectionAnimText.setText(old);
        topSectionAnimText.setVisibility(View.VISIBLE);
        topSectionText.setText(current);

        int begin = topSectionText.getTop();
        int end = topSectionText.getBottom();
        AnimatorSet set = new AnimatorSet();
        Animator animator1, animator2;

        if (FLOATING_DATE_CHANGE_ANIM_TYPE_TOP_TO_BOTTOM == type) {
            animator1 = ObjectAnimator.ofFloat(topSectionAnimText, "translationY", begin, end);
            animator2 = ObjectAnimator.ofFloat(topSectionText, "translationY", begin - end, begin);
        } else {
            animator1 = ObjectAnimator.ofFloat(topSectionAnimText, "translationY", begin, begin - end);
            animator2 = ObjectAnimator.ofFloat(topSectionText, "translationY", end, begin);
        }
        animator1.setDuration(250);
        animator2.setDuration(250);
        animator1.addListener(new SeriesAnimationListener(this));
        set.playTogether(animator1, animator2);
        set.start();
    }

    /**
     * showSeries leaves the brand list INVISIBLE, so any state other than VISIBLE means the series
     * list is up and back returns to the brands.
     */
    final void handleBack() {
        if (brandListView != null && brandListView.getVisibility() != View.VISIBLE) {
            showBrandList();
        } else {
            finish();
        }
    }

    private void showBrandList() {
        if (titleText != null) {
            titleText.setText(getString(R.string.car_series_select_brand_title));
        }

        if (topSectionBar != null) {
            topSectionBar.setVisibility(View.VISIBLE);
        }

        if (navigateBar != null) {
            navigateBar.setVisibility(View.VISIBLE);
        }

        brandListView.setVisibility(View.VISIBLE);
        seriesListView.setVisibility(View.GONE);
    }

    private void dismissLoading() {
        // Nothing is done when the screen is finishing or no dialog is showing; the field then
        // keeps its old value.
        if (isFinishing() || progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();

        progressDialog = null;
    }

    private void showLoading(String message) {
        dismissLoading();
        progressDialog = new CommonProgressDialog.Builder(this)
                .setMessage1(message)
                .show();
    }

    /**
     * Any earlier request is cancelled before request 34 is started with no parameters, and the
     * loading dialog goes up after the start.
     */
    private void requestSeries() {
        if (requester == null) {
            requester = new RequestManager();
        }
        if (seriesRequest != null) {
            seriesRequest.cancel();
            seriesRequest = null;
        }
        HashMap<String, String> param = new HashMap<>();
        seriesRequest = (ReviewMapRequest) requester.startRequest(this, 34,
                0, param, this);
        showLoading("加载车型列表");
    }

    @Override
    public void onRequestFinish(int requestCode, boolean isOk, ApiRequest request, String msg) {
        switch (requestCode) {
            case 34:
                dismissLoading();
                seriesRequest = null;
                // A failure or a missing request shows the given message, or a default one when it
                // is null, and closes the screen.
                if (!isOk || request == null) {
                    ToastUtils.show(this, msg != null ? msg : "载入失败。");
                    finish();
                } else {
                    // On success the reply's "models" array becomes the brand data; optJSONArray
                    // gives null when the key is missing or not an array.
                    CarModelsRequest req = (CarModelsRequest) request;
                    seriesData = req.responseJson;

                    brandAdapter.brands = seriesData.optJSONArray("models");
                    brandAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Switches to the series view for one brand: the title changes, the header and letter bar
     * hide, and the brand list becomes INVISIBLE rather than GONE. Resetting its adapter and then
     * selecting the saved first visible position keeps the brand list where it was for when back
     * shows it again.
     */
    void showSeries(JSONObject data) {
        if (titleText != null) {
            titleText.setText(getString(R.string.car_series_select_series_title));
        }

        if (topSectionBar != null) {
            topSectionBar.setVisibility(View.GONE);
        }

        if (navigateBar != null) {
            navigateBar.setVisibility(View.GONE);
        }

        brandListView.setVisibility(View.INVISIBLE);
        int brandScrollPos = brandListView.getFirstVisiblePosition();
        brandListView.setAdapter(brandAdapter);
        brandListView.setSelection(brandScrollPos);
        seriesListView.setVisibility(View.VISIBLE);

        if (seriesAdapter == null) {
            seriesAdapter = new CarSeriesAdapter(getLayoutInflater());
            seriesListView.setAdapter(brandAdapter);
        }

        // The series rows come from the "models" array of the given brand object, or null when it
        // has none.
        seriesAdapter.setCarSeries(data.optJSONArray("models"));
    }

}
