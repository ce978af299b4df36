/*
 * Shows a full-height bottom sheet of radio buttons for choosing the app's font size, using the
 * size stored through PrefManager. When the view is created, the stored size preselects a button
 * and styles a preview title and date. The change listener is attached only after that, so the
 * initial selection is neither saved nor reported. Each later pick maps the button id to a
 * FontSIZE value, saves it, calls back into the hosting context and refreshes the preview. The
 * host must implement OnTextSizeSelectedListener, which onAttach checks and onDetach clears.
 */
package com.prilano.greenradio.controller

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prilano.greenradio.R
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.util.FontSizeUtility
import com.prilano.greenradio.util.PrefManager
import java.util.Date

class TextSizeListDialogFragment : BottomSheetDialogFragment() {
    //UI components
    lateinit var imageViewClose: ImageView
    lateinit var chooseTextRadioGroup: RadioGroup
    lateinit var radioButtonExtraSmall: RadioButton
    lateinit var radioButtonSmall: RadioButton
    lateinit var radioButtonMedium: RadioButton
    lateinit var radioButtonLarge: RadioButton
    lateinit var radioButtonExtraLarge: RadioButton
    lateinit var radioButtonExtraLargeX2: RadioButton
    lateinit var radioButtonExtraLargeX3: RadioButton
    lateinit var textViewPreviewFontSize: TextView
    lateinit var textViewPreviewDate: TextView
    //Listener
    private var textSizeSelectedListener: OnTextSizeSelectedListener? = null

    /**
     * Implemented by the host context and called after each new size has been saved, so the host
     * can restyle its own text.
     */
    interface OnTextSizeSelectedListener{
        fun onTextSizeSelected()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_text_size_dialog_fragment,container,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.app_bottom_sheet_dialog_theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        chooseTextRadioGroup=view.findViewById(R.id.choose_text_radio_group)
        imageViewClose=view.findViewById(R.id.image_view_close)
        radioButtonExtraSmall=view.findViewById(R.id.radio_button_extra_small)
        radioButtonSmall=view.findViewById(R.id.radio_button_small)
        radioButtonMedium=view.findViewById(R.id.radio_button_medium)
        radioButtonLarge=view.findViewById(R.id.radio_button_large)
        radioButtonExtraLarge=view.findViewById(R.id.radio_button_extra_large)
        radioButtonExtraLargeX2=view.findViewById(R.id.radio_button_extra_large_x2)
        radioButtonExtraLargeX3=view.findViewById(R.id.radio_button_extra_large_x3)
        textViewPreviewFontSize=view.findViewById(R.id.preview_title)
        textViewPreviewDate=view.findViewById(R.id.subtitle)
        // The programmatic check below runs with no listener attached, so restoring the saved size
        // neither rewrites the preference nor calls the host.
        chooseTextRadioGroup.setOnCheckedChangeListener(null)
        //Check the saved font size and accordingly mark the radio group checked
        val prefFondSize=PrefManager.getInstance(requireActivity()).prefFontSize
        // LARGE has no branch of its own; it is the fallback, so a stored LARGE.fontSize, or any
        // value matching none of the six other sizes, checks the large button.
        if (prefFondSize == FontSizeUtility.FontSIZE.EXTRA_SMALL.fontSize){
            radioButtonExtraSmall.isChecked=true
        }else if (prefFondSize == FontSizeUtility.FontSIZE.SMALL.fontSize){
            radioButtonSmall.isChecked=true
        }else if (prefFondSize == FontSizeUtility.FontSIZE.MEDIUM.fontSize){
            radioButtonMedium.isChecked=true
        }else if (prefFondSize == FontSizeUtility.FontSIZE.EXTRA_LARGE.fontSize){
            radioButtonExtraLarge.isChecked=true
        }else if (prefFondSize == FontSizeUtility.FontSIZE.EXTRA_LARGE_X2.fontSize){
            radioButtonExtraLargeX2.isChecked=true
        }else if (prefFondSize == FontSizeUtility.FontSIZE.EXTRA_LARGE_X3.fontSize){
            radioButtonExtraLargeX3.isChecked=true
        } else{
            radioButtonLarge.isChecked=true
        }
        imageViewClose.setOnClickListener{
            dialog?.dismiss()
        }
        //Show the preview text in the saved font size
        FontSizeUtility.setFormattedTextView(requireContext(),textViewPreviewFontSize,true)
        //set Formatted Date
        textViewPreviewDate.text=with(CommonUtility) { Date().toFormattedDateString() }

        chooseTextRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            //Map the checked button to its font size
            val prefFontSize:Int = when(checkedId){
                R.id.radio_button_extra_small -> FontSizeUtility.FontSIZE.EXTRA_SMALL.fontSize
                R.id.radio_button_small -> FontSizeUtility.FontSIZE.SMALL.fontSize
                R.id.radio_button_medium -> FontSizeUtility.FontSIZE.MEDIUM.fontSize
                R.id.radio_button_extra_large -> FontSizeUtility.FontSIZE.EXTRA_LARGE.fontSize
                R.id.radio_button_extra_large_x2 -> FontSizeUtility.FontSIZE.EXTRA_LARGE_X2.fontSize
                R.id.radio_button_extra_large_x3 -> FontSizeUtility.FontSIZE.EXTRA_LARGE_X3.fontSize
                else-> FontSizeUtility.FontSIZE.LARGE.fontSize
            }
            //Save the font size
            PrefManager.getInstance(requireActivity()).setFontSize(prefFontSize)
            //Callback to update the host activity UI
            textSizeSelectedListener?.onTextSizeSelected()
            //Change the text size in the text preview
            FontSizeUtility.setFormattedTextView(requireContext(),textViewPreviewFontSize,true)
            //Change the text size in the text date preview
            textViewPreviewDate.text=with(CommonUtility) { Date().toFormattedDateString() }
        }
    }

    // Expand the bottom sheet to full height when it is shown
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container is looked up only when the dialog is shown, so sizing and expanding
        // are deferred to this show listener.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetDialog: BottomSheetDialog = dialogInterface as BottomSheetDialog
            // If the material container is not found, the sheet keeps its default height and
            // state.
            val bottomSheet: FrameLayout? = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                setupFullHeight(it)
                // Expanding the sheet makes it open at the full height set above rather than at
                // its collapsed peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    /**
     * The existing layout params are changed in place, which keeps their type, and are then
     * assigned back to the view.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams: ViewGroup.LayoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The check runs at attach time, so a host that does not implement the interface fails at
        // once rather than when a size is picked.
        if (context is OnTextSizeSelectedListener) {
            textSizeSelectedListener = context
        } else {
            throw ClassCastException("$context must implements OnItemSelectedListener")
        }

    }

    override fun onDetach() {
        super.onDetach()
        // The reference to the host is dropped on detach, and from then on the safe call in the
        // change listener skips the callback.
        textSizeSelectedListener = null
    }
}
