/*
 * Keeps two separate histories, entries and supportEntries, of fragment transactions committed on
 * one AppCompatActivity's support FragmentManager, each identified by a string key. A caller gets
 * a fresh entry whose transaction is already begun, configures it in a consumer, and add or
 * addSupport commits it and records it with its back stack id. Removal walks a history from newest
 * to a given key, removing by tag the fragments of entries that are not on the back stack, then
 * popping the back stack by name. The plain and support sides run the same steps and differ only
 * in which deque and entry type they use.
 */
package com.prilano.library.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java9.util.Optional;
import java9.util.function.Consumer;

public class FragmentHistory {

    /**
     * Ordered oldest first and newest last; keys are unique because add rejects an entry whose key
     * is already present.
     */
    private final ArrayDeque<Entry> entries;
    private final ArrayDeque<SupportEntry> supportEntries;
    private final AppCompatActivity appCompatActivity;

    public FragmentHistory(AppCompatActivity appCompatActivity) {
        entries = new ArrayDeque<>();
        supportEntries = new ArrayDeque<>();
        this.appCompatActivity = appCompatActivity;
    }

    public void add(String key, Consumer<Entry> setupEntry) {
        Entry entry = new Entry(this, key);
        setupEntry.accept(entry);

        // Entries are rejected when the key is blank, the transaction has no operations, or the
        // key already exists (equals compares keys only). The transaction begun for a rejected
        // entry is never committed.
        if (!Activities.isValid(appCompatActivity) || entry.isEmpty() || entries.contains(entry)) {
            return;
        }

        // On API 26 and up, a normal commit is skipped when the manager has already saved its
        // state. In that case id stays at Integer.MIN_VALUE, and the entry is neither committed
        // nor recorded.
        if (Build.VERSION.SDK_INT >= 26) {
            int id = Integer.MIN_VALUE;
            if (entry.allowStateLoss) {
                id = entry.fragmentTransaction.commitAllowingStateLoss();
            } else if (!appCompatActivity.getSupportFragmentManager().isStateSaved()) {
                id = entry.fragmentTransaction.commit();
            }

            // commit returns the back stack id, or a negative number when addToBackStack was not
            // called. Either result is above MIN_VALUE, so both kinds of entry are recorded.
            if (id > Integer.MIN_VALUE) {
                entry.backStackId = id;
                entries.add(entry);
            }
        } else {
            // Below API 26 there is no isStateSaved check, so the commit always runs.
            int id = entry.allowStateLoss ?  entry.fragmentTransaction.commitAllowingStateLoss() :  entry.fragmentTransaction.commit();
            entry.backStackId = id;
            entries.addLast(entry);
        }
    }

    public void addSupport(String key, Consumer<SupportEntry> setupEntry) {
        SupportEntry entry = new SupportEntry(this, key);
        setupEntry.accept(entry);

        // Same rejection rules as add, checked against supportEntries.
        if (!Activities.isValid(appCompatActivity) || entry.isEmpty() || supportEntries.contains(entry)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            int id = Integer.MIN_VALUE;
            if (entry.allowStateLoss) {
                id = entry.fragmentTransaction.commitAllowingStateLoss();
            } else if (!appCompatActivity.getSupportFragmentManager().isStateSaved()) {
                id = entry.fragmentTransaction.commit();
            }

            if (id > Integer.MIN_VALUE) {
                entry.backStackId = id;
                supportEntries.add(entry);
            }
        } else {
            int id = entry.allowStateLoss ?  entry.fragmentTransaction.commitAllowingStateLoss() :  entry.fragmentTransaction.commit();
            entry.backStackId = id;
            supportEntries.addLast(entry);
        }
    }

    /**
     * Returns false if the activity fails Activities.isValid or the key is not recorded. Otherwise
     * every entry from the newest down to and including key is dropped from the history. Example:
     * A (id 0), B (id -1, tag "b"), C (id 1); removeIncluding("B") walks C, which sets lastKey to
     * "C", then B, which queues removal of "b", and stops. It commits that removal and pops "C"
     * inclusively, so A remains.
     */
    public boolean removeIncluding(String key) {
        if (!Activities.isValid(appCompatActivity)) {
            return false;
        }

        boolean found = false;

        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().key.equals(key)) {
                found = true;
                break;
            }
        }

        if (!found) {
            return false;
        }

        boolean returner = false;

        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Stays empty when no back-stacked entry is walked, so the pop below is skipped.
        String lastKey = "";

        iterator = entries.descendingIterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            // An entry that was not on the back stack cannot be undone by popping, so its
            // fragments are removed explicitly by their recorded tags. Tags that no longer resolve
            // are skipped.
            if (entry.backStackId < 0) {
                for (String tag : entry.fragmentTags) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                }
            } else {
                // Overwritten on each back-stacked entry, so it ends as the oldest one walked.
                // That entry's key is its back stack name (see addToBackStack), and an inclusive
                // pop by that name also removes everything above it.
                lastKey = entry.key;
            }

            // The history is trimmed here whether or not the fragment changes below are applied.
            iterator.remove();

            if (entry.key.equals(key)) {
                break;
            }
        }

        // The tag removals are committed before the back stack is popped. The result is true if
        // either step ran.
        if (Build.VERSION.SDK_INT >= 26) {
            // This checks the saved state of the support FragmentManager used for the commit.
            if (!fragmentManager.isStateSaved()) {
                if (!fragmentTransaction.isEmpty()) {
                    fragmentTransaction.commit();
                    returner = true;
                }
                if (!TextUtils.isEmpty(lastKey)) {
                    fragmentManager.popBackStackImmediate(lastKey, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    returner = true;
                }
            }
        } else {
            if (!fragmentTransaction.isEmpty()) {
                fragmentTransaction.commit();
                returner = true;
            }
            if (!TextUtils.isEmpty(lastKey)) {
                fragmentManager.popBackStackImmediate(lastKey, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                returner = true;
            }
        }

        return returner;
    }

    /**
     * Mirrors removeIncluding over supportEntries, with the same newest-first walk and
     * commit-then-pop order.
     */
    public boolean removeIncludingSupport(String key) {
        if (!Activities.isValid(appCompatActivity)) {
            return false;
        }

        boolean found = false;

        Iterator<SupportEntry> iterator = supportEntries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().key.equals(key)) {
                found = true;
                break;
            }
        }

        if (!found) {
            return false;
        }

        boolean returner = false;

        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String lastKey = "";

        iterator = supportEntries.descendingIterator();
        while (iterator.hasNext()) {
            SupportEntry entry = iterator.next();
            if (entry.backStackId < 0) {
                for (String tag : entry.fragmentTags) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                }
            } else {
                lastKey = entry.key;
            }

            iterator.remove();

            if (entry.key.equals(key)) {
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= 26) {
            if (!fragmentManager.isStateSaved()) {
                if (!fragmentTransaction.isEmpty()) {
                    fragmentTransaction.commit();
                    returner = true;
                }
                if (!TextUtils.isEmpty(lastKey)) {
                    fragmentManager.popBackStackImmediate(lastKey, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    returner = true;
                }
            }
        } else {
            if (!fragmentTransaction.isEmpty()) {
                fragmentTransaction.commit();
                returner = true;
            }
            if (!TextUtils.isEmpty(lastKey)) {
                fragmentManager.popBackStackImmediate(lastKey, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                returner = true;
            }
        }

        return returner;
    }

    /**
     * peekLast returns null on an empty history, which empties the Optional and yields false.
     * Otherwise only the newest entry is removed.
     */
    public boolean removeLast() {
        return Optional.ofNullable(appCompatActivity)
                .filter(Activities::isValid)
                .map(c -> entries.peekLast())
                .map(e -> removeIncluding(e.key))
                .orElse(false);
    }

    public boolean removeLastSupport() {
        return Optional.ofNullable(appCompatActivity)
                .filter(Activities::isValid)
                .map(c -> supportEntries.peekLast())
                .map(e -> removeIncludingSupport(e.key))
                .orElse(false);
    }

    /**
     * Removes the newest entry only if it was marked with canRemoveOnBackPressed. An unmarked or
     * missing entry gives false, so the caller can fall back to its default back handling.
     */
    public boolean removeLastOnBackPressed() {
        return Optional.ofNullable(appCompatActivity)
                .filter(Activities::isValid)
                .map(c -> entries.peekLast())
                .filter(e -> e.canRemoveOnBackPressed)
                .map(e -> removeIncluding(e.key))
                .orElse(false);
    }

    public boolean removeLastOnBackPressedSupport() {
        return Optional.ofNullable(appCompatActivity)
                .filter(Activities::isValid)
                .map(c -> supportEntries.peekLast())
                .filter(e -> e.canRemoveOnBackPressed)
                .map(e -> removeIncludingSupport(e.key))
                .orElse(false);
    }

    /**
     * Removing up to and including the oldest key walks the whole deque, so every recorded entry
     * is removed.
     */
    public boolean removeAll() {
        return Optional.ofNullable(appCompatActivity)
                .filter(Activities::isValid)
                .map(c -> entries.peekFirst())
                .map(e -> removeIncluding(e.key))
                .orElse(false);
    }

    public boolean removeAllSupport() {
        return Optional.ofNullable(appCompatActivity)
                .filter(Activities::isValid)
                .map(c -> supportEntries.peekFirst())
                .map(e -> removeIncludingSupport(e.key))
                .orElse(false);
    }

    /**
     * A linear scan by key that, unlike the removal methods, does not check the activity.
     */
    public boolean hasEntry(String key) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEntrySupport(String key) {
        Iterator<SupportEntry> iterator = supportEntries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public AppCompatActivity getAppCompatActivity() {
        return appCompatActivity;
    }

    public static class Entry {

        /**
         * Stays -1 until add stores the value returned by commit. A negative value marks an entry
         * whose fragments must be removed by tag.
         */
        private int backStackId = -1;
        private boolean allowStateLoss;
        private boolean canRemoveOnBackPressed;

        private final String key;
        /**
         * Holds every tag passed to addFragment or replace, which removeIncluding uses to find the
         * fragments again.
         */
        private List<String> fragmentTags;
        private final FragmentTransaction fragmentTransaction;

        protected Entry(FragmentHistory fragmentHistory, String key) {
            // A null key becomes the empty string, which isEmpty treats as invalid, so such an
            // entry is never committed.
            this.key = Optional.ofNullable(key).orElse("");
            fragmentTags = new ArrayList<>();
            // The transaction is begun as soon as the entry is built, before the consumer
            // configures it.
            fragmentTransaction = fragmentHistory.getAppCompatActivity().getSupportFragmentManager().beginTransaction();
        }

        public Entry addFragment(Fragment fragment, String tag) {
            this.fragmentTransaction.add(fragment, tag);
            this.fragmentTags.add(tag);
            return this;
        }

        public Entry addFragment(int containerViewId, Fragment fragment, String tag) {
            this.fragmentTransaction.add(containerViewId, fragment, tag);
            this.fragmentTags.add(tag);
            return this;
        }

        public Entry addToBackStack() {
            // The key is used as the back stack name; removeIncluding relies on this when it pops
            // by name.
            this.fragmentTransaction.addToBackStack(key);
            return this;
        }

        public Entry addSharedElement(View sharedElement, String name) {
            this.fragmentTransaction.addSharedElement(sharedElement, name);
            return this;
        }

        /**
         * Only read by add, which then commits with commitAllowingStateLoss and skips the
         * saved-state check.
         */
        public Entry allowStateLoss() {
            this.allowStateLoss = true;
            return this;
        }

        public Entry replace(int containerViewId, Fragment fragment, String tag) {
            this.fragmentTransaction.replace(containerViewId, fragment, tag);
            this.fragmentTags.add(tag);
            return this;
        }

        public Entry setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
            fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
            return this;
        }

        public Entry setTransition(int transit) {
            fragmentTransaction.setTransition(transit);
            return this;
        }

        public Entry setTransitionStyle(int styleRes) {
            fragmentTransaction.setTransitionStyle(styleRes);
            return this;
        }

        public Entry canRemoveOnBackPressed() {
            this.canRemoveOnBackPressed = true;
            return this;
        }

        /**
         * True for a blank key or a transaction with no operations; either makes add drop the
         * entry.
         */
        private boolean isEmpty() {
            return key.isEmpty() || fragmentTransaction.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashCode use only the key, so contains in add treats any entry with the
            // same key as a duplicate, whatever its transaction holds.
            return obj instanceof Entry && key.equals(((Entry)obj).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    public static class SupportEntry {

        /**
         * SupportEntry repeats Entry field for field, and its id follows the same
         * -1-until-committed rule.
         */
        private int backStackId = -1;
        private boolean allowStateLoss;
        private boolean canRemoveOnBackPressed;

        private final String key;
        private List<String> fragmentTags;
        private final FragmentTransaction fragmentTransaction;

        protected SupportEntry(FragmentHistory fragmentHistory, String key) {
            this.key = Optional.ofNullable(key).orElse("");
            fragmentTags = new ArrayList<>();
            fragmentTransaction = fragmentHistory.getAppCompatActivity().getSupportFragmentManager().beginTransaction();
        }

        public SupportEntry addFragment(Fragment fragment, String tag) {
            this.fragmentTransaction.add(fragment, tag);
            this.fragmentTags.add(tag);
            return this;
        }

        public SupportEntry addFragment(int containerViewId, Fragment fragment, String tag) {
            this.fragmentTransaction.add(containerViewId, fragment, tag);
            this.fragmentTags.add(tag);
            return this;
        }

        public SupportEntry addToBackStack() {
            // As in Entry, the key doubles as the back stack name that removeIncludingSupport pops
            // by.
            this.fragmentTransaction.addToBackStack(key);
            return this;
        }

        public SupportEntry addSharedElement(View sharedElement, String name) {
            this.fragmentTransaction.addSharedElement(sharedElement, name);
            return this;
        }

        public SupportEntry allowStateLoss() {
            this.allowStateLoss = true;
            return this;
        }

        public SupportEntry replace(int containerViewId, Fragment fragment, String tag) {
            this.fragmentTransaction.replace(containerViewId, fragment, tag);
            this.fragmentTags.add(tag);
            return this;
        }

        public SupportEntry setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
            fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
            return this;
        }

        public SupportEntry setTransition(int transit) {
            fragmentTransaction.setTransition(transit);
            return this;
        }

        public SupportEntry setTransitionStyle(int styleRes) {
            fragmentTransaction.setTransitionStyle(styleRes);
            return this;
        }

        public SupportEntry canRemoveOnBackPressed() {
            this.canRemoveOnBackPressed = true;
            return this;
        }

        /**
         * Same emptiness test addSupport uses to reject an entry.
         */
        private boolean isEmpty() {
            return key.isEmpty() || fragmentTransaction.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            // Key-only equality, used by the duplicate check in addSupport.
            return obj instanceof SupportEntry && key.equals(((SupportEntry)obj).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
