package com.prilano.library.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import java9.util.Objects;
import java9.util.Optional;
import java9.util.function.Predicate;

/**
 * Static helpers for support-library fragments and their managers; null managers are tolerated
 * where checked.
 */
public final class Fragments {

    /**
     * Whether the fragment passed in as a parameter is added and neither being removed nor detached.
     * @param fragment  the Fragment being tested
     * @return          whether the fragment passed in as a parameter is added and neither being removed nor detached
     */
    public static boolean isValid(Fragment fragment) {
        return fragment != null
                && fragment.isAdded()
                && !fragment.isRemoving()
                && !fragment.isDetached();
    }

    /**
     * Returns a list of fragments that match the passed in predicate
     * @param fragmentManager       the FragmentManager for which fragments will be examined
     * @param predicate             the predicate by which fragments will be tested
     * @return                      list of fragments that match the passed in predicate
     */
    public static List<Fragment> find(FragmentManager fragmentManager, Predicate<Fragment> predicate) {
        // The manager's list is null-checked before iterating; the predicate may receive null
        // elements if the list contains them.
        List<Fragment> fragments = fragmentManager.getFragments();
        List<Fragment> results = new ArrayList<>();

        if (Objects.nonNull(fragments)) {
            for (Fragment fragment: fragments) {
                if (predicate.test(fragment)) {
                    results.add(fragment);
                }
            }
        }

        return results;
    }

    /**
     * Returns a list of BackStackEntry that match the passed in predicate. The search starts at the top of the stack
     * and works its way down.
     * @param fragmentManager       the FragmentManager for which BackStackEntry will be examined
     * @param predicate             the predicate by which BackStackEntry will be tested
     * @return                      list of BackStackEntry that match the passed in predicate
     */
    public static List<FragmentManager.BackStackEntry> findInBackStack(FragmentManager fragmentManager,
                                                                       Predicate<FragmentManager.BackStackEntry> predicate) {
        List<FragmentManager.BackStackEntry> results = new ArrayList<>();
        Optional.ofNullable(fragmentManager).ifPresent(fm -> {
            int count = fm.getBackStackEntryCount();
            // Walks from the top index count-1 down to 0. For example, with 3 entries it visits
            // indices 2, 1 and 0.
            for (int c = count - 1; c > -1; c--) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(c);
                if (predicate.test(entry)) {
                    results.add(entry);
                }
            }
        });

        return results;
    }

    /**
     * Clears the entire backstack of the passed in FragmentManager
     * @param fragmentManager       the FragmentManager from which the backstack will be cleared
     */
    public static void clearBackStack(FragmentManager fragmentManager) {
        if (Objects.nonNull(fragmentManager)) {
            // Each pop is immediate, so the count shrinks every pass and the loop ends.
            while (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * Pops the FragmentManager backstack once for each BackStackEntry that matches the predicate
     * @param fragmentManager       the FragmentManager from which the backstack will be cleared
     * @param predicate             the predicate by which BackStackEntry will be tested against
     */
    public static void clearBackStack(FragmentManager fragmentManager, Predicate<FragmentManager.BackStackEntry> predicate) {
        // Each match pops the top of the stack, not necessarily the matched entry. The indices are
        // captured before popping, so a lower index may be read after the stack has shrunk.
        Optional.ofNullable(fragmentManager).ifPresent(fm -> {
            int count = fm.getBackStackEntryCount();
            for (int c = count - 1; c > -1; c--) {
                if (predicate.test(fm.getBackStackEntryAt(c))) {
                    fm.popBackStackImmediate();
                }
            }
        });
    }

    /**
     * For support library fragments registers a callback to be run on FragmentLifecycle changes
     * @param appCompatActivity                     the AppCompatActivity for which a callback will be registered
     * @param fragmentLifecycleCallbacks            the callback to be run
     * @param recursive                             whether to recursively register this to all descendant FragmentManagers
     */
    public static void addFragmentLifecycleCallbacks(AppCompatActivity appCompatActivity,
                                                     FragmentManager.FragmentLifecycleCallbacks
                                                     fragmentLifecycleCallbacks,
                                                     boolean recursive) {
        if (Activities.isValid(appCompatActivity)) {
            FragmentManager fm = appCompatActivity.getSupportFragmentManager();
            if (fm != null) {
                // With recursive set, the callback also fires for fragments in child fragment
                // managers.
                fm.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, recursive);
            }
        }
    }

    /**
     * For support library fragments unregisters a callback to be run on FragmentLifecycle changes
     * @param appCompatActivity                     the AppCompatActivity for which a callback will be unregistered
     * @param fragmentLifecycleCallbacks            the callback to be unregistered
     */
    public static void removeFragmentLifecycleCallbacks(AppCompatActivity appCompatActivity,
                                                        FragmentManager.FragmentLifecycleCallbacks
                                                        fragmentLifecycleCallbacks) {
        if (Activities.isValid(appCompatActivity)) {
            FragmentManager fm = appCompatActivity.getSupportFragmentManager();
            if (fm != null) {
                fm.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
            }
        }
    }
}
