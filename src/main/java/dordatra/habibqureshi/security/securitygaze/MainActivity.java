/*
 * Declares an activity that adds no behaviour to AppCompatActivity.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
