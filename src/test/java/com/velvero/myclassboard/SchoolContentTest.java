/*
 * Opens school content screens from the NavigationActivity drawer as a signed-in student and
 * checks their lists, counts, pages and the fields of the requests the server recorded.
 * openFromDrawer stores the home controller and activity in fields that search, showLog and the
 * tests use afterwards, so each test calls it first. Circulars are filtered by the session and
 * month spinners and by the toolbar's SearchView. Documents are listed and uploaded, and the
 * learning screens open their subjects and resource types. Feedback and daily log pages load in
 * web views, and each test fetches the URL those views load to check the school's page content.
 * Forms are listed and opened.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.activity.LearningSubjectContentActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.SubmitCertificatesActivity;
import com.velvero.myclassboard.activity.ViewDynamicFormActivity;
import com.velvero.myclassboard.activity.WebViewActivity;
import com.velvero.myclassboard.fragment.FileUploadFragmentDialog;
import com.velvero.myclassboard.fragment.MenuHomeFragment;
import com.velvero.myclassboard.model.CalenderModelClass;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SchoolContentTest extends StandInTestBase {

    /**
     * Set by openFromDrawer; pausing and resuming it makes the documents screen reload.
     */
    private ActivityController<NavigationActivity> homeController;
    /**
     * The home activity of the current test; null until openFromDrawer runs.
     */
    private NavigationActivity home;

    /** Signs in, picks the student and opens the drawer row with this title; returns its screen. */
    private View openFromDrawer(String username, String password, int student, String title) {
        // student is the index of the student picked after signing in.
        homeController = Robolectric.buildActivity(NavigationActivity.class, signInAs(username, password, student)).setup();
        home = homeController.get();
        drawerRow(home, title).performClick();
        Fragment[] screen = new Fragment[1];
        // The home grid occupies flContent first, so the wait is for a different fragment that has
        // built its view.
        waitFor(() -> (screen[0] = home.getSupportFragmentManager().findFragmentById(R.id.flContent)) != null
                && !(screen[0] instanceof MenuHomeFragment) && screen[0].getView() != null);
        // The drawer row's title becomes the activity title.
        assertEquals(title, home.getTitle().toString());
        return screen[0].getView();
    }

    /**
     * Unlike the other rows helper, this does not wait for an adapter; callers use it only after a
     * wait that proves the list is filled.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    private static Map<String, String> last(List<Map<String, String>> records) {
        // Records are appended in order, so the last is the newest; an empty list throws
        // IndexOutOfBoundsException.
        return records.get(records.size() - 1);
    }

    private static String fetch(String url) throws Exception {
        // openStream throws an IOException for an error status, so a failed page fails the test
        // instead of returning an error body.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private SearchView search() {
        // The search box is the action view of the toolbar's search item; it needs home to be set.
        return (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Picks the session and month, and waits until the list shows only that month (or none). */
    private void showMonth(View circulars, String session, String month) {
        Spinner sessions = circulars.findViewById(R.id.spin_sessions);
        Spinner months = circulars.findViewById(R.id.spin_month);
        choose(sessions, session);
        choose(months, month);
        ListView list = circulars.findViewById(R.id.semester);
        View noData = circulars.findViewById(R.id.txt_show_nodata);
        waitFor(() -> {
            // A spinner tells its listener of a new selection when it is next laid out.
            if (sessions.isLayoutRequested() || months.isLayoutRequested()) {
                return false;
            }
            // A hidden list counts as shown only if the no-data text is visible instead.
            if (list.getVisibility() != View.VISIBLE) {
                return noData.getVisibility() == View.VISIBLE;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each item's date must end with the month and session, for example "Dec 2026" for
                // month Dec in session 2026.
                if (!((CalenderModelClass) list.getAdapter().getItem(i)).getdate().endsWith(month + " " + session)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Selects the item whose text equals the given one; if several match the last wins, and if
     * none does the selection is left unchanged.
     */
    private void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    @Test
    public void circularsFollowTheMonthAndSessionAndTheSearch() {
        int calls = server.stored("GetEventsListCircular").size();
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Circulars");
        ListView list = screen.findViewById(R.id.semester);
        TextView noData = screen.findViewById(R.id.txt_show_nodata);
        // The circular request is sent when the screen opens, for Aarav's enrollment 1001.
        waitFor(() -> server.stored("GetEventsListCircular").size() > calls);
        assertEquals("1001", last(server.stored("GetEventsListCircular")).get("StudentEnrollmentID"));

        showMonth(screen, "2026", "Dec");
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rows(list).contains("Annual Day on 19 Dec 2026"));
        assertTrue(rows(list).contains("Class 5 science fair"));

        // false does not submit; the list filters as the query text changes.
        search().setQuery("fair", false);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).contains("Class 5 science fair"));
        // Clearing the query restores the month's full list before the next month is picked.
        search().setQuery("", false);

        showMonth(screen, "2027", "Jan");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).contains("Term 3 begins"));

        // A month with no circulars hides the list and shows the no-data text.
        showMonth(screen, "2026", "Nov");
        assertEquals("No Data Available", noData.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void circularSearchMatchesTitleOrDateOnlyInTheChosenMonth() {
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Circulars");
        ListView list = screen.findViewById(R.id.semester);
        showMonth(screen, "2026", "Dec");
        // The holiday of 25 Dec and the Class 2 picnic are not Aarav's circulars.
        assertFalse(rows(list).contains("Christmas"));
        assertFalse(rows(list).contains("picnic"));

        // The search matches dates too, and ignores case: "02 dec" finds the circular dated 02
        // Dec.
        search().setQuery("02 dec", false);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).contains("Annual Day"));

        // An upper-case query still matches, so case is ignored.
        search().setQuery("ANNUAL", false);
        assertEquals(1, list.getAdapter().getCount());

        // Term 3 is a January circular, so searching for it within December matches nothing and
        // the list is hidden.
        search().setQuery("Term 3", false);
        assertEquals(View.GONE, list.getVisibility());

        // An empty query shows the two December circulars again.
        search().setQuery("", false);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void certificatesListTheStudentsDocumentsAndUploadOpensItsScreen() {
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Documents");
        RecyclerView docs = screen.findViewById(R.id.nuc_rv_docs);
        // The list becomes visible once the certificates have loaded.
        waitFor(() -> docs.getAdapter() != null && docs.getVisibility() == View.VISIBLE);
        assertEquals(2, docs.getAdapter().getItemCount());
        String shown = textOf(docs);
        // textOf ends each view's text with a newline, so a title and its date appear as
        // "title\ndate".
        assertTrue(shown, shown.contains("Bonafide Certificate\n05 Jun 2026"));
        assertTrue(shown.contains("Science Olympiad Merit"));
        assertEquals("1001", last(server.stored("getStudentCertificates")).get("StudentEnrollmentID"));

        screen.findViewById(R.id.nuc_tv_upload_docs).performClick();
        assertEquals(SubmitCertificatesActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
    }

    @Test
    public void anUploadedDocumentJoinsTheStudentsList() throws Exception {
        // Nila has no documents yet, so the no-data text shows.
        View screen = openFromDrawer("nila.rao", "Rao@123", 0, "Documents");
        TextView noData = screen.findViewById(R.id.fsptc_tv_nodata);
        RecyclerView docs = screen.findViewById(R.id.nuc_rv_docs);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No Data Available", noData.getText().toString());

        screen.findViewById(R.id.nuc_tv_upload_docs).performClick();
        SubmitCertificatesActivity upload = Robolectric.buildActivity(SubmitCertificatesActivity.class, waitForStarted(home)).setup().get();
        upload.findViewById(R.id.submit_certificates_bt_submit).performClick();
        // Submitting with no name or file is refused with this dialog.
        assertEquals("Please enter the document name and attach a file", waitForDialogText());

        ((EditText) upload.findViewById(R.id.submit_certificates_et_name)).setText("Vaccination record");
        upload.findViewById(R.id.submit_certificates_tv_attach).performClick();
        FileUploadFragmentDialog[] sheet = new FileUploadFragmentDialog[1];
        waitFor(() -> (sheet[0] = (FileUploadFragmentDialog) upload.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FileUploadFragmentDialog).findFirst().orElse(null)) != null && sheet[0].getView() != null);
        // The file manager choice of the attach sheet starts a picker activity.
        sheet[0].getView().findViewById(R.id.file_manager).performClick();
        Intent picker = waitForStarted(upload);
        File file = new File(app.getFilesDir(), "vaccination.pdf");
        Files.write(file.toPath(), "%PDF-1.4 vaccination".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getAbsolutePath());
        // Request code 100 and a FilePaths list carrying the written file play the picker's result
        // back to the upload screen.
        shadowOf(upload).receiveResult(picker, 100, new Intent().putStringArrayListExtra("FilePaths", picked));
        assertEquals("vaccination.pdf", ((TextView) upload.findViewById(R.id.submit_certificates_tv_file)).getText().toString());

        upload.findViewById(R.id.submit_certificates_bt_submit).performClick();
        waitFor(upload::isFinishing);
        assertEquals("Certificate \"Vaccination record\" saved.", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = last(server.stored("SaveStudentCertificate"));
        assertEquals("1004", sent.get("StudentEnrollmentID"));
        // file1 holds the URL the server saved the file under, and fetching it returns the bytes
        // written above.
        assertTrue(fetch(sent.get("file1")).startsWith("%PDF-1.4 vaccination"));

        // Pausing and resuming the home screen reloads the documents, now including the upload.
        homeController.pause().resume();
        waitFor(() -> docs.getVisibility() == View.VISIBLE);
        assertTrue(textOf(docs).contains("Vaccination record"));
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void learningShowsTheSubjectsAndSchoolCountsAndACardOpensItsType() {
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Learning");
        waitFor(() -> screen.findViewById(R.id.ll_school_library_main).getVisibility() == View.VISIBLE);
        // textOf puts each subject on its own line, in the order the server lists them.
        assertEquals("Mathematics\nScience\nEnglish\n", textOf(screen.findViewById(R.id.swipeSubjectsListView)));
        assertEquals("2 Resources", ((TextView) screen.findViewById(R.id.tv_videos_count)).getText().toString());
        assertEquals("1 Resources", ((TextView) screen.findViewById(R.id.tv_links_count)).getText().toString());
        assertEquals("1 Resources", ((TextView) screen.findViewById(R.id.tv_flash_cards_count)).getText().toString());
        // Resources are requested for Aarav's class, 305.
        assertEquals("305", last(server.stored("GetLearningResources")).get("ClassID"));

        screen.findViewById(R.id.cv_videos_main).performClick();
        LearningSubjectContentActivity videos = Robolectric.buildActivity(LearningSubjectContentActivity.class, waitForStarted(home))
                .setup().get();
        ListView list = videos.findViewById(R.id.learning_subject_content_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Videos", videos.getSupportActionBar().getTitle().toString());
        assertEquals("Adding fractions\nThe water cycle\n", rows(list));
        // The videos card asks for content of Type 1.
        assertEquals("1", last(server.stored("GetLearningSubjectContent")).get("Type"));
    }

    @Test
    public void aSubjectOpensAllItsResourcesAndTheMcbTabShowsItsPane() {
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Learning");
        waitFor(() -> screen.findViewById(R.id.ll_school_library_main).getVisibility() == View.VISIBLE);
        // The subject strip is the first child of the subject list, and its first child is
        // Mathematics.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.swipeSubjectsListView)).getChildAt(0);
        strip.getChildAt(0).performClick();
        LearningSubjectContentActivity maths = Robolectric.buildActivity(LearningSubjectContentActivity.class, waitForStarted(home))
                .setup().get();
        ListView list = maths.findViewById(R.id.learning_subject_content_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Mathematics", maths.getSupportActionBar().getTitle().toString());
        assertEquals("Adding fractions\nFractions worksheet\nFractions quiz\n", rows(list));
        // Opening a subject asks by SubjectID, 41 for Mathematics, and lists every resource type
        // for it.
        assertEquals("41", last(server.stored("GetLearningSubjectContent")).get("SubjectID"));

        // The other library tab shows its own pane and hides the school library.
        screen.findViewById(R.id.tv_mcb_library).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_mcb_library).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_school_library_main).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_learning_main).getVisibility());
    }

    @Test
    public void feedbackFormLoadsTheStudentsFormFromTheSchoolSite() throws Exception {
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Feedback");
        String url = shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl();
        // The form URL is built from the server's base URL and the student's enrollment ID.
        assertEquals(server.baseUrl() + "Receipt/FeedBackForm_App?StudentEnrollmentID=1001", url);
        String page = fetch(url);
        assertTrue(page.contains("Aarav Sharma (GV2021001)"));
        assertTrue(page.contains("How happy are you with the teaching this term?"));
    }

    /**
     * Nila's GUID, sent as STUGUID in the daily log URLs.
     */
    private static final String NILA_GUID = "a1f0c3d2-1004-4e5f-8a9b-00000000a004";

    @Test
    public void dailyLogOpensThePickedWeekOfTheStudent() throws Exception {
        View screen = openFromDrawer("nila.rao", "Rao@123", 0, "Daily Log");
        // Choosing Select week shows the week date box and the button to show the log.
        choose(screen.findViewById(R.id.fsdl_sp_calday), "Select week");
        waitFor(() -> screen.findViewById(R.id.fal_ll_show_hide).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.fsdl_bt_gettime).performClick();
        // Asking for the log before a week is picked only shows this toast.
        assertEquals("Please select week", ShadowToast.getTextOfLatestToast());
        EditText week = screen.findViewById(R.id.fal_et_week_date);
        week.performClick();
        DatePickerDialog[] picker = new DatePickerDialog[1];
        waitFor(() -> (picker[0] = (DatePickerDialog) home.getSupportFragmentManager().findFragmentByTag("Datepickerdialog")) != null
                && picker[0].getView() != null);
        // Wednesday 9 Dec 2026 falls in the Sunday-to-Saturday week 06 Dec to 12 Dec, which the
        // box then shows.
        picker[0].onDayOfMonthSelected(2026, Calendar.DECEMBER, 9);
        picker[0].getView().findViewById(R.id.mdtp_ok).performClick();
        assertEquals("06 Dec 2026 - 12 Dec 2026", week.getText().toString());

        screen.findViewById(R.id.fsdl_bt_gettime).performClick();
        Intent next = waitForStarted(home);
        String url = next.getStringExtra("URL");
        // A picked week sends SelectWeeek=3, with both dates joined by a hyphen and their spaces
        // encoded as %20.
        assertEquals(server.baseUrl() + "Signin/StudentDailyLog_App?SelectWeeek=3&date=06%20Dec%202026-12%20Dec%202026&STUGUID="
                + NILA_GUID, url);
        // The page is opened with downloads allowed.
        assertTrue(next.getBooleanExtra("isDownload", false));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("Student Daily Log", page.getSupportActionBar().getTitle().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view_activity_webview)).getLastLoadedUrl());
        String log = fetch(url);
        assertTrue(log.contains("Nila Rao"));
        assertTrue(log.contains("Colouring and rhymes"));
        assertTrue(log.contains("Sand play"));
        // Story time falls outside the picked week, so it is not in the log.
        assertFalse(log.contains("Story time"));
    }

    @Test
    public void dailyLogTodayThisWeekAndLastWeekSendTheirPeriods() {
        View screen = openFromDrawer("nila.rao", "Rao@123", 0, "Daily Log");
        Spinner period = screen.findViewById(R.id.fsdl_sp_calday);
        String page = server.baseUrl() + "Signin/StudentDailyLog_App?SelectWeeek=";
        // Formatted the way the app sends dates, in the US locale with spaces encoded as %20; this
        // can differ if the test runs across midnight.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()).replace(" ", "%20");
        waitFor(() -> !period.isLayoutRequested());
        // The default period sends SelectWeeek=3 with today as both ends of the range.
        assertEquals(page + "3&date=" + today + "-" + today + "&STUGUID=" + NILA_GUID, showLog(screen));
        choose(period, "This week");
        waitFor(() -> !period.isLayoutRequested());
        // This week sends 1 and Last week sends 2, both with an empty date.
        assertEquals(page + "1&date=&STUGUID=" + NILA_GUID, showLog(screen));
        choose(period, "Last week");
        waitFor(() -> !period.isLayoutRequested());
        assertEquals(page + "2&date=&STUGUID=" + NILA_GUID, showLog(screen));
    }

    private String showLog(View dailyLog) {
        // Each click starts a new web page activity, whose URL extra is returned.
        dailyLog.findViewById(R.id.fsdl_bt_gettime).performClick();
        return waitForStarted(home).getStringExtra("URL");
    }

    @Test
    public void dynamicFormsListTheFilledFormsAndOneShowsItsAnswers() {
        View screen = openFromDrawer("asha.sharma", "Sharma@123", 0, "Forms");
        ListView forms = screen.findViewById(R.id.dynamic_forms_list);
        waitFor(() -> forms.getVisibility() == View.VISIBLE);
        assertEquals("Medical Information\nForm filled on 15 Jun 2026\nPick-up Authorisation\nForm filled on 16 Jun 2026\n",
                rows(forms));

        // The first form in the list is Medical Information.
        shadowOf(forms).performItemClick(0);
        ViewDynamicFormActivity form = Robolectric.buildActivity(ViewDynamicFormActivity.class, waitForStarted(home)).setup().get();
        assertEquals("Medical Information", form.getSupportActionBar().getTitle().toString());
        assertEquals("Form filled on 15 Jun 2026", form.getSupportActionBar().getSubtitle().toString());
        ListView fields = form.findViewById(R.id.viewdynamicformsDynamicFormListview);
        waitFor(() -> fields.getAdapter() != null);
        // Each answer follows its question, one per line.
        assertEquals("Allergies\nPeanuts\nRegular medication\nNone\nEmergency contact\n9845000001\n", rows(fields));
        Map<String, String> sent = last(server.stored("GetStudentDynamicFormData"));
        // The form is read by its FormID, 1 here, for branch 201.
        assertEquals("1", sent.get("FormID"));
        assertEquals("201", sent.get("BranchID"));
    }
}
