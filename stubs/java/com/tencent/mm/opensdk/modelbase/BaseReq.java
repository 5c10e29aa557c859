// Stand-in for the WeChat open SDK's BaseReq: a request WeChat sends to the app (none arrive without WeChat).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
