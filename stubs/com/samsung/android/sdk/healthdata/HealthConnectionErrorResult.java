package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * STAND-IN for the Samsung Health SDK's connection error: its code and the user's way out
 * (install or update Samsung Health from the store, enable it, or open it to agree to its terms).
 */
public class HealthConnectionErrorResult {

    public static final int PLATFORM_NOT_INSTALLED = 2;
    public static final int OLD_VERSION_PLATFORM = 4;
    public static final int PLATFORM_DISABLED = 6;
    public static final int USER_AGREEMENT_NEEDED = 9;

    private final int errorCode;
    private final boolean resolution;

    HealthConnectionErrorResult(int errorCode, boolean resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution;
    }

    public void resolve(Activity activity) {
        Intent intent;
        if (errorCode == PLATFORM_DISABLED) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + SamsungHealthApp.PACKAGE_NAME));
        } else if (errorCode == USER_AGREEMENT_NEEDED) {
            intent = activity.getPackageManager().getLaunchIntentForPackage(SamsungHealthApp.PACKAGE_NAME);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SamsungHealthApp.PACKAGE_NAME));
        }
        if (intent != null) activity.startActivity(intent);
    }
}
