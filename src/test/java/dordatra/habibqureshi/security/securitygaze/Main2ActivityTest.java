/*
 * Checks the app's routing. Splash leads to login or homepage depending on the stored user, and
 * logout returns to login. The menu opens the friends and both report activities, the emergency
 * button starts the dialer, and forgot password leads to reset and back.
 */
package dordatra.habibqureshi.security.securitygaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest extends AppTest {

    @Test
    public void splashOpensLoginWithoutStoredUser() throws Exception {
        Main2Activity activity = startApp();
        assertTrue(shown(activity) instanceof login);
    }

    @Test
    public void splashOpensHomepageForStoredUserAndLogOutReturnsToLogin() throws Exception {
        // Id "0" needs no server record; the homepage only needs the stored values.
        storeUser("0", "someone@example.org", "Someone");
        Main2Activity activity = startApp();
        assertTrue(shown(activity) instanceof homepage);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        waitForScreen(activity, login.class);
        // After logout, Store_Small_Data's user id is expected to read "0" rather than the stored
        // email.
        assertEquals("0", new Store_Small_Data(activity).getUser_id());
    }

    @Test
    public void menuOpensFriendsAndReports() throws Exception {
        storeUser("0", "someone@example.org", "Someone");
        Main2Activity activity = startApp();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.friends));
        // Each opened call takes the next started intent, so the three checks follow the order of
        // the menu calls.
        opened(activity, FriendList.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.received_reports));
        opened(activity, ReceivedReport.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sent_reports));
        opened(activity, SentReport.class);
    }

    @Test
    public void emergencyDialsNineOneOne() throws Exception {
        storeUser("0", "someone@example.org", "Someone");
        Main2Activity activity = startApp();
        click(activity, R.id.emergency_1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:911", dial.getDataString());
    }

    @Test
    public void forgotPasswordLeadsToResetAndBack() throws Exception {
        Main2Activity activity = startApp();
        click(activity, R.id.forgetpass);
        waitForScreen(activity, resetpass.class);
        // R.id.resetpass is the reset screen's button, which returns to login.
        click(activity, R.id.resetpass);
        waitForScreen(activity, login.class);
    }
}
