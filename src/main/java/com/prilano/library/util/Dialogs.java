package com.prilano.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.prilano.library.R;
import com.prilano.library.intent.Intents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java9.util.function.BiConsumer;
import java9.util.function.Consumer;

/**
 * Allows to show a dialog depending on its type.
 */
public final class Dialogs {
    /**
     * Type of no used dialog.
     */
    public static final int TYPE_NOT_USED = -1;

    /**
     * Type of a dialog with rooted info.
     */
    public static final int TYPE_ROOTED = 0;

    /**
     * Type of a dialog with network down info.
     */
    public static final int TYPE_NETWORK_DOWN = 1;

    /**
     * Type of a dialog with whats new info.
     */
    public static final int TYPE_WHATS_NEW = 2;

    /**
     * Type of a dialog with kill switch info.
     */
    public static final int TYPE_KILL_SWITCH = 3;

    /**
     * Type of a dialog with error info.
     */
    public static final int TYPE_ERROR = 4;

    /**
     * Type of a dialog with info message.
     */
    public static final int TYPE_MESSAGE = 5;

    /**
     * Type of a dialog with choices info.
     */
    public static final int TYPE_CHOICE = 6;

    /**
     * Type of a dialog with custom view.
     */
    public static final int TYPE_CUSTOM_VIEW = 7;

    /**
     * Type of a dialog with feedback.
     */
    public static final int TYPE_FEEDBACK = 8;

    private String sharedPreferencesName = "";

    private Activity activity;
    private AppCompatDialog dialog;
    private int type = TYPE_NOT_USED;
    private int selectedItemIndex;
    private boolean wasInitCalled;

    /**
     * Creates a new instances of the class.
     */
    public Dialogs() {
    }

    /**
     * Initializes the dialog builder with required parameters.
     *
     * @param activity              the activity which shows the dialogs
     * @param sharedPreferencesName the name of the shared preferences used to keep the dialogs' state
     */
    public void setup(Activity activity, String sharedPreferencesName) {
        // Must be called before the methods that call requireSetup(). No arguments are checked, so
        // a null activity fails only the validity check later.
        this.wasInitCalled = true;
        this.activity = activity;
        this.sharedPreferencesName = sharedPreferencesName;
    }

    /**
     * Cleans the dialog.
     */
    public void destroy() {
        // Safe to call at any time and repeatedly. It dismisses only a dialog that is still
        // showing, then drops the reference and resets the type to TYPE_NOT_USED.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }

        type = TYPE_NOT_USED;
    }

    /**
     * Opens a dialog about rooted device.
     *
     * @param title              the title of the dialog
     * @param text               the text to show
     * @param okButtonLabel      the label of the ok button
     * @param dismissButtonLabel the label of the dismiss button
     */
    public void rooted(String title, String text,
                       String okButtonLabel, String dismissButtonLabel) throws IllegalStateException {
        requireSetup();

        // Every show method does nothing while another dialog from this instance is showing, so
        // only one dialog at a time is held in the dialog field.
        if (Activities.isValid(activity) && !isActive()) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(text)
                    .setPositiveButton(okButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishes the activity, then clears the dialog through destroy(),
                            // which dismisses it if it is still showing.
                            if (Activities.isValid(activity)) {
                                activity.finish();
                                destroy();
                            }
                        }
                    })
                    .setNegativeButton(dismissButtonLabel, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            destroy();
                        }
                    })
                    .setCancelable(false)
                    .create();

            // The message TextView exists only after show(), so centering must come after this
            // call.
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            // type is set only when a dialog was actually created. A skipped call leaves the
            // previous type in place.
            type = TYPE_ROOTED;
        }
    }

    /**
     * Opens a dialog about offline mode.
     *
     * @param title             The title of the dialog.
     * @param text              The text to show.
     * @param okButtonLabel     The label of the OK button.
     * @param tryAgainBtnLabel  The label of the try again button.
     * @param settingsBtnLabel  The label of the settings button.
     */
    public void networkDown(final String title, final String text,
                            final String okButtonLabel, final String tryAgainBtnLabel, final String settingsBtnLabel)
            throws IllegalStateException {
        requireSetup();
        if (Activities.isValid(activity) && !isActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setCancelable(false);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            if (!TextUtils.isEmpty(okButtonLabel)) {
                builder.setPositiveButton(okButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // These listeners call activity.finish() without the validity check used
                        // in rooted().
                        activity.finish();
                        destroy();
                    }
                });
            }

            if (!TextUtils.isEmpty(tryAgainBtnLabel)) {
                builder.setNegativeButton(tryAgainBtnLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts the screen by finishing the activity and starting its own
                        // launch intent again.
                        Intent intent = activity.getIntent();
                        activity.finish();
                        activity.startActivity(intent);
                        destroy();
                    }
                });
            }

            if (!TextUtils.isEmpty(settingsBtnLabel)) {
                builder.setNeutralButton(settingsBtnLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Without a handler for the settings intent, pressing the button does
                        // nothing, and the dialog is already closing as a normal button press.
                        if (Intents.isSupported(activity, intent)) {
                            activity.startActivity(intent);
                            activity.finish();
                            destroy();
                        }
                    }
                });
            }

            dialog = builder.create();
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            type = TYPE_NETWORK_DOWN;
        }
    }

    /**
     * Opens a dialog about application update.
     *
     * @param downloadUrl       The URL to the app download site.
     * @param title             The title of the dialog.
     * @param text              The text to show.
     * @param downloadBtnText   The label of the download button.
     * @param quitBtnText       The label of the quit button.
     */
    public void applicationUpdate(final String downloadUrl,
                                  final String title, final String text,
                                  final String downloadBtnText, final String quitBtnText) {
        requireSetup();
        if (Activities.isValid(activity) && !isActive()) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(text)
                    .setPositiveButton(downloadBtnText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downloadUrl));
                            // FLAG_ACTIVITY_NEW_TASK lets the viewer start in its own task while
                            // this activity finishes right after.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            activity.startActivity(intent);
                            activity.finish();
                            destroy();
                        }
                    })
                    .setNegativeButton(quitBtnText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            destroy();
                        }
                    })
                    .create();

            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            // The update dialog records TYPE_KILL_SWITCH as its type.
            type = TYPE_KILL_SWITCH;
        }
    }

    /**
     * Opens a dialog about the kill switch.
     *
     * @param currentVersionCode        local app version
     * @param newVersionCode            remote app version
     * @param downloadUrl               URL to download new version
     * @param title                     The title of the dialog.
     * @param text                      The text to show.
     * @param downloadOperationText     The label of the positive button.
     * @param cancelOperationText       The label of the negative button which opens the download URL.
     * @param isDownloadOperation       True if the positive button should close the activity.
     */
    public void killSwitch(int currentVersionCode, int newVersionCode, final String downloadUrl,
            CharSequence title, CharSequence text,
            CharSequence downloadOperationText, CharSequence cancelOperationText, boolean isDownloadOperation) {
        // Unlike the other show methods, this one does not call requireSetup(), so it works before
        // setup() as long as the activity is valid.
        if (!Activities.isValid(activity) || isActive()) {
            return;
        }

        newVersionCode = Math.max(newVersionCode, 0);
        if (title == null) {
            title = "";
        }

        // Nothing is shown unless the remote version is strictly newer and the text and both
        // labels are non-empty. A negative new version is raised to 0 above, so for example
        // current 0 and new -5 never shows.
        if (currentVersionCode >= newVersionCode || TextUtils.isEmpty(text)
                || TextUtils.isEmpty(downloadOperationText) || TextUtils.isEmpty(cancelOperationText)) {
            return;
        }

        // The flag is copied into an effectively final local so the anonymous listener can read
        // it.
        final boolean shouldCloseActivityForFirstOperation = isDownloadOperation;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(downloadOperationText, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Activities.isValid(activity)
                                && shouldCloseActivityForFirstOperation) {
                            activity.finish();
                        }
                        destroy();
                    }
                })
                .setNegativeButton(cancelOperationText, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Activities.isValid(activity)) {
                            // Both outcomes of the negative button open the download URL and
                            // finish the activity.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                            activity.finish();
                        }

                        destroy();
                    }
                })
                .create();

        dialog.show();
        type = TYPE_KILL_SWITCH;
    }

    /**
     * Opens a dialog about whats new in the app.
     *
     * <p>It is important to keep track if the dialog window is not showing by {@link #isActive()}
     * and in <code>onResume</code> life cycle callback of related activity
     * cleans the dialog by {@link #destroy()}.</p>
     *
     * @param releasedVersion   the version code of the app which has been released
     * @param currentVersion    the version code of the current app
     * @param titleText         the text of the title of the whats new dialog
     * @param text              the text to show
     * @param dismissButtonText the text of the dismiss button
     * @param dismissBtnListener the listener of the dismiss button, e.g. it is useful to handle the analytics
     */
    public void whatsNew(int releasedVersion, int currentVersion, final String titleText,
                            CharSequence text, String dismissButtonText, final View.OnClickListener dismissBtnListener)
            throws IllegalStateException {
        requireSetup();

        if (!Activities.isValid(activity) || isActive()) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        if (TextUtils.isEmpty(dismissButtonText)) {
            dismissButtonText = "";
        }

        // Zero and negative versions collapse to 0, and a current version of 0 never shows.
        releasedVersion = releasedVersion <= 0 ? 0 : releasedVersion;
        currentVersion = currentVersion <= 0 ? 0 : currentVersion;

        // The last version that showed this dialog is kept under "whatsNew", so each released
        // version shows it at most once.
        SharedPreferences prefs = activity.getSharedPreferences(sharedPreferencesName,
                Context.MODE_PRIVATE);
        int prefsVersion = prefs.getInt("whatsNew", 0);

        // All of these must hold: a positive current version equal to the released version, a
        // stored version that differs from the current one, and non-empty text and button label.
        // For example, released 42 with current 42 and stored 41 shows, and then 42 is stored.
        if (currentVersion > 0 && currentVersion == releasedVersion
                && currentVersion != prefsVersion
                && text.length() > 0 && dismissButtonText.length() > 0) {
            View innerView = LayoutInflater.from(activity).inflate(R.layout.dialogs_whatsnew, null);

            TextView textView = (TextView) innerView.findViewById(R.id.text);
            textView.setText(text);

            final TextView button = (TextView) innerView.findViewById(R.id.button);
            // The dismiss label is already known to be non-empty here, because the condition above
            // requires it.
            if (!TextUtils.isEmpty(dismissButtonText)) {
                button.setText(dismissButtonText);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dismissBtnListener != null) {
                            dismissBtnListener.onClick(button);
                        }

                        destroy();
                    }
                });
            }

            dialog = new AlertDialog.Builder(activity)
                    .setView(innerView)
                    .setCancelable(true)
                    .create();

            dialog.show();
            type = TYPE_WHATS_NEW;
            // The version is saved only after show(), so a failed show does not mark the release
            // as seen.
            prefs.edit().putInt("whatsNew", currentVersion).apply();
        }
    }

    /**
     * Opens an error dialog.
     *
     * @param title         the title of the dialog
     * @param text          the text to show
     * @param okButtonLabel the label of the ok button
     * @param retryBtnText  the text of the button which allows to retry the failed retry operation
     */
    public void error(String title, String text,
                      String okButtonLabel, String retryBtnText) throws IllegalStateException {
        requireSetup();

        if (Activities.isValid(activity) && !isActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(text);
            builder.setCancelable(false);

            if (!TextUtils.isEmpty(okButtonLabel)) {
                builder.setNegativeButton(okButtonLabel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        activity.finish();
                        destroy();
                    }
                });
            }

            if (!TextUtils.isEmpty(retryBtnText)) {
                builder.setNeutralButton(retryBtnText, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = activity.getIntent();
                        activity.finish();
                        activity.startActivity(intent);
                        destroy();
                    }
                });
            }

            dialog = builder.create();
            dialog.show();
            type = TYPE_ERROR;
        }
    }

    /**
     * Opens a message dialog.
     *
     * @param title         the title of the dialog
     * @param text          the text to show
     * @return the current dialog builder instance
     */
    public Dialogs message(String title, String text) throws IllegalStateException {
        requireSetup();

        if (Activities.isValid(activity) && !isActive()) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(text)
                    .setCancelable(true)
                    .create();

            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            type = TYPE_MESSAGE;
        }

        return this;
    }

    /**
     * Opens a message dialog.
     *
     * <p>Make sure to lock the user interaction elements and keep track if the dialog window is not
     * showing by {@link #isActive()} before calling this method and unlock the interaction elements
     * in <code>onResume</code> life cycle callback of related activity to clean the dialog by
     * {@link #destroy()} in <code>onPuase</code> life cycle callback.</p>
     *
     * @param params    a structure of dialog params
     */
    public void message(MessageParams params) throws IllegalStateException {
        requireSetup();

        if (Activities.isValid(activity) && !isActive()) {
            // A styleId of 0 selects the default dialog theme. MessageParams clamps negative
            // values to 0, while the choice and custom-view setters store the value as given.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, params.styleId)
                    .setTitle(params.title)
                    .setMessage(params.description)
                    .setCancelable(!params.isModal);

            // Icon priority: attribute first, then resource id, then drawable. Only positive ids
            // count.
            if (params.iconAttrId > 0) {
                builder.setIconAttribute(params.iconAttrId);
            } else if (params.iconId > 0) {
                builder.setIcon(params.iconId);
            } else if (params.icon != null) {
                builder.setIcon(params.icon);
            }

            // An empty label leaves that button out. A label with a null listener gives a button
            // that only closes the dialog.
            if (!TextUtils.isEmpty(params.positiveText)) {
                builder.setPositiveButton(params.positiveText, params.positiveClickListener);
            }

            if (!TextUtils.isEmpty(params.negativeText)) {
                builder.setNegativeButton(params.negativeText, params.negativeClickListener);
            }

            if (!TextUtils.isEmpty(params.neutralText)) {
                builder.setNeutralButton(params.neutralText, params.neutralClickListener);
            }

            dialog = builder.create();
            dialog.show();
            type = TYPE_MESSAGE;
        }
    }

    /**
     * Opens a list dialog.
     *
     * <p>Make sure to lock the user interaction elements and keep track if the dialog window is not
     * showing by {@link #isActive()} before calling this method and unlock the interaction elements
     * in <code>onResume</code> life cycle callback of related activity to clean the dialog by
     * {@link #destroy()} in <code>onPuase</code> life cycle callback.</p>
     *
     * @param params    a structure of dialog params
     */
    public void choice(ChoiceParams params) throws IllegalStateException {
        requireSetup();

        // An empty item list becomes null, which stops the dialog from being created below.
        // toArray with a one-slot array still returns a new array sized to the list when the list
        // has two or more items.
        CharSequence[] items = params.items.isEmpty()
                ? null : params.items.toArray(new CharSequence[1]);

        if (Activities.isValid(activity) && !isActive() && items != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, params.styleId)
                    .setTitle(params.title)
                    .setCancelable(!params.isModal);

            if (params.iconAttrId > 0) {
                builder.setIconAttribute(params.iconAttrId);
            } else if (params.iconId > 0) {
                builder.setIcon(params.iconId);
            } else if (params.icon != null) {
                builder.setIcon(params.icon);
            }

            if (!TextUtils.isEmpty(params.positiveText)) {
                builder.setPositiveButton(params.positiveText, params.positiveClickListener);
            }

            if (!TextUtils.isEmpty(params.negativeText)) {
                builder.setNegativeButton(params.negativeText, params.negativeClickListener);
            }

            if (!TextUtils.isEmpty(params.neutralText)) {
                builder.setNeutralButton(params.neutralText, params.neutralClickListener);
            }

            // listType comes from whichever items setter on ChoiceParams was called last: 0 for
            // plain items, 1 for single choice and 2 for multiple choice. With no setter called it
            // stays 0, but the list is then empty and nothing is shown.
            switch (params.listType) {
                case 0:
                    builder.setItems(items, params.onItemClickListener);
                    break;
                case 1:
                    // -1 means no item is preselected. singleChoiceItems only stores an index
                    // inside the item range, or -1.
                    builder.setSingleChoiceItems(items, params.singleChoiceSelectedIndex,
                            params.onItemClickListener);
                    break;
                case 2:
                    // A null array means nothing is checked. multipleChoiceItems stores only a
                    // list whose size equals the item count, otherwise an empty list. Null entries
                    // count as unchecked.
                    boolean[] checkedItems = null;
                    if (!params.multipleChoiceSelectedItems.isEmpty()) {
                        int size = params.multipleChoiceSelectedItems.size();
                        checkedItems = new boolean[size];
                        for (int i = 0; i < size; i++) {
                            Boolean isChecked = params.multipleChoiceSelectedItems.get(i);
                            checkedItems[i] = isChecked != null && isChecked;
                        }
                    }
                    builder.setMultiChoiceItems(items, checkedItems, params.onItemMultiChoiceClickListener);
                    break;
            }

            dialog = builder.create();
            dialog.show();
            type = TYPE_CHOICE;
        }
    }

    /**
     * Opens a custom view dialog.
     *
     * <p>Make sure to lock the user interaction elements and keep track if the dialog window is not
     * showing by {@link #isActive()} before calling this method and unlock the interaction elements
     * in <code>onResume</code> life cycle callback of related activity to clean the dialog by
     * {@link #destroy()} in <code>onPuase</code> life cycle callback.</p>
     *
     * @param params    a structure of dialog params
     */
    public void customView(CustomViewParams params) throws IllegalStateException {
        requireSetup();

        if (Activities.isValid(activity) && !isActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, params.styleId)
                    .setTitle(params.title)
                    .setCancelable(!params.isModal)
                    .setView(params.view);

            if (params.iconAttrId > 0) {
                builder.setIconAttribute(params.iconAttrId);
            } else if (params.iconId > 0) {
                builder.setIcon(params.iconId);
            } else if (params.icon != null) {
                builder.setIcon(params.icon);
            }

            if (!TextUtils.isEmpty(params.positiveText)) {
                builder.setPositiveButton(params.positiveText, params.positiveClickListener);
            }

            if (!TextUtils.isEmpty(params.negativeText)) {
                builder.setNegativeButton(params.negativeText, params.negativeClickListener);
            }

            if (!TextUtils.isEmpty(params.neutralText)) {
                builder.setNeutralButton(params.neutralText, params.neutralClickListener);
            }

            dialog = builder.create();
            dialog.show();

            // The callback gets the custom view after show(), when the view is attached to the
            // dialog window.
            if (params.onShowCallback != null) {
                params.onShowCallback.accept(params.view);
            }

            type = TYPE_CUSTOM_VIEW;
        }
    }

    /**
     * Shows the feedback dialog depending on how many days passed from the last show
     * of the feedback window. It is used to check if the dialog should be shown
     * after the application was opened.
     *
     * @param showFirstTime     amount of days from now to show a feedback at the first time
     * @param showAgain         amount of days from now to show next feedback again
     * @param title             the dialog's title
     * @param initCallback      the callback which should fill the parameters object
     *                          to init positive and negative dialogs
     * @throws IllegalStateException if "setup()" method was not called
     */
    public void feedbackOfTime(int showFirstTime, int showAgain, String title,
            Consumer<FeedbackParams> initCallback) throws IllegalStateException {
        requireSetup();
        if (!Activities.isValid(activity) || isActive()) {
            return;
        }

        FeedbackParams params = new FeedbackParams(showFirstTime, showAgain, title);
        // initCallback must not be null. The callback fills button texts, screens and items on
        // params, and initFeedback reads them later.
        initCallback.accept(params);

        // Day length in milliseconds as a long, so a day count times this cannot overflow int; for
        // example 30 days gives 2,592,000,000 ms, which is above Integer.MAX_VALUE.
        final long MILLIS_OF_DAY = 24L * 60 * 60 * 1000;
        SharedPreferences prefs = activity.getSharedPreferences(sharedPreferencesName,
                Context.MODE_PRIVATE);
        long showFirstTimeValue = prefs.getLong("feedbackShowFirstTimeKey", 0);
        showFirstTimeValue = showFirstTimeValue > 0 ? showFirstTimeValue : 0;
        long showAgainValue = prefs.getLong("feedbackShowAgainKey", 0);
        showAgainValue = showAgainValue > 0 ? showAgainValue : 0;
        long currentTime = System.currentTimeMillis();
        // params.showFirstTime is at least 1 and params.showAgain is at least 30, because
        // FeedbackParams replaces values that are zero or below. So showFirstTimeMillis is at
        // least one day and showAgainMillis at least thirty days.
        long showFirstTimeMillis = params.showFirstTime * MILLIS_OF_DAY;
        long showAgainMillis = params.showAgain * MILLIS_OF_DAY;

        // The first call with both keys unset only schedules and never shows. Both keys store now,
        // and each delay is counted from it below.
        if (showFirstTimeValue < 1 && showAgainValue < 1) {
            prefs.edit()
                    .putLong("feedbackShowFirstTimeKey", currentTime)
                    .putLong("feedbackShowAgainKey", currentTime)
                    .apply();
            return;
        }

        // With showFirstTime = 1 and a first call at T, the dialog opens on the first call at or
        // after T + 1 day.
        if (showFirstTimeValue > 0) {
            if (currentTime < showFirstTimeValue + showFirstTimeMillis) {
                return;
            }

            // Zeroing the first-time key moves every later call into the show-again branch. The
            // show-again key still holds the value written on the first call, so both keys never
            // become zero again and the scheduling step never runs a second time.
            prefs.edit()
                    .putLong("feedbackShowFirstTimeKey", 0)
                    .apply();
        } else {
            // With showAgain = 30 and a first call at T, the first repeat comes at or after T + 30
            // days.
            if (currentTime < showAgainValue + showAgainMillis) {
                return;
            }

            // After a repeat, the plain current time is stored. Each later repeat then comes one
            // showAgain delay after the previous one, for example 30 days.
            prefs.edit()
                    .putLong("feedbackShowAgainKey", currentTime)
                    .apply();
        }

        // The schedule keys have already been updated before the dialog is built. If the dialog is
        // not actually seen, it still counts as shown.
        initFeedback(params);
        type = TYPE_FEEDBACK;
    }

    /**
     * Shows the feedback dialog depending on amount of how many times the application was opened.
     * It is used to check if the dialog should be shown after the application was opened.
     *
     * @param showFirstTimeAfterAppOpened   amount of times the the app was opened to show a feedback
     *                                      the first time
     * @param showAgainAferAppOpened        amount of times the the app was opened to show a feedback
     *                                      the next time
     * @param title                         the dialog's title
     * @param initCallback                  the callback which should fill the parameters object
     *                                      to init positive and negative dialogs
     * @throws IllegalStateException if "setup()" method was not called
     */
    public void feedbackOfOpeningApp(int showFirstTimeAfterAppOpened, int showAgainAferAppOpened, String title,
            Consumer<FeedbackParams> initCallback) throws IllegalStateException {
        requireSetup();
        if (!Activities.isValid(activity) || isActive()) {
            return;
        }

        // FeedbackParams raises both counts to at least 100. The counter logic below reads the raw
        // arguments, not these stored values.
        FeedbackParams params = new FeedbackParams(title, showFirstTimeAfterAppOpened, showAgainAferAppOpened);
        initCallback.accept(params);

        SharedPreferences prefs = activity.getSharedPreferences(sharedPreferencesName,
                Context.MODE_PRIVATE);
        // The counter counts calls to this method, starting at 1 on the first call with an empty
        // preference.
        long openedCount = prefs.getLong("appOpenedKey", 0) + 1;
        // When the counter reaches first + again, it wraps back to first, so the dialog shows
        // again right then. With first = 5 and again = 10: it shows on call 5, the count goes up
        // to 15, wraps to 5 and shows again. After that it shows every 10 calls.
        if (openedCount >= showAgainAferAppOpened + showFirstTimeAfterAppOpened) {
            openedCount = showFirstTimeAfterAppOpened;
        }

        // The counter is saved on every call, whether or not the dialog is shown.
        prefs.edit().putLong("appOpenedKey", openedCount).apply();
        // Exact equality decides a show. A non-positive first count never matches after the first
        // increment unless the wrap sets it. For example, with first = 0 and again = 3, the count
        // wraps on call 3 to 0, and call 3 shows.
        if (openedCount == showFirstTimeAfterAppOpened) {
            initFeedback(params);
            type = TYPE_FEEDBACK;
        }
    }

    /**
     * Gets a boolean indicating if the current dialog is active, e.g. visible based on
     * its show method. E.g. when {@link AlertDialog#show()} is called then
     * {@link AlertDialog#isShowing()} returns <code>true</code>.
     *
     * @return  <tt>true</tt> if dialog is visible,
     *          <tt>false</tt> if dialog is not visible
     */
    public boolean isActive() {
        // A dialog that was dismissed by the user but not cleared through destroy() still counts
        // as inactive, so a new dialog can replace it.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Gets the type of the current dialog.
     *
     * @return the type of the current dialog, e.g. {@link #TYPE_ROOTED}
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the current dialog which should be used to find views by its ID
     * based on {@link AlertDialog#findViewById(int)}.
     *
     * @return  the current dialog
     */
    public AppCompatDialog getDialog() {
        return dialog;
    }

    /**
     * Gets a previous selected item index in single choice dialog.
     *
     * @return  previous selected item index in single choice or
     *          <code>0</code> if no selected items yet
     */
    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    /**
     * Sets selected item index for single choice dialog.
     *
     * @param itemIndex selected item index
     */
    public void setSelectedItemIndex(int itemIndex) {
        // Negative indexes are stored as 0. This value is only stored and returned here. choice()
        // does not read it.
        this.selectedItemIndex = itemIndex <= -1 ? 0 : itemIndex;
    }

    /**
     * Builds and shows the two-step feedback dialog. A button press either closes the dialog or
     * swaps the same window to a positive or negative "screen", with a new title and description
     * and one cell button per item.
     */
    private void initFeedback(FeedbackParams params) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final ViewGroup group = (ViewGroup) inflater.inflate(
                R.layout.messages_feedback, null);
        final TextView title = (TextView) group.findViewById(R.id.title);
        title.setText(params.title);
        final TextView description = (TextView) group.findViewById(R.id.description);
        description.setVisibility(View.GONE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, params.styleId)
                .setCancelable(true);

        boolean hasPositiveBtn = !TextUtils.isEmpty(params.positiveButtonText);
        // The builder listener is null. The real handlers are attached after show(), so pressing a
        // button does not auto-dismiss, which leaves room for the in-place screen swap.
        if (hasPositiveBtn) {
            dialogBuilder.setPositiveButton(params.positiveButtonText, null);
        }

        boolean hasNegativeBtn = !TextUtils.isEmpty(params.negativeButtonText);
        if (hasNegativeBtn) {
            dialogBuilder.setNegativeButton(params.negativeButtonText, null);
        }

        dialogBuilder.setView(group);
        final AlertDialog dialog = dialogBuilder.create();
        // getButton returns the button views only after show() has created the window. The
        // listener wiring below therefore has to follow this call.
        dialog.show();
        // The dialog is stored only after it is shown, so isActive() reports it from here on.
        this.dialog = dialog;

        final Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(new FeedbackClickListener(this, params, dialog, positiveBtn, title,
                    description, inflater, group, negativeBtn));
        }

        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(view -> {
                // The dialog currently held by this instance at click time
                AlertDialog currentDialog = (AlertDialog) this.dialog;
                if (params.negativeButtonOnClickListener != null) {
                    params.negativeButtonOnClickListener.accept(currentDialog, negativeBtn);
                }

                boolean hasNegativeScreen = !TextUtils.isEmpty(params.negativeScreenTitle)
                        || !TextUtils.isEmpty(params.negativeScreenDescription)
                        || !params.negativeScreenItems.isEmpty();
                if (hasNegativeScreen) {
                    title.setText(params.negativeScreenTitle);
                    description.setText(params.negativeScreenDescription);
                    description.setVisibility(View.VISIBLE);

                    for (Map.Entry<String, BiConsumer<AlertDialog, View>> e : params.negativeScreenItems.entrySet()) {
                        TextView cellBtn = (TextView) inflater.inflate(
                                R.layout.messages_feedback_cell, group, false);
                        cellBtn.setText(e.getKey());
                        if (e.getValue() != null) {
                            cellBtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    e.getValue().accept(currentDialog, v);
                                    destroy();
                                }
                            });
                        }
                        group.addView(cellBtn);
                    }

                    boolean hasCloseBtn = !TextUtils.isEmpty(params.negativeScreenCloseButtonLabel);
                    if (hasCloseBtn) {
                        // Replaces this listener with a plain close handler, so a second press
                        // closes the dialog instead of rebuilding the screen.
                        negativeBtn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        negativeBtn.setText(params.negativeScreenCloseButtonLabel);
                        negativeBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                destroy();
                            }
                        });
                    } else {
                        negativeBtn.setVisibility(View.GONE);
                    }
                    // positiveBtn can be null when no positive text was given. It is checked for
                    // null here, unlike negativeBtn, which is non-null inside its own listener.
                    if (positiveBtn != null) {
                        positiveBtn.setVisibility(View.GONE);
                    }
                    ViewParent parent = negativeBtn.getParent();
                    if (parent instanceof View && !hasCloseBtn) {
                        ((View) parent).setVisibility(View.GONE);
                    }
                } else {
                    destroy();
                }
            });
        }
    }

    /**
     * The positive button's click in the feedback dialog (see {@link FeedbackClickListener}).
     */
    void _lambda$initFeedback$0$Dialogs(FeedbackParams params, AlertDialog dialog, Button positiveBtn, TextView title,
            TextView description, LayoutInflater inflater, ViewGroup group, Button negativeBtn, View v) {
        if (params.positiveButtonOnClickListener != null) {
            params.positiveButtonOnClickListener.accept(dialog, positiveBtn);
        }

        // A screen counts as present if any one of its title, description or item map is
        // non-empty. Otherwise the press just closes the dialog through destroy().
        boolean hasPositiveScreen = !TextUtils.isEmpty(params.positiveScreenTitle)
                || !TextUtils.isEmpty(params.positiveScreenDescription)
                || !params.positiveScreenItems.isEmpty();
        if (hasPositiveScreen) {
            title.setText(params.positiveScreenTitle);
            description.setText(params.positiveScreenDescription);
            description.setVisibility(View.VISIBLE);

            // Item cells are appended after the existing children of the inflated group.
            // LinkedHashMap keeps the order in which items were added. A second press
            // after the swap would append the cells again.
            for (Map.Entry<String, BiConsumer<AlertDialog, View>> e : params.positiveScreenItems.entrySet()) {
                TextView cellBtn = (TextView) inflater.inflate(
                        R.layout.messages_feedback_cell, group, false);
                cellBtn.setText(e.getKey());
                // An item with a null callback still shows a cell, but clicking it does
                // nothing and does not close the dialog.
                if (e.getValue() != null) {
                    cellBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            e.getValue().accept(dialog, v);
                            destroy();
                        }
                    });
                }
                group.addView(cellBtn);
            }

            boolean hasCloseBtn = !TextUtils.isEmpty(params.positiveScreenCloseButtonLabel);
            // After the positive swap, only the negative button can remain. It becomes a
            // full-width close button when a close label is set, and is hidden otherwise.
            positiveBtn.setVisibility(View.GONE);
            if (negativeBtn != null) {
                if (hasCloseBtn) {
                    negativeBtn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    negativeBtn.setText(params.positiveScreenCloseButtonLabel);
                    negativeBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            destroy();
                        }
                    });
                } else {
                    negativeBtn.setVisibility(View.GONE);
                }
            }

            // Without a close button, the whole button bar that holds the positive button
            // is hidden. The dialog can then only be closed through an item callback or,
            // since it is cancelable, by Back.
            ViewParent parent = positiveBtn.getParent();
            if (parent instanceof View && !hasCloseBtn) {
                ((View) parent).setVisibility(View.GONE);
            }
        } else {
            destroy();
        }
    }

    /**
     * Guards the show methods, since each of them reads the activity and the preference name set
     * by setup().
     */
    private void requireSetup() {
        if (!wasInitCalled) {
            throw new IllegalStateException("'setup()' was never called");
        }
    }

    /**
     * Allows to configure and keep the info to create a dialog's instance.
     */
    public static final class MessageParams {
        private View view;
        private String title;
        private String description;

        private Drawable icon;
        private int iconId;
        private int iconAttrId;
        private String positiveText;
        private String negativeText;
        private String neutralText;

        private OnClickListener positiveClickListener;
        private OnClickListener negativeClickListener;
        private OnClickListener neutralClickListener;

        private boolean isModal;
        private int styleId;

        public MessageParams() {
            title = "";
            description = "";

            positiveText = "";
            negativeText = "";
            neutralText = "";
        }

        /**
         * Theme resource identifier of dialog's style, e.g. <code>0</code>
         *
         * <p>Use default style if <code>0</code>.</p>
         *
         * @param styleId   theme resource identifier
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams styleId(int styleId) {
            // Values of 0 and below become 0, which keeps the default theme.
            this.styleId = styleId <= 0 ? 0 : styleId;
            return this;
        }

        /**
         * Dialog's title if dialog should have it.
         *
         * @param title the text of dialog's title
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams title(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        /**
         * Resource id of the drawable icon, e.g. <code>0</code>.
         *
         * <p>Use no icon if <code>0</code></p>
         *
         * <p>If {@link #icon(Drawable)} is set, it will be preferred.</p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param iconId    resource id of the icon
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams icon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * {@link Drawable} instance of the icon, e.g. <code>null</code>.
         *
         * <p>Use no icon if <code>null</code></p>
         *
         * <p>If {@link #icon(int)} is set, it will not be preferred.</p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param icon  resource id of the icon
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Resource id of the internal icon from an attribute, e.g. <code>0</code>.
         *
         * <p>Use no icon if <code>0</code></p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param iconAttrId    resource id of attribute of the icon
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams iconAttribute(int iconAttrId) {
            this.iconAttrId = iconAttrId;
            return this;
        }

        /**
         * Dialog's description if dialog should have it.
         *
         * @param description   the text of dialog's description
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams description(String description) {
            this.description = description == null ? "" : description;
            return this;
        }

        /**
         * Defines if dialog should allow to dismiss by Back button and keyboard's Find button.
         *
         * @param isModal   <code>true</code> if dialog should not allow to dismiss,
         *                  <code>false</code> if dialog can be dismissed
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams modal(boolean isModal) {
            this.isModal = isModal;
            return this;
        }

        /**
         * Dialog's positive button text and its click listener if dialog should have it.
         *
         * @param positiveText          the text of dialog's positive button
         * @param positiveClickListener the listener of dialog's positive button
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams positiveButton(String positiveText,
                OnClickListener positiveClickListener) {
            this.positiveText = positiveText == null ? "" : positiveText;
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Dialog's negative button text and its click listener if dialog should have it.
         *
         * @param negativeText          the text of dialog's negative button
         * @param negativeClickListener the listener of dialog's negative button
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams negativeButton(String negativeText,
                OnClickListener negativeClickListener) {
            this.negativeText = negativeText == null ? "" : negativeText;
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        /**
         * Dialog's single button which is usually used for "Neutral" button and its click listener
         * dialog should have it.
         *
         * @param neutralText           the text of dialog's neutral button
         * @param neutralClickListener  the listener of dialog's neutral button
         * @return the current params instance which allows to continue setting params
         */
        public MessageParams neutralButton(String neutralText,
                OnClickListener neutralClickListener) {
            this.neutralText = neutralText == null ? "" : neutralText;
            this.neutralClickListener = neutralClickListener;
            return this;
        }
    }

    /**
     * Allows to configure and keep the info to create a dialog's instance.
     */
    public static final class ChoiceParams {
        private List<CharSequence> items;
        private List<Boolean> multipleChoiceSelectedItems;
        private int singleChoiceSelectedIndex;

        private String title;

        private Drawable icon;
        private int iconId;
        private int iconAttrId;
        private String positiveText;
        private String negativeText;
        private String neutralText;

        private OnClickListener onItemClickListener;
        private OnMultiChoiceClickListener onItemMultiChoiceClickListener;

        private OnClickListener positiveClickListener;
        private OnClickListener negativeClickListener;
        private OnClickListener neutralClickListener;

        private boolean isModal;
        private int listType;
        private int styleId;

        public ChoiceParams() {
            title = "";
            items = new ArrayList<>();
            multipleChoiceSelectedItems = new ArrayList<>();
            // -1 means no preselected item in the single-choice mode.
            singleChoiceSelectedIndex = -1;

            positiveText = "";
            negativeText = "";
            neutralText = "";
        }

        /**
         * Theme resource identifier of dialog's style, e.g. <code>0</code>
         *
         * <p>Use default style if <code>0</code></p>
         *
         * @param styleId   theme resource identifier
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * Dialog's title if dialog should have it.
         *
         * @param title the text of dialog's title
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams title(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        /**
         * Resource id of the drawable icon, e.g. <code>0</code>.
         *
         * <p>Use no icon if <code>0</code></p>
         *
         * <p>If {@link #icon(Drawable)} is set, it will be preferred.</p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param iconId    resource id of the icon
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams icon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * {@link Drawable} instance of the icon, e.g. <code>null</code>.
         *
         * <p>Use no icon if <code>null</code></p>
         *
         * <p>If {@link #icon(int)} is set, it will not be preferred.</p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param icon  resource id of the icon
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Resource id of the internal icon from an attribute, e.g. <code>0</code>.
         *
         * <p>Use no icon if <code>0</code></p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param iconAttrId    resource id of attribute of the icon
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams iconAttribute(int iconAttrId) {
            this.iconAttrId = iconAttrId;
            return this;
        }

        /**
         * Defines if dialog should allow to dismiss by Back button and keyboard's Find button.
         *
         * @param isModal   <code>true</code> if dialog should not allow to dismiss,
         *                  <code>false</code> if dialog can be dismissed
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams modal(boolean isModal) {
            this.isModal = isModal;
            return this;
        }

        /**
         * Dialog's list of items which can not be finished by a simple action until
         * dialog is dismissed.
         *
         * @param items             the items of the dialog's list
         * @param listener          the listener of the dialog's item
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams items(List<CharSequence> items, OnClickListener listener) {
            // Replacing the list also switches the dialog to plain-items mode. A null list becomes
            // an empty one, and choice() then shows nothing.
            this.items = items == null ? Collections.emptyList() : items;
            this.onItemClickListener = listener;
            this.listType = 0;
            return this;
        }

        /**
         * Dialog's list of items with checked item and it cannot be finished by a simple action until
         * dialog is dismissed.
         *
         * @param items         the items of the dialog's list
         * @param checkedIndex  the index of an item which is checked
         * @param listener      the listener of the dialog's item
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams singleChoiceItems(List<CharSequence> items, int checkedIndex,
                OnClickListener listener) {
            items = items == null ? Collections.emptyList() : items;
            this.items = items;
            this.onItemClickListener = listener;
            // An index outside 0 to size - 1 becomes -1, for example 3 with three items.
            this.singleChoiceSelectedIndex = checkedIndex > -1 && checkedIndex < items.size()
                    ? checkedIndex : -1;
            this.listType = 1;
            return this;
        }

        /**
         * Dialog's list of items with several checked items and it cannot be finished by a simple action until
         * dialog is dismissed.
         *
         * @param items             the items of the dialog's list
         * @param checkedItems      a list of positive statements for each item of dialog's list at the same positions.
         *                          <code>true</code> means "checked", <code>false</code> means "unchecked"
         * @param listener          the listener of the dialog's item
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams multipleChoiceItems(List<CharSequence> items, List<Boolean> checkedItems,
                OnMultiChoiceClickListener listener) {
            this.items = items == null ? Collections.emptyList() : items;
            // The checked list is kept only when it matches the item count exactly. Otherwise
            // nothing is checked. The list is stored as given, not copied.
            this.multipleChoiceSelectedItems = checkedItems == null || checkedItems.size() != this.items.size()
                    ? Collections.emptyList() : checkedItems;
            this.onItemMultiChoiceClickListener = listener;
            this.listType = 2;
            return this;
        }

        /**
         * Dialog's positive button text and its click listener if dialog should have it.
         *
         * @param positiveText          the text of dialog's positive button
         * @param positiveClickListener the listener of dialog's positive button
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams positiveButton(String positiveText,
                OnClickListener positiveClickListener) {
            this.positiveText = positiveText == null ? "" : positiveText;
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Dialog's negative button text and its click listener if dialog should have it.
         *
         * @param negativeText          the text of dialog's negative button
         * @param negativeClickListener the listener of dialog's negative button
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams negativeButton(String negativeText,
                OnClickListener negativeClickListener) {
            this.negativeText = negativeText == null ? "" : negativeText;
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        /**
         * Dialog's single button which is usually used for "Neutral" button and its click listener
         * dialog should have it.
         *
         * @param neutralText           the text of dialog's neutral button
         * @param neutralClickListener  the listener of dialog's neutral button
         * @return the current params instance which allows to continue setting params
         */
        public ChoiceParams neutralButton(String neutralText,
                OnClickListener neutralClickListener) {
            this.neutralText = neutralText == null ? "" : neutralText;
            this.neutralClickListener = neutralClickListener;
            return this;
        }
    }

    /**
     * Allows to configure and keep the info to create a dialog's instance.
     */
    public static final class CustomViewParams {
        private final View view;
        private Consumer<View> onShowCallback;

        private String title;
        private Drawable icon;
        private int iconId;
        private int iconAttrId;
        private String positiveText;
        private String negativeText;
        private String neutralText;

        private OnClickListener positiveClickListener;
        private OnClickListener negativeClickListener;
        private OnClickListener neutralClickListener;

        private boolean isModal;
        private int styleId;

        /**
         * Creates an instance of pre-configured parameters.
         *
         * @param view  the custom view of dialog's content
         */
        public CustomViewParams(View view) {
            this.view = view;
            this.title = "";
            this.positiveText = "";
            this.negativeText = "";
            this.neutralText = "";
        }

        /**
         * Theme resource identifier of dialog's style, e.g. <code>0</code>
         *
         * <p>Use default style if <code>0</code></p>
         *
         * @param styleId   theme resource identifier
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * Dialog's title if dialog should have it.
         *
         * @param title the text of dialog's title
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams title(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        /**
         * Resource id of the drawable icon, e.g. <code>0</code>.
         *
         * <p>Use no icon if <code>0</code></p>
         *
         * <p>If {@link #icon(Drawable)} is set, it will be preferred.</p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param iconId    resource id of the icon
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams icon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * {@link Drawable} instance of the icon, e.g. <code>null</code>.
         *
         * <p>Use no icon if <code>null</code></p>
         *
         * <p>If {@link #icon(int)} is set, it will not be preferred.</p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param icon  resource id of the icon
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Resource id of the internal icon from an attribute, e.g. <code>0</code>.
         *
         * <p>Use no icon if <code>0</code></p>
         *
         * <p>If {@link #iconAttribute(int)} is set, it will be preferred instead of both {@link #icon(int)} and
         * {@link #icon(Drawable)}.</p>
         *
         * @param iconAttrId    resource id of attribute of the icon
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams iconAttribute(int iconAttrId) {
            this.iconAttrId = iconAttrId;
            return this;
        }

        /**
         * Defines if dialog should allow to dismiss by Back button and keyboard's Find button.
         *
         * @param isModal   <code>true</code> if dialog should not allow to dismiss,
         *                  <code>false</code> if dialog can be dismissed
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams modal(boolean isModal) {
            this.isModal = isModal;
            return this;
        }

        /**
         * Dialog's positive button text and its click listener if dialog should have it.
         *
         * @param positiveText          the text of dialog's positive button
         * @param positiveClickListener the listener of dialog's positive button
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams positiveButton(String positiveText,
                OnClickListener positiveClickListener) {
            this.positiveText = positiveText == null ? "" : positiveText;
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Dialog's negative button text and its click listener if dialog should have it.
         *
         * @param negativeText          the text of dialog's negative button
         * @param negativeClickListener the listener of dialog's negative button
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams negativeButton(String negativeText,
                OnClickListener negativeClickListener) {
            this.negativeText = negativeText == null ? "" : negativeText;
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        /**
         * Dialog's single button which is usually used for "Neutral" button and its click listener
         * dialog should have it.
         *
         * @param neutralText           the text of dialog's neutral button
         * @param neutralClickListener  the listener of dialog's neutral button
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams neutralButton(String neutralText,
                OnClickListener neutralClickListener) {
            this.neutralText = neutralText == null ? "" : neutralText;
            this.neutralClickListener = neutralClickListener;
            return this;
        }

        /**
         * Custom callback to be notified in case of when dialog was shown.
         *
         * @param callback  callback to be notified of dialog showing
         * @return the current params instance which allows to continue setting params
         */
        public CustomViewParams onShowCallback(Consumer<View> callback) {
            this.onShowCallback = callback;
            return this;
        }
    }

    /**
     * Allows to configure and keep the info to create a dialog's instance.
     */
    public static final class FeedbackParams {
        private final Map<String, BiConsumer<AlertDialog, View>> positiveScreenItems = new LinkedHashMap<>();
        private final Map<String, BiConsumer<AlertDialog, View>> negativeScreenItems = new LinkedHashMap<>();
        private BiConsumer<AlertDialog, Button> positiveButtonOnClickListener;
        private BiConsumer<AlertDialog, Button> negativeButtonOnClickListener;

        private final String title;
        private final int showFirstTime;
        private final int showAgain;
        private final int showFirstTimeAfterAppOpened;
        private final int showAgainAferAppOpened;

        private int styleId;

        private String positiveButtonText;
        private String negativeButtonText;
        private String positiveScreenTitle;
        private String positiveScreenDescription;
        private String positiveScreenCloseButtonLabel;
        private String negativeScreenTitle;
        private String negativeScreenDescription;
        private String negativeScreenCloseButtonLabel;

        private FeedbackParams(int showFirstTime, int showAgain, String title) {
            // Zero or negative delays become defaults of 1 day for the first show and 30 days for
            // repeats.
            this.showFirstTime = showFirstTime <= 0 ? 1 : showFirstTime;
            this.showAgain = showAgain <= 0 ? 30 : showAgain;
            this.showFirstTimeAfterAppOpened = 0;
            this.showAgainAferAppOpened = 0;

            this.title = title == null ? "" : title;
            this.positiveButtonText = "";
            this.negativeButtonText = "";
            this.positiveScreenTitle = "";
            this.positiveScreenDescription = "";
            this.positiveScreenCloseButtonLabel = "";
            this.negativeScreenTitle = "";
            this.negativeScreenDescription = "";
            this.negativeScreenCloseButtonLabel = "";
        }

        private FeedbackParams(String title, int showFirstTimeAfterAppOpened, int showAgainAferAppOpened) {
            // Counts of 100 or below become 100, so the stored counts are always above 99.
            this.showFirstTimeAfterAppOpened = showFirstTimeAfterAppOpened <= 100 ? 100 : showFirstTimeAfterAppOpened;
            this.showAgainAferAppOpened = showAgainAferAppOpened <= 100 ? 100 : showAgainAferAppOpened;
            this.showFirstTime = 0;
            this.showAgain = 0;

            this.title = title == null ? "" : title;
            this.positiveButtonText = "";
            this.negativeButtonText = "";
            this.positiveScreenTitle = "";
            this.positiveScreenDescription = "";
            this.positiveScreenCloseButtonLabel = "";
            this.negativeScreenTitle = "";
            this.negativeScreenDescription = "";
            this.negativeScreenCloseButtonLabel = "";
        }

        /**
         * Theme resource identifier of dialog's style, e.g. <code>0</code>
         *
         * <p>Use default style if <code>0</code></p>
         *
         * @param styleId   theme resource identifier
         * @return the current params instance which allows to continue setting params
         */
        public FeedbackParams styleId(int styleId) {
            this.styleId = styleId <= 0 ? 0 : styleId;
            return this;
        }

        /**
         * Positive button which re-renders dialog's window.
         *
         * @param positiveButtonText                the text of the positive button
         * @param positiveButtonOnClickListener     the listener of the positive button which has a dialog
         *                                          instance and the clicked view as params
         * @return the current instance which allows to continue setting params
         */
        public FeedbackParams positiveButton(String positiveButtonText,
                BiConsumer<AlertDialog, Button> positiveButtonOnClickListener) {
            this.positiveButtonText = positiveButtonText == null ? "" : positiveButtonText;
            this.positiveButtonOnClickListener = positiveButtonOnClickListener;
            return this;
        }

        /**
         * Negative button which re-renders dialog's window.
         *
         * @param negativeButtonText                the text of the negative button
         * @param negativeButtonOnClickListener     the listener of the negative button which has a dialog
         *                                          instance and the clicked view as params
         * @return the current instance which allows to continue setting params
         */
        public FeedbackParams negativeButton(String negativeButtonText,
                BiConsumer<AlertDialog, Button> negativeButtonOnClickListener) {
            this.negativeButtonText = negativeButtonText == null ? "" : negativeButtonText;
            this.negativeButtonOnClickListener = negativeButtonOnClickListener;
            return this;
        }

        /**
         * If positive button is clicked, dialog's window texts will be switched to specified params.
         *
         * @param title                     the text of the positive screen title
         * @param description               the text of the positive screen description
         * @param closeButtonLabel          the text of the positive screen close button
         * @return the current instance which allows to continue setting params
         */
        public FeedbackParams positiveScreen(String title, String description, String closeButtonLabel) {
            this.positiveScreenTitle = title == null ? "" : title;
            // The description and close label are trimmed, but the title is not. A close label
            // made only of spaces becomes empty and means no close button.
            this.positiveScreenDescription = description == null ? "" : description.trim();
            this.positiveScreenCloseButtonLabel = closeButtonLabel == null
                    ? "" : closeButtonLabel.trim();
            return this;
        }

        /**
         * Adds item to positive screen which is usually list of buttons
         * with specified label and custom event handler to proceed its click event.
         *
         * <p>Item label is its identifier and it should not be empty.
         * If label is the same, then item will be overwritten.</p>
         *
         * @param label         the label of item which is usually a button's text
         * @param onClickCallback   the callback handler of the item click event,
         *                          where first param is a dialog which contains an item
         *                          and the second one is a clicked item
         * @return the current instance which allows to continue setting params
         */
        public FeedbackParams addPositiveScreenItem(String label,
                BiConsumer<AlertDialog, View> onClickCallback) {
            // Empty labels are ignored, and an existing label is overwritten with the new callback
            // while keeping its original position in the order.
            label = label == null ? "" : label;
            if (!TextUtils.isEmpty(label)) {
                positiveScreenItems.put(label, onClickCallback);
            }

            return this;
        }

        /**
         * If negative button is clicked, dialog's window texts will be switched to specified params.
         *
         * @param title                     the text of the negative screen title
         * @param description               the text of the negative screen description
         * @param closeButtonLabel          the text of the negative screen close button
         * @return the current instance which allows to continue setting params
         */
        public FeedbackParams negativeScreen(String title, String description, String closeButtonLabel) {
            this.negativeScreenTitle = title == null ? "" : title;
            this.negativeScreenDescription = description == null ? "" : description.trim();
            this.negativeScreenCloseButtonLabel = closeButtonLabel == null
                    ? "" : closeButtonLabel.trim();
            return this;
        }

        /**
         * Adds item to negative screen which is usually list of buttons
         * with specified label and custom event handler to proceed its click event.
         *
         * <p>Item label is its identifier and it should not be empty.
         * If label is the same, then item will be overwritten.</p>
         *
         * @param label         the label of item which is usually a button's text
         * @param onClickCallback   the callback handler of the item click event,
         *                          where first param is a dialog which contains an item
         *                          and the second one is a clicked item
         * @return the current instance which allows to continue setting params
         */
        public FeedbackParams addNegativeScreenItem(String label,
                BiConsumer<AlertDialog, View> onClickCallback) {
            label = label == null ? "" : label;
            if (!TextUtils.isEmpty(label)) {
                negativeScreenItems.put(label, onClickCallback);
            }

            return this;
        }
    }
}
