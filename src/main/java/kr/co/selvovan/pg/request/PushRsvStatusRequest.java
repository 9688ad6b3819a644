/*
 * Sends pushId and hspTp to setPushRsvStatus by subscribing an Rx Observable from the constructor;
 * it needs no Context and encrypts nothing. The reply is handed to a Subscriber on the main
 * thread. There any delivered body is passed to callback.onSuccess without a result-code check,
 * and a Retrofit failure leads to callback.onFailure. Progress is closed afterwards if it is set.
 */
package kr.co.selvovan.pg.request;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushRsvStatusRequest extends BaseRequest {

    /**
     * No super call is written, so BaseRequest's no-argument constructor runs; no title is taken.
     */
    public PushRsvStatusRequest(final String pushId, final String hspTp, RequestCallback callback) {
        // 예약상태 저장 및 변경
        Logger.debug(">> PushRsvStatusRequest");
        Logger.debug("++ pushId : " + pushId);

        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                // pushId and hspTp are sent as given, with no password or encryption.
                ApiManager.getInstance().getPushRsvApi()
                        .setPushRsvStatus(pushId, hspTp)
                        .enqueue(new Callback<BaseDto>() {
                            @Override
                            public void onResponse(Call<BaseDto> call, Response<BaseDto> response) {
                                Logger.debug(">> onResponse");
                                BaseDto dto = response.body();
                                // The body goes straight to onNext, so what the caller receives is
                                // exactly what Retrofit parsed.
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

                        // Rx does not follow an error with onCompleted, so onError calls it itself
                        // to close progress and unsubscribe.
                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(">> onCompleted");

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

                        // Success is decided only by getting a reply; a failure code in dto still
                        // arrives at onSuccess.
                        if (callback != null)
                            callback.onSuccess(dto);

                        onCompleted();
                    }
                });
    }
}
