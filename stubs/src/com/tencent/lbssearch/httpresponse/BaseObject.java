// Stand-in for the Tencent search SDK (a host service): an answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
