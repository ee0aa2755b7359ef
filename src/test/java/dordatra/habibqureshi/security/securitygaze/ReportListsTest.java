/*
 * Drives the received-reports, sent-reports and safety-map screens under Robolectric against the
 * backend reached through ServerConnection. Each test first seeds users, friend links, reports or
 * locations with direct posts. It then opens a screen as one user and checks the list rows and the
 * detail screen that a row opens. Seeding runs before any screen is opened, so the lists it loads
 * already hold the seeded data.
 */
package dordatra.habibqureshi.security.securitygaze;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportListsTest extends AppTest {

    /**
     * Posts a report from sender as a form-encoded body with category Robbery, type 2 and empty
     * contact, image, name and address fields, and attaches an 8x8 ARGB bitmap. The
     * received-report test later looks for that 8-pixel width in the detail photo. Callers write
     * description with + for spaces, as form encoding decodes it, so Bag+snatched comes back as
     * Bag snatched.
     */
    static void report(String sender, String description, String lat, String lng) {
        ServerConnection.uploadPhoto(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ServerConnection.add_report,
                "user_id=" + sender + "&category=Robbery&contact_no=&description=" + description + "&latitude=" + lat
                        + "&longitude=" + lng + "&type=2&image=&name=&address=");
    }

    /**
     * Reads the current text of the view with this id, which must be a TextView; any other view
     * type throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void receivedReportsFilterAndOpenTheirDetail() throws Exception {
        String me = register(uniqueEmail("me"), "Me");
        String sam = register(uniqueEmail("sam"), "Sam");
        String tia = register(uniqueEmail("tia"), "Tia");
        // Friend links run from Sam and Tia to me, so both of their reports are expected in my
        // received list, which loaded is asked to find as two rows.
        post(ServerConnection.add_friend, "user_id=" + sam + "&to_id=" + me);
        post(ServerConnection.add_friend, "user_id=" + tia + "&to_id=" + me);
        report(sam, "Broken+lights", "24.86", "67.01");
        report(tia, "Bag+snatched", "31.5", "74.25");

        ReceivedReport screen = openFromMenu(me, R.id.received_reports, ReceivedReport.class);
        ListView list = loaded(screen, 2);
        ((TextView) screen.findViewById(R.id.textBox)).setText("ti");
        // The filter text typed above is expected to leave only Tia's row, which position 0 then
        // opens; the detail checks below confirm it is her report and not Sam's.
        assertEquals(1, rows(list));
        list.performItemClick(null, 0, 0);

        final ReceiveReportActivity detail = opened(screen, ReceiveReportActivity.class);
        assertEquals("Tia", text(detail, R.id.name));
        assertEquals("5553", text(detail, R.id.val_mobile));
        assertEquals("Bag snatched", text(detail, R.id.description));
        // Location is expected as latitude, comma and space, then longitude, using the strings
        // posted in report.
        assertEquals("31.5, 74.25", text(detail, R.id.location));
        final ImageView photo = (ImageView) detail.findViewById(R.id.iv_image);
        // The photo is polled rather than checked at once, until the ImageView holds a bitmap 8
        // pixels wide, matching the uploaded one.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void sentReportOpensItsDetail() throws Exception {
        String me = register(uniqueEmail("me"), "Me");
        report(me, "Loud+party", "31.5", "74.25");

        SentReport screen = openFromMenu(me, R.id.sent_reports, SentReport.class);
        loaded(screen, 1).performItemClick(null, 0, 0);
        SenderReportActivity detail = opened(screen, SenderReportActivity.class);
        assertEquals("Me", text(detail, R.id.name));
        assertEquals("Loud party", text(detail, R.id.description));
    }

    @Test
    public void safetyMapShowsFriendsWhereTheyAre() throws Exception {
        String me = register(uniqueEmail("me"), "Me");
        String bob = register(uniqueEmail("bob"), "Bob");
        String cat = register(uniqueEmail("cat"), "Cat");
        // Here the links run from me to Bob and Cat, the opposite direction to the
        // received-reports test, and each friend then posts a location.
        post(ServerConnection.add_friend, "user_id=" + me + "&to_id=" + bob);
        post(ServerConnection.add_friend, "user_id=" + me + "&to_id=" + cat);
        post(ServerConnection.update_location, "user_id=" + bob + "&lat=31.5&lng=74.25");
        post(ServerConnection.update_location, "user_id=" + cat + "&lat=24.86&lng=67.01");

        // Me is stored as the signed-in user before startApp, so the safety map tile is opened on
        // my behalf.
        storeUser(me, "me@example.org", "Me");
        Main2Activity app = startApp();
        click(app, R.id.safetymap_1);
        ListView list = loaded(opened(app, SafetyMap.class), 2);
        // Rows are expected as name, colon, latitude, comma, longitude, with Bob first and Cat
        // second, the order in which they were linked and located.
        assertEquals("Bob: 31.5, 74.25", list.getAdapter().getItem(0));
        assertEquals("Cat: 24.86, 67.01", list.getAdapter().getItem(1));
    }

    @Test
    public void safetyMapIsEmptyWithoutFriends() throws Exception {
        storeUser(register(uniqueEmail("me"), "Me"), "me@example.org", "Me");
        Main2Activity app = startApp();
        click(app, R.id.safetymap_1);
        final ListView list = (ListView) opened(app, SafetyMap.class).findViewById(R.id.contact_list);
        // With no friends there are no rows to wait for, so the test waits only until an adapter
        // is attached and then expects it to be empty.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, rows(list));
    }
}
