/*
 * Hosts the app's fragment screens in R.id.container under a toolbar that acts as the support
 * action bar, and puts splash there only on a fresh launch. Fragments switch through
 * changeSupportFragment, which posts the replace to the UI thread, so a caller on another thread
 * can use it. The options menu opens the friends and report activities, or logs out by clearing
 * Store_Small_Data and showing login. The home arrow, which fragments turn on through
 * showBackButton, acts as Back.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The app's start: hosts the fragments under a toolbar that serves as the action bar, and opens
 * on splash.
 */
public class Main2Activity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // showBackButton and settitle go through getSupportActionBar, which returns this toolbar's
        // bar only after this call.
        setSupportActionBar(toolbar);
        // On recreation the FragmentManager restores the shown fragment itself, and adding splash
        // again would replace it.
        if (savedInstanceState == null) {
            changeSupportFragment(new splash(), false);
        }
    }

    public void showBackButton(boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    public void settitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /** Shows fragment in place of the current one; Back returns to that one when addToBackStack. */
    public void changeSupportFragment(final Fragment fragment, final boolean addToBackStack) {
        // splash calls this from its timer thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after finish(), for example when splash's timer
                // fires after the user has left; no transaction is started then.
                if (isFinishing()) {
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment);
                if (addToBackStack) {
                    transaction.addToBackStack(null);
                }
                // Unlike commit(), this does not throw IllegalStateException when called after
                // onSaveInstanceState, but the change can be lost if the activity is later
                // restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back pops the back stack when the current fragment was added with
                // addToBackStack; otherwise it finishes the activity.
                onBackPressed();
                return true;
            case R.id.friends:
                startActivity(new Intent(this, FriendList.class));
                return true;
            case R.id.received_reports:
                startActivity(new Intent(this, ReceivedReport.class));
                return true;
            case R.id.sent_reports:
                startActivity(new Intent(this, SentReport.class));
                return true;
            case R.id.logout:
                new Store_Small_Data(this).clear_data();
                // login is shown without a back-stack entry, so Back does not return to the
                // logged-in screen.
                changeSupportFragment(new login(), false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
