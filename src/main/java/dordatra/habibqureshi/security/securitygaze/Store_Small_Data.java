/*
 * Wraps the private USER_Details preferences file and reads and writes the user's id, name, phone
 * and location as strings. Each setter writes through one editor shared by the instance and
 * commits at once. Getters return "0" for an unset key, or "Getting location..." for location.
 */
package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.content.SharedPreferences;

public class Store_Small_Data {

    private static final String USER_PREFS = "USER_Details";
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private String user_phone = "user_phone";
    /**
     * The id is stored under the key text "user_email", and getUser_id and setUser_id both use it.
     */
    private String user_id = "user_email";
    private String user_name = "user_name";
    private String user_location = "user_location";

    public Store_Small_Data(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();


    }


    public String getUser_id() {
        return appSharedPrefs.getString(user_id, "0");
    }

    public String getUser_name() {
        return appSharedPrefs.getString(user_name, "0");
    }

    public String getUser_phone() {
        return appSharedPrefs.getString(user_phone, "0");
    }
    public String getUser_location() {
        return appSharedPrefs.getString(user_location, "Getting location...");
    }

    public void setUser_id(String _user_id) {
        prefsEditor.putString(user_id, _user_id).commit();
    }

    public void setUser_location( String _user_location) {
        prefsEditor.putString(user_location,_user_location).commit();
    }

    public void setUser_phone( String _user_phone) {
        prefsEditor.putString(user_phone,_user_phone).commit();
    }

    public void setUser_name( String _user_name) {
        prefsEditor.putString(user_name,_user_name).commit();
    }

    /**
     * Removes every key in the USER_Details file, not only the four above, then commits.
     */
    public void clear_data() {
        prefsEditor.clear();
        prefsEditor.commit();
    }



}
