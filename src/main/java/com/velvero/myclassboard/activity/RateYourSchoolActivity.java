package com.velvero.myclassboard.activity;

/**
 * Settings' "Rate your school": the rating screen without the review.
 */
public class RateYourSchoolActivity extends ReviewAndRatingActivity {

    @Override
    protected boolean withReview() {
        return false;
    }
}
