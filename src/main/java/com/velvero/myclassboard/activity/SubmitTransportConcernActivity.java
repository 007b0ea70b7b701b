/*
 * Runs the form where a parent raises a transport concern for a student, with three layouts picked
 * from a category spinner: a new transport request, a route or stop change, and a general ticket.
 * onCreate reads ids from shared preferences and the launching intent, wires the views, then asks
 * the server over Retrofit for the category list and the student's current bus routes. Listeners
 * and dialog callbacks fill shared fields such as filePath, the stop and route ids and the mode
 * selectors, and these are read back when Submit is pressed. Submit checks the network, validates
 * the active layout and posts one multipart request. The server's message is then shown, and a
 * status of 1 closes the screen.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.ExpandableListAdapter;
import com.velvero.myclassboard.adapter.GooglePlacesAutocompleteAdapter;
import com.velvero.myclassboard.fragment.FileUploadFragmentDialog;
import com.velvero.myclassboard.interfaces.ExpandableListInterface;
import com.velvero.myclassboard.interfaces.OnImageCapturedInterface;
import com.velvero.myclassboard.model.BusRouteModel;
import com.velvero.myclassboard.model.BusStopModel;
import com.velvero.myclassboard.model.ChangeBusRouteModel;
import com.velvero.myclassboard.model.ExistingBusRouteModel;
import com.velvero.myclassboard.model.ParentConcernCategoriesModelClass;
import com.velvero.myclassboard.model.SavingResponseModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for four callbacks: view clicks, a stop picked in the bus-stop list
 * dialog, a file chosen in the upload dialog, and a date set in the picker. The instance is handed
 * out through the expandableListInterface and onImageCaptured fields, which onCreate points at
 * this object before any dialog can be opened.
 */
public class SubmitTransportConcernActivity extends AppCompatActivity implements View.OnClickListener,
        ExpandableListInterface,OnImageCapturedInterface, DatePickerDialog.OnDateSetListener {

    private static final String TAG = SubmitTransportConcernActivity.class.getName();
    private LinearLayout mGeneralTransportLl,mChaneRouteLl,mTransportRequestLl,mChangePickUpLl,mChangeDropLl,mRequestPickUpLl,mRequestDropLl,mAnyRemarksLl;
    private RadioGroup mRequestBusRoutRg,mAttendantRg,mPreferredRoutRg;
    private RelativeLayout mIsAuthorisedRl;
    private EditText mResidentialAddressEt,mRequestBusPickUpEt,mRequestBusDropEt,mRequestBusDateEt,mAttendantPickUpEt,mDetailsOfConcern,mRemarksEt,mCustomPickUpPlaceEt,mCustomDropPlaceEt;
    /**
     * Static coordinates of the chosen landmark. getLatLng writes them after a suggestion is
     * picked, and the landmark watcher resets them to 0.0 on each text change while
     * customerAddressDetailsId is not above zero. Because they are static, they outlive this
     * screen and are shared by every instance of it.
     */
    static double lat, lng;
    private TextView mAuthorisedPersonPhotoChooseTv, mAuthorisedPersonPhotoNameTv,mExistingRouteTv,mExistingPickUpPlaceTv,mExistingDropPlaceTv,mAttachedFileName,mAttachFile,mConcernCategoriesHeading;
    private AutoCompleteTextView mNearLandMarkAt;
    private Button mPickUpPlaceBt,mDropPlaceBt,mSubmit;
    private ImageView mCloseIv;
    private Spinner mConcernCategories;
    private int mSelConcern;
    private String mSelConcernCategoryStr;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private Typeface mLatoFont;
    private ConnectivityManager conMgr;
    private Activity activity;
    /**
     * Holds the requested start date. It starts at the current moment, seeds the picker in
     * createDateDialog and is updated by onDateSet, and its formatted value is what the date field
     * shows.
     */
    Calendar calendar = Calendar.getInstance();
    private DatePickerDialog dateDialog;
    /**
     * Filled from shared preferences in onCreate. academicYearId falls back to "0" and userNameStr
     * to the empty string; the other ids fall back to their current value, which is null at that
     * point. String.valueOf turns a null into the text "null" in the request parts. The ids passed
     * to Integer.parseInt for the two lookups must hold decimal integers, or a
     * NumberFormatException is thrown.
     */
    private String userId, organisationId, studentEnrollmentId,academicYearId = "0", branchId, userNameStr = "";
    /**
     * A stop id of -1 means no listed stop is chosen, and the custom text field carries the place
     * instead. concernCategoryId 0 belongs to the "-Select-" entry, and Submit goes no further
     * while it is 0. concernTypeCategoryId comes from the intent and selects which categories the
     * server returns.
     */
    private int concernCategoryId,pickUpStopId=-1,dropStopId=-1,concernTypeCategoryId;
    /**
     * Route of the last listed stop picked in the dialog. A value of -1 together with an empty
     * changeRouteName marks either the "Other Stop" choice or no choice at all.
     */
    private int changeRouteId=-1;
    private String pickUpStopNameStr = "",dropStopNameStr = "",changeRouteName="",concernTypeCategory;
    private String filePath = "", mOrganisationName = "", concernCategory = "";
    private ChangeBusRouteModel changeRouteModel;
    private List<BusRouteModel> busRouteModelList;
    private ArrayList<ParentConcernCategoriesModelClass> concernCategories = new ArrayList<>();
    /**
     * isAuthorised is 1 when the attendant radio is on yes and 0 otherwise. It gates both the
     * photo check and the photo upload in the request and change saves. notifyUser is set to 1 in
     * onClick just before saving.
     */
    private int isAuthorised = 0,notifyUser;
    /**
     * Record which change-route button opened the stop dialog. In the both-ways mode,
     * onExpandListItemClickListener reads isPickUp to decide whether the chosen stop fills the
     * pick-up side or the drop side.
     */
    private boolean isPickUp = false;
    private boolean isDrop = false;
    private Dialog dialog;
    private ExpandableListInterface expandableListInterface;
    private String addressStr,detailsOfConcern;
    private OnImageCapturedInterface onImageCaptured;
    private CheckBox mNotifyUser;
    /**
     * Values for requestTransportSel and changeRouteSel. Both fields start at 0, which is TWO_WAY.
     * This matches the layouts, which show both the pick-up and the drop fields before any radio
     * button is touched.
     */
    private final int TWO_WAY = 0,PICK_UP = 1, DROP = 2;
    /**
     * Values for mSelConcern, which updateUI sets. Its starting value of 0 matches none of them,
     * so until a named category is chosen, the save code and the file-label code take their final
     * else branches.
     */
    private final int REQUEST_TRANSPORT = 1,CHANGE_ROUTE = 2, GENERAL_TRANSPORT = 3;
    private int requestTransportSel,changeRouteSel = 0;
    /**
     * Static lists handed to the autocomplete adapter. The item click handler reads a place id and
     * its text at the same index, so both lists must stay aligned entry for entry.
     */
    static ArrayList<String> placeIds = new ArrayList<>();
    static String area = "";
    private ArrayList<String> results = new ArrayList<>();
    /**
     * True only after a suggestion has been picked. Any later edit of the landmark text sets it
     * back to false.
     */
    boolean isValidLocality = false;
    int customerAddressDetailsId = -1;
    /**
     * Postal code of the picked landmark as reported by the geocoder. It keeps its previous value
     * when no code is found.
     */
    private String mPinCodeStr = "";

    /**
     * Reads the stored user and school ids before building the views. This order matters because
     * initializations uses addressStr and ends by requesting categories, which parses
     * organisationId, academicYearId and studentEnrollmentId. The intent must carry
     * ServiceRequestId and ServiceName, and the first becomes concernTypeCategoryId for the
     * category request. The existing-route request is started last and runs alongside the category
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_concern);
        activity = this;
        expandableListInterface = this;
        onImageCaptured = this;
        // The font is loaded from the app's assets and applied only to the category heading and
        // the Submit button.
        mLatoFont = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        mSharedPref = this.getSharedPreferences("", MODE_PRIVATE);
        userId = mSharedPref.getString("UseridKey", userId);
        userNameStr = mSharedPref.getString("usernamekey", "");
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        organisationId = mSharedPref.getString("orgnizationIdKey", organisationId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        academicYearId = mSharedPref.getString("academicyearIdKey", academicYearId);
        addressStr = mSharedPref.getString("Parent_address","");
        mOrganisationName = mSharedPref.getString("OrganisationNameKey", mOrganisationName);
        // One progress dialog is shared by every Retrofit call here. Each call shows it if it is
        // hidden and dismisses it in both its response handler and its failure handler.
        mProgressbar = new TransparentProgressDialog(this, R.drawable.custom_progress);
        Bundle extras = getIntent().getExtras();
        concernTypeCategoryId = extras.getInt("ServiceRequestId");
        concernTypeCategory = extras.getString("ServiceName");
        initializations();
        getStudentExistingBusRouteDetails();
    }

    /**
     * Binds every view, sets the starting visibility of each section, and installs the listeners
     * that keep the mode fields and the shared state in step with the form. The last step starts
     * the category download, so the spinner has entries only after that call returns.
     */
    private void initializations() {
        mGeneralTransportLl = findViewById(R.id.ll_general);
        mChaneRouteLl = findViewById(R.id.ll_change_routes);
        mTransportRequestLl = findViewById(R.id.ll_transport_request);
        mAnyRemarksLl = findViewById(R.id.any_remarks_xml);
        mAttachFile = findViewById(R.id.attach_file_xml);
        mAttachedFileName = findViewById(R.id.attached_file_name_Iv_xml);
        mNotifyUser = findViewById(R.id.check_box_notity_xml);
        mDetailsOfConcern = findViewById(R.id.details_of_concern_xml);
        mAttachFile.setOnClickListener(this);
        mAttachedFileName.setVisibility(View.GONE);
        mNotifyUser.setVisibility(View.GONE);
        mResidentialAddressEt = findViewById(R.id.residential_address_xml);
        // The stored address is shown read-only. With nothing stored, a placeholder text is shown,
        // but addressStr itself stays empty and is what the transport request sends.
        if(!addressStr.isEmpty() && addressStr != null){
            mResidentialAddressEt.setText(addressStr);
        }else{
            mResidentialAddressEt.setText("No Address Found");
        }
        mResidentialAddressEt.setFocusable(false);
        mResidentialAddressEt.setEnabled(false);
        mNearLandMarkAt = findViewById(R.id.near_place_et_xml);
        // Typing in the landmark field discards any earlier pick, so the coordinates and the
        // locality flag describe only a suggestion chosen from the list.
        mNearLandMarkAt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While customerAddressDetailsId is at its starting value of -1, this test passes,
                // so every text change clears the coordinates until a new suggestion is resolved.
                if (customerAddressDetailsId <= 0) {
                    lng = 0.0;
                    lat = 0.0;
                }
                isValidLocality = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The adapter gets the same static placeIds and results lists that the click handler below
        // reads by position.
        GooglePlacesAutocompleteAdapter myAutoComplete = new GooglePlacesAutocompleteAdapter(getApplicationContext(), R.layout.simple_autocomplete_dropdown, placeIds,results);
        mNearLandMarkAt.setAdapter(myAutoComplete);
        mNearLandMarkAt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With no place ids there is nothing to resolve, and the click is ignored. Any
                    // exception in the handler, such as an index outside the lists, is swallowed.
                    if (placeIds.size() > 0) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mNearLandMarkAt.getWindowToken(), 0);
                        area = results.get(position);
                        // setText fires the watcher above, which sets isValidLocality to false and
                        // clears lat and lng. The flag is therefore set to true only after this
                        // call, and getLatLng fills the coordinates afterwards.
                        mNearLandMarkAt.setText(area);
                        mNearLandMarkAt.setSelection(0);
                        isValidLocality = true;
                        getLatLng(placeIds.get(position));
                    }
                } catch (Exception e) {
                }
            }
        });
        mRequestBusRoutRg = findViewById(R.id.request_bus_rout_rg_xml);
        mRequestPickUpLl = findViewById(R.id.ll_request_pickup_place);
        mRequestPickUpLl.setVisibility(View.VISIBLE);
        mRequestDropLl = findViewById(R.id.ll_request_drop_place);
        mRequestDropLl.setVisibility(View.VISIBLE);
        mRequestBusPickUpEt = findViewById(R.id.request_pick_up_place_et_xml);
        mRequestBusDropEt = findViewById(R.id.request_drop_place_et_xml);
        // Switching between two-way, pick-up only and drop only first empties both place fields.
        // saveRequestTransportConcern sends both texts whatever the mode, so a hidden field goes
        // out empty rather than with text typed before the switch.
        mRequestBusRoutRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                mRequestBusPickUpEt.setText("");
                mRequestBusDropEt.setText("");
                if (checkedId == R.id.two_way_xml) {
                    requestTransportSel = TWO_WAY;
                    mRequestPickUpLl.setVisibility(View.VISIBLE);
                    mRequestDropLl.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.pick_up_rb_xml) {
                    requestTransportSel = PICK_UP;
                    mRequestPickUpLl.setVisibility(View.VISIBLE);
                    mRequestDropLl.setVisibility(View.GONE);
                } else if (checkedId == R.id.drop_rb_xml) {
                    requestTransportSel = DROP;
                    mRequestPickUpLl.setVisibility(View.GONE);
                    mRequestDropLl.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A click on the date field opens the picker. The field starts with the current date
        // written as dd MMM yyyy with US month abbreviations, which is the form
        // saveRequestTransportConcern parses back.
        mRequestBusDateEt = findViewById(R.id.request_bus_date_et_xml);
        mRequestBusDateEt.setOnClickListener(this);
        SimpleDateFormat dateToStr = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        mRequestBusDateEt.setText(dateToStr.format(calendar.getTime()));
        mAuthorisedPersonPhotoChooseTv = findViewById(R.id.authorised_person_choose_tv_xml);
        mAuthorisedPersonPhotoChooseTv.setOnClickListener(this);
        mAuthorisedPersonPhotoNameTv = findViewById(R.id.authorised_person_photoName_tv_xml);
        mAuthorisedPersonPhotoNameTv.setText("");
        mAttendantPickUpEt = findViewById(R.id.pick_up_et_xml);
        mAttendantRg = findViewById(R.id.is_authorised_rg);
        mIsAuthorisedRl = findViewById(R.id.rl_is_authorised_xml);
        mIsAuthorisedRl.setVisibility(View.GONE);
        // Yes shows the photo row and sets isAuthorised to 1. No hides the row, sets 0 and clears
        // the shown photo name. filePath itself is left as it is, but the request and change saves
        // attach it only while isAuthorised is 1.
        mAttendantRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId == R.id.yes_is_authorised_rb_xml) {
                    isAuthorised = 1;
                    mIsAuthorisedRl.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.no_is_authorised_rb_xml) {
                    isAuthorised = 0;
                    mIsAuthorisedRl.setVisibility(View.GONE);
                    mAuthorisedPersonPhotoNameTv.setText("");
                }
            }
        });
        mExistingRouteTv = findViewById(R.id.existing_pick_up_place_tv_xml);
        mExistingPickUpPlaceTv = findViewById(R.id.pick_up_place_tv_xml);
        mExistingDropPlaceTv = findViewById(R.id.drop_place_tv);
        mChangePickUpLl = findViewById(R.id.ll_change_pick_up_places);
        mChangeDropLl = findViewById(R.id.ll_change_drop_places);
        // The change-route section starts with both sides shown, the stop-list buttons hidden and
        // the custom place fields visible. This matches changeRouteSel's starting value of
        // TWO_WAY.
        mChangePickUpLl.setVisibility(View.VISIBLE);
        mChangeDropLl.setVisibility(View.VISIBLE);
        mPreferredRoutRg = findViewById(R.id.change_bus_route_rg);
        mPickUpPlaceBt = findViewById(R.id.change_pick_up_place_bt_xml);
        mPickUpPlaceBt.setVisibility(View.GONE);
        mPickUpPlaceBt.setOnClickListener(this);
        mCustomPickUpPlaceEt = findViewById(R.id.custom_pick_up_place_et);
        mCustomPickUpPlaceEt.setVisibility(View.VISIBLE);
        mDropPlaceBt = findViewById(R.id.change_drop_place_bt_xml);
        mDropPlaceBt.setOnClickListener(this);
        mDropPlaceBt.setVisibility(View.GONE);
        mCustomDropPlaceEt = findViewById(R.id.custom_drop_place_et);
        mCustomDropPlaceEt.setVisibility(View.VISIBLE);
        // Sets changeRouteSel and shows only the matching side. Unlike the request radio group, it
        // leaves the custom texts as typed, and saveChangeTransportConcern sends both of them
        // whichever side is shown.
        mPreferredRoutRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Each mode resets the visible stop button text to its "Other" label. The stop ids
                // and custom texts chosen earlier are kept.
                if (checkedId == R.id.change_pick_up_and_drop_rb) {
                    changeRouteSel = TWO_WAY;
                    mChangePickUpLl.setVisibility(View.VISIBLE);
                    mChangeDropLl.setVisibility(View.VISIBLE);
                    mPickUpPlaceBt.setText("Other Pickup Stop");
                    mDropPlaceBt.setText("Other Drop Stop");
                } else if (checkedId == R.id.change_pick_up_rb) {
                    changeRouteSel = PICK_UP;
                    mChangePickUpLl.setVisibility(View.VISIBLE);
                    mChangeDropLl.setVisibility(View.GONE);
                    mPickUpPlaceBt.setText("Other Pickup Stop");
                } else if (checkedId == R.id.change_drop_rb) {
                    changeRouteSel = DROP;
                    mChangePickUpLl.setVisibility(View.GONE);
                    mChangeDropLl.setVisibility(View.VISIBLE);
                    mDropPlaceBt.setText("Other Drop Stop");
                }
            }
        });
        mRemarksEt = findViewById(R.id.remarks_xml);
        mCloseIv = findViewById(R.id.close_confirm_iv);
        mCloseIv.setOnClickListener(this);
        mConcernCategoriesHeading = findViewById(R.id.transport_concern_categories_heading_xml);
        mSubmit = findViewById(R.id.submit_transport_concern_bt_xml);
        mConcernCategories = findViewById(R.id.transport_concern_categories_spinner_xml);
        mConcernCategoriesHeading.setTypeface(mLatoFont);
        mSubmit.setTypeface(mLatoFont);
        mSubmit.setOnClickListener(this);
        // position indexes concernCategories directly. This works because serviceCategories puts
        // the "-Select-" entry at index 0 of the same list the adapter shows. Picking that entry
        // gives id 0, and updateUI then hides every section and the Submit button.
        mConcernCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                concernCategoryId = concernCategories.get(position).getServiceRequestId();
                concernCategory = concernCategories.get(position).getServiceName();
                // Stored in lower case, and updateUI also compares ignoring case, so "Change Route
                // / Stage" and "change route / stage" lead to the same layout.
                mSelConcernCategoryStr = concernCategory.toLowerCase();
                updateUI(mSelConcernCategoryStr);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getServiceCategories();
    }

    /**
     * Chooses the layout from the category's name first, compared ignoring case, and only then
     * from the id. For example, a category named "Request for Transport" becomes "request for
     * transport", sets mSelConcern to REQUEST_TRANSPORT and shows the request section with
     * remarks. "-Select-" matches neither name and has id 0, so everything is hidden and
     * mSelConcern keeps its last value. Any other category becomes GENERAL_TRANSPORT, with the
     * general section shown.
     */
    private void updateUI(String mSelConcernCategoryStr) {
        if (mSelConcernCategoryStr.equalsIgnoreCase("change route / stage")) {
            mSelConcern = CHANGE_ROUTE;
            mGeneralTransportLl.setVisibility(View.GONE);
            mChaneRouteLl.setVisibility(View.VISIBLE);
            mTransportRequestLl.setVisibility(View.GONE);
            mAnyRemarksLl.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
        } else if (mSelConcernCategoryStr.equalsIgnoreCase("request for transport")) {
            mSelConcern = REQUEST_TRANSPORT;
            mGeneralTransportLl.setVisibility(View.GONE);
            mChaneRouteLl.setVisibility(View.GONE);
            mTransportRequestLl.setVisibility(View.VISIBLE);
            mAnyRemarksLl.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
        }else if(concernCategoryId == 0){
            mGeneralTransportLl.setVisibility(View.GONE);
            mChaneRouteLl.setVisibility(View.GONE);
            mTransportRequestLl.setVisibility(View.GONE);
            mAnyRemarksLl.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the layout while it cannot be
            // tapped.
            mSubmit.setVisibility(View.INVISIBLE);
        }else{
            mSelConcern = GENERAL_TRANSPORT;
            mGeneralTransportLl.setVisibility(View.VISIBLE);
            mChaneRouteLl.setVisibility(View.GONE);
            mTransportRequestLl.setVisibility(View.GONE);
            mAnyRemarksLl.setVisibility(View.GONE);
            mSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the Places client for only the id, name and coordinates of the picked suggestion. On
     * success, the coordinates go into the static lat and lng and are reverse geocoded for a
     * postal code. A failed fetch is ignored, leaving lat and lng at whatever the text watcher
     * last set.
     */
    private void getLatLng(String place_id) {
        final FetchPlaceRequest place = FetchPlaceRequest.builder(place_id,
                Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)).build();
        Places.createClient(getApplicationContext()).fetchPlace(place).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                Place place = fetchPlaceResponse.getPlace();
                LatLng latLng = place.getLatLng();
                lat = latLng.latitude;
                lng = latLng.longitude;
                getAddressFromLocation(lat, lng);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Looks up at most one address for the coordinates and keeps only its postal code in
     * mPinCodeStr. An empty result, a null address or a missing code leaves the previous value. An
     * IOException from the geocoder is logged and also leaves the value unchanged.
     */
    private void getAddressFromLocation(double lat, double lng) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                if (address != null) {
                    String pinCodeStr = address.getPostalCode();
                    if (pinCodeStr != null) {
                        mPinCodeStr = pinCodeStr;
                    }
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "Unable connect to Geocoder", ex);
        }
    }

    /**
     * The action-bar home button behaves like the back button; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dispatches on which view was tapped. The authorised-photo link and the attach link open the
     * same upload dialog. The chosen file comes back through onFileCaptured, which picks the label
     * to update from mSelConcern rather than from the link that was tapped.
     */
    @Override
    public void onClick(View v) {
        // The stop buttons record which side they stand for before opening the shared stop dialog,
        // so the pick handler knows where to put the stop.
        if (v == mPickUpPlaceBt) {
            isPickUp = true;
            isDrop = false;
            showBusStopsDialog();
        } else if (v == mDropPlaceBt) {
            isPickUp = false;
            isDrop = true;
            showBusStopsDialog();
        } else if (v == mRequestBusDateEt) {
            createDateDialog();
        } else if (v == mAuthorisedPersonPhotoChooseTv) {
            ArrayList<String> filePaths = new ArrayList<>();
            FileUploadFragmentDialog fileUploadFragmentDialog = new FileUploadFragmentDialog(filePaths, false, onImageCaptured);
            fileUploadFragmentDialog.show(getSupportFragmentManager(), fileUploadFragmentDialog.getTag());
        }  else if (v == mAttachFile) {
            ArrayList<String> filePaths = new ArrayList<>();
            FileUploadFragmentDialog fileUploadFragmentDialog = new FileUploadFragmentDialog(filePaths, false, onImageCaptured);
            fileUploadFragmentDialog.show(getSupportFragmentManager(), fileUploadFragmentDialog.getTag());

        }  else if (v == mCloseIv) {
            finish();
        }  else if(v == mSubmit){
            detailsOfConcern = mDetailsOfConcern.getText().toString().trim();
            // The notify checkbox is hidden, so notifyUser is fixed to 1. A category id of 0 means
            // either the "-Select-" entry or no loaded categories, and in that case nothing is
            // sent.
            notifyUser = 1;
            if (concernCategoryId > 0){
                saveConcerns();
            }else{
                Toast.makeText(getApplicationContext(), "Please select concern type", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The picker opens on the last chosen date, and today is its minimum, so earlier days cannot
     * be picked.
     */
    private void createDateDialog() {
        dateDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar now = Calendar.getInstance();
        dateDialog.setMinDate(now);
        dateDialog.setThemeDark(false);
        dateDialog.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.mainColor));
        dateDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * monthOfYear goes straight into Calendar.MONTH, which counts January as 0. The field is
     * rewritten in the same dd MMM yyyy form used at start-up.
     */
    @Override
    public void onDateSet(DatePickerDialog dateDialog, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat dateToStr = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        mRequestBusDateEt.setText(dateToStr.format(calendar.getTime()));
    }

    /**
     * Accepts a result only when the result code is 100 and data is present, then takes the first
     * path of the FilePaths list. With an empty list, filePath keeps its earlier value, and the
     * label update below still runs on that value if it is not empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 && data != null) {
            ArrayList<String> filePaths = data.getStringArrayListExtra("FilePaths");
            if (filePaths.size() > 0) {
                filePath = filePaths.get(0);
            }if (filePath != null && filePath.length() > 0) {
                updateSelectedFileName();
            }
        }
    }

    /**
     * Shows the chosen file under the label of the active mode. A transport request uses the
     * authorised-person photo label. A general ticket, or a screen where no named mode is set yet,
     * uses the attachment name label.
     */
    private void updateSelectedFileName() {

        if(mSelConcern == REQUEST_TRANSPORT){
            getFileNameByPath(mAuthorisedPersonPhotoNameTv);
        }else if(mSelConcern  == CHANGE_ROUTE){
            // change route requests show no attached file name
        }else{
            getFileNameByPath(mAttachedFileName);
        }
    }

    /**
     * Callback from FileUploadFragmentDialog. Only the first path is kept, and a null or empty
     * list leaves filePath and the labels as they were.
     */
    @Override
    public void onFileCaptured(ArrayList<String> filePaths) {
        if (filePaths != null && filePaths.size() > 0) {
            filePath = filePaths.get(0);
            if (filePath != null && filePath.length() > 0) {
                updateSelectedFileName();
            }
        }
    }

    /**
     * Shows the name after the last slash and accepts the file by extension and size; a rejected
     * file hides the label, clears its text and empties filePath. The extension is the text after
     * the last dot. It is checked with case-sensitive contains for doc, docx, pdf, png, jpg and
     * jpeg, and with case-insensitive equality for heic and heif. For example, report.pdf and
     * photo.HEIC pass, while SCAN.PDF is rejected because "PDF" does not contain "pdf".
     */
    public void getFileNameByPath(TextView selectedDocNameTv) {
        try {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
            selectedDocNameTv.setText(fileName);
            if (!(extension.contains("doc") || extension.contains("docx") || extension.contains("pdf") || extension.contains("png") || extension.contains("jpg") || extension.contains("jpeg")  ||
                    extension.equalsIgnoreCase("heic") || extension.equalsIgnoreCase("heif"))) {
                Toast.makeText(getApplicationContext(), "Only files with extension .doc.docx,.pdf,.jpg,.png, .heic, .heif are allowed", Toast.LENGTH_SHORT).show();
                selectedDocNameTv.setVisibility(View.GONE);
                selectedDocNameTv.setText("");
                filePath = "";
            } else {
                File file = new File(filePath);
                // File.length() is 0 for a path that does not exist, so such a path gives a size
                // of 0 and passes the limit below.
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                if (fileName != null) {
                    // file_size is in whole KiB because of integer division, and the limit of
                    // 10240 KiB equals 10 MiB. For example, 10,485,760 bytes gives 10240 and is
                    // accepted, while 10,486,784 bytes gives 10241 and is rejected. A rejected
                    // size clears filePath and the name, so nothing is uploaded and the photo
                    // check fails.
                    if (file_size > 10240) {
                        selectedDocNameTv.setVisibility(View.GONE);
                        selectedDocNameTv.setText("");
                        filePath = "";
                        Toast.makeText(getApplicationContext(), "File size exceeds allowed limit of 10MB", Toast.LENGTH_SHORT).show();
                    }else{
                        selectedDocNameTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedDocNameTv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the name, extension or size, such as one from a null
            // filePath, shows a generic toast and leaves filePath unchanged.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "File not supported!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only with an active, available and connected network, then validates and sends the
     * request for the current mode. The general branch needs non-empty details. onClick trims them
     * first, so text of only spaces counts as empty.
     */
    private void saveConcerns(){
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
           if(mSelConcern == REQUEST_TRANSPORT){
                if(validateRequestTransport()){
                    saveRequestTransportConcern();
                }
            }else if(mSelConcern == CHANGE_ROUTE){
                if(validateChangeRequest()) {
                    saveChangeTransportConcern();
                }
            }else{
                if(detailsOfConcern.length() > 0){
                    submitServiceTicket();
                }else{
                    Toast.makeText(getApplicationContext(), "Please enter details of concern", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only the custom place texts for the side or sides chosen in changeRouteSel. On the
     * way it resets the matching stop id to -1, so saveChangeTransportConcern sends -1 for that
     * side. For example, with PICK_UP and an empty pick-up field, it shows "Enter Pickup Place"
     * and returns false.
     */
    private boolean validateChangeRequest(){
        if(changeRouteSel == PICK_UP){
            pickUpStopId = -1;
            String pickUpPlaceStr = mCustomPickUpPlaceEt.getText().toString();
            if (pickUpPlaceStr.isEmpty() || pickUpPlaceStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Pickup Place", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }else  if(changeRouteSel == DROP){
            dropStopId = -1;
            String dropPlaceStr = mCustomDropPlaceEt.getText().toString();
            if (dropPlaceStr.isEmpty() || dropPlaceStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Drop Place", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }else{
            // The both-ways change also lands in this branch. The pick-up text is checked, then
            // the drop text; only pickUpStopId is cleared.
            pickUpStopId = -1;
            String pickUpPlaceStr = mCustomPickUpPlaceEt.getText().toString();
            if (pickUpPlaceStr.isEmpty() || pickUpPlaceStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Pickup Place", Toast.LENGTH_SHORT).show();
                return false;
            } else if (mCustomDropPlaceEt.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter Drop Place", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with its toast. The order is the
     * landmark text, then the pick-up and drop texts through validatePickUpDrop, then the
     * attendant pick-up place, then, when isAuthorised is 1, that a photo name is shown. The photo
     * check reads the label, which getFileNameByPath clears when a file is rejected for type or
     * size.
     */
    private boolean validateRequestTransport() {
        String landMarkStr = mNearLandMarkAt.getText().toString();
        String attendantPickUpStr = mAttendantPickUpEt.getText().toString();
        String authorisedPhotoStr = mAuthorisedPersonPhotoNameTv.getText().toString();
        if (landMarkStr.isEmpty() || landMarkStr == null) {
            Toast.makeText(getApplicationContext(), "Enter Near Landmark", Toast.LENGTH_SHORT).show();
            return false;
        }else if(validatePickUpDrop()) {
            if (attendantPickUpStr.isEmpty() || attendantPickUpStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Attendant Pickup Place", Toast.LENGTH_SHORT).show();
                return false;
            } else if (isAuthorised == 1 ) {
                if (authorisedPhotoStr.isEmpty() || authorisedPhotoStr == null) {
                    Toast.makeText(getApplicationContext(), "Choose Authorised Person Photo", Toast.LENGTH_SHORT).show();
                    return false;
                }else{
                    return true;
                }
            }
            else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks the place texts required by requestTransportSel. Any value other than TWO_WAY or
     * PICK_UP is handled as DROP, so only the drop text is checked.
     */
    private boolean validatePickUpDrop() {
        String pickUpStr = mRequestBusPickUpEt.getText().toString();
        String dropStr = mRequestBusDropEt.getText().toString();
        if(requestTransportSel == TWO_WAY){
            if (pickUpStr.isEmpty() || pickUpStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Pickup Place", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dropStr.isEmpty() || dropStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Drop Place", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }else if(requestTransportSel == PICK_UP){
            if (pickUpStr.isEmpty() || pickUpStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Pickup Place", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }else{
            if (dropStr.isEmpty() || dropStr == null) {
                Toast.makeText(getApplicationContext(), "Enter Drop Place", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sends a general ticket. It carries plain-text parts for the ids, category and details, the
     * school api key, and a file part named file1 whenever filePath is set, whatever isAuthorised
     * is. The response handling is the same as in the two other save methods.
     */
    private void submitServiceTicket(){
        if (mProgressbar != null) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }
        // Each plain-text part is made with text/plain, and String.valueOf turns a missing id into
        // the text "null".
        RequestBody user_id_body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
        RequestBody studentEnrollmentIdrequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentEnrollmentId));
        RequestBody organisationIdrequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(organisationId));
        RequestBody branchIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(branchId));
        RequestBody concernCategoryIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(concernCategoryId));
        RequestBody concernCategoryRequestBody = RequestBody.create(MediaType.parse("text/plain"), concernCategory);
        RequestBody detailsOfConcernRequestBody = RequestBody.create(MediaType.parse("text/plain"), detailsOfConcern);
        RequestBody notifyUserRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(notifyUser));
        RequestBody schoolApiKey = RequestBody.create(MediaType.parse("text/plain"), Utility.getSchoolApiKey(getApplicationContext()));
        File file;
        MultipartBody.Part fileToUpload = null;
        RequestBody filename;
        // With no file chosen, fileToUpload stays null and the call is passed a null file part.
        if(filePath != null && filePath.length() > 0){
            file = new File(filePath);
            filename = RequestBody.create(MediaType.parse("*/*"), file);
            fileToUpload = MultipartBody.Part.createFormData("file1", file.getName(), filename);
        }
        ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class).SaveServiceTicket(fileToUpload,
                user_id_body, studentEnrollmentIdrequestBody, organisationIdrequestBody, branchIdRequestBody, concernCategoryIdRequestBody, concernCategoryRequestBody,
                detailsOfConcernRequestBody, notifyUserRequestBody, schoolApiKey)
                .enqueue(new Callback<SavingResponseModel>() {
                    @Override
                    public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                        if (mProgressbar != null) {
                            if (mProgressbar.isShowing()) {
                                mProgressbar.dismiss();
                            }
                        }
                        // Retrofit gives a null body for a non-2xx reply as well as for an empty
                        // one, so both lead to the generic alert dialog.
                        if (response != null && response.body() != null) {
                            SavingResponseModel savingResponseModel = response.body();
                            final int status = savingResponseModel.getStatus();
                            String message = savingResponseModel.getMessage();
                            // The server's message is shown in a dialog that cannot be cancelled.
                            // OK closes the screen only when status is 1; otherwise the form stays
                            // filled for another try.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SubmitTransportConcernActivity.this);
                            builder.setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (status == 1) {
                                                finish();
                                            }
                                        }
                                    }).setCancelable(false);
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            Utility.showAlertDialog(activity);
                        }
                    }

                    // A network or conversion failure also dismisses the progress dialog before
                    // showing the generic alert.
                    @Override
                    public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                        if (mProgressbar != null) {
                            if (mProgressbar.isShowing()) {
                                mProgressbar.dismiss();
                            }
                        }
                        Utility.showAlertDialog(activity);
                    }
                });

    }


    /**
     * Sends a new transport request built from the request section. The photo is attached as file1
     * only when a path is set and isAuthorised is 1. The stored residential address goes out as
     * addressStr, not the placeholder shown when it is empty.
     */
    private void saveRequestTransportConcern() {
        if (mProgressbar != null) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }
        String nearLandMarkStr = mNearLandMarkAt.getText().toString().trim();
        String fromPlaceStr = mRequestBusPickUpEt.getText().toString().trim();
        String toPlaceStr = mRequestBusDropEt.getText().toString().trim();
        String startDateStr = mRequestBusDateEt.getText().toString().trim();
        String attendantPickUpStr = mAttendantPickUpEt.getText().toString().trim();
        String remarksStr = mRemarksEt.getText().toString().trim();
        // Target form for the start date sent to the server: month first, then day, then
        // four-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        File file;
        MultipartBody.Part fileToUpload = null;
        RequestBody filename;
        if(filePath != null && filePath.length() > 0 && isAuthorised == 1){
            file = new File(filePath);
            filename = RequestBody.create(MediaType.parse("*/*"), file);
            fileToUpload = MultipartBody.Part.createFormData("file1", file.getName(), filename);
        }
        RequestBody studentEnrollmentIdrequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentEnrollmentId));
        RequestBody branchIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(branchId));
        RequestBody academicYearIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(academicYearId));
        RequestBody organisationIdrequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(organisationId));
        RequestBody organisationNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mOrganisationName));
        RequestBody user_id_body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
        RequestBody user_name_body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userNameStr));
        RequestBody remarks_body = RequestBody.create(MediaType.parse("text/plain"), remarksStr);
        RequestBody concernCategoryIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(concernCategoryId));
        RequestBody concernCategoryRequestBody = RequestBody.create(MediaType.parse("text/plain"), concernCategory);
        RequestBody notifyUserRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(notifyUser));
        RequestBody addressRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(addressStr));
        RequestBody nearLadnMarkRequestBody = RequestBody.create(MediaType.parse("text/plain"), nearLandMarkStr);
        RequestBody fromPlaceRequestBody = RequestBody.create(MediaType.parse("text/plain"), fromPlaceStr);
        RequestBody toPlaceRequestBody = RequestBody.create(MediaType.parse("text/plain"), toPlaceStr);
        // The Date(String) constructor parses the field's dd MMM yyyy text and throws
        // IllegalArgumentException if it cannot read it. The result is rewritten as MM/dd/yyyy
        // with the US locale, so the day-first text with a month name becomes month-first numbers.
        RequestBody startDateRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(simpleDateFormat.format(new Date(startDateStr).getTime())));
        RequestBody attendantPickUpPlaceRequestBody = RequestBody.create(MediaType.parse("text/plain"), attendantPickUpStr);
        RequestBody isAuthorisedRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(isAuthorised));
        RequestBody schoolApiKey = RequestBody.create(MediaType.parse("text/plain"), Utility.getSchoolApiKey(getApplicationContext()));
        ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class).saveTransportRequest(fileToUpload,studentEnrollmentIdrequestBody, branchIdRequestBody, academicYearIdRequestBody,
                organisationIdrequestBody, organisationNameRequestBody, user_id_body, user_name_body, remarks_body, concernCategoryIdRequestBody, concernCategoryRequestBody, notifyUserRequestBody,
                addressRequestBody, nearLadnMarkRequestBody, fromPlaceRequestBody, toPlaceRequestBody, startDateRequestBody, attendantPickUpPlaceRequestBody, isAuthorisedRequestBody,schoolApiKey).enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                // The reply is handled as in submitServiceTicket: the progress dialog is
                // dismissed, the message is shown, and status 1 closes the screen when OK is
                // pressed.
                if (response != null && response.body() != null) {
                    SavingResponseModel savingResponseModel = response.body();
                    final int status = savingResponseModel.getStatus();
                    String message = savingResponseModel.getMessage();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitTransportConcernActivity.this);
                    builder.setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (status == 1) {
                                        finish();
                                    }
                                }
                            }).setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Sends a route or stop change. The route id and name come from the last listed stop picked in
     * the dialog, or are -1 and empty after the "Other Stop" entry. The stop names sent are the
     * custom field texts. Each stop id is read into its part and then reset to -1, so a later
     * submit starts with no listed stop.
     */
    private void saveChangeTransportConcern(){
        if (mProgressbar != null) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }
        String remarksStr = mRemarksEt.getText().toString().trim();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        File file;
        MultipartBody.Part fileToUpload = null;
        RequestBody filename;
        if(filePath != null && filePath.length() > 0 && isAuthorised == 1){
            file = new File(filePath);
            filename = RequestBody.create(MediaType.parse("*/*"), file);
            fileToUpload = MultipartBody.Part.createFormData("file1", file.getName(), filename);
        }
        RequestBody studentEnrollmentIdrequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentEnrollmentId));
        RequestBody branchIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(branchId));
        RequestBody academicYearIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(academicYearId));
        RequestBody organisationIdrequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(organisationId));
        RequestBody organisationNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mOrganisationName));
        RequestBody user_id_body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
        RequestBody user_name_body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userNameStr));
        RequestBody remarks_body = RequestBody.create(MediaType.parse("text/plain"), remarksStr);
        RequestBody concernCategoryIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(concernCategoryId));
        RequestBody concernCategoryRequestBody = RequestBody.create(MediaType.parse("text/plain"), concernCategory);
        RequestBody notifyUserRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(notifyUser));
        // changeRouteId and changeRouteName are set by onExpandListItemClickListener; with no
        // listed stop picked they are -1 and the empty string.
        RequestBody changeRouteIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(changeRouteId));
        RequestBody changeRouteNameIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(changeRouteName));
        RequestBody pickUpStopIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(pickUpStopId));
        pickUpStopId = -1;
        // Concatenating with "" turns the Editable into its text. This is the custom field text,
        // not pickUpStopNameStr.
        RequestBody pickUpStopNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf( ""+mCustomPickUpPlaceEt.getText()));
        RequestBody dropStopIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(dropStopId));
        dropStopId = -1;
        RequestBody dropStopNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(""+mCustomDropPlaceEt.getText()));
        RequestBody schoolApiKey = RequestBody.create(MediaType.parse("text/plain"), Utility.getSchoolApiKey(getApplicationContext()));
        ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class).saveTransportChangeRequestService(fileToUpload,studentEnrollmentIdrequestBody,
                branchIdRequestBody, academicYearIdRequestBody,organisationIdrequestBody, organisationNameRequestBody, user_id_body, user_name_body, remarks_body,
                concernCategoryIdRequestBody, concernCategoryRequestBody, notifyUserRequestBody, changeRouteIdRequestBody, changeRouteNameIdRequestBody,
                pickUpStopIdRequestBody, pickUpStopNameRequestBody, dropStopIdRequestBody, dropStopNameRequestBody, schoolApiKey).enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                if (response != null && response.body() != null) {
                    SavingResponseModel savingResponseModel = response.body();
                    final int status = savingResponseModel.getStatus();
                    String message = savingResponseModel.getMessage();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitTransportConcernActivity.this);
                    builder.setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (status == 1) {
                                        finish();
                                    }
                                }
                            }).setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Loads categories only with a working network. Without one, the spinner stays empty,
     * concernCategoryId stays 0, and Submit answers with "Please select concern type".
     */
    private void getServiceCategories() {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            serviceCategories();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the categories for the organisation, academic year, enrolment and the concern type
     * from the intent, with the ids parsed to int before the call. On success the old list is
     * emptied and the response list takes its place. A "-Select-" entry with id 0 is then inserted
     * at index 0, so spinner positions equal list indexes. ArrayAdapter shows each entry through
     * its toString.
     */
    private void serviceCategories() {
        if (mProgressbar != null) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }
        ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class).getServiceRequestsNewOther(Integer.parseInt(organisationId),concernTypeCategoryId,
                Integer.parseInt(academicYearId) , Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(this)).enqueue(new Callback<ArrayList<ParentConcernCategoriesModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ParentConcernCategoriesModelClass>> call, Response<ArrayList<ParentConcernCategoriesModelClass>> response) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                if (response != null && response.body() != null) {
                    concernCategories.clear();
                    concernCategories = response.body();
                    ParentConcernCategoriesModelClass serviceReqModel = new ParentConcernCategoriesModelClass();
                    serviceReqModel.setServiceName("-Select-");
                    serviceReqModel.setServiceRequestId(0);
                    // Inserting the placeholder shifts the server's entries by one, so its first
                    // category sits at spinner position 1.
                    concernCategories.add(0,serviceReqModel);
                    ArrayAdapter<ParentConcernCategoriesModelClass> concernCategoriesAdapter = new ArrayAdapter<>(
                            getApplicationContext(), R.layout.spinner_item_simple, concernCategories);
                    mConcernCategories.setAdapter(concernCategoriesAdapter);
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ParentConcernCategoriesModelClass>> call, Throwable t) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                Utility.showAlertDialog(activity);
            }
        });

    }

    /**
     * Logs a PAGE_SUBMIT_PARENT_CONCERN_FORM analytics event with the stored user name each time
     * the screen comes to the front, including the first time after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences Preferences = getSharedPreferences("", MODE_PRIVATE);
        String user_name = Preferences.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", user_name);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_SUBMIT_PARENT_CONCERN_FORM", params);
    }

    /**
     * Fetches the student's current route and the list of routes with their stops. The first
     * existing route, if there is one, fills the three read-only labels. The route list gets an
     * "Other Route" entry at index 0 whose single stop, "Other Stop", has stop id 0.
     * onExpandListItemClickListener treats stop id 0 as a request for a custom place.
     */
    private void getStudentExistingBusRouteDetails(){
        if (mProgressbar != null) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }
        ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class).getStudentExistingBusRouteDetails(Integer.parseInt(academicYearId),
                Integer.parseInt(branchId), Integer.parseInt(organisationId), Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(getApplicationContext()))
                .enqueue(new Callback<ChangeBusRouteModel>() {
                    @Override
                    public void onResponse(Call<ChangeBusRouteModel> call, Response<ChangeBusRouteModel> response) {
                        if (mProgressbar != null) {
                            if (mProgressbar.isShowing()) {
                                mProgressbar.dismiss();
                            }
                        }
                        if (response != null && response.body() != null) {
                                if (response.isSuccessful()) {
                                    changeRouteModel = response.body();
                                    // The existing route is shown only when the student has one.
                                    if (changeRouteModel.getExistingBusRoutes() != null && changeRouteModel.getExistingBusRoutes().size() > 0) {
                                        ExistingBusRouteModel existingBusRoute = changeRouteModel.getExistingBusRoutes().get(0);
                                        mExistingRouteTv.setText(""+existingBusRoute.getBusRouteName());
                                        mExistingPickUpPlaceTv.setText(""+existingBusRoute.getBusPickupPlace());
                                        mExistingDropPlaceTv.setText(""+existingBusRoute.getBusDropPlace());
                                    }
                                    if(changeRouteModel != null) {
                                        busRouteModelList = changeRouteModel.getBusroutes();
                                        BusRouteModel model = new BusRouteModel();
                                        model.setBusRouteID(0);
                                        model.setBusRouteName("Other Route");
                                        List<BusStopModel> list = new ArrayList<>();
                                        list.clear();
                                        BusStopModel mModel = new BusStopModel();
                                        mModel.setBusRouteID(0);
                                        mModel.setBusRouteStopID(0);
                                        mModel.setBusPickupPlace("Other Stop");
                                        list.add(mModel);
                                        model.setStops(list);
                                        // Inserting at index 0 puts the custom choice ahead of the
                                        // server's routes in busRouteModelList.
                                        busRouteModelList.add(0,model);
                                    }
                                } else {
                                    Gson gson = new Gson();
                                    Log.e("unSuccess======", gson.toJson(response.errorBody()));
                                }
                            }else{
                                Utility.showAlertDialog(activity);
                            }
                        }

                    @Override
                    public void onFailure(Call<ChangeBusRouteModel> call, Throwable t) {
                        if (mProgressbar != null) {
                            if (mProgressbar.isShowing()) {
                                mProgressbar.dismiss();
                            }
                        }
                        Utility.showAlertDialog(activity);
                    }
                });
    }

    /**
     * Opens the stop list only after routes have loaded; before that, a tap does nothing. The
     * dialog cannot be cancelled and is kept in the dialog field so that
     * onExpandListItemClickListener can dismiss it after a pick.
     */
    private void showBusStopsDialog() {
        if (busRouteModelList != null && busRouteModelList.size() > 0) {
            dialog = new Dialog(this);
            // A fresh dialog and adapter are built on each open from the current
            // busRouteModelList.
            final View myView = getLayoutInflater().inflate(R.layout.dialog_bus_stops, null);
            ExpandableListView expandableListView = myView.findViewById(R.id.bus_stops_listview);
            expandableListView.setAdapter(new ExpandableListAdapter(getApplicationContext(), busRouteModelList, expandableListInterface));
            dialog.setContentView(myView);
            try {
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a stop picked in the dialog to the side chosen by changeRouteSel, using isPickUp in
     * the both-ways mode. Stop id 0 is the added "Other Stop": it clears the route, restores the
     * button label, empties and shows the custom field, and sets that side's stop id to -1. Any
     * other stop sets the route id, route name, button label and stop id and name, then hides and
     * empties the custom field. For example, in both-ways mode after a tap on the drop button,
     * picking stop 12 sets dropStopId to 12.
     */
    @Override
    public void onExpandListItemClickListener(BusStopModel pickUpModel, String busRouteName) {
        if(pickUpModel.getBusRouteStopID() == 0){
            changeRouteId = -1;
            changeRouteName = "";
           if(changeRouteSel == PICK_UP){
                mPickUpPlaceBt.setText("Other Pickup Stop");
                mCustomPickUpPlaceEt.setText("");
                mCustomPickUpPlaceEt.setVisibility(View.VISIBLE);
                pickUpStopId = -1;
            } else if(changeRouteSel == DROP){
                mDropPlaceBt.setText("Other Drop Stop");
                mCustomDropPlaceEt.setText("");
                mCustomDropPlaceEt.setVisibility(View.VISIBLE);
                dropStopId = -1;
            }
            else if(changeRouteSel == TWO_WAY){
                if(isPickUp){
                    mPickUpPlaceBt.setText("Other Pickup Stop");
                    mCustomPickUpPlaceEt.setText("");
                    mCustomPickUpPlaceEt.setVisibility(View.VISIBLE);
                    pickUpStopId = -1;
                }else{
                    mDropPlaceBt.setText("Other Drop Stop");
                    mCustomDropPlaceEt.setText("");
                    mCustomDropPlaceEt.setVisibility(View.VISIBLE);
                    dropStopId = -1;
                }
            }
        }else {
            // The route id comes from the picked stop itself, while the route name comes from the
            // busRouteName argument.
            changeRouteId = pickUpModel.getBusRouteID();
            changeRouteName = busRouteName;
            if (changeRouteSel == PICK_UP) {
                mPickUpPlaceBt.setText("" + pickUpModel.getBusPickupPlace());
                mCustomPickUpPlaceEt.setText("");
                mCustomPickUpPlaceEt.setVisibility(View.GONE);
                pickUpStopId = pickUpModel.getBusRouteStopID();
                pickUpStopNameStr = pickUpModel.getBusPickupPlace();
            } else if (changeRouteSel == DROP) {
                mDropPlaceBt.setText("" + pickUpModel.getBusPickupPlace());
                mCustomDropPlaceEt.setText("");
                mCustomDropPlaceEt.setVisibility(View.GONE);
                dropStopId = pickUpModel.getBusRouteStopID();
                dropStopNameStr = pickUpModel.getBusPickupPlace();
            } else if (changeRouteSel == TWO_WAY) {
                // In both-ways mode, isPickUp decides the side; onClick set it when the button was
                // tapped. A drop pick leaves the pick-up choice as it was.
                if (isPickUp) {
                    mPickUpPlaceBt.setText("" + pickUpModel.getBusPickupPlace());
                    mCustomPickUpPlaceEt.setText("");
                    mCustomPickUpPlaceEt.setVisibility(View.GONE);
                    pickUpStopId = pickUpModel.getBusRouteStopID();
                    pickUpStopNameStr = pickUpModel.getBusPickupPlace();
                } else {
                    mDropPlaceBt.setText("" + pickUpModel.getBusPickupPlace());
                    mCustomDropPlaceEt.setText("");
                    mCustomDropPlaceEt.setVisibility(View.GONE);
                    dropStopId = pickUpModel.getBusRouteStopID();
                    dropStopNameStr = pickUpModel.getBusPickupPlace();
                }
            }
        }
        // The dialog is closed after either kind of pick. A null or hidden dialog is skipped.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            }
    }



}
