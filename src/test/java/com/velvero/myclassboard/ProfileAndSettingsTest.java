/*
 * Signs in with a password, builds each screen the previous one started, and checks what it shows
 * and the fields of the requests the server recorded. It covers the profile tabs, the settings
 * switches, both rating screens, the theme2 home with its tab bar, and the routing of notification
 * types from ProfileActivity. rows turns each adapter row into text, and fragmentView finds an
 * attached fragment's view by class. One test points RestApiURL at a socket that never answers, to
 * check that the progress dialog goes away when the screen is destroyed.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvero.myclassboard.activity.FeeDetailsTabsActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.NotificationsActivity;
import com.velvero.myclassboard.activity.ProfileActivity;
import com.velvero.myclassboard.activity.ProfileTabsActivity;
import com.velvero.myclassboard.activity.RateYourSchoolActivity;
import com.velvero.myclassboard.activity.ReviewAndRatingActivity;
import com.velvero.myclassboard.activity.Theme2HomeActivity;
import com.velvero.myclassboard.activity.TransportNotificationsActivity;
import com.velvero.myclassboard.activity.ValidatePasswordActivity;
import com.velvero.myclassboard.fragment.ManageSiblingsFragment;
import com.velvero.myclassboard.fragment.McbLiveWebinorsFragment;
import com.velvero.myclassboard.fragment.NotificationsFragment;
import com.velvero.myclassboard.settings.SettingsActivity;
import com.velvero.myclassboard.utils.TransparentProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileAndSettingsTest extends StandInTestBase {

    /** Signs in as Aarav (1001) and opens the profile from the drawer header. */
    private ProfileTabsActivity openProfile() {
        // Student index 0 is Aarav, whose enrollment is 1001.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class,
                signInAs("asha.sharma", "Sharma@123", 0)).setup().get();
        // The header at the top of the drawer opens the profile.
        home.findViewById(R.id.user_info_rl).performClick();
        Intent next = waitForStarted(home);
        assertEquals(ProfileTabsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileTabsActivity.class, next).setup().get();
    }

    /** The text of every row a list's adapter holds. */
    private static String rows(ListView list) {
        // Waits for an adapter first, so the loop never reads a null adapter.
        waitFor(() -> list.getAdapter() != null);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position instead of
            // reusing one, so every row's text is read from its own view.
            text.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    private static View fragmentView(AppCompatActivity activity, Class<? extends Fragment> type) {
        // The loop below runs only after a fragment of that class is attached; the view it returns
        // is null if that fragment has no view yet.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reached only if the matching fragment is removed between the wait and the loop.
        throw new AssertionError();
    }

    @Test
    public void profileTabsShowTheStudentsAndParentsDetails() {
        ProfileTabsActivity profile = openProfile();
        ViewPager pager = profile.findViewById(R.id.pager);
        // Two child pages mean both tabs, student and parents, have been built, so the pager's
        // text holds both.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        // The profile request is sent for UserID 5001, and the last record is this one.
        assertEquals("5001", server.stored("GetStudentProfile").get(server.stored("GetStudentProfile").size() - 1).get("UserID"));

        assertEquals("Aarav Sharma", ((TextView) profile.findViewById(R.id.title)).getText().toString());
        // textOf collects the text of both pages, so each detail can be searched in one string.
        String tabs = textOf(pager);
        assertTrue(tabs, tabs.contains("Admission Number : ADM-1001"));
        assertTrue(tabs, tabs.contains("Blood Group : B+"));
        assertTrue(tabs, tabs.contains("Father Name : Rohit Sharma"));
        assertTrue(tabs, tabs.contains("Mother Email : asha.sharma@example.com"));
    }

    @Test
    public void settingsSwitchesPersistAndTheReviewRowSendsARating() {
        ProfileTabsActivity profile = openProfile();
        // Settings is reached from the profile screen's options menu.
        shadowOf(profile).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = waitForStarted(profile);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // Waiting for the settings request means the switches already hold the server's values
        // before one is clicked.
        waitFor(() -> !server.stored("GetParentAppSettings").isEmpty());

        // The stored value is read before the click, so the check works whichever way the switch
        // started.
        boolean sound = prefs().getBoolean("notification_sound", false);
        settings.findViewById(R.id.notificationSoundSw).performClick();
        assertEquals(!sound, prefs().getBoolean("notification_sound", false));
        // A second instance built from the same Intent shows the switch read back from
        // preferences, not kept in memory.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        assertEquals(!sound, ((android.widget.CompoundButton) again.findViewById(R.id.notificationSoundSw)).isChecked());

        View reviewRow = settings.findViewById(R.id.ll_review_and_ratings);
        assertEquals(View.VISIBLE, reviewRow.getVisibility());
        reviewRow.performClick();
        ReviewAndRatingActivity review = Robolectric.buildActivity(ReviewAndRatingActivity.class, waitForStarted(settings)).setup().get();
        ListView scale = review.findViewById(R.id.review_and_rating_scale);
        assertTrue(rows(scale).contains("Very good"));

        int before = server.stored("SaveReviewAndRating").size();
        review.findViewById(R.id.review_and_rating_submit).performClick();
        // Submitting with no rating picked shows a dialog and sends nothing.
        assertEquals("Please select a rating", waitForDialogText());

        // Row position 3 is sent as Rating "4"; ratings count from 1, so position p sends p + 1.
        scale.getAdapter().getView(3, null, scale).findViewById(R.id.ratingLL).performClick();
        ((EditText) review.findViewById(R.id.review_and_rating_review)).setText("Helpful teachers");
        review.findViewById(R.id.review_and_rating_submit).performClick();
        waitFor(review::isFinishing);
        assertEquals("Thank you for your rating: Very good.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.stored("SaveReviewAndRating").size());
        java.util.Map<String, String> sent = server.stored("SaveReviewAndRating").get(before);
        assertEquals("4", sent.get("Rating"));
        assertEquals("Helpful teachers", sent.get("Review"));
        // The review is saved for the chosen student's enrollment, 1001 for Aarav.
        assertEquals("1001", sent.get("StudentEnrollmentID"));

        settings.findViewById(R.id.txt_rate_your_school).performClick();
        RateYourSchoolActivity rate = Robolectric.buildActivity(RateYourSchoolActivity.class, waitForStarted(settings)).setup().get();
        // The school rating screen hides the review text box and sends only a rating.
        assertEquals(View.GONE, rate.findViewById(R.id.review_and_rating_review).getVisibility());
        ListView rateScale = rate.findViewById(R.id.review_and_rating_scale);
        waitFor(() -> rateScale.getAdapter() != null);
        // Position 4 sends Rating "5", by the same p + 1 rule.
        rateScale.getAdapter().getView(4, null, rateScale).findViewById(R.id.ratingLL).performClick();
        rate.findViewById(R.id.review_and_rating_submit).performClick();
        waitFor(rate::isFinishing);
        java.util.List<java.util.Map<String, String>> rated = server.stored("SaveSchoolRating");
        assertEquals("5", rated.get(rated.size() - 1).get("Rating"));
    }

    @Test
    public void settingsLeftBeforeTheirAnswerLeaveNoSpinner() throws java.io.IOException {
        // A server that takes the request and has not answered yet.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {
            // Port 0 lets the system pick a free port; the socket accepts nothing, so the request
            // waits with no answer.
            prefs().edit().putString("RestApiURL", "http://127.0.0.1:" + slow.getLocalPort() + "/").commit();
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
            Dialog spinner = ShadowDialog.getLatestDialog();
            // The settings request is in flight, so its progress dialog is showing.
            assertTrue(spinner.isShowing());
            // Destroying the screen while the request waits must dismiss the dialog it opened.
            settings.pause().stop().destroy();
            assertFalse(spinner.isShowing());
        }
        // With that server gone, the late failure arrives while this test still runs.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog));
    }

    @Test
    public void aTheme2LoginOpensTheTheme2HomeWhoseTabsShowTheirScreensAndHomeOpensTheDrawer() {
        // Kiran's password login opens a theme2 school.
        ValidatePasswordActivity passwordScreen = submitLogin("kiran.rao", "Rao@123");
        // Kiran's login carries the school's notice; Ok goes on.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after Ok does the password screen start the home screen.
        Intent home = waitForStarted(passwordScreen);
        assertEquals(Theme2HomeActivity.class.getName(), home.getComponent().getClassName());
        Theme2HomeActivity theme2 = Robolectric.buildActivity(Theme2HomeActivity.class, home).setup().get();

        // The home tab lists siblings, and Kiran is among them.
        String siblings = rows(fragmentView(theme2, ManageSiblingsFragment.class).findViewById(R.id.manage_siblings_list));
        assertTrue(siblings, siblings.contains("Kiran Rao"));

        // The notifications tab swaps in its fragment and sets the screen title.
        theme2.findViewById(R.id.notification_nav_bar).performClick();
        String notifications = rows(fragmentView(theme2, NotificationsFragment.class).findViewById(R.id.notifications_list));
        assertTrue(notifications, notifications.contains("Kiran's Term 2 fee is due on 31 Dec 2026."));
        assertEquals("Notifications", theme2.getTitle().toString());

        ((ImageButton) theme2.findViewById(R.id.live_nav_bar)).performClick();
        String webinars = rows(fragmentView(theme2, McbLiveWebinorsFragment.class).findViewById(R.id.mcb_live_webinors_list));
        assertTrue(webinars, webinars.contains("Stories that travel"));
        // Webinars the school does not list for this student are left out.
        assertFalse(webinars, webinars.contains("Why the sky is blue"));

        int before = server.stored("GetStudentInActiveMenusNew").size();
        // With the cached inactive menus removed, the Home tab must fetch them again before
        // opening the drawer screen.
        prefs().edit().remove("InActiveMenus").commit();
        theme2.findViewById(R.id.home_nav_bar).performClick();
        Intent next = waitForStarted(theme2);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // The fetch is for Kiran's enrollment, 1003, and afterwards the menus are cached again.
        assertEquals("1003", server.stored("GetStudentInActiveMenusNew").get(before).get("StudentEnrollmentID"));
        assertTrue(prefs().contains("InActiveMenus"));
        // The drawer it opens holds the school's menus for the login's branch and user type.
        drawerRow(Robolectric.buildActivity(NavigationActivity.class, next).setup().get(), "Announcements");
    }

    private String notificationScreen(String type, Class<?> expected) {
        // The "type" extra alone decides which notification screen ProfileActivity forwards to.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("type", type)).setup().get();
        Intent next = waitForStarted(profile);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // asSubclass lets the expected class be built as an AppCompatActivity, which fragmentView
        // needs.
        AppCompatActivity screen = Robolectric.buildActivity(expected.asSubclass(AppCompatActivity.class), next).setup().get();
        // The screen title comes first, then a newline and the text of every notification row.
        return screen.getTitle() + "\n" + rows(fragmentView(screen, NotificationsFragment.class).findViewById(R.id.notifications_list));
    }

    @Test
    public void aNotificationForAStudentWithFeesDueOpensTheFeesOnce() {
        // Tara's login is completed so the next screen has a signed-in student.
        waitForStarted(submitLogin("tara.menon", "Menon@123"));
        ActivityController<ProfileActivity> list = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("type", "General")).setup();
        // A General notification for a student with fees due opens the fee details.
        assertEquals(FeeDetailsTabsActivity.class.getName(), waitForStarted(list.get()).getComponent().getClassName());
        int languages = server.stored("GetLanguagesToChange").size();
        // Back on the student list, it reloads and stays.
        list.pause().stop().restart().resume();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Done when the languages request has come back and its spinner is dismissed.
        waitFor(() -> server.stored("GetLanguagesToChange").size() > languages && !spinner.isShowing());
        // Nothing more was started after the reload.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void notificationTypesOpenTheirScreens() {
        signInAs("asha.sharma", "Sharma@123", 0);
        // Transport notifications list only bus updates, titled for transport.
        String transport = notificationScreen("Transport", TransportNotificationsActivity.class);
        assertTrue(transport, transport.startsWith("Transport Notifications\n") && transport.contains("Bus update"));
        assertFalse(transport, transport.contains("Annual Day"));

        // Attendance shows attendance items only.
        String attendance = notificationScreen("Student Attendance", NotificationsActivity.class);
        assertTrue(attendance, attendance.startsWith("Attendance Notifications\n") && attendance.contains("marked present"));
        assertFalse(attendance, attendance.contains("Bus update"));

        // General shows every type together.
        String general = notificationScreen("General", NotificationsActivity.class);
        assertTrue(general, general.contains("Annual Day") && general.contains("Bus update"));
    }
}
