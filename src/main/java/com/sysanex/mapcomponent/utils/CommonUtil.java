/*
 * Static Android helpers with no shared state. They convert between dp and pixels, map building
 * keys to display names, read screen height, look up a drawable by name, read the debuggable flag,
 * report Bluetooth and Wi-Fi state, check the API level, and request the storage and fine-location
 * runtime permissions that are not yet granted.
 */
package com.sysanex.mapcomponent.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public class CommonUtil {
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the physical horizontal density xdpi over the 160 baseline, not by the logical
        // density, e.g. xdpi 320 and 10 dp give round(10 * 2.0) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        return px;
    }

    /**
     * Returns the name of the expanded for the group selected
     *
     * @param key
     * @return
     */
    public static String getGroupExpendName(String key) {
        // Keys other than "1동", "2동", "3동", "5동", "6동" and "9동", null among them, return an empty
        // string. For example, "6동" returns "(암센터)".
        String name = "";
        if ("1동".equals(key)) {
            name = "(본관)";
        } else if ("2동".equals(key)) {
            name = "(응급ㆍ노인)";
        } else if ("3동".equals(key)) {
            name = "(소아동)";
        } else if ("5동".equals(key)) {
            name = "(연구동)";
        } else if ("6동".equals(key)) {
            name = "(암센터)";
        } else if ("9동".equals(key)) {
            name = "(관절ㆍ재활)";
        }

        return name;
    }

    /**
     * Returns the name of the expanded for the group selected
     *
     * @param key
     * @return
     */
    public static String getGroupExpendNameList(String key) {
        // Same mapping as getGroupExpendName, but without the parentheses, e.g. "1동" gives "본관".
        String name = "";
        if ("1동".equals(key)) {
            name = "본관";
        } else if ("2동".equals(key)) {
            name = "응급ㆍ노인";
        } else if ("3동".equals(key)) {
            name = "소아동";
        } else if ("5동".equals(key)) {
            name = "연구동";
        } else if ("6동".equals(key)) {
            name = "암센터";
        } else if ("9동".equals(key)) {
            name = "관절ㆍ재활";
        }

        return name;
    }

    public static int getLCDHeight(Context context) {
        // Reads the system display metrics, so the context argument is not used.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 리소스 받음
     *
     * @param context
     * @param name
     * @return
     */
    public static Drawable getResource(Context context, String name) {
        try {
            // Opens a context for the app's own package, so resources resolve against that
            // package.
            Context remotecontext = context.createPackageContext(context.getPackageName(), 0);
            Resources resources = remotecontext.getResources();
            // An id of 0 means no drawable has that name, and the method then returns null.
            int resId = resources.getIdentifier(name, "drawable", context.getPackageName());

            if (resId != 0) {
                return resources.getDrawable(resId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // The app counts as debuggable only when the FLAG_DEBUGGABLE bit is set in the
            // application flags.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
        }

        // When the package lookup fails, the result stays false.
        return debuggable;
    }

    /**
     * 블루투스 On 인가
     *
     * @return boolean
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as Bluetooth off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Wifi가 on 상태 인가
     *
     * @return boolean
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi that is still connecting counts as on, not only a completed connection.
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnectedOrConnecting() ? true : false;
    }

    /**
     * Android 버전
     *
     * @return boolean
     */
    public static boolean isUnderJellyBeanMR2() {
        // True only on API levels below 18.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx with the same xdpi scale, e.g. 20 px at xdpi 320 gives 10 dp. Rounding
        // in each direction can make a round trip differ by one.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        return dp;
    }

    /**
     * 레벨 6.0 이상 안드로이드 규약의 권한 설정
     */
    public static boolean requestPermissions(Activity activity, int requestCode) {
        // Runtime permissions of Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only the permissions, out of storage write and fine location, that are not
            // granted yet, so granted ones are not asked again.
            ArrayList<String> deniedPermissions = new ArrayList<>();

            // External storage
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Location
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (deniedPermissions.size() > 0) {
                int size = deniedPermissions.size();
                String[] requestPermissions = new String[size];

                for (int nIndex = 0; nIndex < size; nIndex++) {
                    requestPermissions[nIndex] = deniedPermissions.get(nIndex);
                }

                // Request permission
                activity.requestPermissions(requestPermissions, requestCode);

                // True means a request dialog was started. False means the API level is below 23
                // or both permissions are already granted.
                return true;
            }
        }

        return false;
    }
}
