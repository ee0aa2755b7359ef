/*
 * Binds user records to rows that show phone, email and name, with an add control on each row that
 * posts a friend request for that user. It keeps two lists. shownList is the very list handed to
 * the ArrayAdapter base, so the adapter's count follows it, and arraylist is a private snapshot of
 * all records taken at construction. filter rebuilds shownList from the snapshot, and a successful
 * request removes the user from both lists, so the row disappears now and stays gone in later
 * searches.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AllContactsAdapter extends ArrayAdapter<ContactList> {
    AddContact activity;
	View view;
	Context context;
	ContactList contact;
    ImageView add_friend;
	/**
	 * Assigned the caller's list in the constructor, so clearing or refilling it also changes the
	 * caller's list and the count the base adapter reports.
	 */
	ArrayList<ContactList> shownList = new ArrayList<ContactList>();
	/**
	 * A snapshot of the rows present at construction. filter always draws from it, so rows added
	 * to the caller's list later never appear in search results.
	 */
	private ArrayList<ContactList >arraylist;
	String message;
	public AllContactsAdapter(Context context, int Resource,
							  ArrayList<ContactList> contactLists) {
		super(context, Resource, contactLists);
		this.context = context;
		this.shownList = contactLists;
		arraylist = new ArrayList<ContactList>();
		arraylist.addAll(contactLists);
	}

    @NonNull
    @Override
	public View getView(final int position, View convertView,
						ViewGroup parent) {

		// Each call inflates a new row from row_contact_list and fills it from shownList at this
		// position.
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.row_contact_list, null);
		final TextView val_mobile = (TextView) view
				.findViewById(R.id.val_mobile);
        final TextView val_email = (TextView) view
                .findViewById(R.id.val_email);
        final TextView name = (TextView) view
                .findViewById(R.id.name);
        add_friend = (ImageView) view.findViewById(R.id.add_friend);


		contact = shownList.get(position);
		 val_mobile.setText(contact.getsUser_Phone());

        // set values on text view
        val_email.setText(contact.getsUser_Email());
        name.setText(contact.getsUser_Name());

		add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one bound when this row was built. getView runs again after
				// notifyDataSetChanged, so it follows the current filtered list.
				add_friend(position);
			}
		});
		return view;
	}

	private void add_friend(final int position) {
		// The user is captured on the UI thread before the request, so this same object is removed
		// later even if the list changes in the meantime.
		final ContactList friend = shownList.get(position);
		new Thread(new Runnable() {
			public void run() {
				String uId = ConstantData.getString(context, "UsersId", "");
				// Form-encoded body: the current user's stored id, and the target user's sid as
				// to_id.
				String params= "user_id="+uId+"&to_id="+friend.getSid();
                System.out.println("Sid>><<"+friend.getSid());
				System.out.println("params"+params);
				String response = ServerConnection.sendRequest(ServerConnection.add_friend, params);
				Log.d("Response", "" + response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						// Only this exact message counts as success; any other reply is stored in
						// message and the list is left as it was.
						if (obj.getString("message").equals("Added Successfully")) {
							System.out.println("Added Successfully");
                            // The worker thread must not change adapter data, so the removal is
                            // posted through AddContact's static activity.
                            AddContact.activity.runOnUiThread(new Runnable() {
								public void run() {
                                    shownList.remove(friend);
                                    arraylist.remove(friend);
                                    notifyDataSetChanged();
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

    /**
     * Case-insensitive substring match on the user name. For example, typing "an" keeps "Hannah"
     * and "ANNA" but drops "Bob", and an empty string restores every row from the snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        shownList.clear();
        if (charText.length() == 0) {
            shownList.addAll(arraylist);
        }
        else
        {
            for (ContactList wp : arraylist)
            {
                if (wp.getsUser_Name().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    shownList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
