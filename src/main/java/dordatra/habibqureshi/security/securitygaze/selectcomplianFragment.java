/*
 * Shows eleven report categories as images and opens the report-submission screen for the one
 * tapped. onCreateView inflates the layout and keeps the hosting Main2Activity. It then looks up
 * the images, sets up the toolbar and attaches listeners, in that order, because each step reads
 * fields the one before it filled. All eleven images share one touch listener, which darkens an
 * image while it is pressed. They also share one click listener, which packs a category name and
 * index into a Bundle and hands a new submitreport fragment carrying it to the activity.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class selectcomplianFragment extends Fragment {

    /**
     * The inflated layout. findViewsById searches it, so it must be set before that call.
     */
    View fragment_view;
    /**
     * Set only when the host is a Main2Activity. Both setViews and the click listener read it to
     * reach the toolbar and to switch fragments.
     */
    Main2Activity activity;
    /**
     * Image fields, filled by findViewsById from ids i1 to i11 and null until onCreateView has
     * run.
     */
    ImageView I1,I2,I3,I4,I5,I6,I7,I8,I9,I10,I11;
    boolean gps_enabled = false;
    boolean network_enabled = false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("where","in frag");

        fragment_view = inflater.inflate(R.layout.selectcomplian,container,false);
        Log.e("where","in frag2");
        // The instanceof check guards the cast; for any other host, activity keeps its previous
        // value.
        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where","in frag3");
        }
        Log.e("where","in frag4");
        // findViewsById must come before initClick, since initClick calls listener setters on the
        // image fields it fills.
        findViewsById();
        setViews();
        initClick();
        return fragment_view;
    }
    /**
     * The same two listener objects go on every image, so anything specific to one image is
     * decided inside the listeners from the view they receive.
     */
    public void initClick()
    {
        I1.setOnClickListener(selectClick);
        I2.setOnClickListener(selectClick);
        I3.setOnClickListener(selectClick);
        I4.setOnClickListener(selectClick);
        I5.setOnClickListener(selectClick);
        I6.setOnClickListener(selectClick);
        I7.setOnClickListener(selectClick);
        I8.setOnClickListener(selectClick);
        I9.setOnClickListener(selectClick);
        I10.setOnClickListener(selectClick);
        I11.setOnClickListener(selectClick);
        I1.setOnTouchListener(touchListener);
        I2.setOnTouchListener(touchListener);
        I3.setOnTouchListener(touchListener);
        I4.setOnTouchListener(touchListener);
        I5.setOnTouchListener(touchListener);
        I6.setOnTouchListener(touchListener);
        I7.setOnTouchListener(touchListener);
        I8.setOnTouchListener(touchListener);
        I9.setOnTouchListener(touchListener);
        I10.setOnTouchListener(touchListener);
        I11.setOnTouchListener(touchListener);
    }

    /**
     * The switch on the view id picks the category. The two bundle keys are what the submitreport
     * fragment receives through setArguments. For example, tapping i4 puts "Accident" and 4 in the
     * bundle. An id that matches no case leaves the bundle empty, but the fragment is still
     * created and shown.
     */
    View.OnClickListener selectClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("where","onclicj");
            Bundle b=new Bundle();
            switch (view.getId())
            {
                case R.id.i1:
                    b.putString("get_category", "Robbery");
                    b.putInt("get_category_array_index", 1);
                    break;
                case R.id.i2:
                    b.putString("get_category", "Abuse/Assault");
                    b.putInt("get_category_array_index", 2);
                    break;
                case R.id.i3:
                    b.putString("get_category", "Harasment");
                    b.putInt("get_category_array_index", 3);
                    break;
                case R.id.i4:
                    b.putString("get_category", "Accident");
                    b.putInt("get_category_array_index", 4);
                    break;
                case R.id.i5:
                    b.putString("get_category", "Noise & Complaints");
                    b.putInt("get_category_array_index", 5);
                    break;
                case R.id.i6:
                    b.putString("get_category", "Drugs & Alcohol");
                    b.putInt("get_category_array_index", 6);
                    break;
                case R.id.i7:
                    b.putString("get_category", "Vandalism");
                    b.putInt("get_category_array_index", 7);
                    break;
                case R.id.i8:
                    b.putString("get_category", "Suggestions");
                    b.putInt("get_category_array_index", 8);
                    break;
                case R.id.i9:
                    b.putString("get_category", "Suspicious Activity");
                    b.putInt("get_category_array_index", 9);
                    break;
                case R.id.i10:
                    b.putString("get_category", "Impaired Driving");
                    b.putInt("get_category_array_index", 10);
                    break;
                case R.id.i11:
                    b.putString("get_category", "Other");
                    b.putInt("get_category_array_index", 12);
                    break;

            }

            // A fresh submitreport instance is built for every tap, so no arguments carry over
            // from an earlier selection.
            submitreport frag = new submitreport();
            frag.setArguments(b);
            activity.changeSupportFragment(frag,true);
        }
    };
    /**
     * Gives pressed feedback by tinting the image's drawable rather than swapping resources, and
     * removes the tint when the finger lifts.
     */
    View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The cast holds because initClick registers this listener only on the eleven
                    // ImageView fields.
                    ImageView view1 = (ImageView) view;
                    //overlay is black with transparency of 0x77 (119)
                    view1.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    view1.invalidate();
                    break;
                }
                // CANCEL is handled along with UP, so a gesture that slides off the image or is
                // taken over by a parent also clears the tint instead of leaving the image dark.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    ImageView view1 = (ImageView) view;
                    //clear the overlay
                    view1.getDrawable().clearColorFilter();
                    // invalidate forces a redraw so the filter change shows at once.
                    view1.invalidate();
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap and opens the report screen.
            return false;
        }
    };
    /**
     * Each result is cast to ImageView, so every one of the eleven ids must belong to an ImageView
     * in the selectcomplian layout.
     */
    private void findViewsById() {
        Log.e("where","in frag5");
        I1=(ImageView)fragment_view.findViewById(R.id.i1);
        I2=(ImageView)fragment_view.findViewById(R.id.i2);
        I3=(ImageView)fragment_view.findViewById(R.id.i3);
        I4=(ImageView)fragment_view.findViewById(R.id.i4);
        I5=(ImageView)fragment_view.findViewById(R.id.i5);
        I6=(ImageView)fragment_view.findViewById(R.id.i6);
        I7=(ImageView)fragment_view.findViewById(R.id.i7);
        I8=(ImageView)fragment_view.findViewById(R.id.i8);
        I9=(ImageView)fragment_view.findViewById(R.id.i9);
        I10=(ImageView)fragment_view.findViewById(R.id.i10);
        I11=(ImageView)fragment_view.findViewById(R.id.i11);

        Log.e("where","in frag6");
    }
    /**
     * Shows the toolbar, titles it and enables the back button through the activity, so this
     * screen reads as a step below its caller.
     */
    private void setViews() {
        Log.e("where","in frag74");
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.settitle("Report Tip");

        activity.showBackButton(true);

    }
}
