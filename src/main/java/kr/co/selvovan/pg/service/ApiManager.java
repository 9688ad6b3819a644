/*
 * Lazily builds one Retrofit client against PGApplication.baseUrl and creates a proxy for each
 * service interface. The request classes reach these proxies through getInstance() and the typed
 * getters. All proxies share one OkHttpClient with default settings and a Gson converter, so every
 * service parses JSON the same way. The instance stays in a static field until reset() clears it;
 * the next getInstance() then rebuilds everything and reads baseUrl again.
 */
package kr.co.selvovan.pg.service;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.api.ApiMarker;
import kr.co.selvovan.pg.api.BeaconInfoService;
import kr.co.selvovan.pg.api.BeaconWithMapService;
import kr.co.selvovan.pg.api.BioKeyService;
import kr.co.selvovan.pg.api.BloodGlucoseService;
import kr.co.selvovan.pg.api.BloodPressureService;
import kr.co.selvovan.pg.api.InterviewService;
import kr.co.selvovan.pg.api.LastVersionService;
import kr.co.selvovan.pg.api.MessageListService;
import kr.co.selvovan.pg.api.PushKeyService;
import kr.co.selvovan.pg.api.PushReadService;
import kr.co.selvovan.pg.api.PushRsvService;
import kr.co.selvovan.pg.api.ReservedApi;
import kr.co.selvovan.pg.api.StepCountService;
import kr.co.selvovan.pg.api.StepListService;
import kr.co.selvovan.pg.api.UserRsvService;
import kr.co.selvovan.pg.api.WaitPayService;
import kr.co.selvovan.pg.api.WaterIntakeService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /**
     * Null until the first getInstance() call, and null again after reset().
     */
    private static ApiManager instance = null;

    private LastVersionService memberApi = null;
    private BeaconInfoService beaconInfoApi = null;
    private BeaconWithMapService beaconInfoWithMapApi = null;
    private UserRsvService userRsvApi = null;
    private PushRsvService pushRsvApi = null;
    private MessageListService messageListApi = null;
    private PushReadService pushReadApi = null;
    private PushKeyService pushKeyApi = null;
    private BioKeyService bioKeyUpdateApi = null;
    private InterviewService interviewApi = null;
    private StepCountService healthDataApi = null;
    private StepListService stepListApi = null;
    private BloodPressureService bloodPressureApi = null;
    private BloodGlucoseService bloodGlucoseApi = null;
    private WaterIntakeService waterIntakeApi = null;
    private WaitPayService waitPayApi = null;
    private ApiMarker configApi;
    private ReservedApi healthApi;

    /**
     * Private, so instances come only from getInstance(). All Retrofit setup happens here at once,
     * which means the first getInstance() call carries that cost.
     */
    private ApiManager () {
        // No timeouts, interceptors or logging are configured, so OkHttp's defaults apply to every
        // service created below.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        // baseUrl is read only here, so a later change to PGApplication.baseUrl takes effect only
        // after reset() and a new getInstance(). Retrofit.Builder throws for a malformed URL, and
        // that exception would surface from getInstance().
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PGApplication.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // memberApi's name does not match its service type (it holds the LastVersionService). The
        // getters return whatever the fields hold, so callers must go by the return type, not the
        // name.
        memberApi = retrofit.create(LastVersionService.class);
        // Each create() returns a proxy that turns interface method calls into HTTP calls. Every
        // field used by a getter is assigned in this constructor.
        beaconInfoApi = retrofit.create(BeaconInfoService.class);
        beaconInfoWithMapApi = retrofit.create(BeaconWithMapService.class);
        userRsvApi = retrofit.create(UserRsvService.class);
        configApi = retrofit.create(ApiMarker.class);
        pushRsvApi = retrofit.create(PushRsvService.class);
        messageListApi = retrofit.create(MessageListService.class);
        healthApi = retrofit.create(ReservedApi.class);
        pushReadApi = retrofit.create(PushReadService.class);
        pushKeyApi = retrofit.create(PushKeyService.class);
        bioKeyUpdateApi = retrofit.create(BioKeyService.class);
        interviewApi = retrofit.create(InterviewService.class);
        healthDataApi = retrofit.create(StepCountService.class);
        stepListApi = retrofit.create(StepListService.class);
        bloodPressureApi = retrofit.create(BloodPressureService.class);
        bloodGlucoseApi = retrofit.create(BloodGlucoseService.class);
        waterIntakeApi = retrofit.create(WaterIntakeService.class);
        waitPayApi = retrofit.create(WaitPayService.class);
    }



    /**
     * Only drops the cached reference. Calls already in flight, and objects already holding a
     * proxy, keep using the old client.
     */
    public static void reset(){
        instance = null;
    }

    /**
     * Builds the manager on first use and returns the same object on later calls until reset().
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }
    /**
     * Like every getter here, this returns a proxy created in the constructor, so it is non-null
     * once getInstance() has returned.
     */
    public BeaconInfoService getBeaconInfoApi() {
        return beaconInfoApi;
    }
    public BeaconWithMapService getBeaconInfoWithMapApi() {
        return beaconInfoWithMapApi;
    }
    public BioKeyService getBioKeyUpdateApi() {
        return bioKeyUpdateApi;
    }
    public BloodGlucoseService getBloodGlucoseApi() {
        return bloodGlucoseApi;
    }
    public BloodPressureService getBloodPressureApi() {
        return bloodPressureApi;
    }
    /**
     * Despite the getter's name, this returns the step count service.
     */
    public StepCountService getHealthDataApi() {
        return healthDataApi;
    }
    public StepListService getStepListApi() {
        return stepListApi;
    }
    public WaterIntakeService getWaterIntakeApi() {
        return waterIntakeApi;
    }
    public InterviewService getInterviewApi() {
        return interviewApi;
    }
    public MessageListService getMessageListApi() {
        return messageListApi;
    }
    public PushKeyService getPushKeyApi() {
        return pushKeyApi;
    }
    public PushReadService getPushReadApi() {
        return pushReadApi;
    }
    public PushRsvService getPushRsvApi() {
        return pushRsvApi;
    }
    public UserRsvService getUserRsvApi() {
        return userRsvApi;
    }
    public LastVersionService getMemberApi() {
        return memberApi;
    }
    /**
     * Returns the WaitPayService proxy, which is built with the same client and converter as all
     * other services.
     */
    public WaitPayService getWaitPayApi() {
        return waitPayApi;
    }

}
