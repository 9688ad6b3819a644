package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;

/**
 * STAND-IN for Google Fit's history API (play-services-fitness is not served): readData is queued
 * on the real GoogleApiClient and runs on the stand-in client once it is connected.
 */
public class HistoryApi {

    HistoryApi() {}

    public PendingResult<DataReadResult> readData(GoogleApiClient client, final DataReadRequest request) {
        return client.enqueue(new BaseImplementation.ApiMethodImpl<DataReadResult, FitnessClient>((Api<?>) Fitness.HISTORY_API, client) {
            @Override
            protected void doExecute(FitnessClient fitnessClient) {
                // Sets the result at once from the stub client, with no remote call.
                setResult(fitnessClient.readData(request));
            }

            @Override
            protected DataReadResult createFailedResult(Status status) {
                return new DataReadResult(new ArrayList<>(), status);
            }
        });
    }
}
