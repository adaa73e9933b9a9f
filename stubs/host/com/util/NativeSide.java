// Stand-in for the game's native (JNI) side: Robolectric shadows of the native methods of
// com.util that record each call they receive, in order.
package com.util;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchaseUtil.class)
public class NativeSide {
	/** Each call as "argument result", in order. */
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void onPurchaseListener(String pPackId, boolean pSuccess) {
		calls.add(pPackId + " " + pSuccess);
	}

	@Implementation
	protected static void onRestoreListener(boolean pSuccess) {
		calls.add("restore " + pSuccess);
	}

	@Implements(HeyzapUtil.class)
	public static class Heyzap {
		@Implementation
		protected static void onRewardedVideoListener(boolean pCompleted) {
			calls.add("rewarded " + pCompleted);
		}
	}
}
