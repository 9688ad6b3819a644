package kr.co.selvovan.pg.request;

import android.app.Activity;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.VersionDto;
import kr.co.selvovan.pg.service.ApiManager;
import kr.co.selvovan.pg.util.log.Logger;

import rx.schedulers.Schedulers;

public class VersionRequest extends BaseRequest {

    /**
     * Runs a last-version check and reports the result through the callback; a result code other
     * than "S" is handled as a failure.
     */
    public VersionRequest(Activity activity, String message, String appVersion, String osType, String appHash, final Callback callback) {
        super(activity, message);
        Logger.log(">> VersionRequest");
        Logger.log("++ ver : " + appVersion + ", os : " + osType + " appHash : " + appHash);

        // 관측 가능한 데이터...를 만듬(통신)
        g.a_2<BaseDto> observable = g.a_2.a((g.a_2.a_3<BaseDto>) e -> ApiManager.getInstance()
                .getMemberApi()
                .getLastVersion(appVersion, osType, appHash)
                .C(new f.d_2<VersionDto>() {
                    @Override
                    public void a(f.b_2<VersionDto> call, f.l<VersionDto> response) {
                        Logger.log(">> onResponse");
                        VersionDto data = response.a();
                        // The body can be null when the call returned without a usable payload;
                        // onNext then reads it directly.
                        e.e(data);
                    }

                    @Override
                    public void b(f.b_2<VersionDto> call, Throwable th) {
                        Logger.log(">> onFailure");
                        e.c(th);
                    }
                }));

        // The request runs on a new thread, and the subscriber's callbacks run on the scheduler
        // given to c().
        observable.h(Schedulers.newThread()).c(g.g.b.a_2.b()).f(new g.e_2<BaseDto>() {
            @Override
            public void d() {
                Logger.log(">> onCompleted");
                hideProgress();

                // Unsubscribe only if still subscribed, so a second call to d() does nothing more.
                if (!a())
                    b();
            }

            @Override
            public void c(final Throwable e) {
                Logger.log(">> onError");
                Logger.log("++ e.getMessage() : " + e.getMessage());

                if (e.getMessage() != null) {
                    // A certificate path failure is reported through onError instead of onFailure,
                    // so the caller can tell it apart from other failures.
                    if (e.getMessage().startsWith("java.security.cert.CertPathValidatorException")) {
                        if (callback != null)
                            callback.onError();
                        d();
                        return;
                    }
                }

                if (callback != null)
                    callback.onFailure();

                d();
            }

            @Override
            public void e(BaseDto dto) {
                Logger.log(">> onNext");
                Logger.log("++ dto.getResultCd() : " + dto.getResultCd());
                Logger.log("++ dto.getResultMsg() : " + dto.getResultMsg());

                if("S".equals(dto.getResultCd())) {
                    if (callback != null) callback.onSuccess(dto);
                } else {
                    // A non-"S" code goes through the error path, so the caller gets onFailure;
                    // d() then runs twice, which the subscription check tolerates.
                    c(new Throwable("++ Server Result Code Error"));
                }

                d();
            }
        });
    }

    public interface Callback {
        void onSuccess(BaseDto data);
        void onFailure();
        void onError();
    }
}
