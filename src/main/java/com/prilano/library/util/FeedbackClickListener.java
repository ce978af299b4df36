/*
 * Bridges a view click to Dialogs. The constructor captures a feedback dialog's parameters, the
 * dialog, two buttons, two text views, an inflater and a container. Each onClick hands all of
 * them, plus the clicked view, to _lambda$initFeedback$0$Dialogs on the captured Dialogs instance.
 */
package com.prilano.library.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class FeedbackClickListener implements View.OnClickListener {

    /**
     * All captured references are set once in the constructor and passed unchanged on every click,
     * so one listener always acts on the same dialog.
     */
    public final Dialogs dialogs;
    public final Dialogs.FeedbackParams params;
    public final AlertDialog dialog;
    public final Button button;
    public final TextView textView;
    public final TextView textView1;
    public final LayoutInflater inflater;
    public final Button button1;
    public final ViewGroup container;

    public FeedbackClickListener(final Dialogs dialogs, final Dialogs.FeedbackParams params, final AlertDialog dialog, final Button button, final TextView textView, final TextView textView1, final LayoutInflater inflater, final ViewGroup container, final Button button1) {
        this.dialogs = dialogs;
        this.params = params;
        this.dialog = dialog;
        this.button = button;
        this.textView = textView;
        this.textView1 = textView1;
        this.inflater = inflater;
        this.container = container;
        this.button1 = button1;
    }

    @Override
    public void onClick(final View v) {
        dialogs._lambda$initFeedback$0$Dialogs(params, dialog, button, textView, textView1, inflater, container, button1, v);
    }

}
