/*
 * Keeps typed references to the sixteen child views of the choose_text_size_dialog_fragment layout
 * and to its ConstraintLayout root, so dialog code can read and change them directly. Either
 * inflate overload builds the layout and hands the root to bind. bind resolves every id through
 * findViewById in a fixed order and only then calls the private constructor. If any lookup returns
 * null, binding stops with a NullPointerException carrying that id's resource name, so callers get
 * either every field set or no instance.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class ChooseTextSizeDialogFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reached only through getRoot. Every public field is filled by an
   * id lookup rather than taken from the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewPreview;

  @NonNull
  public final RadioGroup chooseTextRadioGroup;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * previewTitle and subtitle are typed as ProximaNovaTextView, so the layout must declare that
   * class for these ids. Otherwise the assignment from the generic findViewById result throws a
   * ClassCastException.
   */
  @NonNull
  public final ProximaNovaTextView previewTitle;

  /**
   * Each of the seven RadioButton fields is looked up by its own id from the root, not through
   * chooseTextRadioGroup. So bind does not require the buttons to be children of that group.
   */
  @NonNull
  public final RadioButton radioButtonExtraLarge;

  @NonNull
  public final RadioButton radioButtonExtraLargeX2;

  @NonNull
  public final RadioButton radioButtonExtraLargeX3;

  @NonNull
  public final RadioButton radioButtonExtraSmall;

  @NonNull
  public final RadioButton radioButtonLarge;

  @NonNull
  public final RadioButton radioButtonMedium;

  @NonNull
  public final RadioButton radioButtonSmall;

  @NonNull
  public final ProximaNovaTextView subtitle;

  @NonNull
  public final TextView textViewChooseSize;

  @NonNull
  public final TextView textViewPreviewTitle;

  /**
   * Private; bind is its only caller and reaches it only after all sixteen lookups have returned
   * non-null views.
   */
  private ChooseTextSizeDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewPreview, @NonNull RadioGroup chooseTextRadioGroup,
      @NonNull ImageView icon, @NonNull ImageView imageViewClose,
      @NonNull NestedScrollView nestedScrollView, @NonNull ProximaNovaTextView previewTitle,
      @NonNull RadioButton radioButtonExtraLarge, @NonNull RadioButton radioButtonExtraLargeX2,
      @NonNull RadioButton radioButtonExtraLargeX3, @NonNull RadioButton radioButtonExtraSmall,
      @NonNull RadioButton radioButtonLarge, @NonNull RadioButton radioButtonMedium,
      @NonNull RadioButton radioButtonSmall, @NonNull ProximaNovaTextView subtitle,
      @NonNull TextView textViewChooseSize, @NonNull TextView textViewPreviewTitle) {
    this.rootView = rootView;
    this.cardViewPreview = cardViewPreview;
    this.chooseTextRadioGroup = chooseTextRadioGroup;
    this.icon = icon;
    this.imageViewClose = imageViewClose;
    this.nestedScrollView = nestedScrollView;
    this.previewTitle = previewTitle;
    this.radioButtonExtraLarge = radioButtonExtraLarge;
    this.radioButtonExtraLargeX2 = radioButtonExtraLargeX2;
    this.radioButtonExtraLargeX3 = radioButtonExtraLargeX3;
    this.radioButtonExtraSmall = radioButtonExtraSmall;
    this.radioButtonLarge = radioButtonLarge;
    this.radioButtonMedium = radioButtonMedium;
    this.radioButtonSmall = radioButtonSmall;
    this.subtitle = subtitle;
    this.textViewChooseSize = textViewChooseSize;
    this.textViewPreviewTitle = textViewPreviewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so layout parameters on the root in the layout file are
   * not resolved against any container.
   */
  @NonNull
  public static ChooseTextSizeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseTextSizeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters match it. Attaching happens separately below,
    // so the root is never added twice.
    View root = inflater.inflate(R.layout.choose_text_size_dialog_fragment, parent, false);
    // If attachToParent is true and parent is null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids. Lookups run in the order below, and the first
   * failure ends the search, so the earliest missing id in that order is the one reported.
   */
  @NonNull
  public static ChooseTextSizeDialogFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If card_view_preview is missing, id already holds R.id.card_view_preview when the break
      // happens. That name is reported, and no later lookup runs.
      id = R.id.card_view_preview;
      CardView cardViewPreview = rootView.findViewById(id);
      if (cardViewPreview == null) {
        break missingId;
      }

      id = R.id.choose_text_radio_group;
      RadioGroup chooseTextRadioGroup = rootView.findViewById(id);
      if (chooseTextRadioGroup == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_view_close;
      ImageView imageViewClose = rootView.findViewById(id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.preview_title;
      ProximaNovaTextView previewTitle = rootView.findViewById(id);
      if (previewTitle == null) {
        break missingId;
      }

      id = R.id.radio_button_extra_large;
      RadioButton radioButtonExtraLarge = rootView.findViewById(id);
      if (radioButtonExtraLarge == null) {
        break missingId;
      }

      id = R.id.radio_button_extra_large_x2;
      RadioButton radioButtonExtraLargeX2 = rootView.findViewById(id);
      if (radioButtonExtraLargeX2 == null) {
        break missingId;
      }

      id = R.id.radio_button_extra_large_x3;
      RadioButton radioButtonExtraLargeX3 = rootView.findViewById(id);
      if (radioButtonExtraLargeX3 == null) {
        break missingId;
      }

      id = R.id.radio_button_extra_small;
      RadioButton radioButtonExtraSmall = rootView.findViewById(id);
      if (radioButtonExtraSmall == null) {
        break missingId;
      }

      id = R.id.radio_button_large;
      RadioButton radioButtonLarge = rootView.findViewById(id);
      if (radioButtonLarge == null) {
        break missingId;
      }

      id = R.id.radio_button_medium;
      RadioButton radioButtonMedium = rootView.findViewById(id);
      if (radioButtonMedium == null) {
        break missingId;
      }

      id = R.id.radio_button_small;
      RadioButton radioButtonSmall = rootView.findViewById(id);
      if (radioButtonSmall == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ProximaNovaTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_view_choose_size;
      TextView textViewChooseSize = rootView.findViewById(id);
      if (textViewChooseSize == null) {
        break missingId;
      }

      id = R.id.text_view_preview_title;
      TextView textViewPreviewTitle = rootView.findViewById(id);
      if (textViewPreviewTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups. A root of another type
      // passes every check and then fails with a ClassCastException.
      return new ChooseTextSizeDialogFragmentBinding((ConstraintLayout) rootView, cardViewPreview,
          chooseTextRadioGroup, icon, imageViewClose, nestedScrollView, previewTitle,
          radioButtonExtraLarge, radioButtonExtraLargeX2, radioButtonExtraLargeX3,
          radioButtonExtraSmall, radioButtonLarge, radioButtonMedium, radioButtonSmall, subtitle,
          textViewChooseSize, textViewPreviewTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
