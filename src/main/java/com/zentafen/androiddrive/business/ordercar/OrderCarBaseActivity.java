/*
 * Gives order screens based on BaseOrderCarActivity the shared order layout, a 确定 submit label and
 * a hidden plane_song_ji_cip view. The car type list comes from the price config cache, sorted,
 * and a CarTypeListAdapter shows it.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.adapter.CarTypeAdapter;
import com.zentafen.androiddrive.adapter.CarTypeListAdapter;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderCarBaseActivity extends BaseOrderCarActivity {
    @Override
    public void initBaseViews() {
        setContentWithTitle(R.layout.layout_ordercar, false);
    }

    @Override
    protected void findExtraViews() {
        // Both the label and the hidden view depend on findViewById, so this runs only after the
        // layout from initBaseViews is set.
        this.submitButton.setText("确定");
        findViewById(R.id.plane_song_ji_cip).setVisibility(View.GONE);
    }

    @Override
    public List<CarTypeItem> getCarTypeList() {
        // Prices are looked up by the app's getShowShort value and the order's productTypeId; a
        // null from the cache becomes an empty list, so sortItems always gets a list.
        List<CarTypeItem> typeItems = PriceConfigCache.getInstance().getPrices(ZentafenApplication.getShowShort(), this.orderEntity.productTypeId, null);
        if (typeItems == null) {
            typeItems = new ArrayList();
        }
        return CommonUtils.sortItems(typeItems);
    }

    @Override
    protected CarTypeAdapter createAdapter() {
        // Each call builds a new CarTypeListAdapter bound to this activity.
        return new CarTypeListAdapter(this);
    }
}
