package com.zentafen.androiddrive.my.coupon;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;

import java.util.Comparator;

class CouponComparator implements Comparator {
	private final boolean ascending;

	CouponComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return this.compareCoupons((CouponAvailableEntry) arg0, (CouponAvailableEntry) arg1);
	}

	/**
	 * Compare the coupons
	 * 
	 * @param coupon1
	 * @param coupon2
	 */
	public int compareCoupons(CouponAvailableEntry coupon1, CouponAvailableEntry coupon2) {
		if (ascending) {
			// Ascending puts the higher usable state first. Equal states
			// return 0.
			return coupon1.getAvailable() > coupon2.getAvailable() ? -1
					: (coupon1.getAvailable() < coupon2.getAvailable() ? 1 : 0);
		} else {
			// Both coupons are ranked. A coupon flagged 0x02 goes after, a usable coupon goes
			// before, and anything else goes after.
			return descendingRank(coupon1) - descendingRank(coupon2);
		}
	}

	private static int descendingRank(CouponAvailableEntry coupon) {
		if ((coupon.getFlag() & 0x02) == 0x02) {
			return 1;
		} else if (coupon.getAvailable() > 0) {
			return 0;
		}
		return 1;
	}
}
