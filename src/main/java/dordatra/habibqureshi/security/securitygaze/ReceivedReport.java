/*
 * Shows the reports received by the signed-in user as a searchable list and opens one when it is
 * tapped. onCreate sets up the list and the search box, then calls loadReports. loadReports reads
 * the stored user id on a background thread, sends it to the received-report endpoint and parses
 * the JSON rows. Its UI-thread callback then fills the static reportLists and installs a new
 * ReceivedReportListAdapter over it. Typing filters that adapter by user name, and the adapter
 * edits reportLists itself, so a tapped position indexes the filtered rows. A tap copies the row's
 * fields into ConstantData and starts ReceivedReportActivity.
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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedReport extends AppCompatActivity {
    Context c;
    /**
     * The fetch thread overwrites these fields for each parsed row before it builds that row's
     * ReceivedRepostPojo, so after a load they hold the last row's values.
     */
    String sUser_Password, sid, sdescription, simage, suser_id, scontact_no, slatitude, slongitude, stype, scategory, sUser_Phone, sUser_Name, sUser_Email, screated_date;
    String msg;
    Spinner spinner;

    /**
     * Static, so it outlives this activity instance. loadReports clears it before each fetch, and
     * the adapter holds this same list, so filtering changes it too.
     */
    public static ArrayList<ReceivedRepostPojo> reportLists = new ArrayList<ReceivedRepostPojo>();

    ListView contact_list;
    EditText textBox;
    /**
     * Replaced on every successful fetch. The search listener reads this field on each keystroke,
     * so it filters whichever adapter is current.
     */
    ReceivedReportListAdapter adapter;
    private ArrayList<ReceivedRepostPojo> arraylist = new ArrayList<ReceivedRepostPojo>();

    Boolean isLogin = false;
    ReceivedReport activity;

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

        // The fetch runs on another thread and this call returns at once, so the list read below
        // may still be empty. The UI-thread callback in loadReports later replaces the adapter set
        // here.
        loadReports();

        if (getApplicationContext() instanceof ReceivedReport) {
            activity = (ReceivedReport) getApplicationContext();
            Log.e("where", "in frag3");
        }
        // Keeps the keyboard hidden when the screen opens, even though the search box is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Fill Arraylist to search
        for (int i = 0; i < reportLists.size(); i++) {
            ReceivedRepostPojo rpp = new ReceivedRepostPojo(scategory, scontact_no, screated_date, sdescription,
                    sid, simage, slatitude, slongitude, stype, sUser_Email, suser_id, sUser_Name, sUser_Phone);
            arraylist.add(rpp);
        }
        // loadReports has just cleared reportLists, and its refill is posted to this same UI
        // thread, so the list is still empty here. This adapter and its search backup start empty
        // until the callback swaps in a new adapter.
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
     * Fetches the user's received reports. It clears reportLists on the calling thread, then
     * starts a thread that reads UsersId from ConstantData. An unset id gives "", so the params
     * are "user_id=". The thread sends the request and parses the reply. A null reply, a message
     * other than OK, or a JSONException leaves the list empty, because only the UI-thread callback
     * adds rows.
     */
    private void loadReports() {
        reportLists.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uId = ConstantData.getString(getApplicationContext(), "UsersId", "");

                String params = "user_id=" + uId;
                System.out.println("params" + params);
                String response = ServerConnection.sendRequest(ServerConnection.get_received_report, params);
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

                            // Every key is read with getString, so a row missing any key throws
                            // and ends the loop. The rows are collected here and reach
                            // reportLists only on the UI thread, so then none are shown.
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
                                // order the keys are read above. All of them are strings, so a
                                // swap would still compile.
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
                                    // The adapter copies reportLists into its search backup when
                                    // built, so it must be created after the rows are added.
                                    reportLists.addAll(rows);
                                    adapter = new ReceivedReportListAdapter(getApplicationContext(),
                                            R.layout.row_received_report_list, reportLists);
                                    // The new adapter starts with every row. Text already typed in
                                    // the search box is not reapplied until the next edit.
                                    contact_list.setAdapter(adapter);

                                    // position indexes reportLists directly. This matches the
                                    // screen because the adapter's shown list is this same object:
                                    // after a search, position 0 is the first matching row.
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

                                            // The Intent carries no extras. The row's fields pass
                                            // only through the ConstantData values set above.
                                            Intent i = new Intent(ReceivedReport.this, ReceiveReportActivity.class);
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
        switch (item.getItemId()) {
            // The Up arrow runs onBackPressed, which finishes the activity. Every item, home
            // included, then returns the superclass result.
            case android.R.id.home:
                onBackPressed();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
