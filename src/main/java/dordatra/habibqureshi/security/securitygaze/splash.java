/*
 * Shows the splash layout with the toolbar hidden, then after about 1.5 seconds opens either the
 * login fragment or the homepage fragment, depending on the stored user id. The delay and the
 * choice run on a new thread started from onResume.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class splash extends Fragment {
    View fragment_view;
    Main2Activity activity;
    /**
     * Holds a value that nothing in this class reads.
     */
    Boolean isLogin=false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("where","in frag");

        fragment_view = inflater.inflate(R.layout.splash,container,false);
        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where","in frag3");
        }
        setViews();
        return fragment_view;
    }

    private void setViews() {
        Log.e("where","in frag74");
        activity.toolbar.setVisibility(View.GONE);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // A new thread is started on every resume, so each time the fragment resumes, another
        // delayed switch is scheduled.
        Thread timer2 = new Thread(){
            public void run(){
                try{
                    sleep(1500);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    Store_Small_Data s=new Store_Small_Data(activity);
                    String is=s.getUser_id();
                    Log.e("where",is+"hey");
                    // A stored id of "0" sends the user to login; any other value goes straight to
                    // homepage.
                    if(is.equals("0")){
                        activity.changeSupportFragment(new login(),false);
                    }else
                    {
                        activity.changeSupportFragment(new homepage(),false);
                    }
                }
            }
        };
        timer2.start();
    }
}
