/*
 * Asks the server for the latest app version and reports one outcome through Callback. The
 * constructor builds an Observable that enqueues the Retrofit getLastVersion call and subscribes
 * at once; a reply goes to onNext and a transport failure to onError. onNext turns a non-"S"
 * result code into an error, and onError separates certificate path failures from the rest.
 */
package kr.co.selvovan.pg.request;

import android.app.Activity;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.VersionDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VersionRequest extends BaseRequest {

    /**
     * Construction itself starts the request; the subscription is not kept, so the caller has no
     * handle to cancel it.
     */
    public VersionRequest(Activity activity, String message, String appVersion, String osType, String appHash, final Callback callback) {
        super(activity, message);
        Logger.log(">> VersionRequest");
        Logger.log("++ ver : " + appVersion + ", os : " + osType + " appHash : " + appHash);

        // 관측 가능한 데이터...를 만듬(통신)
        Observable<BaseDto> observable = Observable.create((Observable.OnSubscribe<BaseDto>) e -> ApiManager.getInstance()
                .getMemberApi()
                .getLastVersion(appVersion, osType, appHash)
                .enqueue(new retrofit2.Callback<VersionDto>() {
                    @Override
                    public void onResponse(Call<VersionDto> call, Response<VersionDto> response) {
                        Logger.log(">> onResponse");
                        VersionDto data = response.body();
                        // One item is emitted and the stream is never completed here; the
                        // subscriber ends it by calling its own onCompleted().
                        e.onNext(data);
                    }

                    @Override
                    public void onFailure(Call<VersionDto> call, Throwable th) {
                        Logger.log(">> onFailure");
                        e.onError(th);
                    }
                }));

        // The request runs on a new thread, and the subscriber's callbacks run on the scheduler
        // given to observeOn().
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseDto>() {
            @Override
            public void onCompleted() {
                Logger.log(">> onCompleted");
                // Inherited from BaseRequest; it runs on every path because onError and onNext
                // both finish through onCompleted().
                hideProgress();

                // Unsubscribe only if still subscribed, so a second call to onCompleted() does nothing more.
                if (!isUnsubscribed())
                    unsubscribe();
            }

            @Override
            public void onError(final Throwable e) {
                Logger.log(">> onError");
                Logger.log("++ e.getMessage() : " + e.getMessage());

                if (e.getMessage() != null) {
                    // Matched by message prefix only: a message beginning with that class name
                    // goes to callback.onError(), while every other message falls through to
                    // onFailure, including the result code error raised in onNext.
                    if (e.getMessage().startsWith("java.security.cert.CertPathValidatorException")) {
                        if (callback != null)
                            callback.onError();
                        onCompleted();
                        return;
                    }
                }

                if (callback != null)
                    callback.onFailure();

                onCompleted();
            }

            @Override
            public void onNext(BaseDto dto) {
                Logger.log(">> onNext");
                Logger.log("++ dto.getResultCd() : " + dto.getResultCd());
                Logger.log("++ dto.getResultMsg() : " + dto.getResultMsg());

                // Putting the literal first keeps a null result code from throwing; it takes the
                // error branch instead.
                if("S".equals(dto.getResultCd())) {
                    if (callback != null) callback.onSuccess(dto);
                } else {
                    // A non-"S" code goes through the error path, so the caller gets onFailure;
                    // onCompleted() then runs twice, which the subscription check tolerates.
                    onError(new Throwable("++ Server Result Code Error"));
                }

                onCompleted();
            }
        });
    }

    /**
     * onSuccess fires for result code S, onError for certificate path validation failures, and
     * onFailure for every other failure.
     */
    public interface Callback {
        void onSuccess(BaseDto data);
        void onFailure();
        void onError();
    }
}
