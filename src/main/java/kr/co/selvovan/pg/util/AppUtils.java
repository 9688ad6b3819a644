package kr.co.selvovan.pg.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * App에서 사용하는 유틸리티 메소드
 */
public class AppUtils {

    static NotificationManager notificationManager;
    static NotificationChannel notificationChannel;
    /**
     * 점수를 계산하는 메소드
     *
     * @param count       the count
     * @param resultScore the result score
     * @return 계산하여 나온 값
     */
    public static double computeScore(int count, double resultScore) {
        // A score of zero returns -1 before any division. A count of zero is not guarded: double
        // division gives Infinity, and that is returned.
        if (resultScore == 0) {
            return -1;
        }

        double per = (resultScore * 1.0 / count);

        // Below a ratio of 1 the curve is per^10, for example 1 / 2 = 0.5 gives about 0.000977. At
        // 1 or above it is 0.89976 * per^7.7095 + 0.111, so a ratio of exactly 1 gives 1.01076.
        // The value jumps there from just under 1.
        if ((per * 1.0) < 1) {
            return Math.pow(per, 10);
        }

        return (Math.pow(per, 7.7095) * 0.89976) + 0.111;
    }

    /**
     * 단말에서 화면구성이 가능한지 체크 - API 23부터 WRITE_SETTINGS 권한 체크 필요
     *
     * @param context the context
     * @return true : 화면 구성 가능, false : 화면 구성 불가능
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSettings(Context context) {
        boolean canWriteSettings = true;

        // Before API 23 there is no runtime check, so the method always reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWriteSettings = Settings.System.canWrite(context);
        }

        return canWriteSettings;
    }

    /**
     * 현재 알림을 제거한다.
     *
     * @param context the context
     * @param pushId  삭제할 알림의 ID
     */
    public static void cancelNotification(Context context, String pushId) {
        // A null or non-numeric pushId leaves the ID at 0, so notification 0 is cancelled instead.
        int intPushId = 0;
        try {
            intPushId = Integer.parseInt(pushId);
        } catch (NumberFormatException e) {
            System.out.println("예외 발생");
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intPushId);
    }

    /**
     * 푸시 팝업 확인 - 확인한 푸시의 알림을 제거한다.
     *
     * @param activity 팝업 Activity
     * @param notiId   확인한 푸시의 알림 ID
     */
    public static void handlePushConfirm(Activity activity, String notiId) {
        Logger.debug(">> handlePushConfirm - notiId : " + notiId);
        cancelNotification(activity, notiId);
    }

    /**
     * WebView에 설정되어 있는 Cookie 삭제
     *
     * @param ctx Context
     */
    public static void clearCookies(Context ctx) {
        // WebView cookie 삭제 분기 처리
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 22이상 LOLLIPOP_MR1
            Logger.debug("++ Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // removeAllCookies runs asynchronously. flush then writes the cookie store to disk, so
            // the removal survives process death.
            CookieManager.getInstance().removeAllCookies(null);

            CookieManager.getInstance().flush();
        } else {
            Logger.debug("++ Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));

            // On API 21 and below, cookie changes are persisted through CookieSyncManager. sync()
            // runs last so the removals are written.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(ctx);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();

            // 세션 쿠키를 지울때는 removeSessionCookie(), 모든 쿠키를 지울때는 removeAllCookie()
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * 문자열을 URL 인코딩한다.
     *
     * @param text        인코딩할 문자열
     * @param charsetName 문자셋 이름
     * @return 인코딩된 문자열
     */
    public static String urlEncode(String text, String charsetName) {
        String encodedStr = null;

        // Returns null, not "", for null or empty text and for an unsupported charset name.
        if (TextUtils.isEmpty(text)) {
            return encodedStr;
        }

        try {
            encodedStr = URLEncoder.encode(text, charsetName);
        } catch (UnsupportedEncodingException e) {
            System.out.println("예외 발생");
        }

        return encodedStr;
    }

    /**
     * 서명 key HASH 값 얻기
     *
     * @param context the context
     * @return the signature hash
     */
    public static String getSignatureHash(Context context) {
        String hash = null;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = info.signatures;
            // If several signatures are present, only the last one's hash is kept.
            for (Signature signature : signatures) {
                // "SHA" selects SHA-1. Base64 flag 0 (DEFAULT) appends a newline, which the trim
                // on return removes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();

                hash = new String(android.util.Base64.encode(digest, 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("예외 발생");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("예외 발생");
        } catch (Exception e) {
            System.out.println("예외 발생");
        }

        return hash != null ? hash.trim() : null;
    }

    /**
     * 앱 버전 (versionName) 얻기
     *
     * @param context the context
     * @return the version name
     */
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("예외 발생");
        }
        return appVersion;
    }

    /**
     * 현재 사용자의 단말기 화면 width를 구한다.
     *
     * @param context the context
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int width = size.x;

        return width;
    }

    /**
     * 현재 날짜를 구한다.
     *
     * @return 현재 날짜
     */
    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII. The date uses the device's default time zone.
        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis());

        return currentDate;
    }

    /**
     * UUID 생성
     *
     * @return string uuid
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        // Dropping the hyphens leaves 32 hex characters.
        uuid = uuid.replace("-", "");
        return uuid;
    }

    /**
     * PlayStore 오픈
     *
     * @param activity    the activity
     * @param packageName 패키지명
     */
    public static void openPlayStore(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        activity.startActivity(intent);
    }

    /**
     * 현재 알림을 제거한다.
     *
     * @param context the context
     */
    public static void cancelDefaultNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // ID 11 is the same ID showNotification posts with, so this removes that notification.
            notificationManager.cancel(11);
        } catch (NullPointerException e) {
            System.out.println("예외 발생");
        }
    }

    /**
     * 현재 단말의 SDK VERSION이 18 이후인지 체크
     *
     * @return true : SDK VERSION >= 18
     */
    public static boolean isApi18OrLater() {
        boolean result = true;

        if (Build.VERSION.SDK_INT < 18) {
            Logger.debug("-- return");
            result = false;
        }

        return result;
    }

    /**
     * Icon badge count 설정 - 알림에 Icon badge count 표시
     *
     * @param context the context
     * @param count   Icon badge count
     */
    public static void setBadgeCount(Context context, int count) {
        Logger.debug(">> setIconBadge - count : " + count);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID (app name + "3") and the channel name must stay identical to those in
            // setBadgeCountText and showNotification, because all three share one channel.
            String channelId = context.getString(R.string.app_name) + "3";
            CharSequence channelName = context.getString(R.string.app_name) + " 위치 서비스 알림 설정";

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);

            if (count > 0) {
                notificationChannel.setShowBadge(true);
            } else {
                notificationChannel.setShowBadge(false);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The launcher badge broadcast names the main activity by a literal string, so it must be
        // updated if MainActivity is renamed or moved.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", count);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", "kr.co.selvovan.pg.MainActivity");
        context.sendBroadcast(badgeIntent);
    }

    /**
     * Icon badge count 설정 - 알림에 Icon badge count 표시
     *
     * @param context     the context
     * @param countString string으로 넘어온 Icon badge count
     */
    public static void setBadgeCountText(Context context, String countString) {
        Logger.debug(">> setIconBadge - count : " + countString);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.app_name) + "3";
            CharSequence channelName = context.getString(R.string.app_name) + " 위치 서비스 알림 설정";

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);

            // Null, empty or "0" turns off the channel badge. A non-numeric string turns it on,
            // even though no count broadcast is sent afterwards.
            if (TextUtils.isEmpty(countString) || "0".equals(countString)) {
                notificationChannel.setShowBadge(false);
            } else {
                notificationChannel.setShowBadge(true);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // With no count text, only the channel setting changes. The launcher badge is not updated.
        if (TextUtils.isEmpty(countString)) {
            Logger.debug("-- return");
            return;
        }

        try {
            int count = Integer.parseInt(countString);

            Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            badgeIntent.putExtra("badge_count", count);
            badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
            badgeIntent.putExtra("badge_count_class_name", "kr.co.selvovan.pg.MainActivity");
            context.sendBroadcast(badgeIntent);
        } catch (NumberFormatException e) {
            System.out.println("예외 발생");
        }
    }

    /**
     * 공유하기
     *
     * @param ctx     the ctx
     * @param subject 공유시 제목
     * @param link    공유할 링크
     */
    public static void shareText(Context ctx, String subject, String link) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        if (!TextUtils.isEmpty(subject)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        sendIntent.putExtra(Intent.EXTRA_TEXT, link);

        ctx.startActivity(Intent.createChooser(sendIntent, "공유"));
    }

    /**
     * 알림 표시 - 누르면 App 시작
     *
     * @param ctx   the ctx
     * @param icon  알림 icon id
     * @param title 알림 title
     * @param text  알림 text
     */
    public static void showNotification(Context ctx, int icon, String title, String text) {
        PendingIntent contentIntent = null;
        // 알림 클릭 시 이동할 액티비티 명시
        // 알림을 클릭했을 때 실행돼야하는 Activity 를 돌려준다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
            // only there.
            contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call.
            contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String channelId = ctx.getString(R.string.app_name) + "3";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);
        builder.setSmallIcon(icon);
        builder.setContentTitle(title);
        builder.setContentText(text);

        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // 사용자가 알림을 지울 수 없도록 설정
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26+ the channel is created before notify. Otherwise a notification posted to an
        // unknown channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = ctx.getString(R.string.app_name) + " 위치 서비스 알림 설정";

            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Fixed ID 11 replaces any earlier notification from this method rather than stacking
        // them. cancelDefaultNotification removes it.
        notificationManager.notify(11, notification);
    }

    /**
     * Snackbar 표시
     *
     * @param view     the view
     * @param text     메시지
     * @param duration 표시할 시간
     */
    public static void showSnackbar(View view, String text, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.setDuration(duration);

        // snackbar_text is the Material library's message view. Turning off single-line mode lets
        // long messages wrap instead of being cut off.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setSingleLine(false);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    /**
     * Toast 표시
     *
     * @param ctx      the ctx
     * @param text     메시지
     * @param duration 표시할 시간
     */
    public static void showToast(Context ctx, String text, int duration) {
        Toast.makeText(ctx, text, duration).show();
    }

    /**
     * parameter를 포맷에 맞게 변경
     *
     * @param date 포맷을 적용할 String
     * @return 포멧 적용이 끝난 String
     */
    public static String formatDate(String date) {
        String formatDate = null;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // A null date or one not matching yyyyMMddHHmmss falls through to returning the input
            // unchanged. Seconds are dropped in the output.
            Date convertedDate = dateFormat.parse(date);

            dateFormat = new SimpleDateFormat("yyyy. MM. dd HH:mm", Locale.US);
            formatDate = dateFormat.format(convertedDate);
        } catch (ParseException | NullPointerException e) {
            System.out.println("예외 발생");
        }

        if (formatDate == null) {
            formatDate = date;
        }

        return formatDate;
    }

    /**
     * Cookie와 Mixed Content 처리
     *
     * @param webView 사용자가 만든 웹뷰 객체
     * @param accept  쿠키를 허용할 것인지 설정
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allowWebCookies(WebView webView, boolean accept) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            // setAcceptCookie applies to the whole app, while third-party acceptance applies only
            // to this WebView.
            cookieManager.setAcceptCookie(accept);
            cookieManager.setAcceptThirdPartyCookies(webView, accept);
        }
    }

    /**
     * 서드파티 쿠키를 허용할 것인지 설정
     *
     * @param webView the web view
     * @param accept  서드파티 쿠키를 허용할 것인지 설정
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allowThirdPartyCookies(WebView webView, boolean accept) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, accept);
        }
    }
}
