/*
 * Connects without binding to Google Play services and answers history reads from StepStore in
 * this process, where Google Fit would query the service.
 */
package com.google.android.gms.fitness;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the connection to the Google Play services app, which these machines lack: the
 * Api.Client that the real GoogleApiClient connects for Fitness.HISTORY_API. It binds and connects
 * at once (reporting on the client's looper, in the steps the GoogleApiClient expects) and answers
 * history reads from StepStore, one bucket per period.
 */
class FitnessClient implements Api.Client {

    private final Handler handler;
    private final ConnectionCallbacks callbacks;
    private boolean connected = false;

    FitnessClient(Looper looper, ConnectionCallbacks callbacks) {
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    DataReadResult readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long size = request.getBucketDuration(TimeUnit.MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        for (long from = start; from < end; from += size) {
            long to = Math.min(from + size, end);
            buckets.add(new Bucket(from, to, request.getAggregatedDataType(), StepStore.sum(from, to)));
        }
        return new DataReadResult(buckets, Status.RESULT_SUCCESS);
    }

    /**
     * Reports a successful binding at once on the looper; a real BaseGmsClient binds to the Play
     * services service first.
     */
    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
        handler.post(() -> progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS)));
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public void disconnect(String reason) {
        disconnect();
    }

    @Override
    public boolean isConnected() { return connected; }

    @Override
    public boolean isConnecting() { return false; }

    /**
     * Marks the client connected and calls onConnected with a null hint; no remote service is
     * fetched.
     */
    @Override
    public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        handler.post(() -> {
            connected = true;
            callbacks.onConnected(null);
        });
    }

    @Override
    public boolean requiresSignIn() { return false; }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }

    @Override
    public boolean requiresAccount() { return false; }

    @Override
    public boolean requiresGooglePlayServices() { return false; }

    @Override
    public boolean providesSignIn() { return false; }

    @Override
    public Intent getSignInIntent() { return null; }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}

    @Override
    public IBinder getServiceBrokerBinder() { return null; }

    @Override
    public Feature[] getRequiredFeatures() { return new Feature[0]; }

    @Override
    public String getEndpointPackageName() { return "com.google.android.gms"; }

    @Override
    public int getMinApkVersion() { return 0; }

    @Override
    public Feature[] getAvailableFeatures() { return new Feature[0]; }

    @Override
    public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }

    @Override
    public String getLastDisconnectMessage() { return null; }
}
