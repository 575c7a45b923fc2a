package noisy.tiger.noisy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings.
 */
public class Utils {

    /** The calibration offset in dB, an int in the app's default settings. */
    private static final String KEY_CALIBERATION = "caliberation";

    private final SharedPreferences mPreferences;

    public Utils(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getCaliberationValue() {
        return mPreferences.getInt(KEY_CALIBERATION, 0);
    }
}
