// Stand-in for the WeChat SDK's ConstantsAPI: the type codes of requests and responses.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
