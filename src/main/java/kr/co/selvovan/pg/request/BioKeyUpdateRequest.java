/*
 * Posts a biometric key for a user. The user id characters are AES-encrypted first, then sent with
 * the key and hsp type through the BioKeyService call. The reply is handled on the main thread:
 * result code "S" triggers onSuccess, and any other code is turned into an error that triggers
 * onFailure. Both the success and error paths finish in onCompleted, which closes the progress
 * dialog and unsubscribes.
 */
package kr.co.selvovan.pg.request;

import android.app.Activity;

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
 * Sends a biometric key update with the encrypted user id. A progress dialog shows while
 * the call runs if both activity and message are non-null.
 */
public class BioKeyUpdateRequest extends BaseRequest {

    public BioKeyUpdateRequest(final Activity activity, final String message, final char[] userId, final String bioKey,
                               final String hspTp, final RequestCallback callback) {
        // This must run first, since it may open the dialog that onCompleted closes. The userId
        // array is not blanked afterwards; only the encrypted string is captured for the call.
        super(activity, message);

        Logger.log(">> BioKeyUpdateRequest");

        /* ユーザーIDを暗号化 */
        final String crypted = AesEncryptor.encrypt(activity, String.valueOf(userId));

        // The Observable is subscribed at the end of this constructor, so the request goes out as
        // soon as the object is built and the caller keeps no handle to it.
        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(final Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getBioKeyUpdateApi().setBioKey(crypted, bioKey, hspTp).enqueue(new Callback<BaseDto>() {
                    @Override
                    public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                        Logger.log(">> onResponse");
                        BaseDto dto = response.body();
                        subscriber.onNext(dto);
                    }

                    @Override
                    public void onFailure(Call<BaseDto> call, Throwable t) {
                        Logger.log(">> onFailure");
                        // Network and conversion failures arrive here and become onFailure on the
                        // main thread.
                        subscriber.onError(t);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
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

                        // For example, resultCd "S" calls onSuccess. resultCd "E" is routed
                        // through onError, so the caller sees onFailure and never onSuccess for
                        // that response.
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
