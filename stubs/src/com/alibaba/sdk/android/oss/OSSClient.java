// Stand-in for the Aliyun OSS SDK (cloud storage, a host service): putObject sends the file with
// an HTTP PUT to <endpoint>/<bucket>/<key> (http:// is assumed when the endpoint has no scheme),
// with the STS token in x-oss-security-token and user metadata as x-oss-meta-* headers, and
// answers the HTTP status code.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentials;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentials = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
    }

    public PutObjectResult putObject(PutObjectRequest request) throws IOException {
        String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + request.bucketName + "/" + request.objectKey).openConnection();
        c.setConnectTimeout(conf.getConnectionTimeout());
        c.setReadTimeout(conf.getSocketTimeout());
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        String type = URLConnection.guessContentTypeFromName(request.uploadFilePath);
        c.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
        if (credentials instanceof OSSStsTokenCredentialProvider) {
            c.setRequestProperty("x-oss-security-token", ((OSSStsTokenCredentialProvider) credentials).securityToken);
        }
        if (request.getMetadata() != null) {
            for (Map.Entry<String, String> e : request.getMetadata().getUserMetadata().entrySet()) {
                c.setRequestProperty("x-oss-meta-" + e.getKey(), e.getValue());
            }
        }
        try (OutputStream os = c.getOutputStream()) {
            Files.copy(Paths.get(request.uploadFilePath), os);
        }
        // A failed upload here comes back as a non-2xx status in the result, where the real SDK
        // throws a ServiceException. No request signature is built from the access key id and
        // secret either.
        int status = c.getResponseCode();
        c.disconnect();
        return new PutObjectResult(status);
    }
}
