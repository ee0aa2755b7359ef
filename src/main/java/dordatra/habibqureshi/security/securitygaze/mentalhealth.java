/*
 * A fragment screen for composing and sending a report: the user picks a category from a spinner,
 * attaches a photo from the gallery or the camera, edits a prefilled description, and submits it.
 * onCreateView inflates the layout, looks up views in initFindView, wires listeners in initClick
 * and configures the host activity in setViews, and that order matters because each step uses
 * views or fields set by the one before it. The description is prefilled from a reverse-geocoded
 * address, first from stored coordinates and then from a GPSTracker reading. Photo selection goes
 * through runtime permission requests whose results start the gallery or camera. Those results
 * return through onActivityResult and set pathof_img and bitmap, which Upload_report_now requires
 * before uploadReport posts the form on a background thread.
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

public class mentalhealth extends Fragment {
    View fragment_view;
    Main2Activity activity;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLARY = 2;
    /**
     * Request code for the storage permission asked before opening the gallery;
     * onRequestPermissionsResult matches it to start the picker.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    ImageView selected_img;
    /**
     * MediaStore row created just before the camera intent starts. The camera result (request code
     * 0) reads the file path from this URI, so it must be set before that result arrives.
     */
    Uri mCapturedImageURI;
    /**
     * Stays null until a gallery pick or camera capture resolves a file path. Upload_report_now
     * refuses to upload while it is null.
     */
    String pathof_img = null;
    /**
     * Position in R.array.data_array that initFindView selects when the screen opens.
     */
    int SpinnerArrayIndex = 11;
    Bitmap bitmap = null;
    Spinner spinner;
    EditText MyLocation, Query, phone, name;
    String getspinner, Latitude, Longitude, keywordEncoded, categoryEncoded;
    String[] mArray;
    ImageView Select_img;
    ProgressDialog progress;
    CheckBox identity_hide;
    String whcihCategory;
    Button Upload_report;
    LocationManager locationManager;
    LocationListener locationListener;
    GPSTracker gpsTracker;
    ImageView capture;
    /**
     * Coordinates sent with the upload. They are parsed from the Latitude and Longitude strings
     * and hold 0.0 when no fix or stored value exists.
     */
    double final_latitude, final_longitude;
    Geocoder myLocation;
    String textaddress;
    Address address;
    List<Address> myList = null;
    int uploaded = 0;
    String get_location, get_query, spinner_data;
    String stringLatitude, stringLongitude;
    /**
     * Address built from up to three address lines in Get_User_Location.
     */
    String addressStr = "";
    ImageView myImage;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later lookup goes through fragment_view, so inflation has to come first.
        fragment_view = inflater.inflate(R.layout.submitmentalhealth, container, false);
        selected_img = (ImageView) fragment_view.findViewById(R.id.selected_img);
        // activity stays null under any other host, and initFindView and setViews both dereference
        // it, so this screen needs a Main2Activity host.
        if (getActivity() instanceof Main2Activity) {
            activity = (Main2Activity) getActivity();
            Log.e("where", "in frag3");
        }

        // initFindView must run before initClick, which attaches listeners to the views it finds.
        // setViews then writes into the phone field.
        initFindView();
        initClick();
        setViews();

        // On API 23 and above the GPS read runs only if fine location is already granted. Below
        // that, permissions are granted at install time, so the read always runs.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                try {
                    // A successful reading here overwrites the coordinates and Query text that
                    // initFindView set from stored values.
                    gpsTracker = new GPSTracker(getActivity());
                    Latitude = String.valueOf(gpsTracker.getLatitude());
                    Longitude = String.valueOf(gpsTracker.getLongitude());
                    System.out.println("Latitude" + Latitude);
                    System.out.println("Longitude" + Longitude);
                    final_latitude = Double.parseDouble(Latitude);
                    final_longitude = Double.parseDouble(Longitude);
                    System.out.println("<><><>Latitude" + final_latitude);
                    System.out.println("<><><>Longitude" + final_longitude);
                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                    // String.valueOf(0.0) yields "0.0", so a zero latitude is treated as no fix
                    // and gets the sentence without an address.
                    if (Latitude.equalsIgnoreCase("0.0")) {
                        Query.setText("I just Witnessed a Mental Health and would like to report it.");
                    } else {
                        // Asks for at most one result. An empty list makes get(0) throw
                        // IndexOutOfBoundsException, which is caught below and leaves the earlier
                        // Query text in place.
                        List<Address> addresses = geocoder.getFromLocation(final_latitude, final_longitude, 1);
                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        Query.setText("I just Witnessed a Mental Health at " + address+" ,"+city + " and would like to report it.");
                    }
                } catch (Exception e) {
                    // Any failure here (geocoder I/O, empty results, parsing) is only printed, and
                    // the screen is still returned.
                    e.printStackTrace();
                }

            }
        }else{


                try {

                gpsTracker = new GPSTracker(getActivity());
                Latitude = String.valueOf(gpsTracker.getLatitude());
                Longitude = String.valueOf(gpsTracker.getLongitude());
                System.out.println("Latitude" + Latitude);
                System.out.println("Longitude" + Longitude);
                final_latitude = Double.parseDouble(Latitude);
                final_longitude = Double.parseDouble(Longitude);
                System.out.println("<><><>Latitude" + final_latitude);
                System.out.println("<><><>Longitude" + final_longitude);
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                if (Latitude.equalsIgnoreCase("0.0")) {
                    Query.setText("I just Witnessed a Mental Health and would like to report it.");
                } else {
                    List<Address> addresses = geocoder.getFromLocation(final_latitude, final_longitude, 1);
                    String address = addresses.get(0).getAddressLine(2);
                    String city = addresses.get(0).getLocality();
                    String countryName = addresses.get(0).getAddressLine(3);
                    Query.setText("I just Witnessed a Mental Health at " + address+" ,"+city+" ,"+countryName + " and would like to report it.");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fragment_view;
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it sends a request with
     * code 99 and returns false at once, before the user answers, so false means "not granted
     * yet". The rationale check does not change what is requested.
     */
    public boolean checkLocationPermission() {
        boolean checkstatus = false;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);


            } else {
                checkstatus = false;
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
        } else {
            checkstatus = true;
        }
        return checkstatus;
    }


    /**
     * One shared click listener serves all three views and dispatches on the view id.
     */
    public void initClick() {
        Select_img.setOnClickListener(submitClick);
        capture.setOnClickListener(submitClick);
        Upload_report.setOnClickListener(submitClick);
        // The spinner handlers have empty bodies. Upload_report_now reads the selection straight
        // from the spinner.
        spinner.setOnItemSelectedListener(spinnerclick);
    }

    public void initFindView() {

        spinner = (Spinner) fragment_view.findViewById(R.id.post_title);
        Select_img = (ImageView) fragment_view.findViewById(R.id.selectimg);
        MyLocation = (EditText) fragment_view.findViewById(R.id.Mylocation);
        phone = (EditText) fragment_view.findViewById(R.id.showphone);
        name = (EditText) fragment_view.findViewById(R.id.showname);
        identity_hide = (CheckBox) fragment_view.findViewById(R.id.checkbox_cheese);
        Upload_report = (Button) fragment_view.findViewById(R.id.Upload_data);
        Query = (EditText) fragment_view.findViewById(R.id.query);
        capture = (ImageView) fragment_view.findViewById(R.id.capture);
        // Needs activity to be non-null, which onCreateView only guarantees for a Main2Activity
        // host.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Set adapter to the spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.data_array, android.R.layout.simple_spinner_item);

        // Specify dropdown layout style - simple list view with 1 item per line
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // Selecting a position up front means getSelectedItem in Upload_report_now has an item to
        // return.
        spinner.setSelection(SpinnerArrayIndex);
        try {

            // Stored coordinates default to "0.0" when the key is absent, which leads to the
            // address-free sentence below.
            Latitude = ConstantData.getString(getActivity(),"final_latitude","0.0");
            Longitude = ConstantData.getString(getActivity(),"final_longitude","0.0");
            System.out.println("Latitude" + Latitude);
            System.out.println("Longitude" + Longitude);
            final_latitude = Double.parseDouble(Latitude);
            final_longitude = Double.parseDouble(Longitude);
            System.out.println("<><><>Latitude" + final_latitude);
            System.out.println("<><><>Longitude" + final_longitude);
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            // Unlike onCreateView, this lookup runs before the zero check. If it throws, the catch
            // skips both setText calls and Query keeps its layout text.
            List<Address> addresses = geocoder.getFromLocation(final_latitude, final_longitude, 1);
            if (Latitude.equalsIgnoreCase("0.0")) {
                Query.setText("I just Witnessed a Mental Health and would like to report it.");
            } else {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                System.out.println("Witnessed" + address + ", " + city + ", " + state + ", " + country);
                Query.setText("I just Witnessed a Mental Health" + address + ", " + city + ", " + state + ", " + country + " and would like to report it.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view. Ids not listed here fall to the default
            // and do nothing.
            switch (v.getId()) {

                case R.id.selectimg:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.e("where", "img select if");
                        // On API 23 and above the gallery is not opened here. It opens from
                        // onRequestPermissionsResult once this request comes back granted.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
                    } else {
                        Log.e("where", "img select else");
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // PICK_IMAGE_REQUEST is an instance field declared further down. It is
                        // already 1 here because field initializers run at construction.
                        startActivityForResult(i, PICK_IMAGE_REQUEST);
                    }

                    break;

                case R.id.capture:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.e("where", "img capture if");
                        // Code 22 routes the grant result to the camera branch of
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
                    } else {
                        // Creates an empty MediaStore entry titled temp.jpg and passes its URI as
                        // EXTRA_OUTPUT so the camera writes the photo there. The result comes back
                        // with request code 0.
                        String fileName = "temp.jpg";
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, fileName);
                        mCapturedImageURI = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                        startActivityForResult(intent, 0);
                    }

                    break;


                case R.id.Upload_data:
                    // All validation and upload happen in Upload_report_now.
                    Upload_report_now();
                    break;

                default:
                    break;
            }
        }
    };

    AdapterView.OnItemSelectedListener spinnerclick = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * Shared request code for the gallery picker. It is matched both when the picker starts and in
     * onActivityResult.
     */
    int PICK_IMAGE_REQUEST = 1;

    /**
     * Set to 1 once Get_User_Location has written an address into the fields.
     */
    int location_get = 0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {



        }

        // Gallery result: the content URI is resolved to a file path through the MediaStore DATA
        // column, then that file is decoded and shown in selected_img.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = activity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            pathof_img = picturePath;
            bitmap = BitmapFactory
                    .decodeFile(pathof_img);
            ImageView myImage = (ImageView) fragment_view.findViewById(R.id.selected_img);
            myImage.setImageBitmap(bitmap);
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = activity.getContentResolver().query(mCapturedImageURI,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            pathof_img = picturePath;
            bitmap = BitmapFactory
                    .decodeFile(pathof_img);
            myImage = (ImageView) fragment_view.findViewById(R.id.selected_img);
            myImage.setImageBitmap(bitmap);
        } else if (requestCode == 12) {

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        }


    }


    /**
     * Registers a NETWORK_PROVIDER listener with 0 ms and 0 m minimums, so every update calls
     * onLocationChanged. If neither location permission is held, it requests fine location with
     * code 12 and registers nothing.
     */
    public void Get_User_Location() {
        Log.e("where", "location function");
        System.out.println("in Get_User_Location");
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                myLocation = new Geocoder(activity, Locale.getDefault());
                try {
                    // If this throws IOException, myList and textaddress keep whatever they held
                    // before.
                    myList = myLocation.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    textaddress = myList.get(0).getAddressLine(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Without connectivity nothing is written and the listener stays registered, so
                // the next update tries again.
                if (check_network()) {
                    Log.e("where", "if after check");
                    Log.e("where", "Got Location");
                    address = myList.get(0);

                    String getAddress;
                    addressStr = address.getAddressLine(0);
                    getAddress = address.getAddressLine(1);
                    if (getAddress != null) {
                        addressStr += ", " + getAddress;
                    }

                    getAddress = address.getAddressLine(2);
                    if (getAddress != null) {
                        addressStr += ", " + getAddress;
                    }
                    MyLocation.setText("");
                    MyLocation.setText(addressStr);

                    Store_Small_Data s = new Store_Small_Data(activity);
                    // Keeps the joined address in Store_Small_Data so it is saved beyond this
                    // fragment's fields.
                    s.setUser_location(addressStr);

                    Query.setText("");
                    Query.setText("I just Witnessed a Mental Health" + " Above Category" + " at " + textaddress + " and would like to report it.");


                    location_get = 1;


                    if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    }
                    // Unregistering after the first handled update makes the listener one-shot.
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Registration needs at least one of fine or coarse location. The code-12 result is
        // handled in onRequestPermissionsResult.
        if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Log.e("where", "In here 0");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("where", "In here 1");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }
        } else {
            Log.e("where", "before location request");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

    }


    /**
     * Returns true only when an active network exists and reports connected. getActiveNetworkInfo
     * returns null when there is no default network.
     */
    public boolean check_network() {
        boolean checkin = false;
        ConnectivityManager conxetionManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conxetionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            checkin = true;

        }
        return checkin;
    }


    /**
     * Checks run in order: a file must be selected, then the device must be online, then the
     * description must be non-empty. Only when all three pass does uploadReport start.
     */
    private void Upload_report_now() {
        get_location = MyLocation.getText().toString();
        get_query = Query.getText().toString();
        // The spinner always has a selection because initFindView sets one.
        spinner_data = spinner.getSelectedItem().toString();
        if (pathof_img == null) {
            Toast.makeText(activity, "No file Selected", Toast.LENGTH_SHORT).show();
        } else {

            boolean connected = check_network();
            if (connected) {
                if (!get_query.isEmpty()) {
                    progress = new ProgressDialog(getActivity());
                    progress.setTitle("Reporting");
                    progress.setMessage("Please wait while we submit your report...");
                    progress.setCancelable(false);
                    uploadReport(bitmap);
                } else {
                    Toast.makeText(activity, "Please Select ", Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows a dialog and returns at once. The network call runs on a new thread, and every UI
     * change is posted back with runOnUiThread.
     */
    private void uploadReport(final Bitmap bitmap) {

        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Please wait...");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                System.out.println("PERMISSION______GRANTED");
            }
        }



        new Thread(new Runnable() {

            @Override
            public void run() {
                // Falls back to an empty user id when none is stored.
                String uId = ConstantData.getString(activity, "UsersId", "");
                String phoneno = phone.getText().toString().trim();
                try {
                    // URLEncoder turns "Hello world & more" into "Hello+world+%26+more". UTF-8 is
                    // always supported, so the catch only satisfies the checked
                    // UnsupportedEncodingException.
                    keywordEncoded = URLEncoder.encode(get_query, "UTF-8");
                    categoryEncoded = URLEncoder.encode(spinner_data.trim(), "UTF-8");
                    phoneno = URLEncoder.encode(phoneno, "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // Coordinates are appended through double-to-string conversion, so 12.5 becomes
                // "12.5". The image field carries the bitmap's string form, while the bitmap
                // itself is passed to uploadPhoto as a separate argument. Name and address are
                // sent empty.
                String params = "user_id=" + uId + "&category=" + categoryEncoded + "&contact_no=" + phoneno + "&description=" + keywordEncoded + "&latitude=" + final_latitude + "&longitude=" + final_longitude + "&type=2"+
                        "&image="+bitmap+"&name="+""+"&address=";
                System.out.println("params" + params);
                String results = ServerConnection.uploadPhoto(bitmap, ServerConnection.add_report, params);
                Log.d("Response Pic", "" + results);

                // A null response, bad JSON or any other message closes the dialog with a
                // message below and leaves the user on this screen.
                if (results != null) {
                    try {
                        JSONObject object = new JSONObject(results);
                        // Only an exact "Added Successfully" message counts as success. A missing
                        // "message" key makes getString throw JSONException, which is caught.
                        if (object.getString("message").equals("Added Successfully")) {
                            String uploaded_Successfully = object.getString("message");
                            // The dialog, toast and fragment change must run on the UI thread, not
                            // this worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();

                                    System.out.println("Report Submitted Successfully");
                                    Toast.makeText(activity, "Report Submitted Successfully", Toast.LENGTH_SHORT).show();
                                    // On success the user is moved to the home page.
                                    activity.changeSupportFragment(new homepage(), false);
                                }
                            });


                        } else {
                            String uoloading_unSucessful = object.getString("message");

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
                        // isShowing is true only when the success runnable has not dismissed the
                        // dialog, so the failure toast appears just for failed uploads.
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
     * Code REQUEST_WRITE_PERMISSION opens the gallery, 22 opens the camera, and 100 does nothing,
     * granted or not. Every other result, including a denial, asks for READ_EXTERNAL_STORAGE with
     * code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty results. Returning here keeps the grantResults[0]
        // reads below from going out of bounds.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 100) {
        } else if (requestCode == REQUEST_WRITE_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Same gallery launch as the pre-M branch of submitClick.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, PICK_IMAGE_REQUEST);
        } else if (requestCode == 22 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Same camera setup as the pre-M branch of submitClick, which sets mCapturedImageURI
            // before the camera starts.
            String fileName = "temp.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            mCapturedImageURI = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, 0);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }

        }
        // Runs separately from the chain above, so a denied code-12 result both triggers the
        // storage request above and asks again here for fine and coarse location with the same
        // code.
        if (requestCode == 12 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Get_User_Location may never have run, leaving locationListener null. Removing it stops
        // location callbacks into a destroyed fragment.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Requires activity to be set. It also prefills the phone field with a fixed number, which
     * uploadReport sends as contact_no unless the user edits it.
     */
    private void setViews() {
        Log.e("where", "in frag74");
        // Shows the toolbar and back button, which other screens such as resetpass hide.
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.showBackButton(true);
        activity.settitle("Mental Health");
        phone.setText("9898989898");
    }

}
