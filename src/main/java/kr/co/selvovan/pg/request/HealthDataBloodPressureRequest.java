/*
 * Uploads one blood glucose reading to the BloodGlucoseService, sending the measurement time,
 * value and measure type along with the hsp type. The constructor encrypts the user id, collects
 * the app id and ANDROID_ID, and clears the caller's char array before the call is enqueued on a
 * new thread. Replies are handled on the main thread, where result code "S" leads to onSuccess and
 * everything else to onFailure. The progress dialog is closed in onCompleted on every path.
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
 * Silences the lint check on hardware identifiers, needed because ANDROID_ID is read in the
 * constructor.
 */
@SuppressLint("HardwareIds")
public class HealthDataBloodPressureRequest extends BaseRequest {
    /**
     * The name says blood pressure, but this sends a blood glucose value (glucose, measureType)
     * through BloodGlucoseService, via the getter named getBloodGlucoseApi().
     */
    public HealthDataBloodPressureRequest(
           final Activity activity, final String message,
            final char[] userId,
            final String measureTime, final String glucose,
            final String measureType, final String hspTp,
            final RequestCallback callback) {
        // Opens the optional progress dialog, which stays up until onCompleted runs on the main
        // thread.
        super(activity, message);

        Logger.log(">> HealthDataBloodPressureRequest");

        /* ユーザーIDを暗号化 */
        final String crypted = AesEncryptor.encrypt(activity, String.valueOf(userId));


        final String appId = PGApplication.appId;
        // getContentResolver is called on activity with no null check, so a null activity fails
        // here before any request is sent.
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String変数はfillでは消えない
        Arrays.fill(userId, ' ');

        // userId is already filled with spaces at this point. The encrypted string is the only
        // copy of the id that reaches the service, which is why encryption has to happen before
        // the fill.
        Observable<BaseDto> obs = Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(final Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getBloodGlucoseApi().setHealthDataBloodGlucose(crypted, appId, deviceId, measureTime, glucose, measureType, hspTp).enqueue(new Callback<BaseDto>() {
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
        // Work starts on a new thread only to enqueue the request. Observation on the main thread
        // lets the callback update the UI directly.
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

                        // For example, "S" yields onSuccess. A code such as "E" is routed through
                        // onError, so onFailure runs instead and the dto is not handed to the
                        // caller.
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
