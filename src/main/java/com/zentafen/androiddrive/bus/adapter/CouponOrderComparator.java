package com.zentafen.androiddrive.bus.adapter;

import com.zentafen.androiddrive.bus.model.CouponAvailable;

import java.util.Comparator;

/**
 * Orders coupons for sortCoupons. With ascending set it orders by available count; otherwise by
 * flag bit 2, then availability.
 */
class CouponOrderComparator implements Comparator {

	private final boolean ascending;

	CouponOrderComparator(boolean asc) {
		ascending = asc;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareCoupons((CouponAvailable) object1,
				(CouponAvailable) object2);
	}

	public int compareCoupons(CouponAvailable coupon1, CouponAvailable coupon2) {

		if (ascending) {
			// Higher or equal available sorts first.
			if (coupon1.getAvailable() >= coupon2.getAvailable()) {
				return -1;
			} else {
				return 1;
			}
		} else {
			// Flag bit 2 on the first coupon always sorts it after the second.
			if ((coupon1.getFlag() & 2) == 2) {
				return 1;
			} else {
				if (coupon1.getAvailable() > 0) {
					return -1;
				} else {
					return 1;
				}
			}
		}
	}

}
