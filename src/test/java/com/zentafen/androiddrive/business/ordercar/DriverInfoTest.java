package com.zentafen.androiddrive.business.ordercar;

import static org.junit.Assert.assertEquals;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.GeoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A driver's distance when the server sends none: from the user's last known position. */
@RunWith(RobolectricTestRunner.class)
public class DriverInfoTest {

    @Test
    public void aDriverWithNoServerDistanceIsMeasuredFromTheLastKnownPosition() throws Exception {
        ZentafenApplication.saveLastLocationLat(31.24);
        ZentafenApplication.saveLastLocationLng(121.49);
        DriverInfo driver = new DriverInfo(new JSONObject("{\"latitude\":31.30,\"longitude\":121.49}"));
        assertEquals(GeoUtils.distanceBetween(31.30, 121.49, 31.24, 121.49), driver.getDistance(), 0.001);
    }
}
