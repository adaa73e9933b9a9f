package com.util.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.StoreBillingService;
import com.anjlab.android.iab.v3.Constants;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.util.AdMobUtils;
import com.util.HeyzapUtil;
import com.util.NativeSide;
import com.util.PurchaseUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/** The billing library's request code for its buy flow. */
	private static final int PURCHASE_REQUEST = 32459;
	/**
	 * The restore result for a product the store does not hold is recorded as this prefix, the
	 * product id and " false", e.g. "There was some problem restoring silver false".
	 */
	private static final String NOT_OWNED = "There was some problem restoring ";
	/** HeyzapUtil's availability flags, in the order of showAd_MainMenu, _SecondAd, _GameOver, _MoreApps. */
	private static final String[] HEYZAP_FLAGS = { "mAdsAvailable_MainMenu", "mAdsAvailable_SecondAd",
			"mAdsAvailable_GameoverAd", "mAdsAvailable_MoreApps" };

	/**
	 * Each test gets a new store; since startGame owns only "gold", consumePurchase finds it under
	 * the token "token-gold".
	 */
	private final StoreBillingService store = new StoreBillingService();
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private FrameLayout root;
	private View banner;

	/** The host's part: the store serves billing, then the game starts. */
	@Before
	public void startGame() {
		// The list is static and outlives each test, so it is cleared before launch, leaving only
		// the calls this test causes.
		NativeSide.calls.clear();
		// Runs any paused AsyncTask on the calling thread, so its work finishes before the call
		// that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		store.markOwned("gold");
		// Any bindService for this component gets the stub store, giving one bound connection, as
		// startsTheGame checks.
		application().setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		// setup() carries the activity through create, start and resume, so onCreate has added the
		// banner and started the helpers.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// The content view's first child is the FrameLayout from setContentView, and its first
		// child is the banner that AdMobUtils.add placed.
		root = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		banner = root.getChildAt(0);
	}

	private static ShadowApplication application() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing has been recorded.
	 */
	private static String lastCall() {
		return NativeSide.calls.get(NativeSide.calls.size() - 1);
	}

	/**
	 * Reads a private boolean of the HeyzapUtil singleton by reflection; it fails if the field is
	 * renamed.
	 */
	private static boolean heyzapFlag(String name) {
		return ReflectionHelpers.getField(HeyzapUtil.getInstance(), name);
	}

	private int bannerGravity() {
		return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
	}

	@Test
	public void startsTheGame() {
		assertTrue(banner instanceof AdView);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(Gravity.TOP | Gravity.LEFT, bannerGravity());
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(AdMobUtils.class, "mInterstitialAdReady"));
		for (String flag : HEYZAP_FLAGS) {
			assertTrue(flag, heyzapFlag(flag));
		}
		assertEquals(1, application().getBoundServiceConnections().size());
		// With only "gold" owned, the restore during launch reports gold true, then silver as not
		// owned and false.
		assertEquals(List.of("gold true", NOT_OWNED + "silver false"), NativeSide.calls);
	}

	@Test
	public void showsTheBannerAtEachPlace() {
		int[][] places = { { AdMobUtils.TOP_LEFT, Gravity.TOP | Gravity.LEFT },
				{ AdMobUtils.TOP_CENTER, Gravity.TOP | Gravity.CENTER },
				{ AdMobUtils.TOP_RIGHT, Gravity.TOP | Gravity.RIGHT },
				{ AdMobUtils.BOTTOM_LEFT, Gravity.BOTTOM | Gravity.LEFT },
				{ AdMobUtils.BOTTOM_CENTER, Gravity.BOTTOM | Gravity.CENTER },
				{ AdMobUtils.BOTTOM_RIGHT, Gravity.BOTTOM | Gravity.RIGHT } };
		for (int[] place : places) {
			// Hiding first makes each show start from an invisible banner, so the visibility check
			// proves that show made it visible.
			AdMobUtils.hideBanner();
			AdMobUtils.showBanner(place[0]);
			assertEquals(View.VISIBLE, banner.getVisibility());
			assertEquals(place[1], bannerGravity());
		}
		AdMobUtils.hideBanner();
		// 42 is none of the six places and is expected to land at bottom right.
		AdMobUtils.showBanner(42);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bannerGravity());
	}

	@Test
	public void hidesTheBanner() {
		AdMobUtils.showBanner(AdMobUtils.TOP_CENTER);
		AdMobUtils.hideBanner();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void showsTheInterstitialThenLoadsAnother() {
		InterstitialAd interstitial = ReflectionHelpers.getStaticField(AdMobUtils.class, "mInterstitialAd");
		// Showing uses up the stub's loaded ad and posts onAdClosed; only after the looper idles
		// is a new ad loaded.
		assertTrue(AdMobUtils.showFullScreenAds());
		assertFalse(interstitial.isLoaded());
		ShadowLooper.idleMainLooper();
		assertTrue(interstitial.isLoaded());
		assertTrue(AdMobUtils.showFullScreenAds());
	}

	@Test
	public void showsNoInterstitialWhenNoneLoadedThenAsksAgain() {
		// An empty interstitial id makes the stub's next load fail as an invalid request once the
		// looper idles.
		AdMobUtils.add(activity, root, AdSize.BANNER, "banner-unit-id", "");
		ShadowLooper.idleMainLooper();
		// The failed load's cause is gone; the next show asks again, and the one after shows it.
		ReflectionHelpers.<InterstitialAd>getStaticField(AdMobUtils.class, "mInterstitialAd")
				.setAdUnitId("interstitial-unit-id");
		assertFalse(AdMobUtils.showFullScreenAds());
		ShadowLooper.idleMainLooper();
		assertTrue(AdMobUtils.showFullScreenAds());
	}

	@Test
	public void adMobDoesNothingBeforeAdd() {
		// A null activity puts AdMobUtils back in its state before add.
		ReflectionHelpers.setStaticField(AdMobUtils.class, "mActivity", null);
		AdMobUtils.showBanner(AdMobUtils.TOP_LEFT);
		AdMobUtils.hideBanner();
		assertFalse(AdMobUtils.showFullScreenAds());
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void showsEachTaggedAdThenFetchesItAgain() {
		// Same order as HEYZAP_FLAGS, so index i pairs each show with its flag.
		Runnable[] shows = { HeyzapUtil::showAd_MainMenu, HeyzapUtil::showAd_SecondAd,
				HeyzapUtil::showAd_GameOver, HeyzapUtil::showAd_MoreApps };
		for (int i = 0; i < shows.length; i++) {
			shows[i].run();
			// The stub's back closes the shown ad and posts onHide after the onShow that display
			// posted, so the two single-task runs below deliver them in that order.
			assertFalse(HeyzapUtil.onBackPressed());
			ShadowLooper.runMainLooperOneTask(); // onShow
			ShadowLooper.runMainLooperOneTask(); // onHide
			assertFalse(HEYZAP_FLAGS[i], heyzapFlag(HEYZAP_FLAGS[i]));
			ShadowLooper.idleMainLooper();
			// Idling delivers the fetch made after the hide, whose onAvailable sets the flag back.
			assertTrue(HEYZAP_FLAGS[i], heyzapFlag(HEYZAP_FLAGS[i]));
		}
	}

	@Test
	public void fetchesATagThatIsNotAvailable() {
		// The tag was never fetched, so the stub posts onFailedToShow and nothing is on screen for
		// back to close.
		HeyzapUtil.getInstance().showAd("level-end");
		assertTrue(HeyzapUtil.onBackPressed());
		ShadowLooper.idleMainLooper();
		// Showing the tag directly now succeeds only because idling delivered a fetch of it.
		com.heyzap.sdk.ads.InterstitialAd.display(activity, "level-end");
		assertFalse(HeyzapUtil.onBackPressed());
	}

	@Test
	public void heyzapShowsNothingBeforeNewInstance() {
		ReflectionHelpers.setStaticField(HeyzapUtil.class, "mInstance", null);
		HeyzapUtil.showAd_MainMenu();
		HeyzapUtil.showAd_SecondAd();
		HeyzapUtil.showAd_GameOver();
		HeyzapUtil.showAd_MoreApps();
		assertTrue(HeyzapUtil.onBackPressed());
	}

	@Test
	public void playsARewardedVideo() {
		assertFalse(HeyzapUtil.isRewardedVideoAvailable());
		ShadowLooper.idleMainLooper();
		assertTrue(HeyzapUtil.isRewardedVideoAvailable());
		NativeSide.calls.clear();
		HeyzapUtil.showRewardedVideo();
		// The first call uses up the video and the second finds none, giving "rewarded true" then
		// "rewarded false" in posting order.
		HeyzapUtil.showRewardedVideo();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("rewarded true", "rewarded false"), NativeSide.calls);
		assertTrue(HeyzapUtil.isRewardedVideoAvailable());
	}

	@Test
	public void backClosesTheAdOnScreen() {
		HeyzapUtil.showAd_MainMenu();
		// The first back closes the ad and the activity stays; once idling has delivered onHide,
		// the next back reaches super and finishes.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensTheTestScreen() {
		HeyzapUtil.showHeyzapDebugLayer();
		// Robolectric records the started intent instead of launching it.
		assertEquals("com.heyzap.sdk.ads.TestActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void purchaseFailsUntilBillingStartsThenTheStoreDeclines() {
		// A new instance starts billing over, so a purchase made before the looper idles fails as
		// not initialised.
		PurchaseUtil.newInstance("the game's public key", GameActivity.PRODUCTS, activity, true);
		PurchaseUtil.purchase("silver");
		assertEquals("In app purchase is not supported or there was a problem when initializing false",
				lastCall());
		ShadowLooper.idleMainLooper();
		// After idling, billing is bound and the stub's getBuyIntent answers billing unavailable,
		// so the purchase fails again.
		PurchaseUtil.purchase("silver");
		assertEquals("Purchase failed!\n101 false", lastCall());
	}

	@Test
	public void restoresEachProduct() {
		NativeSide.calls.clear();
		PurchaseUtil.restorePurchases();
		assertEquals(List.of("gold true", NOT_OWNED + "silver false"), NativeSide.calls);
	}

	@Test
	public void consumesEveryProduct() {
		// Each owned token is handed to consumePurchase, so the store then lists nothing and the
		// restore reports both products as not owned.
		PurchaseUtil.consumeIAP();
		assertTrue(store.getPurchases(Constants.GOOGLE_API_VERSION, null, "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
		NativeSide.calls.clear();
		PurchaseUtil.restorePurchases();
		assertEquals(List.of(NOT_OWNED + "gold false", NOT_OWNED + "silver false"), NativeSide.calls);
	}

	@Test
	public void handsACancelledPurchaseResultToBilling() {
		PurchaseUtil.purchase("silver");
		Intent cancelled = new Intent().putExtra("RESPONSE_CODE", Constants.BILLING_RESPONSE_RESULT_USER_CANCELED);
		// The recorded failure code comes from the RESPONSE_CODE extra, not from the store.
		activity.onActivityResult(PURCHASE_REQUEST, Activity.RESULT_CANCELED, cancelled);
		assertEquals("Purchase failed!\n1 false", lastCall());
		assertFalse(PurchaseUtil.onActivityResult(PURCHASE_REQUEST, Activity.RESULT_CANCELED, cancelled));
		// Request code 1 is not billing's, so PurchaseUtil leaves the result to the activity.
		assertTrue(PurchaseUtil.onActivityResult(1, Activity.RESULT_OK, null));
	}

	@Test
	public void releasesBilling() {
		// destroy() runs onDestroy, which calls PurchaseUtil.onDestroy; the single unbound
		// connection is the store's.
		controller.destroy();
		assertEquals(1, application().getUnboundServiceConnections().size());
	}
}
