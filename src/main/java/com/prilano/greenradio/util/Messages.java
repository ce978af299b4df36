/*
 * Shows one app-level dialog at a time for a single activity: rooted device, no network, feed
 * error, forced update, a generic alert, or a progress dialog. The activity is held weakly, and
 * the one current dialog is kept in mDialog. Every method except progress returns early while a
 * dialog is already showing, so the first message stays on screen. Otherwise a method calls
 * clear() to drop the previous dialog, builds the new one through EasyDialog.Builder and stores
 * it. Button handlers mostly end with destroy(), which dismisses the dialog and clears the
 * activity reference.
 */
package com.prilano.greenradio.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.prilano.greenradio.R;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Devices;

import java.lang.ref.WeakReference;

public final class Messages {
    /**
     * Codes passed as the dialog tag by the methods below, so getDialog().getTag() tells which
     * message is current.
     */
    public static final int UNKNOWN = -1;
    public static final int NETWORK_DOWN = 0;
    public static final int FEED_ERROR = 1;
    public static final int NEED_UPDATE = 2;
    public static final int ALERT = 3;
    public static final int PROGRESS = 4;
    /**
     * Weak, so holding a Messages object does not by itself keep the activity from being
     * garbage-collected.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * The single current dialog, or null when none has been shown or it was cleared.
     */
    private EasyDialog mDialog;

    public Messages(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * clear() must run first: it returns early when the activity fails Activities.isValid, so
     * clearing the reference first would leave the dialog undismissed.
     */
    public void destroy() {
        clear();
        activityWeakReference.clear();
    }

    /**
     * Does nothing while the activity fails Activities.isValid, in which case mDialog is kept as
     * it is.
     */
    public void clear() {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) {
            return;
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * "Continue" only closes the dialog, while "Exit" tears down this helper and ends the app's
     * own process. The dialog cannot be cancelled by back or outside touches.
     */
    public void rootedDevice() {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        clear();
        final String title = activity.getString(R.string.application_error_rooted_device_title);
        final String message = activity.getString(R.string.application_error_rooted_device_description);
        final String buttonExit = activity.getString(R.string.application_error_button_exit);
        final String buttonContinue = activity.getString(R.string.application_error_button_continue);
        final EasyDialog dialog = EasyDialog.Builder.create()
                .title(title)
                .message(message)
                .positiveButton(buttonContinue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do Nothing.
                    }
                })
                .negativeButton(buttonExit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses the dialog and drops the activity before the process is
                        // killed.
                        destroy();
                        Process.killProcess(Process.myPid());
                    }
                })
                .build(activity, 0, false);
        dialog.show();
        mDialog = dialog;
    }

    /**
     * A non-cancelable notice whose only button, OK, dismisses it.
     */
    public void networkDown() {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        clear();
        final EasyDialog dialog = EasyDialog.Builder.create()
                .title(activity.getString(R.string.application_error_no_internet))
                .message(activity.getString(R.string.application_error_no_internet_message))
                .positiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .build(activity, NETWORK_DOWN, false);
        // The activity is checked again after build, so show() is skipped and mDialog left
        // unchanged if it no longer passes.
        if (!Activities.isValid(activityWeakReference.get())) {
            return;
        }
        dialog.show();
        mDialog = dialog;
    }

    /**
     * Offers Restart, which finishes the activity and starts it again with its own launch intent,
     * or Exit, which only finishes it. Both then call destroy().
     */
    public void feedError() {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        clear();
        final EasyDialog dialog = EasyDialog.Builder.create()
                .message(activity.getString(R.string.application_error_no_feed_response))
                .neutralButton(activity.getString(R.string.application_error_button_restart),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Uses the activity captured when the dialog was built, not a
                                // fresh read of the weak reference.
                                if (!Activities.isValid(activity)) {
                                    return;
                                }
                                Intent intent = activity.getIntent();
                                activity.finish();
                                activity.startActivity(intent);
                                destroy();
                            }
                        })
                .negativeButton(activity.getString(R.string.application_error_button_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (Activities.isValid(activity)) {
                                    activity.finish();
                                }
                                destroy();
                            }
                        })
                .build(activity, FEED_ERROR, false);
        dialog.show();
        mDialog = dialog;
    }

    /**
     * Forced-update dialog with a single button and no way to cancel. The button opens url with
     * ACTION_VIEW and then finishes the activity.
     */
    public void needUpdate(final String url) {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        clear();
        final String title = activity.getString(R.string.application_kill_switch_title);
        final String message = activity.getString(R.string.application_kill_switch_description);
        final String buttonPlay = activity.getString(R.string.application_kill_switch_play);
        activity.getString(R.string.application_error_button_exit);
        final EasyDialog dialog = EasyDialog.Builder.create()
                .title(title)
                .message(message)
                .positiveButton(buttonPlay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (!Activities.isValid(activity)) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task, separate from
                        // the activity that is about to finish.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                        destroy();
                    }
                })
                .build(activity, NEED_UPDATE, false);
        dialog.show();
        dialog.setCancelable(false);
        mDialog = dialog;
    }

    /**
     * Button roles are fixed: neutral only calls destroy(), negative finishes the activity, and
     * positive restarts it with its launch intent. Negative and positive are added only alongside
     * a neutral button; cancelable is forwarded to build().
     */
    public void alert(final String title, final String message, final String neutralButton, final String negativeButton, final String positiveButton, boolean cancelable) {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        clear();
        final EasyDialog.Builder builder = EasyDialog.Builder.create()
                .title(title)
                .message(message);
        // The dialog is only shown when a neutral button is given.
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.neutralButton(neutralButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    destroy();
                }
            });
            if (!TextUtils.isEmpty(negativeButton)) {
                builder.negativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (Activities.isValid(activity)) {
                            activity.finish();
                        }
                        destroy();
                    }
                });
            }
            if (!TextUtils.isEmpty(positiveButton)) {
                builder.positiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (Activities.isValid(activity)) {
                            Intent intent = activity.getIntent();
                            activity.finish();
                            activity.startActivity(intent);
                        }
                        destroy();
                    }
                });
            }
            mDialog = builder.build(activity, ALERT, cancelable);
            // Resets mDialog on any dismissal, including back or outside touch when cancelable, so
            // the next message is not blocked by a dead dialog.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    /**
     * Unlike the other messages, this one replaces whatever is showing instead of deferring to it.
     */
    public void progress(boolean cancelable) {
        final Activity activity = activityWeakReference.get();
        if (!Activities.isValid(activity)) return;

        // Any dialog already on screen is dismissed first, so the progress dialog replaces it.
        clear();

        // The same value is used for both width and height. Because build() applies only positive
        // sizes, a result of 0 would leave the window at its default size.
        final int size = Devices.dipsToPixels(1);
        mDialog = EasyDialog.Builder.create()
                .view(null)
                .width(size)
                .height(size)
                .build(activity, PROGRESS, cancelable);
        mDialog.show();
    }

    /**
     * Current dialog or null; its tag holds one of the codes above.
     */
    public EasyDialog getDialog() {
        return mDialog;
    }

}
