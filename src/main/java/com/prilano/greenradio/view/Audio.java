/*
 * Builds a view that lists audio episodes from an AudioModel and shows a collapsible player for
 * the episode being played. setModel stores the model and an AudioService, then calls update,
 * which rebuilds the list as one AudioCell plus a divider per item, or shows the empty text
 * instead. User taps and seek-bar drags go out through Listener. The host reports playback state
 * back through onAudioPlay, onAudioProgress, onAudioPause and onAudioComplete, which highlight the
 * matching row, animate the player open or closed, and start or stop a one-second runnable that
 * copies the service position into the seek bar. destroy detaches the listener and stops that
 * runnable.
 */
package com.prilano.greenradio.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilano.greenradio.R;
import com.prilano.greenradio.model.business.AudioService;
import com.prilano.greenradio.model.data.AudioInfo;
import com.prilano.greenradio.model.data.AudioModel;
import com.prilano.library.util.Devices;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Shows a list of audio episodes and a collapsible player for the selected one.
 */
public class Audio extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView mTitle;
    private TextView mDescription;
    private View mShare;
    private TextView mEmpty;
    private View mPlayer;
    private TextView mPlayTitle;
    private TextView mPlayDescription;
    private View mPlayContainer;
    private ImageView mPlay;
    private ProgressBar mProgressBar;
    private SeekBar mPlaySeekBar;
    private TextView mPlayTime;
    private ImageView mPlayArrow;
    private ViewGroup mEpisodeContainer;

    /**
     * Receives share, play, episode and seek events; while it is null those events are dropped.
     */
    private Listener mListener;
    private AudioModel mModel;
    /**
     * Supplies the duration and position for the seek bar; it is set to null by destroy and by
     * update when there is no model, after which the position runnable leaves the seek bar alone.
     */
    private AudioService mAudioService;

    public Audio(Context context) {
        this(context, null);
    }

    public Audio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Audio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout directly into this LinearLayout, so the child views already exist
        // when onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(R.layout.audio, this, true);
    }

    /**
     * The framework calls onFinishInflate only when the Audio itself is inflated from XML, so an
     * instance built in code leaves every view field null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.title);
        mDescription = (TextView) findViewById(R.id.description);
        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mEmpty = (TextView) findViewById(R.id.empty);
        mPlayer = findViewById(R.id.player);
        // The player starts squashed to zero height, so expand can animate it open by scaling Y
        // back to 1.
        mPlayer.setScaleY(0);
        mPlayTitle = (TextView) findViewById(R.id.playTitle);
        mPlayDescription = (TextView) findViewById(R.id.playDescription);
        mPlayContainer = findViewById(R.id.playContainer);
        mPlayContainer.setOnClickListener(this);
        mPlay = (ImageView) findViewById(R.id.play);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mPlaySeekBar = (SeekBar) findViewById(R.id.playSeekBar);
        mPlaySeekBar.setOnSeekBarChangeListener(this);
        mPlayTime = (TextView) findViewById(R.id.playTime);
        mPlayArrow = (ImageView) findViewById(R.id.playArrow);
        mPlayArrow.setOnClickListener(this);
        mEpisodeContainer = (ViewGroup) findViewById(R.id.episodeContainer);
    }

    /**
     * Removing the runnable is what ends its self-rescheduling loop; after this call, clicks and
     * drags are no longer forwarded.
     */
    public void destroy() {
        mListener = null;
        mPlaySeekBar.setOnSeekBarChangeListener(null);
        removeCallbacks(mUpdatePlaybackRunnable);
        mAudioService = null;
    }

    /**
     * With a non-empty model this shows the title, the description and the rows. With an empty or
     * null item list it hides the container and shows the empty text. With a null model it does
     * the same and also drops the service.
     */
    public void update() {
        if (mModel != null) {
            mTitle.setText(mModel.title);
            mDescription.setText(mModel.description);
            // Old rows are cleared first, so repeated calls do not duplicate cells.
            mEpisodeContainer.removeAllViews();
            mEpisodeContainer.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            if (mModel.getItems() != null && mModel.getItems().size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                ArrayList<AudioInfo> items = mModel.getItems();
                int strokeWidth = Devices.dipsToPixels(1);
                int paddingHorizontal = Devices.dipsToPixels(10);
                int paddingVertical = Devices.dipsToPixels(4);
                int strokeColor = Color.parseColor("#cccccc");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Devices.dipsToPixels(1));
                layoutParams.setMargins(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                AudioCell cell;
                View spacer;
                // For three items the container ends up as cell, divider, cell, divider, cell,
                // divider, which is six children, and the cells carry tags 0, 2 and 4.
                for (int i = 0; i < items.size(); i++) {
                    cell = (AudioCell) inflater.inflate(R.layout.audio_cell, mEpisodeContainer, false);
                    cell.setPost(items.get(i));
                    // Each cell is followed by a spacer, so its child index is i * 2
                    cell.setTag(i * 2);
                    cell.setOnClickListener(this);
                    mEpisodeContainer.addView(cell);
                    spacer = new View(getContext());
                    spacer.setBackgroundColor(strokeColor);
                    mEpisodeContainer.addView(spacer, layoutParams);
                }
            } else {
                mEpisodeContainer.setVisibility(View.GONE);
                mEmpty.setText(getContext().getResources().getString(R.string.application_error_empty_result));
                mEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows are removed only when some exist; the container is hidden in that same case.
            if (mEpisodeContainer.getChildCount() > 0) {
                mEpisodeContainer.removeAllViews();
                mEpisodeContainer.setVisibility(View.GONE);
            }
            mEmpty.setText(getContext().getResources().getString(R.string.application_error_empty_result));
            mEmpty.setVisibility(View.VISIBLE);
            // Without a model there is nothing to play, so the service is dropped and the position
            // runnable stops touching the seek bar.
            mAudioService = null;
        }
    }

    /**
     * Copies the current position into the seek bar, then reposts itself one second later even
     * when the service is null, so it keeps running until removeCallbacks. Because these
     * setProgress calls are not from the user, onProgressChanged does not forward them to the
     * listener.
     */
    private final Runnable mUpdatePlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioService != null) {
              int pos = mAudioService.getPosition();
                mPlaySeekBar.setProgress(pos);
            }
            postDelayed(mUpdatePlaybackRunnable, 1000);
        }
    };

    /**
     * The listener must be cleared because ViewPropertyAnimator keeps the listener set by
     * collapse; otherwise that listener's onAnimationEnd would hide the player at the end of this
     * expand.
     */
    public void expand() {
        mPlayer.setVisibility(View.VISIBLE);
        mPlayer.animate().setListener(null).scaleY(1.0f);
    }

    public void collapse() {
        // The player is set to GONE only when the shrink ends, so it first disappears visually and
        // only then gives up its layout space.
        mPlayer.animate().scaleY(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                mPlayer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * position is a child index in the episode container, the tag set in update, not an item
     * index; -1 or any out-of-range value only clears the highlight.
     */
    public void selectEpisode( int position ){
        // The first pass resets every cell to white with its play container shown; dividers fail
        // the exact-class check and are skipped.
        for (int i = 0; i < mEpisodeContainer.getChildCount(); i++) {
            View child = mEpisodeContainer.getChildAt(i);
            if(child != null && AudioCell.class.equals(child.getClass())) {
                AudioCell audioCell = (AudioCell) child;
                audioCell.setBackgroundColor(Color.WHITE);
                audioCell.getPlayContainer().setVisibility(View.VISIBLE);
            }
        }
        // The chosen cell then gets a grey background and its play container hidden. For example,
        // position 2 marks the second episode, while position 1 is a divider and changes nothing.
        if (position > -1 && position < mEpisodeContainer.getChildCount()){
            View child = mEpisodeContainer.getChildAt(position);
            if(child != null && AudioCell.class.equals(child.getClass())) {
                AudioCell audioCell = (AudioCell) child;
                audioCell.setBackgroundColor(Color.parseColor("#eeeeee"));
                audioCell.getPlayContainer().setVisibility(View.GONE);
            }
        }
    }

    /**
     * audioCell's tag must be the Integer set by update, since it is cast and used as the child
     * index for selectEpisode.
     */
    public void onAudioPlay(AudioCell audioCell) {
        if (audioCell != null && audioCell.getPost() != null) {
            selectEpisode((Integer)audioCell.getTag() );
            expand();
            mPlay.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mPlay.setImageResource(R.drawable.audio_cell_play_on);
            mPlayTitle.setText(audioCell.getPost().post_title);
            mPlayTitle.setSelected(true);
            // Removing the runnable before posting it keeps only one copy queued when this method
            // is called repeatedly.
            removeCallbacks(mUpdatePlaybackRunnable);
            // Without a service, the seek bar range and the time text are left unchanged.
            if (mAudioService != null) {
                mPlayTime.setText("00:00");
                // The seek bar's maximum is the duration, so positions from getPosition fall on
                // the same scale.
                mPlaySeekBar.setMax(mAudioService.getDuration());
                post(mUpdatePlaybackRunnable);
            }

            if (mAudioService != null) {
                int milliseconds = mAudioService.getDuration();
                // Shows minutes in total and seconds. For example, 3725000 ms prints as "62:05".
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
                mPlayTime.setText(hms);
            }
        }
    }

    /**
     * Swaps the play image for the spinner; onAudioPlay, onAudioPause and onAudioComplete swap it
     * back.
     */
    public void onAudioProgress() {
        mPlay.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the seek-bar updates but keeps the current progress, and leaves the player open.
     */
    public void onAudioPause() {
        mPlay.setImageResource(R.drawable.audio_cell_play_off);
        mPlay.setVisibility(View.VISIBLE);
        mPlayTitle.setSelected(false);
        mProgressBar.setVisibility(View.GONE);
        removeCallbacks(mUpdatePlaybackRunnable);
    }

    /**
     * Clears every row highlight with -1, then collapses the player and resets its title,
     * description, time and seek bar to their empty state.
     */
    public void onAudioComplete() {
        selectEpisode(-1);
        collapse();
        mPlayTitle.clearAnimation();
        mPlayTitle.setSelected(false);
        mPlayTitle.setText("");
        mPlayDescription.setText("");
        mPlayTime.setText("00:00");
        mPlaySeekBar.setProgress(0);
        mPlay.setImageResource(R.drawable.audio_play_off);
        mPlay.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Matches the view by identity against the share button, the arrow and the play container,
     * then treats any view whose exact class is AudioCell as an episode tap. The arrow only
     * toggles the description locally and never reaches the listener.
     */
    @Override
    public void onClick(View view) {
        if (mShare.equals(view)) {
            if (mListener != null) {
                mListener.onAudioShareClick();
            }
        } else if (mPlayArrow.equals(view)) {
            if (mPlayDescription.getVisibility() == View.GONE) {
                mPlayDescription.setVisibility(View.VISIBLE);
                mPlayArrow.setImageResource(R.drawable.audio_arrow_up);
            } else {
                mPlayDescription.setVisibility(View.GONE);
                mPlayArrow.setImageResource(R.drawable.audio_arrow_down);
            }
        } else if (mPlayContainer.equals(view)) {
            if (mListener != null) {
                mListener.onAudioPlayClick();
            }
        } else if (AudioCell.class.equals(view.getClass())) {
            if (mListener != null) {
                mListener.onAudioEpisodeClick((AudioCell) view);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are reported; progress set by the position runnable is ignored
        // here.
        if (mListener != null && fromUser) {
            mListener.onAudioProgressChange(seekBar.getProgress());
        }
    }

    /**
     * This is the interface for providing click callbacks.
     */
    public interface Listener {
        void onAudioShareClick();

        void onAudioEpisodeClick(AudioCell view);

        /**
         * progress is on the seek bar's scale, which onAudioPlay sets from getDuration.
         */
        void onAudioProgressChange(int progress);

        void onAudioPlayClick();
    }

    public AudioModel getModel() {
        return mModel;
    }

    /**
     * Sets the Model for this view.
     * @param model Model for this view.
     */
    public void setModel(AudioModel model, AudioService service) {
        // The service is stored before update so that update can clear it when the model is null.
        mModel = model;
        mAudioService = service;
        update();
    }

    /**
     * Sets the click Listener for this view.
     * @param listener interface for click callbacks.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Gets the TextView for the empty state of this view.
     * @return TextView for empty state.
     */
    public TextView getEmpty() {
        return mEmpty;
    }

    public View getPlayer() {
        return mPlayer;
    }

    public ViewGroup getEpisodeContainer() {
        return mEpisodeContainer;
    }
}
