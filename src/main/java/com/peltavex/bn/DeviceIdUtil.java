/*
 * Yields an id per device: the platform's ANDROID_ID when it is non-empty, else a random UUID kept
 * under key "uuid" in the "setting" preferences, which also hold the survey's "tjly" answer.
 */
package com.peltavex.bn;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this device: ANDROID_ID, or where that is empty, one random UUID kept in the
 * app's preferences.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("uuid", "");
        // A missing key reads as the default "", so only the first call without ANDROID_ID makes a
        // UUID; later calls read it back.
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
