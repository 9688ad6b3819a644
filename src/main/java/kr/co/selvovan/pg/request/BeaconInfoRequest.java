/*
 * Fetches beacon information for a site code and hsp type as soon as the object is constructed,
 * wrapping the asynchronous Retrofit call in an RxJava Observable. A response body is passed to
 * onNext and a transport failure to onError. Both are delivered on the Android main thread, where
 * the matching RequestCallback method runs. The source never signals completion, so each handler
 * calls onCompleted itself to close the dialog and unsubscribe.
 */
package kr.co.selvovan.pg.request;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.BeaconInfoDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BeaconInfoRequest extends BaseRequest {

    /**
     * Only the implicit no-argument BaseRequest constructor runs here, so progress stays null and
     * the close in onCompleted has no effect. callback may be null.
     */
    public BeaconInfoRequest(final String pgSiteCd, final String hspTp, final RequestCallback callback) {

        Logger.log(">> BeaconInfoRequest");
        Logger.log("++ pgSiteCd : " + pgSiteCd);
        Logger.log("++ hspTp : " + hspTp);

        // subscribeOn runs call() on a new thread, which only enqueues the request. observeOn
        // moves onNext and onError to the main thread, so the callback can update views.
        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(final Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getBeaconInfoApi().getBeaconInfo(pgSiteCd, hspTp).enqueue(new Callback<BeaconInfoDto>() {
                    @Override
                    public void onResponse(Call<BeaconInfoDto> call, Response<BeaconInfoDto> response) {
                        Logger.log(">> onResponse");
                        BeaconInfoDto dto = response.body();
                        subscriber.onNext(dto);
                    }

                    @Override
                    public void onFailure(Call<BeaconInfoDto> call, Throwable t) {
                        Logger.log(">> onFailure");
                        Logger.log("++ t.getMessage() : " + t.getMessage());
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
                        Logger.log(">> onCompleted");

                        if (progress != null) progress.close(false, null);
                        if (!isUnsubscribed()) unsubscribe();
                    }

                    @Override
                    public void onNext(BaseDto dto) {
                        Logger.log(">> onNext");
                        Logger.log("++ dto.getResultCd() : " + dto.getResultCd());
                        Logger.log("++ dto.getResultMsg() : " + dto.getResultMsg());

                        // Any response that reaches onNext counts as success here. The result code
                        // is logged but not checked, unlike the requests that require "S".
                        if (callback != null) callback.onSuccess(dto);

                        onCompleted();
                    }

                });
    }

}
