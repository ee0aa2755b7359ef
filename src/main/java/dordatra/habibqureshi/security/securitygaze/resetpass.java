/*
 * Shows a password reset screen with the host toolbar hidden. Its single button sends the host
 * Main2Activity to the login fragment.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class resetpass extends Fragment {
    View fragment_view;
    Main2Activity activity;
    Button resetpass;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("where", "in frag");
        fragment_view = inflater.inflate(R.layout.resetpass,container,false);

        // activity stays null under any other host, and setViews dereferences it.
        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where", "in frag3");
        }

        // setViews looks up the button that initOnClickListner then attaches a listener to, so it
        // has to run first.
        setViews();
        initOnClickListner();
        return fragment_view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setViews(){
        Log.e("where", "in frag74");
        activity.toolbar.setVisibility(View.GONE);
        resetpass = (Button)fragment_view.findViewById(R.id.resetpass);

    }

    public void initOnClickListner(){

        resetpass.setOnClickListener(resetclick);
    }


    View.OnClickListener resetclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.resetpass:

                    // The handler only navigates. Nothing else happens on this click.
                    activity.changeSupportFragment(new login(),false);
                    break;
                default:
                    break;
            }

        }
    };

}
