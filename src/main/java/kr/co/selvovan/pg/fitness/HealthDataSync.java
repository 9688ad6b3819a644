/*
 * Connects to Samsung Health, checks or requests read access to steps, blood glucose, blood
 * pressure and water intake, and reports the outcome to a WebView page by loading javascript:
 * URLs. buildClient must fill the permission set before connect() or requestPermissions() runs,
 * because both connection paths check that set once the store reports it is connected. readSteps
 * reads every data type over one time window and sends each returned row to the server through its
 * own request object. The shared counter pendingUploads rises by each batch's row count and falls
 * once per upload callback. A Handler polls it until it is zero, then shows a completion dialog
 * and calls back into the page.
 */
package kr.co.selvovan.pg.fitness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.request.BaseRequest;
import kr.co.selvovan.pg.request.HealthDataBloodPressureFullRequest;
import kr.co.selvovan.pg.request.HealthDataBloodPressureRequest;
import kr.co.selvovan.pg.request.HealthDataStepRequest;
import kr.co.selvovan.pg.request.HealthDataWaterIntakeRequest;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * Serves as its own connection listener for connect() and as the permission-result listener for
 * the request made in requestPermissions(), so onConnected, onConnectionFailed and onResult below
 * are reached from different entry points.
 */
public class HealthDataSync extends HealthPlatform implements HealthDataStore.ConnectionListener, HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> {

    /**
     * Null until connect() or requestPermissions() runs; each of those calls replaces it with a
     * new store.
     */
    private HealthDataStore healthService;
    /**
     * Null until buildClient() runs; both connection paths pass it to isPermissionAcquired and
     * requestPermissions.
     */
    private HashSet<HealthPermissionManager.PermissionKey> permissions;
    private Activity activity;
    private WebView webView;

    /**
     * Shown only from onResult when at least one permission was refused; the OK button adds no
     * action of its own, and the page is not notified in that case.
     */
    private void showUnavailableDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("Connection with Samsung Health is not available");

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }


    /**
     * Reached only through connect(). It checks permissions but never asks for them: any key
     * mapped to FALSE sends the page to appHealthAppLink, and full access sends it to
     * appHealthAppDataUpdate. Both calls embed PGApplication.appId inside single quotes.
     */
    @Override
    public void onConnected() {
        Logger.log("Health data service is connected.");

        HealthPermissionManager pmsManager = new HealthPermissionManager(healthService);

        Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(permissions);

        // The empty string is never used, because both branches below assign a URL.
        String jsFuncStr = "";
        if (resultMap.containsValue(Boolean.FALSE)) {
            jsFuncStr = String.format("javascript:appHealthAppLink('%s')", PGApplication.appId);
        }
        else {
            jsFuncStr = String.format("javascript:appHealthAppDataUpdate('%s')", PGApplication.appId);
        }

        webView.loadUrl(jsFuncStr);
    }

    /**
     * Set to 0 at the start of readSteps, raised by whole batch sizes in the read listeners, and
     * lowered by one in both branches of every upload callback. It is a plain int with no locking,
     * so every change must happen on the thread that runs the polling Runnable.
     */
    private int pendingUploads = 0;
    /**
     * Shows a progress dialog and checks the counter for the first time 5000 ms later, then again
     * every 1000 ms. For example, if 2 uploads are still open at 5 s and both finish by 5.6 s, the
     * check at 6 s finds 0, hides the dialog and calls notifyDataUpdated.
     */
    private void waitUploadsThenNotify() {
        final SamsungHealthProgressDialog dialog = new SamsungHealthProgressDialog(activity);
        dialog.show();

        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The upload callbacks come on this same thread, so the check is posted again once a
                // second (not slept in a loop) until every upload callback has subtracted its row.
                if (pendingUploads > 0) {
                    Logger.log(">>>>>>>>>>>> uploadDataTotalCount : " + pendingUploads);
                    // Reposts the same Runnable instead of creating a new one, so there is only
                    // ever one pending check.
                    handler.postDelayed(this, 1000);
                    return;
                }
                dialog.hide();
                notifyDataUpdated();
            }

        }, 5000);
    }

    /**
     * Replaces the progress view with a text-only "updated" dialog for 3000 ms, then hides it and
     * calls appHealthAppDataUpdateAfter() in the page with no arguments.
     */
    private void notifyDataUpdated() {
        final SamsungHealthProgressDialog dialog = new SamsungHealthProgressDialog(activity);
        dialog.setMessage(R.string.popup_health_data_updated_after);
        dialog.hideImage();
        dialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
                webView.loadUrl("javascript:appHealthAppDataUpdateAfter()");
            }

        }, 3000);
    }

    /**
     * Sends one glucose reading. The timestamp is formatted in the device's default time zone down
     * to seconds, so a reading taken at 14:05:09 ends in "140509". A null or empty hspTp falls
     * back to "01", because TextUtils.isEmpty treats null as empty.
     */
    private void uploadGlucose(long mills, float value, String mealType) {
        Logger.log(">> uploadBloodPressure");

        char[] userId = PGApplication.userProperty.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date(mills));

        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        // The request object is not kept; its callback is the only link back. Success and failure
        // both subtract one, so a row counts as finished whether or not the server accepted it.
        new HealthDataBloodPressureRequest(activity, null, userId, date, String.valueOf(value), mealType, hspTp, new BaseRequest.RequestCallback() {


            @Override
            public void onSuccess(BaseDto dto) {
                Logger.log(">> onRequestSuccess : " + dto.getResultCd());
                pendingUploads--;
            }

            @Override
            public void onFailure() {
                Logger.log(">> onRequestFail");
                AppUtils.showToast(activity, "혈당 업로드 실패 하였습니다." , Toast.LENGTH_SHORT);
                pendingUploads--;
            }

        });

        // Runs after the constructor returns, so any use of userId has to happen inside that call;
        // from this point the array holds only spaces.
        Arrays.fill(userId, ' ');

    }
    /**
     * Sends one blood-pressure reading with every value converted by String.valueOf. For example,
     * systolic 120.0f becomes "120.0" and pulse 72 becomes "72". The timestamp and hspTp rules
     * match uploadGlucose.
     */
    private void uploadBloodPressure(long mills, float sy, float di, int pulse, float mean) {
        Logger.log(">> uploadBloodPressure");

        char[] userId = PGApplication.userProperty.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date(mills));

        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        // Both callbacks lower pendingUploads; the failure branch also shows a short toast
        // reporting that the blood-pressure upload failed.
        new HealthDataBloodPressureFullRequest(activity, null, userId, date, String.valueOf(sy), String.valueOf(di), String.valueOf(pulse), String.valueOf(mean), hspTp, new BaseRequest.RequestCallback() {


            @Override
            public void onSuccess(BaseDto dto) {
                Logger.log(">> onRequestSuccess : " + dto.getResultCd());
                pendingUploads--;
            }

            @Override
            public void onFailure() {

                Logger.log(">> onRequestFail");
                AppUtils.showToast(activity, "혈압 업로드 실패 하였습니다." , Toast.LENGTH_SHORT);
                pendingUploads--;

            }

        });

        Arrays.fill(userId, ' ');


    }

    /**
     * Step rows are daily totals keyed by day_time, so only yyyyMMdd is sent and the time of day
     * is dropped.
     */
    private void uploadStep(long mills, int count) {
        Logger.log(">> uploadStep");

        char[] userId = PGApplication.userProperty.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date(mills));

        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        // The count is sent as a decimal string, for example 8421 becomes "8421". A failed upload
        // shows a toast reporting the failed step upload and still lowers the counter.
        new HealthDataStepRequest(activity, null, userId, date, String.valueOf(count), hspTp, new BaseRequest.RequestCallback() {


            @Override
            public void onSuccess(BaseDto dto) {

                Logger.log(">> onRequestSuccess : " + dto.getResultCd());
                pendingUploads--;
            }

            @Override
            public void onFailure() {

                Logger.log(">> onRequestFail");
                AppUtils.showToast(activity, "걸음수 업로드 실패 하였습니다." , Toast.LENGTH_SHORT);
                pendingUploads--;
            }

        });
        Arrays.fill(userId, ' ');

    }

    /**
     * Amount and unit are passed on exactly as the cursor returned them as strings, with no
     * parsing or formatting, so a null column value is passed on as null.
     */
    private void uploadWaterIntake(long mills, String amount, String unit_amount) {
        Logger.log(">> uploadWaterInkate");

        char[] userId = PGApplication.userProperty.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date(mills));

        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        new HealthDataWaterIntakeRequest(activity, null, userId, date, amount, unit_amount, hspTp, new BaseRequest.RequestCallback() {


            @Override
            public void onSuccess(BaseDto dto) {

                Logger.log(">> onRequestSuccess : " + dto.getResultCd());
                pendingUploads--;
            }

            @Override
            public void onFailure() {

                Logger.log(">> onRequestFail");
                AppUtils.showToast(activity, "물 섭취 업로드 실패 하였습니다." , Toast.LENGTH_SHORT);
                pendingUploads--;
            }

        });

        Arrays.fill(userId, ' ');

    }


    /**
     * The specific message is chosen only when the result has a resolution. Otherwise the default
     * message is used and OK just closes the dialog. When a resolution exists, OK calls
     * resolve(activity) so the SDK can show its own fix-up screen, and a Close button is added to
     * dismiss the dialog without doing that.
     */
    private void showConnectionError(HealthConnectionErrorResult result) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        int sdkCode;
        if (result.hasResolution()) {
            sdkCode = result.getErrorCode();
            if (sdkCode == HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED) {
                alert.setMessage(R.string.shealth_connection_error_1);
            } else if (sdkCode == HealthConnectionErrorResult.OLD_VERSION_PLATFORM) {
                alert.setMessage(R.string.shealth_connection_error_2);
            } else if (sdkCode == HealthConnectionErrorResult.PLATFORM_DISABLED) {
                alert.setMessage(R.string.shealth_connection_error_3);
            } else if (sdkCode == HealthConnectionErrorResult.USER_AGREEMENT_NEEDED) {
                alert.setMessage(R.string.shealth_connection_error_4);
            } else {
                alert.setMessage(R.string.shealth_connection_error_default);
            }
        } else {
            alert.setMessage(R.string.shealth_connection_error_default);
        }

        alert.setPositiveButton(activity.getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (result.hasResolution()) {
                    result.resolve(activity);
                }
            }
        });

        if (result.hasResolution()) {
            alert.setNegativeButton(activity.getString(R.string.dialog_button_close), null);
        }

        alert.show();
    }

    /**
     * Only stores the two references and opens no connection; callers still need buildClient() and
     * then connect() or requestPermissions().
     */
    public HealthDataSync(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Uses its own anonymous listener instead of this. Unlike the onConnected reached through
     * connect(), it asks the user for any missing permission and hands the answer to onResult
     * below. When everything is already granted, it goes straight to appHealthAppDataUpdate.
     */
    @Override
    public void requestPermissions() {
        healthService = new HealthDataStore(activity, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnected() {
                Logger.log("Health data service is connected.");
                HealthPermissionManager pmsManager = new HealthPermissionManager(healthService);
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(permissions);
                if (resultMap.containsValue(Boolean.FALSE)) {
                    // The permission screen is tied to activity, and the PermissionResult arrives
                    // at this class's onResult.
                    pmsManager.requestPermissions(permissions, activity).setResultListener(HealthDataSync.this);
                } else {
                    webView.loadUrl(String.format("javascript:appHealthAppDataUpdate('%s')", PGApplication.appId));
                }

            }

            @Override
            public void onConnectionFailed(HealthConnectionErrorResult result) {
                showConnectionError(result);
            }

            @Override
            public void onDisconnected() {

            }
        });
        // connectService returns at once; the outcome arrives later in one of the listener methods
        // above.
        healthService.connectService();
    }

    @Override
    public void connect() {
        // Passing this routes the connection outcome to the class's own onConnected and
        // onConnectionFailed, which check permissions but never request them.
        healthService = new HealthDataStore(activity, this);
        healthService.connectService();
    }

    @Override
    public void disconnect() {
        // healthService is only set by connect() or requestPermissions(), so it is null until one
        // of them has run.
        if (healthService != null) {
            healthService.disconnectService();
        }
    }

    /**
     * Reads four data types over the same window and uploads each row, so healthService must
     * already be connected through connect() or requestPermissions(). The dt argument sets only
     * the window start.
     */
    @Override
    public void readSteps(String dt) {
        // Cleared before any read listener can add to it, so counts from an earlier call do not
        // carry over.
        pendingUploads = 0;
        long now = TimeUtil.currentMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long startTime = 0;
        try {
            // An empty or null dt gives a window of 30 × 86,400,000 ms = 2,592,000,000 ms ending
            // at the current time. Otherwise dt is parsed as an eight-digit yyyyMMdd value, which
            // becomes local midnight of that day.
            if (TextUtils.isEmpty(dt)) {
                // 30 days back
                startTime = now - 2592000000L;
            }
            else {
                Date d = sdf.parse(dt);
                startTime = d.getTime();
            }

        } catch (ParseException e) {
            // start time stays 0 when the date cannot be parsed
        }
        // The window end comes from new Date(), while the 30-day start is based on
        // TimeUtil.currentMillis().
        long endTime = new Date().getTime();

        Logger.log(">> >>>>>>>> today : " + now + " startTime : " + startTime + " endTime : " + endTime);
        // All four reads are issued one after another without waiting; each listener adds its own
        // batch size to the shared counter when its result arrives.
        SamsungHealthReader reader = new SamsungHealthReader(healthService);
        reader.readStepDaily(startTime, endTime, new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult readResult) {
                Logger.log(">> readStepCount result");
                try{
                    Cursor c = readResult.getResultCursor();
                    if(c != null) {
                        // The whole batch is added before any row in it is uploaded, so the
                        // counter cannot fall to zero while rows of this batch are still waiting
                        // to be sent.
                        pendingUploads += c.getCount();
                        while (c.moveToNext()) {
                            long dayTime = c.getLong(c.getColumnIndex("day_time"));
                            int count = c.getInt(c.getColumnIndex("count"));
                            Logger.log(">> readStepCount dayTime : " + dayTime + " step count : " + count);
                            uploadStep(dayTime, count);
                        }
                    }

                }
                finally {
                    // Closing in finally releases the result even if reading a column or starting
                    // an upload throws.
                    readResult.close();
                }
            }
        });

        reader.readBloodPressure(startTime, endTime, new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult readResult) {
                Logger.log(">> readBloodPressure result");
                try{
                    Cursor c = readResult.getResultCursor();
                    if(c != null) {
                        pendingUploads += c.getCount();
                        while (c.moveToNext()) {
                            // This local startTime shadows the window start and holds the record's
                            // own time, which becomes the upload timestamp.
                            long startTime = c.getLong(c.getColumnIndex("start_time"));
                            float sy = c.getFloat(c.getColumnIndex("systolic"));
                            float di = c.getFloat(c.getColumnIndex("diastolic"));
                            int pulse = c.getInt(c.getColumnIndex("pulse"));
                            float mean = c.getFloat(c.getColumnIndex("mean"));

                            Logger.log(">> readBloodPressure start_time : " + startTime + " systolic : " + sy + " diastolic :" + di + " pulse : " + pulse + " mean : " + mean);

                            uploadBloodPressure(startTime, sy, di, pulse, mean);

                        }
                    }

                }
                finally {
                    readResult.close();
                }
            }
        });

        reader.readBloodGlucose(startTime, endTime, new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult readResult) {
                try{
                    Cursor c = readResult.getResultCursor();
                    if(c != null) {
                        pendingUploads += c.getCount();
                        while (c.moveToNext()) {
                            long startTime = c.getLong(c.getColumnIndex("start_time"));
                            float glucose = c.getFloat(c.getColumnIndex("glucose"));
                            int mealType = c.getInt(c.getColumnIndex("meal_type"));
                            // mealTime and measureType appear only in the log line and are not
                            // uploaded.
                            String mealTime = c.getString(c.getColumnIndex("meal_time"));
                            String measureType = c.getString(c.getColumnIndex("measurement_type"));
                            String mealValue = null;
                            // Maps the SDK meal-type code to the three-letter value sent as
                            // mealType. Code 80009 sends an empty string, and any code not listed
                            // leaves mealValue null, which is passed on unchanged.
                            switch (mealType) {
                                case 80001:
                                    mealValue = "FST";
                                    break;
                                case 80002:
                                    mealValue = "MLA";
                                    break;
                                case 80003:
                                    mealValue = "BFB";
                                    break;
                                case 80004:
                                    mealValue = "BFA";
                                    break;
                                case 80005:
                                    mealValue = "LCB";
                                    break;
                                case 80006:
                                    mealValue = "LCA";
                                    break;
                                case 80007:
                                    mealValue = "DNB";
                                    break;
                                case 80008:
                                    mealValue = "DNA";
                                    break;
                                case 80009:
                                    mealValue = "";
                                    break;
                                case 80010:
                                    mealValue = "SNA";
                                    break;
                                case 80011:
                                    mealValue = "MLB";
                                    break;
                                case 80012:
                                    mealValue = "GNR";
                                    break;
                                case 80013:
                                    mealValue = "SLB";
                                    break;
                            }


                            Logger.log(">> readGlucose start_time : " + startTime + " glucose : " + glucose + " meal_type :" + mealType + " meal_time : " + mealTime + " measurement_type : " + measureType + " measureType : " + mealValue);

                            uploadGlucose(startTime, glucose, mealValue);

                        }
                    }

                }
                finally {
                    readResult.close();
                }
            }
        });

        reader.readWaterIntake(startTime, endTime, new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult readResult) {
                try{
                    Cursor c = readResult.getResultCursor();
                    if(c != null) {
                        // The same pattern as the other readers: count the batch first, then
                        // upload row by row.
                        pendingUploads += c.getCount();
                        while (c.moveToNext()) {
                            long startTime = c.getLong(c.getColumnIndex("start_time"));
                            String amount = c.getString(c.getColumnIndex("amount"));
                            String unit_amount = c.getString(c.getColumnIndex("unit_amount"));

                            Logger.log(">> readWaterIntake start_time : " + startTime + " amount : " + amount + " unit_amount :" + unit_amount );

                            uploadWaterIntake(startTime, amount, unit_amount);

                        }
                    }

                }
                finally {
                    readResult.close();
                }
            }
        });

        // Starts polling as soon as the reads are issued. A batch that arrives later is still
        // waited for if it comes within the first 5 seconds or while the counter is above zero.
        waitUploadsThenNotify();

    }

    @Override
    public void buildClient() {
        // These keys feed every permission check and request, so this must run before connect() or
        // requestPermissions(); each key asks only for READ.
        permissions = new HashSet<>();
        // Both the daily-trend step type and the raw step-count type are included, so a FALSE for
        // either one makes onConnected and onResult treat access as missing.
        permissions.add(new HealthPermissionManager.PermissionKey(
                "com.samsung.shealth.step_daily_trend", HealthPermissionManager.PermissionType.READ));
        permissions.add(new HealthPermissionManager.PermissionKey(
                "com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        permissions.add(new HealthPermissionManager.PermissionKey(
                "com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.READ));
        permissions.add(new HealthPermissionManager.PermissionKey(
                "com.samsung.health.blood_pressure", HealthPermissionManager.PermissionType.READ));
        permissions.add(new HealthPermissionManager.PermissionKey(
                "com.samsung.health.water_intake", HealthPermissionManager.PermissionType.READ));
    }

    /**
     * Reached through connect(); it shows the same error dialog as the failure path in
     * requestPermissions.
     */
    @Override
    public void onConnectionFailed(HealthConnectionErrorResult result) {
        showConnectionError(result);
    }

    /**
     * Takes no action, and healthService keeps pointing at the disconnected store.
     */
    @Override
    public void onDisconnected() {

    }

    /**
     * Receives the answer to the request made in requestPermissions. A single refused key shows
     * the unavailable dialog and leaves the page untouched. Full access triggers the same
     * appHealthAppDataUpdate call as the already-granted path.
     */
    @Override
    public void onResult(HealthPermissionManager.PermissionResult result) {
        Logger.log("Permission callback is received.");
        Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

        if (resultMap.containsValue(Boolean.FALSE)) {
            showUnavailableDialog();
        } else {
            webView.loadUrl(String.format("javascript:appHealthAppDataUpdate('%s')", PGApplication.appId));
        }
    }
}
