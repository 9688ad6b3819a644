/*
 * Reports to the server that push messages were read, with the flag delYn, without a progress
 * dialog and without extending BaseRequest. The constructor logs its inputs, then runs the
 * Retrofit call inside an Rx Observable and handles the reply on the main thread. A reply whose
 * result code equals "S" goes to callback.onSuccess. Any other code, including a null one, and any
 * network failure go to callback.onFailure.
 */
package kr.co.selvovan.pg.request;

import java.util.List;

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

public class PushReadStatusRequest {
    /**
     * Only the callback type is borrowed from BaseRequest; no Context is needed because nothing
     * here is encrypted.
     */
    public PushReadStatusRequest(final String pushId, final List<String> ids, final String delYn, final String hspTp, final BaseRequest.RequestCallback callback) {
        // no progress dialog
        // 푸시읽음처리
        Logger.debug(">> PushReadStatusRequest");
        Logger.debug("++ pushId : " + pushId);
        // A null ids list is skipped when logging but is still passed unchanged to
        // setPushReadStatus.
        if (ids != null) {
            for (String str : ids) {
                Logger.debug("++str : " + str);
            }
        }
        Logger.debug("++ delYn : " + delYn);


        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                // pushId, ids, delYn and hspTp are sent as given, with no encryption or
                // password.
                ApiManager.getInstance().getPushReadApi()
                        .setPushReadStatus(pushId, ids, delYn, hspTp)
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
                    // Runs on the main thread after observeOn, both for Retrofit failures and for
                    // rejected result codes.
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(">> onError");
                        Logger.debug("++ e.getMessage() : " + e.getMessage());

                        if (callback != null)
                            callback.onFailure();

                        onCompleted();
                    }

                    // With no progress to close, this only ends the subscription.
                    @Override
                    public void onCompleted() {
                        Logger.debug(">> onCompleted");

                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(BaseDto dto) {
                        Logger.debug(">> onNext");
                        Logger.debug("++ dto.getResultCd() : " + dto.getResultCd());
                        Logger.debug("++ dto.getResultMsg() : " + dto.getResultMsg());

                        // "S".equals tolerates a null result code: a null code compares false here
                        // and is routed to onError rather than throwing.
                        if ("S".equals(dto.getResultCd())) { // Success
                            if (callback != null)
                                callback.onSuccess(dto);
                        } else {
                            // The code is turned into a Throwable so the caller sees this case
                            // through the same onFailure as a network error.
                            onError(new Throwable("++ Server Result Code Error"));
                        }

                        onCompleted();
                    }
                });
    }
}
