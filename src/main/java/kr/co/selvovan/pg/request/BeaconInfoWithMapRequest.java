/*
 * Requests beacon information together with map data for a site code and hsp type, starting the
 * call inside the constructor. The Retrofit callback feeds an RxJava Observable: a response body
 * goes to onNext and a network failure to onError. The subscriber then reports to RequestCallback
 * on the main thread. Because the source emits no completion, onNext and onError both end by
 * calling onCompleted, which unsubscribes.
 */
package kr.co.selvovan.pg.request;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.BeaconInfoWithMapDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BeaconInfoWithMapRequest extends BaseRequest {

    /**
     * No dialog is created, because this constructor does not pass an activity and message to
     * BaseRequest. The only inputs are the two strings sent to the service and an optional
     * callback.
     */
    public BeaconInfoWithMapRequest(final String pgSiteCd, final String hspTp, final RequestCallback callback) {

        Logger.log(">> BeaconInfoWithMapRequest");
        Logger.log("++ pgSiteCd : " + pgSiteCd);
        Logger.log("++ hspTp : " + hspTp);

        // call() runs on a fresh thread and returns as soon as enqueue has queued the request. The
        // Retrofit callback later pushes exactly one onNext or onError.
        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(final Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getBeaconInfoWithMapApi().getBeaconWithMapInfo(pgSiteCd, hspTp).enqueue(new Callback<BeaconInfoWithMapDto>() {
                    @Override
                    public void onResponse(Call<BeaconInfoWithMapDto> call, Response<BeaconInfoWithMapDto> response) {
                        Logger.log(">> onResponse");
                        BeaconInfoWithMapDto dto = response.body();
                        subscriber.onNext(dto);
                    }

                    @Override
                    public void onFailure(Call<BeaconInfoWithMapDto> call, Throwable t) {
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

                        // onSuccess fires for every response body, whatever getResultCd() holds.
                        // Callers must inspect the result code themselves.
                        if (callback != null) callback.onSuccess(dto);

                        onCompleted();
                    }

                });
    }

}
