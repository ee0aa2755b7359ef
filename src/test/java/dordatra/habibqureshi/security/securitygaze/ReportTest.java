/*
 * Exercises the two report forms reached from the home screen under Robolectric: the tip form
 * behind reporttip_1 and the mental-health form behind mentalhealth_1. Every test starts from the
 * user stored and the position set in logInAtAPlace, opens a form with openReport, fills it with
 * choosePhoto and type, and presses Upload_data. Successful uploads are checked by reading the
 * user's sent reports back from the server in submitAndFetch. Failed ones are checked by the toast
 * shown, the progress dialog and the screen left on view.
 */
package dordatra.habibqureshi.security.securitygaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    /**
     * Server id of the user registered before each test; submitAndFetch uses it to query that
     * user's sent reports.
     */
    String userId;

    @Before
    public void logInAtAPlace() throws Exception {
        userId = register(uniqueEmail("ria"), "Ria");
        storeUser(userId, "ria@example.org", "Ria");
        // This position is what submitAndFetch later expects as the report's latitude 31.5 and
        // longitude 74.25.
        standAt(31.5, 74.25);
    }

    /**
     * The tip tile leads first to a category chooser, where i1 picks the category before the
     * submitreport form appears; any other tile is expected to open the mentalhealth form
     * directly. The activity hosting the form is returned for later clicks and typing.
     */
    Main2Activity openReport(int tile) throws Exception {
        Main2Activity activity = startApp();
        click(activity, tile);
        if (tile == R.id.reporttip_1) {
            waitForScreen(activity, selectcomplianFragment.class);
            click(activity, R.id.i1);
            waitForScreen(activity, submitreport.class);
        } else {
            waitForScreen(activity, mentalhealth.class);
        }
        return activity;
    }

    void choosePhoto(Activity activity) throws Exception {
        // Feeds pickedPhoto to the visible form's onActivityResult with request code 1 and
        // RESULT_OK, the result the forms take as a chosen photo.
        shown(activity).onActivityResult(1, Activity.RESULT_OK, pickedPhoto());
    }

    JSONObject submitAndFetch(Main2Activity activity) throws Exception {
        click(activity, R.id.Upload_data);
        // Success is signalled by this toast and a return to homepage; the server is queried only
        // after both, so the report has been stored by then.
        waitFor(() -> "Report Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitForScreen(activity, homepage.class);
        JSONArray sent = new JSONObject(post(ServerConnection.get_sent_report, "user_id=" + userId))
                .getJSONArray("data");
        // Exactly one sent report is expected because the user was registered fresh in
        // logInAtAPlace and each test submits at most once per user.
        assertEquals(1, sent.length());
        JSONObject report = sent.getJSONObject(0);
        assertEquals("31.5", report.getString("latitude"));
        assertEquals("74.25", report.getString("longitude"));
        // The uploaded photo is expected to be stored under a name ending in .jpg.
        assertTrue(report.getString("image").endsWith(".jpg"));
        return report;
    }

    @Test
    public void tipIsUploadedWithCategoryPhotoAndPlace() throws Exception {
        Main2Activity activity = openReport(R.id.reporttip_1);
        choosePhoto(activity);
        type(activity, R.id.location, "Mall Road, Lahore");
        JSONObject report = submitAndFetch(activity);
        // Category and description come from choosing i1 in openReport, not from anything typed
        // here.
        assertEquals("Robbery", report.getString("category"));
        assertEquals("I just Witnessed a Robbery and would like to report it.", report.getString("description"));
    }

    @Test
    public void tipNeedsPhotoPlaceAndDescription() throws Exception {
        Main2Activity activity = openReport(R.id.reporttip_1);
        // The three presses check the validations in order: missing photo, then empty location,
        // then empty query text. Each step first fixes the field that failed before, so only the
        // next check can fail.
        type(activity, R.id.location, "Mall Road, Lahore");
        click(activity, R.id.Upload_data);
        assertToast("No file Selected");

        choosePhoto(activity);
        type(activity, R.id.location, "");
        click(activity, R.id.Upload_data);
        assertToast("Please add Location");

        type(activity, R.id.location, "Mall Road, Lahore");
        type(activity, R.id.query, "");
        click(activity, R.id.Upload_data);
        assertToast("Please Select Category");
        // After every rejected press the tip form is still the screen shown.
        assertTrue(shown(activity) instanceof submitreport);
    }

    @Test
    public void failedUploadClosesDialogAndStays() throws Exception {
        // Both forms are checked in one test; only the tip form has a location to fill.
        for (int tile : new int[]{R.id.reporttip_1, R.id.mentalhealth_1}) {
            Main2Activity activity = openReport(tile);
            choosePhoto(activity);
            if (tile == R.id.reporttip_1) {
                type(activity, R.id.location, "Mall Road, Lahore");
            }
            // serverDown is held in try-with-resources, so the server comes back when the block
            // exits, before the next form is tried.
            try (Closeable down = serverDown()) {
                click(activity, R.id.Upload_data);
                waitFor(() -> "Failed To Upload File Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
            }
            // After the failure, the upload dialog must be dismissed and the screen must not move
            // to homepage.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(shown(activity) instanceof homepage);
            // Clearing toasts keeps the failure toast from the first form from satisfying the wait
            // for the second.
            ShadowToast.reset();
        }
    }

    @Test
    public void deniedStorageIsNotAskedForAgain() throws Exception {
        for (int tile : new int[]{R.id.reporttip_1, R.id.mentalhealth_1}) {
            Main2Activity activity = openReport(tile);
            // Activities started while opening the form are cleared, so the check below sees only
            // one started in reply to the denial.
            shadowOf(activity).clearNextStartedActivities();
            // A READ_EXTERNAL_STORAGE denial delivered for request code 100 must start no
            // activity.
            shown(activity).onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void mentalHealthReportIsUploaded() throws Exception {
        Main2Activity activity = openReport(R.id.mentalhealth_1);
        choosePhoto(activity);
        JSONObject report = submitAndFetch(activity);
        // No category is chosen for this form, yet its report is expected under Mental Health.
        assertEquals("Mental Health", report.getString("category"));
    }

    @Test
    public void mentalHealthReportNeedsPhotoAndDescription() throws Exception {
        Main2Activity activity = openReport(R.id.mentalhealth_1);
        // Validation order on this form is photo first, then the query text; unlike the tip form,
        // there is no location step.
        click(activity, R.id.Upload_data);
        assertToast("No file Selected");

        choosePhoto(activity);
        type(activity, R.id.query, "");
        click(activity, R.id.Upload_data);
        assertToast("Please Select ");
        assertTrue(shown(activity) instanceof mentalhealth);
    }
}
