/*
 * Process-wide singleton that keeps the signed-in user's profile, role flags, points, avatar,
 * selected plant and token in one private preferences file named SP_KLAGEN_APP. userLogin writes
 * every field at once, the set and reset methods change single keys, and getUser reads the stored
 * values back, with -1 or null for missing ones. isLoggedIn tests for a stored email, and logout
 * clears the file and starts LoginActivity in a new, cleared task. Each method opens the
 * preferences through the context kept from the first getInstance call.
 */
package com.garleno.klagen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    /**
     * These strings are the keys on disk, so renaming one leaves values saved under the old key
     * unread.
     */
    public static final String SP_KLAGEN_APP = "spKlagenApp";
    public static final String SP_ID = "spId";
    public static final String SP_NAMA = "spNama";
    public static final String SP_EMAIL = "spEmail";
    public static final String SP_NO_TELP_HP = "spNoTelpHp";
    public static final String SP_PASSWORD = "spPassword";
    public static final String SP_IS_ADMIN = "spIsAdmin";
    public static final String SP_IS_FINANCIAL_MANAGER = "spIsFinancialManager";
    public static final String SP_IS_PERFORMANCE_MANAGER = "spIsPerformanceManager";
    public static final String SP_IS_VERIFIED = "spIsVerified";
    public static final String SP_POINT = "spPoint";
    public static final String SP_AVATAR = "spAvatar";
    public static final String SP_EMPLOYEE_NO = "spEmployeeNo";
    public static final String SP_IS_LOGGED_IN = "spLoggedIn";
    public static final String SP_SELECTED_PLANT_ID = "spSelectedPlantId";
    public static final String SP_TOKEN = "spToken";

    /**
     * Static and set only when the instance is first created, so the first caller's context serves
     * every later call, including the startActivity in logout.
     */
    private static Context mCtx;
    private static SharedPreferencesManager mInstance;

    private SharedPreferencesManager(Context context) {
        this.mCtx = context;
    }

    /**
     * synchronized so that two threads making the first call at once still create only one
     * instance; the context of any later call is ignored.
     */
    public static synchronized SharedPreferencesManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesManager(context);
        }

        return mInstance;
    }

    public void userLogin(Users user){
        // Context, tipe_akses
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);

         // Sharedpreference
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //put each data into sharedPreferences using editor
        editor.putInt(SP_ID, user.getId());
        editor.putString(SP_NAMA, user.getNama());
        editor.putString(SP_EMAIL, user.getEmail());
        editor.putString(SP_NO_TELP_HP, user.getNo_telp_hp());

        editor.putInt(SP_IS_ADMIN, user.getIs_admin());
        editor.putInt(SP_IS_FINANCIAL_MANAGER, user.getIs_financial_manager());
        editor.putInt(SP_IS_PERFORMANCE_MANAGER, user.getIs_performance_manager());
        editor.putInt(SP_IS_VERIFIED, user.getIs_verified());
        editor.putInt(SP_POINT, user.getPoint());
        editor.putString(SP_AVATAR, user.getAvatar());
        editor.putString(SP_EMPLOYEE_NO, user.getEmployee_no());
        // isLoggedIn does not read this flag; it decides by SP_EMAIL alone.
        editor.putBoolean(SP_IS_LOGGED_IN, true);
        editor.putInt(SP_SELECTED_PLANT_ID, user.getSelectedPlantId());
        editor.putString(SP_TOKEN, user.getToken());

        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no success or failure.
        editor.apply(); // apply put method
    }

    /**
     * The remove and the following put are applied in order, so the end result is SP_POINT holding
     * the given point.
     */
    public void resetSpPoint(int point){
        // Context, tipe_akses
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);
        // Sharedpreference
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //remove from sharedPreferences using editor
        editor.remove(SP_POINT);

        editor.apply(); // apply remove method

        setSpPoint(point);
    }

    public void setSpPoint(int new_point){
        // context, tipe_akses
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);
        // sharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // put each key data into sharedPreferences using editor
        editor.putInt(SP_POINT, new_point);

        editor.apply(); // apply put method
    }

    /**
     * As with resetSpPoint, the key is removed and then written again, leaving SP_AVATAR holding
     * new_avatar.
     */
    public void resetSpAvatar(String new_avatar){
        // Context, tipe_akses
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);
        // Sharedpreference
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //remove from sharedPreferences using editor
        editor.remove(SP_AVATAR);

        editor.apply(); // apply remove method

        setSpAvatar(new_avatar);
    }

    public void setSpAvatar(String new_avatar){
        // context, tipe_akses
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);
        // sharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // put each key data into sharedPreferences using editor
        editor.putString(SP_AVATAR, new_avatar);

        editor.apply(); // apply put method
    }

    public void setSpSelectedPlantId(int idSelectedPlant) {
        // context, tipe_akses
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);
        // sharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // put each key data into sharedPreferences using editor
        editor.putInt(SP_SELECTED_PLANT_ID, idSelectedPlant);

        editor.apply(); // apply put method
    }

    /**
     * A user saved with a null email counts as logged out here, even though userLogin set
     * SP_IS_LOGGED_IN to true.
     */
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);

        //If sharedPreferences has no data or if data doesnt exist, it will return null for emailKey
        if (sharedPreferences.getString(SP_EMAIL, null) != null) {
            return true;
        }

        return false;
    }

    public Users getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);

        // Every value that was never stored, for example after logout, comes back as -1 or null;
        // SP_POINT and SP_IS_LOGGED_IN are not read here.
        return new Users(
                sharedPreferences.getInt(SP_ID, -1),
                sharedPreferences.getString(SP_NAMA, null),
                sharedPreferences.getString(SP_EMAIL, null),
                sharedPreferences.getString(SP_NO_TELP_HP, null),
                sharedPreferences.getInt(SP_IS_ADMIN, -1),
                sharedPreferences.getInt(SP_IS_FINANCIAL_MANAGER, -1),
                sharedPreferences.getInt(SP_IS_PERFORMANCE_MANAGER, -1),
                sharedPreferences.getInt(SP_IS_VERIFIED, -1),
                sharedPreferences.getString(SP_AVATAR, null),
                sharedPreferences.getString(SP_EMPLOYEE_NO, null),
                sharedPreferences.getInt(SP_SELECTED_PLANT_ID, -1),
                sharedPreferences.getString(SP_TOKEN, null)
        );
    }

    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SP_KLAGEN_APP, Context.MODE_PRIVATE);

        // apply changes and start LoginActivity class
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this file, the token and selected plant included, not just
        // the login flag.
        editor.clear();

        editor.apply();

        Intent intent = new Intent(mCtx, LoginActivity.class);

        // NEW_TASK lets a plain context start an activity, and CLEAR_TASK removes the existing
        // task so Back cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mCtx.startActivity(intent);
    }
}
