/*
 * Builds and submits a crime report from a form screen. onCreateView reads the category name and
 * spinner index from the fragment arguments and prefills name and phone from stored user data. It
 * also takes a coordinate from GPSTracker and reverse-geocodes it into the location field. Picking
 * or capturing a photo goes through runtime permission requests on API 23 and up, and
 * onRequestPermissionsResult routes each result by request code to a gallery or camera intent;
 * onActivityResult then turns the returned image into pathof_img and bitmap. Upload_report_now
 * validates the form on the UI thread and saves its text into fields that uploadReport's worker
 * thread reads when it builds and posts the request.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class submitreport extends Fragment {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set before initFindView runs.
     */
    View fragment_view;
    ImageView Select_img, retry, capture, selected_img;
    EditText MyLocation, location;
    Spinner spinner;
    EditText tv_location, Query, name, phone;
    CheckBox identity_hide;
    Button Upload_report;
    /**
     * Assigned only when the host is a Main2Activity; initFindView, setViews, check_network and
     * the upload path all call through it.
     */
    Main2Activity activity;
    LocationListener locationListener;
    Geocoder myLocation;
    Address address;
    /**
     * Filled by the listener in Get_User_Location with at most one geocoder result.
     */
    List<Address> myList = null;
    Bitmap bitmap = null;
    ProgressDialog progress;
    /**
     * Becomes 1 once the location listener has written an address into the form.
     */
    int location_get = 0;
    int uploaded = 0;
    /**
     * Row inserted into MediaStore before the camera starts; the camera writes its photo there,
     * and onActivityResult with request code 0 reads the file path back from it.
     */
    Uri mCapturedImageURI;

    String spinner_data, get_location, get_query, whcihCategory;
    String textaddress;
    int SpinnerArrayIndex = 0;
    /**
     * Stays null until a gallery or camera image is resolved; Upload_report_now refuses to
     * continue while it is null.
     */
    String pathof_img = null;
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * Request code for gallery picks; the camera uses 0, so the two results stay apart in
     * onActivityResult even though PICK_FROM_CAMERA also equals 1.
     */
    int PICK_IMAGE_REQUEST = 1;
    String addressStr = "";
    String[] mArray;
    LocationManager locationManager;
    private static final int PICK_FROM_GALLARY = 2;
    /**
     * Set in onCreateView and sent unchanged in the upload parameters; they stay 0.0 when no
     * location permission is held.
     */
    double final_latitude, final_longitude;
     /**
      * Written by the upload worker thread just before it builds the request string.
      */
     String keywordEncoded, addressEncoded, spinnerEncoded;
    /**
     * Request code for the storage permission that precedes the gallery picker.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;




    /**
     * Steps run in a fixed order: inflate, read arguments, find views, attach listeners, then
     * location work. The location steps need locationManager and tv_location from initFindView,
     * and setViews needs activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.submitcomplain, container, false);
        selected_img = (ImageView) fragment_view.findViewById(R.id.selected_img);
        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where", "in frag3");
        }
        // The fragment must be created with arguments holding get_category and
        // get_category_array_index; the Bundle is used without a null check.
        Bundle b = getArguments();
        whcihCategory = b.getString("get_category");
        SpinnerArrayIndex = b.getInt("get_category_array_index");
        Log.e("value", whcihCategory);


        // initFindView must come first because initClick attaches listeners to the views it finds.
        initFindView();
        initClick();
        // The stored location text "Getting location..." marks that no address has been saved yet.
        String templocation = new Store_Small_Data(activity).getUser_location();
        // The boolean result is ignored. The permission dialog answers asynchronously, so the
        // check further down still sees the permission state from before the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }

        // Warns only when no saved address exists, GPS is switched on and no network is connected,
        // because geocoding needs the network.
        if (templocation.equals("Getting location...")) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !check_network()) {
                Toast.makeText(activity, "Please Enable Your Internet", Toast.LENGTH_LONG).show();
            }
        }


        // Sets the toolbar title and prefills name and phone before the location fields are
        // filled.
        setViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            System.out.println("SDK_INT high: "+Build.VERSION.SDK_INT);

            // With fine location granted, the address comes from GPSTracker; without it, the
            // location field is left empty for the user to type.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                System.out.println("PERMISSION_GRANTED");

                try {
                    System.out.println("SDK_INT high if try : "+Build.VERSION.SDK_INT);
                    // The coordinates pass through strings so that the text "0.0" can serve as the
                    // no-fix test below; the doubles parsed back are what the upload sends.
                    gpsTracker = new GPSTracker(getActivity());
                    Latitude = String.valueOf(gpsTracker.getLatitude());
                    Longitude = String.valueOf(gpsTracker.getLongitude());
                    System.out.println(">>>Latitude" + Latitude);
                    System.out.println(">>>Longitude" + Longitude);
                    final_latitude = Double.parseDouble(Latitude);
                    final_longitude = Double.parseDouble(Longitude);

                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    // Example: getLatitude returns 0.0, String.valueOf gives "0.0", the location
                    // field is cleared and the geocoder is not called. A true latitude of exactly
                    // zero takes the same path.
                    if (Latitude.equalsIgnoreCase("0.0")) {
                        tv_location.setText("");
                    } else {
                        // Asks for one result. An IOException from the geocoder, or an empty list
                        // at get(0), is caught below and leaves the field unchanged.
                        List<Address> addresses = geocoder.getFromLocation(final_latitude, final_longitude, 1);

                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();

                        // Joins line, city, state and country with commas; any part the geocoder
                        // leaves null appears as the text null.
                        tv_location.setText(address+", "+city+", "+state+", "+country);

                        // The sentence is prefilled only when an address was found; selecting a
                        // spinner item later replaces it.
                        Query.setText("I just Witnessed a " + whcihCategory + " and would like to report it.");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {

                // Without the permission the coordinates are forced to 0.0, so the geocoding
                // branch below does not run here and the user must enter a location before upload.
                try {

                    System.out.println("SDK_INT high else try : "+Build.VERSION.SDK_INT);
                    System.out.println("PERMISSION_NOT_GRANTED");
                    Latitude="0.0";
                    Longitude = "0.0";

                    System.out.println(">>>Latitude" + Latitude);
                    System.out.println(">>>Longitude" + Longitude);
                    final_latitude = Double.parseDouble(Latitude);
                    final_longitude = Double.parseDouble(Longitude);

                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    if (Latitude.equalsIgnoreCase("0.0")) {
                        tv_location.setText("");
                    } else {
                        List<Address> addresses = geocoder.getFromLocation(final_latitude, final_longitude, 1);

                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        tv_location.setText(address+", "+city+", "+state+", "+country);

                        Query.setText("I just Witnessed a " + whcihCategory + " and would like to report it.");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Below API 23 permissions are granted at install time, so GPSTracker is called
            // without a runtime check.
            System.out.println("SDK_INT low: "+Build.VERSION.SDK_INT);
            try {

                Latitude="0.0";
                Longitude="0.0";
                System.out.println("SDK_INT low else try : "+Build.VERSION.SDK_INT);
            gpsTracker = new GPSTracker(getActivity());
            Latitude = String.valueOf(gpsTracker.getLatitude());
            Longitude = String.valueOf(gpsTracker.getLongitude());
            System.out.println(">>>Latitude" + Latitude);
            System.out.println(">>>Longitude" + Longitude);
            final_latitude = Double.parseDouble(Latitude);
            final_longitude = Double.parseDouble(Longitude);

                if (Latitude.equalsIgnoreCase("0.0")) {
                    tv_location.setText("");
                } else {
                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    // Reads the coordinates from the tracker again instead of using the parsed
                    // doubles.
                    List<Address> addresses = geocoder.getFromLocation(gpsTracker.getLatitude(),
                            gpsTracker.getLongitude(), 1);
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    tv_location.setText(address+", "+city+", "+state+", "+country);
                    Query.setText("I just Witnessed a " + whcihCategory + " and would like to report it.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return fragment_view;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it asks for it with
     * request code 99 and returns false; whether a rationale should be shown, both branches send
     * the same request.
     */
    public boolean checkLocationPermission() {
        boolean checkstatus= false;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
        } else {
            // Permission has already been granted
            checkstatus = true;
        }
        return checkstatus;
    }

    /**
     * All three clickable views share one listener that dispatches on view id, so any new button
     * needs a case added there.
     */
    public void initClick() {
        Select_img.setOnClickListener(submitClick);
        capture.setOnClickListener(submitClick);
        Upload_report.setOnClickListener(submitClick);
        spinner.setOnItemSelectedListener(spinnerclick);
    }

    /**
     * Besides finding views, this gets the LocationManager and fills the spinner from the
     * data_array resource.
     */
    public void initFindView() {
        spinner = (Spinner) fragment_view.findViewById(R.id.post_title);
        Select_img = (ImageView) fragment_view.findViewById(R.id.selectimg);
        MyLocation = (EditText) fragment_view.findViewById(R.id.Mylocation);
        phone = (EditText) fragment_view.findViewById(R.id.showphone);
        name = (EditText) fragment_view.findViewById(R.id.showname);
        tv_location = (EditText) fragment_view.findViewById(R.id.location);
        identity_hide = (CheckBox) fragment_view.findViewById(R.id.checkbox_cheese);
        Upload_report = (Button) fragment_view.findViewById(R.id.Upload_data);
        Query = (EditText) fragment_view.findViewById(R.id.query);
        capture = (ImageView) fragment_view.findViewById(R.id.capture);


        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.data_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        Log.v("which", whcihCategory);
        Log.v("which", adapter.getPosition(whcihCategory) + "");
        // The selection comes from the index passed in the arguments, not from a lookup of the
        // category name; the getPosition result above is only logged.
        spinner.setSelection(SpinnerArrayIndex);

    }

    /**
     * Each selection replaces the description text, so text typed before changing the category is
     * lost.
     */
    AdapterView.OnItemSelectedListener spinnerclick = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Display text of the chosen item, which becomes part of the prefilled sentence.
            getspinner = parent.getItemAtPosition(position).toString();


            Query.setText("");
            Query.setText("I just Witnessed a " + getspinner + " and would like to report it.");
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            return;

        }
    };
    String getspinner;
    View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // On API 23 and up this only requests storage permission with code 22, and the
                // camera starts from onRequestPermissionsResult once it is granted.
                case R.id.capture: {

                    // On API 23+ the camera is opened from onRequestPermissionsResult (request code 22)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.e("where", "img capture if");
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},22);

                    } else {
                        String fileName = "temp.jpg";
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, fileName);
                        // The Uri must exist before the camera starts, because the result handler
                        // for code 0 reads the path from it and not from the returned Intent.
                        mCapturedImageURI = activity.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                        startActivityForResult(intent, 0);
                    }
                    break;
                }
                // Same pattern as capture: on API 23 and up the picker opens after permission code
                // 786 is granted; below that it opens directly with request code 1.
                case R.id.selectimg: {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.e("where", "img select if");
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);

                    } else {
                        Log.e("where", "img select else");

                        Intent i = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, PICK_IMAGE_REQUEST);
                    }


                    break;
                }
                case R.id.Upload_data: {

                    Upload_report_now();

                    break;

                }
            }
        }
    };

    /**
     * Both image branches turn a content Uri into a file path through the DATA column, keep that
     * path in pathof_img, decode it into bitmap and show it in selected_img.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

        }

        // Request code 1: image picked from the gallery
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = activity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Assumes the Uri resolves to a row that has a DATA path; the result of moveToFirst is
            // not checked.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            pathof_img = picturePath;

            // bitmap is what the upload sends, while pathof_img is what the validation checks.
            bitmap = BitmapFactory.decodeFile(pathof_img);

            ImageView myImage = (ImageView) fragment_view.findViewById(R.id.selected_img);

            myImage.setImageBitmap(bitmap);


        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Request code 0: photo taken with the camera into mCapturedImageURI
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Uses the Uri inserted before the camera started, since EXTRA_OUTPUT was supplied and
            // the returned Intent is not read.
            Cursor cursor = activity.getContentResolver().query(mCapturedImageURI, filePathColumn, null,
                    null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            pathof_img = picturePath;
            bitmap = BitmapFactory.decodeFile(pathof_img);

            myImage = (ImageView) fragment_view.findViewById(R.id.selected_img);

            myImage.setImageBitmap(bitmap);
        } else if (requestCode == 12) {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    ImageView myImage;

    /**
     * Registers a network-provider listener when fine or coarse location is granted; otherwise, on
     * API 23 and up, it requests fine location with code 12. The listener reverse-geocodes each
     * fix and, once a network connection is present, fills the form, saves the address and
     * unregisters itself.
     */
    public void Get_User_Location() {
        Log.e("where", "location function");
        System.out.println("location function");
        locationListener = new LocationListener() {
            public void onLocationChanged(final Location location) {

                myLocation = new Geocoder(activity, Locale.getDefault());
                try {
                    // On an IOException the listener returns early and stays registered, so the
                    // next fix tries again.
                    myList = myLocation.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    textaddress = myList.get(0).getAddressLine(0);

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // With no network connected the fix is discarded and the listener stays registered
                // for the next fix.
                if (check_network()) {
                    Log.e("where", "if after check");

                    Log.e("where", "Got Location");
                    address = myList.get(0);
                    // Joins up to three address lines, skipping null ones; example: lines A, B and
                    // null give "A, B".
                    addressStr = "";
                    addressStr = address.getAddressLine(0);
                    String temp = address.getAddressLine(1);
                    if (temp != null) {
                        addressStr += ", " + temp;
                    }
                    temp = address.getAddressLine(2);
                    if (temp != null) {
                        addressStr += ", " + temp;
                    }

                    MyLocation.setText("");
                    MyLocation.setText(addressStr);

                    // Saved so that later calls to getUser_location return this address.
                    Store_Small_Data s = new Store_Small_Data(activity);
                    s.setUser_location(addressStr);

                    Query.setText("");
                    Query.setText("I just Witnessed a " + whcihCategory + " Above Category at " + textaddress + " and would like to report it.");


                    tv_location.setText(addressStr);


                    location_get = 1;


                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    }
                    // Unregistering here makes the listener handle only one successful fix.
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // The request is made only when neither fine nor coarse location is granted; holding
        // either one is enough to register.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("where", "In here 0");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("where", "In here 1");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},12);

            }

        } else {
            Log.e("where", "before location request");
            // Minimum time and distance of 0 ask for every update the provider delivers.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean check_network() {
        ConnectivityManager ConnectionManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Checks run in a fixed order: image chosen, location not empty, network connected,
     * description not empty. The first one that fails shows its toast and stops the upload. The
     * form text is saved into fields because uploadReport's worker thread reads them.
     */
    private void Upload_report_now() {
        get_location =tv_location.getText().toString();

        get_query = Query.getText().toString();
        spinner_data = spinner.getSelectedItem().toString();

        if (pathof_img == null) {
            Toast.makeText(activity, "No file Selected", Toast.LENGTH_SHORT).show();

        }
        else if(get_location.equalsIgnoreCase("")){
            Toast.makeText(getActivity(), "Please add Location", Toast.LENGTH_SHORT).show();
        }


        else {
            boolean connected = check_network();

            if (connected) {

                // The "Please Select Category" toast is what appears when the description field is
                // empty.
                if (spinner_data != null && !Query.getText().toString().isEmpty()) {


                    // This dialog is configured but not shown here. The visible one is the dialog
                    // that uploadReport opens.
                    progress = new ProgressDialog(getActivity());
                    progress.setTitle("Reporting");
                    progress.setMessage("Please wait while we submit your report...");
                    progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                    // Passes the bitmap decoded in onActivityResult.
                    uploadReport(bitmap);

                }
                else{
                    Toast.makeText(activity, "Please Select Category", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Shows a progress dialog and runs the network call on a new thread. UI updates go back
     * through runOnUiThread, and on success the screen switches to homepage.
     */
    private void uploadReport(final Bitmap bitmap) {
        final ProgressDialog pd = ProgressDialog.show(getActivity(),
                "", "Please wait...");
        new Thread(new Runnable() {

            public void run() {

                // The user id comes from ConstantData with an empty-string default and is sent
                // without URL encoding.
                String uId = ConstantData.getString(activity,
                        "UsersId", "");

                String phoneno = phone.getText().toString().trim();
                String address = tv_location.getText().toString().trim();
                String getname = name.getText().toString().trim();


                try {
                    // UTF-8 is a charset the platform always supports, so the catch is not
                    // expected to run.
                    keywordEncoded = URLEncoder.encode(get_query.trim(), "UTF-8");
                    addressEncoded = URLEncoder.encode(address.trim(), "UTF-8");
                    spinnerEncoded = URLEncoder.encode(spinner_data.trim(), "UTF-8");
                    phoneno = URLEncoder.encode(phoneno, "UTF-8");
                    getname = URLEncoder.encode(getname, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Builds a form-encoded body; the doubles are added in Java's default text form,
                // for example 0.0 gives latitude=0.0, and type is always 2.
                String params = "user_id=" + uId + "&category="
                        + spinnerEncoded + "&contact_no=" + phoneno
                        + "&description=" + keywordEncoded
                        + "&latitude=" + final_latitude
                        + "&longitude=" + final_longitude
                        + "&type=" + 2
                        + "&image=" + bitmap + "&name=" + getname + "&address=" + addressEncoded;


                System.out.println("params" + params);
                // Blocks this worker thread until it returns; its String result is parsed as JSON
                // below, and a null result skips parsing.
                String response = ServerConnection.uploadPhoto(bitmap,
                        ServerConnection.add_report, params);

                Log.d("Response Pic", "" + response);

                // The screen is left only when "message" equals "Added Successfully" exactly.
                // Otherwise the dialog is closed with a message below.
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A response without a message key throws JSONException, which is caught
                        // and leads to the failure path below.
                        if (obj.getString("message").equals("Added Successfully")) {
                            String msg = obj.getString("message");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();
                                    System.out.println("Report Submitted Successfully");
                                    Toast.makeText(activity, "Report Submitted Successfully", Toast.LENGTH_SHORT).show();
                                    // The host activity replaces this fragment with a new
                                    // homepage.
                                    activity.changeSupportFragment(new homepage(), false);
                                }
                            });

                        } else {
                            // The failure branch only logs; the toast comes from the runnable
                            // posted below, which still finds the dialog showing.
                            String msg = obj.getString("message");
                            System.out.println("Failed To Upload File Please Try Again");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                // Runs after the success callback posted above, which has dismissed pd by then.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd.isShowing()) {
                            pd.dismiss();
                            Toast.makeText(activity, "Failed To Upload File Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * An empty result array, such as a cancelled request, returns at once. Only grantResults[0] is
     * read for each code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (grantResults.length == 0) {
            return;
        }
        // Request codes: 100 read storage, 786 gallery, 22 camera, 12 location
        if (requestCode != 100) {
            // Gallery permission granted, so the picker opens with request code 1.
            if (requestCode == REQUEST_WRITE_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PICK_IMAGE_REQUEST);
            } else if (requestCode == 22 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String fileName = "temp.jpg";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                mCapturedImageURI = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                startActivityForResult(intent, 0);

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                }
            }
        }
        // A denied location request is asked again for fine and coarse location under the same
        // code, so each denial leads to another request.
        if (requestCode == 12) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
                }
            }
        }
    }

    /**
     * locationListener exists only after Get_User_Location has run; removing it stops network
     * updates after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Needs activity to be a Main2Activity. Name and phone are prefilled from stored user data,
     * and the upload sends whatever the fields hold by then.
     */
    private void setViews() {
        Log.e("where", "in frag74");
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.showBackButton(true);
        activity.settitle("Report a Crime");

        Store_Small_Data s = new Store_Small_Data(activity);
        String user_phone = s.getUser_phone();
        String user_name = s.getUser_name();
        phone.setText(user_phone);
        name.setText(user_name);
    }

    GPSTracker gpsTracker;
    /**
     * Text forms of the tracker coordinates, kept so onCreateView can compare them with "0.0".
     */
    String Latitude, Longitude;
}
