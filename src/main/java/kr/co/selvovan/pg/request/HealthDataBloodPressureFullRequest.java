/*
 * Uploads one blood pressure reading, with the measurement time, to the BloodPressureService. The
 * constructor encrypts the user id, reads the app id and the device's ANDROID_ID, and blanks the
 * caller's id array. It then enqueues the call on a new thread. Results return on the main thread:
 * result code "S" maps to onSuccess, and any other code or a network failure maps to onFailure.
 * Either way the progress dialog is closed.
 */
package kr.co.selvovan.pg.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.provider.Settings;

import java.util.Arrays;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.crypto.AesEncryptor;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Suppresses the lint warning for reading a hardware identifier, which the ANDROID_ID lookup below
 * would raise.
 */
@SuppressLint("HardwareIds")
public class HealthDataBloodPressureFullRequest extends BaseRequest {
    /**
     * Sends systolic/diastolic/pulse/mean as strings. No range or format check is done on the
     * client.
     */
    public HealthDataBloodPressureFullRequest(
            final Activity activity, final String message,
            final char[] userId,
            final String measureTime, final String systolic,
            final String diastolic, final String pulse, final String mean,
            final String hspTp,
            final RequestCallback callback) {
        // This may open a progress dialog before any work starts; onCompleted closes it on both
        // the success and failure paths.
        super(activity, message);

        Logger.log(">> HealthDataBloodPressureRequest");

        /* ユーザーIDを暗号化 */
        final String crypted = AesEncryptor.encrypt(activity, String.valueOf(userId));


        final String appId = PGApplication.appId;
        // activity is dereferenced here without a check, so this constructor needs a non-null
        // activity even though BaseRequest accepts null.
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String変数はfillでは消えない
        Arrays.fill(userId, ' ');

        // By this point userId has been overwritten with spaces, so {'u','1'} becomes {' ',' '}.
        // The call uses only the encrypted string captured above. Encryption must stay before the
        // fill, or the request would carry encrypted blanks.
        Observable<BaseDto> obs = Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(final Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getBloodPressureApi().setHealthDataBloodPressure(crypted, appId, deviceId, measureTime, systolic, diastolic, pulse, mean, hspTp).enqueue(new Callback<BaseDto>() {
                    @Override
                    public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                        Logger.log(">> onResponse");
                        BaseDto dto = response.body();
                        subscriber.onNext(dto);
                    }

                    @Override
                    public void onFailure(Call<BaseDto> call, Throwable t) {
                        Logger.log(">> onFailure");
                        subscriber.onError(t);
                    }
                });
            }
        });
        // call() only enqueues the request on a new thread. observeOn guarantees that the handlers
        // below, and so the callback, run on the main thread.
        obs.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseDto>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(">> onError");
                        Logger.log("++ e.getMessage() : " + e.getMessage());

                        if (callback != null) callback.onFailure();

                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        if (progress != null) progress.close(false, null);
                        if (!isUnsubscribed()) unsubscribe();
                    }

                    @Override
                    public void onNext(BaseDto dto) {
                        Logger.log(">> onNext");
                        Logger.log("++ dto.getResultCd() : " + dto.getResultCd());
                        Logger.log("++ dto.getResultMsg() : " + dto.getResultMsg());

                        // A reply with resultCd "S" reaches onSuccess. Any other code, such as
                        // "F", is converted to an error, so the caller receives onFailure.
                        if (dto.getResultCd().equals("S")) {
                            if (callback != null) callback.onSuccess(dto);
                        } else {
                            onError(new Throwable("++ Server Result Code Error"));
                        }

                        onCompleted();
                    }
                });
    }
}
