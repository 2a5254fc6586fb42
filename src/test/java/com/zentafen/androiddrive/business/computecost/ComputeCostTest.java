package com.zentafen.androiddrive.business.computecost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.ordercar.Ordering;
import com.zentafen.androiddrive.utils.GeoUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fare estimate of the order screens, from the price table and, with a route, from the server. */
@RunWith(RobolectricTestRunner.class)
public class ComputeCostTest {

    @Test
    public void theRouteGetsTheServersEstimateAndAShortTripCostsTheMinimum() throws Exception {
        Activity home = Ordering.home();
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        // Without a destination the breakdown comes from the price table, with no trip.
        order.findViewById(R.id.carfare_layout).performClick();
        Activity cost = Host.follow(order, 1000);
        assertEquals(ComputeCostActivity.class, cost.getClass());
        assertFalse(Host.texts(cost).toString(), Host.texts(cost).toString().contains("本次行程预计"));
        cost.finish();

        Ordering.destination(order);
        order.findViewById(R.id.carfare_layout).performClick();
        cost = Host.follow(order, 1000);

        CommitOrderEntity trip = (CommitOrderEntity) cost.getIntent().getSerializableExtra("BusinessCommitOrderEntity");
        double metres = DistanceUtil.getDistance(
                new LatLng(Double.parseDouble(trip.startLat), Double.parseDouble(trip.startLng)),
                new LatLng(Double.parseDouble(trip.endLat), Double.parseDouble(trip.endLng)));
        List<String> texts = Host.texts(cost);
        assertTrue(texts.toString(), texts.get(3).startsWith("本次行程预计" + GeoUtils.formatDistance(metres, 1) + "，"));
        // Under a kilometre the estimate is below the minimum fare, which is charged instead.
        assertTrue(texts.toString(), texts.contains("(按最低消费)"));
        // Each card names its car type.
        assertTrue(texts.toString(), texts.contains("舒适型"));
        cost.finish();
        order.finish();
        Host.follow(order, 500);

        // The airport drop-off's fare opens the estimate too, from its own route.
        home.findViewById(R.id.useAirport).performClick();
        FragmentActivity plane = (FragmentActivity) Host.follow(home, 2000);
        plane.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.plane_slide_page + ":1")
                .getView().findViewById(R.id.carfare_layout).performClick();
        cost = Host.follow(plane, 1000);
        assertEquals(ComputeCostActivity.class, cost.getClass());
        assertTrue(Host.texts(cost).toString(), Host.texts(cost).get(3).startsWith("本次行程预计"));
    }
}
