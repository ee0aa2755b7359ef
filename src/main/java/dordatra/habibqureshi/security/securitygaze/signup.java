/*
 * Registers a new account from five form fields. The button's click runs a chain of checks: all
 * fields filled, the two passwords equal, and a network present. Only then does it send the values
 * as an encoded GET query through a one-off Volley queue. A JSON reply with "response" equal to 1
 * stores the user's email, phone, name and the server's id, then switches to the homepage
 * fragment. A reply of 0, an unparsable reply or a network error each shows a toast instead.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class signup extends Fragment {
    View fragment_view;
    Main2Activity activity;
    Button signupButton;
    EditText email,pass,confrimpass,name,contact;
    String Sconfrimpass;
    String Scontact;
    String Semail;
    String Sname;
    String Spass;
    String msg;
    /**
     * Filled from the "id" field of a successful reply, just before it is saved under the key
     * "UsersId".
     */
    String user_id;
    String stringLatitude,stringLongitude;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("where","in frag");

        fragment_view = inflater.inflate(R.layout.sign_up,container,false);
        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where","in frag3");
        }
        // setViews must run first, since setOnclickSignUp reads signupButton, which setViews looks
        // up.
        setViews();
        setOnclickSignUp();
        return fragment_view;
    }
    public  void setOnclickSignUp()
    {
        signupButton.setOnClickListener(signup);
    }
    View.OnClickListener signup=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the sign-up button is handled; a click from any other id does nothing.
            switch (view.getId())
            {
                case R.id.signUpReg:
                    // The checks are nested so that only the first failing check shows its
                    // message. With the name left blank, for example, the user sees "Please fill
                    // all field" and the passwords are never compared.
                    if(Feilds_Are_Not_Empty()) {
                        if (isPassAndCpassEqual()){
                            if (check_network()) {
                                // A new queue is created for each attempt and stopped in whichever
                                // callback fires, so each click runs its own single request.
                                final RequestQueue queue = Volley.newRequestQueue(activity);
                                // Uri.encode percent-escapes each value so that spaces, '&' or '='
                                // in the input can't split the query. A name "a&b" is sent as
                                // "a%26b".
                                String url = "http://tipline.example/androidsg/register_api.php?"+ "user_email=" + Uri.encode(email.getText().toString()) + "&user_password=" + Uri.encode(pass.getText().toString())+"&user_name="+Uri.encode(name.getText().toString())+"&user_phone="+Uri.encode(contact.getText().toString());
                                // only the address is logged, the query carries the password
                                Log.v("url 1",url.substring(0,url.indexOf('?')));
                                Log.v("url 2",url.substring(0,url.indexOf('?')));
                                // Request a string response from the provided URL.
                                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Stopping here ends the worker threads of this
                                                // click's queue now that its one request has
                                                // answered.
                                                queue.stop();
                                                JSONObject jsonObject;
                                                try
                                                {
                                                    jsonObject = new JSONObject(response);
                                                    // A missing or non-integer "response" throws
                                                    // JSONException, which the catch below turns into
                                                    // the failure toast.
                                                    int get_status=jsonObject.getInt("response");
                                                    if(get_status==1){
                                                        // The stored values are read from the EditTexts when
                                                        // the reply arrives, not when the request was sent,
                                                        // so edits made while waiting are what get saved.
                                                        Store_Small_Data s=new Store_Small_Data(activity);
                                                        // The email, not the server id, goes through
                                                        // setUser_id; the server's id is saved separately
                                                        // through ConstantData.
                                                        s.setUser_id(email.getText().toString());
                                                        s.setUser_phone(contact.getText().toString());
                                                        s.setUser_name(name.getText().toString());
                                                        user_id=jsonObject.getString("id");
                                                        Log.v("where","khol do bhi");
                                                        ConstantData.setString(activity,"UsersId",user_id);
                                                        activity.changeSupportFragment(new homepage(),false);
                                                    }else if(get_status==0){
                                                        Toast.makeText(activity,"Wrong Credentials",Toast.LENGTH_LONG).show();
                                                    }
                                                }catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                    Toast.makeText(activity,"Sign up failed, Please try again",Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Both a network failure and an HTTP error status arrive
                                        // here and show the same message as a parse failure.
                                        queue.stop();
                                        Toast.makeText(activity,"Sign up failed, Please try again",Toast.LENGTH_LONG).show();
                                    }
                                });
                                queue.add(stringRequest);
                            }else {
                                Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
                            }
                        }else  {
                            Toast.makeText(activity.getApplicationContext(),"password and confirm passward are not same",Toast.LENGTH_LONG).show();
                        }
                    }else  {
                        Toast.makeText(activity.getApplicationContext(),"Please fill all field",Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    };
    /**
     * Hides the toolbar and looks up every form view that the click handler and the validators
     * read.
     */
    private void setViews() {
        Log.e("where","in frag74");
        activity.toolbar.setVisibility(View.GONE);
        name=(EditText)fragment_view.findViewById(R.id.nameReg);
        email=(EditText)fragment_view.findViewById(R.id.emailReg);
        pass=(EditText)fragment_view.findViewById(R.id.passReg);
        confrimpass=(EditText)fragment_view.findViewById(R.id.cpassReg);
        contact=(EditText)fragment_view.findViewById(R.id.contactReg);
        signupButton=(Button)fragment_view.findViewById(R.id.signUpReg);

    }
    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * The comparison is exact and case-sensitive, and it does not trim, so trailing spaces make
     * two passwords differ.
     */
    public boolean isPassAndCpassEqual()
    {
        return pass.getText().toString().equals(confrimpass.getText().toString());

    }
    public boolean Feilds_Are_Not_Empty()
    {
        // The email passes if it merely contains '@', and a field holding only spaces counts as
        // filled, because nothing is trimmed.
        return ((!pass.getText().toString().isEmpty()) && (!confrimpass.getText().toString().isEmpty()) && (email.getText().toString().contains("@")) && (!name.getText().toString().isEmpty()) && (!contact.getText().toString().isEmpty()));
    }
    /**
     * Reflects connectivity only at the moment of the call; a connection that drops afterwards
     * surfaces through onErrorResponse instead.
     */
    public boolean check_network() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
