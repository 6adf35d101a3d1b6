/*
 * Persists small app settings in one private SharedPreferences file named "HELLO_LINGO": a
 * notification ID, the user profile as a JSON string, a comma-separated list of chat times, a
 * role, muted users, and int, boolean and long values stored under caller keys. Every writer saves
 * with apply(), so the new value is readable at once while the disk write happens in the
 * background. When a key is absent, each getter returns either a fixed default or one the caller
 * supplies.
 */
package vn.lanvetra.hellolingo.savedata;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;

import java.util.Locale;

import vn.lanvetra.hellolingo.models.UserHelloLingo;

public class SharedPre {

    /**
     * Set once in the constructor, and every instance reads and writes the same "HELLO_LINGO"
     * file.
     */
    private SharedPreferences sharedPreferences;

    public SharedPre(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("HELLO_LINGO", Context.MODE_PRIVATE);
    }

    public void saveNotiID(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NOTI_ID", token);
        editor.apply();
    }

    public String getNotiID() {
        // Returns null until saveNotiID has been called, and again after clearAll.
        return sharedPreferences.getString("NOTI_ID", null);
    }

    // Profile of the user, stored as JSON
    public void saveProfile(String user) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given, and getProfileUser later parses it with Gson, so the string must be
        // JSON that maps onto UserHelloLingo.
        editor.putString("hellolingosaveprofile", user);
        editor.apply();
    }

    public UserHelloLingo getProfileUser() {
        String userString = sharedPreferences.getString("hellolingosaveprofile", null);
        // A missing key and an empty string both return null without any parse attempt.
        if (userString != null && userString.length() > 0) {
            return new Gson().fromJson(userString, UserHelloLingo.class);
        } else return null;
    }

    // Chat times with partners, stored as a comma-separated list
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveTimeChatWithPartner(int timeChat) {
        // Appends to the old list rather than replacing it: starting from the "" default, saving
        // 30 and then 45 stores ",30" and then ",30,45", so the list begins with a comma.
        String stringTimeOld = getTimeChatWithPartner();
        // Locale.US keeps the %d digits in ASCII, so Integer.parseInt in getAvgTimeChatWithPartner
        // can read them back.
        stringTimeOld = String.format(Locale.US, "%s,%d", stringTimeOld, timeChat);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TIMECHAT", stringTimeOld);
        editor.apply();
    }

    public int getAvgTimeChatWithPartner() {
        try {
            String chatOld = getTimeChatWithPartner();
            int sum = 0;
            int count = 0;

            String[] list = chatOld.split(",");
            for (int i = 0; i < list.length; i++) {
                // Skips the empty entry left by the leading comma; for ",30,45" the sum is 75 and
                // the count is 2.
                if (!list[i].equals("")) {
                    sum = sum + Integer.parseInt(list[i]);
                    count++;
                }
            }
            if (list.length == 0) return 0;
            // With nothing stored, "" splits into one empty entry, so count stays 0 and this
            // returns 0 rather than dividing by zero.
            if (count == 0) return 0;
            // Integer division truncates, so 75 / 2 gives 37.
            return (sum / count);
        } catch (Exception e) {

        }
        // Reached after any exception, such as a non-numeric entry, which is caught and reported
        // as 0.
        return 0;
    }

    public String getTimeChatWithPartner() {
        return sharedPreferences.getString("TIMECHAT", "");
    }

    // Save interger

    public void saveInteger(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInteger(String key) {
        // Returns -1 when the key is absent.
        return sharedPreferences.getInt(key, -1);
    }

    // Role User
    public void setRole(int role) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("role", role);
        editor.apply();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getRole() {
        // The role is 0 when it has never been set.
        return sharedPreferences.getInt("role", 0);
    }

    public boolean getBoolean(String key, boolean defaul) {
        return sharedPreferences.getBoolean(key, defaul);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void clearAll() {
        // Removes every key in the file, including the profile, the notification ID, the role and
        // the chat times.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Save muted users string
     * 
     * @param mutedUsersString muted users
     */
    public void saveMutedUsers(String mutedUsersString) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("muted_users", mutedUsersString);
        editor.apply();
    }

    /**
     * Get muted users string
     * 
     * @return muted users, or empty string if none
     */
    public String getMutedUsers() {
        return sharedPreferences.getString("muted_users", "");
    }
}
