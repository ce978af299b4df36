/*
 * Turns the font size stored by PrefManager into presentation settings: a percentage for web
 * views, a large-or-bigger flag, and a text appearance plus a bundled typeface for TextViews. The
 * stored value is compared with the FontSIZE values (14 to 20) and defaults to 17 when none is
 * saved. Each method reads the preference again, so a size saved through setFontSize takes effect
 * on the next call. LARGE has no branch of its own in either when; it falls to the else case,
 * along with any value not listed.
 */
package com.prilano.greenradio.util

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import com.prilano.greenradio.R

object FontSizeUtility {

    // Map app font size to a web view font size percentage
    fun getWebViewFontSize(context: Context): Int {
        // For example, a stored 16 matches MEDIUM and gives 95, while 17 (LARGE) or an unlisted
        // value such as 21 gives 100.
        val selectedFontSize = PrefManager.getInstance(context).prefFontSize
        val prevFontSize: Int
        when (selectedFontSize) {
            FontSIZE.EXTRA_SMALL.fontSize -> prevFontSize = 79
            FontSIZE.SMALL.fontSize -> prevFontSize = 91
            FontSIZE.MEDIUM.fontSize -> prevFontSize = 95
            FontSIZE.EXTRA_LARGE.fontSize -> prevFontSize = 109
            FontSIZE.EXTRA_LARGE_X2.fontSize -> prevFontSize = 118
            FontSIZE.EXTRA_LARGE_X3.fontSize -> prevFontSize = 127
            else ->         // normal
                prevFontSize = 100
        }
        return prevFontSize
    }

    // font size style enum
    enum class FontSIZE(val fontSize: Int) {
        /**
         * These Int values are what PrefManager stores and what each when here compares against.
         */
        EXTRA_SMALL(14),
        SMALL(15),
        MEDIUM(16),
        LARGE(17),
        EXTRA_LARGE(18),
        EXTRA_LARGE_X2(19),
        EXTRA_LARGE_X3(20)
    }

    // check if font size is large or more than large
    fun isFontSizeLargeOrMoreThanLarge(context: Context): Boolean {
        // This is true for stored values 17 through 20 and also for any larger value, since only
        // the lower bound is checked.
        return PrefManager.getInstance(context).prefFontSize >= FontSIZE.LARGE.fontSize
    }

    /**
     * Set text appearance and typeface matching the selected app font size
     * @param context Activity context
     * @param textView TextView pointer
     * @param isHeaderCell true for setting Header Font else false
     */
    fun setFormattedTextView(context: Context, textView: TextView, isHeaderCell: Boolean) {
        val selectedFontSize = PrefManager.getInstance(context).prefFontSize
        // first holds the header style and second the body style for the chosen size.
        val textStyleFontSize: Pair<Int, Int>
        when (selectedFontSize) {
            FontSIZE.EXTRA_SMALL.fontSize -> textStyleFontSize = Pair(
                R.style.text_style_article_extra_small_header,
                R.style.text_style_article_extra_small
            )
            FontSIZE.SMALL.fontSize -> textStyleFontSize = Pair(
                R.style.text_style_article_small_header,
                R.style.text_style_article_small
            )
            FontSIZE.MEDIUM.fontSize -> textStyleFontSize = Pair(
                R.style.text_style_article_medium_header,
                R.style.text_style_article_medium
            )
            FontSIZE.EXTRA_LARGE.fontSize -> textStyleFontSize = Pair(
                R.style.text_style_article_extra_large_header,
                R.style.text_style_article_extra_large
            )
            FontSIZE.EXTRA_LARGE_X2.fontSize -> textStyleFontSize = Pair(
                R.style.text_style_article_extra_large_x2_header,
                R.style.text_style_article_extra_large_x2
            )
            FontSIZE.EXTRA_LARGE_X3.fontSize -> textStyleFontSize = Pair(
                R.style.text_style_article_extra_large_x3_header,
                R.style.text_style_article_extra_large_x3
            )
            else ->
                textStyleFontSize = Pair(
                    R.style.text_style_article_large_header,
                    R.style.text_style_article_large
                )
        }

        if (isHeaderCell) {
            // The single-argument setTextAppearance exists from API 23; older devices need the
            // Context overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(textStyleFontSize.first)
            } else {
                textView.setTextAppearance(context, textStyleFontSize.first)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(textStyleFontSize.second)
            } else {
                textView.setTextAppearance(context, textStyleFontSize.second)
            }
        }

        // The typeface is set after the appearance so the asset font replaces any typeface the
        // style applied; createFromAsset throws if the file is missing from assets.
        val fontType = if (isHeaderCell) {
            Typeface.createFromAsset(context.assets, "ProximaNova-Bold-Extra.otf")
        } else {
            Typeface.createFromAsset(context.assets, "ProximaNova-Bold.otf")
        }
        textView.typeface = fontType
    }
}
