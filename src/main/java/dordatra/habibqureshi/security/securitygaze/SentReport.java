/*
 * Shows the reports the signed-in user has sent as a searchable list and opens one when it is
 * tapped. It follows the same flow as ReceivedReport, but uses ServerConnection.get_sent_report
 * and its own static reportLists. onCreate builds the screen and calls loadReports. Its background
 * thread fetches and parses the rows, and its UI-thread callback fills reportLists and installs a
 * new ReceivedReportListAdapter. Search text filters that adapter by user name in place, so a
 * tapped position indexes the filtered rows. A tap stores the row's fields through ConstantData,
 * prints them back and starts SenderReportActivity.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentReport extends AppCompatActivity {
    Context c;
    /**
     * The fetch thread overwrites these for each parsed row before it builds that row's object, so
     * after a load they hold the last row's values.
     */
    String sUser_Password, sid, sdescription, simage, suser_id, scontact_no, slatitude, slongitude, stype, scategory, sUser_Phone, sUser_Name, sUser_Email, screated_date;
    String msg;
    Spinner spinner;

    /**
     * A static list of its own, separate from ReceivedReport.reportLists. It outlives the
     * activity, loadReports clears it before each fetch, and the adapter filters it in place.
     */
    public static ArrayList<ReceivedRepostPojo> reportLists = new ArrayList<ReceivedRepostPojo>();

    ListView contact_list;
    /**
     * Declared as a TextView although the view is cast to EditText. addTextChangedListener and
     * getText both belong to TextView, so the wider type is enough here.
     */
    TextView textBox;
    /**
     * Replaced on every successful fetch. The search listener reads this field on each keystroke,
     * so it filters whichever adapter is current.
     */
    ReceivedReportListAdapter adapter;
    ArrayList<ReceivedRepostPojo> arraylist = new ArrayList<ReceivedRepostPojo>();

    Boolean isLogin = false;
    SentReport activity;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgcontacts);

        contact_list = (ListView) findViewById(R.id.contact_list);
        textBox = (EditText) findViewById(R.id.textBox);
        // Enable Home/Up button to show the back arrow
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The fetch runs on another thread and returns at once, so reportLists may still be empty
        // below. The callback in loadReports later replaces the adapter set here.
        loadReports();

        if (getApplicationContext() instanceof SentReport) {
            activity = (SentReport) getApplicationContext();
            Log.e("where", "in frag3");
        }
        // Keeps the keyboard hidden when the screen opens, even though the search box is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Fill Arraylist to search

        for (int i = 0; i < reportLists.size(); i++) {
            ReceivedRepostPojo rpp = new ReceivedRepostPojo(scategory, scontact_no, screated_date, sdescription,
                    sid, simage, slatitude, slongitude, stype, sUser_Email, suser_id, sUser_Name, sUser_Phone);
            arraylist.add(rpp);
        }
        // reportLists was just cleared, and its refill is posted to this UI thread, so this first
        // adapter and its search backup start empty.
        adapter = new ReceivedReportListAdapter(getApplicationContext(),
                R.layout.row_received_report_list, reportLists);
        contact_list.setAdapter(adapter);
        // Capture Text in EditText
        textBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                String text = textBox.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // Runs on every edit. An empty box makes filter restore all rows from the
                // adapter's backup.
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });


    }


    /**
     * Fetches the reports this user sent. It clears reportLists on the calling thread, then starts
     * a thread that reads UsersId from ConstantData. An unset id gives "", so the params are
     * "user_id=". The thread sends the request and parses the reply. A null reply, a message other
     * than OK, or a JSONException leaves the list empty, because only the UI-thread callback adds
     * rows.
     */
    private void loadReports() {
        reportLists.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uId = ConstantData.getString(getApplicationContext(), "UsersId", "");

                String params = "user_id=" + uId;
                System.out.println("params" + params);
                String response = ServerConnection.sendRequest(ServerConnection.get_sent_report, params);
                Log.d("Response", "" + response);
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The body must be a JSON object whose message is exactly OK (the match is
                        // case-sensitive) and whose data is an array of row objects. A missing
                        // message key throws into the catch below.
                        if (obj.getString("message").equals("OK")) {

                            msg = obj.getString("message");
                            JSONArray jsonArray = obj.getJSONArray("data");
                            final ArrayList<ReceivedRepostPojo> rows = new ArrayList<ReceivedRepostPojo>();

                            // Every key is read with getString, so one row missing a key throws
                            // and ends the loop. Rows reach reportLists only on the UI thread
                            // below, so then none are shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                scategory = jsonObject.getString("category");
                                scontact_no = jsonObject.getString("contact_no");
                                screated_date = jsonObject.getString("created_date");
                                sdescription = jsonObject.getString("description");
                                sid = jsonObject.getString("id");
                                simage = jsonObject.getString("image");
                                slatitude = jsonObject.getString("latitude");
                                slongitude = jsonObject.getString("longitude");
                                stype = jsonObject.getString("type");
                                sUser_Email = jsonObject.getString("User_Email");
                                suser_id = jsonObject.getString("user_id");
                                sUser_Name = jsonObject.getString("User_Name");
                                sUser_Phone = jsonObject.getString("User_Phone");

                                System.out.println("<<<<sid" + sid);

                                // The arguments follow the constructor's order, which is also the
                                // order the keys are read above. All are strings, so a swap would
                                // still compile.
                                rows.add(new ReceivedRepostPojo(scategory, scontact_no, screated_date, sdescription,
                                        sid, simage, slatitude, slongitude, stype, sUser_Email, suser_id, sUser_Name
                                        , sUser_Phone));

                            }

                            // Posted to the UI thread because the list, the adapter and the
                            // ListView are touched there. An empty data array still installs an
                            // empty adapter.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Built after the rows are added, because the adapter copies
                                    // the list into its search backup at construction.
                                    reportLists.addAll(rows);
                                    adapter = new ReceivedReportListAdapter(getApplicationContext(),
                                            R.layout.row_received_report_list, reportLists);
                                    // The new adapter starts with every row. Text already typed in
                                    // the search box is not reapplied until the next edit.
                                    contact_list.setAdapter(adapter);

                                    // position indexes reportLists directly. This matches the
                                    // screen because the adapter's shown list is this same object,
                                    // so after a search, position 0 is the first matching row.
                                    contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            ConstantData.setString(getApplicationContext(), "User_Name", reportLists.get(position).getsUser_Name());
                                            // The contact_no key gets the row's User_Phone value,
                                            // not its contact_no value.
                                            ConstantData.setString(getApplicationContext(), "contact_no", reportLists.get(position).getsUser_Phone());
                                            ConstantData.setString(getApplicationContext(), "description", reportLists.get(position).getSdescription());
                                            ConstantData.setString(getApplicationContext(), "latitude", reportLists.get(position).getSlatitude());
                                            ConstantData.setString(getApplicationContext(), "longitude", reportLists.get(position).getSlongitude());
                                            ConstantData.setString(getApplicationContext(), "image", reportLists.get(position).getSimage());
                                            // Reads each value back through ConstantData right
                                            // after storing it, so the console shows the stored
                                            // values before SenderReportActivity starts.
                                            System.out.println("sent_User_Name" + ConstantData.getString(getApplicationContext(), "User_Name", ""));
                                            System.out.println("sent_contact_no" + ConstantData.getString(getApplicationContext(), "contact_no", ""));
                                            System.out.println("sent_description" + ConstantData.getString(getApplicationContext(), "description", ""));
                                            System.out.println("sent_latitude" + ConstantData.getString(getApplicationContext(), "latitude", ""));
                                            System.out.println("sent_longitude" + ConstantData.getString(getApplicationContext(), "longitude", ""));
                                            System.out.println("sent_image" + ConstantData.getString(getApplicationContext(), "image", ""));

                                            // The Intent carries no extras. The row's fields pass
                                            // only through the ConstantData values set above.
                                            Intent i = new Intent(SentReport.this, SenderReportActivity.class);
                                            startActivity(i);
                                        }
                                    });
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
        // The Up arrow runs onBackPressed, which finishes the activity. Every item, home included,
        // then returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
