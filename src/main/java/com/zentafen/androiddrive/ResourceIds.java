/*
 * Holds styleable tables for custom view attributes. Each int[] lists attribute resource ids, and
 * each Name_attr constant is the position of that attribute in the array with the same prefix,
 * used to index the TypedArray that obtainStyledAttributes returns. The index constants are listed
 * alphabetically, not by position, and every index is below its array's length.
 */
package com.zentafen.androiddrive;

/**
 * Only static constants are declared; nothing here runs code.
 */
public final class ResourceIds {
    public static final class Styleable {
        /**
         * Indices 0 to 8 into the nine-entry CirclePageIndicator array; for example,
         * CirclePageIndicator_strokeWidth is 3, which selects CirclePageIndicator[3], 2130772014.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        /**
         * Indices 0 to 9 into the ten-entry NumberProgressBar array, one constant for each
         * position.
         */
        public static final int NumberProgressBar_max = 1;
        public static final int NumberProgressBar_progress = 0;
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_reached_color = 3;
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_size = 6;
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int NumberProgressBar_progress_unreached_color = 2;
        /**
         * Indices 0 to 6 into SlidingUpPanelLayout; dragView at 5 selects 2130772002.
         */
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        /**
         * Themes has a single entry, so its only index is 0.
         */
        public static final int Themes_numberProgressBarStyle = 0;
        /**
         * Indices 0 to 5 into ViewPagerIndicator; Title sits at 3 and Tab at 4, so name order and
         * position order differ.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        /**
         * Indices 0 to 5 into change_color_button; hintString at 0 selects its first id,
         * 2130771968.
         */
        public static final int change_color_button_drawable = 4;
        public static final int change_color_button_hintDrawable = 3;
        public static final int change_color_button_hintString = 0;
        public static final int change_color_button_hintTextColor = 1;
        public static final int change_color_button_textColor = 2;
        public static final int change_color_button_visibility_arrow = 5;
        /**
         * Indices 0 to 4 into home_quick_view, with name at 0 and nameColor at 4.
         */
        public static final int home_quick_view_icon = 1;
        public static final int home_quick_view_iconH = 3;
        public static final int home_quick_view_iconW = 2;
        public static final int home_quick_view_name = 0;
        public static final int home_quick_view_nameColor = 4;
        /**
         * Indices 0 to 6 into login_model_et; the two drawable-size entries take the last
         * positions, 5 and 6.
         */
        public static final int login_model_et_et_text_color = 2;
        public static final int login_model_et_et_text_hint = 0;
        public static final int login_model_et_et_text_hint_color = 1;
        public static final int login_model_et_left_drawable = 3;
        public static final int login_model_et_left_drawable_size = 6;
        public static final int login_model_et_right_drawable = 4;
        public static final int login_model_et_right_drawable_size = 5;
        /**
         * Indices 0 and 1 into the two-entry switch_button_layout array.
         */
        public static final int switch_button_layout_left_title = 0;
        public static final int switch_button_layout_right_title = 1;
        /**
         * Each array is in ascending id order. Moving an entry would shift positions and leave the
         * index constants above pointing at other attributes.
         */
        public static final int[] CirclePageIndicator = {16842948, 16842964, 2130772012, 2130772014, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020};
        public static final int[] NumberProgressBar = {2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
        public static final int[] SlidingUpPanelLayout = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003};
        public static final int[] Themes = {2130771991};
        public static final int[] ViewPagerIndicator = {2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011};
        public static final int[] change_color_button = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
        public static final int[] home_quick_view = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
        public static final int[] login_model_et = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980};
        public static final int[] switch_button_layout = {2130772004, 2130772005};
    }
}
