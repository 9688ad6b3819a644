/*
 * Smooths scalar measurements with a one-dimensional Kalman filter; the estimate X and variance P
 * carry over between update calls.
 */
package com.welbera.navigationengine.model.sensormgr;

public class KalmanFilter {

    double Q = 1e-00f;
    double R = 1e+02f;
    double X = 0;
    double P = 1;

    double K;

    public KalmanFilter(double initEstimate) {
        this.X = initEstimate;
    }

    private void measurementUpdate()
    {
        // On the first call, with P = 1, Q = 1 and R = 100, K = 2/102 ≈ 0.0196.
        K = (P + Q) / (P + Q + R);
        P = (R * (P + Q)) / (R + P + Q);
    }

    public double update(double measurement)
    {
        measurementUpdate();
        X = X + (measurement - X) * K;
        return X;
    }

}
