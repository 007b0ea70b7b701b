/*
 * Drives the OpenID sign-in end to end under Robolectric. A browser package is registered so
 * AppAuth has an app to open the provider's page in. playBrowser then fetches that page over real
 * HTTP, hands the provider's redirect to RedirectUriReceiverActivity and resumes
 * AuthorizationManagementActivity. signInWithOpenId chains LauncherActivity, that browser step and
 * TokenActivity, and returns whatever TokenActivity starts next. Tests count the server's recorded
 * requests before acting, so only the new records are compared, and they also check the auth state
 * and the shared preferences. The AuthStateManager static field is cleared before and after each
 * test, so no authorization crosses tests.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.velvero.myclassboard.activity.LauncherActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.ProfileActivity;
import com.velvero.myclassboard.activity.TokenActivity;
import com.velvero.myclassboard.auth.AuthStateManager;
import com.velvero.myclassboard.fragment.MenuHomeFragment;
import com.velvero.myclassboard.model.StudentInfoModel;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/** OpenID sign-in through LauncherActivity and TokenActivity, and logout. */
public class OpenIdTest extends StandInTestBase {
    /**
     * Package name of the registered browser; playBrowser asserts that the provider page AppAuth
     * opens is addressed to exactly this package.
     */
    private static final String BROWSER = "org.example.browser";
    /**
     * Subject the provider reports for asha.sharma; the sign-in test expects it sent as UserGUID
     * and saved under user_guid_key.
     */
    private static final String ASHA_GUID = "0e6f3c2a-5001-4b1d-8c11-0000000c5001";

    /**
     * Each test is a fresh app process: AuthStateManager keeps no AuthState of another test's app,
     * and leaves none with a provider to the tests that run after these.
     */
    @After
    public void forgetAuthState() throws Exception {
        // Reflection ties this to the private static field name: if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test in this class fails in setup
        // and teardown.
        Field instance = AuthStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the target object, which a static field ignores; the second is the
        // value stored.
        instance.set(null, null);
    }

    @Before
    public void freshDeviceWithABrowser() throws Exception {
        // The @After method also runs here, so the first test of the class starts without a
        // manager left by earlier test classes.
        forgetAuthState();
        // A static field the test overwrites; it must be set before any LauncherActivity is built,
        // because the sign-in button uses it to reach the provider.
        LauncherActivity.ISSUER_URL = server.issuerUrl();
        // AppAuth opens the provider's pages in a full browser (http and https) the device has.
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.versionName = "1.0";
        browser.signatures = new Signature[] {new Signature("0a")};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = BROWSER;
        // Installing the package alone is not enough: an activity plus a matching intent filter
        // are what let an ACTION_VIEW for the provider's URL resolve to this browser.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(browser);
        ComponentName main = new ComponentName(BROWSER, BROWSER + ".Main");
        packages.addActivityIfNotPresent(main);
        // VIEW with the BROWSABLE category over both http and https matches an ordinary browser,
        // which is the kind of app AppAuth looks for.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(main, filter);
    }

    /** The next activity the app starts, letting the main looper's delayed work run. */
    private Intent nextStarted() {
        // A one-element array, because the lambda cannot assign a local variable but must hand the
        // found Intent back.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll first advances the main looper by 100 ms of virtual time, so delayed posts
            // that start the activity get a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the Intent it returns, so it is kept in the array at
            // once rather than read again.
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /**
     * Plays the browser for the provider page AppAuth opens (posting the form when one is given)
     * and delivers the provider's redirect (with another code when one is given) to AppAuth's
     * receiver as Android would; returns the Intent AppAuth's completion starts.
     */
    private Intent playBrowser(Intent management, String form, String code) throws IOException {
        // The Intent must target AppAuth's management activity; any other screen here means the
        // app never began an authorization or end-session request.
        assertEquals(AuthorizationManagementActivity.class.getName(), management.getComponent().getClassName());
        ActivityController<AuthorizationManagementActivity> appAuth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, management).setup();
        // setup() makes the management activity launch the browser, and this reads that launch as
        // the provider page.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BROWSER, page.getPackage());
        // Pausing and stopping mirrors the browser covering AppAuth, so the later newIntent,
        // restart and resume is handled as a return from the browser.
        appAuth.pause().stop();
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        // Redirects are not followed, because the 302's Location is the app's own scheme, which
        // HttpURLConnection cannot open; the test reads it instead.
        connection.setInstanceFollowRedirects(false);
        // With a form the page is POSTed as urlencoded credentials, as a sign-in page is; without
        // one, as for end-session, a plain GET must already answer with the redirect.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        // Only the first code value is swapped; for example code=abc&state=x with code
        // "code-refused" becomes code=code-refused&state=x, so the state still matches while the
        // token exchange sends the given code.
        Uri redirect = Uri.parse(code == null ? location : location.replaceFirst("code=[^&]*", "code=" + code));
        // The redirect must use the app's registered scheme, or Android would never route it back
        // to the app.
        assertEquals("com.velvero.myclassboard.activity", redirect.getScheme());
        // Built with the ACTION_VIEW Android would send; creating the receiver makes it start the
        // management activity with the response, and the next line takes that Intent.
        Robolectric.buildActivity(RedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, redirect)).create();
        // The response reaches the stopped AppAuth activity as a new intent, and resuming it
        // starts the completion Intent; nextStarted waits because that start may follow looper
        // work.
        appAuth.newIntent(shadowOf(app).getNextStartedActivity()).restart().resume();
        return nextStarted();
    }

    /** Signs in at LauncherActivity with the provider's user; returns the screen TokenActivity opens. */
    private Intent signInWithOpenId(String username, String password, String code) throws IOException {
        // setup() runs the full lifecycle to resumed, so the sign-in button is laid out and
        // clickable.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_sign_in).performClick();
        // Credentials are joined into the form body without encoding; the values used here need
        // none.
        Intent token = playBrowser(waitForStarted(launcher), "username=" + username + "&password=" + password, code);
        assertEquals(TokenActivity.class.getName(), token.getComponent().getClassName());
        // TokenActivity exchanges the code and fetches user info; on success it starts
        // ProfileActivity, and on refusal it starts an end-session request for AppAuth, which some
        // tests pass back to playBrowser.
        Robolectric.buildActivity(TokenActivity.class, token).setup();
        return nextStarted();
    }

    /**
     * button is a DialogInterface.BUTTON_* constant; both the AppCompat and the platform
     * AlertDialog are handled because either may be the latest dialog shown.
     */
    private static void answerLogoutDialog(int button) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Idling lets the work the button's listener posts run before the test asserts on
        // preferences or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the current AuthState through the singleton; after forgetAuthState this is a fresh
     * manager.
     */
    private boolean authorized() {
        return AuthStateManager.getInstance(app).getCurrent().isAuthorized();
    }

    @Test
    public void signingInAtTheProviderOpensTheStudentList() throws IOException {
        // Counted before signing in, so the +1 check below proves this sign-in made exactly one
        // user-info call.
        int userInfos = server.stored("connect/userinfo").size();
        Intent next = signInWithOpenId("asha.sharma", "Sharma@123", null);

        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userInfos + 1, server.stored("connect/userinfo").size());
        // The last GetParentLogin record is this sign-in's, because records are appended in order.
        Map<String, String> login = server.stored("GetParentLogin").get(server.stored("GetParentLogin").size() - 1);
        assertEquals(ASHA_GUID, login.get("UserGUID"));
        assertEquals("asha.sharma", login.get("PreferredUserName"));
        assertTrue(authorized());
        assertEquals(ASHA_GUID, prefs().getString("user_guid_key", ""));
        assertTrue(prefs().getBoolean("isloggedin", false));

        // The profile screen is built from the Intent TokenActivity started, so it sees the same
        // extras the app passed.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        ListView students = profile.findViewById(R.id.listview_profiles);
        waitFor(() -> students.getAdapter() != null);
        // Asha has two students, and the list shows them in the order the server returns them.
        assertEquals(2, students.getAdapter().getCount());
        assertEquals("Aarav Sharma", ((StudentInfoModel) students.getAdapter().getItem(0)).getFullName());
        assertEquals("Diya Sharma", ((StudentInfoModel) students.getAdapter().getItem(1)).getFullName());
    }

    @Test
    public void aTokenScreenTurnedOrRestoredSignsInOnce() throws Exception {
        signInWithOpenId("asha.sharma", "Sharma@123", null);
        // Counted after the first sign-in, so only the two screens below add records.
        int logins = server.stored("GetParentLogin").size();
        // Turned before its user info comes: the new screen fetches it and signs in.
        Robolectric.buildActivity(TokenActivity.class).setup().recreate();
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Restored with the user info it had: it signs in with that, and fetches none.
        Bundle saved = new Bundle();
        // Saved state holds user info under the key the screen restores from, so this screen has
        // the user without a request.
        saved.putString("userInfo", "{\"sub\":\"" + ASHA_GUID + "\",\"preferred_username\":\"asha.sharma\"}");
        Robolectric.buildActivity(TokenActivity.class).setup(saved);
        nextStarted();
        // Time for a delayed user-info fetch and a second sign-in, were one started.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Exactly two more logins, one per screen; a third would mean a screen signed in twice.
        assertEquals(logins + 2, server.stored("GetParentLogin").size());
    }

    @Test
    public void aProviderUserTheSchoolDoesNotKnowIsRefusedAndSignedOut() throws IOException {
        // Counted first, so the +1 check below counts only this refusal's end-session.
        int endSessions = server.stored("connect/endsession").size();
        Intent next = signInWithOpenId("meera.iyer", "Iyer@123", null);

        assertEquals("This sign-in is not linked to any MyClassBoard account.", ShadowToast.getTextOfLatestToast());
        assertFalse(authorized());
        // The screen TokenActivity starts is an end-session request; played with no form, it must
        // come back to LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), playBrowser(next, null, null).getComponent().getClassName());
        assertEquals(endSessions + 1, server.stored("connect/endsession").size());
        assertFalse(prefs().getBoolean("isloggedin", false));
    }

    @Test
    public void aCodeTheProviderRefusesSignsOut() throws IOException {
        int logins = server.stored("GetParentLogin").size();
        int endSessions = server.stored("connect/endsession").size();
        Intent next = signInWithOpenId("asha.sharma", "Sharma@123", "code-refused");

        assertFalse(authorized());
        assertEquals(LauncherActivity.class.getName(), playBrowser(next, null, null).getComponent().getClassName());
        // No token was ever issued for the refused code, so the end-session request carries no
        // id_token_hint.
        assertNull(server.stored("connect/endsession").get(endSessions).get("id_token_hint"));
        // A refused code never reaches the school's login call.
        assertEquals(logins, server.stored("GetParentLogin").size());
    }

    @Test
    public void logoutFromTheHomeGridEndsTheProviderSession() throws IOException {
        Intent profileIntent = signInWithOpenId("asha.sharma", "Sharma@123", null);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        ListView students = profile.findViewById(R.id.listview_profiles);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() > 0);
        // Picking the first student opens the home screen NavigationActivity.
        shadowOf(students).performItemClick(0);
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class, waitForStarted(profile)).setup().get();
        MenuHomeFragment fragment = (MenuHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GridView grid = fragment.getView().findViewById(R.id.gvMenus);
        waitFor(() -> grid.getAdapter() != null);
        int logouts = server.stored("LogoutStudent").size();
        int endSessions = server.stored("connect/endsession").size();

        // Logout is the last tile of the home grid, so its position is count minus one, passed as
        // both position and id.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        answerLogoutDialog(DialogInterface.BUTTON_POSITIVE);

        assertFalse(authorized());
        assertFalse(prefs().getBoolean("isloggedin", true));
        // The positive answer starts an end-session request; playing it with no form must bring
        // the user back to LauncherActivity.
        Intent back = playBrowser(nextStarted(), null, null);
        assertEquals(LauncherActivity.class.getName(), back.getComponent().getClassName());
        Map<String, String> endSession = server.stored("connect/endsession").get(endSessions);
        // The provider is told to send the browser back to the app's redirect URI after ending the
        // session.
        assertEquals("com.velvero.myclassboard.activity://oauth", endSession.get("post_logout_redirect_uri"));
        // A token was issued at sign-in, so here the hint is present and not empty, unlike the
        // refused-code case.
        assertFalse(endSession.get("id_token_hint").isEmpty());
        // The school's LogoutStudent call may finish after the screens change, so it is waited
        // for.
        waitFor(() -> server.stored("LogoutStudent").size() == logouts + 1);
        assertEquals("5001", server.stored("LogoutStudent").get(logouts).get("UserID"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAfterAPasswordSignInNeedsNoProvider() {
        // signInAs signs in with a password and picks student 0, so no OpenID provider session
        // exists.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class,
                signInAs("asha.sharma", "Sharma@123", 0)).setup().get();
        int logouts = server.stored("LogoutStudent").size();
        int endSessions = server.stored("connect/endsession").size();

        shadowOf(home).clickMenuItem(R.id.logout);
        // Answering No leaves the user signed in and the home screen open.
        answerLogoutDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertFalse(home.isFinishing());

        // Offline the server logout is skipped, and the local sign-out still runs.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the device appear offline, which makes the app skip its
        // server logout call.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.logout);
        answerLogoutDialog(DialogInterface.BUTTON_POSITIVE);

        Intent back = nextStarted();
        assertEquals(LauncherActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TASK means the launcher starts in a fresh task, so Back cannot return to signed-in
        // screens.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs().getBoolean("isloggedin", true));
        assertTrue(home.isFinishing());
        // Both counts are unchanged: offline, and with no OpenID sign-in, neither the school nor
        // the provider is contacted.
        assertEquals(logouts, server.stored("LogoutStudent").size());
        assertEquals(endSessions, server.stored("connect/endsession").size());
    }
}
