/*
 * Encrypts the user id and posts it with hspTp to the wait-pay status call, reporting through
 * RequestCallback. As in VersionRequest, construction builds an Observable around the enqueued
 * Retrofit call and subscribes immediately. Here every parsed reply counts as success whatever its
 * result code, and every transport failure leads to onFailure.
 */
package kr.co.selvovan.pg.request;

import android.app.Activity;

import java.util.Arrays;

import kr.co.selvovan.pg.crypto.AesEncryptor;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WaitPayStatusRequest extends BaseRequest {
    /**
     * userId is a char array so it can be wiped: after encryption it is overwritten with spaces,
     * so callers must not reuse the array.
     */
    public WaitPayStatusRequest(Activity activity, char[] userId, String hspTp, final RequestCallback callback) {
        // A null message is passed to BaseRequest; onCompleted() checks progress for null before
        // closing it.
        super(activity, null);
        Logger.log(">> WaitPayStatusRequest");

        // Encryption runs on the calling thread before any subscription, with the activity passed
        // to AesEncryptor.
        String encryptedUserId = AesEncryptor.encrypt(activity, String.valueOf(userId));
        Arrays.fill(userId, ' ');

        // 관측 가능한 데이터...를 만듬(통신)
        Observable<BaseDto> observable = Observable.create((Observable.OnSubscribe<BaseDto>) e -> ApiManager.getInstance()
                .getWaitPayApi()
                .setWaitPayStatus(encryptedUserId, hspTp)
                .enqueue(new retrofit2.Callback<BaseDto>() {
                    @Override
                    public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                        Logger.log(">> onResponse");
                        BaseDto dto = response.body();
                        e.onNext(dto);
                    }

                    @Override
                    public void onFailure(Call<BaseDto> call, Throwable th) {
                        Logger.log(">> onFailure");
                        e.onError(th);
                    }
                }));

        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseDto>() {
            @Override
            public void onCompleted() {// 성공/아니든 무조건 호출 - 주로 프로그레스 닫기
                Logger.log(">> onCompleted");
                if (progress != null)
                    progress.close(false, null);

                if (!isUnsubscribed()) // 아직 구독 중이면 구독 해지
                    unsubscribe();
            }

            @Override
            public void onError(final Throwable e) {// 통신상에 실패
                Logger.log(">> onError");
                Logger.log("++ e.getMessage() : " + e.getMessage());

                if (callback != null) callback.onFailure();

                onCompleted();
            }

            @Override
            public void onNext(BaseDto dto) {// 통신상에 성공도 했고, response도 있는
                Logger.log(">> onNext");
                Logger.log("++ dto.getResultCd() : " + dto.getResultCd());
                Logger.log("++ dto.getResultMsg() : " + dto.getResultMsg());

                // The result code is only logged, not checked, so the caller's onSuccess must
                // inspect getResultCd() itself to tell server rejections apart.
                if (callback != null) callback.onSuccess(dto);

                onCompleted(); // 즉시 구독 끊어버림
            }
        });
    }
}
