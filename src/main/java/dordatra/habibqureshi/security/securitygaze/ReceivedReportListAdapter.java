/*
 * Turns a list of ReceivedRepostPojo rows into list rows that show name, phone, email, date and an
 * image, and filters them by user name. The constructor keeps the caller's list as shownList,
 * which is displayed and edited in place. It also copies that list's current contents into
 * arraylist as the unfiltered backup. filter rebuilds shownList from that backup, so rows added to
 * the caller's list after construction never appear in search results.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ReceivedReportListAdapter extends ArrayAdapter<ReceivedRepostPojo> {

    Context context;
    View view;
    ArrayList<ReceivedRepostPojo> shownList = new ArrayList<ReceivedRepostPojo>();
    private ArrayList<ReceivedRepostPojo> arraylist;


    public ReceivedReportListAdapter(Context context, int resource,
                                     ArrayList<ReceivedRepostPojo> reportLists) {
        super(context, resource, reportLists);
        this.context = context;
        this.shownList = reportLists;
        this.arraylist = new ArrayList<ReceivedRepostPojo>();
        this.arraylist.addAll(reportLists);

    }


    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is not reused. The view field keeps
        // only the latest row.
        view = inflater.inflate(R.layout.row_received_report_list, null);

        TextView val_mobile = (TextView) view.findViewById(R.id.val_mobile);

        TextView val_email = (TextView) view.findViewById(R.id.val_email);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        TextView name = (TextView) view.findViewById(R.id.name);

        ReceivedRepostPojo report = shownList.get(position);
        val_mobile.setText(report.getsUser_Phone());
        val_email.setText(report.getsUser_Email());
        name.setText(report.getsUser_Name());
        tv_date.setText(report.getScreated_date());
        System.out.println("report.getSimage()" + report.getSimage());
        // An empty image name shows the default drawable. Otherwise Picasso loads base_url plus
        // "/uploads/" plus the name, so "a.jpg" becomes base_url + "/uploads/a.jpg". The same
        // drawable shows while loading and on error.
        if (report.getSimage().equals("")) {
            iv_image.setImageResource(R.drawable.images_slect1);
        } else {
            Picasso.with(context)
                    .load(ServerConnection.base_url + "/uploads/"
                            + report.getSimage())
                    .placeholder(R.drawable.images_slect1)
                    .error(R.drawable.images_slect1).into(iv_image);
        }


        return view;
    }


    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        shownList.clear();
        // An empty query restores every backup row. Otherwise a row stays if its lowercased
        // User_Name contains the query, so "al" keeps "Sally" and "Alan".
        if (charText.length() == 0) {
            shownList.addAll(arraylist);
        } else {
            for (ReceivedRepostPojo wp : arraylist) {

                if (wp.getsUser_Name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
