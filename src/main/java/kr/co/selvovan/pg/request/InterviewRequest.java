/*
 * Queries getInterviewYn for the user and hands the server's reply to an InterviewCallback, all
 * from inside the constructor. Unlike the sibling requests it takes no title and makes no explicit
 * super call. It also makes no result-code check: every body Retrofit delivers goes to onSuccess,
 * and only a network or conversion failure leads to onFailure. The user id array is blanked last,
 * after the Observable has been subscribed.
 */
package kr.co.selvovan.pg.request;

import android.app.Activity;

import java.util.Arrays;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.InterviewDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.crypto.AesEncryptor;
import kr.co.selvovan.pg.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterviewRequest extends BaseRequest {

    /**
     * No explicit super call appears, so Java runs BaseRequest's no-argument constructor before
     * this body.
     */
    public InterviewRequest(Activity context, char[] userId, String hspTp, InterviewCallback callback) {
        Logger.debug(">> InterviewRequest");
        Logger.debug("++ hspTp : " + hspTp);

        // The user id is encrypted here but only cleared after subscribe, at the end of the
        // constructor.
        final String encryptedUserId = AesEncryptor.encrypt(context, String.valueOf(userId));

        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getInterviewApi()
                        .getInterviewYn(encryptedUserId, hspTp)
                        .enqueue(new Callback<InterviewDto>() {
                            @Override
                            public void onResponse(Call<InterviewDto> call, Response<InterviewDto> response) {
                                Logger.debug(">> onResponse");
                                // Assigning the InterviewDto to a BaseDto works because it is a
                                // subtype; callers that need its own fields must cast the dto they
                                // receive.
                                BaseDto dto = response.body();
                                subscriber.onNext(dto);
                            }

                            @Override
                            public void onFailure(Call<InterviewDto> call, Throwable t) {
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

                        // Any delivered body counts as success here, whatever its result code; the
                        // caller has to inspect getResultCd itself.
                        if (callback != null)
                            callback.onSuccess(dto);

                        onCompleted();
                    }
                });

        // Clear the user id chars from memory
        Arrays.fill(userId, ' ');
    }

    /**
     * Two outcomes: onSuccess gets the reply typed as BaseDto, and onFailure carries no error
     * detail.
     */
    public interface InterviewCallback {
        void onSuccess(BaseDto dto);

        void onFailure();
    }
}
