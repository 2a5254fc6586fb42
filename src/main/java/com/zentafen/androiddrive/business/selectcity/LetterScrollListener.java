/*
 * Moves the ListView selection to the adapter's first position for the touched letter, plus the
 * number of header views. The negative results jump to header rows, and the mapping depends on
 * SideBar's static mode.
 */
package com.zentafen.androiddrive.business.selectcity;

/**
 * Scrolls the city list to the first entry of the touched letter.
 */
class LetterScrollListener implements SideBar.SideBarListener {
    final SelectCityZCActivity activity;

    LetterScrollListener(SelectCityZCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = activity.cityAdapter.getPositionForLetter(s.charAt(0));
        if (SideBar.mode == SideBar.SideBarMode.Normal) {
            // In Normal mode, the common-city header is row 0 and the hot-city header is row 1, so
            // -2 selects row 0 and -1 selects row 1.
            if (-2 == position) {
                activity.cityListView.setSelection(0);
            } else if (-1 == position) {
                activity.cityListView.setSelection(1);
            } else {
                // Example: with two headers and the letter first found at adapter position 5, the
                // selection is row 7.
                activity.cityListView.setSelection(position + activity.cityListView.getHeaderViewsCount());
            }
        } else if (SideBar.mode == SideBar.SideBarMode.Hot) {
            if (-1 == position) {
                activity.cityListView.setSelection(0);
            } else {
                activity.cityListView.setSelection(position + activity.cityListView.getHeaderViewsCount());
            }
        }
    }
}
