/*
 * Reads daily step totals from the Google Fit history API and uploads them to the server, driving
 * a WebView page through JavaScript calls before and after. buildClient must run before connect;
 * once connected, the page is told to start an update, and readSteps queries one bucket per day.
 * Each value becomes a date/count entry, and the list goes to uploadSteps. One shared dialog field
 * holds a spinner while reading, is dismissed when results arrive, and is replaced after a
 * successful upload by a timed confirmation popup that then notifies the page.
 */
package kr.co.selvovan.pg.fitness;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.request.BaseRequest;
import kr.co.selvovan.pg.request.HealthDataStepListRequest;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.StepListDto;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

public class GoogleFitController extends HealthPlatform {
    /**
     * Null until buildClient runs; connect dereferences it without a check, so buildClient must be
     * called first, while disconnect tolerates null.
     */
    private GoogleApiClient apiClient = null;

    /**
     * Shared by the reading spinner and the success popup; each show creates a new dialog and
     * overwrites this reference.
     */
    private GoogleFitProgressDialog progressDialog;
    private Activity activity;
    private WebView webView;

    public GoogleFitController(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void showProgress() {
        progressDialog = new GoogleFitProgressDialog(activity);
        progressDialog.show();
    }

    /**
     * Replaces any open dialog with a message-only popup and, 3000 ms later, dismisses it and
     * calls the page's appHealthAppDataUpdateAfter function.
     */
    private void showUpdatedPopup() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new GoogleFitProgressDialog(activity);
        progressDialog.setMessage(R.string.popup_health_data_updated_after);
        progressDialog.hideImage();

        progressDialog.show();

        // The no-argument Handler binds to the calling thread's Looper, so the delayed task runs
        // on the thread that called this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses whatever dialog the field holds when the delay ends, which is this
                // popup unless showProgress ran in between.
                progressDialog.dismiss();
                webView.loadUrl("javascript:appHealthAppDataUpdateAfter()");
            }
        }, 3000);
    }

    private void uploadSteps(ArrayList<StepListDto> stepList) {
        Logger.debug(">> uploadStep");

        // The user id is passed to the request as a char array rather than a String.
        char[] userIdC = PGApplication.userProperty.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();
        // TextUtils.isEmpty covers both null and "", so either falls back to "01".
        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        // The server result code is only logged; onSuccess leads straight to the confirmation
        // popup, and onFailure shows a short toast.
        new HealthDataStepListRequest(activity, null, userIdC, hspTp, stepList, new BaseRequest.RequestCallback() {	//Step List (걸음수)
            @Override
            public void onSuccess(BaseDto baseDto) {
                Logger.debug(">> onRequestSuccess : " + baseDto.getResultCd());
                showUpdatedPopup();
            }

            @Override
            public void onFailure() {
                Logger.debug(">> onRequestFail");
                AppUtils.showToast(activity, "걸음수 업로드 실패 하였습니다.", Toast.LENGTH_SHORT);
            }
        });

        // Blanks the local id characters once the request object has been constructed.
        Arrays.fill(userIdC, ' ');
    }

    @Override
    public void requestPermissions() {

    }

    @Override
    public void connect() {
        apiClient.connect();
    }

    @Override
    public void disconnect() {
        if (apiClient != null) apiClient.disconnect();
    }

    /**
     * value is an optional start date in yyyyMMdd form; null or empty means 30 days back.
     */
    @Override
    public void readSteps(String value) {
        showProgress();

        long today = 0;
        long startTime = 0;
        long endTime = 0;

        today = TimeUtil.getToday();

        // 2592000000 ms = 30 × 86,400,000 ms, i.e. 30 days before the value TimeUtil.getToday
        // returns.
        if (TextUtils.isEmpty(value)) startTime = today - 2592000000L; // 30일
        else {
            try {
                // Parsed in the device's default time zone as midnight of that day; a value that
                // fails to parse leaves startTime at 0, so the range then begins at the epoch.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date startDate = format.parse(value);
                startTime = startDate.getTime();
            } catch (ParseException e) {
            }
        }
        // The range ends at the current moment, so the last daily bucket is cut off at now.
        endTime = new Date().getTime();

        Logger.debug(">> >>>>>>>> today : " + today + " startTime : " + startTime + " endTime : " + endTime);

        // Aggregates the estimated_steps stream published by the com.google.android.gms package.
        DataSource.Builder dataSourceBuilder = new DataSource.Builder();
        dataSourceBuilder.setAppPackageName("com.google.android.gms");
        dataSourceBuilder.setDataType(DataType.TYPE_STEP_COUNT_DELTA);
        dataSourceBuilder.setType(1);
        dataSourceBuilder.setStreamName("estimated_steps");
        DataSource ds = dataSourceBuilder.build();

        DataReadRequest.Builder readRequestBuilder = new DataReadRequest.Builder();
        readRequestBuilder.aggregate(ds, DataType.AGGREGATE_STEP_COUNT_DELTA);
        //1일간 단위
        readRequestBuilder.bucketByTime(1, TimeUnit.DAYS);
        // Buckets are 24 hours each, counted from startTime, with the last one ending at endTime.
        readRequestBuilder.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);
        DataReadRequest readRequest = readRequestBuilder.build();

        // The read is asynchronous; readSteps returns right after queuing it, and the spinner
        // stays up until this callback runs.
        Fitness.HistoryApi.readData(apiClient, readRequest).setResultCallback(new ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                // When no buckets come back, the progress dialog is dismissed and nothing is
                // uploaded.
                if (dataReadResult.getBuckets().size() > 0) {
                    // 걸음수 결과
                    ArrayList<StepListDto> stepList = new ArrayList<StepListDto>();

                    for (Bucket bucket : dataReadResult.getBuckets()) {
                        long startTime = bucket.getStartTime(TimeUnit.MILLISECONDS);
                        long endTime = bucket.getEndTime(TimeUnit.MILLISECONDS);

                        for (DataSet dataSet : bucket.getDataSets()) {
                            List<DataPoint> dataPoints = dataSet.getDataPoints();
                            for (DataPoint dp : dataPoints) {
                                // Every field of every data point adds its own entry dated by the
                                // bucket's start, so entries are not merged per day.
                                for (Field field : dp.getDataType().getFields()) {
                                    int nStep = dp.getValue(field).asInt();
                                    Logger.debug("일시 : " + startTime + " " + endTime + " Step : " + nStep);

                                    // Formatting uses the device's default time zone, so the date
                                    // label is the local day on which the bucket starts.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                    String date = format.format(new Date(startTime));
                                    stepList.add(new StepListDto(date, String.valueOf(nStep)));
                                }
                            }
                        }
                    }
                    // The spinner is dismissed before uploading even when the buckets held no data
                    // points and the list is empty.
                    progressDialog.dismiss();
                    uploadSteps(stepList);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void buildClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
        builder.addApi(Fitness.HISTORY_API);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"));

        // apiClient 이벤트 리스너
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // healthUpdateParam is placed between single quotes unchanged, so the page
                // receives it as a string argument.
                webView.loadUrl(String.format("javascript:appHealthAppDataUpdate('%s')", PGApplication.healthUpdateParam));
            }

            @Override
            public void onConnectionSuspended(int i) {
                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                    Logger.warn("Connection lost.  Cause: Network Lost.");
                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                    Logger.warn("Connection lost.  Reason: Service Disconnected");
                } else {
                    Logger.info("" + i);
                }
            }
        });

        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Logger.warn("onConnectionFailed: " + connectionResult.toString());

                // Only failures that carry a resolution, such as a required sign-in or consent,
                // launch it; the activity receives the outcome under request code 3004, and other
                // failures are just logged.
                if (connectionResult.hasResolution()) {
                    try {
                        connectionResult.startResolutionForResult(activity, 3004);
                    } catch (IntentSender.SendIntentException e) {
                        System.out.println("구글 피트니스 연결 예외 발생");
                    }
                }
            }
        });

        apiClient = builder.build();
    }

}
