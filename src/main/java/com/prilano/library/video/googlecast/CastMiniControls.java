/*
 * Adjusts the Cast framework's mini controller once its view exists: the artwork icon is
 * center-cropped to fill its view, and the first mute toggle slot gets a dark icon.
 * super.onViewCreated runs first so that the slots and views it looks up are in place.
 */
package com.prilano.library.video.googlecast;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.prilano.library.video.R;

public class CastMiniControls extends MiniControllerFragment {

    @Override
    public void
    onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View icon = view.findViewById(R.id.icon_view);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Only the first mute toggle found is restyled; break ends the scan.
        for (int i = 0; i < getButtonSlotCount(); i++) {
            if (getButtonTypeAt(i) == R.id.cast_button_type_mute_toggle) {
                final ImageView button
                        = getButtonImageViewAt(i);

                button.setImageResource(R.drawable.cast_button_mute_toggle_dark);
                break;
            }
        }
    }
}
