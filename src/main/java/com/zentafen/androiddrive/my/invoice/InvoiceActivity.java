/*
 * Shows the amount the user can still invoice and leads to the invoice editor or to the invoice
 * history. Each time the screen resumes while the user is logged in, it reloads user info through
 * MyActivity.loadUserInfo and passes in a handler bound to this activity. The add button only
 * opens InvoiceEditActivity when the amount text is non-empty. That text is forwarded unchanged as
 * the "amount" extra.
 */
package com.zentafen.androiddrive.my.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.my.MyActivity;

/**
 * 发票首页
 */
public class InvoiceActivity extends BaseTitleActivity implements View.OnClickListener {
    private Button addButton; //开票按钮
    /**
     * Passed to startActivityForResult when the editor opens. This class does not override
     * onActivityResult, so the code is never read here.
     */
    private int requestCode = 0;
    TextView amountView;  //发票金额

    /**
     * Built once per activity and reused for every user-info reload started in onResume.
     */
    Handler handler = new InvoiceAmountHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_main);
        initViews();
    }

    protected void initViews() {
        middleButton.setText("发票");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        rightButton.setText("开票记录");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        amountView = (TextView) findViewById(R.id.invoice_txt_amount);
        addButton = (Button) findViewById(R.id.invoice_btn_add);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.invoice_btn_add:
            // An empty amount view means no amount has been filled in yet, so the user gets a
            // toast instead. The editor drops the first character of the forwarded text and parses
            // the rest as its ceiling.
            if (amountView.getText() != null && !"".equals(amountView.getText().toString())) {
                Intent intent = new Intent(this, InvoiceEditActivity.class);
                intent.putExtra("amount", amountView.getText().toString());
                startActivityForResult(intent, requestCode);
            } else {
                showToast("获取数据失败\t");
            }

            break;
        case R.id.button_right:
            startActivity(new Intent(this, InvoiceHistoryActivity.class));
            break;
        case R.id.image_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 确认用户已登陆
        if (ZentafenApplication.getInstance().getLoggedIn()) {
            MyActivity.loadUserInfo(this, handler, "用户数据加载中...");
        }
    }

}
