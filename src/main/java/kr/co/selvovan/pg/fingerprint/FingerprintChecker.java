package kr.co.selvovan.pg.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import kr.co.selvovan.pg.util.log.Logger;

public class FingerprintChecker {

    /**
     * Does the device have a fingerprint sensor?
     *
     * @return true if the device meets hardware requirements and the user has enrolled.
     */
    private static boolean isFingerprintEnrolled(Activity activity) {
        Logger.log(">> hasEnrolledFingerprints");

        // Null is treated as unsupported rather than failing.
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);

        if(fingerprintManager == null){
            Logger.log("-- return false");
            return false;
        }

        // Is a fingerprint sensor available?
        if (!fingerprintManager.isHardwareDetected()) {
            Logger.log("-- return false");
            return false;
        }

        // Do we have fingerprints registered?
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            Logger.log("-- return false");
            return false;
        }
        Logger.log("-- return true");
        return true;
    }

    /**
     * Has the user setup a secure lock screen?
     *
     * @return true if the lockscreen is secured.
     */
    private static boolean isKeyguardSecure( Activity activity )
    {
        Logger.log(">> isKeyGuardSecure");
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        // Assumes KeyguardManager is present; a null service here would throw.
        if(!keyguardManager.isKeyguardSecure()){
            Logger.log("-- return false");
            return false;
        }
        Logger.log("-- return true");
        return true;
    }

    /**
     * 지문인식 사용가능 기기인지 체크한다.(API 23 이상)
     */
    @TargetApi(23)
    private static boolean isDeviceSupported(Activity activity){

        Logger.log(">> isSupportDeviceSpec");

        // Fingerprint API only available on from Android 6.0 (M)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.log("-- return false");
            return false;
        }

        Logger.log("-- return true");
        return true;
    }

    /**
     * 지문인식 사용가능여부 체크 - returns true if fingerprint authentication can be used.
     * 지문인식 사용가능 조건
     * 1. API 23 이상 기기
     * 2. 잠금화면 보안 설정
     * 3. 기기에 지문이 등록되어 있어야 한다.
     */
    @TargetApi(23)
    public static boolean canUseFingerprint( Activity activity )
    {
        Logger.log(">> useFingerPrint");

        // 지문인식을 지원하는 기기인지 확인
        if(!isDeviceSupported(activity))
        {
            Logger.log("-- return false");
            return false;
        }

        // 잠금화면 보안 설정 여부 확인
        if(!isKeyguardSecure(activity))
        {
            Logger.log("-- return false");
            return false;
        }

        // 지문 등록 여부 확인
        if(!isFingerprintEnrolled(activity)){
            Logger.log("-- return false");
            return false;
        }
        Logger.log("-- return true");
        return true;
    }
}
