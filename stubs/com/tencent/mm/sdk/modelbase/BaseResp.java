// Stand-in for the old WeChat SDK's BaseResp: the common type of answers from WeChat (none ever arrive here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
