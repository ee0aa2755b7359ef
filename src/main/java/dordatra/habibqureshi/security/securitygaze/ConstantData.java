package dordatra.habibqureshi.security.securitygaze;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values shared between screens, kept in the default SharedPreferences (where login stores
 * "UsersId").
 */
public class ConstantData {

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
