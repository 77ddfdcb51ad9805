// Stand-in for the old WeChat SDK's BaseResp: the common type of answers from WeChat (0 is a success).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
