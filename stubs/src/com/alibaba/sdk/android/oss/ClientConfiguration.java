// Stand-in for the Aliyun OSS SDK (cloud storage, a host service): connection settings.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    private int connectionTimeout = 60000;
    private int socketTimeout = 60000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;

    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int ms) { connectionTimeout = ms; }
    public int getSocketTimeout() { return socketTimeout; }
    public void setSocketTimeout(int ms) { socketTimeout = ms; }
    public int getMaxConcurrentRequest() { return maxConcurrentRequest; }
    public void setMaxConcurrentRequest(int n) { maxConcurrentRequest = n; }
    public int getMaxErrorRetry() { return maxErrorRetry; }
    public void setMaxErrorRetry(int n) { maxErrorRetry = n; }
}
