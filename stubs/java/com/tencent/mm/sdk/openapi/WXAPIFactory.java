// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app here: isWXAppInstalled is
// false and sendReq returns false, unless a test says WeChat is there (setWXAppInstalledForTest).
// Then a payment request is answered the way WeChat answers: an intent to the app's
// wxapi.WXPayEntryActivity, which handleIntent turns into a PayResp. The answer is the user
// cancelling (unpaid) unless the test set another code (setPayAnswerForTest).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

	private static boolean installed;
	private static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored; the SDK's createWXAPI binds the returned API to it.
		return new Api(context.getApplicationContext());
	}

	/** For tests only: whether the WeChat app is on the device. */
	public static void setWXAppInstalledForTest(boolean wxInstalled) {
		installed = wxInstalled;
	}

	/** For tests only: the error code WeChat answers a payment with (BaseResp.ErrCode.ERR_OK pays). */
	public static void setPayAnswerForTest(int errCode) {
		payAnswer = errCode;
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return installed;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// The SDK returns false when req.checkArgs() fails; here no field is checked, and a
			// non-PayReq request returns true doing nothing.
			if (!installed) {
				return false;
			}
			if (req instanceof PayReq) {
				Intent answer = new Intent();
				answer.setComponent(new ComponentName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity"));
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
				answer.putExtra(EXTRA_ERR_CODE, payAnswer);
				answer.putExtra(EXTRA_TRANSACTION, req.transaction);
				answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				answer.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
				context.startActivity(answer);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only payment answers are read; the SDK also hands requests from WeChat to onReq.
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
