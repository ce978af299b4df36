/*
 * Static helpers for Android device state: screen geometry and unit conversion, full-screen and
 * keyboard control, typed lookup of system services, shared-preference files, heap and CPU
 * readings, root checks and a readable device name. ScreenDetails is the hub for geometry:
 * screenDetails builds a new one on each call from the window manager and resources, and
 * isTabletScreen, isPortrait, getDeviceTypeAndOrientation and fontDetails each read fresh
 * instances, so they follow the current display but query it again every time. Dip values come
 * from pixelsToDips, which uses the density of Resources.getSystem(). NotificationChannelCompat
 * gathers channel settings on any API level, and getNotificationManager turns them into a platform
 * channel on O and later. Each get...Manager helper returns null instead of failing a cast when
 * the service is missing or has another type.
 */
package com.prilano.library.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.input.InputManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import java9.util.Optional;

@SuppressWarnings("unused")
public final class Devices {

	/**
	 * The four codes returned by getDeviceTypeAndOrientation; the low bit separates landscape (1,
	 * 3) from portrait (0, 2), and values from 2 up are tablets.
	 */
	public static final int PHONE_PORTRAIT    = 0;
	public static final int PHONE_LANDSCAPE   = 1;
	public static final int TABLET_PORTRAIT   = 2;
	public static final int TABLET_LANDSCAPE  = 3;

	/**
	 * Mutable holder of notification channel settings that can be built below O;
	 * getNotificationManager copies it into a NotificationChannel only on O and later. Setters
	 * return this so calls chain. Unset flags stay false and light color and lock-screen
	 * visibility stay 0, while the constructor makes description and group empty strings rather
	 * than null.
	 */
	public static final class NotificationChannelCompat
	{
		/**
		 * Has no getter; getNotificationManager reads it directly as the channel id, which the
		 * enclosing class may do with a private field of its nested class.
		 */
		@NonNull private final String       id;
		@NonNull private CharSequence name;
		         private String       description;
		         private String       group;
		         private boolean      bypassDnd;
		         private boolean      showBadge;
		         private boolean      enableLights;
		         private int          lightColor;
		         private boolean      enableVibration;
		         private int          importance;
		         private int          lockScreenVisibility;
		         /**
		          * Package-visible with no getters, so getNotificationManager reads them directly;
		          * both stay null until setSound is called, and they are handed to the platform
		          * channel as they are.
		          */
		         Uri             soundUri;
		         AudioAttributes soundAttributes;

		public NotificationChannelCompat(@NonNull final String id, @NonNull final CharSequence name, final int importance)
		{
			this.id = id;
			this.name = name;
			this.importance = importance;
			// Empty strings, not null, so getNotificationManager can test the group with isEmpty
			// and pass the description without null checks.
			this.description = "";
			this.group = "";
		}

		public CharSequence getName()
		{
			return this.name;
		}

		public NotificationChannelCompat setName(@NonNull final CharSequence name)
		{
			this.name = name;
			return this;
		}

		public String getDescription() {
			return this.description;
		}

		public NotificationChannelCompat setDescription(@NonNull final String description) {
			this.description = description;
			return this;
		}

		public String getGroup()
		{
			return this.group;
		}

		/**
		 * An empty group means none: getNotificationManager sets a channel group only for a
		 * non-empty value.
		 */
		public NotificationChannelCompat setGroup(@NonNull final String group)
		{
			this.group = group;
			return this;
		}

		public boolean canBypassDnd()
		{
			return this.bypassDnd;
		}

		public NotificationChannelCompat setBypassDnd(final boolean bypassDnd)
		{
			this.bypassDnd = bypassDnd;
			return this;
		}

		public boolean canShowBadge()
		{
			return this.showBadge;
		}

		public NotificationChannelCompat setShowBadge(final boolean showBadge)
		{
			this.showBadge = showBadge;
			return this;
		}

		public int getLightColor()
		{
			return this.lightColor;
		}

		public boolean shouldShowLights()
		{
			return this.enableLights;
		}

		/**
		 * Flag and color are stored together; getNotificationManager passes the color to the
		 * channel whether or not lights are enabled.
		 */
		public NotificationChannelCompat enableLights(final boolean enableLights, final int lightColor)
		{
			this.enableLights = enableLights;
			this.lightColor = lightColor;
			return this;
		}

		public boolean shouldVibrate()
		{
			return this.enableVibration;
		}

		public NotificationChannelCompat enableVibration(final boolean enableVibration)
		{
			this.enableVibration = enableVibration;
			return this;
		}

		public int getImportance()
		{
			return this.importance;
		}

		/**
		 * Stored as given with no range check; the value reaches the NotificationChannel
		 * constructor directly, so it should be one of NotificationManager's importance levels.
		 */
		public NotificationChannelCompat setImportance(final int importance)
		{
			this.importance = importance;
			return this;
		}

		public int getLockScreenVisibility()
		{
			return this.lockScreenVisibility;
		}

		/**
		 * Passed to NotificationChannel.setLockscreenVisibility; without a call the value stays 0.
		 */
		public NotificationChannelCompat setLockScreenVisibility(final int lockScreenVisibility)
		{
			this.lockScreenVisibility = lockScreenVisibility;
			return this;
		}

		public NotificationChannelCompat setSound(final Uri sound, final AudioAttributes audioAttributes)
		{
			this.soundUri = sound;
			this.soundAttributes = audioAttributes;
			return this;
		}
	}

	/**
	 * Result of fontDetails: a font size derived from a share of the screen height, given in both
	 * pixels and dips.
	 */
	public static final class FontDetails {
		public final boolean isEmpty;
		public final int percentAgainstScreenHeight;
		public final int sizePixels;
		public final int sizeDips;

		private FontDetails(final int percentAgainstScreenHeight, final int sizePixels, final int sizeDips)
		{
			// isEmpty is true for any percent outside 1..100, including the -1 that fontDetails
			// passes when no screen data was read; the sizes are stored as given either way, so a
			// 0 percent yields isEmpty true alongside whatever sizes were computed.
			this.isEmpty = (percentAgainstScreenHeight < 1 || percentAgainstScreenHeight > 100);
			this.percentAgainstScreenHeight = percentAgainstScreenHeight;
			this.sizePixels = sizePixels;
			this.sizeDips = sizeDips;
		}
	}

	/**
	 * Snapshot of display geometry taken once in the constructor; every field is final, so a
	 * rotation or window change needs a new instance from screenDetails. When the window manager,
	 * its default display or the resources are missing, every field is zero or false.
	 */
	public static class ScreenDetails {
		public final int densityDpi;
		public final float density,
							scaledDensity;
		/**
		 * Pixel and dip fields come in pairs; each dip value is derived from its pixel partner
		 * through pixelsToDips rather than measured separately.
		 */
		public final int sizeType,
		                widthPixels, widthDips,
		                heightPixels, heightDips,
		                actionBarHeightPixels, actionBarHeightDips,
		                statusBarHeightPixels, statusBarHeightDips,
		                navigationBarHeightPixels, navigationBarHeightDips;
		public final boolean isNavigationBarInScreen;

		protected ScreenDetails(final Context context) {
			final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			Resources resources = null;
			DisplayMetrics realMetrics = null, coreMetrics = null;

			// Both metric sets are filled only when all three sources exist; resources stays null
			// otherwise, and that null selects the all-zero branch below, so realMetrics and
			// coreMetrics are never read while null.
			if (windowManager != null && windowManager.getDefaultDisplay() != null && context.getResources() != null) {
				resources = context.getResources();

				realMetrics = new DisplayMetrics();
				// getRealMetrics covers the whole physical display including system decorations,
				// while getMetrics reports the area the app can use; the gap between the two
				// heights is compared below.
				windowManager.getDefaultDisplay().getRealMetrics(realMetrics);

				coreMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(coreMetrics);
			}

			if (resources != null) {
				this.densityDpi = realMetrics.densityDpi;
				this.density = realMetrics.density;
				this.scaledDensity = realMetrics.scaledDensity;

				// The mask keeps only the size bits of screenLayout, giving one of the
				// Configuration.SCREENLAYOUT_SIZE_ constants, or 0 when the size is undefined.
				this.sizeType = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

				this.widthPixels = realMetrics.widthPixels;
				// Converted with pixelsToDips, which divides by the density of
				// Resources.getSystem() rather than the realMetrics density stored above; for
				// example 1080 px at 2.625 gives (int)(411.43 + 0.5) = 411.
				this.widthDips = pixelsToDips(this.widthPixels);
				this.heightPixels = realMetrics.heightPixels;
				this.heightDips = pixelsToDips(this.heightPixels);

				// The actionBarSize attribute is looked up by name in the app's own package; when
				// the theme is null, the id is 0, or resolution yields no resource id,
				// tv.resourceId stays 0 and the height below becomes 0.
				final TypedValue tv = new TypedValue();
				final Resources.Theme theme = context.getTheme();
				if (theme != null) {
					final int id = resources.getIdentifier("actionBarSize", "attr", context.getPackageName());
					if (id > 0) {
						theme.resolveAttribute(id, tv, true);
					}
				}
				this.actionBarHeightPixels = tv.resourceId > 0
				                             ? resources.getDimensionPixelSize(tv.resourceId)
				                             : 0;
				this.actionBarHeightDips = pixelsToDips(actionBarHeightPixels);

				// Status and navigation bar heights are read by name from the platform's android
				// dimen resources; a missing resource gives id 0 and a height of 0. These are the
				// sizes the system defines, not proof that a bar is shown.
				final int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
				this.statusBarHeightPixels = statusBarHeightId > 0
				                             ? resources.getDimensionPixelSize(statusBarHeightId)
				                             : 0;
				this.statusBarHeightDips = pixelsToDips(this.statusBarHeightPixels);

				final int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				this.navigationBarHeightPixels = navigationBarHeightId > 0 ? resources.getDimensionPixelSize(navigationBarHeightId) : 0;
				this.navigationBarHeightDips = pixelsToDips(this.navigationBarHeightPixels);

				// The usable display is shorter than the real one when the navigation bar takes screen space.
				this.isNavigationBarInScreen = coreMetrics.heightPixels < realMetrics.heightPixels;
			}
			else {
				// Fallback when no display data could be read; the zeros let callers detect the
				// case, as fontDetails does by testing widthDips == 0.
				this.densityDpi = 0;
				this.density = 0;
				this.scaledDensity = 0;

				this.sizeType = 0;

				this.widthPixels = 0;
				this.widthDips = 0;
				this.heightPixels = 0;
				this.heightDips = 0;

				this.actionBarHeightPixels = 0;
				this.actionBarHeightDips = 0;

				this.statusBarHeightPixels = 0;
				this.statusBarHeightDips = 0;

				this.navigationBarHeightPixels = 0;
				this.navigationBarHeightDips = 0;

				this.isNavigationBarInScreen = false;
			}
		}
	}

	/**
	 * Deletes <dataDir>/shared_prefs/<fileName>.xml, so fileName is the preferences name without
	 * extension. Returns false when the file is absent or cannot be deleted, and also when any
	 * exception occurs, which is logged first.
	 */
	public static boolean sharedPreferencesDelete(final Context context, final String fileName) {
		boolean success;
		try {
			final File sharedPreferencesFolder = new File(context.getApplicationInfo().dataDir, "shared_prefs");

			success = new File(sharedPreferencesFolder, fileName + ".xml").delete();
		}
		catch (final Exception e) {
			Logs.printStackTrace(e);
			success = false;
		}
		return success;
	}

	/**
	 * Deletes every entry in the shared_prefs folder. When the folder does not exist, dir.list()
	 * returns null, the loop throws, the outer catch logs it, and the result is false.
	 */
	public static boolean sharedPreferencesDelete(final Context context) {
		boolean isSuccess = false;

		try {
			final File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
			final String[] children = dir.list();
			boolean allDeleted = true;
			for (final String child : children) {
				// Empty names are skipped and do not affect the result.
				if (TextUtils.isEmpty(child)) {
					continue;
				}

				try {
					// The first failed delete clears allDeleted, and the loop still goes on
					// through the remaining entries; an exception from a single entry is only
					// logged and leaves allDeleted unchanged. A non-empty subdirectory cannot be
					// removed by File.delete and counts as a failure.
					if (!new File(dir, child).delete() && allDeleted) {
						allDeleted = false;
					}
				}
				catch (final Exception e) {
					Logs.printStackTrace(e);
				}
			}
			isSuccess = allDeleted;
		}
		catch (final Exception e) {
			Logs.printStackTrace(e);
		}

		return isSuccess;
	}

	/**
	 * Lists the file names in the shared_prefs folder with their .xml extension, in File.list
	 * order. A missing folder or a failed listing leaves the empty ArrayList; otherwise the result
	 * is a fixed-size Arrays.asList view, so callers cannot add or remove items.
	 */
	public static List<String> sharedPreferencesGetAll(final Context context) {
		List<String> list = new ArrayList<>();

		final File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		if (dir.exists() && dir.isDirectory()) {
			//noinspection ConstantConditions
			try {
				list = Arrays.asList(dir.list());
			}
			catch (final Exception e) {
				Logs.printStackTrace(e);
			}
		}
		return list;
	}

	/**
	 * Makes the activity a full-screen activity.
	 */
	public static void toFullScreen(final Activity activity, final boolean hideActionBar, final boolean activateImmersiveFullScreen, final boolean layoutNoLimits, final boolean keepScreenOn)
	{
		// An activity that Activities.isValid rejects is left untouched.
		if ( Activities.isValid(activity) ) {
			// Both the framework action bar and, for an AppCompatActivity, the support action bar
			// are hidden, since either one may be in use and either getter may return null.
			if ( hideActionBar ) {
				final ActionBar actionBar = activity.getActionBar();
				if ( actionBar != null ) {
					actionBar.hide();
				}

				if ( activity instanceof AppCompatActivity ) {
					final androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
					if ( supportActionBar != null ) {
						supportActionBar.hide();
					}
				}
			}

			if ( activity.getWindow() != null && activity.getWindow().getDecorView() != null ) {
				// The three LAYOUT flags lay out content as if the bars were absent, so it does
				// not shift when they hide; HIDE_NAVIGATION and FULLSCREEN then hide the
				// navigation and status bars.
				int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				               | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				               | View.SYSTEM_UI_FLAG_FULLSCREEN;

				// IMMERSIVE_STICKY keeps the bars hidden after a swipe shows them briefly; it is
				// added only on API 19 and up, while setImmersive(true) runs on any level.
				if ( activateImmersiveFullScreen ) {
					if ( Build.VERSION.SDK_INT >= 19 ) {
						uiOption = uiOption | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
					}
					activity.setImmersive(true);
				}

				// setSystemUiVisibility replaces the decor view's whole flag set, so any system UI
				// flags set earlier by other code are dropped.
				activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);

				// FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds;
				// toRegularScreen clears it together with FLAG_KEEP_SCREEN_ON no matter what was
				// requested here.
				if ( layoutNoLimits ) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}

				if ( keepScreenOn ) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		}
	}

	/**
	 * Forces an activity that is already in full-screen mode to switch back to regular screen mode.
	 */
	public static void toRegularScreen(final Activity activity, final boolean showActionBar) {
		if ( Activities.isValid(activity) ) {
			// Mirrors toFullScreen: both kinds of action bar are shown when present.
			if ( showActionBar ) {
				final ActionBar actionBar = activity.getActionBar();
				if ( actionBar != null ) {
					actionBar.show();
				}

				if ( activity instanceof AppCompatActivity ) {
					final androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
					if ( supportActionBar != null ) {
						supportActionBar.show();
					}
				}
			}

			if ( activity.getWindow() != null && activity.getWindow().getDecorView() != null ) {
				// SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag that
				// toFullScreen set on the decor view.
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				// Both window flags are cleared even if toFullScreen never added them; clearing a
				// flag that is not set has no effect.
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/**
	 * Reads only the window flag FLAG_FULLSCREEN. toFullScreen works through decor view system UI
	 * flags and does not set that window flag, so the two are independent. A null activity gives
	 * false.
	 */
	public static boolean isFullScreen(final Activity activity) {
		boolean isFullScreen = false;

		if ( activity == null ) {
			return false;
		}

		final int flag = activity.getWindow().getAttributes().flags;

		if ( (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ) {
			isFullScreen = true;
		}

		return isFullScreen;
	}

	/**
	 * Adds flags that turn the screen on, request dismissal of the keyguard and show the window
	 * over the lock screen; nothing happens for an activity that Activities.isValid rejects or one
	 * without a window.
	 */
	public static void screenOn(final Activity activity) {
		if ( !Activities.isValid(activity) ) {
			return;
		}

		final android.view.Window window = activity.getWindow();
		if ( window != null ) {
			window.addFlags(
					android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
					android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
					android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			);
		}
	}

	/**
	 * Delegates with a null view, so the focused view of an Activity context is used.
	 */
	public static void hideKeyboard(final Context context, final boolean clearClipboard) {
		hideKeyboard(context, null, clearClipboard);
	}

	public static void hideKeyboard(final Context context, View view, final boolean clearClipboard) {
		final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ( inputManager == null ) {
			return;
		}

		// When requested, the clipboard is overwritten with an empty plain-text clip. This runs
		// before the view lookup, so it takes effect even when no window token is found later.
		final ClipboardManager clipboard = getClipboardManager(context);
		if (clearClipboard && clipboard != null ) {
			final ClipData data = ClipData.newPlainText("", "");
			clipboard.setPrimaryClip(data);
		}

		// A missing view falls back to the activity's focused view; for a non-Activity context, or
		// when nothing has focus, there is no token and the keyboard is left as it is.
		if ( view == null && context instanceof Activity ) {
			view = ((Activity) context).getCurrentFocus();
		}

		final IBinder binder = view != null ? view.getWindowToken() : null;
		if ( binder != null ) {
			// Both hide calls receive the same window token and flags 0.
			inputManager.hideSoftInputFromInputMethod(binder, 0);
			inputManager.hideSoftInputFromWindow(binder, 0);
		}
	}

	/**
	 * Asks the input method manager to show the keyboard for view with no flags; the request is
	 * skipped when no InputMethodManager is available.
	 */
	public static void showKeyboard(final Context context, final View view) {
		final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ( inputManager != null ) {
			inputManager.showSoftInput(view, 0);
		}
	}

	/**
	 * Adds 0.5 before the int cast truncates, which rounds to the nearest pixel using the system
	 * display density; for example 10 dips at density 2.625 gives (int)(26.25 + 0.5) = 26. The
	 * result is 0 when no metrics are available.
	 */
	public static int dipsToPixels(final int dips)
	{
		return Optional.ofNullable(Resources.getSystem().getDisplayMetrics())
		               .map(metrics -> (int) (dips * metrics.density + 0.5f))
		               .orElse(0);
	}

	/**
	 * The reverse of dipsToPixels with the same rounding: 100 px at density 2.625 gives
	 * (int)(38.10 + 0.5) = 38.
	 */
	public static int pixelsToDips(final int pixels)
	{
		return Optional.ofNullable(Resources.getSystem().getDisplayMetrics())
		               .map(metrics -> (int) (pixels / metrics.density + 0.5f))
		               .orElse(0);
	}

	/**
	 * Divides by scaledDensity, which is the density times the user's font scale, without
	 * rounding; with density 2 and font scale 1.5, scaledDensity is 3, so 48 px gives 16.0.
	 */
	public static float pixelsToScaledPixels(final float pixels)
	{
		return Optional.ofNullable(Resources.getSystem().getDisplayMetrics())
		               .map(metrics -> pixels / metrics.scaledDensity)
		               .orElse(0F);
	}

	/**
	 * Multiplies by scaledDensity, so with scaledDensity 3, 16 scaled pixels give 48.0 px; the
	 * result is 0 when no metrics exist.
	 */
	public static float scaledPixelsToPixels(final float scaledPixels)
	{
		return Optional.ofNullable(Resources.getSystem().getDisplayMetrics())
		               .map(metrics -> scaledPixels * metrics.scaledDensity)
		               .orElse(0F);
	}

	/**
	 * Builds a new snapshot on each call; nothing is cached.
	 */
	public static ScreenDetails screenDetails(final Context context) {
        return new ScreenDetails(context);
    }

	/**
	 * @param percentAgainstScreenHeight (0-100) The percentage of the font height against the screen height.
	 */
	public FontDetails fontDetails(final Context context, final int percentAgainstScreenHeight) {
		// A fresh ScreenDetails is taken; widthDips of 0 marks the all-zero snapshot, and passing
		// -1 as the percent makes the result's isEmpty true.
		final ScreenDetails screenDetails = screenDetails(context);

		if ( screenDetails.widthDips == 0 ) {
			return new FontDetails(-1, 0, 0);
		}

		// Font size in dips, as a percentage of the screen height.
		final int tsDips = (int) ((percentAgainstScreenHeight / 100F) * screenDetails.heightDips);

		// For example, heightDips 800 at 5 percent gives (int)(0.05 * 800) = 40 dips, and at
		// density 2 dipsToPixels turns that into 80 px. The percent is not clamped; only isEmpty
		// records that it lies outside 1..100.
		return new FontDetails(percentAgainstScreenHeight, Devices.dipsToPixels(tsDips), tsDips);
	}

	/**
	 * Logs native heap use, the VM's max memory and the ActivityManager memory class as one
	 * warning. Only the simple class name of the first extra argument labels the entry; further
	 * arguments are ignored, and a null context logs nothing.
	 */
	public static void logHeap(final Context context, final Object... classInstance) {
		if ( context == null ) {
			return;
		}

		// Each reading divides bytes by 1048576 (1024 * 1024) to give megabytes; "available" is
		// the total native heap size reported by Debug, not the free part.
		Double allocated = (Double) (double) Debug.getNativeHeapAllocatedSize() / ((double) 1048576);
		Double available = (Double) (double) Debug.getNativeHeapSize() / 1048576.0;
		Double free = (Double) (double) Debug.getNativeHeapFreeSize() / 1048576.0;
		// Minimum and maximum fraction digits are both 2, so every figure prints with exactly two
		// decimals, for example 3.5 becomes 3.50.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		// maxMemory is divided as a long before formatting, so its megabyte figure is truncated to
		// a whole number: 200000000 bytes give 190, printed as 190.00.
		Logs.w("HEAP: (" + (classInstance != null && classInstance.length > 0 ? classInstance[0].getClass().getSimpleName() : "") + ") \n"
		             + "\tAllocated " + df.format(allocated) + "MB of "
		             + df.format(available) + "MB ("
		             + df.format(free) + "MB free).\n"
		             + "\tMax memory: " + df.format((double) (Runtime.getRuntime().maxMemory() / 1048576)) + "MB.\n"
		             + "\tMemory Class: " + ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
	}

	/**
	 * False when no PackageManager is available; otherwise the answer comes from
	 * PackageManager.hasSystemFeature for the given feature name.
	 */
	public static boolean hasFeature(final Context context, final String feature) {
		return context.getPackageManager() != null && context.getPackageManager().hasSystemFeature(feature);
	}

	/**
	 * As with the other get...Manager helpers, the instanceof check returns null both when the
	 * service is absent and when the object has another type.
	 */
	public static android.telephony.TelephonyManager getTelephonyManager(final Context context) {
		final Object tm = context.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm instanceof android.telephony.TelephonyManager) ? (android.telephony.TelephonyManager) tm : null;
	}

	/**
	 * A device that has a telephony service but no phone radio reports PHONE_TYPE_NONE and counts
	 * as unsupported.
	 */
	public static boolean hasTelephonySupport(final Context context) {
		if ( context == null ) {
			return false;
		}

		final android.telephony.TelephonyManager telephonyManager = getTelephonyManager(context);
		return telephonyManager != null && telephonyManager.getPhoneType() != android.telephony.TelephonyManager.PHONE_TYPE_NONE;
	}

	public static InputManager getInputManager(final Context context)
	{
		final Object im = context.getSystemService(Context.INPUT_SERVICE);
		return (im instanceof InputManager) ? (InputManager) im : null;
	}

	/**
	 * On O and later, each call builds a channel from channelCompat and registers it before
	 * returning the manager; below O the compat object is ignored. channelCompat must be non-null
	 * on O and later because its fields are read, but it is not touched when the service is
	 * missing.
	 */
	public static NotificationManager getNotificationManager(final Context context, final NotificationChannelCompat channelCompat)
	{
		final Object nm = context.getSystemService(Context.NOTIFICATION_SERVICE);
		final boolean isValid = nm instanceof NotificationManager;

		if ( isValid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			// The id, name and importance go straight into the constructor; every other setting is
			// copied through setters.
			final NotificationChannel channel = new NotificationChannel(channelCompat.id, channelCompat.name, channelCompat.importance);

			channel.setDescription(channelCompat.getDescription());

			// The empty-string default means no group, so setGroup is skipped rather than given an
			// empty id.
			if ( !channelCompat.getGroup().isEmpty() ) {
				channel.setGroup(channelCompat.getGroup());
			}

			channel.setBypassDnd(channelCompat.canBypassDnd());
			channel.setShowBadge(channelCompat.canShowBadge());
			channel.enableLights(channelCompat.shouldShowLights());
			channel.setLightColor(channelCompat.getLightColor());
			channel.enableVibration(channelCompat.shouldVibrate());
			channel.setLockscreenVisibility(channelCompat.getLockScreenVisibility());
			channel.setSound(channelCompat.soundUri, channelCompat.soundAttributes);

			((NotificationManager) nm).createNotificationChannel(channel);
		}

		// The manager is returned on any API level as long as the service object has the right
		// type.
		return isValid ? (NotificationManager) nm : null;
	}

	public static KeyguardManager getKeyguardManager(final Context context) {
		final Object km = context.getSystemService(Context.KEYGUARD_SERVICE);
		return (km instanceof KeyguardManager) ? (KeyguardManager) km : null;
	}

	public static DevicePolicyManager getDevicePolicyManager(final Context context)
	{
		final Object dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return (dpm instanceof DevicePolicyManager) ? (DevicePolicyManager) dpm : null;
	}

	public static ConnectivityManager getConnectivityManager(final Context context)
	{
		final Object cm = context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm instanceof ConnectivityManager) ? (ConnectivityManager) cm : null;
	}

	public static AlarmManager getAlarmManager(final Context context)
	{
		final Object am = context.getSystemService(Context.ALARM_SERVICE);
		return (am instanceof AlarmManager) ? (AlarmManager) am : null;
	}

	public static ClipboardManager getClipboardManager(final Context context)
	{
		final Object cm = context.getSystemService(Context.CLIPBOARD_SERVICE);
		return (cm instanceof ClipboardManager) ? (ClipboardManager) cm : null;
	}

	public static AppWidgetManager getAppWidgetManager(final Context context)
	{
		final Object wm = context.getSystemService(Context.APPWIDGET_SERVICE);
		return (wm instanceof AppWidgetManager) ? (AppWidgetManager) wm : null;
	}

	public static BluetoothManager getBluetoothManager(final Context context)
	{
		final Object bm = context.getSystemService(Context.BLUETOOTH_SERVICE);
		return (bm instanceof BluetoothManager) ? (BluetoothManager) bm : null;
	}

	public static AudioManager getAudioManager(final Context context)
	{
		final Object am = context.getSystemService(Context.AUDIO_SERVICE);
		return (am instanceof AudioManager) ? (AudioManager) am : null;
	}

	public static BatteryManager getBatteryManager(final Context context)
	{
		final Object bm = context.getSystemService(Context.BATTERY_SERVICE);
		return (bm instanceof BatteryManager) ? (BatteryManager) bm : null;
	}

	public static JobScheduler getJobScheduler(final Context context)
	{
		final Object js = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		return (js instanceof JobScheduler) ? (JobScheduler) js : null;
	}

	/**
	 * Uses the smaller of the two dip sizes so the answer does not change with rotation, with 550
	 * as the threshold. For example, 1080 x 2340 px at density 2.625 gives 411 x 891 dips; since
	 * 411 < 550, the device is not a tablet. An all-zero snapshot also gives false.
	 */
	public static boolean isTabletScreen(final Context context) {
	    final ScreenDetails screenDetails = screenDetails(context);
		final int smallestWidth = screenDetails.widthDips > screenDetails.heightDips ?
		                          screenDetails.heightDips :
		                          screenDetails.widthDips;

		return smallestWidth >= 550;
	}

	/**
	 * Equal width and height, including the all-zero snapshot, count as landscape because the
	 * comparison is strict.
	 */
	public static boolean isPortrait(final Context context) {
	    final ScreenDetails sd = screenDetails(context);
		return sd.widthDips < sd.heightDips;
	}

	/**
	 * ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting reads as the default 0
	 * and gives false.
	 */
	public static boolean isRotationEnabled(final Context context) {
		final int systemAccelerometerSetting = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		return systemAccelerometerSetting == 1;
	}

	/**
	 * An Activity that Activities.isValid rejects short-circuits to PHONE_PORTRAIT; any other
	 * context, including a non-Activity one, is measured. isTabletScreen and isPortrait each build
	 * their own ScreenDetails, so one call takes two snapshots.
	 */
	public static int getDeviceTypeAndOrientation(@NonNull final Context context) {
		if ( context instanceof Activity && !Activities.isValid( (Activity) context ) ) {
			return Devices.PHONE_PORTRAIT;
		}
		return !isTabletScreen(context) ?
		       !isPortrait(context) ? Devices.PHONE_LANDSCAPE : Devices.PHONE_PORTRAIT
		                                : isPortrait(context) ? Devices.TABLET_PORTRAIT : Devices.TABLET_LANDSCAPE;
	}

	/**
	 * Same masked value as ScreenDetails.sizeType, but -1 instead of 0 when the context or its
	 * resources are null, so a caller can tell missing data from an undefined size.
	 */
	public static int getScreenSizeType(final Context context)
	{
		final Resources resources =
			context != null ? context.getResources() : null;
		return resources != null ? resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK : -1;
	}

	/**
	 * Determines whether or not this device is rooted.
	 */
	public static boolean isRooted()
	{
		// The checks run in this order and short-circuit: build tags, then a file test, then
		// launching a process; a true from an earlier check skips the later ones.
		return isRooted1() || isRooted2() || isRooted3();
	}

	/**
	 * A null context yields an empty string.
	 */
	public static String getAppName(final Context context)
	{
		// labelRes is 0 when the label is a literal string and not a resource, so the label is
		// loaded through the package manager, which handles both forms.
		return context != null ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : "";
	}

	/**
	 * Looks up Build.MODEL in deviceNames for a display name and otherwise builds one from
	 * manufacturer and model; the lookup is an exact, case-sensitive key match.
	 */
	public static String getDeviceName() {
		return deviceNames.containsKey(android.os.Build.MODEL)
		       ? deviceNames.get(android.os.Build.MODEL)
		       : getDeviceNameAndModel();
	}

	public static String getDeviceNameAndModel() {
		// An empty manufacturer returns an empty string, even when a model is known.
		if ( TextUtils.isEmpty(android.os.Build.MANUFACTURER) ) {
			return "";
		}

		// manu is the lowercased manufacturer plus a space, and replaceFirst upper-cases its first
		// letter, so "xyz" becomes "Xyz " and model "Q1" gives "Xyz Q1". The startsWith test
		// compares against the raw manufacturer and is case-sensitive.
		final String manu = android.os.Build.MANUFACTURER.toLowerCase() + " ";
		// Capitalize the manufacturer and put it before the model if the model does not already start with it
		return android.os.Build.MODEL.startsWith(android.os.Build.MANUFACTURER)
		       ? android.os.Build.MODEL.replace(android.os.Build.MANUFACTURER, manu.replaceFirst(manu.substring(0, 1), manu.substring(0, 1).toUpperCase()))
		       : manu.replaceFirst(manu.substring(0, 1), manu.substring(0, 1).toUpperCase()) + android.os.Build.MODEL;
	}

	/**
	 * Returns the platform's Settings.Secure.ANDROID_ID value as a string; nothing is generated or
	 * stored here.
	 */
	public static String getUserId(final Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Allocated native heap bytes in megabytes (divided by 1048576); the Java heap is not
	 * included.
	 */
	public static Double getAllocatedMemory() {
		return (Double) (double) Debug.getNativeHeapAllocatedSize() / ((double) 1048576);
	}

	/**
	 * Total native heap size from Debug.getNativeHeapSize, in megabytes.
	 */
	public static Double getAvailableMemory() {
		return (Double) (double) Debug.getNativeHeapSize() / ((double) 1048576);
	}

	/**
	 * Measures the {@code CPU} usage from /proc/stat over a short interval.
	 */
	public static Single<Float> getCpuUsage() {
		// fromCallable defers the work until subscription, and subscribeOn runs it on the
		// computation scheduler, so the 360 ms sleep does not block the subscriber's thread. The
		// result is a fraction from 0 to 1, not a percentage; any exception is logged and 0 is
		// emitted instead of an error.
		return Single.fromCallable(new Callable<Float>() {
			@Override
			public Float call() throws Exception {
				float cpuUsage = 0;

				try {
					final RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
					final String load = reader.readLine();

					// The first line of /proc/stat is "cpu", two spaces and the aggregate tick
					// counters, so splitting on a single space leaves toks[1] empty and toks[2] to
					// toks[8] hold user, nice, system, idle, iowait, irq and softirq. Idle is
					// toks[5]; the other six are summed as busy time.
					final String[] toks = load.split(" ");

					final long idle1 = Long.parseLong(toks[5]);
					final long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
					                  + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

					try {
						// The pause between the two samples sets the measuring window; a shorter
						// wait gives fewer ticks and a coarser result.
						Thread.sleep(360);
					}
					catch (Exception e) {
						Logs.printStackTrace(e);
					}

					// seek(0) rereads the file from the start, and /proc files produce fresh
					// content on each read.
					reader.seek(0);
					final String load2 = reader.readLine();
					reader.close();

					final String[] toks2 = load2.split(" ");

					final long idle2 = Long.parseLong(toks2[5]);
					final long cpu2 = Long.parseLong(toks2[2]) + Long.parseLong(toks2[3]) + Long.parseLong(toks2[4])
					                  + Long.parseLong(toks2[6]) + Long.parseLong(toks2[7]) + Long.parseLong(toks2[8]);

					// Busy delta over total delta: busy 1000 to 1100 and idle 4000 to 4300 give
					// 100 / (5400 - 5000) = 0.25. If no ticks passed, the float division yields
					// NaN rather than throwing.
					cpuUsage = (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));
				}
				catch (final Exception e) {
					Logs.printStackTrace(e);
				}

				return cpuUsage;
			}
		}).subscribeOn(Schedulers.computation());
	}

	/**
	 * Reads the display metrics of Resources.getSystem(), so no Context is needed.
	 */
	public static int getScreenWidthInPixels()
	{
		return Resources.getSystem()
		                .getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightInPixels()
	{
		return Resources.getSystem()
		                .getDisplayMetrics().heightPixels;
	}

	/**
	 * The test-keys tag marks a build signed with test keys rather than release keys.
	 */
	private static boolean isRooted1()
	{
		final String buildTags = android.os.Build.TAGS;
		return buildTags != null && buildTags.contains("test-keys");
	}

	/**
	 * Checks only this single path; any exception, such as a SecurityException, counts as not
	 * rooted.
	 */
	private static boolean isRooted2()
	{
		try {
			return new File("/system/app/Superuser.apk").exists();
		}
		catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Runs "which su" and treats any line of output as having found su; if the process cannot be
	 * started, for example because that binary is missing, the exception is caught below and the
	 * result is false.
	 */
	private static boolean isRooted3()
	{
		try {
			final Process process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			final List<String> inputs = new ArrayList<String>();

			String line;

			try {
				while ( (line = in.readLine()) != null ) {
					inputs.add(line);
				}
			}
			catch (final Exception e) {
				// Output read so far is still evaluated.
			}

			// Only the presence of output counts; the process exit code is never read.
			return !inputs.isEmpty();
		}
		catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Joins each element's string form followed by ", " and then removes the final separator: (1,
	 * "a") builds "1, a, " and returns "1, a". Null elements print as "null", and null or empty
	 * input gives "".
	 */
	private static String concatParams(final Object... params) {
		String result = "";
		if ( params != null && params.length > 0 )
		{
			for ( final Object param : params )
			{
				result += param + ", ";
			}
			result = result.substring(0, result.length() - 2); // trim out last ", "
		}
		return result;
	}

	/**
	 * Maps exact Build.MODEL strings to display names for getDeviceName. It is filled once, by the
	 * instance initializer of an anonymous HashMap subclass, when Devices is initialized; several
	 * model codes map to the same name.
	 */
	private static final Map<String, String> deviceNames = new HashMap<String, String>() {{
    put("5860E", "Coolpad Quattro 4G");
    put("831C", "HTC One M8");
    put("9920", "Star Alps S9920");
    put("ASUS_Transformer_Pad_TF700T", "ASUS Transformer Pad TF700T");
    put("ASUS_T00J", "Asus ZenFone 5");
    put("ADR6350", "HTC Droid Incredible 2");
    put("ALCATEL_ONE_TOUCH_7041X", "Alcatel One Touch Pop C7");
    put("ALCATEL_ONE_TOUCH_Fierce", "ALCATEL ONE TOUCH Fierce");
    put("ADR6400L", "HTC Thunderbolt");
    put("ALCATEL_ONE_TOUCH_5035X", "Alcatel One Touch X Pop");
    put("A1-810", "Acer Iconia A1-810");
    put("Aquaris_E4.5", "bq Aquaris E4.5");
    put("ASUS_Transformer_Pad_TF300T", "Asus Transformer Pad");
    put("A0001", "OnePlus One");
    put("ADR6425LVW", "HTC Rezound 4G");
    put("ADR6410LVW", "HTC Droid Incredible 4G");
    put("ADR6330VW", "HTC Rhyme");
    put("ADR6300", "HTC Droid Incredible");
    put("C6833", "Sony Xperia Z Ultra");
    put("C6903", "Sony Xperia Z1");
    put("C5170", "Kyocera Hydro");
    put("C2105", "Sony Xperia L");
    put("C1905", "Sony Xperia M");
    put("C6916", "Sony Xperia Z1S");
    put("C5302", "Xperia SP");
    put("C5303", "Sony Xperia SP");
    put("C5306", "Xperia SP");
    put("CUBOT_ONE", "Cubot One");
    put("CM990", "Huawei Evolution III");
    put("C5155", "Kyocera Rise");
    put("C6606", "Sony Xperia Z");
    put("C6603", "Sony Xperia Z");
    put("bq_Aquaris_5", "bq Aquaris 5");
    put("bq_Aquaris_5_HD", "bq Aquaris 5 HD");
    put("EVO", "HTC Evo");
    put("DROID_BIONIC", "Motorola Droid Bionic");
    put("DROID_Pro", "Motorola Droid Pro");
    put("D5803", "Sony Xperia Z3 Compact");
    put("D6603", "Sony Xperia Z3");
    put("D6503", "Sony Xperia Z2");
    put("DROID_RAZR", "Motorola Droid Razr");
    put("DROID2_GLOBAL", "Motorola Droid 2 Global");
    put("D5833", "Xperia Z3 Compact");
    put("DROID_X2", "Motorola Droid X2");
    put("D6653", "Sony Xperia Z3");
    put("D2316", "Xperia M2");
    put("D2005", "Sony Xperia E1");
    put("Droid", "Motorola Droid");
    put("DROID4", "Motorola Droid 4");
    put("DROID2", "Motorola Droid 2");
    put("DROID3", "Motorola Droid 3");
    put("DROIDX", "Motorola Droid X");
    put("D5503", "Sony Xperia Z1");
    put("DROID_RAZR_HD", "Motorola Droid Razr HD");
    put("D2305", "Xperia M2");
    put("D2306", "Xperia M2");
    put("D2302", "Xperia M2");
    put("D2303", "Sony Xperia M2");
    put("Desire_HD", "HTC Desire HD");
    put("GT-I9295", "Samsung Galaxy S4 Active");
    put("GT-I9000", "Samsung Galaxy S");
    put("GT-I9001", "Samsung Galaxy S Plus");
    put("GT-N8013", "Samsung Galaxy Note 10.1");
    put("google_sdk", "Android Emulator");
    put("GT-I9305T", "Samsung Galaxy S III");
    put("GT-N8010", "Samsung Galaxy Note 10.1");
    put("GT-I9070", "Samsung Galaxy S Advance");
    put("GT-S5360", "Samsung Galaxy Y");
    put("GT-P5210", "Samsung Galaxy Tab 3 10.1");
    put("GT-N7000", "Samsung Galaxy Note");
    put("GT-I9300T", "Samsung Galaxy S III");
    put("GT-I9300", "Samsung Galaxy S III");
    put("GT-S5570", "Samsung Galaxy Mini");
    put("GT-N8000", "Samsung Galaxy Note 10.1");
    put("GT-I9063T", "Samsung Galaxy Grand Neo Duos");
    put("GT-I9305", "Samsung Galaxy S III");
    put("GT-S7580", "Samsung Galaxy Trend Plus");
    put("GT-I8160", "Samsung Galaxy Ace 2");
    put("GT-S5301L", "Samsung Galaxy Pocket Plus");
    put("GT-P7510", "Samsung Galaxy Tab 10.1");
    put("GT-I8190N", "Samsung Galaxy S III Mini");
    put("GT-I8190L", "Samsung Galaxy S3 Mini");
    put("GT-I9082", "Samsung Galaxy Grand");
    put("GT-I8190", "Samsung Galaxy S III Mini");
    put("GT-S5830", "Samsung Galaxy Ace");
    put("GT-N7100", "Samsung Galaxy Note II");
    put("GT-N7105", "Samsung Galaxy Note II");
    put("Galaxy_Nexus", "Samsung Galaxy Nexus");
    put("GT-P3100", "Samsung Galaxy Tab 2");
    put("GT-I9505", "Samsung Galaxy S4");
    put("GT-I9507", "Samsung Galaxy S4");
    put("GT-I9506", "Samsung Galaxy S4");
    put("GT-I9500", "Samsung Galaxy S4");
    put("GT-S7560M", "Samsung Galaxy Ace II X");
    put("GT-S7562", "Samsung Galaxy S Duos");
    put("GT-N5110", "Samsung Galaxy Note 8.0");
    put("GT-P5113", "Samsnung Galaxy Tab 2 10.1");
    put("GT-P5110", "Samsung Galaxy Tab 2");
    put("GT-I9105P", "Samsung Galaxy S2 Plus");
    put("GT-S6310N", "Samsung Galaxy Young");
    put("GT-S5830i", "Samsung Galaxy Ace");
    put("GT-S6810P", "Samsung Galaxy Fame");
    put("GT-I9100", "Samsung Galaxy S II");
    put("GT-I9197", "Galaxy S4 Mini");
    put("GT-I9195", "Samsung Galaxy S4 Mini");
    put("GT-I9192", "Samsung Galaxy S4 Mini Duos");
    put("GT-I9190", "Samsung Galaxy S4 Mini");
    put("GT-I9210", "Galaxy S2");
    put("GT-I9198", "Galaxy S4 Mini");
    put("GT-I9060", "Samsung Galaxy Grand Neo");
    put("GT-P3110", "Samsung Galaxy Tab 2");
    put("GT-P3113", "Samsung Galaxy Tab 2 7.0");
    put("GT-I8262", "Samsung Galaxy Core");
    put("GT-I8260", "Samsung Galaxy Core");
    put("GT-I8550L", "Samsung Galaxy Win");
    put("GT-I9100P", "Samsung Galaxy S II");
    put("GT-I9100T", "Samsung Galaxy S II");
    put("GT-S6310", "Samsung Galaxy Young");
    put("GT-I9100M", "Samsung Galaxy S II");
    put("GT-N7105T", "Samsung Galaxy Note II");
    put("ISW11SC", "Galaxy S2");
    put("HTC_Incredible_S", "HTC Incredible S");
    put("HTC_One_M8", "HTC One M8");
    put("HTC_Sensation_4G", "HTC Sensation 4G");
    put("HTC_Desire_HD_A9191", "HTC Desire HD");
    put("HTC_Desire", "HTC Desire");
    put("HTC6435LVW", "HTC Droid DNA");
    put("HTC_PH39100", "HTC Vivid 4G");
    put("HTC6500LVW", "HTC One");
    put("HM_1SW", "Xiaomi Redmi");
    put("HTC_VLE_U", "HTC One S");
    put("HTC_Desire_S", "HTC Desire S");
    put("HTC_Desire_C", "HTC Desire C");
    put("HTCEVODesign4G", "HTC Evo Design 4G");
    put("HTC_One", "HTC One");
    put("HTC_Desire_610", "HTC Desire 610");
    put("HTC_Amaze_4G", "HTC Amaze 4G");
    put("HTC_Glacier", "HTC Glacier");
    put("HTC_One_mini", "HTC One mini");
    put("HUAWEI_P6-U06", "Huawei Ascend P6");
    put("HTCEVOV4G", "HTC Evo V 4G");
    put("HTC_Desire_500", "HTC Desire 500");
    put("HTC_Sensation_Z710e", "HTC Sensation");
    put("HTC6525LVW", "HTC One M8");
    put("HTC_One_S", "HTC One S");
    put("HUAWEI_G510-0251", "Huawei Ascend G510");
    put("HTC_One_V", "HTC One V");
    put("HTC_One_X", "HTC One X");
    put("HTC_One_X+", "HTC One X+");
    put("HTCONE", "HTC One");
    put("HUAWEI_Y300-0100", "Huawei Ascend Y300");
    put("HTC_Desire_510", "HTC Desire 510");
    put("HTC_PN071", "HTC One");
    put("Kindle_Fire", "Kindle Fire");
    put("KFJWI", "Kindle Fire HD 8.9");
    put("KFJWA", "Kindle Fire HD 8.9");
    put("KFTT", "Kindle Fire HD 7");
    put("KFOT", "Kindle Fire");
    put("Motorola_Electrify", "Motorola Electrify");
    put("myTouch_4G_Slide", "HTC myTouch 4G Slide");
    put("MB886", "Motorola Atrix HD");
    put("MOTWX435KT", "Motorola Triumph");
    put("MI_3W", "Xiaomi Mi 3");
    put("MB865", "Motorola Atrix 2");
    put("MB860", "Motorola Atrix 4G");
    put("MB855", "Motorola Photon 4G");
    put("ME173X", "Asus MeMO Pad HD 7");
    put("LG-E970", "LG Optimus G");
    put("LG-E971", "Optimus G");
    put("LG-E612g", "LG Optimus L5 Dual");
    put("LG-LS980", "LG G2");
    put("LG-D686", "LG G Pro Lite Dual");
    put("LG-P509", "LG Optimus T");
    put("LGMS500", "LG Optimus F6");
    put("LG-E411g", "LG Optimus L1 II");
    put("LGLS740", "LG Volt");
    put("LG-VM696", "LG Optimus Elite");
    put("LG-D803", "G2");
    put("LG-P769", "LG Optimus L9");
    put("LG-P760", "LG Optimus L9");
    put("LG-D415", "LG Optimus L90");
    put("LG-P768", "LG Optimus L9");
    put("LGL55C", "LG LGL55C");
    put("LT25i", "Sony Xperia V");
    put("LG-E739", "LG MyTouch e739");
    put("LGL34C", "LG Optimus Fuel");
    put("LT26i", "Sony Xperia S");
    put("LG-MS910", "LG Esteem");
    put("LG-D620", "LG G2 Mini");
    put("LG-MS770", "LG Motion 4G");
    put("LG-P999", "LG G2X P999");
    put("LG-E425g", "LG Optimus L3 II");
    put("LG-D805", "G2");
    put("LG-D802", "LG G2");
    put("LG-D801", "LG G2");
    put("LG-D800", "LG G2");
    put("LT22i", "Sony Xperia P");
    put("LG-H815", "G4");
    put("LG-LG730", "LG Venice");
    put("LG-C800", "LG myTouch Q");
    put("LG-LS840", "LG Viper");
    put("LGMS323", "LG Optimus L70");
    put("L-01F", "G2");
    put("LG-E980", "LG Optimus G Pro");
    put("LG-LS970", "LG Optimus G");
    put("LGMS769", "LG Optimus L9");
    put("LS670", "LG Optimus S");
    put("LGLS990", "LG G3");
    put("LG-LS720", "LG Optimus F3");
    put("LG-E610", "LG Optimus L5");
    put("LG-E440g", "LG Optimus L4 II");
    put("LT30p", "Sony Xperia T");
    put("LG-D850", "LG G3");
    put("LG-D851", "LG G3");
    put("LG-D852", "G3");
    put("LG-D855", "LG G3");
    put("LG-E460", "LG Optimus L5 II");
    put("Orange_Daytona", "Huawei Ascend G510");
    put("Nexus_9", "Nexus 9");
    put("Nexus_7", "Asus Nexus 7");
    put("Nexus_6", "Nexus 6");
    put("Nexus_5", "Nexus 5");
    put("Nexus_4", "Google Nexus 4");
    put("Nexus_S", "Samsung Nexus S");
    put("Nexus_S_4G", "Samsung Nexus S 4G");
    put("Nexus_10", "Google Nexus 10");
    put("N860", "ZTE Warp N860");
    put("N3", "Star NO.1 N3");
    put("QMV7A", "Verizon Ellipsis 7");
    put("PC36100", "HTC Evo 4G");
    put("PG06100", "HTC EVO Shift 4G");
    put("PantechP9070", "Pantech Burst");
    put("PH44100", "HTC Evo Design 4G");
    put("PG86100", "HTC Evo 3D");
    put("SCH-I415", "Samsung Galaxy Stratosphere II");
    put("SCH-I800", "Samsung Galaxy Tab 7.0");
    put("SM-N910W8", "Samsung Galaxy Note 4");
    put("SPH-M830", "Samsung Galaxy Rush");
    put("SCH-R970", "Samsung Galaxy S4");
    put("SAMSUNG-SGH-I777", "Samsung Galaxy S II");
    put("SM-T217S", "Samsung Galaxy Tab 3 7.0");
    put("SAMSUNG-SM-G870A", "Samsung Galaxy S5 Active");
    put("SM-T310", "Samsung Galaxy Tab 3 8.0");
    put("SHV-E300", "Galaxy S4");
    put("SM-G920V", "Samsung Galaxy S6");
    put("SM-G920R", "Samsung Galaxy S6");
    put("SM-G920I", "Samsung Galaxy S6");
    put("SM-G920F", "Samsung Galaxy S6");
    put("SPH-D710BST", "Samsung Galaxy S II");
    put("SGH-T999", "Samsung Galaxy S III");
    put("SAMSUNG-SM-N900A", "Samsung Galaxy Note 3");
    put("SGP312", "Sony Xperia Tablet Z");
    put("SAMSUNG-SGH-I927", "Samsung Captivate Glide");
    put("SM-N910G", "Samsung Galaxy Note 4");
    put("SM-N910F", "Samsung Galaxy Note 4");
    put("SM-G9200", "Samsung Galaxy S6");
    put("SM-N7505", "Samsung Galaxy Note 3 Neo");
    put("SM-G386T1", "Samsung Galaxy Avant");
    put("SAMSUNG-SGH-I337", "Samsung Galaxy S4");
    put("SM-N910P", "Samsung Galaxy Note 4");
    put("SM-N910V", "Samsung Galaxy Note 4");
    put("SM-N910T", "Samsung Galaxy Note 4");
    put("SM-T230NU", "Samsung Galaxy Tab 4");
    put("SCH-I605", "Samsung Galaxy Note II");
    put("SGH-N045", "Galaxy S4");
    put("SGH-I257M", "Samsung Galaxy S4 Mini");
    put("SAMSUNG-SM-G920A", "Samsung Galaxy S6");
    put("SPH-L710", "Samsung Galaxy S III");
    put("SM-G900R4", "Galaxy S5");
    put("SGH-T399", "Samsung Galaxy Light");
    put("SM-G920T", "Samsung Galaxy S6");
    put("SCH-J021", "Galaxy S3");
    put("SPH-L720", "Samsung Galaxy S4");
    put("SGH-I777M", "Galaxy S2");
    put("SGH-I747M", "Samsung Galaxy S III");
    put("SGH-I757M", "Galaxy S2");
    put("SM-N900W8", "Samsung Galaxy Note 3");
    put("SGH-T679", "Samsung Exhibit II");
    put("SCH-S738C", "Samsung Galaxy Centura");
    put("SPH-M820-BST", "Samsung Galaxy Prevail");
    put("SCH-S720C", "Samsung Proclaim");
    put("SCH-I959", "Galaxy S4");
    put("SCH-R760", "Galaxy S2");
    put("SPH-M930BST", "Samsung Transform Ultra");
    put("SAMSUNG-SGH-I747", "Samsung Galaxy S III");
    put("SM-T530NU", "Samsung Galaxy Tab 4 10.1");
    put("SGH-I727R", "Samsung Galaxy S II");
    put("SM-N910C", "Samsung Galaxy Note 4");
    put("SM-G3815", "Samsung Galaxy Express II");
    put("SM-N900", "Samsung Galaxy Note 3");
    put("SAMSUNG-SM-G730A", "Samsung Galaxy S3 Mini");
    put("SM-T210R", "Samsung Galaxy Tab 3 7.0");
    put("SPH-D710", "Samsung Epic");
    put("SC-04E", "Galaxy S4");
    put("SM-G900RZWAUSC", "Galaxy S5");
    put("SAMSUNG-SGH-I527", "Samsung Galaxy Mega");
    put("SCH-R530M", "Samsung Galaxy S III");
    put("SCH-R530C", "Samsung Galaxy S3");
    put("SM-G925A", "Galaxy S6 Edge");
    put("SCH-R530U", "Samsung Galaxy S III");
    put("SM-G900I", "Samsung Galaxy S5");
    put("SM-G900H", "Samsung Galaxy S5");
    put("SM-G900F", "Samsung Galaxy S5");
    put("SAMSUNG-SM-N910A", "Samsung Galaxy Note 4");
    put("SM-G900V", "Samsung Galaxy S5");
    put("SM-G900T", "Samsung Galaxy S5");
    put("SM-G900P", "Samsung Galaxy S5");
    put("SGH-N035", "Galaxy S3");
    put("SPH-L710T", "Samsung Galaxy S III");
    put("SAMSUNG-SGH-I717", "Samsung Galaxy Note");
    put("SGH-M919", "Samsung Galaxy S4");
    put("SM-G925P", "Samsung Galaxy S6 Edge");
    put("SCH-I500", "Samsung Fascinate");
    put("SM-G860P", "Samsung Galaxy S5 Sport");
    put("SGH-T889", "Samsung Galaxy Note II");
    put("SGH-T999V", "Samsung Galaxy S III");
    put("SC-03E", "Galaxy S3");
    put("ST25i", "Sony Xperia U");
    put("SGH-T999L", "Samsung Galaxy S III");
    put("SM-N9006", "Samsung Galaxy Note 3");
    put("SM-N900P", "Samsung Galaxy Note 3");
    put("SM-N900V", "Samsung Galaxy Note 3");
    put("SM-N900T", "Samsung Galaxy Note 3");
    put("SHV-E250S", "Samsung Galaxy Note II");
    put("SPH-L720T", "Samsung Galaxy S4");
    put("SHV-E250K", "Samsung Galaxy Note 2");
    put("SM-G7102", "Samsung Galaxy Grand II");
    put("SAMSUNG-SM-G900A", "Samsung Galaxy S5");
    put("SGH-I317M", "Samsung Galaxy Note II");
    put("SCH-I535", "Samsung Galaxy S III");
    put("SM-G925F", "Samsung Galaxy S6 Edge");
    put("SPH-L520", "Samsung Galaxy S4 Mini");
    put("SM-G925V", "Samsung Galaxy S6 Edge");
    put("SM-G925R", "Samsung Galaxy S6 Edge");
    put("SAMSUNG-SGH-I997", "Samsung Infuse 4G");
    put("ST21i", "Sony Xperia Tipo");
    put("SCH-I545", "Samsung Galaxy S4");
    put("SGH-T769", "Samsung Galaxy S Blaze");
    put("SGH-N064", "Galaxy S3");
    put("SAMSUNG-SGH-I727", "Samsung Skyrocket");
    put("SGH-I337M", "Samsung Galaxy S4");
    put("SCH-I435", "Samsung Galaxy S4 Mini");
    put("SM-G9250", "Samsung Galaxy S6 Edge");
    put("SPH-D710VMUB", "Samsung Galaxy S II");
    put("SPH-D700", "Samsung Epic 4G");
    put("SM-G920W8", "Samsung Galaxy S6");
    put("SAMSUNG-SGH-I537", "Samsung Galaxy S4 Active");
    put("SGH-T959V", "Samsung Galaxy S 4G");
    put("SC-02C", "Galaxy S2");
    put("SM-T800", "Samsung Galaxy Tab S 10.5");
    put("SAMSUNG-SGH-I897", "Samsung Captivate");
    put("SHV-E210S", "Samsung Galaxy S III");
    put("SHV-E210K", "Samsung Galaxy S3");
    put("SM-N9005", "Samsung Galaxy Note 3");
    put("SCH-I405", "Samsung Stratosphere");
    put("SCL21", "Galaxy S3");
    put("SAMSUNG-SGH-I317", "Samsung Galaxy Note II");
    put("SGH-T399N", "Samsung Galaxy Light");
    put("SM-G925T", "Samsung Galaxy S6 Edge");
    put("SM-G800F", "Samsung Galaxy S5 Mini");
    put("SPH-L300", "Samsung Galaxy Victory");
    put("SCH-I510", "Samsung Droid Charge");
    put("SGH-T989", "Samsung Galaxy S II");
    put("SM-G900W8", "Samsung Galaxy S5");
    put("SGH-T989D", "Samsung Galaxy S II");
    put("ST26i", "Sony Xperia J");
    put("SM-G925W8", "Samsung Galaxy S6 Edge");
    put("SGH-T599N", "Samsung Galaxy Exhibit");
    put("SC-06D", "Galaxy S3");
    put("SM-G386T", "Samsung Galaxy Avant");
    put("SCH-I337", "Galaxy S4");
    put("SCH-I939", "Galaxy S3");
    put("SPH-M840", "Samsung Galaxy Prevail 2");
    put("SCH-R720", "Samsung Admire");
    put("SCH-I200", "Samsung Galaxy Stellar");
    put("SM-P600", "Samsung Galaxy Note 10.1");
    put("SHW-M250", "Galaxy S2");
    put("SPH-L900", "Samsung Galaxy Note II");
    put("SCH-S968C", "Samsung Galaxy S III");
    put("SM-G920P", "Samsung Galaxy S6");
    put("SGH-T959", "Samsung Galaxy S Vibrant");
    put("SGH-M919N", "Samsung Galaxy S4");
    put("SPH-D600", "Samsung Conquer 4G");
    put("T-Mobile_myTouch_Q", "T-Mobile myTouch Q");
    put("Transformer_Prime_TF201", "Asus Eee Pad Transformer Prime");
    put("Transformer_TF101", "Asus Eee Pad Transformer");
    put("T-Mobile_G2", "T-Mobile G2");
    put("VS985_4G", "LG G3 4G");
    put("VS840_4G", "LG Lucid 4G");
    put("VS870_4G", "LG Lucid 2");
    put("VS930_4G", "LG Spectrum 2");
    put("VS920_4G", "LG Spectrum 4G");
    put("VS910_4G", "LG Revolution 4G");
    put("VS980_4G", "LG G2");
    put("VM670", "LG Optimus V");
    put("XT1080", "Motorola Droid Ultra");
    put("XT1049", "Motorola Moto X");
    put("XT1045", "Motorola Moto G");
    put("XT1254", "Motorola Droid Turbo");
    put("XT1039", "Motorola Moto G");
    put("XT1034", "Motorola Moto G");
    put("XT1030", "Motorola Droid Mini");
    put("XT1031", "Motorola Moto G");
    put("XT1032", "Motorola Moto G");
    put("XT1033", "Motorola Moto G");
    put("XT897", "Motorola Photo Q");
    put("XT1096", "Motorola Moto X");
    put("XT1097", "Motorola Moto X");
    put("XT1095", "Motorola Moto X");
    put("XT1060", "Motorola Moto X");
    put("XT1068", "Motorola Moto G");
    put("XT907", "Motorola Droid Razr M");
    put("XT1058", "Motorola Moto X");
    put("XT1056", "Motorola Moto X");
    put("XT1053", "Motorola Moto X");
    put("XT1028", "Motorola Moto G");
    put("XT1022", "Motorola Moto E");
    put("Xoom", "Motorola Xoom");
    put("Z970", "ZTE ZMax");
}};
}
