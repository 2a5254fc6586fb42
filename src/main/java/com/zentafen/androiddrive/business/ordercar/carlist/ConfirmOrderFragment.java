/*
 * Shows the confirmation page for one order and submits the chosen driver and coupon to the
 * server. The page fills its address, rider, car and time fields from an OrderEntity, then loads
 * and filters the available coupons. The host calls setOrder after attach; that clears coupon
 * state, renders the order and starts the coupon request, whose CouponListCallback fills coupons
 * and calls updateCouponVisibility. A coupon choice goes out to CouponSelectActivity and comes
 * back through onActivityResult into applyCoupon. submitOrder posts to SUBMIT_ORDER, and
 * SubmitOrderCallback picks the next step, often through queryOrderStatus and OrderStatusCallback,
 * which open nextActivity or the main page. Subclasses supply updateTimeText and may override
 * bindViews.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.BaseFragment;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.db.CityHistoryDao;
import com.zentafen.androiddrive.my.coupon.CouponSelectActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.testDrive.ordercar.carlist.TestDriveTimeFragment;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.OrderHelper;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单确认页面
 */
public abstract class ConfirmOrderFragment extends BaseFragment {

    /**
     * Argument key whose value is a subclass's simple name; showOrderDetails compares it to choose
     * the rider label suffix.
     */
    public static String serviceTypeKey = "service_type_fragment_name";
    protected OrderEntity order;                                    //订单信息
    /**
     * Set in onAttach and cleared in onDetach. setOrder, setDriver, showCountdown,
     * updateCouponVisibility and queryOrderStatus do nothing while it is false, so an order passed
     * before attach is dropped.
     */
    boolean attached;                                               //是否已附加到Activity

    protected DriverInfo driver;                                    // 选择的司机信息
    /**
     * Raw coupon list from the server. loadCoupons clears it and CouponListCallback appends to it,
     * which is why it is package-private.
     */
    ArrayList<CouponAvailableEntry> coupons = new ArrayList<CouponAvailableEntry>();
    /**
     * Subset of coupons that filterCoupons keeps for this order's account; it is the list handed
     * to CouponSelectActivity.
     */
    private ArrayList<CouponAvailableEntry> selectedCoupons = new ArrayList<CouponAvailableEntry>();
    /**
     * Number of kept coupons with getAvailable() > 0; it drives the tip text and whether the
     * coupon row is shown.
     */
    private int availableCouponCount = 0;
    /**
     * -1 means nothing chosen, 0 means the user declined a coupon, and a positive value is the
     * chosen coupon id; submitOrder sends an empty coupon_member_id for both -1 and 0.
     */
    private long selectedCouponId = -1;
    /**
     * Set by markServiceCancelled; onResume turns it into a one-time cancelled dialog.
     */
    private boolean cancelOnResume = false;
    /**
     * True when the order's passenger phone equals the session phone; it is passed to coupon
     * selection as isSelf.
     */
    private boolean selfPassenger;                                  // 是否是本人用车

    /**
     * Activity that OrderStatusCallback opens after a successful order query; setNextActivity
     * replaces it.
     */
    Class<?> nextActivity = CurrentJourneyActivity.class;

    // 城市历史记录
    CityHistoryDao cityHistoryDao;

    // 按钮
    protected Button leftButton;
    protected Button middleButton;
    protected Button rightButton;

    // 顶部选项
    protected RelativeLayout couponLayout;
    protected TextView timeText;
    protected TextView accountText;

    // 地址
    protected TextView startAddressText;
    protected TextView endAddressText;

    // 用户信息区
    protected TextView riderText;
    protected TextView driverText;

    protected TextView couponTipText;
    protected TextView couponSelectedText;
    /**
     * Default text colors and background of couponSelectedText, captured in bindViews so
     * applyCoupon can restore them after a coupon is cleared.
     */
    private ColorStateList couponSelectedDefaultColors;
    private Drawable couponSelectedDefaultBackground;
    protected TextView decideTimeText;
    protected Button confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_decide_fragment_confirm, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are attached, because bindListeners dereferences
        // the buttons and the coupon row.
        bindViews(view);
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the dialog is shown so a later resume does not show it again;
        // the dialog's button returns to the main page.
        if (cancelOnResume) {
            cancelOnResume = false;
            CommonDialog.showCancelableDialog(getActivity(), "非常遗憾,由于您还没有确认,本次服务已取消", "确定", new CancelledDialogListener(
                    this), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early when no Intent came back. A null coupon extra is still possible, and
        // applyCoupon treats it as no choice.
        if (data == null) {
            return;
        }

        switch (requestCode) {
        // 19 is the request code that openCouponSelect uses; the chosen coupon comes back under
        // CouponSelectActivity's simple name.
        case 19:
            applyCoupon((CouponAvailableEntry) data.getSerializableExtra(CouponSelectActivity.class.getSimpleName()));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * 子类继承时，若要改变界面的文字提示，可覆盖本方法。
     * 
     * @param view
     */
    protected void bindViews(View view) {
        // 按钮行
        leftButton = ((Button) view.findViewById(R.id.button_left));
        middleButton = ((Button) view.findViewById(R.id.button_middle));
        rightButton = ((Button) view.findViewById(R.id.button_right)); // 用于取消下单

        // 设置文字
        middleButton.setText(R.string.confirm_order_tip1);
        rightButton.setText(R.string.cancel_car);
        leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        // 顶部选项行
        couponLayout = ((RelativeLayout) view.findViewById(R.id.rl_coupon)); // 优惠券
        timeText = ((TextView) view.findViewById(R.id.tv_time)); // 用车时间
        accountText = ((TextView) view.findViewById(R.id.tv_account)); // 帐户付费

        // 中间地址区
        startAddressText = ((TextView) view.findViewById(R.id.tv_start_address)); // 出发地址
        endAddressText = ((TextView) view.findViewById(R.id.tv_end_address)); // 目的地地址

        // 中间用户信息区（包含乘坐人和车辆信息）
        riderText = ((TextView) view.findViewById(R.id.tv_rider)); // 乘坐人
        driverText = ((TextView) view.findViewById(R.id.tv_driver)); // 车辆信息

        // 优惠券文字区
        couponTipText = ((TextView) view.findViewById(R.id.tv_coupon_tip)); // 优惠券可用数量提示
        couponSelectedText = ((TextView) view.findViewById(R.id.tv_coupon_selected)); // 已选优惠券
        // Captured before any coupon styling, because applyCoupon switches this text to white on
        // red and later restores these defaults.
        couponSelectedDefaultColors = couponSelectedText.getTextColors();
        couponSelectedDefaultBackground = couponSelectedText.getBackground();

        decideTimeText = ((TextView) view.findViewById(R.id.tv_user_decide_time)); // 确认时间倒数（例如：20s）

        confirmButton = ((Button) view.findViewById(R.id.confirm)); // 确认按钮

        // The DAO is created here; OrderStatusCallback creates its own if this has not run.
        cityHistoryDao = new CityHistoryDao(getActivity());
    }

    /** 绑定该页面上的交互事件 */
    private void bindListeners() {
        leftButton.setOnClickListener(new BackClickListener(this));
        rightButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        couponLayout.setOnClickListener(new CouponClickListener(this));
    }

    /**
     * 设置订单页对象
     * 
     * @param order
     *            订单对象
     */
    public void setOrder(OrderEntity order) {
        // While detached the call is ignored and the order field keeps its old value; once
        // attached it also re-renders the page and reloads coupons.
        if (this.attached) {
            this.order = order;
            showOrderDetails();
        }
    }

    /**
     * 设置司机
     * 
     * @param driver
     *            司机信息
     */
    public void setDriver(DriverInfo driver) {
        if (this.attached) {
            this.driver = driver;
        }
    }

    /** 显示确认时间倒数 */
    public void showCountdown(int seconds) {
        if (this.attached) {
            // For example, 20 is shown as "20s".
            this.decideTimeText.setText(String.format("%ds", seconds));
        }
    }

    /** 显示订单界面信息 */
    private void showOrderDetails() {
        // 清除优惠券信息
        coupons.clear();
        // Resets the counters so a newly set order starts with no selection (-1) and zero
        // available coupons.
        availableCouponCount = 0;
        selectedCouponId = -1;

        // 帐户
        String cname = "个人账户结算";
        // The account label is personal by default. A positive corporateId uses the corporate name
        // plus a suffix, or a generic corporate label when the name is empty.
        if (this.order.corporateId > 0) {
            if (TextUtils.isEmpty(this.order.corporateName)) {
                cname = "企业账户结算";
            } else {
                cname = this.order.corporateName + "结算";
            }
        }
        this.accountText.setText(cname);
        if (!"1".equals(UserSession.getInstance().hasCorporate)) {
            // 非企业用户的话，不显示支付方式
            this.accountText.setVisibility(View.GONE);
        }

        this.accountText.setVisibility(View.GONE); // 隐藏账户付费信息

        // 用车时间
        this.updateTimeText();

        // Removes the "车型" suffix from the car type, so "商务车型" becomes "商务".
        String carName = this.order.carType.replace("车型", "");
        String number;
        // The passenger counts as the user when the order's phone matches the session phone;
        // otherwise the passenger's name is shown.
        if (this.order.passengerPhone.equals(UserSession.getInstance().phone)) {
            number = "本人";
            this.selfPassenger = true;
        } else {
            number = this.order.passengerName;
            this.selfPassenger = false;
        }

        // The suffix depends on which subclass created the fragment, read from the serviceTypeKey
        // argument; any other value leaves riderText unchanged.
        if (TestDriveTimeFragment.class.getSimpleName().equals(
                getArguments().getString(serviceTypeKey))) {
            this.riderText.setText(number + "试驾");
        } else if (RideConfirmFragment.class.getSimpleName().equals(
                getArguments().getString(serviceTypeKey))) {
            this.riderText.setText(number + "乘车");
        }

        // 车辆信息
        StringBuilder riderBuff = new StringBuilder();
        // For example, brand "X" with car type "商务车型" renders as "X ( 商务 ) ".
        riderBuff.append(this.order.carBrand).append(" ( ").append(carName).append(" ) ");

        this.driverText.setText(riderBuff.toString());

        // 上车地址
        this.startAddressText.setText(this.order.startPosition);

        // 目的地地址
        if (this.order.endPosition == null || "".equals(this.order.endPosition)) {
            // A null or empty destination shows a placeholder.
            this.endAddressText.setText("未填写");
        } else {
            this.endAddressText.setText(this.order.endPosition);
        }

        // 获取优惠券列表
        this.loadCoupons();
    }

    /** 获取优惠券列表 */
    private void loadCoupons() {
        // Cleared again so that a repeated call cannot append to an older list.
        this.coupons.clear();
        // With no coupons on record the request is skipped; updateCouponVisibility then sees an
        // empty list and hides the coupon row.
        if (CommonUtils.hasEmptyValue(UserSession.getInstance().couponCount)
                || "0".equals(UserSession.getInstance().couponCount)) {
            updateCouponVisibility(true);
        } else {
            DialogFacade.showToast(getActivityRef(), "获取优惠券");

            // CouponListCallback appends the results and refreshes the row on both success and
            // failure.
            HttpRequestTask task = new HttpRequestTask(new CouponListCallback(this));
            Map<String, String> param = new HashMap<String, String>();
            param.put("city", this.order.city); // 城市编号
            param.put("car_type_id", String.valueOf(this.order.carTypeId)); // 车型
            param.put("product_type_id", String.valueOf(this.order.productTypeId)); // 产品类型
            // start_time is in seconds. When expectStartTimeMs is below 1 the current time in
            // seconds is sent; otherwise the stored value is sent as is.
            param.put("start_time",
                    String.valueOf(this.order.expectStartTimeMs < 1 ? (new Date().getTime() / 1000)
                            : this.order.isPreAccount ? this.order.expectStartTimeMs
                                    : this.order.expectStartTimeMs)); // 开始时间，即用车时间
            param.put("order_id", String.valueOf(this.order.serviceOrderId)); // 订单编号
            // corp_id is sent only for corporate orders.
            if (this.order.corporateId > 0) {
                param.put("corp_id", String.valueOf(this.order.corporateId)); // 企业ID
            }
            task.setUrlAndParams(ApiUrls.COUPON_LIST, param);
            task.execute(new String[] { "get" });
        }
    }

    /** 更新优惠券区域 */
    void updateCouponVisibility(boolean hasCoupons) {
        // When detached, every view update is skipped.
        if (!this.attached) {
            return;
        }

        // Only a refresh after new server data filters again; applyCoupon passes false to keep the
        // current filter.
        if (hasCoupons) {
            filterCoupons();
        }

        // Corporate orders with no usable coupon hide the row. Otherwise the row shows whenever
        // the raw list is non-empty, even if nothing is usable: 2 coupons with 0 available shows "
        // - 无可用".
        if (this.order.corporateId > 0 && this.availableCouponCount == 0) {
            this.couponLayout.setVisibility(View.GONE);
        } else {
            if (coupons.size() > 0) {
                this.couponLayout.setVisibility(View.VISIBLE);
                this.couponTipText.setVisibility(View.VISIBLE);

                if (this.availableCouponCount == 0) {
                    this.couponTipText.setText(" - 无可用");
                } else {
                    String count = String.valueOf(this.availableCouponCount);
                    this.couponTipText.setText(" - " + count + "张可用");
                    // The selected label is reset only when at least one coupon is usable.
                    this.couponSelectedText.setText("未选择");
                }
            } else {
                this.couponLayout.setVisibility(View.GONE);
            }
        }
    }

    /** 过滤优惠券 */
    private void filterCoupons() {
        // Personal orders (corporateId 0) keep every coupon owned by the session user and count
        // the usable ones. Corporate orders keep only usable coupons owned by that corporate id.
        // Example: 3 coupons, 2 owned by the user, 1 of those available, gives 2 kept and a count
        // of 1. A negative corporateId keeps none.
        this.availableCouponCount = 0;
        this.selectedCoupons.clear();

        if (this.coupons.size() > 0) {
            if (this.order.corporateId == 0) {
                // 普通乘车用户，仅属于自己的优惠券才是用户的优惠券
                for (CouponAvailableEntry coupon : coupons) {
                    // The coupon's owner id is compared as a string against the session user id.
                    if (String.valueOf(coupon.getUserId()).equals(UserSession.getInstance().userId)) {
                        this.selectedCoupons.add(coupon);
                        if (coupon.getAvailable() > 0) {
                            this.availableCouponCount += 1;
                        }
                    }
                }
            } else if (this.order.corporateId > 0) {
                // 企业优惠券，仅保留属于该企业且可用的优惠券
                for (CouponAvailableEntry coupon : coupons) {
                    if (coupon.getUserId() == this.order.corporateId && coupon.getAvailable() > 0) {
                        this.selectedCoupons.add(coupon);
                        this.availableCouponCount += 1;
                    }
                }
            }
        }
    }

    /**
     * 应用选择的优惠券
     * 
     * @param coupon
     *            优惠券对象
     */
    private void applyCoupon(CouponAvailableEntry coupon) {
        // A null coupon resets to no choice (-1); an id below 1 records that the user declined a
        // coupon (0). Both cases restore the default look and redraw the row without filtering
        // again.
        if (coupon == null || coupon.getId() < 1) {
            if (coupon == null) {
                this.selectedCouponId = -1;
            } else {
                this.selectedCouponId = 0; // 表示放弃使用优惠券
            }

            this.couponSelectedText.setTextColor(this.couponSelectedDefaultColors);
            this.couponSelectedText.setBackgroundDrawable(this.couponSelectedDefaultBackground);
            updateCouponVisibility(false);
        } else {
            // A real coupon hides the tip and shows the choice in white on red.
            this.couponTipText.setVisibility(View.GONE);
            this.couponSelectedText.setText("已选" + coupon.getCouponDesc());
            this.couponSelectedText.setTextColor(getResources().getColor(R.color.white));
            this.couponSelectedText.setBackgroundResource(R.color.red);

            this.selectedCouponId = coupon.getId();
        }
    }

    /** 选择优惠券 */
    final void openCouponSelect() {
        Intent intent = new Intent(getActivity(), CouponSelectActivity.class);
        // Passes the filtered list, the current selection id, the order, and whether the passenger
        // is the user; corporate orders also add start_type 1.
        intent.putExtra(CouponAvailableEntry.class.getSimpleName(), this.selectedCoupons);
        intent.putExtra(CouponSelectActivity.class.getSimpleName(), this.selectedCouponId);
        intent.putExtra("borderentity_key", this.order);
        intent.putExtra("isSelf", this.selfPassenger);
        if (this.order.corporateId > 0) {
            intent.putExtra("start_type", 1);
        }
        // The result returns to onActivityResult under the same request code, 19.
        startActivityForResult(intent, 19);
    }

    /** 下单请求 */
    final void submitOrder() {
        // Disabled to block a double submit; SubmitOrderCallback enables it again on both success
        // and failure.
        this.confirmButton.setClickable(false);

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        BasicNameValuePair param = new BasicNameValuePair("order_id", String.valueOf(this.order.serviceOrderId)); // 订单ID
        params.add(param);

        param = new BasicNameValuePair("driver_id", String.valueOf(this.order.driverId)); // 已选司机ID
        params.add(param);

        // Non-corporate orders (id 0) send an empty corporate_id.
        param = new BasicNameValuePair("corporate_id", this.order.corporateId == 0 ? "" : String
                .valueOf(this.order.corporateId)); // 企业ID
        params.add(param);

        // For example, selectedCouponId 42 sends "42", while -1 or 0 send an empty value.
        param = new BasicNameValuePair("coupon_member_id",
                this.selectedCouponId == 0 || this.selectedCouponId == -1 ? "" : String
                        .valueOf(this.selectedCouponId)); // 优惠券ID
        params.add(param);

        param = new BasicNameValuePair("passenger_phone", String.valueOf(this.order.passengerPhone)); // 乘车人手机号
        params.add(param);

        param = new BasicNameValuePair("passenger_name", String.valueOf(this.order.passengerName)); // 乘车人姓名
        params.add(param);

        param = new BasicNameValuePair("passenger_sms", String.valueOf(this.order.passengerSms)); // 乘车人短信
        params.add(param);

        DialogFacade.showToast(getActivity(), "");

        // The reply goes to SubmitOrderCallback, which picks the next step by ret_code.
        PostRequestThread task = new PostRequestThread(getActivity(), new SubmitOrderCallback(this));
        task.setUrlAndParams(ApiUrls.SUBMIT_ORDER, params);
        task.start();
    }

    /** 主动要求查询一次订单 */
    final void queryOrderStatus() {
        // Uses the application context and does nothing when detached; OrderStatusCallback handles
        // the reply.
        if (this.attached) {
            OrderHelper.queryOrder(getActivity().getApplicationContext(), String.valueOf(this.order.serviceOrderId), new OrderStatusCallback(this));
        }
    }

    /** 设置跳转页面 */
    public void setNextActivity(Class<?> cls) {
        this.nextActivity = cls;
    }

    /** 标记取消服务 */
    final void markServiceCancelled() {
        // Takes effect at the next onResume, not immediately.
        this.cancelOnResume = true;
    }

    /** 跳转到主页 */
    final void goToMain() {
        // Opens the main page and finishes the current activity, leaving any other activities in
        // place.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /** 返回主页并清除其上的页面 */
    final void goToMainClearTop() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
        // task before bringing it forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /** 更新用车时间信息 */
    protected abstract void updateTimeText();
}
