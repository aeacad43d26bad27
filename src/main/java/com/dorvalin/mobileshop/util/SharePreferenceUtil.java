/*
 * Reads and writes string and boolean values in one private preferences file. A missing string
 * reads as "" and a missing boolean as false. Each write commits synchronously.
 */
package com.dorvalin.mobileshop.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharePreferenceUtil {
	private static final String NAME = "mobileshop";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedStringData(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// commit writes before returning, so a read right after sees the new value.
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getSharedBooleanData(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
