/*
 * Exercises the friend list and add-contact screens against the backend. Friends linked with
 * add_friend appear in FriendList and filter by name. A long-press deletion, once confirmed, also
 * removes the friend on the server. AddContact lists registered users and drops a user once added,
 * even when the filter changes while the request is running.
 */
package dordatra.habibqureshi.security.securitygaze;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {

    static JSONArray friendsOf(String id) throws Exception {
        // The "data" array of the get_friend reply, holding each friend the server lists for id.
        return new JSONObject(post(ServerConnection.get_friend, "user_id=" + id)).getJSONArray("data");
    }

    @Test
    public void friendsAreListedFilteredAndDeleted() throws Exception {
        String owner = register(uniqueEmail("owner"), "Owner");
        String bob = register(uniqueEmail("bob"), "Bob");
        String cat = register(uniqueEmail("cat"), "Cat");
        // user_id is the list owner and to_id the friend added to it, so owner's list gets Bob and
        // then Cat.
        post(ServerConnection.add_friend, "user_id=" + owner + "&to_id=" + bob);
        post(ServerConnection.add_friend, "user_id=" + owner + "&to_id=" + cat);

        FriendList screen = openFromMenu(owner, R.id.friends, FriendList.class);
        final ListView list = loaded(screen, 2);
        EditText search = (EditText) screen.findViewById(R.id.textBox);
        // "BO" matches "Bob" regardless of case, and not "Cat".
        search.setText("BO");
        assertEquals(1, rows(list));
        assertEquals("Bob", ((ContactList) list.getAdapter().getItem(0)).getsUser_Name());

        // Position 0 of the filtered list is Bob; the long press brings up the confirmation
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion removes Bob from the filtered list; clearing the filter below leaves only
        // Cat, as the server also reports.
        waitFor(() -> rows(list) == 0);
        search.setText("");
        assertEquals(1, rows(list));
        JSONArray left = friendsOf(owner);
        assertEquals(1, left.length());
        assertEquals("Cat", left.getJSONObject(0).getString("User_Name"));
    }

    @Test
    public void addContactListsUsersAndAddsOne() throws Exception {
        String owner = register(uniqueEmail("owner"), "Owner");
        // A nanoTime suffix makes the name unique, so filtering by it leaves exactly this user
        // among everyone registered by earlier runs.
        String name = "Pal" + System.nanoTime();
        String pal = register(uniqueEmail("pal"), name);

        FriendList friends = openFromMenu(owner, R.id.friends, FriendList.class);
        friends.onOptionsItemSelected(new RoboMenuItem(R.id.addicon));
        AddContact screen = opened(friends, AddContact.class);
        final ListView list = (ListView) screen.findViewById(R.id.contact_list);
        // Waits until the list of users has loaded from the server.
        waitFor(() -> rows(list) > 0);
        ((EditText) screen.findViewById(R.id.textBox)).setText(name);
        assertEquals(1, rows(list));

        // getView builds the row so its add button can be clicked without the row being shown on
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_friend).performClick();
        waitFor(() -> rows(list) == 0);
        // Owner was just created, so its first and only friend is pal.
        assertEquals(pal, friendsOf(owner).getJSONObject(0).getString("id"));
    }

    @Test
    public void addedContactLeavesListWhileFilterChanges() throws Exception {
        String owner = register(uniqueEmail("owner"), "Owner");
        String name = "Pal" + System.nanoTime();
        // Two users share the prefix; the test expects row 1 to be the "B" user, as the server
        // check below confirms.
        register(uniqueEmail("pala"), name + "A");
        String palB = register(uniqueEmail("palb"), name + "B");

        storeUser(owner, "me@example.org", "Me");
        // Built directly rather than from the menu; storeUser supplies the "UsersId" it posts
        // with.
        AddContact screen = Robolectric.buildActivity(AddContact.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.contact_list);
        waitFor(() -> rows(list) > 0);
        EditText search = (EditText) screen.findViewById(R.id.textBox);
        search.setText(name);
        assertEquals(2, rows(list));

        list.getAdapter().getView(1, null, list).findViewById(R.id.add_friend).performClick();
        // The filter changes before the add reply arrives. The list must still drop the added
        // user, and after the filter is widened again only "A" remains.
        search.setText(name + "B");
        waitFor(() -> rows(list) == 0);
        assertEquals(palB, friendsOf(owner).getJSONObject(0).getString("id"));
        search.setText(name);
        assertEquals(1, rows(list));
    }
}
