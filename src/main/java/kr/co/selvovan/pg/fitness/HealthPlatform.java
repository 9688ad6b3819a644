/*
 * Abstract base for a health data source: subclasses implement the client lifecycle and step
 * reading, while two static helpers deal with the companion app. Both helpers pick the package the
 * same way: the data string "ssht" selects the Samsung Health package, and any other value, null
 * included, selects Google Fit.
 */
package kr.co.selvovan.pg.fitness;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public abstract class HealthPlatform {
    public abstract void requestPermissions();

    public abstract void connect();

    public abstract void disconnect();

    public abstract void readSteps(String stepYMD);

    public abstract void buildClient();

    public static void openStore(Context context, String data) {
        String packageName = "com.google.android.apps.fitness";
        if ("ssht".equals(data)) {
            packageName = "com.sec.android.app.shealth";
        }

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }


    public static boolean isAppInstalled(Context context, String data) {
        String packageName = "com.google.android.apps.fitness";
        if ("ssht".equals(data)) {
            packageName = "com.sec.android.app.shealth";
        }

        Context mContext = context.getApplicationContext();
        PackageManager pkgMgr = mContext.getPackageManager();
        List<ApplicationInfo> mApps;
        // Walks the full installed-application list and stops at the first exact package-name
        // match; with no match the result stays false.
        mApps = pkgMgr.getInstalledApplications(0);

        boolean isInstalled = false;
        for (ApplicationInfo app : mApps) {
            if (app.packageName.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

}
