/*
 * Wraps an AlertDialog so it can carry an arbitrary tag object, which is cleared whenever the
 * dialog is dismissed or cancelled. Dialogs are set up through a fluent Builder that records
 * title, message, icon, size, custom view and up to three buttons. build() creates the dialog and
 * applies only the values that were actually set. It then shows the dialog if Activities.isValid
 * accepts the activity, and only after that applies any requested window size over the window's
 * current attributes.
 */
package com.prilano.greenradio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.prilano.library.util.Activities;

public class EasyDialog extends AlertDialog {

    /**
     * Caller-supplied marker; Messages stores its int codes here so the current dialog's kind can
     * be read back through getTag().
     */
    private Object mTag;

    public EasyDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // The tag is dropped before the dialog goes away, so a dismissed dialog no longer holds
        // the object and getTag() returns null.
        mTag = null;
        super.dismiss();
    }

    @Override
    public void cancel() {
        mTag = null;
        super.cancel();
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * Every field starts at its Java default (null or 0), and build() treats that default as "not
     * set".
     */
    public static final class Builder {

        private String mTitle;
        private String mMessage;
        private String mPositiveButton;
        private OnClickListener mPositiveButtonOnClickListener;
        private String mNegativeButton;
        private OnClickListener mNegativeButtonOnClickListener;
        private String mNeutralButton;
        private OnClickListener mNeutralButtonOnClickListener;
        /**
         * Drawable resource id; build() applies it only when it is above 0.
         */
        private int mIcon;
        /**
         * Width and height are in pixels; a value of 0 or below leaves that dimension as the
         * window already has it.
         */
        private int mWidth;
        private int mHeight;
        private View mView;

        public static Builder create() {
            return new Builder();
        }

        public Builder title(String val) {
            mTitle = val;
            return this;
        }

        public Builder message(String val) {
            mMessage = val;
            return this;
        }

        public Builder icon(int val) {
            mIcon = val;
            return this;
        }

        public Builder width(int val) {
            mWidth = val;
            return this;
        }

        public Builder height(int val) {
            mHeight = val;
            return this;
        }

        public Builder view(View val) {
            mView = val;
            return this;
        }

        public Builder positiveButton(String text, OnClickListener onClickListener) {
            mPositiveButton = text;
            mPositiveButtonOnClickListener = onClickListener;
            return this;
        }

        public Builder negativeButton(String text, OnClickListener onClickListener) {
            mNegativeButton = text;
            mNegativeButtonOnClickListener = onClickListener;
            return this;
        }

        public Builder neutralButton(String text, OnClickListener onClickListener) {
            mNeutralButton = text;
            mNeutralButtonOnClickListener = onClickListener;
            return this;
        }

        /**
         * Tag and cancelable are always applied, while each text, icon or view is applied only
         * when set, so an empty builder yields a bare dialog. The returned dialog is unshown if
         * Activities.isValid rejects the activity.
         */
        public EasyDialog build(Activity activity, Object tag, boolean cancelable) {
            EasyDialog dialog = new EasyDialog(activity);
            dialog.setTag(tag);
            dialog.setCancelable(cancelable);
            if (!TextUtils.isEmpty(mTitle)) {
                dialog.setTitle(mTitle);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                // The message is parsed as HTML, so markup such as "<b>x</b>" shows as bold text
                // rather than literal tags.
                dialog.setMessage(Html.fromHtml(mMessage));
            }
            if (mIcon > 0) {
                dialog.setIcon(mIcon);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            // A button is added only when it has both non-empty text and a listener, so text given
            // with a null listener produces no button.
            if (!TextUtils.isEmpty(mPositiveButton) && mPositiveButtonOnClickListener != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveButton, mPositiveButtonOnClickListener);
            }
            if (!TextUtils.isEmpty(mNegativeButton) && mNegativeButtonOnClickListener != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeButton, mNegativeButtonOnClickListener);
            }
            if (!TextUtils.isEmpty(mNeutralButton) && mNeutralButtonOnClickListener != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralButton, mNeutralButtonOnClickListener);
            }
            if (Activities.isValid(activity)) {
                dialog.show();
                // The size is set after show(), on a copy of the window's current attributes, so
                // other attributes stay unchanged. For example, width 300 with height 0 sets only
                // the width to 300.
                if (mWidth > 0 || mHeight > 0) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    if (mWidth > 0) {
                        layoutParams.width = mWidth;
                    }
                    if (mHeight > 0) {
                        layoutParams.height = mHeight;
                    }
                    dialog.getWindow().setAttributes(layoutParams);
                }
            }
            return dialog;
        }
    }

}
