/*
 * Fills the report_detail layout from values that another screen wrote to the default
 * SharedPreferences through ConstantData, so it shows whichever report was stored last. A missing
 * key shows as empty text. The photo comes from the backend's uploads folder through Picasso when
 * "image" names a file.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows the report that the list stored under the ConstantData keys before opening this screen.
 */
public class ReceiveReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow returns to the list that opened this screen, because onOptionsItemSelected
        // finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        ((TextView) findViewById(R.id.name)).setText(ConstantData.getString(this, "User_Name", ""));
        ((TextView) findViewById(R.id.val_mobile)).setText(ConstantData.getString(this, "contact_no", ""));
        ((TextView) findViewById(R.id.description)).setText(ConstantData.getString(this, "description", ""));
        ((TextView) findViewById(R.id.location)).setText(ConstantData.getString(this, "latitude", "")
                + ", " + ConstantData.getString(this, "longitude", ""));
        // Location reads "lat, lng", for example "31.5, 74.25"; with nothing stored it shows ", ".
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        String image = ConstantData.getString(this, "image", "");
        // An empty name means there is no photo, so the bundled picture is shown without a
        // request. A name such as "a.jpg" loads base_url + "/uploads/a.jpg", with the same picture
        // shown while it loads and on error.
        if (image.equals("")) {
            iv_image.setImageResource(R.drawable.images_slect1);
        } else {
            Picasso.with(this)
                    .load(ServerConnection.base_url + "/uploads/" + image)
                    .placeholder(R.drawable.images_slect1)
                    .error(R.drawable.images_slect1).into(iv_image);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
