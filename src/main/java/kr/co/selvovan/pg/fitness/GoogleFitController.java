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
import com.google.android.gms.common.api.k;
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

/**
 * Reads daily step totals from Google Fit and uploads them; buildClient must run before connect,
 * which otherwise hits a null client.
 */
public class GoogleFitController extends HealthPlatform {
    private com.google.android.gms.common.api.f_2 apiClient = null;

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

    private void showUpdatedPopup() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Any earlier dialog is dismissed first so that only one dialog stays on screen.
        progressDialog = new GoogleFitProgressDialog(activity);
        progressDialog.setMessage(R.string.popup_health_data_updated_after);
        progressDialog.hideImage();

        progressDialog.show();

        // The confirmation stays up for 3 seconds before the page is told the update finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                webView.loadUrl("javascript:appHealthAppDataUpdateAfter()");
            }
        }, 3000);
    }

    private void uploadSteps(ArrayList<StepListDto> stepList) {
        Logger.debug(">> uploadStep");

        // The user id is handed over as a char array so it can be blanked right after the request
        // is built.
        char[] userIdC = PGApplication.userProperty.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();
        // Falls back to hospital type "01" when none is stored.
        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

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

        Arrays.fill(userIdC, ' ');
    }

    @Override
    public void release() {

    }

    @Override
    public void connect() {
        apiClient.e();
    }

    @Override
    public void disconnect() {
        if (apiClient != null) apiClient.h();
    }

    @Override
    public void readSteps(String value) {
        showProgress();

        long today = 0;
        long startTime = 0;
        long endTime = 0;

        today = TimeUtil.getToday();

        // Without a start date the window reaches back 30 days, since 2592000000 ms = 30 ×
        // 86400000 ms.
        if (TextUtils.isEmpty(value)) startTime = today - 2592000000L; // 30일
        else {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date startDate = format.parse(value);
                startTime = startDate.getTime();
            } catch (ParseException e) {
            }
        }
        endTime = new Date().getTime();

        Logger.debug(">> >>>>>>>> today : " + today + " startTime : " + startTime + " endTime : " + endTime);

        DataSource.a_2 dataSourceBuilder = new DataSource.a_2();
        dataSourceBuilder.b("com.google.android.gms");
        dataSourceBuilder.c(DataType.f);
        dataSourceBuilder.f(1);
        dataSourceBuilder.e("estimated_steps");
        DataSource ds = dataSourceBuilder.a();

        b.b.a.a.g.b_2 historyApi = b.b.a.a.g.a_2.b;

        com.google.android.gms.common.api.f_2 client = apiClient;

        DataReadRequest.a_2 readRequestBuilder = new DataReadRequest.a_2();
        readRequestBuilder.a(ds, DataType.z);
        //1일간 단위
        readRequestBuilder.b(1, TimeUnit.DAYS);
        readRequestBuilder.d(startTime, endTime, TimeUnit.MILLISECONDS);
        DataReadRequest readRequest = readRequestBuilder.c();

        historyApi.a(client, readRequest).d(new k<DataReadResult>() {
            @Override
            public void a(DataReadResult dataReadResult) {
                // When no buckets come back, the progress dialog is never dismissed and nothing is
                // uploaded.
                if (dataReadResult.K().size() > 0) {
                    // 걸음수 결과
                    ArrayList<StepListDto> stepList = new ArrayList<StepListDto>();

                    for (Bucket bucket : dataReadResult.K()) {
                        long startTime = bucket.O(TimeUnit.MILLISECONDS);
                        long endTime = bucket.M(TimeUnit.MILLISECONDS);

                        for (DataSet dataSet : bucket.L()) {
                            List<DataPoint> dataPoints = dataSet.L();
                            for (DataPoint dp : dataPoints) {
                                for (Field field : dp.L().L()) {
                                    int nStep = dp.P(field).K();
                                    Logger.debug("일시 : " + startTime + " " + endTime + " Step : " + nStep);

                                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                    // Each entry is labelled with its bucket start day, formatted
                                    // as yyyyMMdd.
                                    String date = format.format(new Date(startTime));
                                    stepList.add(new StepListDto(date, String.valueOf(nStep)));
                                }
                            }
                        }
                    }
                    progressDialog.dismiss();
                    uploadSteps(stepList);
                }
            }
        });
    }

    @Override
    public void buildClient() {
        com.google.android.gms.common.api.f_2.a_2 builder = new com.google.android.gms.common.api.f_2.a_2(activity);
        builder.a(b.b.a.a.g.a_2.a);
        builder.e(new Scope("https://www.googleapis.com/auth/fitness.activity.read"));

        // apiClient 이벤트 리스너
        builder.c(new com.google.android.gms.common.api.f_2.b_2() {
            @Override
            public void W0(Bundle bundle) {
                String temp = String.format("javascript:appHealthAppDataUpdate('%s')", PGApplication.healthUpdateParam);
                webView.loadUrl(temp);
            }

            @Override
            public void I(int i) {
                if (i == 2) {
                    Logger.warn("Connection lost.  Cause: Network Lost.");
                } else if (i == 1) {
                    Logger.warn("Connection lost.  Reason: Service Disconnected");
                } else {
                    Logger.info("" + i);
                }
            }
        });

        builder.d(new com.google.android.gms.common.api.f_2.c_2() {
            @Override
            public void x0(ConnectionResult connectionResult) {
                Logger.warn("onConnectionFailed: " + connectionResult.toString());

                if (connectionResult.N()) {
                    try {
                        // 3004 is the request code the activity receives back when the resolution
                        // finishes.
                        connectionResult.P(activity, 3004);
                    } catch (IntentSender.SendIntentException e) {
                        System.out.println("구글 피트니스 연결 예외 발생");
                    }
                }
            }
        });

        apiClient = builder.f();
    }

}
