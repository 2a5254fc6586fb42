/*
 * Lets the user pay for a bus order from the account balance, with Alipay or with WeChat Pay.
 * onCreate reads the order and the caller's class from the intent, then bindData requests the
 * account balance. Alipay and WeChat split the total into an account part and an external part,
 * based on noCoupon and balanceAmount, and pass payCallback or a WxPayResultHandler to PayManager.
 * A payment outcome can also sit in the static resultCode and pendingPayResult fields, which
 * onResume reads once and resets; on success the order is queried again. Back and the title's back
 * image both ask before cancelling the booking.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.bus.pay.PayManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusPayMethodActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Static, so these values are shared by every instance and stay in place while the user is in
     * a payment app.
     */
    public static int resultStatus;
    public static int resultCode;
    // set to 1 when a payment result is waiting to be handled in onResume
    public static int pendingPayResult = -1;
    private Context context;

    public final String tag = BusPayMethodActivity.class.getSimpleName();

    private Intent intent;
    RelativeLayout balanceLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout alipayLayout;
    private TextView payAmountView;
    private TextView balanceView;
    TextView payTextView;

    /**
     * Both are built around this activity, so payment results reach it through these objects.
     */
    Handler handler = new PayHandler(this);
    PayManager.PayCallback payCallback = new PayResultListener(this);

    /**
     * Copied from the order in onCreate and used by every payment, query and cancel request.
     */
    long orderId;
    private float totalAmount;
    float balanceAmount;
    /**
     * When true, the whole total goes to the external payment and nothing is taken from the
     * balance.
     */
    boolean noCoupon;

    int pollCount;
    boolean balancePaying;

    BusOrder order;
    Class source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_method_bus);
        context = this;
        intent = getIntent();
        if (intent != null) {
            // The caller passes its Class object, and goBack compares it by identity to choose
            // where to go.
            source = (Class) getIntent().getSerializableExtra("source");
            order = (BusOrder) intent.getSerializableExtra("order");
            orderId = order.getOrderId();
            totalAmount = (float) order.getTotalAmount();
        } else {
            this.finish();
        }
        initViews();
        bindData();
    }

    public void initViews() {
        middleButton.setText("支付方式");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        balanceLayout = (RelativeLayout) findViewById(R.id.paymethod_balance_layout);
        weixinLayout = (RelativeLayout) findViewById(R.id.paymethod_weixin_layout);
        alipayLayout = (RelativeLayout) findViewById(R.id.paymethod_alipay_layout);
        balanceLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        payAmountView = (TextView) findViewById(R.id.paymethod_pay_amount);
        balanceView = (TextView) findViewById(R.id.paymethod_balance);
        payTextView = (TextView) findViewById(R.id.tv_pay_text);
    }

    protected void bindData() {
        // The balance is fetched over HTTP, and the two views are handed to BalanceCallback to
        // show it.
        loadBalance(balanceView, payAmountView);
    }

    private void loadBalance(final TextView labelView, final TextView remainView) {
        DialogFacade.showToast(this, "加载中...");
        HttpRequestTask task = new HttpRequestTask(new BalanceCallback(this, labelView, remainView));
        HashMap<String, String> params = new HashMap<String, String>();
        task.setUrlAndParams(ApiUrls.balanceUrl, params);
        task.execute("get");
    }

    @Override
    public void onDestroy() {
        // Removes pending messages, so the handler does not act on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:
                // Shows the same cancel-booking prompt as onBackPressed, built with a different
                // pair of listener objects.
                CommonDialog.showUntitledDialog(this, "您是否要取消本次预定？",
                        "否", "是", new BalanceDialogCloseListener(this),
                        new PaySubmitListener(this), false);
                break;
            case R.id.paymethod_weixin_layout:
            {
                MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_wxpay");
                payWithWeixin();
            }
            break;
            case R.id.paymethod_alipay_layout:
            {
                MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_alipay");
                payWithAlipay();
            }
            break;
            case R.id.paymethod_balance_layout:
                payWithBalance();
                break;
            default:
                break;
        }
    }

    private void payWithBalance() {
        // Charges the full order total to the account with no split, and sets balancePaying before
        // the call.
        balancePaying = true;
        PayManager.payByAccount(this, (float) order.getTotalAmount(), String.valueOf(order.getOrderId()), payCallback);
    }

    private void payWithAlipay() {
        // A null order or a negative pay amount stops here with a toast, and no payment call is
        // made.
        if (order == null || order.getPayAmount() < 0) {
            showToast("账单有异常，请稍后重试");
        } else {
            float actualPrice;
            float accountAmount;
            if (noCoupon) {
                actualPrice = totalAmount;
                accountAmount = 0;
            } else {
                // With total 30 and balance 5, actualPrice is 25. The "#.00" round-trip keeps two
                // decimals, so 19.999 is sent as 20.0 and 0.5 formats as ".50", which still parses
                // to 0.5.
                actualPrice = totalAmount-balanceAmount;
                accountAmount = balanceAmount;
            }

            // Locale.US fixes the decimal separator to a dot, so Float.parseFloat can read the
            // formatted value on devices whose locale uses a comma.
            PayManager.payByAlipay(this, Float.parseFloat(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(actualPrice)),
                    accountAmount, orderId + "", payCallback);
        }

    }

    private void payWithWeixin() {
        // Uses the same guard as Alipay: a null order or a negative pay amount only shows a toast.
        if (order == null || order.getPayAmount() < 0) {
            showToast("账单有异常，请稍后重试");
        } else {
            float actualPrice;
            float accountAmount;
            if (noCoupon) {
                actualPrice = totalAmount;
                accountAmount = 0;
            } else {
                actualPrice = totalAmount - balanceAmount;
                accountAmount = balanceAmount;
            }
            // Uses the same split and two-decimal rounding as Alipay; the result goes to a
            // WxPayResultHandler, and the class's simple name is passed along with it.
            PayManager.startWechatPay(this, Float.parseFloat(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(actualPrice)),
                    accountAmount, orderId + "", new WxPayResultHandler(this), BusPayMethodActivity.class.getSimpleName());
        }
    }

    protected void reloadOrder() {
        // Each reload starts pollCount again from zero before the order query.
        pollCount = 0;
        fetchOrder(orderId);
    }

    protected void fetchOrder(long orderId) {
        Map<String, String> params = new HashMap<String, String>();
        // order_id selects the order, and out_coord_type is sent with the value baidu.
        params.put("order_id", orderId + "");
        params.put("out_coord_type", "baidu");
        DialogFacade.showToast(ZentafenApplication.getInstance(), "");
        HttpRequestTask task = new HttpRequestTask(new PayOrderCallback(this));
        task.setUrlAndParams(BusApiUrls.orderQueryUrl, params);
        task.execute("get");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pending value of 1 is handled, and each branch puts it back to -1 so the same
        // result is not reported on the next resume. resultCode 0 counts as success and reloads
        // the order, -2 counts as cancelled, and any other code counts as failure.
        if (pendingPayResult == 1) {
            switch (resultCode) {
                case 0:
                    pendingPayResult = -1;
                    showToast("支付成功");
                    reloadOrder();
                    break;
                case -2:
                    pendingPayResult = -1;
                    showToast("取消支付");
                    break;
                default:
                    pendingPayResult = -1;
                    showToast("支付失败");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        CommonDialog.showUntitledDialog(this, "您是否要取消本次预定？",
                "否", "是", new PayDialogCloseListener(this),
                new PayConfirmClickListener(this), false);
    }

    final void cancelOrder() {
        // The dialog is closed before the request, even when orderId is 0 and no request is sent.
        CommonDialog.dismissCurrent();
        if (orderId != 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("order_id", orderId + "");
            DialogFacade.showToast(this, "加载中...");
            HttpRequestTask task = new HttpRequestTask(new CancelOrderCallback(this));
            task.setUrlAndParams(BusApiUrls.orderCreateUrl, params);
            // Cancelling sends the DELETE method to the order URL with only the order id.
            task.execute("delete");
        }
    }

    protected void goBack() {
        // A caller of BusLineDetailInfoActivity leads to MainActivity, and MyOrderActivity or
        // MainActivity just close this screen; any other source, including null, leaves the
        // activity open.
        if (source == BusLineDetailInfoActivity.class) {
            Intent intent = new Intent(BusPayMethodActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (source == MyOrderActivity.class || source == MainActivity.class) {
            finish();
        }
    }
}
