package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TextView that swaps in a series of texts on timers, each with one number highlighted.
 */
public class PrimeTextView extends TextView {

	private Handler handler = new Handler();
	private SpannableStringBuilder spannable;
	
	public PrimeTextView(Context packageContext) {
		super(packageContext);
		initLayout(packageContext.getResources());
	}
	
	private void initLayout(Resources res) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// 10 dp goes to the side margins and vertical padding, 15 dp to the top margin and
		// horizontal padding.
		int offsetPaddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());
		int offsetPaddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 15, res.getDisplayMetrics());
		
		params.leftMargin = offsetPaddingV;
		params.topMargin = offsetPaddingH;
		params.rightMargin = offsetPaddingV;
		
		setPadding(offsetPaddingH, offsetPaddingV, offsetPaddingH, offsetPaddingV);
		
		setLayoutParams(params);
		
		setGravity(Gravity.CENTER);
		setBackgroundColor(getResources().getColor(R.color.cor_ffffff));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}
	
	/**
	 * Display the numbers one after another with increasing delays
	 * 
	 * @param prefix Text shown before the number
	 * @param end The upper limit of the displayed numbers
	 * @param suffix Text shown after the number
	 */
	public void displayPrimes(String prefix, int end, String suffix) {
		/**
		 * Start position of insert prime
		 */
		int styletPosition = prefix.length() + 1;
		Map<Integer, Integer> prime = getPrimeDelays(end);
		// HashMap order is unspecified, but each post carries its own delay, so display order
		// follows the delays.
		for(Integer item : prime.keySet()) {
			// One space follows the prefix, hence the start at prefix.length() + 1. E.g. prefix
			// "abc" with 13 gives "abc 13 …", and the spans cover indices 4 to 6.
			String format = String.format("%s %d %s", prefix, item, suffix);
			spannable = new SpannableStringBuilder(format);
			
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			spannable.setSpan(colorSpan, styletPosition, styletPosition + String.valueOf(item).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
			spannable.setSpan(sizeSpan, styletPosition, styletPosition + String.valueOf(item).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			postSpannable(spannable, prime.get(item));
		}
	}
	
	private void postSpannable(SpannableStringBuilder ssb, long delay) {
		// Delays are doubled: a stored 400 fires after 800 ms. All posts go out together, so each
		// delay counts from this call.
		handler.postDelayed(new PrimeTextUpdater(this, ssb), delay * 2);
	}
	
	/**
	 * Collect the numbers up to the limit accepted by isPrime, always ending with the limit itself
	 */
	private List<Integer> getPrimes(int limit) {
		List<Integer> primes = new ArrayList<Integer>();
		// Starts at 1, which isPrime rejects because its loop never runs.
		for (int i = 1; i < limit + 1; i++) {
			if (isPrime(i)) {
				primes.add(i);
			}
		}

		// Below 3 no number passes isPrime, so the list holds the limit alone. Skipping a limit
		// already at the end keeps the keys unique.
		if (primes.isEmpty() || primes.get(primes.size() - 1) < limit) {
			primes.add(limit);
		}
		return primes;
	}

	/**
	 * True when no number from 2 to x - 1 divides x; 2 itself yields false
	 */
	private boolean isPrime(int x) {
		boolean result = false;

		if (x == 2) {
			result = false;
		} else {
			// Returns false at the first divisor. x below 2 skips the loop and keeps false.
			for (int i = 2; i < x; i++) {
				if (x % i == 0) {
					result = false;
				} else {
					result = true;
				}

				if (!result)
					return result;
			}
		}

		return result;
	}
	
	/**
	 * Map each number to its delay: 2000 ms (5000 ms for numbers above 10)
	 * divided by how many numbers remain from it to the end of the list
	 */
	private Map<Integer, Integer> getPrimeDelays(int end) {
		List<Integer> primes = getPrimes(end);
		Map<Integer, Integer> primeDelays = new HashMap<Integer, Integer>();
		int delayTime_small = 2000, delayTime_large = 5000;
		for (int i = 0; i < primes.size(); i++) {
			// E.g. end 12 gives [3, 5, 7, 11, 12], so the delays are 400, 500, 666, 2500 and 5000
			// (doubled when posted).
			int delayTime = primes.get(i) > 10 ? delayTime_large : delayTime_small;
			primeDelays.put(primes.get(i), delayTime / (primes.size() - i));
		}

		return primeDelays;
	}
	
	
}
