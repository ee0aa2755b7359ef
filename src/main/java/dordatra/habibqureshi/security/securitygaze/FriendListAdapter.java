/*
 * Binds friend records to rows that show phone, email and name, and narrows them by name.
 * shownList is the list passed in, which the ArrayAdapter base also holds, while arraylist is a
 * snapshot taken at construction. filter rebuilds shownList from that snapshot. arraylist has
 * package access, so FriendList can remove a deleted friend from it directly.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class FriendListAdapter extends ArrayAdapter<ContactList> {
	View view;
    Context context;
    ArrayList<ContactList> shownList = new ArrayList<ContactList>();
    ArrayList<ContactList> arraylist = new ArrayList<ContactList>();
    public FriendListAdapter(Context context, int Resource, ArrayList<ContactList> contactLists) {
        super(context, Resource, contactLists);
        this.context = context;
        this.shownList = contactLists;
        arraylist = new ArrayList<ContactList>();
        arraylist.addAll(contactLists);
    }
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row from row_friend_list and fills it from shownList at this
        // position.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_friend_list, null);
        final TextView val_mobile = (TextView) view.findViewById(R.id.val_mobile);
        final TextView val_email = (TextView) view.findViewById(R.id.val_email);
        final TextView name = (TextView) view.findViewById(R.id.name);



        ContactList friend = shownList.get(position);

        val_mobile.setText(friend.getsUser_Phone());
        val_email.setText(friend.getsUser_Email());
        name.setText(friend.getsUser_Name());

        return view;
    }

    /**
     * Case-insensitive substring match on the name. For example, "jo" keeps "John" and "MOJO", and
     * an empty string restores every snapshot row.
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
