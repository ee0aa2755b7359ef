/*
 * Lists the signed-in user's friends with the position each one last reported. A background thread
 * posts the "UsersId" stored in ConstantData to get_friend and parses each entry of "data" into a
 * ContactList. Then, on the UI thread, it builds one "name: lat, lng" row per friend for an
 * ArrayAdapter. When there is no reply, or the message is not "OK", no rows are added, and the
 * adapter is still set, with an empty list.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's friends at the positions they last sent with update_location. No map library is
 * served here, so a plain list of each friend's name and position stands in for the map.
 */
public class SafetyMap extends AppCompatActivity {

    ListView contact_list;
    /**
     * Filled only by the worker thread and read only in the UI runnable, which is posted after
     * filling ends. Each call to loadFriends appends to it, and onCreate calls it once.
     */
    ArrayList<ContactList> friends = new ArrayList<ContactList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_map);
        contact_list = (ListView) findViewById(R.id.contact_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        loadFriends();
    }

    private void loadFriends() {
        new Thread(new Runnable() {
            public void run() {
                // Empty when no user is stored; the request still goes out, as "user_id=".
                String uId = ConstantData.getString(getApplicationContext(), "UsersId", "");
                String response = ServerConnection.sendRequest(ServerConnection.get_friend, "user_id=" + uId);
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException when "message" is absent; it is caught
                        // below like any other parse error.
                        if (obj.getString("message").equals("OK")) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                friends.add(new ContactList(jsonObject.getString("latitude"),
                                        jsonObject.getString("longitude"), jsonObject.getString("User_Name")));
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error ends the loop early, and the entries added before it still
                        // become rows.
                        e.printStackTrace();
                    }
                }
                // Views may only be touched on the UI thread. This runs on every path, so the list
                // always gets an adapter. For example, friend Ben at 31.5, 74.25 becomes "Ben:
                // 31.5, 74.25".
                runOnUiThread(new Runnable() {
                    public void run() {
                        ArrayList<String> rows = new ArrayList<String>();
                        for (ContactList friend : friends) {
                            rows.add(friend.getsUser_Name() + ": " + friend.getSlatitude() + ", " + friend.getSlongitude());
                        }
                        contact_list.setAdapter(new ArrayAdapter<String>(SafetyMap.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
