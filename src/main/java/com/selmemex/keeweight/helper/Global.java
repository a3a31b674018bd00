/*
 * Holds constants shared across the app: date and number formats, preference keys, fragment tags,
 * the Bluetooth scale's device name and GATT UUIDs, delay values, request and handler codes, and
 * integer codes for units, sex and age group. The code that reads these uses the same values as
 * stored keys and tags. Changing a key or tag string here changes which stored value or fragment
 * that code finds.
 */
package com.selmemex.keeweight.helper;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class Global {
	@SuppressLint("SimpleDateFormat")
	public final static SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Pads to at least two digits, so 5 becomes "05" and 12 stays "12".
     */
    public final static DecimalFormat df_int_2 = new DecimalFormat("00");
    /**
     * Always shows one decimal place, so 61.37 becomes "61.4" and 0.04 becomes "0.0".
     */
    public final static DecimalFormat df_double_1 = new DecimalFormat("0.0");
    
    /**
     * UserHelper uses this as the SharedPreferences file name.
     */
    public final static String KEY_MYPREFS = "Keeweight";
    public final static String KEY_CURRENT_USER_NAME = "KEY_CURRENT_USER_NAME";
    public final static String KEY_WEIGHT_DATA = "KEY_WEIGHT_DATA";
    public final static String KEY_SCREENSHOOT_NAME = "KEY_SCREENSHOOT_NAME";
    public final static String KEY_TIP = "KEY_TIP";
    
    public final static String KEY_PLAN_DATE = "KEY_PLAN_DATE";
    
    public final static String FRAGMENT_CHART = "FRAGMENT_CHART";
    public final static String FRAGMENT_TIP = "FRAGMENT_TIP";
    public final static String FRAGMENT_TIP_DETAIL = "FRAGMENT_TIP_DETAIL";
    public final static String FRAGMENT_CHART_DETAIL = "FRAGMENT_CHART_DETAIL";
    public final static String FRAGMENT_SETTING = "FRAGMENT_SETTING";
    public final static String FRAGMENT_SCALES = "FRAGMENT_SCALES";
    public final static String FRAGMENT_SETTING_USER_EDIT = "FRAGMENT_SETTING_USER_EDIT";
    public final static String FRAGMENT_SETTING_USER_ADD = "FRAGMENT_SETTING_USER_ADD";
    public final static String FRAGMENT_PLANS = "FRAGMENT_PLANS";
    
    public final static String NAME_DEVICE = "ElecScalesBH";
    public final static UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_CHARACTERISTIC = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 in the Bluetooth base UUID is the standard Client Characteristic Configuration
     * descriptor, which is written to turn on notifications.
     */
    public final static UUID UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    
    public final static long TIME_DELAY_STOP_SCAN = 10000L;
    public final static long TIME_DELAY_READ_FINISH = 2000L;
    
    public final static int REQUEST_ENABLE_BLUETOOTH = 11;
    
    /**
     * Message codes only need to differ from one another; REQUEST_ENABLE_BLUETOOTH reuses 11 on
     * the separate activity-result channel.
     */
    public final static int HANDLER_SCAN_TIME_OUT = 11;
    public final static int HANDLER_READ_FINISH = 12;
    public final static int HANDLER_TAKE_SCREENSHOT_FINISH = 13;

    //Weight Unit
    public final static int TYPE_UNIT_WEIGHT_KG = 0;
    public final static int TYPE_UNIT_WEIGHT_LB = 1;
    //Height Unit
    public final static int TYPE_UNIT_HEIGHT_CM = 0;
    public final static int TYPE_UNIT_HEIGHT_FT = 1;
    //User
    public final static int TYPE_SEX_MALE = 0;
    public final static int TYPE_SEX_FEMALE = 1;
    public final static int TYPE_AGE_KIDS = 0;
    public final static int TYPE_AGE_ADULT = 1;
}
