package com.prilano.library.video.brightcove;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.prilano.library.video.R;

import java.lang.reflect.Field;

/**
 * ExtendedMediaController is used for modifying the base {@link android.widget.MediaController} with some
 * additional buttons
 */

public abstract class ExtendedMediaController extends MediaController {

    /**
     * These are private field names inside the platform MediaController, read by reflection in
     * setAnchorView; if a platform release renames one, the lookup fails and the matching view
     * stays null.
     */
    private static final String PLAY_PAUSE_BUTTON_NAME = "mPauseButton";
    private static final String PROGRESS_BAR_NAME = "mProgress";
    private static final String CURRENT_TIME_NAME = "mCurrentTime";
    private static final String TOTAL_TIME_NAME = "mEndTime";

    public static final String NAME = ExtendedMediaController.class.getSimpleName();

    private boolean isLightTheme;

    private ViewGroup buttonContainer;
    private ImageButton playPauseButton;
    private ImageButton closedCaptionButton;
    private ImageButton shareButton;
    private MediaRouteButton castButton;
    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    private TextView currentTime;
    private TextView totalTime;
    private View emptyButton;

    /**
     * Create a MediaController to control the video.
     *
     * @param context  The Context to inflate the MediaController.
     * @param fullMode Specifies whether to display the fast forward and rewind options.
     */
    public ExtendedMediaController(Context context, boolean fullMode, boolean isLightTheme) {
        // fullMode is passed straight to the platform controller, which uses it to decide whether
        // fast forward and rewind are shown.
        super(context, fullMode);
        this.isLightTheme = isLightTheme;
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    @Override
    public void hide() {
        super.hide();
        onHide();
    }

    @Override
    public void setAnchorView(View anchor) {
        // The superclass builds its control views here, so the reflective lookups below only find
        // populated fields after this call.
        super.setAnchorView(anchor);

        // getContext() must be an Activity or this cast throws; a finishing or destroyed activity
        // skips all setup, including onSetAnchorView.
        Activity activity = (Activity) getContext();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        //
        // find all the standard media controller views
        //

        // find play paused button
        try {
            // Any lookup failure leaves that view null, so every getter for a reflected view may
            // return null and callers must check.
            Field field = MediaController.class.getDeclaredField(PLAY_PAUSE_BUTTON_NAME);
            field.setAccessible(true);
            playPauseButton = (ImageButton) field.get(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            playPauseButton = null;
        }

        // find the progress bar
        try {
            Field field = MediaController.class.getDeclaredField(PROGRESS_BAR_NAME);
            field.setAccessible(true);
            progressBar = (ProgressBar) field.get(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            progressBar = null;
        }

        // find the current time
        try {
            Field field = MediaController.class.getDeclaredField(CURRENT_TIME_NAME);
            field.setAccessible(true);
            currentTime = (TextView) field.get(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            currentTime = null;
        }

        // find the total time
        try {
            Field field = MediaController.class.getDeclaredField(TOTAL_TIME_NAME);
            field.setAccessible(true);
            totalTime = (TextView) field.get(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            totalTime = null;
        }

        // find the main media control container
        Object buttonContainerTemp = playPauseButton != null ? playPauseButton.getParent() : null;
        // The container is only kept when the play/pause button has a ViewGroup parent; otherwise
        // the buttons are not rearranged and getButtonContainer stays null.
        if (buttonContainerTemp != null && buttonContainerTemp instanceof ViewGroup) {
            buttonContainer = (ViewGroup) buttonContainerTemp;
        }

        // re-arrange the buttons
        if (playPauseButton != null && buttonContainerTemp instanceof ViewGroup) {
            // remove all the buttons
            buttonContainer.removeAllViews();

            // prepare layout params for buttons
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playPauseButton.getLayoutParams();

            // calculate pixel density for the button pads
            int padding = (int) Math.ceil(10 * getResources().getDisplayMetrics().density);

            // create closed caption button, set up its image, and remove its background
            closedCaptionButton = new ImageButton(activity);
            // The final order in the container is closed caption, share, play/pause, cast, empty
            // button; removeAllViews first drops whatever the platform had placed there.
            closedCaptionButton.setAdjustViewBounds(true);
            // The light theme uses black icons so they contrast with a light background, and the
            // dark theme uses white icons.
            closedCaptionButton.setImageResource(
                    isLightTheme
                            ? R.drawable.ic_closed_caption_black
                            : R.drawable.ic_closed_caption_white
            );
            closedCaptionButton.setBackground(null);
            closedCaptionButton.setPadding(padding, padding, padding, padding);
            closedCaptionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClosedCaptionClick();
                }
            });

            // add closed caption button into the media control container at the very first position
            LinearLayout.LayoutParams closedCaptionLayoutParams = new LinearLayout.LayoutParams((LinearLayout.MarginLayoutParams) layoutParams);
            // Copying gravity and weight from the play/pause button's params makes every added
            // button share the same slot size and alignment.
            closedCaptionLayoutParams.gravity = layoutParams.gravity;
            closedCaptionLayoutParams.weight = layoutParams.weight;
            buttonContainer.addView(closedCaptionButton, closedCaptionLayoutParams);

            // create share button, set up its image, and remove its background
            shareButton = new ImageButton(activity);
            shareButton.setAdjustViewBounds(true);
            shareButton.setImageResource(isLightTheme ? R.drawable.ic_share_black : R.drawable.ic_share_white);
            shareButton.setBackground(null);
            shareButton.setPadding(padding, padding, padding, padding);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareClick();
                }
            });

            // add share button into the media control container at the second position
            LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams((LinearLayout.MarginLayoutParams) layoutParams);
            shareLayoutParams.gravity = layoutParams.gravity;
            shareLayoutParams.weight = layoutParams.weight;
            buttonContainer.addView(shareButton, shareLayoutParams);

            // add standard play/pause button into the media control container at the third position
            buttonContainer.addView(playPauseButton, layoutParams);

            // create cast button and set up its padding
            castButton = new MediaRouteButton(new ContextThemeWrapper(activity, isLightTheme ? android.R.style.Theme_Holo : android.R.style.Theme_Holo_Light));
            // This second assignment replaces the themed button built on the line above, so the
            // ContextThemeWrapper instance is never added to the layout.
            castButton = new MediaRouteButton(activity);
            castButton.setPadding(padding, padding, padding, padding);

            // add cast button into the media control container at the fourth position
            LinearLayout.LayoutParams castLayoutParams = new LinearLayout.LayoutParams((LinearLayout.MarginLayoutParams) layoutParams);
            castLayoutParams.gravity = layoutParams.gravity;
            castLayoutParams.weight = layoutParams.weight;
            buttonContainer.addView(castButton, castLayoutParams);

            // add empty button into the media control container at the fifth position
            LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams((LinearLayout.MarginLayoutParams) layoutParams);
            emptyLayoutParams.gravity = layoutParams.gravity;
            emptyLayoutParams.weight = layoutParams.weight;

            // apply empty button
            int visibility;
            // When the subclass supplies no view, a blank placeholder is added but left INVISIBLE,
            // so it still takes up its slot and keeps the other buttons where they are.
            if ((emptyButton = applyEmptyButton()) != null) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }

            // check if empty button is not set in the set up
            if (emptyButton == null) {
                emptyButton = new View(activity);
            }

            // remove the empty button from current parent
            Object emptyParent = emptyButton.getParent();
            // A view can have only one parent, so a view supplied by the subclass is detached
            // before it is added to the container.
            if (emptyParent != null && emptyParent instanceof ViewGroup) {
                ((ViewGroup) emptyParent).removeView(emptyButton);
            }

            // set up empty button
            emptyButton.setVisibility(visibility);
            emptyButton.setPadding(padding, padding, padding, padding);
            emptyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmptyButtonClick();
                }
            });
            // onEmptyButtonClick is wired even to the invisible placeholder, but an invisible view
            // receives no touches.
            buttonContainer.addView(emptyButton, emptyLayoutParams);
        }

        // find the progress container
        Object progressContainerTemp = progressBar != null ? progressBar.getParent() : null;
        // The progress container is the progress bar's parent; it stays null if the reflective
        // lookup failed.
        if (progressContainerTemp != null && progressContainerTemp instanceof ViewGroup) {
            progressContainer = (ViewGroup) progressContainerTemp;
        }

        // callback
        onSetAnchorView();
    }

    /**
     * Callback on media controller shown
     */
    public void onShow() {

    }

    /**
     * Callback on media controller hidden
     */
    public void onHide() {

    }

    /**
     * Apply the empty button in the control
     *
     * @return an instance of View, if not setting the empty button should return null
     */
    public abstract View applyEmptyButton();

    /**
     * Callback when clicking empty button. The empty button is added after the play/pause button.
     */
    public void onEmptyButtonClick() {

    }

    /**
     * Callback to show share dialog
     */
    public void onShareClick() {

    }

    /**
     * Callback on closed caption button clicked
     */
    public void onClosedCaptionClick() {

    }

    /**
     * Callback after anchor view set
     */
    public void onSetAnchorView() {

    }

    /**
     * Getters return the views found or created by the last setAnchorView call, and return null
     * before that call.
     */
    public ViewGroup getButtonContainer() {
        return buttonContainer;
    }

    public ImageButton getPlayPauseButton() {
        return playPauseButton;
    }

    public ImageButton getClosedCaptionButton() {
        return closedCaptionButton;
    }

    public ImageButton getShareButton() {
        return shareButton;
    }

    public MediaRouteButton getCastButton() {
        return castButton;
    }

    public ViewGroup getProgressContainer() {
        return progressContainer;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getCurrentTime() {
        return currentTime;
    }

    public TextView getTotalTime() {
        return totalTime;
    }
}
