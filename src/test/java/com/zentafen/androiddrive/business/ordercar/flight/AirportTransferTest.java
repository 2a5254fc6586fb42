package com.zentafen.androiddrive.business.ordercar.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.ordercar.Ordering;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Airport pick-up by flight number. */
@RunWith(RobolectricTestRunner.class)
public class AirportTransferTest {

    private static View page(FragmentActivity plane, int index) {
        return plane.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.plane_slide_page + ":" + index).getView();
    }

    /** Searches CZ35 from the first page, takes the first flight for today and is back on the screen. */
    private static void pickTodaysCz3587(FragmentActivity plane) throws Exception {
        page(plane, 0).findViewById(R.id.btn_ordercar_select_flightnumber_layout).performClick();
        Activity search = Host.follow(plane, 2000);
        ((EditText) search.findViewById(R.id.query_flight_list_number)).setText("CZ35");
        search.findViewById(R.id.query_flight_list_query).performClick();
        ListView numbers = search.findViewById(R.id.query_flight_list);
        Ordering.until(search, () -> numbers.getCount() > 0);
        Shadows.shadowOf(numbers).populateItems();
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        Activity flight = Host.follow(search, 1000);
        flight.findViewById(R.id.query_flight_info_date_layout).performClick();
        Host.follow(flight, 500);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_set).performClick();
        flight.findViewById(R.id.query_flight_info_submit).performClick();
        Host.follow(Host.relaunch(plane, 5000), 1000);
    }

    @Test
    public void theFlightSetsTheAirportAndTimeAndTheOrderKeepsTheFlight() throws Exception {
        Activity home = Ordering.home();
        home.findViewById(R.id.useAirport).performClick();
        FragmentActivity plane = (FragmentActivity) Host.follow(home, 2000);
        pickTodaysCz3587(plane);

        // Today's CZ3587 lands at Pudong at 01:50 the next day: the pick-up is there, then.
        List<String> texts = Host.texts(plane);
        assertTrue(texts.toString(), texts.contains("CZ3587") && texts.contains("上海浦东国际机场"));
        assertTrue(texts.toString(), texts.get(texts.indexOf("CZ3587") + 2).startsWith("01:50"));
        Activity decide = Ordering.submit(plane, page(plane, 0).findViewById(R.id.btn_ordercar_submit));
        assertEquals(UserDecideActivity.class, decide.getClass());

        // The server keeps the flight with the order, so the flight list now offers it.
        page(plane, 0).findViewById(R.id.btn_ordercar_select_flightnumber_layout).performClick();
        Activity again = Host.follow(plane, 2000);
        assertTrue(Host.texts(again).toString(), Host.texts(again).contains("CZ3587"));

        // A flight with a stop lists its legs; the first lands at Hongqiao at 01:10 the next day.
        ((EditText) again.findViewById(R.id.query_flight_list_number)).setText("HO12");
        again.findViewById(R.id.query_flight_list_query).performClick();
        Ordering.until(again, () -> Host.texts(again).contains("HO1253"));
        ListView found = again.findViewById(R.id.query_flight_list);
        Shadows.shadowOf(found).populateItems();
        found.performItemClick(found.getChildAt(found.getCount() - 1), found.getCount() - 1, 0);
        Activity stops = Host.follow(again, 1000);
        stops.findViewById(R.id.query_flight_info_date_layout).performClick();
        Host.follow(stops, 500);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_set).performClick();
        stops.findViewById(R.id.query_flight_info_submit).performClick();
        ListView legs = stops.findViewById(R.id.query_flight_info_stop_list);
        Ordering.until(stops, () -> legs.getCount() == 2);
        Shadows.shadowOf(legs).populateItems();
        legs.performItemClick(legs.getChildAt(0), 0, 0);
        Host.follow(Host.relaunch(plane, 5000), 1000);
        texts = Host.texts(plane);
        assertTrue(texts.toString(), texts.contains("HO1253") && texts.contains("上海虹桥国际机场"));
        assertTrue(texts.toString(), texts.get(texts.indexOf("HO1253") + 2).startsWith("01:10"));
    }

    @Test
    public void aFlightChosenAfterTheScreenTurnsReachesTheShownPage() throws Exception {
        Activity home = Ordering.home();
        home.findViewById(R.id.useAirport).performClick();
        FragmentActivity turned = (FragmentActivity) Host.follow(home, 2000);
        // The phone turns: Android saves the screen and builds it anew from what it saved.
        Bundle saved = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(turned, saved);
        turned.finish();
        FragmentActivity plane = Robolectric.buildActivity(OrderCarPlaneActivity.class, turned.getIntent())
                .setup(saved).get();
        pickTodaysCz3587(plane);

        List<String> texts = Host.texts(plane);
        assertTrue(texts.toString(), texts.contains("CZ3587") && texts.contains("上海浦东国际机场"));
    }

    @Test
    public void theSwitchTakesTapsAfterThePagerTurnsBackAndForth() throws Exception {
        Activity home = Ordering.home();
        home.findViewById(R.id.useAirport).performClick();
        OrderCarPlaneActivity plane = (OrderCarPlaneActivity) Host.follow(home, 2000);
        // To drop-off and back before the block starts to move, then to drop-off again.
        plane.viewPager.setCurrentItem(1, true);
        plane.viewPager.setCurrentItem(0, true);
        Host.follow(plane, 1000);
        plane.viewPager.setCurrentItem(1, true);
        Host.follow(plane, 1000);
        assertTrue(plane.findViewById(R.id.switch_button_left_title).isClickable());
        assertTrue(plane.findViewById(R.id.switch_button_right_title).isClickable());
    }
}
