// Stand-in for the Tencent search SDK (a host service): the older SDK's form of the answer
// listener, an abstract class, which the newer interface form also accepts.
package com.tencent.lbssearch.httpresponse;

public abstract class HttpResponseListener<T> implements com.tencent.map.tools.net.http.HttpResponseListener<T> {
}
