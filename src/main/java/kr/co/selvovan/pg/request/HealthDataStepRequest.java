/*
 * Sends a step count for measureDay to the server, and all of it happens inside the constructor,
 * which keeps no fields of its own. It encrypts the user id, reads the app id and the device's
 * ANDROID_ID, blanks the caller's id array, and then wraps the Retrofit call in an Rx Observable.
 * Retrofit's callback feeds the response body or the failure into the Observable. The Subscriber
 * maps a result code of "S" to callback.onSuccess and any other code or failure to
 * callback.onFailure, and it closes progress afterwards in both cases.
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

@SuppressLint("HardwareIds")
public class HealthDataStepRequest extends BaseRequest {
    public HealthDataStepRequest(Activity context, String title, char[] userId, String measureDay,
                                 String stepCount, String hspTp, RequestCallback callback) {
        super(context, title);
        Logger.debug(">> HealthDataStepRequest");

        // The user id is encrypted before the char array is overwritten below, so this must stay
        // ahead of Arrays.fill.
        final String encryptedUserId = AesEncryptor.encrypt(context, String.valueOf(userId));
        // appId is read once here, so a later change to that static field does not reach this
        // request.
        final String platformType = PGApplication.appId;
        // ANDROID_ID is sent as read; it differs per app signing key and user on recent Android.
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Clear the user id chars from memory
        Arrays.fill(userId, ' ');

        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                // enqueue returns at once, so this method only starts the request. Nothing is
                // emitted until Retrofit answers, and the Observable itself never signals
                // completion; the Subscriber does that.
                ApiManager.getInstance().getHealthDataApi()
                        .setHealthDataStep(encryptedUserId, platformType, deviceId,
                                measureDay, stepCount, hspTp)
                        .enqueue(new Callback<BaseDto>() {
                            @Override
                            public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                                Logger.debug(">> onResponse");
                                BaseDto dto = response.body();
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
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(">> onError");
                        Logger.debug("++ e.getMessage() : " + e.getMessage());

                        if (callback != null)
                            callback.onFailure();

                        // This is a plain method call on this Subscriber, not an Rx event; it
                        // shares the progress-closing and unsubscribing steps with the success
                        // path.
                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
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

                        // Only the exact code "S" counts as success; any other code, say "F", goes
                        // through onError, so the caller gets onFailure just as for a network
                        // error.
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
