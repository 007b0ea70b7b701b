/*
 * Runs the main drawer screen after login. onCreate reads cached session, profile and social-link
 * values from shared preferences, fills the drawer header, and then asks the server for the menu
 * list. A successful response rebuilds the drawer rows, stores the visitor-management flag and
 * calls loadPage, which shows either the screen named by the "ToActivity" extra or the home
 * fragment. Drawer rows and NavigationView items go through one of two dispatch methods that map a
 * menu name to a fragment, an activity or the Zoom credential fetch. Every fragment swap goes
 * through replaceFragment, which puts it into flContent tagged with its menu name, and
 * onBackPressed relies on the "Home" tag. The toolbar options menu handles logout, password
 * change, notifications and the show/hide rules for gate pass and manage accounts.
 */
package com.velvero.myclassboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.fragment.AdmissionEnquiryFormFragment;
import com.velvero.myclassboard.fragment.AnecdotesFragment;
import com.velvero.myclassboard.fragment.AnnouncementsFragment;
import com.velvero.myclassboard.fragment.AssignmentTabsFragment;
import com.velvero.myclassboard.fragment.AttendanceFragment;
import com.velvero.myclassboard.fragment.CircularFragment;
import com.velvero.myclassboard.fragment.ClassDiaryFragment;
import com.velvero.myclassboard.fragment.ConversationGroupFragment;
import com.velvero.myclassboard.fragment.DisciplineFragment;
import com.velvero.myclassboard.fragment.DynamicFormsFragment;
import com.velvero.myclassboard.fragment.EvaluationReportCardFragment;
import com.velvero.myclassboard.fragment.EventCalendarTabsFragment;
import com.velvero.myclassboard.fragment.EventsFragment;
import com.velvero.myclassboard.fragment.FeedbackFormsFragment;
import com.velvero.myclassboard.fragment.GoogleClassRoomsAnnouncementsFragment;
import com.velvero.myclassboard.fragment.GoogleClassRoomsAssignmentsFragment;
import com.velvero.myclassboard.fragment.HandBookFragment;
import com.velvero.myclassboard.fragment.HealthInfoFragment;
import com.velvero.myclassboard.fragment.IPEFragment;
import com.velvero.myclassboard.fragment.ImpressAccountFragment;
import com.velvero.myclassboard.fragment.LearningFragment;
import com.velvero.myclassboard.fragment.LibraryClassFragment;
import com.velvero.myclassboard.fragment.LunchMenuFragment;
import com.velvero.myclassboard.fragment.MenuHomeFragment;
import com.velvero.myclassboard.fragment.MessagesTabsFragment;
import com.velvero.myclassboard.fragment.NewGalleryFragment;
import com.velvero.myclassboard.fragment.NotificationsFragment;
import com.velvero.myclassboard.fragment.ObjectiveFragment;
import com.velvero.myclassboard.fragment.OnlineExamsFragment;
import com.velvero.myclassboard.fragment.OnlineZoomClassesFragment;
import com.velvero.myclassboard.fragment.OtherExamsReportCardFragment;
import com.velvero.myclassboard.fragment.ParentChatFragment;
import com.velvero.myclassboard.fragment.ParentConcernFormFragment;
import com.velvero.myclassboard.fragment.RepotCardFragment;
import com.velvero.myclassboard.fragment.StudentCertificatesFragment;
import com.velvero.myclassboard.fragment.StudentDailyLogFragment;
import com.velvero.myclassboard.fragment.SummativeExamsFragment;
import com.velvero.myclassboard.fragment.TimetableFragment;
import com.velvero.myclassboard.fragment.TransportInfoFragment;
import com.velvero.myclassboard.model.MenuModelClass;
import com.velvero.myclassboard.model.StudentInActiveMenusModel;
import com.velvero.myclassboard.model.ZoomCredentialsModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.RoundedTransformation;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the social icons can pass this activity as their listener,
 * and NavigationView.OnNavigationItemSelectedListener so NavigationView items reach
 * onNavigationItemSelected(MenuItem).
 */
public class NavigationActivity extends BaseActivity
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = NavigationActivity.class.getName();
    /**
     * Created in onCreate and reused by the logout dialog in onOptionsItemSelected to log the
     * logout event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the application context, set in onCreate. It is used for preferences, toasts, the
     * layout inflater, Glide, Picasso targets and intents built outside an activity reference.
     */
    private Context context;
    private NavigationView navigationView;
    /**
     * One spinner shared by the menu request and the Zoom credential request. Each request shows
     * it only if it is not already showing, and onStop dismisses it.
     */
    private TransparentProgressDialog mProgressbar;
    private MenuItem notificationsMenuItem;
    /**
     * Static reference to the live instance. It is set in onCreate and cleared in onDestroy, and
     * it is handed to Utility.showAlertDialog and Utility.signOut from network callbacks and the
     * logout dialogs.
     */
    public static Activity mActivityObj;
    private Toolbar toolbar;
    private MenuItem menuItemHome;
    private Dialog mDialogAlert;
    private TextView mDialogeAlertYes;
    ImageView facebook;
    ImageView youtube;
    ImageView twitter;
    ImageView blog;
    ImageView branchWebsiteUrlIv;
    ImageView instagramIv;
    /**
     * The id fields default to "0" so that Integer.parseInt in the request methods gets 0, not an
     * exception, when a preference key is missing.
     */
    private String userId = "0";
    private String organizationName = "", studentEnrolmentId = "0", menuTitle = "";
    /**
     * Stays null unless the launching intent carries a "ToActivity" extra. loadPage reads it to
     * choose the first screen after the menus load.
     */
    private String toActivity = null;
    /**
     * Language id sent with the menu request, so menu titles come back in the chosen language. It
     * is 0 when none is saved.
     */
    private int languageId;

    /**
     * Options-menu items stay null until onCreateOptionsMenu runs, so onResume and the menu
     * response null-check them before changing visibility.
     */
    private MenuItem manageAccountsMenuItem;
    private MenuItem gatePassMenuItem;
    private String orgId = "0";
    private String userTypeId = "0";
    private String branchId = "0";
    private String academicYearId = "0";
    private String dbName = "";
    private String branchNameStr = "";
    /**
     * Drawer menu model, rebuilt on each successful menu response. A synthetic "home" entry is
     * always placed first, followed by the server's items in server order.
     */
    private ArrayList<MenuModelClass> menus = new ArrayList<>();
    /**
     * Menus the server marked as unavailable for this student, parsed from preferences. A drawer
     * row whose id matches one shows that entry's message instead of opening.
     */
    private ArrayList<StudentInActiveMenusModel> studentInActiveMenus = new ArrayList<>();
    private String studentGuid = "";
    private Boolean isUp = false;
    /**
     * Social link fields default to empty, so a missing preference leads to the "Url not found"
     * toast in onClick rather than a launch attempt.
     */
    private String tumblerUrl = "";
    private String twitterUrl = "";
    private String blogUrl = "";
    private String linkedinUrl = "";
    private String instagramUrl = "";
    private String youtubeUrl = "";
    private String branchWebsiteUrl = "";
    private String facebookUrl = "";
    private LinearLayout socialMediaLayout;
    /**
     * Lato font shared by the drawer header and every drawer row. It must be loaded before
     * getHeadLayout and createMenus use it.
     */
    private Typeface tf;
    /**
     * 1 means the gate-pass option is shown. Any other value hides it. It is set from the menu
     * response and from the persisted preference.
     */
    private int isVisitorManagementEnabled;


    /*This method set Layout file activity_navigation.xml into Child Activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate and setContentView must come first so that every findViewById below
        // resolves against activity_navigation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen to Firebase Analytics under a fixed screen name, with no class
        // override.
        mFirebaseAnalytics.setCurrentScreen(this, "Slider Home Screen", null /* class override */);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Published before any request starts, so the network callbacks can pass it to
        // Utility.showAlertDialog.
        mActivityObj = this;
        context = getApplicationContext();
        navigationView = findViewById(R.id.nav_view);
        // Routes NavigationView item taps to onNavigationItemSelected(MenuItem). The custom drawer
        // rows built in createMenus use the String overload instead.
        navigationView.setNavigationItemSelectedListener(this);
        // Both extras are optional. MenuTitle defaults to "" so loadPage can test its length
        // without a null check, while toActivity may stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            toActivity = extras.getString("ToActivity");
            menuTitle = extras.getString("MenuTitle", "");
        }
        // Created before loadMenuData runs at the end of onCreate, because getMenus shows it
        // straight away.
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner);
        // Private shared preferences supply every cached session value read below. mEditor writes
        // back into the same store, for example the visitor-management flag.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar. syncState draws the hamburger icon in line with the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Each read passes the field's current value as the default, so a missing key keeps the
        // initial "" or "0".
        studentGuid = mSharedPref.getString("StudentGUID", studentGuid);
        organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);
        academicYearId = mSharedPref.getString("academicyearIdKey", academicYearId);

        userId = mSharedPref.getString("UseridKey", userId);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        branchNameStr = mSharedPref.getString("branchnameKey", "");
        // Both branches of the condition yield the stored value, so languageId ends up as the
        // saved id, or 0 when none is saved.
        languageId = (mSharedPref.getInt("ChangedLanguageId", 0) == 0) ? 0 : mSharedPref.getInt("ChangedLanguageId", 0);
        facebookUrl = mSharedPref.getString("FacebookURL", facebookUrl);
        tumblerUrl = mSharedPref.getString("TumblerURL", tumblerUrl);
        instagramUrl = mSharedPref.getString("InstagramURL", instagramUrl);
        branchWebsiteUrl = mSharedPref.getString("BranchWebsiteUrl", branchWebsiteUrl);
        linkedinUrl = mSharedPref.getString("LinkedInURL", linkedinUrl);
        twitterUrl = mSharedPref.getString("TwitterURL", twitterUrl);
        youtubeUrl = mSharedPref.getString("YouTubeURL", youtubeUrl);

        // The default "[]" makes Gson return an empty list, so when nothing is saved the in-active
        // check in createMenus finds no match and every row opens.
        String inActiveMenusJson = mSharedPref.getString("InActiveMenus", "[]");
        // A TypeToken is needed because the generic element type is erased at runtime. Without it
        // Gson could not build StudentInActiveMenusModel objects.
        Type studentInActiveMenusListType = new TypeToken<ArrayList<StudentInActiveMenusModel>>(){}.getType();
        studentInActiveMenus = new Gson().fromJson(inActiveMenusJson, studentInActiveMenusListType);

        // Loaded from the app assets before getHeadLayout, which applies it to the header texts.
        tf = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");

        // Fills the drawer header from preferences. This needs navigationView and tf, which are
        // both set above.
        getHeadLayout();

        //Request Multiple Permissions for Android 6.0 and higher versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { getMultiplePermissions(); }

        facebook = findViewById(R.id.navigation_facebook);
        youtube = findViewById(R.id.navigation_youtube);
        twitter = findViewById(R.id.navigation_twitter);
        socialMediaLayout = findViewById(R.id.social_media_ll);
        branchWebsiteUrlIv = findViewById(R.id.nav_branch_website);
        instagramIv = findViewById(R.id.navigation_insta);

        // Each icon passes this activity as its listener, so all their taps go to onClick, which
        // tells them apart by view identity.
        facebook.setOnClickListener(this);
        youtube.setOnClickListener(this);
        twitter.setOnClickListener(this);
        instagramIv.setOnClickListener(this);
        branchWebsiteUrlIv.setOnClickListener(this);

        //Method to get Menus
        loadMenuData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to each attached fragment. That way a fragment gets
        // results for requests that reached the activity, and each fragment checks the request
        // code itself.
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs only from the successful menu response. It maps the case-insensitive "ToActivity" key
     * to a screen, and a missing, empty or literal "null" key leads to the home fragment.
     */
    private void loadPage() {
        // A non-empty value that matches none of the branches below places no fragment at all.
        if (toActivity != null && toActivity.length() != 0 && !toActivity.equalsIgnoreCase("null")) {
            if (toActivity.equalsIgnoreCase("announcements")) {
                // Each fragment branch uses the MenuTitle extra as the toolbar title when it is
                // non-empty, or else a fixed default, and tags the fragment with the lower-case
                // key. For example, "ATTENDANCE" with an empty MenuTitle gives the title
                // "Attendance" and the tag "attendance".
                replaceFragment(new AnnouncementsFragment(), (menuTitle.length() > 0) ? menuTitle : "Announcements", "announcements");
            } else if (toActivity.equalsIgnoreCase("eventcalendar")) {
                replaceFragment(new EventCalendarTabsFragment(), (menuTitle.length() > 0) ? menuTitle : "Event Calendar", "eventcalendar");
            } else if (toActivity.equalsIgnoreCase("gallery")) {
                replaceFragment(new NewGalleryFragment(), (menuTitle.length() > 0) ? menuTitle : "Photo Gallery", "gallery");
            } else if (toActivity.equalsIgnoreCase("assignments")) {
                replaceFragment(new AssignmentTabsFragment(), (menuTitle.length() > 0) ? menuTitle : "Assignments", "assignments");
            } else if (toActivity.equalsIgnoreCase("feedetails")) {
                // The fee details, school store and monthly fee keys open a separate activity on
                // top of this one and place no fragment into flContent.
                startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));
            } else if (toActivity.equalsIgnoreCase("reportcard")) {
                replaceFragment(new RepotCardFragment(), (menuTitle.length() > 0) ? menuTitle : "Report Card", "reportcard");
            } else if (toActivity.equalsIgnoreCase("classdiary")) {
                replaceFragment(new ClassDiaryFragment(), (menuTitle.length() > 0) ? menuTitle : "Daily Diary", "classdiary");
            } else if (toActivity.equalsIgnoreCase("timetable")) {
                replaceFragment(new TimetableFragment(), (menuTitle.length() > 0) ? menuTitle : "Timetable", "timetable");
            } else if (toActivity.equalsIgnoreCase("messages")) {
                replaceFragment(new MessagesTabsFragment(), (menuTitle.length() > 0) ? menuTitle : "Messages", "messages");
            } else if (toActivity.equalsIgnoreCase("attendance")) {
                replaceFragment(new AttendanceFragment(), (menuTitle.length() > 0) ? menuTitle : "Attendance", "attendance");
            } else if (toActivity.equalsIgnoreCase("conversations")) {
                replaceFragment(new ConversationGroupFragment(), (menuTitle.length() > 0) ? menuTitle : "Conversation", "conversations");
            } else if (toActivity.equalsIgnoreCase("monthlyevents")) {
                replaceFragment(new EventsFragment(), (menuTitle.length() > 0) ? menuTitle : "Monthly Events", "monthlyevents");
            } else if (toActivity.equalsIgnoreCase("transportinfo")) {
                replaceFragment(new TransportInfoFragment(), (menuTitle.length() > 0) ? menuTitle : "Transport", "transportinfo");
            } else if (toActivity.equalsIgnoreCase("lunchmenu")) {
                replaceFragment(new LunchMenuFragment(), (menuTitle.length() > 0) ? menuTitle : "Lunch Menu", "lunchmenu");
            } else if (toActivity.equalsIgnoreCase("library")) {
                replaceFragment(new LibraryClassFragment(), (menuTitle.length() > 0) ? menuTitle : "Library", "library");
            } else if (toActivity.equalsIgnoreCase("health")) {
                replaceFragment(new HealthInfoFragment(), (menuTitle.length() > 0) ? menuTitle : "Health", "health");
            } else if (toActivity.equalsIgnoreCase("objectiveexams")) {
                replaceFragment(new ObjectiveFragment(), (menuTitle.length() > 0) ? menuTitle : "Objective Exams", "objectiveexams");
            } else if (toActivity.equalsIgnoreCase("learning")) {
                replaceFragment(new LearningFragment(), (menuTitle.length() > 0) ? menuTitle : "Learning", "learning");
            } else if (toActivity.equalsIgnoreCase("onlineexam")) {
                replaceFragment(new OnlineExamsFragment(), (menuTitle.length() > 0) ? menuTitle : "Online Exams", "onlineexam");
            } else if (toActivity.equalsIgnoreCase("anecdotes")) {
                replaceFragment(new AnecdotesFragment(), (menuTitle.length() > 0) ? menuTitle : "Anecdotes", "anecdotes");
            } else if (toActivity.equalsIgnoreCase("chat")) {
                replaceFragment(new ParentChatFragment(), (menuTitle.length() > 0) ? menuTitle : "Chat", "chat");
            } else if (toActivity.equalsIgnoreCase("parentconcernform")) {
                replaceFragment(new ParentConcernFormFragment(), (menuTitle.length() > 0) ? menuTitle : "Parent Concern Form", "parentconcernform");
            } else if (toActivity.equalsIgnoreCase("schoolstore")) {
                startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
            } else if (toActivity.equalsIgnoreCase("dynamicforms")) {
                replaceFragment(new DynamicFormsFragment(), (menuTitle.length() > 0) ? menuTitle : "Student Forms", "dynamicforms");
            } else if (toActivity.equalsIgnoreCase("feedbackforms")) {
                replaceFragment(new FeedbackFormsFragment(), (menuTitle.length() > 0) ? menuTitle : "Feedback Forms", "feedbackforms");
            } else if (toActivity.equalsIgnoreCase("evaluationreportcard")) {
                replaceFragment(new EvaluationReportCardFragment(), (menuTitle.length() > 0) ? menuTitle : "Evaluation Report Card", "evaluationreportcard");
            } else if (toActivity.equalsIgnoreCase("impressaccount")) {
                replaceFragment(new ImpressAccountFragment(), (menuTitle.length() > 0) ? menuTitle : "Impress Account", "impressaccount");
            } else if (toActivity.equalsIgnoreCase("hand_book")) {
                replaceFragment(new HandBookFragment(), (menuTitle.length() > 0) ? menuTitle : "Hand Book", "hand_book");
            } else if (toActivity.equalsIgnoreCase("ipeexams")) {
                replaceFragment(new IPEFragment(), (menuTitle.length() > 0) ? menuTitle : "IPE Exams", "ipeexams");
            } else if (toActivity.equalsIgnoreCase("discipline")) {
                replaceFragment(new DisciplineFragment(), (menuTitle.length() > 0) ? menuTitle : "Discipline", "discipline");
            } else if (toActivity.equalsIgnoreCase("siblingenquiry")) {
                replaceFragment(new AdmissionEnquiryFormFragment(), (menuTitle.length() > 0) ? menuTitle : "Sibling Enquiry", "siblingenquiry");
            } else if (toActivity.equalsIgnoreCase("otherexams")) {
                replaceFragment(new OtherExamsReportCardFragment(), (menuTitle.length() > 0) ? menuTitle : "Other Exams", "otherexams");
            } else if (toActivity.equalsIgnoreCase("summative_exams")) {
                replaceFragment(new SummativeExamsFragment(), (menuTitle.length() > 0) ? menuTitle : "Summative Exams", "summative_exams");
            } else if (toActivity.equalsIgnoreCase("zoom_online_classes")) {
                // The Zoom screen needs credentials first, so it is placed later by the
                // asynchronous credential callback, not here.
                getZoomCredentials((menuTitle.length() > 0) ? menuTitle : "Online Classes", "zoom_online_classes");
            } else if (toActivity.equalsIgnoreCase("google_class_rooms_announcements")) {
                replaceFragment(new GoogleClassRoomsAnnouncementsFragment(), (menuTitle.length() > 0) ? menuTitle : "Google ClassRoom Announcements", "google_class_rooms_announcements");
            } else if (toActivity.equalsIgnoreCase("google_class_rooms_assignments")) {
                replaceFragment(new GoogleClassRoomsAssignmentsFragment(), (menuTitle.length() > 0) ? menuTitle : "Google ClassRoom Assignments", "google_class_rooms_assignments");
            } else if (toActivity.equalsIgnoreCase("studentdailylogreport")) {
                replaceFragment(new StudentDailyLogFragment(), (menuTitle.length() > 0) ? menuTitle : "Student Daily Log", "studentdailylogreport");
            } else if (toActivity.equalsIgnoreCase("notifications")) {
                replaceFragment(new NotificationsFragment(), (menuTitle.length() > 0) ? menuTitle : "Notifications", "notifications");
            } else if (toActivity.equalsIgnoreCase("digital_document_library")) {
                replaceFragment(new StudentCertificatesFragment(), (menuTitle.length() > 0) ? menuTitle : "Digital Document Library", "digital_document_library");
            } else if (toActivity.equalsIgnoreCase("circular")) {
                replaceFragment(new CircularFragment(), (menuTitle.length() > 0) ? menuTitle : "Circular", "circular");
            } else if (toActivity.equalsIgnoreCase("PayMonthlyFee")) {
                startActivity(new Intent(NavigationActivity.this, FeeActivity.class));
            }
        } else {
            // The "Home" tag is what onBackPressed checks to decide between finishing and going
            // back to home.
            replaceFragment(new MenuHomeFragment(), organizationName, "Home");
        }
    }

    private void getHeadLayout() {

        // Header views are looked up through navigationView because they sit inside the drawer,
        // not in the main content layout.
        ImageView icon = navigationView.findViewById(R.id.icon);
        TextView title = navigationView.findViewById(R.id.title);
        TextView enrolment_code = navigationView.findViewById(R.id.enrolmentNo);
        TextView userClassNYear = navigationView.findViewById(R.id.user_class_N_year);

        RelativeLayout profileLayout = navigationView.findViewById(R.id.user_info_rl);
        RelativeLayout schoolInfoLayout = navigationView.findViewById(R.id.navigation_social_media_ll);
        String profilePicUrl = mSharedPref.getString("ProfilePicPath", "");
        String name = mSharedPref.getString("Name", "");
        String className = mSharedPref.getString("Class", "");
        String enrolmentCode = mSharedPref.getString("EnrollmentCode", "");

        // A stored picture URL is loaded with the default user icon as the error fallback. Without
        // a URL the default icon is drawn directly. Both paths crop to 100×100 and round the image
        // the same way.
        if (profilePicUrl.length() > 0) {
            Picasso.get().load(profilePicUrl).error(R.drawable.icon_user).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(icon);
        } else {
            Picasso.get().load(R.drawable.icon_user).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(icon);
        }
        // Tapping the header profile area opens the profile tabs screen.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileTabsActivity.class);
                startActivity(intent);
            }
        });

        title.setTypeface(tf);
        enrolment_code.setTypeface(tf);
        userClassNYear.setTypeface(tf);

        title.setText(name);
        enrolment_code.setText(enrolmentCode);
        // Joins the class and section with " - ", for example "5" and "A" become "5 - A". If both
        // are missing the text is just " - ".
        userClassNYear.setText(className + " - " + mSharedPref.getString("SectionNameKey", ""));
    }

    /*Logs the page navigation event and updates the manage accounts menu visibility */
    @Override
    protected void onResume() {
        // Logs a PAGE_NAVIGATION event with the stored user name each time the activity comes to
        // the foreground, including the first time after onCreate.
        SharedPreferences shared = getSharedPreferences("", Context.MODE_PRIVATE);
        String userName  = (shared.getString("usernamekey", ""));

        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_NAVIGATION", bundle);
        super.onResume();
        // The same sibling rule as in onCreateOptionsMenu: the account switcher is shown only when
        // there are two or more siblings. It is checked again here because the count may change
        // while another screen is open.
        int siblingsCount = mSharedPref.getInt("siblings_count", 0);
        // Null on the first resume if the options menu has not been created yet.
        // onCreateOptionsMenu applies the rule in that case.
        if (manageAccountsMenuItem != null) {
            if (siblingsCount > 1) {
                manageAccountsMenuItem.setVisible(true);
            } else {
                manageAccountsMenuItem.setVisible(false);
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dispatch key is the item's condensed title, while the full title becomes the toolbar
        // title.
        String title = item.getTitleCondensed().toString();
        Fragment fragment = null;
        // The four special keys are matched case-insensitively and bypass the fragment switch. The
        // activity keys close the drawer themselves, and the Zoom key leaves that to
        // replaceFragment once the credentials arrive.
        if (title.equalsIgnoreCase("feedetails")) {
            startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));
            closeDrawer();
        } else if (title.equalsIgnoreCase("PayMonthlyFee")) {
            startActivity(new Intent(NavigationActivity.this, FeeActivity.class));
            closeDrawer();
        } else if (title.equalsIgnoreCase("schoolstore")) {
            startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
            closeDrawer();
        } else if (title.equalsIgnoreCase("zoom_online_classes")) {
            getZoomCredentials(item.getTitle().toString(), title);
        } else {
            // Unlike the checks above, the switch is case-sensitive. A key such as "Library"
            // matches no case, leaving fragment null, so replaceFragment does nothing and the
            // drawer stays open.
            switch (title) {
                case "announcements":
                    fragment = new AnnouncementsFragment();
                    break;
                case "eventcalendar":
                    fragment = new EventCalendarTabsFragment();
                    break;
                case "gallery":
                    fragment = new NewGalleryFragment();
                    break;
                case "assignments":
                    fragment = new AssignmentTabsFragment();
                    break;
                case "reportcard":
                    fragment = new RepotCardFragment();
                    break;
                case "classdiary":
                    fragment = new ClassDiaryFragment();
                    break;
                case "timetable":
                    fragment = new TimetableFragment();
                    break;
                case "messages":
                    fragment = new MessagesTabsFragment();
                    break;
                case "attendance":
                    fragment = new AttendanceFragment();
                    break;
                case "conversations":
                    fragment = new ConversationGroupFragment();
                    break;
                case "monthlyevents":
                    fragment = new EventsFragment();
                    break;
                case "transportinfo":
                    fragment = new TransportInfoFragment();
                    break;
                case "lunchmenu":
                    fragment = new LunchMenuFragment();
                    break;
                case "library":
                    fragment = new LibraryClassFragment();
                    break;
                case "health":
                    fragment = new HealthInfoFragment();
                    break;
                case "objectiveexams":
                    fragment = new ObjectiveFragment();
                    break;
                case "learning":
                    fragment = new LearningFragment();
                    break;
                case "onlineexam":
                    fragment = new OnlineExamsFragment();
                    break;
                case "anecdotes":
                    fragment = new AnecdotesFragment();
                    break;
                case "chat":
                    fragment = new ParentChatFragment();
                    break;
                case "home":
                    fragment = new MenuHomeFragment();
                    break;
                case "parentconcernform":
                    fragment = new ParentConcernFormFragment();
                    break;
                case "dynamicforms":
                    fragment = new DynamicFormsFragment();
                    break;
                case "feedbackforms":
                    fragment = new FeedbackFormsFragment();
                    break;
                case "evaluationreportcard":
                    fragment = new EvaluationReportCardFragment();
                    break;
                case "impressaccount":
                    fragment = new ImpressAccountFragment();
                    break;
                case "hand_book":
                    fragment = new HandBookFragment();
                    break;
                case "ipeexams":
                    fragment = new IPEFragment();
                    break;
                case "discipline":
                    fragment = new DisciplineFragment();
                    break;
                case "siblingenquiry":
                    fragment = new AdmissionEnquiryFormFragment();
                    break;
                case "otherexams":
                    fragment = new OtherExamsReportCardFragment();
                    break;
                case "summative_exams":
                    fragment = new SummativeExamsFragment();
                    break;
                case "google_class_rooms_announcements":
                    fragment = new GoogleClassRoomsAnnouncementsFragment();
                    break;
                case "google_class_rooms_assignments":
                    fragment = new GoogleClassRoomsAssignmentsFragment();
                    break;
                case "studentdailylogreport":
                    fragment = new StudentDailyLogFragment();
                    break;
                case "notifications":
                    fragment = new NotificationsFragment();
                    break;
                case "digital_document_library":
                    fragment = new StudentCertificatesFragment();
                    break;
                case "circular":
                    fragment = new CircularFragment();
                    break;
            }
            // Marks the item as checked even if no fragment matched.
            item.setChecked(true);
            // Tags the fragment with the condensed-title key, so a "home" item gives the tag
            // "home", which onBackPressed also accepts as home because it compares
            // case-insensitively.
            replaceFragment(fragment, item.getTitle().toString(), title);
        }
        return true;
    }

    /*This helper method replaces the fragment in the flContent container with the new Fragment */
    private void replaceFragment(Fragment fragment, String title, String fragmentTag) {
        // set the toolbar title
        if (fragment != null) {
            // A null fragment leaves the title, the content and the drawer unchanged.
            setTitle(title);

            // replace fragment
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.flContent, fragment, fragmentTag).commitAllowingStateLoss();

            closeDrawer();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Further presses follow the fragment rules
        // below.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // The fragment in flContent is identified by the tag replaceFragment gave it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
            /*Exit from Application*/
            if (fragment != null && fragment.getTag().equalsIgnoreCase("Home")) {
                // Finishes only when the visible fragment is home. If no fragment has been placed
                // yet, for example before the menus load, the else branch shows home instead.
                finish();
            } else {
                /*Navigate to home page from any other fragment*/
                String title = "" + Html.fromHtml("<small>" + branchNameStr + "</small>");
                replaceFragment(new MenuHomeFragment(), title, "Home");
            }
        }
    }

    /*Click events for the fee due alert and the social media links */
    @Override
    public void onClick(View view) {
        // Views are told apart by reference equality with the stored fields. If the fee-due
        // dialog's yes view is tapped while the dialog is showing, the dialog closes and fee
        // details open with IS_FEE_DUE set to true.
        if (view == mDialogeAlertYes) {
            if (mDialogAlert != null) {
                if (mDialogAlert.isShowing()) {
                    mDialogAlert.dismiss();
                    Intent intent = new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class);
                    intent.putExtra("IS_FEE_DUE", true);
                    startActivity(intent);
                }
            }
        } else if (view == facebook) {
            // A link is opened only when it is non-null, non-empty and not the literal text
            // "null". Otherwise a toast is shown. The catch turns a failed launch, such as no app
            // able to handle the URL, into the same toast.
            if (facebookUrl != null && !facebookUrl.equalsIgnoreCase("null") && facebookUrl.length() > 0) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(facebookUrl)));
                } catch (Exception e) {
                    Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == blog) {
            if (blogUrl != null && blogUrl.length() > 0 && !blogUrl.equalsIgnoreCase("null")) {
                Uri webpage = Uri.parse(blogUrl);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(myIntent);
            } else {
                Toast.makeText(context, "Blog Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == youtube) {
            // The YouTube, Twitter, Instagram and branch website branches repeat the Facebook
            // checks with their own URL field and toast text.
            if (youtubeUrl != null && youtubeUrl.length() > 0 && !youtubeUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(youtubeUrl);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "youtube Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "youtube Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == twitter) {

            if (twitterUrl != null && twitterUrl.length() > 0 && !twitterUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(twitterUrl);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == instagramIv) {
            if (instagramUrl != null && instagramUrl.length() > 0 && !instagramUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(instagramUrl);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == branchWebsiteUrlIv) {
            if (branchWebsiteUrl != null && branchWebsiteUrl.length() > 0 && !branchWebsiteUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(branchWebsiteUrl);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*Method to get list of Menu Items <API Call> from server*/
    private void loadMenuData() {
        // Checks for an active, available and connected network before requesting menus. Without
        // one only a toast appears, and neither createMenus nor loadPage runs, so the drawer and
        // content stay empty.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getMenus();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /*Retrieves the menus for orgId, userTypeId, branchId and languageId from server */
    private void getMenus() {
        // The nested checks avoid calling show on a spinner that is already visible.
        if (mProgressbar != null)
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        // The stored string ids are parsed here, so a missing key gives 0 through its "0" default,
        // while a non-numeric stored value would throw NumberFormatException before the call is
        // made.
        Call<ArrayList<MenuModelClass>> menusCall = ApiClient.getClient1(context).create(ApiInterface.class).getMobileAppMenuList(Integer.parseInt(orgId), Integer.parseInt(userTypeId), Integer.parseInt(branchId), languageId, Utility.getSchoolApiKey(context));
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why they can touch views directly.
        menusCall.enqueue(new Callback<ArrayList<MenuModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<MenuModelClass>> call, Response<ArrayList<MenuModelClass>> response) {
                if (mProgressbar != null)
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                // A missing body shows the generic alert and leaves the previous menus, rows and
                // content untouched.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(mActivityObj);
                    return;
                }
                // Clears and refills the list so that a repeated response cannot stack duplicates.
                // Home is inserted with id 0 and menu name "home", so tapping it reaches
                // MenuHomeFragment through the name dispatch.
                menus.clear();
                MenuModelClass homeMenu = new MenuModelClass();
                homeMenu.setMenuName("home");
                homeMenu.setMenuTitle("Home");
                homeMenu.setMobileAppMenuID(0);
                menus.add(homeMenu);
                menus.addAll(response.body());
                // The visitor-management flag comes with the server's first item.
                if (response.body().size() > 0) {
                    isVisitorManagementEnabled = response.body().get(0).getIsVisitorManagementEnabled();
                }
                mEditor.putInt("IsVisitorManagementEnabled", isVisitorManagementEnabled);
                // commit writes synchronously, so a later onCreateOptionsMenu reads the new flag
                // from preferences.
                mEditor.commit();
                // Null when the options menu does not exist yet. In that case onCreateOptionsMenu
                // applies the stored flag when it runs.
                if (gatePassMenuItem != null) {
                    if (isVisitorManagementEnabled == 1) {
                        gatePassMenuItem.setVisible(true);
                    } else {
                        gatePassMenuItem.setVisible(false);
                    }
                }
                // Rows must be built before loadPage, which may place a fragment right away.
                createMenus();
                loadPage();
            }

            // Network or parse failures dismiss the spinner and show the generic alert. loadPage
            // does not run, so no content fragment is placed.
            @Override
            public void onFailure(Call<ArrayList<MenuModelClass>> call, Throwable t) {
                if (mProgressbar != null)
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                Utility.showAlertDialog(mActivityObj);
            }
        });
    }

    /**
     * Same connectivity gate as loadMenuData. When offline, the Zoom screen is not opened and only
     * a toast appears.
     */
    private void getZoomCredentials(String menuTitle, String menuName) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getZoomUserCredentials(menuTitle, menuName);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * menuTitle and menuName are passed through so the callback can title and tag the Zoom
     * fragment just as any other screen.
     */
    private void getZoomUserCredentials(String menuTitle, String menuName) {
        if (mProgressbar != null)
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        // Credentials are requested per organisation, with orgId parsed the same way as in
        // getMenus.
        Call<ArrayList<ZoomCredentialsModel>> getZoomUserCredentialsCall = ApiClient.getClient1(context).create(ApiInterface.class).GetZoomCredentials(Integer.parseInt(orgId), Utility.getSchoolApiKey(context));
        getZoomUserCredentialsCall.enqueue(new Callback<ArrayList<ZoomCredentialsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ZoomCredentialsModel>> call, Response<ArrayList<ZoomCredentialsModel>> response) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(mActivityObj);
                    return;
                }
                ArrayList<ZoomCredentialsModel> zoomUserInfo = response.body();

                // Only the first returned entry is used. With an empty list the key and secret
                // stay "" and the fragment is still opened with those empty values.
                int zoomInfoSize = zoomUserInfo.size();
                String sdkKey = "";
                String sdkSecret = "";

                if (zoomInfoSize > 0) {
                    ZoomCredentialsModel zoomInfoObj = zoomUserInfo.get(0);
                    sdkKey = zoomInfoObj.getSdkKey();
                    sdkSecret = zoomInfoObj.getSdkSecret();
                    zoomInfoObj.getJwtToken();
                }
                // The fragment gets the key and secret through its constructor and is placed like
                // any other screen, which also closes the drawer.
                replaceFragment(new OnlineZoomClassesFragment(sdkKey, sdkSecret), menuTitle, menuName);
            }

            @Override
            public void onFailure(Call<ArrayList<ZoomCredentialsModel>> call, Throwable t) {
                if (mProgressbar != null) {
                    if (mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                Utility.showAlertDialog(mActivityObj);
            }
        });
    }

    /*Creating menu item rows for the Navigation Layout in side bar view*/
    private void createMenus() {
        // Rows go into the nav_main_menu container inside the drawer, not into NavigationView's
        // own menu.
        LinearLayout menuLayout = navigationView.findViewById(R.id.nav_main_menu);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps repeated responses from adding the same rows twice.
        menuLayout.removeAllViews();
        for (int k = 0; k < menus.size(); k++) {
            MenuModelClass menuModelClass = menus.get(k);
            // Each row is inflated without a parent and added to menuLayout at the end of the
            // loop, one row per model, in list order.
            LinearLayout menu_item_row = (LinearLayout) inflater.inflate(R.layout.menu_item_row_new, null);
            TextView menu_textview = menu_item_row.findViewById(R.id.menu_textview);
            ImageView menu_imageview = menu_item_row.findViewById(R.id.menu_imageview);
            LinearLayout menu_item_header_row = menu_item_row.findViewById(R.id.menu_item_header);
            // The model rides on the header row as its tag, and the click handler reads it back
            // with getTag rather than capturing the loop variable.
            menu_item_header_row.setTag(menuModelClass);
            menu_textview.setText(menuModelClass.getMenuTitle());
            menu_textview.setTypeface(tf);
            String imageURLStr = menuModelClass.getIconURL();
            // A title equal to "home" in any case gets the bundled home icon. Otherwise a usable
            // icon URL is loaded with Glide, and anything else falls back to the notification
            // icon.
            if (menuModelClass.getMenuTitle()!=null && menuModelClass.getMenuTitle().equalsIgnoreCase("home")) {
                menu_imageview.setImageResource(R.drawable.home);
            }else if (imageURLStr != null && imageURLStr.length() > 0 && !imageURLStr.equalsIgnoreCase("null")) {
                Glide.with(context).load(imageURLStr).into(menu_imageview);
            } else {
                menu_imageview.setImageResource(R.drawable.icon_notification);
            }

            menu_item_header_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MenuModelClass tagObj = (MenuModelClass) v.getTag();

                    int mobileAppMenuId = tagObj.getMobileAppMenuID();
                    boolean isMenuInActive = false;
                    String message = "";
                    // Linear search of the in-active list by menu id. The first match wins and
                    // supplies the message. Home has id 0, so it is blocked only if some entry
                    // carries id 0.
                    for(StudentInActiveMenusModel inActiveMenu : studentInActiveMenus) {
                        if(mobileAppMenuId == inActiveMenu.getMasterMobileAppMenuId()) {
                            isMenuInActive = true;
                            message = inActiveMenu.getMessage();
                            break;
                        }
                    }

                    // A non-cancelable alert that only its Ok button dismisses. The menu does not
                    // open.
                    if(isMenuInActive) {
                        new AlertDialog.Builder(NavigationActivity.this)
                                .setMessage(message)
                                .setCancelable(false)
                                .setTitle("Alert")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        // Retrieving in app redirect url, web view url and redirect url dynamic links from menuModelClass object
                        // Validating those dynamic links and redirect apps from url
                        String inAppUrl = tagObj.getInAppRedirectURL();
                        String redirectUrl = tagObj.getRedirectURL();
                        String webViewURL = tagObj.getWebViewURL();
                        String menuName = tagObj.getMenuName();

                        if (inAppUrl != null && inAppUrl.length() > 0 && !inAppUrl.equalsIgnoreCase("null")) {

                            // Builds a Custom Tabs intent with AppAuth's CustomTabManager.
                            // BrowserSelector then picks a browser package for any browser, and
                            // setPackage pins the intent to it.
                            CustomTabsIntent.Builder builder = new CustomTabManager(context).createTabBuilder(Uri.parse(inAppUrl));
                            CustomTabsIntent customTabsIntent = builder.build();

                            Intent intentCustom = customTabsIntent.intent;
                            AnyBrowserMatcher anyBrowser = AnyBrowserMatcher.INSTANCE;
                            String packageName = BrowserSelector.select(context, anyBrowser).packageName;
                            intentCustom.setPackage(packageName);

                            intentCustom.setData(Uri.parse(inAppUrl));
                            startActivity(intentCustom);
                            closeDrawer();

                        } else if (webViewURL != null && webViewURL.length() > 0 && !webViewURL.equalsIgnoreCase("null")) {


                            // The web view URL goes through Utility.formURL first, and
                            // WebViewActivity receives both the resulting URL and the menu title.
                            String finalWebViewURL = Utility.formURL(context, webViewURL);
                            Intent intentWebView = new Intent(context, WebViewActivity.class);
                            intentWebView.putExtra("URL", finalWebViewURL);
                            intentWebView.putExtra("Title", tagObj.getMenuTitle());
                            startActivity(intentWebView);
                            closeDrawer();


                        } else if (redirectUrl != null && redirectUrl.length() > 0 && !redirectUrl.equalsIgnoreCase("null")) {

                            String finalRedirectURL = Utility.formURL(context, redirectUrl);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(finalRedirectURL));
                            // Wrapping the view intent in a chooser makes the system show an app
                            // picker each time instead of using a default handler.
                            Intent chooser = Intent.createChooser(intent, "Choose");
                            startActivity(chooser);
                            closeDrawer();

                        } else {
                            // Rows without any link fall back to the name-based dispatch, with the
                            // menu title as the toolbar title.
                            onNavigationItemSelected(tagObj.getMenuName(), tagObj.getMenuTitle());
                        }
                    }
                }
            });
            menuLayout.addView(menu_item_row);

        }
    }

    /**
     * Closes the drawer on the start edge. It is called after every navigation that leaves this
     * screen or swaps the content.
     */
    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(String menuName, String menuTitle) {
        if (menuName.equalsIgnoreCase("feedetails")) {
            startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));
            closeDrawer();
        } else if (menuName.equalsIgnoreCase("PayMonthlyFee")) {
            startActivity(new Intent(NavigationActivity.this, FeeActivity.class));
            closeDrawer();
        } else if (menuName.equalsIgnoreCase("schoolstore")) {
            startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
            closeDrawer();
        } else if (menuName.equalsIgnoreCase("zoom_online_classes")) {
            getZoomCredentials(menuTitle, menuName);
        } else {
            Fragment fragment = null;
            // A case-sensitive switch. A name that matches no case leaves fragment null, so
            // replaceFragment changes nothing and the drawer stays open.
            switch (menuName) {
                case "announcements":
                    fragment = new AnnouncementsFragment();
                    break;
                case "eventcalendar":
                    fragment = new EventCalendarTabsFragment();
                    break;
                case "gallery":
                    fragment = new NewGalleryFragment();
                    break;
                case "assignments":
                    fragment = new AssignmentTabsFragment();
                    break;
                case "reportcard":
                    fragment = new RepotCardFragment();
                    break;
                case "classdiary":
                    fragment = new ClassDiaryFragment();
                    break;
                case "timetable":
                    fragment = new TimetableFragment();
                    break;
                case "messages":
                    fragment = new MessagesTabsFragment();
                    break;
                case "attendance":
                    fragment = new AttendanceFragment();
                    break;
                case "conversations":
                    fragment = new ConversationGroupFragment();
                    break;
                case "monthlyevents":
                    fragment = new EventsFragment();
                    break;
                case "transportinfo":
                    fragment = new TransportInfoFragment();
                    break;
                case "lunchmenu":
                    fragment = new LunchMenuFragment();
                    break;
                case "library":
                    fragment = new LibraryClassFragment();
                    break;
                case "health":
                    fragment = new HealthInfoFragment();
                    break;
                case "objectiveexams":
                    fragment = new ObjectiveFragment();
                    break;
                case "learning":
                    fragment = new LearningFragment();
                    break;
                case "onlineexam":
                    fragment = new OnlineExamsFragment();
                    break;
                case "anecdotes":
                    fragment = new AnecdotesFragment();
                    break;
                case "chat":
                    fragment = new ParentChatFragment();
                    break;
                case "home":
                    fragment = new MenuHomeFragment();
                    break;
                case "parentconcernform":
                    fragment = new ParentConcernFormFragment();
                    break;
                case "dynamicforms":
                    fragment = new DynamicFormsFragment();
                    break;
                case "feedbackforms":
                    fragment = new FeedbackFormsFragment();
                    break;
                case "evaluationreportcard":
                    fragment = new EvaluationReportCardFragment();
                    break;
                case "impressaccount":
                    fragment = new ImpressAccountFragment();
                    break;
                case "hand_book":
                    fragment = new HandBookFragment();
                    break;
                case "ipeexams":
                    fragment = new IPEFragment();
                    break;
                case "discipline":
                    fragment = new DisciplineFragment();
                    break;
                case "siblingenquiry":
                    fragment = new AdmissionEnquiryFormFragment();
                    break;
                case "otherexams":
                    fragment = new OtherExamsReportCardFragment();
                    break;
                case "summative_exams":
                    fragment = new SummativeExamsFragment();
                    break;
                case "google_class_rooms_announcements":
                    fragment = new GoogleClassRoomsAnnouncementsFragment();
                    break;
                case "google_class_rooms_assignments":
                    fragment = new GoogleClassRoomsAssignmentsFragment();
                    break;
                case "studentdailylogreport":
                    fragment = new StudentDailyLogFragment();
                    break;
                case "notifications":
                    fragment = new NotificationsFragment();
                    break;
                case "digital_document_library":
                    fragment = new StudentCertificatesFragment();
                    break;
                case "circular":
                    fragment = new CircularFragment();
                    break;
            }

            // For example, ("library", "Library") places LibraryClassFragment with the toolbar
            // title "Library" and the tag "library".
            replaceFragment(fragment, menuTitle, menuName);
        }
        return true;
    }

    /*Clears the static Activity Object on destroy*/
    @Override
    protected void onDestroy() {
        // Clearing the static reference keeps it from pointing at a destroyed activity once this
        // instance is gone.
        mActivityObj = null;
        super.onDestroy();
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // These three items are used without null checks, so R.menu.main must define them. The
        // gate pass item is null-checked below.
        manageAccountsMenuItem = menu.findItem(R.id.manage_accounts);
        menuItemHome = menu.findItem(R.id.home);
        notificationsMenuItem = menu.findItem(R.id.notifications_home);

        // Manage-accounts visibility set here is overridden below by the sibling rule.
        manageAccountsMenuItem.setVisible(true);
        notificationsMenuItem.setVisible(true);
        menuItemHome.setVisible(true);

        gatePassMenuItem = menu.findItem(R.id.request_gatePass);

        if (gatePassMenuItem != null) {
            // Reads the flag persisted by the menu response. Default 0 hides gate pass until a
            // response stores 1.
            isVisitorManagementEnabled = mSharedPref.getInt("IsVisitorManagementEnabled", 0);
            if (isVisitorManagementEnabled == 1) {
                gatePassMenuItem.setVisible(true);
            } else {
                gatePassMenuItem.setVisible(false);
            }
        }

        int siblingsCount = mSharedPref.getInt("siblings_count", 0);
        // For example, a count of 2 shows the account switcher, while 1 or a missing key (0) hides
        // it.
        if (siblingsCount > 1) {
            manageAccountsMenuItem.setVisible(true);
        } else {
            manageAccountsMenuItem.setVisible(false);
        }

        return true;
    }

    /*It will execute while onMenu Opened to display menu items icons*/
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // Uses reflection to call MenuBuilder's setOptionalIconsVisible, so overflow items show
        // their icons. The class-name check limits this to MenuBuilder instances.
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /* Handles the Logout, Change Password and Notifications items in the right side Toolbar section
     * Creating AlertDialog to logout from Menu page */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only logout, change password and notifications are handled here. Every item, handled or
        // not, still passes through to the superclass's return value.
        switch (item.getItemId()) {
            case R.id.logout:
                AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                        NavigationActivity.this, R.style.AppCompatAlertDialogStyle));
                dialog.setMessage("Are you sure you want logout");

                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The logged-in flag is cleared and committed before anything else, so it
                        // is stored even when there is no network and the server logout is
                        // skipped.
                        mEditor.putBoolean("isloggedin", false);
                        mEditor.commit();
                        if (Utility.hasNetworkConnection(context)) {
                            Utility.LogoutStudent(context);
                        }

                        SharedPreferences shared = getSharedPreferences("", Context.MODE_PRIVATE);
                        String userName  = (shared.getString("usernamekey", ""));
                        //Firebase analytics
                        Bundle params = new Bundle();
                        params.putString("user_name", userName);
                        mFirebaseAnalytics.logEvent("EVENT_USER_LOGOUT", params);

                        // Called after the analytics event is logged. Its arguments are the
                        // application context and the static activity reference.
                        Utility.signOut(context, mActivityObj);

                    }
                });
                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            case R.id.change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.notifications_home:
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These public boolean methods taking a MenuItem have the signature Android requires for a
     * menu item's android:onClick attribute. Nothing in this class calls them directly.
     */
    public boolean showProfile(MenuItem item) {
        startActivity(new Intent(NavigationActivity.this, ProfileTabsActivity.class));
        return true;
    }

    public boolean showManageAccounts(MenuItem item) {
        // Only finishes this activity, which returns to whatever activity lies beneath it in the
        // task, if any.
        finish();
        return true;
    }

    public boolean requestGatePass(MenuItem item) {
        startActivity(new Intent(getApplicationContext(), GatePassTabbedActivity.class));
        return true;
    }

    public boolean addAccount(MenuItem item) {
        startActivity(new Intent(getApplicationContext(), SiblingsListActivity.class));
        return true;
    }

    public boolean navigateToHome(MenuItem item) {
        // Shows home titled with the organisation name and tagged "Home", just as loadPage does.
        replaceFragment(new MenuHomeFragment(), organizationName, "Home");
        return true;
    }

    public boolean showInfo(MenuItem item) {
        startActivity(new Intent(NavigationActivity.this, InfoActivity.class));
        return true;
    }

    public boolean rateTheApp(MenuItem item) {
        // Builds the store link from the prefix string resource plus this app's package name. The
        // resolveActivity check skips startActivity when no installed app can open it, so there is
        // no ActivityNotFoundException.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_store_prefix) + getPackageName()));
        if (in.resolveActivity(getPackageManager()) != null) { startActivity(in); }
        return true;
    }

    public boolean logout(MenuItem item) {
        // Same confirmation flow as the logout case in onOptionsItemSelected, except that no
        // analytics event is logged.
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                NavigationActivity.this, R.style.AppCompatAlertDialogStyle));
        dialog.setMessage("Are you sure you want logout");

        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEditor.putBoolean("isloggedin", false);
                mEditor.commit();
                if (Utility.hasNetworkConnection(context)) {
                    Utility.LogoutStudent(context);
                }
                Utility.signOut(context, mActivityObj);
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();

        return true;
    }

    @Override
    protected void onStop() {
        // Dismisses the shared spinner when the activity leaves the screen. The request callbacks
        // check isShowing before dismissing, so a later response does not dismiss it twice.
        if(mProgressbar != null && mProgressbar.isShowing()){
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
