// Stand-in for the Aliyun OSS SDK (a host service): where the access keys come from.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
