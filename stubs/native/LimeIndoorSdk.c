/*
 * Stand-in for the native indoor engine library (libLimeIndoorSdk.so), which cannot be had here.
 * Built by the Maven build (stubs/native/build.sh) with gcc against the JDK's JNI headers and loaded
 * by the app's own System.loadLibrary("LimeIndoorSdk") calls. Every native method of NativeHelper,
 * NavigationEngineJniHelper and PositioningEngineJniHelper hands its arguments to the static method
 * of the same name in the stand-in engine written in Java, standin.LimeIndoorEngine (stubs/standin/).
 */
#include <jni.h>

#define ENGINE "standin/LimeIndoorEngine"
#define S "Ljava/lang/String;"
#define CTX "Landroid/content/Context;"

/* FindClass from a native method searches the class loader of the class that declares it. */
static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, ENGINE);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define VOID_CALL(name, sig, ...) \
    jclass c; jmethodID m = method(env, &c, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__);

#define INT_CALL(name, sig, ...) \
    jclass c; jmethodID m = method(env, &c, name, sig); \
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, c, m, ##__VA_ARGS__);

#define STRING_CALL(name, sig) \
    jclass c; jmethodID m = method(env, &c, name, sig); \
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m);

/* com.welbera.indoorcommon.jni.NativeHelper */
JNIEXPORT jint JNICALL Java_com_welbera_indoorcommon_jni_NativeHelper_sendNativeMessage(JNIEnv *env, jclass k,
        jint msg, jint p1, jint p2, jstring s1, jstring s2, jstring s3) {
    INT_CALL("sendNativeMessage", "(III" S S S ")I", msg, p1, p2, s1, s2, s3)
}

JNIEXPORT jint JNICALL Java_com_welbera_indoorcommon_jni_NativeHelper_integrateGml(JNIEnv *env, jclass k,
        jobject context, jstring workspace, jstring output, jstring mapName) {
    INT_CALL("integrateGml", "(" CTX S S S ")I", context, workspace, output, mapName)
}

/* com.welbera.navigationengine.jni.NavigationEngineJniHelper */
#define NAVI(name) Java_com_welbera_navigationengine_jni_NavigationEngineJniHelper_##name

JNIEXPORT void JNICALL NAVI(initialize)(JNIEnv *env, jclass k, jobject context, jstring config) {
    VOID_CALL("navigationInitialize", "(" CTX S ")V", context, config)
}
JNIEXPORT void JNICALL NAVI(destroy)(JNIEnv *env, jclass k) { VOID_CALL("navigationDestroy", "()V") }
JNIEXPORT jstring JNICALL NAVI(getNavigationEngineVersion)(JNIEnv *env, jclass k) {
    STRING_CALL("getNavigationEngineVersion", "()" S)
}
JNIEXPORT jstring JNICALL NAVI(getProjectID)(JNIEnv *env, jclass k) { STRING_CALL("getProjectID", "()" S) }
JNIEXPORT void JNICALL NAVI(setDebugMode)(JNIEnv *env, jclass k, jboolean on) { VOID_CALL("setDebugMode", "(Z)V", on) }
JNIEXPORT void JNICALL NAVI(setSimulationIntervalRate)(JNIEnv *env, jclass k, jlong rate) {
    VOID_CALL("setSimulationIntervalRate", "(J)V", rate)
}
JNIEXPORT void JNICALL NAVI(setDeviationDistance)(JNIEnv *env, jclass k, jdouble d) { VOID_CALL("setDeviationDistance", "(D)V", d) }
JNIEXPORT void JNICALL NAVI(setArrivalDistance)(JNIEnv *env, jclass k, jdouble d) { VOID_CALL("setArrivalDistance", "(D)V", d) }
JNIEXPORT void JNICALL NAVI(setStepGenerateDistance)(JNIEnv *env, jclass k, jdouble d) {
    VOID_CALL("setStepGenerateDistance", "(D)V", d)
}
JNIEXPORT void JNICALL NAVI(resumeSimulation)(JNIEnv *env, jclass k) { VOID_CALL("resumeSimulation", "()V") }
JNIEXPORT void JNICALL NAVI(pauseSimulation)(JNIEnv *env, jclass k) { VOID_CALL("pauseSimulation", "()V") }
JNIEXPORT void JNICALL NAVI(setGuideLimitDistance)(JNIEnv *env, jclass k, jint limit) { VOID_CALL("setGuideLimitDistance", "(I)V", limit) }

/* com.welbera.positioningengine.jni.PositioningEngineJniHelper */
#define POS(name) Java_com_welbera_positioningengine_jni_PositioningEngineJniHelper_##name

JNIEXPORT void JNICALL POS(initialize)(JNIEnv *env, jclass k, jobject context, jstring config, jboolean debug) {
    VOID_CALL("positioningInitialize", "(" CTX S "Z[Ljava/lang/Object;)V", context, config, debug, NULL)
}
JNIEXPORT void JNICALL POS(initializeWithBeaconList)(JNIEnv *env, jclass k, jobject context, jstring config,
        jboolean debug, jobjectArray beacons) {
    VOID_CALL("positioningInitialize", "(" CTX S "Z[Ljava/lang/Object;)V", context, config, debug, beacons)
}
JNIEXPORT void JNICALL POS(setPositioningProperty)(JNIEnv *env, jclass k, jboolean realPosition, jint interval,
        jint clearInterval, jboolean periodical, jboolean containAll, jint reCheckInTime) {
    VOID_CALL("setPositioningProperty", "(ZIIZZI)V", realPosition, interval, clearInterval, periodical, containAll,
            reCheckInTime)
}
JNIEXPORT void JNICALL POS(destroy)(JNIEnv *env, jclass k) { VOID_CALL("positioningDestroy", "()V") }
