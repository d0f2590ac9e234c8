/*
 * Screen where the user enters a reason and asks for an order refund. The submit button reads the
 * text from et_feedback and rejects blank input with a toast. Otherwise it sends the order_id
 * extra, app.userid and the text through AppApi.refundOrder, with mHandler and 0 as the reply
 * target. mHandler then reads code from the reply bundle. A code of 0 shows a confirmation, asks
 * RefreshUtils.IEvalute to refresh and closes the screen, and any other code goes to
 * app.toastError.
 */
package com.ly.sxh.activity.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.utils.AppApi;
import com.ly.sxh.utils.RefreshUtils;

public class RefundOrderActivity extends BasicAppCompatActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_order);
        initTitleBar();
        findViewById(R.id.btn_sub).setOnClickListener(this);
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_arrow);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(this.getResources().getString(R.string.title_refund_order));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.btn_sub:
                EditText editTextContent = (EditText) findViewById(R.id.et_feedback);
                // Trimming makes whitespace-only input count as empty. For example "   " becomes
                // "", so the null_input toast appears and no request is sent.
                String content = editTextContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    app.shortToast(this.getResources().getString(
                            R.string.null_input));
                } else {
                    // The order id is read at submit time from the launch intent. If the extra is
                    // absent, null is passed on.
                    String orderId = getIntent().getStringExtra("order_id");
                    AppApi.refundOrder(orderId, app.userid, content, mHandler, 0);
                }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the constructing thread's looper, here the
     * thread that creates the activity, so the reply is handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Bundle.getInt returns 0 when code is missing, so such a message takes the success
            // branch.
            int code = data.getInt("code");
            if (code == 0) {
                app.shortToast("退款申请已发出，请耐心等待结果");
                RefreshUtils.IEvalute.refresh();
                finish();
            } else {
                app.toastError(code, RefundOrderActivity.this);
            }
        }
    };
}
