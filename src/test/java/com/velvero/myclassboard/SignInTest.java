/*
 * Drives sign-in through the real activities against the local SchoolServer. The splash picks the
 * first screen and the username screen checks the name. A username with several accounts gets an
 * account list, and the password screen leads to the student list. Each step finds the next screen
 * by waiting for the intent the current one started and building that activity from it, so screens
 * are chained in the order the app opens them. Server request counts are read before an action and
 * compared after it, because the server and its stored requests outlive a single test.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velvero.myclassboard.activity.AliasUsersActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.ProfileActivity;
import com.velvero.myclassboard.activity.SplashActivity;
import com.velvero.myclassboard.activity.ValidatePasswordActivity;
import com.velvero.myclassboard.activity.ValidateUserNameActivity;

import com.velvero.myclassboard.fragment.AnnouncementsFragment;
import com.velvero.myclassboard.model.StudentInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends StandInTestBase {

    /**
     * With no stored login, the splash started from the launcher intent must hand over to the
     * username screen, or the assertion fails the test; the returned screen is already set up.
     */
    private ValidateUserNameActivity usernameScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(ValidateUserNameActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ValidateUserNameActivity.class, next).setup().get();
    }

    /**
     * Typing alone does nothing; the tap on the login text starts the check, and its outcome
     * arrives later on the main looper, so callers wait for a dialog or a started intent.
     */
    private void submitUsername(ValidateUserNameActivity screen, String username) {
        ((EditText) screen.findViewById(R.id.emitLoginPageUsernameET)).setText(username);
        screen.findViewById(R.id.emitInLoginPageLoginTextView).performClick();
    }

    /**
     * Password counterpart of submitUsername: the check starts on the tap, and callers wait for
     * the toast, dialog or started intent it leads to.
     */
    private void submitPassword(ValidatePasswordActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.edittext_password)).setText(password);
        screen.findViewById(R.id.login_textview).performClick();
    }

    @Test
    public void freshInstallOpensTheUsernameScreenWhichChecksTheName() {
        ValidateUserNameActivity screen = usernameScreen();
        // The same screen serves every attempt, because waitForDialogText dismisses each error
        // dialog before returning.
        submitUsername(screen, "");
        assertEquals("Enter Username", waitForDialogText());

        submitUsername(screen, "no.such.parent");
        assertEquals("Invalid User", waitForDialogText());

        // Only a known single-account username moves on, and the chosen account is saved under
        // UserDetails before the password screen opens.
        submitUsername(screen, "asha.sharma");
        Intent next = waitForStarted(screen);
        assertEquals(ValidatePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getString("UserDetails", "").contains("asha.sharma"));
    }

    @Test
    public void aUsernameWithSeveralAccountsOpensTheAccountList() {
        ValidateUserNameActivity screen = usernameScreen();
        // This numeric username matches two accounts on the server, so the app is expected to open
        // the account list instead of the password screen.
        submitUsername(screen, "9845012345");
        Intent next = waitForStarted(screen);
        assertEquals(AliasUsersActivity.class.getName(), next.getComponent().getClassName());
        AliasUsersActivity aliases = Robolectric.buildActivity(AliasUsersActivity.class, next).setup().get();
        // The list has no id to look it up by, so it is taken as the first child of the activity's
        // content view.
        ListView list = (ListView) ((ViewGroup) aliases.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Position 1 picks the second account, and the test then expects that account, not the
        // first, to be the one stored in UserDetails.
        shadowOf(list).performItemClick(1);
        assertEquals(ValidatePasswordActivity.class.getName(), waitForStarted(aliases).getComponent().getClassName());
        assertTrue(prefs().getString("UserDetails", "").contains("nila.rao"));
    }

    @Test
    public void thePasswordSignsInAndListsTheParentsStudents() {
        ValidateUserNameActivity screen = usernameScreen();
        submitUsername(screen, "asha.sharma");
        ValidatePasswordActivity passwordScreen = Robolectric.buildActivity(ValidatePasswordActivity.class,
                waitForStarted(screen)).setup().get();
        submitPassword(passwordScreen, "");
        assertEquals("Enter Password", waitForDialogText());

        // The stored count is taken first so the wrong password can be shown to reach the server
        // exactly once (logins + 1), rather than being refused locally.
        int logins = server.stored("GetParentLoginWithPassword").size();
        submitPassword(passwordScreen, "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(logins + 1, server.stored("GetParentLoginWithPassword").size());
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));

        ((CheckBox) passwordScreen.findViewById(R.id.checkBox1)).setChecked(true);
        submitPassword(passwordScreen, "Sharma@123");
        Intent next = waitForStarted(passwordScreen);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("isRemembered", false));
        assertEquals("gv-school-7f3a2c", prefs().getString("SchoolApiKey", ""));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        ListView students = profile.findViewById(R.id.listview_profiles);
        // The student list fills only after a network answer, so its adapter stays null until the
        // looper has delivered it.
        waitFor(() -> students.getAdapter() != null);
        assertEquals(2, students.getAdapter().getCount());
        assertEquals("Aarav Sharma", ((StudentInfoModel) students.getAdapter().getItem(0)).getFullName());
    }

    @Test
    public void withAStoredLoginTheSplashSignsInAgain() {
        // signInAs leaves a login behind, so a splash built with no intent is expected to go
        // straight to the student list and call the password login once more (logins + 1).
        signInAs("asha.sharma", "Sharma@123", 0);
        int logins = server.stored("GetParentLoginWithPassword").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProfileActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals(logins + 1, server.stored("GetParentLoginWithPassword").size());
    }

    @Test
    public void aNotificationStartAfterAStoredLoginOpensItsScreenForTheMainStudent() {
        // Position 1 picks the second student, yet after a start carrying a NotificationType extra
        // the stored enrollment id is 1001, the id position 0 gives in the other tests, so this
        // start path returns to the first student before opening the announcements screen.
        signInAs("asha.sharma", "Sharma@123", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).putExtra("NotificationType", "Announcements")).setup().get();
        // The splash hands over to the student list, which in turn opens the home screen; each hop
        // is built from the intent the previous activity started.
        ProfileActivity students = Robolectric.buildActivity(ProfileActivity.class, waitForStarted(splash)).setup().get();
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class, waitForStarted(students)).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof AnnouncementsFragment);
        assertEquals("1001", prefs().getString("studentEnrollmentIdKey", ""));
    }
}
