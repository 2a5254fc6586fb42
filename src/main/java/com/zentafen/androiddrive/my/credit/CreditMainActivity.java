/*
 * Entry screen for the user's credit card: refreshCardStatus either shows the add-card options or,
 * when the session reports a verified card, fetches it and shows it in a one-row swipeable list.
 * Taps route to CreditAddSecondActivity, AbroadCreditValidaActivity or CreditIntroductionActivity;
 * the first two reuse the intent this screen was started with, so its extras travel along. When
 * started with identify set to 1, the add-card flow runs for a result, and a result of 17 is
 * passed back up with the order data. Swiping the row reveals an unbind action that sends a DELETE
 * request.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.BitmapManager;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.BindCreditCardPopup;
import com.zentafen.androiddrive.view.SwipeXListView;

import java.util.HashMap;

public class CreditMainActivity extends BaseTitleActivity implements View.OnClickListener {
    
    private TextView statusText;
    private Intent intent;
    
    ViewGroup cardExistsLayout;
    ViewGroup addCardLayout;
    CardListAdapter cardAdapter;
    /**
     * Text and icon URL of the single card row; CardListAdapter reads both when it builds its
     * view.
     */
    String cardNumber;
    String cardIconUrl;
    String cardNo = "";
    String showCardNo = "";
    String bankCode = "";
    String bankName = "";
    int bindType;
    SwipeXListView listView;
    private ViewGroup foreignAddLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_add);
        intent = getIntent();
        initViews();
        refreshCardStatus();
    }
    
    protected void initViews() {
        middleButton.setText("信用卡");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightImage.setImageResource(R.drawable.title_right_introduction_selector);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        statusText = (TextView) this.findViewById(R.id.tv_credit_status);
        this.findViewById(R.id.vg_add_credit_card).setOnClickListener(this);
        foreignAddLayout = ((ViewGroup) this.findViewById(R.id.vg_add_forein_credit_card));
        foreignAddLayout.setOnClickListener(this);
        cardExistsLayout = (ViewGroup) findViewById(R.id.layout_credit_card_exists);
        addCardLayout = (ViewGroup) this.findViewById(R.id.layout_add_credit_card);
        listView = (SwipeXListView) findViewById(R.id.list_view);
        // The swipe-revealed area is one sixth of the screen width, e.g. 180 px on a 1080 px
        // screen; getView sizes the unbind view from this same value.
        listView.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 6);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        cardAdapter = new CardListAdapter();
        listView.setAdapter(cardAdapter);
        listView.setChoiceMode(SwipeXListView.CHOICE_MODE_NONE);
        listView.setCanSwipe(true);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Checks the intent this activity was first started with, not the new one, since setIntent
        // is not called. A screen opened from the order flow or the bind popup closes with
        // RESULT_OK; any other reuse just reloads the card list.
        if (getIntent().hasExtra(OrderToAddCreditCardActivity.SOURCE_FROM_KEY) || getIntent().hasExtra(BindCreditCardPopup.EXTRA_SOURCE_FROM)) {
            setResult(RESULT_OK);
            finish();
        } else {
            loadCardList();
        }
        super.onNewIntent(intent);
    }
    
    /**
     * Does nothing without a network connection; with one it sends a GET with no parameters, and
     * CreditSaveCallback handles the reply.
     */
    final void loadCardList() {
        if (CommonUtils.isNetworkConnected(this)) {
            DialogFacade.showToast(this, "");
            HttpRequestTask httpRequest = new HttpRequestTask(new CreditSaveCallback(this));
            HashMap<String, String> additionalParams = new HashMap<String, String>();
            httpRequest.setUrlAndParams(ApiUrls.cardListUrl, additionalParams);
            httpRequest.execute(new String[]{"get"});
        }
    }
    
    protected void refreshCardStatus() {
        // Any status other than "2" counts as no verified card and shows the add options; the
        // foreign-card entry appears only when the config flag is nonzero.
        if (!UserSession.getInstance().bindCardStatus.equals("2")) {
            statusText.setText("验证信用卡可先用车后付费");
            addCardLayout.setVisibility(View.VISIBLE);
            cardExistsLayout.setVisibility(View.GONE);
            if (AppConfig.getGlobebillBankActive() == 0) {
                foreignAddLayout.setVisibility(View.GONE);
            } else {
                foreignAddLayout.setVisibility(View.VISIBLE);
            }
        } else {
            statusText.setText("信用卡已验证");
            loadVerifiedStatus();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.image_left:
              finish();
              break;
          case R.id.vg_add_credit_card:
        	  com.umeng.analytics.MobclickAgent.onEvent(this, "my_addcredit");
              openAddCardPage();
              break;
          case R.id.vg_add_forein_credit_card:
        	  openAbroadValidation();
        	  break;
          case R.id.image_right:
              com.umeng.analytics.MobclickAgent.onEvent(this, "credit_info");
              Intent infoIntent = new Intent(this, CreditIntroductionActivity.class);
              startActivity(infoIntent);
              break;
        }
    }
    
    private void openAbroadValidation() {
    	// Retargets the incoming intent object, so its extras such as data and identify reach the
    	// next screen; openAddCardPage retargets the same object.
    	intent.setClass(this, AbroadCreditValidaActivity.class);
    	startActivity(intent);
	}

	private void openAddCardPage() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "my_set_credit");
        // While offline no screen opens; the network-error broadcast is sent through the
        // application context instead.
        if(!CommonUtils.isNetworkConnected(ZentafenApplication.getInstance().getApplicationContext())){
            ZentafenApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
        } else{
        	intent.setClass(this, CreditAddSecondActivity.class);//进入validate界面
            // Only identify == 1 starts the next screen for a result, with request code 17, which
            // onActivityResult watches for.
            if(getIntent().getIntExtra("identify", 0) == 1){
            	startActivityForResult(intent, 17);
            }else{
            	startActivity(intent);
            }
        }
    }
    
    //查询认证信息
    private void loadVerifiedStatus() {
        // Sends a GET to the verified-status endpoint with no parameters; CreditInfoLoadCallback
        // receives the reply.
        if(!CommonUtils.isNetworkConnected(this)){
            showToast("网络异常,请稍后重试");
        } else {
            DialogFacade.showToast(this, "数据获取中...");
            HttpRequestTask httpRequest = new HttpRequestTask(new CreditInfoLoadCallback(this));
            httpRequest.setUrlAndParams(ApiUrls.verifiedStatusUrl, null);
            httpRequest.execute(new String[] { "get" });
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 17, and other results are left alone. If the child sent no data, a
		// new intent carries this screen's own data extra, so the caller gets an intent either
		// way, and finishing passes result 17 on up the chain.
		if(resultCode == 17 && requestCode == 17){
			if(data == null){
				 data = new Intent();
				 data.putExtra("data", getIntent().getSerializableExtra("data"));	
			}
				setResult(17, data);
				finish();
		}
	}

	class CardListAdapter extends BaseAdapter {
		final CreditMainActivity activity = CreditMainActivity.this;

        @Override
        public int getCount() {
            // The list always has exactly one row, the card held in cardNumber and cardIconUrl;
            // getItem and getItemId just echo the position.
            return 1;
        }
    
        @Override
        public Object getItem(int position) {
            return position;
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates a fresh row.
            View cardLayout = LayoutInflater.from(CreditMainActivity.this).inflate(R.layout.valid_credit_card_item, null);
            TextView textView = ((TextView) cardLayout.findViewById(R.id.tv_credit_card_num));
            ImageView logoImage = (ImageView) cardLayout.findViewById(R.id.iv_credit_card_icon);
            textView.setText(cardNumber);
            logoImage.setImageBitmap(BitmapManager.loadBitmap(new BankImageLoadCallback(this, logoImage), logoImage, cardIconUrl, R.drawable.my_nav1_black));
            View rightSlide = cardLayout.findViewById(R.id.item_right);
            rightSlide.setLayoutParams(new LinearLayout.LayoutParams(listView.getRightViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            rightSlide.setOnClickListener(new UnbindClickListener(this));
            return cardLayout;
        }
        
        /**
         * Sends a DELETE to the unbind endpoint with an empty parameter map and shows a progress
         * message; while offline it only shows a toast.
         */
        protected void unbindCard() {
              if (!CommonUtils.isNetworkConnected(CreditMainActivity.this)) {
                  showToast("网络异常，请稍后重试");
              } else {
                  DialogFacade.showToast(CreditMainActivity.this, "解绑中...");
                  HttpRequestTask pendingTask = new HttpRequestTask(new UnbindResponseCallback(this));
                  HashMap<String, String> additionalParams = new HashMap<String, String>();
                  pendingTask.setUrlAndParams(ApiUrls.unbindCardUrl, additionalParams);
                  pendingTask.execute(new String[] { "delete" });
              }
        }
    }
}
