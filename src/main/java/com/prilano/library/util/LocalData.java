/*
 * Scans the app's shared_prefs directory on a background AsyncTask, turns each matching
 * preferences file into a title row followed by one key/value row per entry, and shows those rows
 * in a RecyclerView inside an AlertDialog. fromFiles first tears down any previous task and
 * dialog, then starts a new Task. The Task holds LocalData only weakly and, once finished, posts
 * dialog creation to the main-thread handler. hide cancels the task, drops pending posts and
 * dismisses the dialog. Adapter chooses one of three holders from each ViewModel's type.
 */
package com.prilano.library.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Presents the content of SharedPreferences in a dialog so a developer can inspect the stored data.
 */
public final class LocalData implements Application.ActivityLifecycleCallbacks {

    /**
     * Used to reach the Application for lifecycle registration, to read preferences and to build
     * every view and the dialog.
     */
    private final Context context;
    /**
     * Bound to the main looper so the dialog is built on the UI thread;
     * removeCallbacksAndMessages(null) clears every pending post on it.
     */
    private final Handler handler;
    /**
     * The dialog currently shown, kept so hide can dismiss it; null when none has been created.
     */
    private Dialog dialog;
    /**
     * The running scan, if any; set to null once hide cancels it.
     */
    private Task task;

    /**
     * Each call builds a new instance that registers its own lifecycle callback, so instances
     * share no state.
     */
    public static LocalData with(Context context) {
        return new LocalData(context);
    }

    /**
     * Registration happens before the handler exists, but callbacks only arrive later on the main
     * thread, when the field is already set.
     */
    private LocalData(Context context) {
        this.context = context;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null or empty list of names, or names that are all empty, means every preferences file is
     * shown. destroy runs first so at most one task and one dialog belong to this instance. The
     * call returns at once and the dialog appears later.
     */
    public LocalData fromFiles(String... filenames) {
        destroy();
        task = new Task(this, filenames);
        task.execute();
        return this;
    }

    // Public access, hide UI and halt the task.

    public LocalData hide() {
        // Cancel any running task and pending posts.
        if (task != null) {
            // Passing true lets the worker thread be interrupted; doInBackground also polls
            // isCancelled, and a cancelled AsyncTask does not run onPostExecute.
            task.cancel(true);
            task = null;
        }
        // Removes a dialog-creation runnable that onPostExecute may already have posted, so no
        // dialog appears after hide.
        handler.removeCallbacksAndMessages(null);
        // Dismiss any visible dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The reference is cleared only when the dialog was showing.
            dialog = null;
        }
        return this;
    }

    /**
     * Does the same as hide. It does not unregister the lifecycle callback; only
     * onActivityDestroyed does that.
     */
    public void destroy() {
        hide();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any activity's destruction tears down this instance's task, posts and dialog, not just
        // the stored context's.
        handler.removeCallbacksAndMessages(null);
        destroy();
        // Reference comparison: the callback stays registered when the stored context is the
        // Application or a different activity.
        if (activity == context) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) { /* do nothing */ }

    @Override
    public void onActivityStopped(Activity activity) { /* do nothing */ }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) { /* do nothing */ }

    @Override
    public void onActivityStarted(Activity activity) { /* do nothing */ }

    @Override
    public void onActivityResumed(Activity activity) { /* do nothing */ }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { /* do nothing */ }

    /*
     * Reads the SharedPreferences files in the background and shows the result in a dialog.
     */
    private final static class Task extends AsyncTask<Void, Void, List<ViewModel>> {

        /**
         * Weak, so a long scan does not keep LocalData and its context alive; both the background
         * step and the result step skip their work once it is cleared.
         */
        private final WeakReference<LocalData> localDataWeakReference;
        private final List<String> fileNames;

        /**
         * Null-or-empty checks use TextUtils.isEmpty, so a name of spaces passes and is added
         * trimmed to "".
         */
        private Task(LocalData localData, String... filenames) {
            this.localDataWeakReference = new WeakReference<>(localData);

            if (filenames != null && filenames.length > 0) {
                fileNames = new ArrayList<>(filenames.length);
                for (String filename : filenames) {
                    if (!TextUtils.isEmpty(filename)) {
                        fileNames.add(filename.trim());
                        fileNames.add(filename.trim());
                    }
                }
            } else {
                // An empty list is read in doInBackground as "no filter".
                fileNames = Collections.emptyList();
            }
        }

        @Override
        protected List<ViewModel> doInBackground(Void... params) {

            final LocalData monitor = localDataWeakReference.get();
            List<ViewModel> viewModels = new ArrayList<>();

            if (monitor != null) {

                // Preferences live as files in the shared_prefs folder under the app's data
                // directory.
                final File sharedPrefsDir = new File(monitor.context.getApplicationInfo().dataDir, "shared_prefs");
                if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory()) {
                    final String[] files = sharedPrefsDir.list();
                    if (files != null && files.length > 0) {
                        for (String file : files) {

                            // Cancellation is checked once per file, not per entry, so a file
                            // already being read is finished.
                            if (isCancelled()) {
                                break;
                            }

                            // File name validation.
                            if (!TextUtils.isEmpty(file) && file.contains(".xml")) {
                                // Removes the last four characters, for example "settings.xml"
                                // becomes "settings", which is the name getSharedPreferences
                                // takes.
                                file = file.substring(0, file.length() - 4); // Drop the .xml

                                final SharedPreferences sharedPreferences = monitor.context.getSharedPreferences(file, Context.MODE_PRIVATE);
                                // The filter is an exact, case-sensitive match against the trimmed
                                // names.
                                if (fileNames.isEmpty() || fileNames.indexOf(file) != -1) {

                                    final Map<String, ?> map = sharedPreferences.getAll();
                                    // Files with no entries add no title row.
                                    if (map != null && map.size() > 0) {
                                        // This file was found and also contains valid data.
                                        viewModels.add(ViewModel.forTitle(file));
                                        for (Map.Entry<String, ?> entry : map.entrySet()) {

                                            // Entries with an empty or null key are shown with ""
                                            // as the key.
                                            if (entry == null) {
                                                continue; // Skip null values.
                                            }

                                            // Produce safe UI values.
                                            final String key;
                                            if (!TextUtils.isEmpty(entry.getKey())) {
                                                key = entry.getKey();
                                            } else {
                                                key = "";
                                            }
                                            final String value;
                                            // The value is turned into a string by concatenation,
                                            // so a null value shows as the text "null" rather than
                                            // "".
                                            if (!TextUtils.isEmpty(entry.getValue() + "")) {
                                                value = entry.getValue() + "";
                                            } else {
                                                value = "";
                                            }

                                            // Store the data available within this file.
                                            viewModels.add(ViewModel.forCell(key, value));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Holds when no file matched, none had entries, the directory was missing, or
            // LocalData was already gone.
            if (viewModels.isEmpty()) {
                // Ensure that there is always a result.
                viewModels.add(ViewModel.forNoData("No Data"));
            }
            return viewModels;
        }

        @Override
        protected void onPostExecute(final List<ViewModel> data) {

            // onPostExecute runs on the main thread, but the dialog is still built through a
            // posted runnable so that hide can cancel it with removeCallbacksAndMessages.
            final LocalData monitor = localDataWeakReference.get();
            if (monitor != null) {

                // Ensure that there is always something to show.
                if (data.isEmpty()) {
                    // doInBackground always adds a row itself, so this only guards against an
                    // empty list.
                    data.add(ViewModel.forNoData("No Data"));
                }

                // Remove pending creation requests, that way the modal will definitely be created.
                monitor.handler.removeCallbacksAndMessages(null);
                // Earlier pending posts were removed just before, so only this latest runnable
                // builds a dialog.
                monitor.handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The list is built from monitor.context, so the dialog takes its theme
                        // from that context.
                        final RecyclerView recyclerView = new RecyclerView(monitor.context);
                        recyclerView.setLayoutManager(new LinearLayoutManager(monitor.context,
                                LinearLayout.VERTICAL,
                                false));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // Fixed size is allowed because the item list never changes after the
                        // adapter is set.
                        recyclerView.setHasFixedSize(true);
                        // The adapter uses the list from doInBackground directly as its items.
                        recyclerView.setAdapter(new Adapter(monitor.context, data));
                        // Show the results.
                        monitor.dialog = new AlertDialog.Builder(monitor.context)
                                .setView(recyclerView).create();
                        // Stored before hide could need it, so a later hide or destroy dismisses
                        // this dialog.
                        monitor.dialog.show();
                    }
                });
            }
        }
    }

    /*
     * Adapts the CELL/TITLE/NO_DATA view models to their holders.
     */
    private final static class Adapter extends RecyclerView.Adapter {

        private final List<ViewModel> items;
        private final Context context;

        /**
         * A null or empty list is replaced by a single "No Local Data" row, so the dialog is never
         * blank.
         */
        private Adapter(Context context, List<ViewModel> viewModels) {
            this.context = context;
            if (viewModels == null || viewModels.isEmpty()) {
                items = new ArrayList<ViewModel>() {{
                    add(ViewModel.forNoData("No Local Data"));
                }};
            } else {
                items = viewModels;
            }
            // Stable ids are safe here because getItemId returns the position and the list is
            // never changed while shown.
            setHasStableIds(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // View types come from ViewModel: TITLE and NO_DATA get their own holders, and every
            // other value, including CELL, gets a CellHolder.
            switch (viewType) {
                case ViewModel.TITLE: {
                    return TitleHolder.create(context);
                }
                case ViewModel.NO_DATA: {
                    return NoDataHolder.create(context);
                }
                default: {
                    return CellHolder.create(context);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards binding against a holder that does not implement Holder.
            if (holder instanceof Holder) {
                ((Holder) holder).update(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The ViewModel constants 0, 1 and 2 are used directly as RecyclerView view types.
            return items.get(position).type;
        }
    }

    // Holder UI
    interface Holder {

        /**
         * Lets onBindViewHolder fill any of the three holders with one call.
         */
        void update(ViewModel viewModel);
    }

    /*
     * Show a centered text message (styled)
     */
    private final static class NoDataHolder extends RecyclerView.ViewHolder implements Holder {

        /**
         * The bare TextView is the item view, filling the parent both ways with centered 24sp
         * text.
         */
        private static NoDataHolder create(Context context) {
            if (context == null) {
                return null;
            }
            final TextView textView = new TextView(context);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            return new NoDataHolder(textView);
        }

        private final TextView textView;

        private NoDataHolder(View itemView) {
            super(itemView);
            // The cast holds because create always passes a TextView.
            this.textView = (TextView) itemView;
        }

        @Override
        public void update(ViewModel viewModel) {
            if (viewModel != null) {
                // NO_DATA models carry their message in value, not key.
                textView.setText(viewModel.value);
            }
        }
    }

    /*
     * A header label representing the SharedPreferences file.
     */
    private final static class TitleHolder extends RecyclerView.ViewHolder implements Holder {

        private static TitleHolder create(Context context) {
            if (context == null) {
                return null;
            }
            // Padding is 20dp on top and 10dp elsewhere, each converted through
            // Devices.dipsToPixels.
            final int topPadding = Devices.dipsToPixels(20);
            final int otherPadding = Devices.dipsToPixels(10);
            final TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
            textView.setPadding(otherPadding, topPadding, otherPadding, otherPadding);
            return new TitleHolder(textView);
        }

        private final TextView textView;

        private TitleHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }

        @Override
        public void update(ViewModel viewModel) {
            if (viewModel != null) {
                // TITLE models carry the file name in value; key is empty.
                textView.setText(viewModel.value);
            }
        }
    }

    /*
     * A single row representing a key : value pair.
     */
    private final static class CellHolder extends RecyclerView.ViewHolder implements Holder {

        /**
         * Two text views with zero width and weights 1 and 2 share the row, so the key takes one
         * third of the width and the value two thirds.
         */
        private static CellHolder create(Context context) {
            if (context == null) {
                return null;
            }
            final int padding = Devices.dipsToPixels(10);
            final TextView left = new TextView(context);
            // The framework ids text1 and text2 let the constructor find both views again with
            // findViewById.
            left.setId(android.R.id.text1);
            left.setPadding(padding, padding, padding, padding);
            left.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            left.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) left.getLayoutParams()).weight = 1;
            final TextView right = new TextView(context);
            right.setId(android.R.id.text2);
            right.setPadding(padding, padding, padding, padding);
            right.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            right.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) right.getLayoutParams()).weight = 2;
            final LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            rowLayout.addView(left);
            rowLayout.addView(right);
            return new CellHolder(rowLayout);
        }

        private final TextView key;
        private final TextView value;

        private CellHolder(View itemView) {
            super(itemView);
            // Relies on create having set the ids text1 and text2 on the two child views.
            key = itemView.findViewById(android.R.id.text1);
            value = itemView.findViewById(android.R.id.text2);
        }

        @Override
        public void update(ViewModel t) {
            if (t != null) {
                key.setText(t.key);
                value.setText(t.value);
            }
        }
    }

    /*
     * The data model for the adapter. This can be one of three elements.
     * - TITLE: Used for the file name (one object).
     * - CELL: Used when key/value pairs are met (one object),
     * - NO_DATA: Used when nothing was found.
     */
    private final static class ViewModel {

        /**
         * These values double as adapter view types and must stay distinct.
         */
        private final static int NO_DATA = 0;
        private final static int TITLE = 1;
        private final static int CELL = 2;

        /**
         * Both forNoData and forTitle put the text in value and leave key empty, because their
         * holders read only value.
         */
        private static ViewModel forNoData(String title) {
            return new ViewModel(NO_DATA, "", title);
        }

        private static ViewModel forTitle(String title) {
            return new ViewModel(TITLE, "", title);
        }

        private static ViewModel forCell(String key, String value) {
            return new ViewModel(CELL, key, value);
        }

        private final int type;
        private final String key;
        private final String value;

        /**
         * Both strings are trimmed and null becomes "", so holders never receive null text.
         */
        private ViewModel(int type, String key, String value) {
            this.type = type;
            this.key = key != null ? key.trim() : "";
            this.value = value != null ? value.trim() : "";
        }
    }
}
