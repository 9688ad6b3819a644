/*
 * Calls getUserRsvInfo with the encrypted user id and encrypted patient number plus rcptType and
 * hspTp, starting it from the constructor. The caller's user id array is blanked once both values
 * are encrypted. The UserRsvDto reply passes through an Rx Observable to a Subscriber on the main
 * thread. That Subscriber hands every delivered body to callback.onSuccess without checking its
 * result code. A Retrofit failure goes to callback.onFailure, and progress is closed after either.
 */
package kr.co.selvovan.pg.request;

import android.content.Context;

import java.util.Arrays;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.UserRsvDto;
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

public class UserRsvRequest extends BaseRequest {

    /**
     * patientNo arrives as a String, so only userId is overwritten afterwards; no super call is
     * written, so BaseRequest's no-argument constructor runs.
     */
    public UserRsvRequest(Context context, char[] userId, String patientNo, String rcptType, String hspTp, RequestCallback callback) {
        Logger.debug(">> UserRsvRequest");
        Logger.debug("++ hspTp     : " + hspTp);

        // Both userId and patientNo are encrypted. rcptType and hspTp are sent as given.
        final String encryptedUserId = AesEncryptor.encrypt(context, String.valueOf(userId));
        // Both values are encrypted with the same context before the Observable is built, so the
        // network thread uses only the encrypted strings.
        final String encryptedPatientNo = AesEncryptor.encrypt(context, patientNo);

        // Clear the user id chars from memory
        Arrays.fill(userId, ' ');
        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getUserRsvApi()
                        .getUserRsvInfo(encryptedUserId, encryptedPatientNo, rcptType, hspTp)
                        .enqueue(new Callback<UserRsvDto>() {
                            @Override
                            public void onResponse(Call<UserRsvDto> call, Response<UserRsvDto> response) {
                                Logger.debug(">> onResponse");
                                // UserRsvDto is emitted as a BaseDto subtype; callers needing its
                                // own fields must cast the dto.
                                UserRsvDto dto = response.body();
                                subscriber.onNext(dto);
                            }

                            @Override
                            public void onFailure(Call<UserRsvDto> call, Throwable t) {
                                Logger.debug(">> onFailure");
                                // The failure message is logged here before the Throwable is
                                // handed to onError unchanged.
                                Logger.debug("++ t.getMessage() : " + t.getMessage());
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
                        Logger.debug(">> onCompleted");

                        if (progress != null)
                            progress.close(false, null);
                        // The check keeps repeated onCompleted calls from unsubscribing more than
                        // once.
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(BaseDto dto) {
                        Logger.debug(">> onNext");
                        Logger.debug("++ dto.getResultCd() : " + dto.getResultCd());
                        Logger.debug("++ dto.getResultMsg() : " + dto.getResultMsg());

                        // Any body, whatever its result code, is reported as success; the caller
                        // must read getResultCd.
                        if (callback != null)
                            callback.onSuccess(dto);

                        onCompleted();
                    }
                });
    }
}
