/*
 * Shows a bar with a status image, a title and a close image, and turns taps into
 * PlayerViewListener.togglePlayPause calls: close hides the bar and passes true, while the status
 * image passes false. play and pause change only the status icon and the title, and the host calls
 * them. Children are looked up when the view is attached, so play, pause and clicks need the view
 * attached first.
 */
package com.prilano.greenradio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilano.greenradio.R;

public class PlayerView extends RelativeLayout implements View.OnClickListener {

    //UI references
    private ImageView mStatusImage;
    private ImageView mCloseImage;
    private TextView mTextView;
    private Context mContext;

    private PlayerViewListener mListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Being clickable makes the bar consume touches that land on it outside its children.
        this.setClickable(true);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are taken by position: the first and third must be ImageViews and the second a
        // TextView, or these casts fail.
        mStatusImage = (ImageView) this.getChildAt(0);
        mTextView = (TextView) this.getChildAt(1);
        mCloseImage = (ImageView) this.getChildAt(2);
        mStatusImage.setOnClickListener(this);
        mCloseImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id, checking the close image first.
        if (v.getId() == mCloseImage.getId()) {
            this.setVisibility(View.GONE);
            if (null != mListener) {
                mListener.togglePlayPause(true);
            }
        } else if (v.getId() == mStatusImage.getId()) {
            if (null != mListener) {
                mListener.togglePlayPause(false);
            }
        }
    }

    /**
     * Shows the pause icon while playing; selecting the TextView is what lets a marquee-ellipsized
     * title scroll.
     */
    public void play(String title){
        mStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle_outline));
        mTextView.setText(title);
        mTextView.setSelected(true);
    }

    /**
     * Only the icon changes; the title stays as set by play.
     */
    public void pause(){
        mStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle_outline));
    }

    /**
     * This is the interface for providing click callback.
     */
    public interface PlayerViewListener {
        void togglePlayPause(boolean setInvisible);
    }

    /**
     * Sets the click Listener for this view.
     *
     * @param listener interface for click callbacks.
     */
    public void setListener(PlayerViewListener listener) {
        mListener = listener;
    }
}
