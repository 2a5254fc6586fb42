/*
 * Shows the user's credit card state and the ways to add or remove a card. On start, a session
 * bindCardStatus of "2" triggers a GET for the bound card; any other value shows the add options,
 * with the foreign-card option only when AppConfig enables it. The launching intent is stored and
 * reused to open the add and foreign screens, so its extras travel onward. Results come back
 * either as request/result code 17, which is relayed up and closes this screen, or as a new
 * intent, which either closes with RESULT_OK or re-queries the card. The list always holds one
 * swipeable row with an unbind action.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.my.credit.AbroadCreditValidaActivity;
import com.zentafen.androiddrive.my.credit.CreditIntroductionActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.BitmapManager;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.BindCreditCardPopup;
import com.zentafen.androiddrive.view.SwipeXListView;

import java.util.HashMap;

public class TestDriveCreditMainActivity extends BaseTitleActivity implements OnClickListener{
	private TextView creditStatusView;
	private Intent intent;
	ViewGroup existsLayout;
	ViewGroup addLayout;
	CreditCardAdapter adapter;
	String cardNumber;
	String cardIconUrl;
	int bindType;
	private ViewGroup foreignAddLayout;
	SwipeXListView cardListView;
	String bankName = "";
	String bankCode = "";
	String cardNo = "";
	String showCardNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_add);

        intent = getIntent();
        initViews();
        refreshCreditState();
    }

    /**
     * 接收新的intent
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // getIntent() returns the intent that first started this activity, not the new one passed
        // in, so the check is on the original launch source.
        Intent iOrder = getIntent();
        if(iOrder.hasExtra(TestDriveOrderToAddCreditCardActivity.EXTRA_SOURCE_FROM_ORDER)||
                iOrder.hasExtra(BindCreditCardPopup.EXTRA_SOURCE_FROM)){
            // RESULT_OK is what TestDriveOrderToAddCreditCardActivity.onActivityResult waits for,
            // so finishing here also closes that prompt screen.
            setResult(Activity.RESULT_OK);
            finish();
            super.onNewIntent(intent);

        }else{
            queryCreditCard();
            super.onNewIntent(intent);
        }

    }

    /**
     * 获取用户绑卡信息
     */
    final  void queryCreditCard(){
        if(!CommonUtils.isNetworkConnected(this)){
            return;
        }
        DialogFacade.showToast(this, "");

        // The callback holds this activity; it handles the response. The request is a GET with an
        // empty parameter map.
        HttpRequestTask task = new HttpRequestTask(new CreditMainRefreshCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        task.setUrlAndParams(ApiUrls.CREDIT_REFRESH, params);
        task.execute("get");
    }

	protected void initViews() {
		middleButton.setText("信用卡");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		
		rightImage.setImageResource(R.drawable.title_right_introduction_selector);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		
		creditStatusView = (TextView) findViewById(R.id.tv_credit_status);
		findViewById(R.id.vg_add_credit_card).setOnClickListener(this);
		foreignAddLayout = ((ViewGroup) findViewById(R.id.vg_add_forein_credit_card));
		foreignAddLayout.setOnClickListener(this);
		existsLayout = (ViewGroup) findViewById(R.id.layout_credit_card_exists);
		addLayout =  (ViewGroup) findViewById(R.id.layout_add_credit_card);

        this.cardListView = (SwipeXListView) findViewById(R.id.list_view);
        // The swipe-revealed area is one sixth of the screen width, e.g. 1080 px gives 180 px;
        // getView sizes each row's right view from the same value.
        this.cardListView.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth()/6);
        this.cardListView.setPullLoadEnable(false);
        this.cardListView.setPullRefreshEnable(false);
        this.adapter = new CreditCardAdapter();
        this.cardListView.setAdapter(adapter);
        this.cardListView.setChoiceMode(SwipeXListView.CHOICE_MODE_NONE);
        this.cardListView.setCanSwipe(true);
	}

	@SuppressWarnings("deprecation")
	protected void refreshCreditState() {
		// Only the exact string "2" counts as a verified card; every other status falls through to
		// the add layout.
		if(UserSession.getInstance().bindCardStatus.equals("2")){
			creditStatusView.setText("信用卡已验证");
			loadCardInfo();
		}else{
			creditStatusView.setText("验证信用卡可先用车后付费");
			addLayout.setVisibility(View.VISIBLE);
			existsLayout.setVisibility(View.GONE);
			// The foreign-card entry is hidden when getGlobebillBankActive() returns 0 and shown
			// for any other value.
			if(AppConfig.getGlobebillBankActive() == 0){
				foreignAddLayout.setVisibility(View.GONE);
			}else{
				foreignAddLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			this.finish();
			break;
		
		case R.id.vg_add_credit_card:		
				MobclickAgent.onEvent(this, "my_addcredit");
				openAddCreditCard();
			break;
		case R.id.vg_add_forein_credit_card:
			openForeignValidation();
			break;
		case R.id.image_right:
			MobclickAgent.onEvent(this, "credit_info");
			startActivity(new Intent(this,CreditIntroductionActivity.class));		
			break;
		default:
			break;
		}
	}
	
	/**
	 * 海外信用卡验证
	 */
	private void openForeignValidation() {
        // setClass changes the stored launching intent itself, so the foreign screen gets all of
        // its extras, such as "identify" or "data".
        intent.setClass(this, AbroadCreditValidaActivity.class);
        startActivity(intent);
	}

	/**
	 * 打开信用卡添加输入信息
	 */
	private void openAddCreditCard() {
		MobclickAgent.onEvent(this,"my_set_credit");
		// With no network, a broadcast with the net-error action is sent instead of opening the
		// add screen.
		if(!CommonUtils.isNetworkConnected(ZentafenApplication.getInstance().getApplicationContext())){
            ZentafenApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
            return;
        }
		intent.setClass(this, TestDriveCreditAddSecondActivity.class);
		// identify 为 1 时需要把结果回传给调用方
		if(getIntent().getIntExtra("identify", 0) == 1){
			startActivityForResult(intent, 17);
		}else {
			startActivity(intent);
		}
	}

	/*获取已添加的信用卡信息*/
	private void loadCardInfo() {
		if(!CommonUtils.isNetworkConnected(this)){
			showToast("网络异常,请稍后重试");
			return;
		}
		DialogFacade.showToast(this,"数据获取中...");
		HttpRequestTask task = new HttpRequestTask(new CreditMainCardInfoCallback(this));
		// The card-info GET sends null params, unlike queryCreditCard, which sends an empty map.
		task.setUrlAndParams(ApiUrls.CREDIT_CARD_INFO, null);
		task.execute("get");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 17 && requestCode == 17){
			// When the child returns no data, a new intent is built from the launching intent's
			// "data" extra so the caller still receives it.
			if(data == null){
				data = new Intent();
				data.putExtra("data",this.getIntent().getSerializableExtra("data"));
			}
			// Passes result code 17 up the chain and closes this screen, so a caller started with
			// "identify" 1 gets the result directly.
			setResult(17, data);
			finish();
		}
	}

	/**
	 * getCount is fixed at 1, so the list always shows exactly one row, built from the activity's
	 * cardNumber and cardIconUrl fields.
	 */
	class CreditCardAdapter extends BaseAdapter {
		final TestDriveCreditMainActivity activity = TestDriveCreditMainActivity.this;

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call and arg1 is never reused; with one row this
			// costs little.
			View v = LayoutInflater.from(TestDriveCreditMainActivity.this).inflate(R.layout.valid_credit_card_item, null);
			TextView cardNumberText = (TextView) v.findViewById(R.id.tv_credit_card_num);
			ImageView cardIconView = (ImageView) v.findViewById(R.id.iv_credit_card_icon);
			cardNumberText.setText(cardNumber);
			// BitmapManager gets a callback tied to this image view and uses my_nav1_black as the
			// default image until or unless the icon loads.
			cardIconView.setImageBitmap(BitmapManager.loadBitmap(new BankImageCallback(this, cardIconView), cardIconView, cardIconUrl, R.drawable.my_nav1_black));
			View rightView = v.findViewById(R.id.item_right);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardListView.getRightViewWidth(),LinearLayout.LayoutParams.MATCH_PARENT);
			rightView.setLayoutParams(layoutParams);
			// The swipe-revealed view asks for confirmation before unbinding.
			rightView.setOnClickListener(new UnbindClickListener(this));
			return v;
		}

        /**
         * Sends a DELETE with an empty map to the unbind URL after showing a progress toast;
         * UnbindResponseCallback gets this adapter to act on the reply.
         */
        protected void unbindCard(){
            if(!CommonUtils.isNetworkConnected(TestDriveCreditMainActivity.this)){
                showToast("网络异常，请稍后重试");
                return;
            }
            DialogFacade.showToast(TestDriveCreditMainActivity.this,"解绑中...");
            HttpRequestTask task = new HttpRequestTask(new UnbindResponseCallback(this));
            HashMap<String, String> params = new HashMap<String, String>();
            task.setUrlAndParams(ApiUrls.CREDIT_CARD_UNBIND, params);
            task.execute("delete");
        }
	}
}
