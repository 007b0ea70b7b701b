/*
 * Tests the parent-concern, transport and summative-answer screens end to end. Each test signs in,
 * picks a student, opens a screen from the drawer and fills forms through their views, then checks
 * both what the screens show and the fields the local SchoolServer stored for each call.
 * openFromDrawer must run first in every test, because it sets the home activity and controller
 * that raiseFromConcernsScreen and the lifecycle steps use. Attachments go through the app's
 * attach sheet, and the file-manager and gallery paths are completed by handing the picker
 * activity a result, as a system chooser would.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.velvero.myclassboard.activity.FilePickerActivity;
import com.velvero.myclassboard.activity.GalleryAlbumsActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.SubmitTransportConcernActivity;
import com.velvero.myclassboard.activity.UploadSummativeExamAnswersActivity;
import com.velvero.myclassboard.fragment.FileUploadFragmentDialog;
import com.velvero.myclassboard.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class TransportAndConcernsTest extends StandInTestBase {

    /**
     * Set by openFromDrawer and kept so tests can drive the home activity's lifecycle (stop,
     * restart, recreate) after a form closes.
     */
    private ActivityController<NavigationActivity> homeController;
    private NavigationActivity home;

    /** Signs in, picks the student and opens a drawer screen by its title; returns its fragment. */
    private Fragment openFromDrawer(String username, String password, int student, String title) {
        // signInAs returns the intent the student list started, which is built here as the home
        // screen.
        homeController = Robolectric.buildActivity(NavigationActivity.class, signInAs(username, password, student)).setup();
        home = homeController.get();
        drawerRow(home, title).performClick();
        // The title changes only once the drawer choice has been handled, so waiting on it makes
        // sure the fragment read from flContent is the chosen screen.
        waitFor(() -> title.equals(home.getTitle().toString()));
        return home.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Opens the concern categories of the parent-concerns screen at this top-level category. */
    private Intent raiseFromConcernsScreen(Fragment concerns, String topCategory) {
        ListView categories = concerns.getView().findViewById(R.id.parent_concern_form_categories_lv);
        waitFor(() -> categories.getAdapter() != null);
        // There is no break: every row whose text equals topCategory is clicked, and only the
        // first intent started from home is returned.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (categories.getAdapter().getItem(i).toString().equals(topCategory)) {
                shadowOf(categories).performItemClick(i);
            }
        }
        // The fragment starts the form through its host activity, so the started intent is read
        // from home.
        return waitForStarted(home);
    }

    /** The concern form the screen started, with its categories loaded and one of them chosen. */
    private SubmitTransportConcernActivity concernForm(Intent started, String category) {
        // The category spinner fills only after a network answer, hence the wait on its adapter.
        SubmitTransportConcernActivity form = Robolectric.buildActivity(SubmitTransportConcernActivity.class, started).setup().get();
        Spinner categories = form.findViewById(R.id.transport_concern_categories_spinner_xml);
        waitFor(() -> categories.getAdapter() != null);
        // Pins the state before any category is chosen: the submit button is INVISIBLE.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.submit_transport_concern_bt_xml).getVisibility());
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (categories.getAdapter().getItem(i).toString().equals(category)) {
                categories.setSelection(i);
            }
        }
        // The selection listener runs on the main looper, so idling lets the form react to the
        // chosen category before the caller types into it.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Taps an option (R.id.camera, gallery or file_manager) of the attach sheet the host shows. */
    private void attachWith(FragmentActivity host, int option) {
        // The first idle lets the sheet fragment attach and create its view after the attach tap.
        // The loop clicks the option in each such sheet that has a view, and the last idle runs
        // what the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileUploadFragmentDialog && fragment.getView() != null) {
                fragment.getView().findViewById(option).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Attaches through the file manager (or gallery): the host starts the picker, the system's
     * picker hands back these files, and the picker's result goes back to the host.
     */
    private FilePickerActivity pickFiles(FragmentActivity host, int option, File... files) {
        attachWith(host, option);
        Intent pickerIntent = waitForStarted(host);
        @SuppressWarnings("unchecked")
        Class<FilePickerActivity> type = (Class) (option == R.id.gallery ? GalleryAlbumsActivity.class : FilePickerActivity.class);
        assertEquals(type.getName(), pickerIntent.getComponent().getClassName());
        FilePickerActivity picker = Robolectric.buildActivity(type, pickerIntent).setup().get();
        // Right after setup the picker starts a system chooser; that intent is kept so the result
        // can be delivered against it.
        Intent system = shadowOf(picker).getNextStartedActivity();
        Intent chosen = new Intent();
        // A single file goes in the data URI. Two or more go in ClipData, which the first file
        // creates and the rest join as items, the way a multi-select chooser answers.
        if (files.length == 1) {
            chosen.setData(Uri.fromFile(files[0]));
        } else {
            chosen.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) {
                chosen.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        // The picker is expected to finish whether it accepts the files or refuses them.
        assertTrue(picker.isFinishing());
        // Only result code 100 is passed on to the host, under the host's own picker intent. Any
        // other code leaves the host untouched, as when the gallery refuses two files.
        if (shadowOf(picker).getResultCode() == 100) {
            shadowOf(host).receiveResult(pickerIntent, 100, shadowOf(picker).getResultIntent());
        }
        return picker;
    }

    private File deviceFile(String name, long size) throws IOException {
        File file = new File(app.getCacheDir(), name);
        // setLength gives the file its size without writing data, so a size such as 10 * 1024 *
        // 1024 + 1024 bytes (10,486,784) is cheap to make.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void submit(Activity form) {
        form.findViewById(R.id.submit_transport_concern_bt_xml).performClick();
    }

    /** The message of the dialog that shows next, after tapping its OK. */
    private String okOnDialog() {
        // Waits for a showing AppCompat alert, the kind these result messages use.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Tapping OK and then idling lets the dialog's click handler run, for example closing the
        // form, before the caller checks isFinishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Taps a status tab of the parent-concerns screen; returns the rows it lists, or its no-data text. */
    private String concernsUnder(Fragment concerns, int tab) {
        TabLayout tabs = concerns.getView().findViewById(R.id.parent_concern_form_status_tl);
        // The fragment shown before the tap is kept so the wait can tell the new status list from
        // the old one.
        Fragment before = concerns.getChildFragmentManager().findFragmentById(R.id.parent_concern_form_concerns_fl);
        tabs.getTabAt(tab).select();
        Fragment[] shown = new Fragment[1];
        // The wait ends once a different fragment has a view in which either the list or the
        // no-data text is visible.
        waitFor(() -> (shown[0] = concerns.getChildFragmentManager().findFragmentById(R.id.parent_concern_form_concerns_fl)) != before
                && shown[0].getView() != null && (shown[0].getView().findViewById(R.id.fsptc_lv_concerns).getVisibility() == View.VISIBLE
                || shown[0].getView().findViewById(R.id.fsptc_tv_nodata).getVisibility() == View.VISIBLE));
        return listed(shown[0]);
    }

    private static String listed(Fragment statusList) {
        ListView list = statusList.getView().findViewById(R.id.fsptc_lv_concerns);
        // A hidden list means the no-data text is showing, and that text is returned instead.
        if (list.getVisibility() != View.VISIBLE) {
            return textOf(statusList.getView().findViewById(R.id.fsptc_tv_nodata));
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered with a null convertView and its visible text appended in order,
            // so the result starts with the first row's text.
            rows.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    // A general concern, from the parent-concerns screen, back to its list

    @Test
    public void aGeneralConcernWithDetailsAndAnAttachmentIsRaisedAndListedAsOpen() {
        // Student position 1 of this parent is enrollment 1002, which the saved ticket is checked
        // against below.
        Fragment concerns = openFromDrawer("asha.sharma", "Sharma@123", 1, "Parent Concerns");
        Intent started = raiseFromConcernsScreen(concerns, "Academics");
        // The Academics category is expected to carry ServiceRequestId 2 into the form.
        assertEquals(2, started.getIntExtra("ServiceRequestId", 0));
        SubmitTransportConcernActivity form = concernForm(started, "Homework");
        int before = server.stored("SaveServiceTicket").size();
        submit(form);
        // Empty details are refused with a toast; the before + 1 count after the real submit shows
        // this attempt sent nothing.
        assertEquals("Please enter details of concern", ShadowToast.getTextOfLatestToast());

        type(form, R.id.details_of_concern_xml, "Pages 12-14 of the maths homework are missing.");
        form.findViewById(R.id.attach_file_xml).performClick();
        // The camera option attaches a .png without any picker, and the form then shows its name.
        attachWith(form, R.id.camera);
        String attached = ((TextView) form.findViewById(R.id.attached_file_name_Iv_xml)).getText().toString();
        assertTrue(attached.endsWith(".png"));
        submit(form);
        // The dialog's message carries the new ticket number, and tapping its OK closes the form.
        assertTrue(okOnDialog().startsWith("Your request has been raised. Ticket number ST-"));
        assertTrue(form.isFinishing());

        assertEquals(before + 1, server.stored("SaveServiceTicket").size());
        Map<String, String> sent = server.stored("SaveServiceTicket").get(before);
        assertEquals("1002", sent.get("StudentEnrollmentID"));
        assertEquals("21", sent.get("ConcernCategoryID"));
        assertEquals("Pages 12-14 of the maths homework are missing.", sent.get("DetailsOfConcern"));
        // file1 ends in a slash followed by the attached name, so only that suffix is compared.
        assertTrue(sent.get("file1").endsWith("/" + attached));

        // Taking the home activity through stop and restart makes the concerns screen reload its
        // list, where the new concern is expected with its category.
        homeController.pause().stop().restart().start().resume();
        Fragment[] open = new Fragment[1];
        waitFor(() -> (open[0] = concerns.getChildFragmentManager().findFragmentById(R.id.parent_concern_form_concerns_fl)) != null
                && open[0].getView() != null && listed(open[0]).contains("Pages 12-14"));
        assertTrue(listed(open[0]).contains("Homework"));
    }

    // The raised concerns, one tab per status

    @Test
    public void raisedConcernsShowUnderTheirStatus() {
        Fragment concerns = openFromDrawer("asha.sharma", "Sharma@123", 0, "Parent Concerns");
        // Tab 1 lists in-progress concerns and tab 2 resolved ones; each row starts with the
        // ticket number and category, and a resolved row also shows its resolution.
        String inProgress = concernsUnder(concerns, 1);
        assertTrue(inProgress, inProgress.startsWith("ST-0002 - Bus Timing"));
        assertFalse(inProgress.contains("ST-0001"));
        String resolved = concernsUnder(concerns, 2);
        assertTrue(resolved, resolved.startsWith("ST-0001 - Homework"));
        assertTrue(resolved.contains("Resolution: The teacher has added it to the class diary."));
        // Only this class's tests raise concerns, and none for this student: nothing is open.
        assertEquals("No Data Available\n", concernsUnder(concerns, 0));
        // Recreated, the shown list asks again for its own status (Open), as the first tab does.
        int asked = server.stored("GetServiceTicketsRaisings").size();
        // Recreating the home activity makes two listing calls, and joining their StatusID values
        // gives "11", so both asked for status 1.
        homeController.recreate();
        waitFor(() -> server.stored("GetServiceTicketsRaisings").size() >= asked + 2);
        assertEquals("11", server.stored("GetServiceTicketsRaisings").get(asked).get("StatusID")
                + server.stored("GetServiceTicketsRaisings").get(asked + 1).get("StatusID"));
    }

    // A transport request, for a student with no route yet

    @Test
    public void aTransportRequestIsSavedWithItsFields() {
        // The second parent's first student has no route, so the transport screen shows its
        // no-data text next to the raise button.
        Fragment transport = openFromDrawer("nila.rao", "Rao@123", 0, "Transport Info");
        View raise = transport.getView().findViewById(R.id.transport_info_raise_concern_bt);
        waitFor(() -> raise.getVisibility() == View.VISIBLE
                && transport.getView().findViewById(R.id.transport_info_nodata_tv).getVisibility() == View.VISIBLE);
        raise.performClick();
        SubmitTransportConcernActivity form = concernForm(waitForStarted(home), "Request for Transport");
        assertEquals("", textOf(form.findViewById(R.id.existing_pick_up_place_tv_xml)).trim());
        // The residential address is filled in from the student's data and sent unchanged as
        // Address.
        assertEquals("4 Temple Street, Bengaluru 560004", textOf(form.findViewById(R.id.residential_address_xml)).trim());

        type(form, R.id.near_place_et_xml, "Temple Street bus stop");
        type(form, R.id.request_pick_up_place_et_xml, "Temple Street");
        type(form, R.id.request_drop_place_et_xml, "Railway Colony");
        type(form, R.id.pick_up_et_xml, "Temple Street gate");
        type(form, R.id.remarks_xml, "From next month.");
        // The start date is computed at run time as today plus 10 days, so the test holds on any
        // day.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 10);
        form.findViewById(R.id.request_bus_date_et_xml).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is a dialog fragment, found by its tag once the click has been idled
        // through.
        DatePickerDialog picker = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // The field shows the date as dd MMM yyyy, while the saved StartDate uses MM/dd/yyyy; both
        // are formatted in Locale.US from the same Calendar.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(start.getTime()),
                textOf(form.findViewById(R.id.request_bus_date_et_xml)).trim());
        // Answering yes to authorised calls for a photo, attached here through the camera option;
        // IsAuthorised is then sent as "1".
        form.findViewById(R.id.yes_is_authorised_rb_xml).performClick();
        form.findViewById(R.id.authorised_person_choose_tv_xml).performClick();
        attachWith(form, R.id.camera);

        int before = server.stored("saveTransportRequest").size();
        submit(form);
        assertTrue(okOnDialog().startsWith("Your request has been raised."));
        Map<String, String> sent = server.stored("saveTransportRequest").get(before);
        assertEquals("1004", sent.get("StudentEnrollmentID"));
        // Request for Transport is saved as category 11, and Change Route / Stage below as 12.
        assertEquals("11", sent.get("ConcernCategoryID"));
        assertEquals("Temple Street bus stop", sent.get("NearLandmark"));
        assertEquals("Temple Street", sent.get("FromPlace"));
        assertEquals("Railway Colony", sent.get("ToPlace"));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(start.getTime()), sent.get("StartDate"));
        assertEquals("Temple Street gate", sent.get("AttendantPickUpPlace"));
        assertEquals("1", sent.get("IsAuthorised"));
        assertEquals("4 Temple Street, Bengaluru 560004", sent.get("Address"));
        assertTrue(sent.get("file1").endsWith(".png"));
    }

    // A change of route or stage, for a student on a route

    @Test
    public void aRouteChangeIsSavedWithItsPlaces() {
        Fragment transport = openFromDrawer("asha.sharma", "Sharma@123", 1, "Transport Info");
        View raise = transport.getView().findViewById(R.id.transport_info_raise_concern_bt);
        waitFor(() -> raise.getVisibility() == View.VISIBLE
                && transport.getView().findViewById(R.id.transport_info_route_ll).getVisibility() == View.VISIBLE);
        // Each line of the route layout is one visible TextView, so textOf gives one line per
        // field, each ending in a newline.
        assertEquals("Route: Route 1 - Lake View\nPick-up: Lake View Circle\nDrop: Park Road\n",
                textOf(transport.getView().findViewById(R.id.transport_info_route_ll)));
        raise.performClick();
        SubmitTransportConcernActivity form = concernForm(waitForStarted(home), "Change Route / Stage");
        // For a student on a route, the existing route name is copied into the form; for the
        // student without one above it stays empty.
        assertEquals("Route 1 - Lake View", textOf(form.findViewById(R.id.existing_pick_up_place_tv_xml)).trim());

        type(form, R.id.custom_pick_up_place_et, "Market Square");
        type(form, R.id.custom_drop_place_et, "Lake View Circle");
        type(form, R.id.remarks_xml, "We are moving house.");
        int before = server.stored("saveTransportChangeRequestService").size();
        submit(form);
        assertTrue(okOnDialog().startsWith("Your request has been raised."));
        Map<String, String> sent = server.stored("saveTransportChangeRequestService").get(before);
        assertEquals("1002", sent.get("StudentEnrollmentID"));
        assertEquals("12", sent.get("ConcernCategoryID"));
        assertEquals("Market Square", sent.get("PickUpStopName"));
        assertEquals("Lake View Circle", sent.get("DropStopName"));
        // Stops typed as free text are sent with PickUpStopID -1, with their names in
        // PickUpStopName and DropStopName.
        assertEquals("-1", sent.get("PickUpStopID"));
        assertEquals("We are moving house.", sent.get("Remarks"));
    }

    // Attaching through the file manager and the gallery

    @Test
    public void aPickedFileComesBackToTheHostAndTooManyAreRefused() throws IOException {
        Fragment concerns = openFromDrawer("asha.sharma", "Sharma@123", 0, "Parent Concerns");
        SubmitTransportConcernActivity form = concernForm(raiseFromConcernsScreen(concerns, "Fees"), "Fee Receipt");
        form.findViewById(R.id.attach_file_xml).performClick();
        // A 2048-byte PDF is accepted, and its name is shown on the form.
        pickFiles(form, R.id.file_manager, deviceFile("receipt.pdf", 2048));
        assertEquals("receipt.pdf", textOf(form.findViewById(R.id.attached_file_name_Iv_xml)).trim());

        form.findViewById(R.id.attach_file_xml).performClick();
        // Two gallery files go past the single-file limit, so the picker shows a toast and does
        // not return code 100, and the earlier attachment stays.
        FilePickerActivity gallery = pickFiles(form, R.id.gallery, deviceFile("a.jpg", 10), deviceFile("b.jpg", 10));
        assertEquals("You can't select more than 1 files", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(gallery).getResultCode() == 100);
        assertEquals("receipt.pdf", textOf(form.findViewById(R.id.attached_file_name_Iv_xml)).trim());
    }

    // Summative answers, from the exam list

    @Test
    public void summativeAnswerFilesAreUploadedListedAndSubmitted() throws Exception {
        Fragment exams = openFromDrawer("asha.sharma", "Sharma@123", 0, "Summative Exams");
        ListView list = exams.getView().findViewById(R.id.summative_exams_lv);
        waitFor(() -> list.getAdapter() != null);
        // Of the two exams listed, this test opens the first; the last test opens the second.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        UploadSummativeExamAnswersActivity upload = Robolectric.buildActivity(UploadSummativeExamAnswersActivity.class,
                waitForStarted(home)).setup().get();
        assertEquals("Term 2 Mathematics (written)", textOf(upload.findViewById(R.id.exam_name_textview)).trim());

        shadowOf(upload).clickMenuItem(R.id.action_save);
        // Saving with no answer files is refused with a dialog.
        assertEquals("Please upload answer files", waitForDialogText());

        int uploads = server.stored("SaveFilesToCDNNew").size();
        upload.findViewById(R.id.upload_textview).performClick();
        attachWith(upload, R.id.camera);
        LinearLayout attachments = upload.findViewById(R.id.linear_layout_attachments);
        waitFor(() -> attachments.getChildCount() == 1);
        String row = textOf(attachments).trim();
        assertTrue(row, row.startsWith("1. ") && row.endsWith(".png"));
        // The row reads "1. " followed by the file name, so substring(3) drops the three-character
        // number prefix.
        String name = row.substring(3);
        Map<String, String> cdn = server.stored("SaveFilesToCDNNew").get(uploads);
        assertEquals("Summative", cdn.get("FileSource"));
        String url = cdn.get("file1");
        // The uploaded copy is downloaded from the returned URL, and its length is compared with
        // that of the file the app keeps in its storage directory.
        File local = new File(Utility.getStorageDir(app), name);
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(Files.readAllBytes(local.toPath()).length, in.readAllBytes().length);
        }

        int saves = server.stored("SaveStudentOnlineSummativeExamAnswerFiles").size();
        shadowOf(upload).clickMenuItem(R.id.action_save);
        waitFor(upload::isFinishing);
        Map<String, String> saved = server.stored("SaveStudentOnlineSummativeExamAnswerFiles").get(saves);
        assertEquals("3", saved.get("OnlineSummativeExaminationID"));
        assertEquals("1001", saved.get("StudentEnrollmentID"));
        // The saved answer list joins each file's name and URL with a tilde.
        assertEquals(name + "~" + url, saved.get("resultstr"));
        assertEquals("1 answer file(s) submitted for Term 2 Mathematics (written).", ShadowToast.getTextOfLatestToast());
    }

    // The rules these jobs rest on

    @Test
    public void aTransportRequestIsCheckedFieldByFieldAndNeedsTheNetwork() {
        Fragment concerns = openFromDrawer("asha.sharma", "Sharma@123", 0, "Parent Concerns");
        // Checks run one field at a time: each submit reports only the first missing field, in the
        // order landmark, pick-up, drop.
        SubmitTransportConcernActivity form = concernForm(raiseFromConcernsScreen(concerns, "Transport"), "Request for Transport");
        int before = server.stored("saveTransportRequest").size();
        submit(form);
        assertEquals("Enter Near Landmark", ShadowToast.getTextOfLatestToast());
        type(form, R.id.near_place_et_xml, "Lake View Circle");
        submit(form);
        assertEquals("Enter Pickup Place", ShadowToast.getTextOfLatestToast());
        type(form, R.id.request_pick_up_place_et_xml, "Lake View Circle");
        submit(form);
        assertEquals("Enter Drop Place", ShadowToast.getTextOfLatestToast());

        // Switching to pick-up only hides the drop place; the test expects the pick-up place to be
        // asked for again, so it types it once more.
        form.findViewById(R.id.pick_up_rb_xml).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.ll_request_drop_place).getVisibility());
        submit(form);
        assertEquals("Enter Pickup Place", ShadowToast.getTextOfLatestToast());
        type(form, R.id.request_pick_up_place_et_xml, "Lake View Circle");
        submit(form);
        assertEquals("Enter Attendant Pickup Place", ShadowToast.getTextOfLatestToast());
        type(form, R.id.pick_up_et_xml, "Main gate");
        form.findViewById(R.id.yes_is_authorised_rb_xml).performClick();
        submit(form);
        assertEquals("Choose Authorised Person Photo", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.no_is_authorised_rb_xml).performClick();
        // With no active network the form stops before sending, and the unchanged
        // saveTransportRequest count shows no call reached the server.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit(form);
        assertEquals("Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.stored("saveTransportRequest").size());
    }

    @Test
    public void aRefusedAttachmentIsNotSentWithTheConcern() throws IOException {
        Fragment concerns = openFromDrawer("nila.rao", "Rao@123", 0, "Parent Concerns");
        SubmitTransportConcernActivity form = concernForm(raiseFromConcernsScreen(concerns, "Fees"), "Concession");
        TextView attached = form.findViewById(R.id.attached_file_name_Iv_xml);
        form.findViewById(R.id.attach_file_xml).performClick();
        // 10 * 1024 * 1024 + 1024 bytes is 1 KiB over 10 MiB, just past the 10MB limit.
        pickFiles(form, R.id.file_manager, deviceFile("scan.pdf", 10 * 1024 * 1024 + 1024));
        assertEquals("File size exceeds allowed limit of 10MB", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, attached.getVisibility());
        form.findViewById(R.id.attach_file_xml).performClick();
        // A .txt file is refused for its extension, and the attachment name stays hidden.
        pickFiles(form, R.id.file_manager, deviceFile("notes.txt", 100));
        assertEquals("Only files with extension .doc.docx,.pdf,.jpg,.png, .heic, .heif are allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, attached.getVisibility());

        type(form, R.id.details_of_concern_xml, "Sibling concession for Term 2.");
        int before = server.stored("SaveServiceTicket").size();
        submit(form);
        assertTrue(okOnDialog().startsWith("Your request has been raised."));
        // Both files were refused, so the ticket is saved with no file1 field.
        assertNull(server.stored("SaveServiceTicket").get(before).get("file1"));
    }

    @Test
    public void summativeUploadsRefuseBigFilesDeleteRowsAndKeepThemWhenAnUploadFails() throws IOException {
        Fragment exams = openFromDrawer("asha.sharma", "Sharma@123", 0, "Summative Exams");
        ListView list = exams.getView().findViewById(R.id.summative_exams_lv);
        waitFor(() -> list.getAdapter() != null);
        // Position 1 opens the second exam.
        shadowOf(list).performItemClick(1);
        UploadSummativeExamAnswersActivity upload = Robolectric.buildActivity(UploadSummativeExamAnswersActivity.class,
                waitForStarted(home)).setup().get();
        int uploads = server.stored("SaveFilesToCDNNew").size();
        upload.findViewById(R.id.upload_textview).performClick();
        pickFiles(upload, R.id.file_manager, deviceFile("answers.pdf", 10 * 1024 * 1024 + 1024));
        assertEquals("File size should not exceed 10 MB", waitForDialogText());
        // A refused file is neither copied into the storage directory nor uploaded, as the
        // unchanged SaveFilesToCDNNew count shows.
        assertFalse(new File(Utility.getStorageDir(app), "answers.pdf").exists());
        assertEquals(uploads, server.stored("SaveFilesToCDNNew").size());

        LinearLayout attachments = upload.findViewById(R.id.linear_layout_attachments);
        upload.findViewById(R.id.upload_textview).performClick();
        attachWith(upload, R.id.camera);
        waitFor(() -> attachments.getChildCount() == 1);
        // Deleting the only row empties the list and hides the attachments layout.
        attachments.findViewById(R.id.delete_attachment_imageview).performClick();
        assertEquals(0, attachments.getChildCount());
        assertEquals(View.GONE, attachments.getVisibility());
        upload.findViewById(R.id.upload_textview).performClick();
        attachWith(upload, R.id.camera);
        waitFor(() -> attachments.getChildCount() == 1);

        // RestApiURL now points at loopback port 1, so the next upload is expected to fail: a
        // toast shows, the screen stays open, and only the earlier row remains.
        prefs().edit().putString("RestApiURL", "http://127.0.0.1:1/").commit();
        upload.findViewById(R.id.upload_textview).performClick();
        attachWith(upload, R.id.camera);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(upload.isFinishing());
        assertEquals(1, attachments.getChildCount());
    }
}
