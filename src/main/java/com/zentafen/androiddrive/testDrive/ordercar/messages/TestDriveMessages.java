/*
 * Implements CancelInfo in two parts. Each fragment request builds a fresh step factory and
 * returns what that factory provides: step three for the map, step two for the list and step one
 * for the confirm fragment. The cancel title, tip and message are fixed strings, and only the
 * message depends on the status it is given.
 */
package com.zentafen.androiddrive.testDrive.ordercar.messages;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.cancel.CancelInfo;
import com.zentafen.androiddrive.testDrive.ordercar.factories.TestDriveStepOneFactory;
import com.zentafen.androiddrive.testDrive.ordercar.factories.TestDriveStepThreeFactory;
import com.zentafen.androiddrive.testDrive.ordercar.factories.TestDriveStepTwoFactory;

public class TestDriveMessages implements CancelInfo {
    /**
     * A new factory is made on every call, so each call yields a fragment instance separate from
     * earlier ones.
     */
    @Override public MapOrderFragment createMapFragment() {
        return new TestDriveStepThreeFactory().provideScreen();
    }

    @Override public CarListFragment createListFragment() {
        return new TestDriveStepTwoFactory().provideFragment();
    }

    @Override public ConfirmOrderFragment createConfirmFragment() {
        return new TestDriveStepOneFactory().providePresenter();
    }

    /**
     * Only status 32 selects the first message; any other value, including 0 or a negative one,
     * gets the second.
     */
    @Override public String getCancelMessage(int orderStatus) {
        return  orderStatus== 32 ? "马上就有您中意的车恭候试驾,再等一会儿?" : "再等会儿,会有更多新车,酷车,豪车";
    }

    @Override public String getCancelTitle() {
        return "取消试驾";
    }

    @Override public String getCancelTip() {
        return  "亲!您的手太慢了,试驾服务被取消了";
    }
}
