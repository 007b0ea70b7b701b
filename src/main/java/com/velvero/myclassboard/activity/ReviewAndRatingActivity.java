/*
 * Loads the school's rating scale into a list, lets the parent pick a step and submits it with the
 * user's ids from shared preferences. withReview switches between the two screens: it sets the
 * title, shows or hides the review box and picks SaveReviewAndRating or SaveSchoolRating.
 * RateYourSchoolActivity overrides it to false. Loading and saving each show the progress dialog
 * and hide it on every reply or failure. A saved rating closes the screen with the server's text
 * as a toast.
 */
package com.velvero.myclassboard.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.RatingAdapter;
import com.velvero.myclassboard.model.RatingModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings' "Review and ratings": the parent picks one step of the school's rating scale, writes
 * a review and sends both to the server. The rating sent is the step's 1-based position in the
 * scale. RateYourSchoolActivity is the same screen without the review.
 */
public class ReviewAndRatingActivity extends AppCompatActivity {
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private ListView mRatingScaleLv;
    private EditText mReviewEt;
    /**
     * Starts empty, so submitRating finds no selection before the scale arrives. It is then
     * replaced by the server's list, whose items submitRating reads through isSelected.
     */
    private ArrayList<RatingModel> ratingScale = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_and_rating);
        // An override is called here before the fields below are set, so it cannot depend on them.
        setTitle(withReview() ? "Review and Ratings" : "Rate Your School");
        context = getApplicationContext();
        mProgressbar = new TransparentProgressDialog(this, R.drawable.custom_progressbar);
        mSharedPref = Utility.getSharedPrefs(context);
        mRatingScaleLv = findViewById(R.id.review_and_rating_scale);
        mReviewEt = findViewById(R.id.review_and_rating_review);
        mReviewEt.setVisibility(withReview() ? View.VISIBLE : View.GONE);
        findViewById(R.id.review_and_rating_submit).setOnClickListener(v -> submitRating());

        // Without a connection the scale is never requested and the list stays empty, so any
        // submit asks for a rating.
        if (Utility.hasNetworkConnection(context)) {
            getRatingScale();
        } else {
            Utility.showInfoDialog(this, "Please check your internet connection");
        }
    }

    /**
     * Hook for subclasses. True keeps the review box visible and sends the review with the rating.
     */
    protected boolean withReview() {
        return true;
    }

    private void getRatingScale() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // The organisation id is stored as a string, defaults to "0" when absent, and is parsed to
        // an int for the request.
        String orgId = mSharedPref.getString("orgnizationIdKey", "0");
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetRatingScale(Integer.parseInt(orgId), Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<RatingModel>>() {
            @Override
            public void onResponse(Call<ArrayList<RatingModel>> call, Response<ArrayList<RatingModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A null body shows the generic alert and leaves any earlier scale in place.
                if (response != null && response.body() != null) {
                    ratingScale = response.body();
                    mRatingScaleLv.setAdapter(new RatingAdapter(ReviewAndRatingActivity.this, ratingScale));
                } else {
                    Utility.showAlertDialog(ReviewAndRatingActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RatingModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(ReviewAndRatingActivity.this);
            }
        });
    }

    private void submitRating() {
        // 0 means no selection. Each selected step overwrites the value, so if several are marked
        // the last wins. For example, the third of five steps gives 3.
        int rating = 0;
        for (int i = 0; i < ratingScale.size(); i++) {
            if (ratingScale.get(i).isSelected()) {
                rating = i + 1;
            }
        }
        // The selection is checked before the network, so an unrated submit prompts even when
        // offline.
        if (rating == 0) {
            Utility.showInfoDialog(this, "Please select a rating");
        } else if (Utility.hasNetworkConnection(context)) {
            saveReviewAndRating(rating);
        } else {
            Utility.showInfoDialog(this, "Please check your internet connection");
        }
    }

    private void saveReviewAndRating(int rating) {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // Ids go as stored strings, with "0" where a preference is missing. The rating is the
        // 1-based position, not a value taken from the scale item.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", mSharedPref.getString("UseridKey", "0"));
        params.put("StudentEnrollmentID", mSharedPref.getString("studentEnrollmentIdKey", "0"));
        params.put("OrganisationID", mSharedPref.getString("orgnizationIdKey", "0"));
        params.put("BranchID", mSharedPref.getString("BranchIdKey", "0"));
        params.put("Rating", String.valueOf(rating));
        params.put("apikey", Utility.getSchoolApiKey(context));
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> call;
        if (withReview()) {
            // The review is sent as typed, an empty one included; the school-rating call gets no
            // Review key.
            params.put("Review", mReviewEt.getText().toString());
            call = apiService.SaveReviewAndRating(params);
        } else {
            call = apiService.SaveSchoolRating(params);
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Any non-null body counts as success; its text is shown through the application
                // context just before the screen closes.
                if (response != null && response.body() != null) {
                    Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utility.showAlertDialog(ReviewAndRatingActivity.this);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(ReviewAndRatingActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        // Dismisses a dialog still showing when the screen stops, for example while a request is
        // pending.
        if (mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onStop();
    }
}
