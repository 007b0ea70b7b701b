/*
 * Checks that signing in with a known account routes to NavigationActivity and saves the chosen
 * student's enrollment id in preferences. It then builds that activity from the returned intent
 * and waits for the drawer and home grid, both of which fill in after setup returns. Finally, one
 * drawer row is expected to show a notice dialog and another to replace the content fragment.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.fragment.AnnouncementsFragment;
import com.velvero.myclassboard.fragment.MenuHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeAndDrawerTest extends StandInTestBase {

    @Test
    public void pickingAStudentOpensTheDrawerAndHomeGrid() {
        // The third argument picks the student by position; position 1 is expected to resolve to
        // enrollment id 1002 just below.
        Intent next = signInAs("asha.sharma", "Sharma@123", 1);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", prefs().getString("studentEnrollmentIdKey", ""));

        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        LinearLayout menus = home.findViewById(R.id.nav_main_menu);
        // Rows are added after setup, so the test polls until more than the first row exists
        // instead of asserting at once.
        waitFor(() -> menus.getChildCount() > 1);
        assertEquals("Home", ((TextView) menus.getChildAt(0).findViewById(R.id.menu_textview)).getText().toString());

        MenuHomeFragment grid = (MenuHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GridView favourites = grid.getView().findViewById(R.id.gvMenus);
        waitFor(() -> favourites.getAdapter() != null);
        assertTrue(favourites.getAdapter().getCount() > 0);
        // The -1 default makes the check fail if loading the grid never stored the "Diary" key.
        assertEquals(3, prefs().getInt("Diary", -1));

        drawerRow(home, "Library").performClick();
        assertEquals("The library is open to Class 3 and above.", waitForDialogText());

        drawerRow(home, "Announcements").performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof AnnouncementsFragment);
        assertEquals("Announcements", home.getTitle().toString());
    }
}
