/*
 * Confirm handler that returns the selected address to the caller as an AddressInfo under the
 * "getloc" extra with RESULT_OK, then finishes the page.
 */
package com.zentafen.androiddrive.business.journey;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.ordercar.AddressItem;

class SelectLocConfirmListener implements View.OnClickListener {
    final SelectLocActivity activity;

    SelectLocConfirmListener(final SelectLocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Without an adapter the click does nothing at all.
        if (this.activity.locAdapter != null) {
            final AddressItem data = this.activity.locAdapter.getSelectedItem();
            if (data != null) {
                final Intent result = new Intent();
                final AddressInfo addressInfo = new AddressInfo();
                // location prefers the district and falls back to the name when the district is
                // null or empty, while name always takes the item's name.
                if (!TextUtils.isEmpty(data.getDistrict())) {
                    addressInfo.location = data.getDistrict();
                } else {
                    addressInfo.location = data.getName();
                }

                addressInfo.name = data.getName();
                // Coordinates travel as strings, for example latitude 31.2 becomes "31.2".
                addressInfo.latitude = String.valueOf(data.getLocation().latitude);
                addressInfo.longitude = String.valueOf(data.getLocation().longitude);

                result.putExtra("getloc", addressInfo);
                this.activity.setResult(Activity.RESULT_OK, result);
                this.activity.finish();
            } else {
                // With nothing selected, the page stays open and only shows this toast.
                this.activity.showToast("请选择一个地址");
            }
        }
    }
}
