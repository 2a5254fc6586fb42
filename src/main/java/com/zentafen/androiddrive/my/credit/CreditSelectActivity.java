/*
 * Lists the banks from AppConfig.getBanks in a ListView, each row showing the bank name and an
 * icon fetched by bank code, and passes item taps to BankItemClickListener. The adapter is
 * attached empty, then filled with setBanks and told to refresh, so the list draws the configured
 * banks.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.FormTemplate;
import com.zentafen.androiddrive.utils.BitmapManager;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CreditSelectActivity extends BaseTitleActivity implements View.OnClickListener {
    
    private ListView bankListView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_select);
        initViews();
    }
    
    protected void initViews() {
        rightButton.setText("");
        middleButton.setText("信用卡");
        leftButton.setOnClickListener(this);
        bankListView = (ListView) findViewById(R.id.lv_credit_select);
        bankListView.setOnItemClickListener(new BankItemClickListener(this));
        List<FormTemplate> bankList = AppConfig.getBanks();
        LogUtils.verbose("menu", "............." + bankList);
        BankListAdapter bankAdapter = new BankListAdapter(this);
        bankListView.setAdapter(bankAdapter);
        // setBanks only swaps the list reference, so notifyDataSetChanged is needed to redraw rows
        // that were laid out against the empty list.
        bankAdapter.setBanks(bankList);
        bankAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.button_left:
            finish();
            break;
        }
    }
    
    public class BankListAdapter extends BaseAdapter {
    
        private Context context;
        /**
         * Starts empty so getCount returns 0 before setBanks is called; setBanks then keeps the
         * caller's list itself, not a copy.
         */
        private List<FormTemplate> banks = new ArrayList<FormTemplate>();
        private LayoutInflater inflater;
    
        public BankListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }
    
        public void setBanks(List<FormTemplate> banks) {
            this.banks = banks;
        }
    
        @Override
        public int getCount() {
            return banks.size();
        }
    
        @Override
        public Object getItem(int position) {
            return banks.get(position);
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder reuse: a freshly inflated row caches its two views in its tag, and a recycled
            // row reads them back, so findViewById runs once per inflated row.
            BankItemHolder bankHolder;
            if (convertView == null) {
                bankHolder = new BankItemHolder();
                convertView = inflater.inflate(R.layout.credit_select_item, null);
                bankHolder.nameText = (TextView)convertView.findViewById(R.id.tv_credit_select_name);
                bankHolder.iconView = (ImageView)convertView.findViewById(R.id.iv_credit_select_icon);
                convertView.setTag(bankHolder);
            } else {
                bankHolder = (BankItemHolder) convertView.getTag();
            }
            bankHolder.nameText.setText(banks.get(position).getName());
            // The icon URL is a fixed prefix, then the bank code, then .png?1, e.g. code ABC ends
            // in /ABC.png?1; a new BackgroundBitmapCallback is made for each call.
            bankHolder.iconView.setImageBitmap(BitmapManager.loadBitmap(new BackgroundBitmapCallback(this), bankHolder.iconView, "http://i1.img.example/images/app/m/bank/" + banks.get(position).getCode() + ".png?1", R.drawable.my_nav1_black));
            return convertView;
        }
    }
    
    /**
     * Holds the two views of one row so getView can skip view lookups on recycled rows.
     */
    static class BankItemHolder {
        public TextView nameText;
        public ImageView iconView;
    }
}
