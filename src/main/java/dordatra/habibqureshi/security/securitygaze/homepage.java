/*
 * Builds the home screen of four image buttons that open the report, emergency dial, mental health
 * and safety map screens, and sends the device location to the server once each time the view is
 * created. onCreateView inflates the layout, wires the buttons through setViews and
 * initOnClickListner, and checks whether location providers are on and the permission is held. It
 * then fills the shared Latitude and Longitude strings, either from GPSTracker or with "0.0".
 * Update_Location reads those strings on a background thread, so they must be set before it
 * starts. The host must be Main2Activity, whose toolbar and fragment switching this code calls
 * directly.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class homepage extends Fragment {

    /**
     * Set only when the host is a Main2Activity; setViews and the click listener dereference it
     * without a null check.
     */
    Main2Activity activity;
    GPSTracker gpsTracker;
    ImageView iv1,iv2,iv3,iv4;
    /**
     * Kept as strings because they are only concatenated into the request parameters sent by
     * Update_Location.
     */
    String Latitude,Longitude;
    View fragment_view;
    boolean gps_enabled = false;
    boolean network_enabled = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("where", "in frag");
      try
      {
          fragment_view = inflater.inflate(R.layout.homepage, container, false);
          if (getActivity() instanceof Main2Activity) {
              activity = (Main2Activity) getActivity();
              Log.e("where", "in frag3");
          }

          // setViews must run first: it assigns iv1 to iv4, which initOnClickListner then attaches
          // listeners to. If activity is null, setViews throws and the outer catch skips every
          // later step.
          setViews();
          initOnClickListner();

          LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
          // If isProviderEnabled throws, both flags stay false, so the settings dialog below is
          // still shown.
          try {
              gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
              network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
          } catch (Exception ex) {
              System.out.println("Exception: " + ex.getMessage());
          }
          // The dialog appears only when neither provider is on; one enabled provider is enough to
          // skip it.
          if (!gps_enabled && !network_enabled) {
              // notify user
              AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
              dialog.setMessage(getActivity().getResources().getString(R.string.gps_network_not_enabled));
              dialog.setPositiveButton(getActivity().getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                      Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                      getActivity().startActivity(myIntent);
                  }
              });
              // The empty listener means Cancel just dismisses the dialog with no further action.
              dialog.setNegativeButton(getActivity().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                  }
              });
              dialog.show();
          }

          // requestPermissions is asynchronous, so the check just below sees the state from before
          // the user answers. On a first launch, this run takes the not-granted branch and sends
          // "0.0" coordinates.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              checkLocationPermission();
          }

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              if (ContextCompat.checkSelfPermission(getActivity(),
                      Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                  System.out.println("PERMISSION_GRANTED");
                  try {
                      gpsTracker = new GPSTracker(getActivity());
                      Latitude = String.valueOf(gpsTracker.getLatitude());
                      Longitude = String.valueOf(gpsTracker.getLongitude());
                      System.out.println(">>>Latitude" + Latitude);
                      System.out.println(">>>Longitude" + Longitude);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              } else {
                  System.out.println("PERMISSION_NOT_GRANTED");
                  try {
                      // Fixed "0.0" values let the server request still carry numeric lat and lng
                      // when no permission is held.
                      Latitude = "0.0";
                      Longitude = "0.0";
                      System.out.println(">>>Latitude" + Latitude);
                      System.out.println(">>>Longitude" + Longitude);
                      if (Latitude.equalsIgnoreCase("null") && Longitude.equalsIgnoreCase("null")){
                          Latitude = "0.0";
                          Longitude = "0.0";
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }else {
              // Below API 23, location permission is granted at install time, so the tracker is
              // built without a runtime check.
              try {
                  gpsTracker = new GPSTracker(getActivity());
                  Latitude = String.valueOf(gpsTracker.getLatitude());
                  Longitude = String.valueOf(gpsTracker.getLongitude());
                  System.out.println(">>>Latitude" + Latitude);
                  System.out.println(">>>Longitude" + Longitude);
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
          // Reached on every path of the try block, so the server is updated even with "0.0"
          // coordinates. An exception earlier in the block skips this call.
          Update_Location();
      }
      catch (Exception e)
      {
          // The view is still returned after an exception, possibly with some buttons left without
          // listeners.
          System.out.println("Homescreen exception : "+e.getMessage() );
      }
        return fragment_view;
    }

    /**
     * The request runs on a new thread because Android forbids network I/O on the main thread. The
     * thread reads Latitude and Longitude as they are when it runs.
     */
    private void Update_Location(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                String uId = ConstantData.getString(getActivity(), "UsersId", "");
                // Values are joined unencoded, e.g. user id 12 with no permission gives
                // "user_id=12&lat=0.0&lng=0.0". An empty user id is sent as "user_id=".
                String params = "user_id="+uId+"&lat="+Latitude+"&lng="+Longitude;
                System.out.println("params)))"+params);
                String result = ServerConnection.sendRequest(ServerConnection.update_location,params);

                Log.d("Response",""+result);
                // A null result is ignored. Otherwise success is judged only by an exact match on
                // the message text, and a missing "message" key throws the JSONException caught
                // below.
                if(result!= null)
                {
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean status = obj.getString("message").equals("Updated Successfully");
                        if(status)
                        {
                            String message = obj.getString("message");
                        }
                        else
                        {
                            String message = obj.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /*method to Check permission for Location*/
    public boolean checkLocationPermission() {
        // Returns true only when fine location is already granted; otherwise it fires the request
        // and returns false. onCreateView ignores the return value.
        boolean flag = true;

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Both branches make the same request, so the rationale check changes nothing here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            flag = false;
        }
        return flag;
    }

    View.OnClickListener HomeFragmentOnClicl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The handled ids are exactly the four views bound in setViews; any other id falls
            // through the switch untouched.
            switch (view.getId()) {

                case R.id.reporttip_1:
                    activity.changeSupportFragment(new selectcomplianFragment(), true);
                    break;

                case R.id.emergency_1:
                    System.out.println("contact_no911");
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // must press call, so no CALL_PHONE permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"+"911"));
                    startActivity(callIntent);
                    break;

                case R.id.mentalhealth_1:
                    activity.changeSupportFragment(new mentalhealth(), true);
                    break;

                case R.id.safetymap_1:
                    Intent i = new Intent(getActivity(), SafetyMap.class);
                    startActivity(i);
                    break;
            }
        }
    };



    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:{

                       // The cast and getDrawable assume an ImageView with a drawable set; this
                       // listener is registered only on iv1 to iv4.
                       ImageView view = (ImageView) v;
                   // The filter is set on the drawable itself, so it must be cleared on release or
                   // the tint stays.
                   view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                   view.invalidate();
           }
                   break;
                case MotionEvent.ACTION_CANCEL:
                // CANCEL falls through to UP so the tint is also removed when the gesture is
                // aborted, such as by scrolling away.
                case MotionEvent.ACTION_UP:

                {
                    ImageView view = (ImageView) v;
                    view.getDrawable().clearColorFilter();
                    view.invalidate();

                }
                break;
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still fires.
            return false;
        }
    };


    /**
     * All four buttons share one click listener and one touch listener, which tell them apart by
     * view id.
     */
    public void initOnClickListner() {

        iv1.setOnClickListener(HomeFragmentOnClicl);
        iv2.setOnClickListener(HomeFragmentOnClicl);
        iv3.setOnClickListener(HomeFragmentOnClicl);
        iv4.setOnClickListener(HomeFragmentOnClicl);

        iv1.setOnTouchListener(touchListener);
        iv2.setOnTouchListener(touchListener);
        iv3.setOnTouchListener(touchListener);
        iv4.setOnTouchListener(touchListener);
    }

    public void setViews() {
        Log.e("where", "in frag74");

        // The toolbar is shown here because the login screen hides it.
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.showBackButton(false);
        activity.settitle("Security Gaze");


        iv1 = (ImageView) fragment_view.findViewById(R.id.reporttip_1);
        iv2 = (ImageView) fragment_view.findViewById(R.id.emergency_1);
        iv3 = (ImageView) fragment_view.findViewById(R.id.mentalhealth_1);
        iv4 = (ImageView) fragment_view.findViewById(R.id.safetymap_1);


    }
}
