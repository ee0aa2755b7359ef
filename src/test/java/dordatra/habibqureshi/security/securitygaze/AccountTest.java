/*
 * Drives sign-up, sign-in and the homepage's position upload through the real app screens under
 * Robolectric against the backend. It then checks the server's records and the values login keeps
 * on the device. Each test makes its own users with uniqueEmail, so repeated runs do not collide
 * on existing accounts. AppTest provides the clicks, the typing and the waitFor polling that lets
 * the app's network threads finish.
 */
package dordatra.habibqureshi.security.securitygaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;

import java.io.Closeable;
import java.net.URLEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    Main2Activity openSignUp() throws Exception {
        // With no stored user, startApp ends on the login screen, which holds the signUp button.
        Main2Activity activity = startApp();
        click(activity, R.id.signUp);
        waitForScreen(activity, signup.class);
        return activity;
    }

    void fillSignUp(Activity activity, String email, String password, String confirm) {
        type(activity, R.id.nameReg, "Sam Lee");
        type(activity, R.id.emailReg, email);
        type(activity, R.id.passReg, password);
        type(activity, R.id.cpassReg, confirm);
        type(activity, R.id.contactReg, "5551234");
    }

    @Test
    public void signUpCreatesUserAndOpensHomepage() throws Exception {
        Main2Activity activity = openSignUp();
        String email = uniqueEmail("sam");
        // The space, '&' and '+' check that the app form-encodes the password. The check below
        // encodes it the same way, while the email is sent as it stands.
        fillSignUp(activity, email, "my pass&word+1", "my pass&word+1");
        click(activity, R.id.signUpReg);
        waitForScreen(activity, homepage.class);

        String id = ConstantData.getString(activity, "UsersId", "");
        JSONObject user = new JSONObject(post("http://app-backend.example/androidsg/login.php",
                "user_email=" + email + "&user_password=" + URLEncoder.encode("my pass&word+1", "UTF-8")));
        // The id the app stored under "UsersId" must equal the one login.php returns for the same
        // credentials.
        assertEquals(id, user.getString("id"));
        assertEquals("Sam Lee", user.getString("name"));
        // Store_Small_Data's user id holds the email, not the numeric id.
        assertEquals(email, new Store_Small_Data(activity).getUser_id());
    }

    @Test
    public void signUpChecksItsFields() throws Exception {
        Main2Activity activity = openSignUp();
        // An email without '@' gets the same toast as empty fields.
        fillSignUp(activity, "no-at-sign", "secret", "secret");
        click(activity, R.id.signUpReg);
        assertToast("Please fill all field");

        // A valid email with a mismatched confirmation gets the password toast, and the screen
        // stays on signup.
        fillSignUp(activity, uniqueEmail("sam"), "secret", "other");
        click(activity, R.id.signUpReg);
        assertToast("password and confirm passward are not same");
        assertTrue(shown(activity) instanceof signup);
    }

    /** Starts the app on the login screen and signs in with email and password. */
    Main2Activity signIn(String email, String password) throws Exception {
        Main2Activity activity = startApp();
        type(activity, R.id.emailInput, email);
        type(activity, R.id.passwardInput, password);
        click(activity, R.id.signIn);
        return activity;
    }

    @Test
    public void logInOpensHomepage() throws Exception {
        String email = uniqueEmail("kim");
        String id = register(email, "Kim");
        // register always uses the password "secret".
        Main2Activity activity = signIn(email, "secret");
        waitForScreen(activity, homepage.class);
        assertEquals(id, ConstantData.getString(activity, "UsersId", ""));
        assertEquals("Kim", new Store_Small_Data(activity).getUser_name());
    }

    @Test
    public void logInCompletesAfterLeavingLoginScreen() throws Exception {
        String email = uniqueEmail("kim");
        String id = register(email, "Kim");
        Main2Activity activity = signIn(email, "secret");
        // Leaves login before the reply arrives; the reply must still store the id and open
        // homepage.
        click(activity, R.id.signUp);
        waitForScreen(activity, homepage.class);
        assertEquals(id, ConstantData.getString(activity, "UsersId", ""));
    }

    @Test
    public void logInWithWrongPasswordStaysOnLogin() throws Exception {
        String email = uniqueEmail("kim");
        register(email, "Kim");
        Main2Activity activity = signIn(email, "wrong");
        // The reply comes back on another thread, so the toast is polled rather than checked once.
        waitFor(() -> "Please enter valid Credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity) instanceof login);

        // While down is open, each request fails at the connection. Closing it at the end of the
        // try restores the proxy port.
        try (Closeable down = serverDown()) {
            click(activity, R.id.signIn);
            waitFor(() -> "Login failed, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(shown(activity) instanceof login);
    }

    @Test
    public void homepageSendsDevicePosition() throws Exception {
        String userId = register(uniqueEmail("ana"), "Ana");
        String friendId = register(uniqueEmail("ben"), "Ben");
        // Adds Ana to Ben's list, so get_friend for Ben reports Ana's position.
        post(ServerConnection.add_friend, "user_id=" + friendId + "&to_id=" + userId);

        // Runs before startApp, so the location is already known when the homepage reads it.
        standAt(31.5, 74.25);

        storeUser(userId, "ana@example.org", "Ana");
        startApp();
        // Polls the server until the homepage's update_location post has arrived.
        waitFor(() -> post(ServerConnection.get_friend, "user_id=" + friendId).contains("31.5"));
        JSONObject friend = new JSONObject(post(ServerConnection.get_friend, "user_id=" + friendId))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("74.25", friend.getString("longitude"));
    }
}
