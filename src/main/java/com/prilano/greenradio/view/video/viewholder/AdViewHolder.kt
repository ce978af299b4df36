/*
 * Wraps a given view as a list row without binding data.
 */
package com.prilano.greenradio.view.video.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {


}
