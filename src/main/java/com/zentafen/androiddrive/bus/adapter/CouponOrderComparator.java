/*
 * Orders CouponAvailable entries for sortCoupons in one of two modes fixed at construction: by
 * descending availability count, or with selectable coupons ahead of the rest.
 */
package com.zentafen.androiddrive.bus.adapter;

import com.zentafen.androiddrive.bus.model.CouponAvailable;

import java.util.Comparator;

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
			// Higher available sorts first.
			if (coupon1.getAvailable() > coupon2.getAvailable()) {
				return -1;
			} else if (coupon1.getAvailable() < coupon2.getAvailable()) {
				return 1;
			} else {
				return 0;
			}
		} else {
			// Available coupons without flag bit 2 sort first; flagged or unavailable ones after.
			return rank(coupon1) - rank(coupon2);
		}
	}

	private static int rank(CouponAvailable coupon) {
		// Flag bit 2 outranks availability, so a flagged coupon ranks 1 even when available. Ranks
		// 0 and 1 make compare return -1, 0 or 1, and because Collections.sort is stable, equal
		// ranks keep their order.
		if ((coupon.getFlag() & 2) == 2) {
			return 1;
		}
		return coupon.getAvailable() > 0 ? 0 : 1;
	}

}
