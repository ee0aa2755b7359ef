/*
 * Shows a searchable list of users fetched from the server, each with a control for sending a
 * friend request. onCreate wires the list view and search box to an adapter over the static
 * contactLists, then loadContacts fills that list on a background thread and installs a fresh
 * adapter on the UI thread. Typing in the search box narrows the list through the adapter's
 * filter. The static activity reference lets AllContactsAdapter post its list updates back to this
 * screen's UI thread after a request succeeds.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContact extends AppCompatActivity {

    View fragment_view;
    /**
     * Set to the running instance in onCreate. AllContactsAdapter calls runOnUiThread on it, so it
     * must be assigned before any row's add control is tapped.
     */
    public static AppCompatActivity activity;
    Context c;
    Spinner spinner;
    Boolean isLogin = false;
	ListView contact_list;
    /**
     * Static, so it outlives any one instance, and loadContacts clears it on each create before
     * refilling it. The adapter receives this same list as its shown list, so filtering changes
     * its contents in place.
     */
    public static ArrayList<ContactList> contactLists = new ArrayList<ContactList>();
    String sid,slatitude,slongitude,sUser_Email,sUser_Name,sUser_Password,sUser_Phone;
    AllContactsAdapter adapter;
    String msg;
	EditText textBox;
	private ArrayList<ContactList >arraylist = new ArrayList<ContactList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontacts);

		activity = this;
		contact_list = (ListView) findViewById(R.id.contact_list);
		textBox = (EditText) findViewById(R.id.textBox);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The fetch runs off the UI thread and hands its rows over through runOnUiThread, which
		// queues behind this method, so the list is still empty when the adapter below is first
		// built.
		loadContacts();
        if (getApplicationContext() instanceof AddContact) {
            activity = (AddContact) getApplicationContext();
            Log.e("where", "in frag3");
        }


        for (int i = 0; i < contactLists.size(); i++) {
            ContactList wp = new ContactList(sid,slatitude,slongitude,sUser_Email,sUser_Name,sUser_Password,sUser_Phone);
            arraylist.add(wp);
        }

		// Gives the view an adapter at once, over the still-empty list; loadContacts replaces it
		// once data arrives.
		adapter = new AllContactsAdapter(getApplicationContext(), R.layout.row_contact_list, contactLists);
		contact_list.setAdapter(adapter);
		// The watcher reads the adapter field on each keystroke, so it reaches whichever adapter
		// loadContacts most recently installed.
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
	}
	private void loadContacts() {
		// Cleared on the calling UI thread before the request starts, so rows from an earlier
		// visit don't mix with the new ones.
		contactLists.clear();
		new Thread(new Runnable() {
			public void run() {
				String uId = ConstantData.getString(getApplicationContext(), "UsersId", "");
				String params= "user_id="+uId;
				System.out.println("params"+params);
				// A blocking network call, which is why this runs on its own thread. The user id
				// comes from ConstantData and falls back to an empty string when none is stored.
				String response = ServerConnection.sendRequest(ServerConnection.get_user, params);
				// the response carries user passwords, so only its size is logged
				Log.d("Response", "" + (response == null ? 0 : response.length()));
				// A null response or a message other than "OK" leaves the list empty. A malformed
				// body or a missing key throws JSONException, which is only printed.
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.getString("message").equals("OK")) {
							msg = obj.getString("message");
							JSONArray jsonArray = obj.getJSONArray("data");
							// Rows are collected locally and handed over in one step, so the
							// shared list is only touched on the UI thread.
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
									// A new adapter is built because the old one's snapshot of the
									// full list was taken while the list was empty. Without it,
									// clearing the search box would restore nothing.
									adapter = new AllContactsAdapter(getApplicationContext(), R.layout.row_contact_list, contactLists);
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
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's Up arrow is handled like the back key.
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
