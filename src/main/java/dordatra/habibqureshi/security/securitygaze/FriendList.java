/*
 * Shows the signed-in user's friends fetched from the server. The user can search them by name,
 * delete one with a long press, or open AddContact from the menu. As in AddContact, onCreate sets
 * up an adapter over the static contactLists, and loadFriends fills that list on a background
 * thread, then installs a fresh adapter on the UI thread. A confirmed long press parses the chosen
 * row's sid, and delete_friend posts the removal; when the server reports success, it drops the
 * friend from both the shown list and the adapter's snapshot.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList extends AppCompatActivity {

    Context c;
    Spinner spinner;
    Boolean isLogin = false;
    ListView contact_list;
    /**
     * Static, and shared with the adapter as its shown list, so search filtering changes it in
     * place. loadFriends clears it on every create.
     */
    public static ArrayList<ContactList> contactLists = new ArrayList<ContactList>();
    String sid,slatitude,slongitude,sUser_Email,sUser_Name,sUser_Password,sUser_Phone;
    FriendListAdapter adapter;
    String msg;
    EditText textBox;
    private ArrayList<ContactList >arraylist = new ArrayList<ContactList>();
    /**
     * selected_position is set by the long press and read again when the dialog is confirmed and
     * inside delete_friend. final_id is the row's sid parsed to an int.
     */
    int selected_position,final_id;
    String delete_id;
    String message;
    Main2Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgcontacts);

        contact_list = (ListView) findViewById(R.id.contact_list);
        textBox = (EditText) findViewById(R.id.textBox);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Results arrive through runOnUiThread, which queues behind this method, so the list is
        // still empty when the first adapter is built below.
        loadFriends();
        if (getApplicationContext() instanceof Main2Activity) {
            activity = (Main2Activity) getApplicationContext();
            Log.e("where", "in frag3");
        }

        for (int i = 0; i < contactLists.size(); i++) {
            ContactList wp = new ContactList(sid,slatitude,slongitude,sUser_Email,sUser_Name,sUser_Password,sUser_Phone);
            arraylist.add(wp);
        }

        // Gives the view an adapter at once; loadFriends swaps it for one built after the data
        // arrives.
        adapter = new FriendListAdapter(getApplicationContext(), R.layout.row_friend_list, contactLists);
        contact_list.setAdapter(adapter);

        // Reads the adapter field on each change, so after loadFriends replaces the adapter the
        // search goes to the new one.
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = textBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The position counts within the rows currently shown. The adapter shows contactLists
        // itself, so the same index picks the right friend even while a search is active.
        contact_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                selected_position = pos;

                AlertDialog.Builder builder1 = new AlertDialog.Builder(FriendList.this);
                builder1.setMessage("Are you sure you want delete?");
                // Cancelable: tapping outside the dialog or pressing back dismisses it without
                // deleting.
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // The sid must be a decimal integer string; anything else makes
                                // parseInt throw NumberFormatException here on the UI thread.
                                delete_id = contactLists.get(selected_position).getSid();
                                final_id = Integer.parseInt(delete_id);
                                System.out.println("123delete_id" +delete_id);
                                System.out.println("123final_id" +final_id);
                                delete_friend(final_id);
                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                return true;
            }
        });
    }

    private void delete_friend(final int friend_id) {
        // Captures the friend object before the request, so the same object can be removed when
        // the reply arrives, even if the list shifted in the meantime.
        final ContactList friend = contactLists.get(selected_position);
        new Thread(new Runnable() {
            public void run() {
                String uId = ConstantData.getString(getApplicationContext(), "UsersId", "");
                // Sends the current user's stored id, and the friend's id as to_id. The user id
                // falls back to an empty string when none is stored.
                String params= "user_id="+uId+"&to_id="+friend_id;
                System.out.println("Sid>><<"+friend_id);
                System.out.println("params"+params);
                String response = ServerConnection.sendRequest(ServerConnection.delete_friend, params);
                Log.d("Response", "" + response);
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only this exact message counts as success; any other reply is kept in
                        // message and the list is left unchanged.
                        if (obj.getString("message").equals("Deleted Successfully")) {
                            System.out.println("Deleted Successfully");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Removing the friend from contactLists drops the row from
                                    // view. Removing it from the adapter's snapshot keeps it from
                                    // returning when the search is cleared.
                                    contactLists.remove(friend);
                                    adapter.arraylist.remove(friend);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            message = obj.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void loadFriends() {
        // Cleared on the UI thread before the fetch starts, so rows from an earlier visit don't
        // linger.
        contactLists.clear();
        new Thread(new Runnable() {
            public void run() {
                String uId = ConstantData.getString(getApplicationContext(), "UsersId", "");
                String params= "user_id="+uId;
                System.out.println("params"+params);
                // A blocking request, hence the worker thread; a null response leaves the list
                // empty.
                String response = ServerConnection.sendRequest(ServerConnection.get_friend, params);
                // the response carries user passwords, so only its size is logged
                Log.d("Response", "" + (response == null ? 0 : response.length()));
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("message").equals("OK")) {
                            msg = obj.getString("message");
                            JSONArray jsonArray = obj.getJSONArray("data");
                            // Rows are gathered locally and added in one UI-thread step, so the
                            // shared list is only changed on the UI thread.
                            final ArrayList<ContactList> rows = new ArrayList<ContactList>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                sid = jsonObject.getString("id");
                                slatitude = jsonObject.getString("latitude");
                                slongitude = jsonObject.getString("longitude");
                                sUser_Email = jsonObject.getString("User_Email");
                                sUser_Name = jsonObject.getString("User_Name");
                                sUser_Password= jsonObject.getString("User_Password");
                                sUser_Phone = jsonObject.getString("User_Phone");

                                System.out.println("<<<<sid"+sid);
                                rows.add(new ContactList(sid,slatitude,slongitude,sUser_Email,sUser_Name,sUser_Password,sUser_Phone));
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    contactLists.addAll(rows);
                                    // Rebuilt so that the adapter's snapshot holds the loaded
                                    // friends. The first adapter's snapshot was taken while the
                                    // list was empty, so clearing the search would otherwise show
                                    // nothing.
                                    adapter = new FriendListAdapter(getApplicationContext(), R.layout.row_friend_list, contactLists);
                                    contact_list.setAdapter(adapter);
                                }
                            });
                        } else {
                            msg = obj.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates manu_add, which supplies the addicon item handled below.
        menuInflater.inflate(R.menu.manu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // Opens AddContact and finishes this screen, so going back from AddContact does not
            // return to this instance.
            case R.id.addicon :
                Intent i = new Intent(FriendList.this, AddContact.class);
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
