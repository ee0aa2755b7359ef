/*
 * Signs the user in: the login fragment reads an email and password, sends them in a Volley GET
 * request and, on a response_code of 1, stores the returned user data and switches to the home
 * screen. onCreateView inflates the layout, then setViews binds the widgets and hides the host
 * toolbar. initOnClickListner then routes the three taps through one listener. The sign-in tap
 * first checks connectivity with check_network, and every outcome (no network, bad JSON, wrong
 * code, network error) ends in a toast. The host must be Main2Activity, since activity is used
 * without a null check.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class login extends Fragment {

    EditText email, pass;
    TextView signup, forgetpass;
    View fragment_view;
    Button signin;
    Main2Activity activity;
    String user_id;
    Boolean isLogin = false;
    String final_lat = "0.0", final_long = "0.0";
    double Latitude,Longitude;
    /**
     * id receives the response's "email" field, not its "id" field, which goes into user_id.
     */
    String id,name,phone;
    boolean gps_enabled = false;
    boolean network_enabled = false;
    boolean permission = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("where", "in frag");
        fragment_view = inflater.inflate(R.layout.activity_login, container, false);

        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where", "in frag3");
        }

        setViews();
        initOnClickListner();
        return fragment_view;


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setViews() {
        Log.e("where", "in frag74");
        // Hides the toolbar on the login screen; homepage makes it visible again.
        activity.toolbar.setVisibility(View.GONE);

        email = (EditText) fragment_view.findViewById(R.id.emailInput);
        pass = (EditText) fragment_view.findViewById(R.id.passwardInput);
        signup = (TextView) fragment_view.findViewById(R.id.signUp);
        forgetpass = (TextView) fragment_view.findViewById(R.id.forgetpass);
        signin = (Button) fragment_view.findViewById(R.id.signIn);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run after setViews, which assigns the three views these calls dereference.
     */
    public void initOnClickListner() {

        signup.setOnClickListener(loginFragmentOnClicl);
        signin.setOnClickListener(loginFragmentOnClicl);
        forgetpass.setOnClickListener(loginFragmentOnClicl);

    }

    View.OnClickListener loginFragmentOnClicl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.forgetpass:
                    // Reset and sign-up pass false to changeSupportFragment, while the home
                    // screen's buttons pass true.
                    activity.changeSupportFragment(new resetpass(),false);
                    break;

                case R.id.signUp:
                    activity.changeSupportFragment(new signup(),false);
                    break;

                case R.id.signIn:

                    // Without an active connected network, no request is built and only a toast is
                    // shown.
                    if(check_network()) {
                        String user_email = email.getText().toString();
                        String user_password = pass.getText().toString();

                        // A new queue is made for each tap and stopped in both callbacks, so its
                        // worker threads do not outlive the single request.
                        final RequestQueue MyRequestQueue = Volley.newRequestQueue(activity);
                        // Uri.encode percent-escapes characters such as "&" and "=" in the email
                        // or password, so they cannot split the query string.
                        String url = "http://app-backend.example/androidsg/login.php?user_email=" + Uri.encode(user_email) + "&user_password=" + Uri.encode(user_password);
                        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                MyRequestQueue.stop();
                                try {
                                    JSONObject resp = new JSONObject(response);

                                    // A missing or non-numeric response_code throws JSONException,
                                    // which shows the "Login failed" toast.
                                    int get_status = resp.getInt("response_code");
                                    System.out.println("00get_status" + get_status);
                                    // Only 1 means success; any other code shows the invalid
                                    // credentials toast.
                                    if (get_status == 1) {

                                        // Each of these getString calls throws if its key is
                                        // absent, and the catch below then aborts the login before
                                        // anything is stored.
                                        id = resp.getString("email");
                                        phone = resp.getString("phone");
                                        name = resp.getString("name");
                                        user_id = resp.getString("id");
                                        Log.v("data", id + name + phone);
                                        System.out.println("user_id++" + user_id);
                                        // commit writes synchronously, so "UsersId" is saved
                                        // before homepage, created just below, starts its location
                                        // update that reads that key.
                                        SharedPreferences.Editor sha = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                                        sha.putString("UsersId", user_id);
                                        sha.commit();
                                        Store_Small_Data s = new Store_Small_Data(activity);
                                        // Store_Small_Data gets the typed email text as its user
                                        // id, together with the server's name and phone.
                                        s.setUser_id(email.getText().toString());
                                        s.setUser_name(name);
                                        s.setUser_phone(phone);
                                        activity.changeSupportFragment(new homepage(),false);
                                    } else {
                                        Toast.makeText(activity, "Please enter valid Credentials", Toast.LENGTH_LONG).show();
                                        System.out.println("Please enter valid Credentials");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, "Login failed, Please try again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MyRequestQueue.stop();
                                // Called for transport failures, timeouts and error HTTP statuses;
                                // all of them show the same message as a parse failure.
                                Toast.makeText(activity, "Login failed, Please try again", Toast.LENGTH_LONG).show();
                            }
                        });
                        MyRequestQueue.add(MyStringRequest);
                    }
                    else
                    {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };



    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * test whether the server can be reached.
     */
    public boolean check_network(){
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
