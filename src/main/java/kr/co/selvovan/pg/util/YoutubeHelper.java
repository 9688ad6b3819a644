/*
 * Checks whether the YouTube app is installed by looking up its version name, and opens the in-app
 * YouTube player screen for a video id.
 */
package kr.co.selvovan.pg.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import kr.co.selvovan.pg.layout.activity.YoutubeActivity;
import kr.co.selvovan.pg.util.log.Logger;

public class YoutubeHelper {
    //Youtube가 설치되어 있는지 확인한다.
    public static boolean isInstallYoutube(Activity activity) {
        Logger.debug(">> isInstallYoutube");

        String version = YoutubeHelper.getVersion(activity);

        // A missing package gives null from getVersion, and an installed package with no version
        // name also counts as not installed.
        return !TextUtils.isEmpty(version);
    }

    //Youtube 재생 activity 호출
    public static void startYoutubeActivity(Activity activity, String youtubeId) {
        Logger.debug(">> startYoutubeActivity - youtubeId : " + youtubeId);

        Intent intent = new Intent(activity, YoutubeActivity.class);
        // The id is sent under the extra key "id" exactly as given, with no null or empty check.
        intent.putExtra("id", youtubeId);
        activity.startActivity(intent);
    }

    //Youtube 버전을 가져온다.
    public static String getVersion(Activity activity) {
        Logger.debug(">> getVersion");

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            String version = info.versionName;

            Logger.debug("++ version : com.google.android.youtube : " + version);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package is absent, so it is logged and the method
            // returns null.
            Logger.error("++ getVersion error occured => ", e);
        }

        return null;
    }
}
