/*
 * Gives typed access to the views of the equipment_bs layout: a drag handle, a label and six
 * numbered pairs, each a Button with a matching RadioButton. An inflate overload inflates the
 * layout and passes its root to bind, or a caller binds an existing root. bind looks up each child
 * under the root in a fixed order and throws on the first absent one. The root itself fills
 * equipmentView. An object is returned only when every lookup succeeds.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class EquipmentBsBinding implements ViewBinding {
  /**
   * The same view as equipmentView, because bind assigns both from the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  /**
   * Pairs share a number: equipmentN goes with equipmentNButton, for N from 1 to 6.
   */
  @NonNull
  public final Button equipment1;

  @NonNull
  public final RadioButton equipment1Button;

  @NonNull
  public final Button equipment2;

  @NonNull
  public final RadioButton equipment2Button;

  @NonNull
  public final Button equipment3;

  @NonNull
  public final RadioButton equipment3Button;

  @NonNull
  public final Button equipment4;

  @NonNull
  public final RadioButton equipment4Button;

  @NonNull
  public final Button equipment5;

  @NonNull
  public final RadioButton equipment5Button;

  @NonNull
  public final Button equipment6;

  @NonNull
  public final RadioButton equipment6Button;

  @NonNull
  public final TextView equipmentLabel;

  /**
   * Comes from the cast root, not from an id lookup.
   */
  @NonNull
  public final ConstraintLayout equipmentView;

  /**
   * Reached only from bind, so no argument can be null.
   */
  private EquipmentBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull Button equipment1,
      @NonNull RadioButton equipment1Button, @NonNull Button equipment2,
      @NonNull RadioButton equipment2Button, @NonNull Button equipment3,
      @NonNull RadioButton equipment3Button, @NonNull Button equipment4,
      @NonNull RadioButton equipment4Button, @NonNull Button equipment5,
      @NonNull RadioButton equipment5Button, @NonNull Button equipment6,
      @NonNull RadioButton equipment6Button, @NonNull TextView equipmentLabel,
      @NonNull ConstraintLayout equipmentView) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.equipment1 = equipment1;
    this.equipment1Button = equipment1Button;
    this.equipment2 = equipment2;
    this.equipment2Button = equipment2Button;
    this.equipment3 = equipment3;
    this.equipment3Button = equipment3Button;
    this.equipment4 = equipment4;
    this.equipment4Button = equipment4Button;
    this.equipment5 = equipment5;
    this.equipment5Button = equipment5Button;
    this.equipment6 = equipment6;
    this.equipment6Button = equipment6Button;
    this.equipmentLabel = equipmentLabel;
    this.equipmentView = equipmentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipmentBsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout size attributes cannot turn into parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipmentBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attaching, since attaching inside inflate would return the
    // parent instead of the root.
    View root = inflater.inflate(R.layout.equipment_bs, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, so attaching needs a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipmentBsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so the catch-all code below knows which view was missing.
    int id;
    // A break exits this labeled block and skips straight to the exception.
    missingId: {
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // Each Button is looked up before its RadioButton, so if both of a pair are absent, the
      // Button's id is the one reported.
      id = R.id.equipment1;
      Button equipment1 = ViewBindings.findChildViewById(rootView, id);
      if (equipment1 == null) {
        break missingId;
      }

      id = R.id.equipment1Button;
      RadioButton equipment1Button = ViewBindings.findChildViewById(rootView, id);
      if (equipment1Button == null) {
        break missingId;
      }

      id = R.id.equipment2;
      Button equipment2 = ViewBindings.findChildViewById(rootView, id);
      if (equipment2 == null) {
        break missingId;
      }

      id = R.id.equipment2Button;
      RadioButton equipment2Button = ViewBindings.findChildViewById(rootView, id);
      if (equipment2Button == null) {
        break missingId;
      }

      id = R.id.equipment3;
      Button equipment3 = ViewBindings.findChildViewById(rootView, id);
      if (equipment3 == null) {
        break missingId;
      }

      id = R.id.equipment3Button;
      RadioButton equipment3Button = ViewBindings.findChildViewById(rootView, id);
      if (equipment3Button == null) {
        break missingId;
      }

      id = R.id.equipment4;
      Button equipment4 = ViewBindings.findChildViewById(rootView, id);
      if (equipment4 == null) {
        break missingId;
      }

      id = R.id.equipment4Button;
      RadioButton equipment4Button = ViewBindings.findChildViewById(rootView, id);
      if (equipment4Button == null) {
        break missingId;
      }

      id = R.id.equipment5;
      Button equipment5 = ViewBindings.findChildViewById(rootView, id);
      if (equipment5 == null) {
        break missingId;
      }

      id = R.id.equipment5Button;
      RadioButton equipment5Button = ViewBindings.findChildViewById(rootView, id);
      if (equipment5Button == null) {
        break missingId;
      }

      id = R.id.equipment6;
      Button equipment6 = ViewBindings.findChildViewById(rootView, id);
      if (equipment6 == null) {
        break missingId;
      }

      id = R.id.equipment6Button;
      RadioButton equipment6Button = ViewBindings.findChildViewById(rootView, id);
      if (equipment6Button == null) {
        break missingId;
      }

      id = R.id.equipmentLabel;
      TextView equipmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (equipmentLabel == null) {
        break missingId;
      }

      // Unlike the other fields, this cast comes after all fourteen lookups, so a root of the
      // wrong type throws ClassCastException only when every child is present.
      ConstraintLayout equipmentView = (ConstraintLayout) rootView;

      // The root is cast a second time for the private rootView field.
      return new EquipmentBsBinding((ConstraintLayout) rootView, dragHandle, equipment1,
          equipment1Button, equipment2, equipment2Button, equipment3, equipment3Button, equipment4,
          equipment4Button, equipment5, equipment5Button, equipment6, equipment6Button,
          equipmentLabel, equipmentView);
    }
    // Reports only the first missing id in lookup order. For example, "Missing required view with
    // ID: com.valvovex.outyplay:id/equipment3" when equipment3 is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
