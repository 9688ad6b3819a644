/*
 * Uploads a list of step counts in a single call. The encrypted user id, an upper-cased app id,
 * ANDROID_ID, hsp type and the list are bundled into one StepDataDto. As with the other health
 * uploads, the caller's id array is blanked after encryption, and the StepListService call is
 * enqueued from a new thread. Replies come back on the main thread: result code "S" gives
 * onSuccess, and anything else gives onFailure. The progress dialog is then closed.
 */
package kr.co.selvovan.pg.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.StepDataDto;
import kr.co.selvovan.pg.network.dto.StepListDto;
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
 * Needed because the constructor reads Settings.Secure.ANDROID_ID, which lint flags as a hardware
 * identifier.
 */
@SuppressLint("HardwareIds")
public class HealthDataStepListRequest extends BaseRequest {
    /**
     * hspTp is sent as given. The list is captured by reference, so changes before the call runs
     * are sent.
     */
    public HealthDataStepListRequest(final Activity activity, final String message,
                                     final char[] userId,
                                     final String hspTp,
                                     final ArrayList<StepListDto> stepList,
                                     final RequestCallback callback) {
        // May show a progress dialog; onCompleted closes it after either outcome.
        super(activity, message);

        Logger.log(">> HealthDataStepListRequest");

        /* ユーザーIDを暗号化 */
        final String crypted = AesEncryptor.encrypt(activity, String.valueOf(userId));


        // Only this request upper-cases the app id, so "abc" is sent as "ABC", while the blood
        // pressure and glucose requests send it as stored. PGApplication.appId must be non-null
        // here, or toUpperCase throws.
        final String appId = PGApplication.appId.toUpperCase();
        // Calls activity.getContentResolver() directly, so a null activity throws here even though
        // the superclass tolerates it.
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String変数はfillでは消えない
        Arrays.fill(userId, ' ');

        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(final Subscriber<? super BaseDto> subscriber) {
                // All fields travel together in one StepDataDto instead of as separate arguments.
                // userId is blank by now, so only the encrypted copy is included.
                ApiManager.getInstance().getStepListApi().setHealthDataStepList(new StepDataDto(crypted, appId, deviceId, hspTp, stepList)).enqueue(new Callback<BaseDto>() {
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

                        // resultCd "S" passes the dto to onSuccess. Any other code, e.g. "E",
                        // becomes an error, and the caller gets onFailure.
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
