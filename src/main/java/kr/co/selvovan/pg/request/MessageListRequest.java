/*
 * Fetches the user's push message list for hspTp, starting the request from the constructor after
 * encrypting the user id and blanking the caller's id array. The Retrofit reply, a
 * PushMessageListDto, is forwarded through an Rx Observable to a Subscriber on the main thread.
 * There every delivered body is passed to callback.onSuccess without a result-code check, and
 * failures go to callback.onFailure. Progress is closed afterwards.
 */
package kr.co.selvovan.pg.request;

import android.app.Activity;

import java.util.Arrays;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.PushMessageListDto;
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

public class MessageListRequest extends BaseRequest {
    public MessageListRequest(Activity context, String title, char[] userId, String hspTp, RequestCallback callback) {
        super(context, title);
        Logger.debug(">> MessageListRequest");
        Logger.debug("++ hspTp : " + hspTp);

        // Only the user id is encrypted; hspTp is sent as given.
        String encryptedUserId = AesEncryptor.encrypt(context, String.valueOf(userId));

        // Clear the user id chars from memory
        Arrays.fill(userId, ' ');

        // 메시지 조회
        Observable.create(new Observable.OnSubscribe<BaseDto>() {
            @Override
            public void call(Subscriber<? super BaseDto> subscriber) {
                ApiManager.getInstance().getMessageListApi()
                        .getMessageList(encryptedUserId, hspTp)
                        .enqueue(new Callback<PushMessageListDto>() {
                            @Override
                            public void onResponse(Call<PushMessageListDto> call, Response<PushMessageListDto> response) {
                                Logger.debug(">> onResponse");
                                // PushMessageListDto can be emitted into an Observable of BaseDto
                                // because it is a subtype; a caller reading the list must cast the
                                // dto given to onSuccess.
                                PushMessageListDto dto = response.body();
                                subscriber.onNext(dto);
                            }

                            @Override
                            public void onFailure(Call<PushMessageListDto> call, Throwable t) {
                                Logger.debug(">> onFailure");
                                // The failure message is logged here and again in onError, since
                                // the same Throwable is passed on unchanged.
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

                        // Rx does not call onCompleted after an error, so calling it here is what
                        // closes progress on the failure path too.
                        onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(">> onCompleted");

                        if (progress != null)
                            progress.close(false, null);
                        // Unsubscribing ends the subscription, and the check skips it when it has
                        // already ended.
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(BaseDto dto) {
                        Logger.debug(">> onNext");
                        Logger.debug("++ dto.getResultCd() : " + dto.getResultCd());
                        Logger.debug("++ dto.getResultMsg() : " + dto.getResultMsg());

                        // No result-code test is made. A reply with a failure code still reaches
                        // onSuccess, and only getResultCd tells the caller otherwise.
                        if (callback != null)
                            callback.onSuccess(dto);

                        onCompleted();
                    }
                });
    }
}
