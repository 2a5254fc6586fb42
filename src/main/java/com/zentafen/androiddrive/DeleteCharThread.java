/*
 * Removes the last character of the activity's order-id buffer on a separate thread and passes the
 * shortened text to onOrderIdChanged.
 */
package com.zentafen.androiddrive;

class DeleteCharThread extends Thread {
    final MyOrderActivity activity;

    DeleteCharThread(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void run() {
        try
        {
            // Runs only when the buffer holds at least one character; for "AB12" the buffer
            // becomes "AB1" and that string is passed on. Any exception is swallowed.
            if(0 <= -1 + activity.orderIdBuilder.length())
                activity.onOrderIdChanged(activity.orderIdBuilder.deleteCharAt(-1 + activity.orderIdBuilder.length()).toString());
            return;
        }
        catch(StringIndexOutOfBoundsException e)
        {
            return;
        }
        catch(Exception e)
        {
            return;
        }
    }
}
