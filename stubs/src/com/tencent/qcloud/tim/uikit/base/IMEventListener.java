// Stand-in for Tencent IM's UI kit (a host service): IM events (none arrive without a server).
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
}
