/*
 * A headless fragment that asks Android for runtime permissions and reports the outcome to a
 * callback. setup must run first with an activity: it swaps in a fresh fragment under the tag NAME
 * and stores it in a static weak reference that check reads. check files the callback and a Result
 * under a random request code and posts the request on the main thread. When the system answers,
 * onRequestPermissionsResult sorts the permissions into allowed, denied and blocked lists,
 * delivers the Result, removes that entry and re-requests the next pending one. A check made
 * before setup, or after the fragment or its activity is no longer valid, does nothing and its
 * callback never runs.
 */
package com.prilano.library.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import java9.util.function.Consumer;

/**
 * <p>Android {@link Fragment} for checking runtime permission as defined in API version 23+</p>
 */

public class RuntimePermissions extends Fragment
{
	private final static String NAME = RuntimePermissions.class.getSimpleName();

	private final Handler handler;

	/**
	 * Keyed by request code; each value pairs the caller's callback with the Result that is filled
	 * in when the answer arrives.
	 */
	private final Map<Integer, Pair<Consumer<Result>, Result>> results;

	/**
	 * A weak reference, so this static field does not keep the fragment alive; it starts empty, so
	 * check does nothing until setup runs.
	 */
	private static WeakReference<RuntimePermissions> runtimePermissionsReference = new WeakReference<>(null);

	/**
	 * <p>
	 *     Setup a new fragment instance (useful to freeing up unused memory)
	 *     removing an unused activity for future garbage collection
	 * </p>
	 *
	 * @param activity the activity instance
	 */
	public static void setup (FragmentActivity activity)
	{
		if (Activities.isValid(activity))
		{
			FragmentManager fragmentManager = activity.getSupportFragmentManager();

			Fragment fragment = fragmentManager.findFragmentByTag(NAME);

			// commitNowAllowingStateLoss applies the removal at once, even after state is saved,
			// so only the new instance is left under NAME once the add below completes.
			if (fragment != null)
			{
				fragmentManager.beginTransaction()
						.remove(fragment)
						.commitNowAllowingStateLoss();
			}

			RuntimePermissions runtimePermissions = new RuntimePermissions();

			runtimePermissionsReference = new WeakReference<>(runtimePermissions);

			fragmentManager.beginTransaction()
					.add(runtimePermissions, NAME)
					.commitNowAllowingStateLoss();

		}
	}

	/**
	 * <p>
	 * Runtime permissions API for requesting runtime permissions for systems greater
	 * than or equal to Android Marshmallow
	 * </p>
	 */
	public RuntimePermissions()
	{
		this.results = new ConcurrentHashMap<>();

		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * <p>
	 * Runtime permissions check for greater than or equal to Android Marshmallow
	 * </p>
	 *
	 * @param callback Callback implemented via {@link Consumer}
	 */
	public static void check(final String[] permissionsToCheck, final Consumer<Result> callback)
	{
		RuntimePermissions runtimePermissions = runtimePermissionsReference.get();

		if (Fragments.isValid(runtimePermissions))
		{
			if (Activities.isValid(runtimePermissions.getActivity()))
			{
				// The code falls in 1 to 65534 because the upper bound of nextInt is exclusive. If
				// that code is already pending, the call is dropped and its callback never runs.
				int requestCode = ThreadLocalRandom.current().nextInt(1, 65_535);

				if (runtimePermissions.results.get(requestCode) == null)
				{
					Result result = new Result(permissionsToCheck, requestCode);

					runtimePermissions.results.put(requestCode, new Pair<>(callback, result));

					// Posting to the main looper makes the request run on the UI thread even when
					// check is called from another thread.
					runtimePermissions.handler.post(() -> runtimePermissions.requestPermissions(permissionsToCheck, requestCode));
				}
			}
		}
	}

	/**
	 * <p>
	 * Request permission confirmation
	 * </p>
	 * @param requestCode The request code.
	 * @param permissions The permissions.
	 * @param grantResults The permission grant results.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (Activities.isValid(getActivity()) && Fragments.isValid(this))
		{
			if (permissions.length > 0)
			{
				Pair<Consumer<Result>, Result> resultPair = results.get(requestCode);

				Consumer<Result> request = resultPair != null ? resultPair.first : null;

				if (request != null && permissions.length > 0)
				{
					Result result = resultPair.second;

					List<String> allowedPermissions = new CopyOnWriteArrayList<>();
					List<String> deniedPermissions = new CopyOnWriteArrayList<>();
					List<String> blockedPermissions = new CopyOnWriteArrayList<>();

					for (int i = 0; i < permissions.length; i++)
					{
						String permission = permissions[i];

						int grantResultCode = grantResults[i];

						// The values -1 and 0 are PackageManager.PERMISSION_DENIED and
						// PERMISSION_GRANTED; any other code goes into no list.
						switch (grantResultCode)
						{
							case -1:
								deniedPermissions.add(permission);
								break;

							case 0:
								allowedPermissions.add(permission);
								break;
						}
					}

					// Blocked request check
					if (!deniedPermissions.isEmpty())
					{
						// A denied permission that needs no rationale is moved to the blocked
						// list. For example, if CAMERA and LOCATION are both denied and only
						// LOCATION returns false, denied ends as [CAMERA] and blocked as
						// [LOCATION]. Removing during the loop works because CopyOnWriteArrayList
						// iterates over a snapshot.
						for (String deniedPermission : deniedPermissions)
						{
							if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), deniedPermission))
							{
								deniedPermissions.remove(deniedPermission);
								blockedPermissions.add(deniedPermission);
							}
						}
					}

					result.allowedPermissions.addAll(allowedPermissions);
					result.deniedPermissions = deniedPermissions;
					result.blockedPermissions = blockedPermissions;

					request.accept(result);
				}

				// The entry is removed even when no callback was found, so an unknown code also
				// frees its slot.
				results.remove(requestCode);

				if (results.size() > 0)
				{
					// Only the first remaining entry that has a callback is requested again, and
					// entries without one are dropped. ConcurrentHashMap sets no iteration order,
					// so which pending request goes next is not fixed.
					for (Integer resultRequestCode : results.keySet())
					{
						Pair<Consumer<Result>, Result> pair = results.get(resultRequestCode);

						if (pair != null && pair.first != null)
						{
							handler.post(() -> requestPermissions(pair.second.getPermissionsToCheck(), pair.second.getRequestCode()));
							break;
						}
						else
						{
							results.remove(resultRequestCode);
						}
					}
				}
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Retaining the instance lets pending results and callbacks survive a configuration
		// change.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy()
	{
		// Pending callbacks are discarded without being called, and queued permission requests are
		// cancelled.
		results.clear();

		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	/**
	 * <p>
	 * The result which when passed to a consumer will allow the client
	 * determine state of permission requests
	 * </p>
	 */
	public static final class Result
	{
		private List<String> allowedPermissions;

		private List<String> deniedPermissions;

		private List<String> blockedPermissions;

		private final String[] permissionsToCheck;

		private final int requestCode;

		/**
		 * All three lists start empty. onRequestPermissionsResult appends to allowedPermissions
		 * but replaces deniedPermissions and blockedPermissions.
		 */
		private Result(String[] permissionsToCheck, int requestCode)
		{
			this.permissionsToCheck = permissionsToCheck;

			this.requestCode = requestCode;

			this.allowedPermissions = new CopyOnWriteArrayList<>();

			this.deniedPermissions = new CopyOnWriteArrayList<>();

			this.blockedPermissions = new CopyOnWriteArrayList<>();
		}

		@Override
		public String toString()
		{
			return "Result :: requestCode=" + this.requestCode + " : permissionsToCheck=" + Arrays.toString(this.permissionsToCheck) +
					" : allowedPermissions=" + Arrays.toString(this.allowedPermissions.toArray()) +
					" : deniedPermissions=" + Arrays.toString(this.deniedPermissions.toArray()) +
					" : blockedPermissions=" + Arrays.toString(this.blockedPermissions.toArray());
		}

		public String[] getPermissionsToCheck()
		{
			return permissionsToCheck;
		}

		public int getRequestCode()
		{
			return requestCode;
		}

		public List<String> getAllowedPermissions()
		{
			return allowedPermissions;
		}

		public List<String> getDeniedPermissions()
		{
			return deniedPermissions;
		}

		public List<String> getBlockedPermissions()
		{
			return blockedPermissions;
		}
	}
}
