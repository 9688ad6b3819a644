/*
 * Posts one water-intake record (time, amount and its unit) to the server from within the
 * constructor, which stores nothing beyond what its anonymous classes capture. The user id is
 * encrypted, the app id and ANDROID_ID are read, and the caller's id array is blanked before any
 * network work starts. The Retrofit call runs inside an Rx Observable that is subscribed on a new
 * thread and observed on the main thread. The Subscriber there turns result code "S" into
 * callback.onSuccess and every other outcome into callback.onFailure, then closes progress.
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
 * The annotation only silences lint's hardware-identifier warning for the ANDROID_ID read below;
 * it changes nothing at run time.
 */
@SuppressLint("HardwareIds")
public class HealthDataWaterIntakeRequest extends BaseRequest {
    public HealthDataWaterIntakeRequest(Activity context, String title, char[] userId, String measureTime,
                                        String amount, String amountUnit, String hspTp, RequestCallback callback) {
        super(context, title);
        Logger.debug(">> HealthDataWaterIntakeRequest");

        // The user id must be encrypted before Arrays.fill below blanks the caller's array.
        final String encryptedUserId = AesEncryptor.encrypt(context, String.valueOf(userId));
        final String platformType = PGApplication.appId;
        // The raw ANDROID_ID is sent as dvcUuid; nothing here encrypts it.
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Clear the user id chars from memory
        Arrays.fill(userId, ' ');

        // The body of call runs on the thread from Schedulers.newThread. Every value it uses was
        // computed and captured above, so it no longer touches userId.
        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                // Unlike the step request, this goes through getWaterIntakeApi and sends the extra
                // amountUnit field.
                ApiManager.getInstance().getWaterIntakeApi()
                        .setHealthDataWaterIntake(encryptedUserId, platformType, deviceId,
                                measureTime, amount, amountUnit, hspTp)
                        .enqueue(new Callback<BaseDto>() {
                            @Override
                            public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                                Logger.debug(">> onResponse");
                                BaseDto dto = response.body();
                                // The body is forwarded unchecked; the choice between success and
                                // failure is left to the result code test in onNext.
                                subscriber.onNext(dto);
                            }

                            @Override
                            public void onFailure(Call<BaseDto> call, Throwable t) {
                                Logger.debug(">> onFailure");
                                subscriber.onError(t);
                            }
                        });
            }
        }).subscribeOn(Schedulers.newThread())  //runs on a new thread
                .observeOn(AndroidSchedulers.mainThread())   //runs on the Main thread
                .subscribe(new Subscriber<BaseDto>() {
                    // Reached both from a Retrofit failure and from onNext when the result code is
                    // not "S"; either way the caller sees onFailure with no detail.
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(">> onError");
                        Logger.debug("++ e.getMessage() : " + e.getMessage());

                        if (callback != null)
                            callback.onFailure();

                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        // Guarded because progress may be null, in which case only the unsubscribe
                        // step runs.
                        if (progress != null)
                            progress.close(false, null);
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(BaseDto dto) {
                        Logger.debug(">> onNext");
                        Logger.debug("++ dto.getResultCd() : " + dto.getResultCd());
                        Logger.debug("++ dto.getResultMsg() : " + dto.getResultMsg());

                        // The literal "S" is the single success code. A non-"S" code reaches the
                        // caller as onFailure, and the message from getResultMsg is only logged,
                        // not passed on.
                        if (dto.getResultCd().equals("S")) { // Success
                            if (callback != null)
                                callback.onSuccess(dto);
                        } else {
                            onError(new Throwable("++ Server Result Code Error"));
                        }

                        onCompleted();
                    }
                });
    }
}
