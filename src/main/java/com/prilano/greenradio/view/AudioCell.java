/*
 * Shows one audio episode row. setPost keeps the AudioInfo and puts its title on screen, while the
 * host switches the row's play control between a play-on image, a spinner and a play-off image
 * through onAudioPlay, onAudioProgress and onAudioStop. Child views are bound in onFinishInflate,
 * so cells must be inflated from XML, as Audio.update does.
 */
package com.prilano.greenradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.AudioInfo;

public class AudioCell extends RelativeLayout {

    /**
     * Holds the simple class name, "AudioCell".
     */
    public final static String NAME = AudioCell.class.getSimpleName();

    private AudioInfo mPost;

    private ViewGroup mPlayContainer;
    private ImageView mPlay;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mDescription;

    private int mInitialHeight;
    private int mHeight;

    public AudioCell(Context context) {
        super(context);
    }

    public AudioCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPlayContainer = (ViewGroup) findViewById(R.id.playContainer);
        mPlay = (ImageView) findViewById(R.id.play);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTitle = (TextView) findViewById(R.id.title);
        mDescription = (TextView) findViewById(R.id.description);
    }

    public void destroy() {
        mPost = null;
    }

    /**
     * Each state method sets the visibility of both the spinner and the image, so the calls can
     * arrive in any order.
     */
    public void onAudioPlay() {
        mProgressBar.setVisibility(View.GONE);
        mPlay.setVisibility(View.VISIBLE);
        mPlay.setImageResource(R.drawable.audio_cell_play_on);
    }

    public void onAudioProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.GONE);
    }

    public void onAudioStop() {
        mProgressBar.setVisibility(View.GONE);
        mPlay.setVisibility(View.VISIBLE);
        mPlay.setImageResource(R.drawable.audio_cell_play_off);
    }

    public AudioInfo getPost() {
        return mPost;
    }

    /**
     * destroy runs first, so a null post clears the stored post, but the title text from an
     * earlier post stays on screen.
     */
    public void setPost(AudioInfo post) {
        destroy();
        if (post != null) {
            mPost = post;
            mTitle.setText(post.post_title);
        }
    }

    /**
     * Audio.selectEpisode shows this container on every row and hides it on the highlighted one.
     */
    public ViewGroup getPlayContainer() {
        return mPlayContainer;
    }
}
