/*
 * Preference menu screen where the back arrow finishes, one row opens MyFavouriteActivity and the
 * other opens FavouriteAddressActivity, all dispatched by view id in onClick.
 */
package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.business.address.FavouriteAddressActivity;

public class MyPreferenceActivity extends BaseTitleActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_preference);
        initViews();
    }

    /**
     * Runs after setContentView so findViewById can find both rows; the activity itself listens
     * for all three clicks.
     */
    protected void initViews(){
        this.middleButton.setText("我的偏好");
        this.leftImage.setOnClickListener(this);
        this.leftImage.setVisibility(View.VISIBLE);
        this.leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        this.findViewById(R.id.layout_my_prefer_env).setOnClickListener(this);
        this.findViewById(R.id.layout_my_prefer_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not wired in initViews fall to default and are ignored. Each row starts a new
        // activity and leaves this one on the back stack.
        switch (view.getId()){
        case R.id.image_left:
            finish();
            break;
        case R.id.layout_my_prefer_env:
            startActivity(new Intent(MyPreferenceActivity.this,MyFavouriteActivity.class));
            break;
        case R.id.layout_my_prefer_address:
            startActivity(new Intent(MyPreferenceActivity.this,FavouriteAddressActivity.class));
            break;
        default:
            break;
        }
    }
}
