package com.prilano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilano.library.util.Logs;

import java.lang.reflect.Field;

/**
 * Holder of {@link MediaController} controls button and progress view.
 */
public abstract class ExtendedMediaController extends MediaController {
    public static final String NAME = ExtendedMediaController.class.getSimpleName();

    /**
     * Private field names inside MediaController, read by reflection. If a lookup fails, the error
     * is logged and the matching getter returns null.
     */
    private static final String PLAY_PAUSE_BUTTON_NAME = "mPauseButton";
    private static final String NEXT_BUTTON_NAME = "mNextButton";
    private static final String PREVIOUS_BUTTON_NAME = "mPrevButton";
    private static final String FAST_FORWARD_BUTTON_NAME = "mFfwdButton";
    private static final String REWIND_BUTTON_NAME = "mRewButton";
    private static final String PROGRESS_BAR_NAME = "mProgress";
    private static final String CURRENT_TIME_NAME = "mCurrentTime";
    private static final String TOTAL_TIME_NAME = "mEndTime";

    private ViewGroup buttonContainer;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton fastForwardButton;
    private ImageButton rewindButton;

    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    private TextView currentTime;
    private TextView totalTime;

    public ExtendedMediaController(Context context) {
        // Defaults to showing the fast forward and rewind buttons.
        this(context, true);
    }

    public ExtendedMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public ExtendedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set View as an anchor for the specified View's TouchListener.
     *
     * @param view the view to which this ExtendedMediaController should be anchored
     */
    @Override
    public void setAnchorView (View view){
        // The superclass must run first. The platform builds the control views when the anchor is
        // set, so these fields are filled only after this call.
        super.setAnchorView(view);

        // Reset before each lookup, so a failed lookup never leaves a view from an earlier anchor
        // in place.
        playPauseButton = null;
        try {
            // The lookup is on MediaController itself, not getClass(), because getDeclaredField
            // does not search superclasses.
            final Field field = MediaController.class.getDeclaredField(PLAY_PAUSE_BUTTON_NAME);
            field.setAccessible(true);
            playPauseButton = (ImageButton) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        nextButton = null;
        try {
            final Field field = MediaController.class.getDeclaredField(NEXT_BUTTON_NAME);
            field.setAccessible(true);
            nextButton = (ImageButton) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        previousButton = null;
        try {
            final Field field = MediaController.class.getDeclaredField(PREVIOUS_BUTTON_NAME);
            field.setAccessible(true);
            previousButton = (ImageButton) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        fastForwardButton = null;
        try {
            final Field field = MediaController.class.getDeclaredField(FAST_FORWARD_BUTTON_NAME);
            field.setAccessible(true);
            fastForwardButton = (ImageButton) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        rewindButton = null;
        try {
            final Field field = MediaController.class.getDeclaredField(REWIND_BUTTON_NAME);
            field.setAccessible(true);
            rewindButton = (ImageButton) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        progressBar = null;
        try {
            final Field field = MediaController.class.getDeclaredField(PROGRESS_BAR_NAME);
            field.setAccessible(true);
            progressBar = (ProgressBar) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        currentTime = null;
        try {
            final Field field = MediaController.class.getDeclaredField(CURRENT_TIME_NAME);
            field.setAccessible(true);
            currentTime = (TextView) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        totalTime = null;
        try {
            final Field field = MediaController.class.getDeclaredField(TOTAL_TIME_NAME);
            field.setAccessible(true);
            totalTime = (TextView) field.get(this);
        } catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logs.printStackTrace(e);
        }

        // The button container is the parent of the next button. If that button is missing, or its
        // parent is not a ViewGroup, the field keeps its previous value.
        final ViewParent buttonContainer = nextButton != null ? nextButton.getParent() : null;
        if (buttonContainer != null && buttonContainer instanceof ViewGroup) {
            this.buttonContainer = (ViewGroup) buttonContainer;
        }

        // The progress container is the parent of the progress bar. If the bar is missing, or its
        // parent is not a ViewGroup, the field keeps its previous value.
        final ViewParent progressContainer = progressBar != null ? progressBar.getParent() : null;
        if (progressContainer != null && progressContainer instanceof ViewGroup) {
            this.progressContainer = (ViewGroup) progressContainer;
        }

        // Runs last, so subclasses see every field already resolved, though any of them may be
        // null.
        onSetAnchorView();
    }

    /**
     * Override hook for setAnchorView() method for having all views init
     */
    public abstract void onSetAnchorView();

    /**
     * Getting link to {@link ViewGroup} button container
     * @return link to button container
     */
    public ViewGroup getButtonContainer() {
        // This and the other getters return null before the first setAnchorView call.
        return buttonContainer;
    }

    /**
     * Getting link to player play/pause {@link ImageButton} button
     * @return link to play/pause button
     */
    public ImageButton getPlayPauseButton() {
        return playPauseButton;
    }

    /**
     * Getting link to player next {@link ImageButton} button
     * @return link to next button
     */
    public ImageButton getNextButton() {
        return nextButton;
    }

    /**
     * Getting link to player previous {@link ImageButton} button
     * @return link to previous button
     */
    public ImageButton getPreviousButton() {
        return previousButton;
    }

    /**
     * Getting link to player fast forward {@link ImageButton} button
     * @return link to fast forward button
     */
    public ImageButton getFastForwardButton() {
        return fastForwardButton;
    }

    /**
     * Getting link to player rewind {@link ImageButton} button
     * @return link to rewind button
     */
    public ImageButton getRewindButton() {
        return rewindButton;
    }

    /**
     * Getting link to {@link ViewGroup} progress container
     * @return link to progress container
     */
    public ViewGroup getProgressContainer() {
        return progressContainer;
    }

    /**
     * Getting link to progress {@link ProgressBar} bar view
     * @return link to progress bar
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Getting link to current time {@link TextView} text view
     * @return link to text view
     */
    public TextView getCurrentTime() {
        return currentTime;
    }

    /**
     * Getting link to total time {@link TextView} text view
     * @return link to text view
     */
    public TextView getTotalTime() {
        return totalTime;
    }
}
