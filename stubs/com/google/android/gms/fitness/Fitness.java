package com.google.android.gms.fitness;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * STAND-IN for Google Fit's entry point (play-services-fitness is not served). HISTORY_API is a
 * real Api of play-services-base, so the real GoogleApiClient connects it; its client is
 * FitnessClient, which stands in for the Google Play services app and answers from StepStore.
 */
public final class Fitness {

    private static final Api.ClientKey<FitnessClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>("Fitness.HISTORY_API",
            new Api.AbstractClientBuilder<FitnessClient, Api.ApiOptions.NoOptions>() {
                @Override
                public FitnessClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                                 GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                    // Unlike the real client, this one never binds to Google Play services.
                    return new FitnessClient(looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {}
}
