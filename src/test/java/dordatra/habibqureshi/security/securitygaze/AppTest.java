/*
 * Shared base for the Robolectric tests. It starts the app and waits out splash, idles the main
 * looper while the app's threads reach the backend, types into views and clicks them, and
 * registers and stores users. It also simulates a GPS fix, a picked gallery photo and a dead
 * server. Backend helpers call ServerConnection directly, so tests and app send requests the same
 * way. Helpers that need the application context are instance methods; the rest are static.
 */
package dordatra.habibqureshi.security.securitygaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Helpers for tests that run the app against the backend stand-in started by .ci/run. */
abstract class AppTest {

    static final String REGISTER = "http://tipline.example/androidsg/register_api.php";

    Context context() {
        // The application that Robolectric creates for each test.
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until condition holds, while the app's threads talk to the server. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 300 rounds with a 50 ms sleep allow about 15 s, plus the time spent checking, before
        // failing.
        for (int i = 0; i < 300; i++) {
            // Idling runs the tasks posted to the main looper, such as runOnUiThread callbacks
            // from network threads; without it those replies would never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Registers a user named name with password "secret" and returns their id. */
    static String register(String email, String name) throws Exception {
        // The phone is "555" plus the name's length, so "Kim" gives "5553". The password is always
        // "secret", which the sign-in tests rely on.
        String reply = ServerConnection.sendRequest(REGISTER, "user_email=" + email
                + "&user_password=secret&user_name=" + name + "&user_phone=555" + name.length());
        return new JSONObject(reply).getString("id");
    }

    static String uniqueEmail(String name) {
        // Lower-cases the name and adds nanoTime, giving for example "kim" + digits +
        // "@example.org".
        return name.toLowerCase() + System.nanoTime() + "@example.org";
    }

    /** Stores a logged-in user as login does. */
    void storeUser(String id, String email, String name) {
        // The numeric id goes under "UsersId" and the email becomes Store_Small_Data's user id,
        // the same split that AccountTest asserts after a real login.
        ConstantData.setString(context(), "UsersId", id);
        Store_Small_Data data = new Store_Small_Data(context());
        data.setUser_id(email);
        data.setUser_name(name);
        data.setUser_phone("5550");
    }

    static String post(String endpoint, String params) {
        return ServerConnection.sendRequest(endpoint, params);
    }

    /** Starts the app and waits until splash has given way to another screen. */
    static Main2Activity startApp() throws Exception {
        // setup() runs create, start and resume, so splash is in place when polling begins.
        final Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        waitFor(() -> !(shown(activity) instanceof splash));
        return activity;
    }

    static Fragment shown(Activity activity) {
        // The current screen is the fragment in the container; it is null before any is attached.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static void waitForScreen(final Activity activity, final Class<?> screen) throws Exception {
        // Also requires a view, so the fragment's layout is inflated before tests find its views
        // through the activity.
        waitFor(() -> screen.isInstance(shown(activity)) && shown(activity).getView() != null);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs the work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static int rows(ListView list) {
        // A list without an adapter counts as zero rows, so polling can begin before a screen has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Grants the location permission and puts the device at lat, lng. */
    void standAt(double lat, double lng) {
        // The grant lets the app read the last known location. The simulated fix goes to the GPS
        // provider, which GPSTracker asks first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    /** Starts the app for the stored user id and opens screen from its menu item. */
    <T extends Activity> T openFromMenu(String id, int item, Class<T> screen) throws Exception {
        storeUser(id, "me@example.org", "Me");
        Main2Activity app = startApp();
        // Calls the handler directly with a menu item that carries only the id, so no toolbar menu
        // is involved.
        app.onOptionsItemSelected(new RoboMenuItem(item));
        return opened(app, screen);
    }

    /** The screen's list once it holds count rows. */
    ListView loaded(Activity screen, int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.contact_list);
        // Waits for exactly count rows and fails if the list never reaches that number.
        waitFor(() -> rows(list) == count);
        return list;
    }

    /** Points the app at a server that drops each connection unanswered, until closed. */
    static Closeable serverDown() throws IOException {
        // Port 0 picks a free port. Accepting and closing each connection makes the app's requests
        // fail with IOException. This affects only connections that go through the proxy named by
        // the http.proxy properties.
        final ServerSocket down = new ServerSocket(0);
        final String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
        new Thread(() -> {
            try {
                while (true) {
                    down.accept().close();
                }
            } catch (IOException closed) {
            }
        }).start();
        // Closing restores the saved port and closes the socket, which makes accept throw and ends
        // the thread through the empty catch.
        return () -> {
            System.setProperty("http.proxyPort", port);
            down.close();
        };
    }

    static void assertToast(String text) {
        // Only the latest toast is compared, so a toast that was followed by another is missed.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity that activity last opened, as Android would. */
    static <T extends Activity> T opened(Activity activity, Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so consecutive calls
        // check started activities in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A gallery result for a photo file that a content provider under "test.images" describes. */
    Intent pickedPhoto() throws Exception {
        // An 8×8 JPEG in the cache directory serves as the picked file.
        final File photo = new File(context().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Robolectric.setupContentProvider(PhotoProvider.class, "test.images");
        PhotoProvider.path = photo.getPath();
        return new Intent().setData(Uri.parse("content://test.images/1"));
    }

    public static class PhotoProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns one row whose DATA column holds the file path, whatever the uri
            // or projection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update are no-ops, since the tests only read.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
