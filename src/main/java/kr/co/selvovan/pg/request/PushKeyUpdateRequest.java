/*
 * Registers the device's push key with the server by building and subscribing an Rx Observable in
 * the constructor. The OS type and version, app version, device model and hspTp are sent along
 * with it. Only the user id is encrypted, and its char array is blanked straight after. The
 * Subscriber runs on the main thread and treats result code "S" as success, calling
 * callback.onSuccess. Any other code, or a Retrofit failure, ends in callback.onFailure, and
 * progress is closed in each case.
 */
package kr.co.selvovan.pg.request;

import android.content.Context;

import java.util.Arrays;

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

public class PushKeyUpdateRequest extends BaseRequest {

    /**
     * It takes a plain Context, not an Activity, and calls no explicit super, so BaseRequest's
     * no-argument constructor runs first.
     */
    public PushKeyUpdateRequest(Context context, char[] userId, String osType, String osVersion, String appVersion, String deviceModel,
                                String pushKey, String hspTp, RequestCallback callback) {
        // 푸시갱신
        Logger.debug(">> PushKeyUpdateRequest");

        // Encryption must come before Arrays.fill below, or the spaces written there would be
        // encrypted instead of the id.
        final String encryptedUserId = AesEncryptor.encrypt(context, String.valueOf(userId));

        // Clear the user id chars from memory
        Arrays.fill(userId, ' ');

        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                // Everything but the user id is passed unencrypted.
                ApiManager.getInstance().getPushKeyApi()
                        .setPushKey(encryptedUserId, osType, osVersion, appVersion, deviceModel, pushKey, hspTp)
                        .enqueue(new Callback<BaseDto>() {
                            @Override
                            public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                                Logger.debug(">> onResponse");
                                BaseDto dto = response.body();
                                // The Observable emits one value and then waits. It never
                                // completes on its own, so the Subscriber ends the sequence from
                                // onNext.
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

                        // A non-"S" code is turned into a Throwable so the failure path is shared
                        // with network errors; its message is only logged.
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
