/*
 * Wraps the view tree of the skillstest_bs layout in one object whose final fields point straight
 * at its radio buttons, text labels, buttons, drag handle and nested ConstraintLayouts. Control
 * runs from either inflate overload, which creates the tree from R.layout.skillstest_bs, into
 * bind, which resolves every field by resource ID and then hands them all to the private
 * constructor. bind can also be called on its own with a tree inflated elsewhere. A lookup that
 * finds nothing stops binding at once and throws a NullPointerException naming the absent ID, so a
 * half-filled instance is never built. Apart from those view references, no state is kept.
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

/**
 * Every field is final and set once in the private constructor, so an instance refers only to the
 * one view tree it was bound to. Binding a second tree means calling bind or inflate again and
 * getting a new object. The views belong to their tree; the instance only keeps references to
 * them.
 */
public final class SkillstestBsBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed only through getRoot. It is the same
   * object that skillstestView refers to, because bind passes the one rootView, cast to
   * ConstraintLayout, into both constructor parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The answer fields come in RadioButton and TextView pairs numbered 1 to 40. They are listed in
   * text order of their names rather than numeric order, so 10 to 19 come before 1, and 2, 3 and 4
   * sit after the twenties, the thirties and 40. The constructor parameters and the lookups in
   * bind keep this same order.
   */
  @NonNull
  public final RadioButton answer10Button;

  /**
   * The TextView that shares the number 10 with answer10Button. Nothing in this class links the
   * two, so any pairing between a button and its label comes from the layout or from the code that
   * uses them.
   */
  @NonNull
  public final TextView answer10Label;

  @NonNull
  public final RadioButton answer11Button;

  @NonNull
  public final TextView answer11Label;

  @NonNull
  public final RadioButton answer12Button;

  @NonNull
  public final TextView answer12Label;

  @NonNull
  public final RadioButton answer13Button;

  @NonNull
  public final TextView answer13Label;

  @NonNull
  public final RadioButton answer14Button;

  @NonNull
  public final TextView answer14Label;

  @NonNull
  public final RadioButton answer15Button;

  @NonNull
  public final TextView answer15Label;

  @NonNull
  public final RadioButton answer16Button;

  @NonNull
  public final TextView answer16Label;

  @NonNull
  public final RadioButton answer17Button;

  @NonNull
  public final TextView answer17Label;

  @NonNull
  public final RadioButton answer18Button;

  @NonNull
  public final TextView answer18Label;

  @NonNull
  public final RadioButton answer19Button;

  @NonNull
  public final TextView answer19Label;

  /**
   * answer1Button appears here, after answer19Label, because of the text ordering of names. Anyone
   * adding a pair must put it in the same relative place in the field list, the constructor
   * parameters, the assignments and bind, so the four stay easy to compare.
   */
  @NonNull
  public final RadioButton answer1Button;

  @NonNull
  public final TextView answer1Label;

  @NonNull
  public final RadioButton answer20Button;

  @NonNull
  public final TextView answer20Label;

  @NonNull
  public final RadioButton answer21Button;

  @NonNull
  public final TextView answer21Label;

  @NonNull
  public final RadioButton answer22Button;

  @NonNull
  public final TextView answer22Label;

  @NonNull
  public final RadioButton answer23Button;

  @NonNull
  public final TextView answer23Label;

  @NonNull
  public final RadioButton answer24Button;

  @NonNull
  public final TextView answer24Label;

  @NonNull
  public final RadioButton answer25Button;

  @NonNull
  public final TextView answer25Label;

  @NonNull
  public final RadioButton answer26Button;

  @NonNull
  public final TextView answer26Label;

  @NonNull
  public final RadioButton answer27Button;

  @NonNull
  public final TextView answer27Label;

  @NonNull
  public final RadioButton answer28Button;

  @NonNull
  public final TextView answer28Label;

  @NonNull
  public final RadioButton answer29Button;

  @NonNull
  public final TextView answer29Label;

  /**
   * answer2 follows answer29 for the same text-ordering reason. No field refers to another, so the
   * order has no effect at run time.
   */
  @NonNull
  public final RadioButton answer2Button;

  @NonNull
  public final TextView answer2Label;

  @NonNull
  public final RadioButton answer30Button;

  @NonNull
  public final TextView answer30Label;

  @NonNull
  public final RadioButton answer31Button;

  @NonNull
  public final TextView answer31Label;

  @NonNull
  public final RadioButton answer32Button;

  @NonNull
  public final TextView answer32Label;

  @NonNull
  public final RadioButton answer33Button;

  @NonNull
  public final TextView answer33Label;

  @NonNull
  public final RadioButton answer34Button;

  @NonNull
  public final TextView answer34Label;

  @NonNull
  public final RadioButton answer35Button;

  @NonNull
  public final TextView answer35Label;

  @NonNull
  public final RadioButton answer36Button;

  @NonNull
  public final TextView answer36Label;

  @NonNull
  public final RadioButton answer37Button;

  @NonNull
  public final TextView answer37Label;

  @NonNull
  public final RadioButton answer38Button;

  @NonNull
  public final TextView answer38Label;

  @NonNull
  public final RadioButton answer39Button;

  @NonNull
  public final TextView answer39Label;

  @NonNull
  public final RadioButton answer3Button;

  @NonNull
  public final TextView answer3Label;

  /**
   * answer40 is the highest number and sits between answer3Label and answer4Button by the same
   * text ordering. There is no answer0 and no answer41.
   */
  @NonNull
  public final RadioButton answer40Button;

  @NonNull
  public final TextView answer40Label;

  @NonNull
  public final RadioButton answer4Button;

  @NonNull
  public final TextView answer4Label;

  @NonNull
  public final RadioButton answer5Button;

  @NonNull
  public final TextView answer5Label;

  @NonNull
  public final RadioButton answer6Button;

  @NonNull
  public final TextView answer6Label;

  @NonNull
  public final RadioButton answer7Button;

  @NonNull
  public final TextView answer7Label;

  @NonNull
  public final RadioButton answer8Button;

  @NonNull
  public final TextView answer8Label;

  @NonNull
  public final RadioButton answer9Button;

  @NonNull
  public final TextView answer9Label;

  /**
   * Eight btnNext buttons, numbered 1 to 8, are bound. They appear in numeric order here because
   * single-digit numbers sort the same as text. What each one does on click is set by the code
   * that uses this binding, not in this class.
   */
  @NonNull
  public final Button btnNext1;

  @NonNull
  public final Button btnNext2;

  @NonNull
  public final Button btnNext3;

  @NonNull
  public final Button btnNext4;

  @NonNull
  public final Button btnNext5;

  @NonNull
  public final Button btnNext6;

  @NonNull
  public final Button btnNext7;

  @NonNull
  public final Button btnNext8;

  /**
   * Bound like the btnNext buttons. This class attaches no listener to it or to any other view; it
   * only hands out references.
   */
  @NonNull
  public final Button btnStart;

  /**
   * The field name is camelCase, but its resource ID is R.id.drag_handle, as bind shows. A search
   * for dragHandle among the layout's IDs will not find it.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  /**
   * The question fields come in TextView and ConstraintLayout pairs numbered 1 to 8. Each
   * questionNView is a container inside the root. Because bind searches the whole tree below the
   * root, views nested inside such containers are found as easily as direct children.
   */
  @NonNull
  public final TextView question1Label;

  @NonNull
  public final ConstraintLayout question1View;

  @NonNull
  public final TextView question2Label;

  @NonNull
  public final ConstraintLayout question2View;

  @NonNull
  public final TextView question3Label;

  @NonNull
  public final ConstraintLayout question3View;

  @NonNull
  public final TextView question4Label;

  @NonNull
  public final ConstraintLayout question4View;

  @NonNull
  public final TextView question5Label;

  @NonNull
  public final ConstraintLayout question5View;

  @NonNull
  public final TextView question6Label;

  @NonNull
  public final ConstraintLayout question6View;

  @NonNull
  public final TextView question7Label;

  @NonNull
  public final ConstraintLayout question7View;

  @NonNull
  public final TextView question8Label;

  @NonNull
  public final ConstraintLayout question8View;

  /**
   * recommendationLabel, resultLabel and resultView are bound along with the rest. This class
   * writes no text into them and sets no visibility, so they show whatever the layout gives until
   * other code changes them.
   */
  @NonNull
  public final TextView recommendationLabel;

  @NonNull
  public final TextView resultLabel;

  @NonNull
  public final ConstraintLayout resultView;

  @NonNull
  public final TextView skillLabel;

  /**
   * Not found by ID. bind fills it by casting the root itself, so it is always the same object as
   * rootView and the value of getRoot(). A change made through one, such as to visibility, is seen
   * through the other.
   */
  @NonNull
  public final ConstraintLayout skillstestView;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * The last field, and also the last view that bind looks up. A tree missing only this view still
   * fails the whole bind.
   */
  @NonNull
  public final ConstraintLayout titleView;

  /**
   * Private, so bind is the only way to build an instance, and each argument has already passed a
   * null check. The parameters are positional and many share a type. Swapping two TextView
   * arguments in the call from bind would still compile but would wire each field to the other's
   * view.
   */
  private SkillstestBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton answer10Button, @NonNull TextView answer10Label,
      @NonNull RadioButton answer11Button, @NonNull TextView answer11Label,
      @NonNull RadioButton answer12Button, @NonNull TextView answer12Label,
      @NonNull RadioButton answer13Button, @NonNull TextView answer13Label,
      @NonNull RadioButton answer14Button, @NonNull TextView answer14Label,
      @NonNull RadioButton answer15Button, @NonNull TextView answer15Label,
      @NonNull RadioButton answer16Button, @NonNull TextView answer16Label,
      @NonNull RadioButton answer17Button, @NonNull TextView answer17Label,
      @NonNull RadioButton answer18Button, @NonNull TextView answer18Label,
      @NonNull RadioButton answer19Button, @NonNull TextView answer19Label,
      @NonNull RadioButton answer1Button, @NonNull TextView answer1Label,
      @NonNull RadioButton answer20Button, @NonNull TextView answer20Label,
      @NonNull RadioButton answer21Button, @NonNull TextView answer21Label,
      @NonNull RadioButton answer22Button, @NonNull TextView answer22Label,
      @NonNull RadioButton answer23Button, @NonNull TextView answer23Label,
      @NonNull RadioButton answer24Button, @NonNull TextView answer24Label,
      @NonNull RadioButton answer25Button, @NonNull TextView answer25Label,
      @NonNull RadioButton answer26Button, @NonNull TextView answer26Label,
      @NonNull RadioButton answer27Button, @NonNull TextView answer27Label,
      @NonNull RadioButton answer28Button, @NonNull TextView answer28Label,
      @NonNull RadioButton answer29Button, @NonNull TextView answer29Label,
      @NonNull RadioButton answer2Button, @NonNull TextView answer2Label,
      @NonNull RadioButton answer30Button, @NonNull TextView answer30Label,
      @NonNull RadioButton answer31Button, @NonNull TextView answer31Label,
      @NonNull RadioButton answer32Button, @NonNull TextView answer32Label,
      @NonNull RadioButton answer33Button, @NonNull TextView answer33Label,
      @NonNull RadioButton answer34Button, @NonNull TextView answer34Label,
      @NonNull RadioButton answer35Button, @NonNull TextView answer35Label,
      @NonNull RadioButton answer36Button, @NonNull TextView answer36Label,
      @NonNull RadioButton answer37Button, @NonNull TextView answer37Label,
      @NonNull RadioButton answer38Button, @NonNull TextView answer38Label,
      @NonNull RadioButton answer39Button, @NonNull TextView answer39Label,
      @NonNull RadioButton answer3Button, @NonNull TextView answer3Label,
      @NonNull RadioButton answer40Button, @NonNull TextView answer40Label,
      @NonNull RadioButton answer4Button, @NonNull TextView answer4Label,
      @NonNull RadioButton answer5Button, @NonNull TextView answer5Label,
      @NonNull RadioButton answer6Button, @NonNull TextView answer6Label,
      @NonNull RadioButton answer7Button, @NonNull TextView answer7Label,
      @NonNull RadioButton answer8Button, @NonNull TextView answer8Label,
      @NonNull RadioButton answer9Button, @NonNull TextView answer9Label, @NonNull Button btnNext1,
      @NonNull Button btnNext2, @NonNull Button btnNext3, @NonNull Button btnNext4,
      @NonNull Button btnNext5, @NonNull Button btnNext6, @NonNull Button btnNext7,
      @NonNull Button btnNext8, @NonNull Button btnStart,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView question1Label,
      @NonNull ConstraintLayout question1View, @NonNull TextView question2Label,
      @NonNull ConstraintLayout question2View, @NonNull TextView question3Label,
      @NonNull ConstraintLayout question3View, @NonNull TextView question4Label,
      @NonNull ConstraintLayout question4View, @NonNull TextView question5Label,
      @NonNull ConstraintLayout question5View, @NonNull TextView question6Label,
      @NonNull ConstraintLayout question6View, @NonNull TextView question7Label,
      @NonNull ConstraintLayout question7View, @NonNull TextView question8Label,
      @NonNull ConstraintLayout question8View, @NonNull TextView recommendationLabel,
      @NonNull TextView resultLabel, @NonNull ConstraintLayout resultView,
      @NonNull TextView skillLabel, @NonNull ConstraintLayout skillstestView,
      @NonNull TextView subtitleLabel, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout titleView) {
    // Plain reference assignments with no checks or copies. The order of these lines matches the
    // parameter list, but no assignment depends on another.
    this.rootView = rootView;
    this.answer10Button = answer10Button;
    this.answer10Label = answer10Label;
    this.answer11Button = answer11Button;
    this.answer11Label = answer11Label;
    this.answer12Button = answer12Button;
    this.answer12Label = answer12Label;
    this.answer13Button = answer13Button;
    this.answer13Label = answer13Label;
    this.answer14Button = answer14Button;
    this.answer14Label = answer14Label;
    this.answer15Button = answer15Button;
    this.answer15Label = answer15Label;
    this.answer16Button = answer16Button;
    this.answer16Label = answer16Label;
    this.answer17Button = answer17Button;
    this.answer17Label = answer17Label;
    this.answer18Button = answer18Button;
    this.answer18Label = answer18Label;
    this.answer19Button = answer19Button;
    this.answer19Label = answer19Label;
    this.answer1Button = answer1Button;
    this.answer1Label = answer1Label;
    this.answer20Button = answer20Button;
    this.answer20Label = answer20Label;
    this.answer21Button = answer21Button;
    this.answer21Label = answer21Label;
    this.answer22Button = answer22Button;
    this.answer22Label = answer22Label;
    this.answer23Button = answer23Button;
    this.answer23Label = answer23Label;
    this.answer24Button = answer24Button;
    this.answer24Label = answer24Label;
    this.answer25Button = answer25Button;
    this.answer25Label = answer25Label;
    this.answer26Button = answer26Button;
    this.answer26Label = answer26Label;
    this.answer27Button = answer27Button;
    this.answer27Label = answer27Label;
    this.answer28Button = answer28Button;
    this.answer28Label = answer28Label;
    this.answer29Button = answer29Button;
    this.answer29Label = answer29Label;
    this.answer2Button = answer2Button;
    this.answer2Label = answer2Label;
    this.answer30Button = answer30Button;
    this.answer30Label = answer30Label;
    this.answer31Button = answer31Button;
    this.answer31Label = answer31Label;
    this.answer32Button = answer32Button;
    this.answer32Label = answer32Label;
    this.answer33Button = answer33Button;
    this.answer33Label = answer33Label;
    this.answer34Button = answer34Button;
    this.answer34Label = answer34Label;
    this.answer35Button = answer35Button;
    this.answer35Label = answer35Label;
    this.answer36Button = answer36Button;
    this.answer36Label = answer36Label;
    this.answer37Button = answer37Button;
    this.answer37Label = answer37Label;
    this.answer38Button = answer38Button;
    this.answer38Label = answer38Label;
    this.answer39Button = answer39Button;
    this.answer39Label = answer39Label;
    this.answer3Button = answer3Button;
    this.answer3Label = answer3Label;
    this.answer40Button = answer40Button;
    this.answer40Label = answer40Label;
    this.answer4Button = answer4Button;
    this.answer4Label = answer4Label;
    this.answer5Button = answer5Button;
    this.answer5Label = answer5Label;
    this.answer6Button = answer6Button;
    this.answer6Label = answer6Label;
    this.answer7Button = answer7Button;
    this.answer7Label = answer7Label;
    this.answer8Button = answer8Button;
    this.answer8Label = answer8Label;
    this.answer9Button = answer9Button;
    this.answer9Label = answer9Label;
    this.btnNext1 = btnNext1;
    this.btnNext2 = btnNext2;
    this.btnNext3 = btnNext3;
    this.btnNext4 = btnNext4;
    this.btnNext5 = btnNext5;
    this.btnNext6 = btnNext6;
    this.btnNext7 = btnNext7;
    this.btnNext8 = btnNext8;
    this.btnStart = btnStart;
    this.dragHandle = dragHandle;
    this.question1Label = question1Label;
    this.question1View = question1View;
    this.question2Label = question2Label;
    this.question2View = question2View;
    this.question3Label = question3Label;
    this.question3View = question3View;
    this.question4Label = question4Label;
    this.question4View = question4View;
    this.question5Label = question5Label;
    this.question5View = question5View;
    this.question6Label = question6Label;
    this.question6View = question6View;
    this.question7Label = question7Label;
    this.question7View = question7View;
    this.question8Label = question8Label;
    this.question8View = question8View;
    this.recommendationLabel = recommendationLabel;
    this.resultLabel = resultLabel;
    this.resultView = resultView;
    this.skillLabel = skillLabel;
    this.skillstestView = skillstestView;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns ConstraintLayout rather than the View that ViewBinding declares, which Java allows
    // as a covariant return. Callers get ConstraintLayout methods on the root without a cast.
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching. With no parent, the
   * inflater has no container to build layout parameters from, so the root's layout_ attributes
   * are not turned into LayoutParams. The caller must still place the returned root, for example
   * as the content of a dialog or sheet.
   */
  @NonNull
  public static SkillstestBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout against parent and adds the root to it only when attachToParent is true,
   * then binds. Passing true with a null parent fails at addView with a NullPointerException,
   * because nothing checks parent first.
   */
  @NonNull
  public static SkillstestBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when the caller asks to attach. When LayoutInflater
    // attaches, it returns the parent rather than the inflated root, and bind needs the root.
    // Attaching by hand on the next lines keeps root pointing at the layout's top view, while
    // passing parent here still supplies the layout parameters.
    View root = inflater.inflate(R.layout.skillstest_bs, parent, false);
    if (attachToParent) {
      // addView with no index appends the root as the parent's last child, after any views it
      // already holds.
      parent.addView(root);
    }
    // Binding happens after attaching. If a view is missing, the exception is thrown only once the
    // root is already inside parent, so the caller is left with a parent that holds the unbound
    // tree.
    return bind(root);
  }

  /**
   * Resolves every field from an existing tree. If the given view is not a ViewGroup, every lookup
   * returns null, so binding fails at the first one with a NullPointerException naming
   * answer10Button. If it is a ViewGroup but not a ConstraintLayout, the root cast throws
   * ClassCastException, provided the lookups before that cast all succeed.
   */
  @NonNull
  public static SkillstestBsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is declared outside the labeled block so that,
    // after a break, the code below still knows which ID came up empty and can name it in the
    // message.
    int id;
    // A labeled block used as an early exit. Each failed lookup breaks out of it, which skips the
    // return at its end and falls through to the throw. Only a run in which every lookup succeeds
    // reaches the constructor call.
    missingId: {
      // Lookups follow the same text order as the fields, starting with answer10Button. When
      // several IDs are absent, the exception reports the first one in this order, not the
      // lowest-numbered one. For example, with both answer1Label and answer10Button missing, the
      // message names answer10Button.
      id = R.id.answer10Button;
      // findChildViewById calls findViewById on each direct child of rootView in child order and
      // returns the first match, or null. If two subtrees share an ID, the earlier child wins. The
      // result is typed by the variable it is assigned to, so a view with the ID that is not a
      // RadioButton throws ClassCastException here rather than reaching the null check.
      RadioButton answer10Button = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view below the root has this ID. The break leaves id set to
      // R.id.answer10Button, which the error message then names.
      if (answer10Button == null) {
        break missingId;
      }

      id = R.id.answer10Label;
      TextView answer10Label = ViewBindings.findChildViewById(rootView, id);
      if (answer10Label == null) {
        break missingId;
      }

      id = R.id.answer11Button;
      RadioButton answer11Button = ViewBindings.findChildViewById(rootView, id);
      if (answer11Button == null) {
        break missingId;
      }

      id = R.id.answer11Label;
      TextView answer11Label = ViewBindings.findChildViewById(rootView, id);
      if (answer11Label == null) {
        break missingId;
      }

      id = R.id.answer12Button;
      RadioButton answer12Button = ViewBindings.findChildViewById(rootView, id);
      if (answer12Button == null) {
        break missingId;
      }

      id = R.id.answer12Label;
      TextView answer12Label = ViewBindings.findChildViewById(rootView, id);
      if (answer12Label == null) {
        break missingId;
      }

      id = R.id.answer13Button;
      RadioButton answer13Button = ViewBindings.findChildViewById(rootView, id);
      if (answer13Button == null) {
        break missingId;
      }

      id = R.id.answer13Label;
      TextView answer13Label = ViewBindings.findChildViewById(rootView, id);
      if (answer13Label == null) {
        break missingId;
      }

      id = R.id.answer14Button;
      RadioButton answer14Button = ViewBindings.findChildViewById(rootView, id);
      if (answer14Button == null) {
        break missingId;
      }

      id = R.id.answer14Label;
      TextView answer14Label = ViewBindings.findChildViewById(rootView, id);
      if (answer14Label == null) {
        break missingId;
      }

      id = R.id.answer15Button;
      RadioButton answer15Button = ViewBindings.findChildViewById(rootView, id);
      if (answer15Button == null) {
        break missingId;
      }

      id = R.id.answer15Label;
      TextView answer15Label = ViewBindings.findChildViewById(rootView, id);
      if (answer15Label == null) {
        break missingId;
      }

      id = R.id.answer16Button;
      RadioButton answer16Button = ViewBindings.findChildViewById(rootView, id);
      if (answer16Button == null) {
        break missingId;
      }

      id = R.id.answer16Label;
      TextView answer16Label = ViewBindings.findChildViewById(rootView, id);
      if (answer16Label == null) {
        break missingId;
      }

      id = R.id.answer17Button;
      RadioButton answer17Button = ViewBindings.findChildViewById(rootView, id);
      if (answer17Button == null) {
        break missingId;
      }

      id = R.id.answer17Label;
      TextView answer17Label = ViewBindings.findChildViewById(rootView, id);
      if (answer17Label == null) {
        break missingId;
      }

      id = R.id.answer18Button;
      RadioButton answer18Button = ViewBindings.findChildViewById(rootView, id);
      if (answer18Button == null) {
        break missingId;
      }

      id = R.id.answer18Label;
      TextView answer18Label = ViewBindings.findChildViewById(rootView, id);
      if (answer18Label == null) {
        break missingId;
      }

      id = R.id.answer19Button;
      RadioButton answer19Button = ViewBindings.findChildViewById(rootView, id);
      if (answer19Button == null) {
        break missingId;
      }

      id = R.id.answer19Label;
      TextView answer19Label = ViewBindings.findChildViewById(rootView, id);
      if (answer19Label == null) {
        break missingId;
      }

      // answer1 is looked up after answer19, following the text order. In the same way, answer2
      // comes after the twenties, answer3 after the thirties, and 4 to 9 after answer40.
      id = R.id.answer1Button;
      RadioButton answer1Button = ViewBindings.findChildViewById(rootView, id);
      if (answer1Button == null) {
        break missingId;
      }

      id = R.id.answer1Label;
      TextView answer1Label = ViewBindings.findChildViewById(rootView, id);
      if (answer1Label == null) {
        break missingId;
      }

      id = R.id.answer20Button;
      RadioButton answer20Button = ViewBindings.findChildViewById(rootView, id);
      if (answer20Button == null) {
        break missingId;
      }

      id = R.id.answer20Label;
      TextView answer20Label = ViewBindings.findChildViewById(rootView, id);
      if (answer20Label == null) {
        break missingId;
      }

      id = R.id.answer21Button;
      RadioButton answer21Button = ViewBindings.findChildViewById(rootView, id);
      if (answer21Button == null) {
        break missingId;
      }

      id = R.id.answer21Label;
      TextView answer21Label = ViewBindings.findChildViewById(rootView, id);
      if (answer21Label == null) {
        break missingId;
      }

      id = R.id.answer22Button;
      RadioButton answer22Button = ViewBindings.findChildViewById(rootView, id);
      if (answer22Button == null) {
        break missingId;
      }

      id = R.id.answer22Label;
      TextView answer22Label = ViewBindings.findChildViewById(rootView, id);
      if (answer22Label == null) {
        break missingId;
      }

      id = R.id.answer23Button;
      RadioButton answer23Button = ViewBindings.findChildViewById(rootView, id);
      if (answer23Button == null) {
        break missingId;
      }

      id = R.id.answer23Label;
      TextView answer23Label = ViewBindings.findChildViewById(rootView, id);
      if (answer23Label == null) {
        break missingId;
      }

      id = R.id.answer24Button;
      RadioButton answer24Button = ViewBindings.findChildViewById(rootView, id);
      if (answer24Button == null) {
        break missingId;
      }

      id = R.id.answer24Label;
      TextView answer24Label = ViewBindings.findChildViewById(rootView, id);
      if (answer24Label == null) {
        break missingId;
      }

      id = R.id.answer25Button;
      RadioButton answer25Button = ViewBindings.findChildViewById(rootView, id);
      if (answer25Button == null) {
        break missingId;
      }

      id = R.id.answer25Label;
      TextView answer25Label = ViewBindings.findChildViewById(rootView, id);
      if (answer25Label == null) {
        break missingId;
      }

      id = R.id.answer26Button;
      RadioButton answer26Button = ViewBindings.findChildViewById(rootView, id);
      if (answer26Button == null) {
        break missingId;
      }

      id = R.id.answer26Label;
      TextView answer26Label = ViewBindings.findChildViewById(rootView, id);
      if (answer26Label == null) {
        break missingId;
      }

      id = R.id.answer27Button;
      RadioButton answer27Button = ViewBindings.findChildViewById(rootView, id);
      if (answer27Button == null) {
        break missingId;
      }

      id = R.id.answer27Label;
      TextView answer27Label = ViewBindings.findChildViewById(rootView, id);
      if (answer27Label == null) {
        break missingId;
      }

      id = R.id.answer28Button;
      RadioButton answer28Button = ViewBindings.findChildViewById(rootView, id);
      if (answer28Button == null) {
        break missingId;
      }

      id = R.id.answer28Label;
      TextView answer28Label = ViewBindings.findChildViewById(rootView, id);
      if (answer28Label == null) {
        break missingId;
      }

      id = R.id.answer29Button;
      RadioButton answer29Button = ViewBindings.findChildViewById(rootView, id);
      if (answer29Button == null) {
        break missingId;
      }

      id = R.id.answer29Label;
      TextView answer29Label = ViewBindings.findChildViewById(rootView, id);
      if (answer29Label == null) {
        break missingId;
      }

      id = R.id.answer2Button;
      RadioButton answer2Button = ViewBindings.findChildViewById(rootView, id);
      if (answer2Button == null) {
        break missingId;
      }

      id = R.id.answer2Label;
      TextView answer2Label = ViewBindings.findChildViewById(rootView, id);
      if (answer2Label == null) {
        break missingId;
      }

      id = R.id.answer30Button;
      RadioButton answer30Button = ViewBindings.findChildViewById(rootView, id);
      if (answer30Button == null) {
        break missingId;
      }

      id = R.id.answer30Label;
      TextView answer30Label = ViewBindings.findChildViewById(rootView, id);
      if (answer30Label == null) {
        break missingId;
      }

      id = R.id.answer31Button;
      RadioButton answer31Button = ViewBindings.findChildViewById(rootView, id);
      if (answer31Button == null) {
        break missingId;
      }

      id = R.id.answer31Label;
      TextView answer31Label = ViewBindings.findChildViewById(rootView, id);
      if (answer31Label == null) {
        break missingId;
      }

      id = R.id.answer32Button;
      RadioButton answer32Button = ViewBindings.findChildViewById(rootView, id);
      if (answer32Button == null) {
        break missingId;
      }

      id = R.id.answer32Label;
      TextView answer32Label = ViewBindings.findChildViewById(rootView, id);
      if (answer32Label == null) {
        break missingId;
      }

      id = R.id.answer33Button;
      RadioButton answer33Button = ViewBindings.findChildViewById(rootView, id);
      if (answer33Button == null) {
        break missingId;
      }

      id = R.id.answer33Label;
      TextView answer33Label = ViewBindings.findChildViewById(rootView, id);
      if (answer33Label == null) {
        break missingId;
      }

      id = R.id.answer34Button;
      RadioButton answer34Button = ViewBindings.findChildViewById(rootView, id);
      if (answer34Button == null) {
        break missingId;
      }

      id = R.id.answer34Label;
      TextView answer34Label = ViewBindings.findChildViewById(rootView, id);
      if (answer34Label == null) {
        break missingId;
      }

      id = R.id.answer35Button;
      RadioButton answer35Button = ViewBindings.findChildViewById(rootView, id);
      if (answer35Button == null) {
        break missingId;
      }

      id = R.id.answer35Label;
      TextView answer35Label = ViewBindings.findChildViewById(rootView, id);
      if (answer35Label == null) {
        break missingId;
      }

      id = R.id.answer36Button;
      RadioButton answer36Button = ViewBindings.findChildViewById(rootView, id);
      if (answer36Button == null) {
        break missingId;
      }

      id = R.id.answer36Label;
      TextView answer36Label = ViewBindings.findChildViewById(rootView, id);
      if (answer36Label == null) {
        break missingId;
      }

      id = R.id.answer37Button;
      RadioButton answer37Button = ViewBindings.findChildViewById(rootView, id);
      if (answer37Button == null) {
        break missingId;
      }

      id = R.id.answer37Label;
      TextView answer37Label = ViewBindings.findChildViewById(rootView, id);
      if (answer37Label == null) {
        break missingId;
      }

      id = R.id.answer38Button;
      RadioButton answer38Button = ViewBindings.findChildViewById(rootView, id);
      if (answer38Button == null) {
        break missingId;
      }

      id = R.id.answer38Label;
      TextView answer38Label = ViewBindings.findChildViewById(rootView, id);
      if (answer38Label == null) {
        break missingId;
      }

      id = R.id.answer39Button;
      RadioButton answer39Button = ViewBindings.findChildViewById(rootView, id);
      if (answer39Button == null) {
        break missingId;
      }

      id = R.id.answer39Label;
      TextView answer39Label = ViewBindings.findChildViewById(rootView, id);
      if (answer39Label == null) {
        break missingId;
      }

      id = R.id.answer3Button;
      RadioButton answer3Button = ViewBindings.findChildViewById(rootView, id);
      if (answer3Button == null) {
        break missingId;
      }

      id = R.id.answer3Label;
      TextView answer3Label = ViewBindings.findChildViewById(rootView, id);
      if (answer3Label == null) {
        break missingId;
      }

      id = R.id.answer40Button;
      RadioButton answer40Button = ViewBindings.findChildViewById(rootView, id);
      if (answer40Button == null) {
        break missingId;
      }

      id = R.id.answer40Label;
      TextView answer40Label = ViewBindings.findChildViewById(rootView, id);
      if (answer40Label == null) {
        break missingId;
      }

      id = R.id.answer4Button;
      RadioButton answer4Button = ViewBindings.findChildViewById(rootView, id);
      if (answer4Button == null) {
        break missingId;
      }

      id = R.id.answer4Label;
      TextView answer4Label = ViewBindings.findChildViewById(rootView, id);
      if (answer4Label == null) {
        break missingId;
      }

      id = R.id.answer5Button;
      RadioButton answer5Button = ViewBindings.findChildViewById(rootView, id);
      if (answer5Button == null) {
        break missingId;
      }

      id = R.id.answer5Label;
      TextView answer5Label = ViewBindings.findChildViewById(rootView, id);
      if (answer5Label == null) {
        break missingId;
      }

      id = R.id.answer6Button;
      RadioButton answer6Button = ViewBindings.findChildViewById(rootView, id);
      if (answer6Button == null) {
        break missingId;
      }

      id = R.id.answer6Label;
      TextView answer6Label = ViewBindings.findChildViewById(rootView, id);
      if (answer6Label == null) {
        break missingId;
      }

      id = R.id.answer7Button;
      RadioButton answer7Button = ViewBindings.findChildViewById(rootView, id);
      if (answer7Button == null) {
        break missingId;
      }

      id = R.id.answer7Label;
      TextView answer7Label = ViewBindings.findChildViewById(rootView, id);
      if (answer7Label == null) {
        break missingId;
      }

      id = R.id.answer8Button;
      RadioButton answer8Button = ViewBindings.findChildViewById(rootView, id);
      if (answer8Button == null) {
        break missingId;
      }

      id = R.id.answer8Label;
      TextView answer8Label = ViewBindings.findChildViewById(rootView, id);
      if (answer8Label == null) {
        break missingId;
      }

      // The last answer lookup. After it, all eighty answer views (forty buttons and forty labels)
      // have been found, and the remaining lookups cover the buttons, the drag handle, the
      // questions, the results and the title.
      id = R.id.answer9Button;
      RadioButton answer9Button = ViewBindings.findChildViewById(rootView, id);
      if (answer9Button == null) {
        break missingId;
      }

      id = R.id.answer9Label;
      TextView answer9Label = ViewBindings.findChildViewById(rootView, id);
      if (answer9Label == null) {
        break missingId;
      }

      // The eight btnNext buttons are looked up in numeric order 1 to 8, then btnStart. A missing
      // button stops binding before the drag handle and the question views are tried.
      id = R.id.btnNext1;
      Button btnNext1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext1 == null) {
        break missingId;
      }

      id = R.id.btnNext2;
      Button btnNext2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext2 == null) {
        break missingId;
      }

      id = R.id.btnNext3;
      Button btnNext3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext3 == null) {
        break missingId;
      }

      id = R.id.btnNext4;
      Button btnNext4 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext4 == null) {
        break missingId;
      }

      id = R.id.btnNext5;
      Button btnNext5 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext5 == null) {
        break missingId;
      }

      id = R.id.btnNext6;
      Button btnNext6 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext6 == null) {
        break missingId;
      }

      id = R.id.btnNext7;
      Button btnNext7 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext7 == null) {
        break missingId;
      }

      id = R.id.btnNext8;
      Button btnNext8 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext8 == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // This ID is written drag_handle with an underscore, unlike every other ID looked up in this
      // method; the local and field names are still dragHandle.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // Each question is looked up as its label, then its container, for pairs 1 to 8 in order.
      // The containers are typed ConstraintLayout, so a question container of another view type
      // throws ClassCastException when it is assigned.
      id = R.id.question1Label;
      TextView question1Label = ViewBindings.findChildViewById(rootView, id);
      if (question1Label == null) {
        break missingId;
      }

      id = R.id.question1View;
      ConstraintLayout question1View = ViewBindings.findChildViewById(rootView, id);
      if (question1View == null) {
        break missingId;
      }

      id = R.id.question2Label;
      TextView question2Label = ViewBindings.findChildViewById(rootView, id);
      if (question2Label == null) {
        break missingId;
      }

      id = R.id.question2View;
      ConstraintLayout question2View = ViewBindings.findChildViewById(rootView, id);
      if (question2View == null) {
        break missingId;
      }

      id = R.id.question3Label;
      TextView question3Label = ViewBindings.findChildViewById(rootView, id);
      if (question3Label == null) {
        break missingId;
      }

      id = R.id.question3View;
      ConstraintLayout question3View = ViewBindings.findChildViewById(rootView, id);
      if (question3View == null) {
        break missingId;
      }

      id = R.id.question4Label;
      TextView question4Label = ViewBindings.findChildViewById(rootView, id);
      if (question4Label == null) {
        break missingId;
      }

      id = R.id.question4View;
      ConstraintLayout question4View = ViewBindings.findChildViewById(rootView, id);
      if (question4View == null) {
        break missingId;
      }

      id = R.id.question5Label;
      TextView question5Label = ViewBindings.findChildViewById(rootView, id);
      if (question5Label == null) {
        break missingId;
      }

      id = R.id.question5View;
      ConstraintLayout question5View = ViewBindings.findChildViewById(rootView, id);
      if (question5View == null) {
        break missingId;
      }

      id = R.id.question6Label;
      TextView question6Label = ViewBindings.findChildViewById(rootView, id);
      if (question6Label == null) {
        break missingId;
      }

      id = R.id.question6View;
      ConstraintLayout question6View = ViewBindings.findChildViewById(rootView, id);
      if (question6View == null) {
        break missingId;
      }

      id = R.id.question7Label;
      TextView question7Label = ViewBindings.findChildViewById(rootView, id);
      if (question7Label == null) {
        break missingId;
      }

      id = R.id.question7View;
      ConstraintLayout question7View = ViewBindings.findChildViewById(rootView, id);
      if (question7View == null) {
        break missingId;
      }

      id = R.id.question8Label;
      TextView question8Label = ViewBindings.findChildViewById(rootView, id);
      if (question8Label == null) {
        break missingId;
      }

      id = R.id.question8View;
      ConstraintLayout question8View = ViewBindings.findChildViewById(rootView, id);
      if (question8View == null) {
        break missingId;
      }

      // The result views follow the questions. recommendationLabel and resultLabel are checked
      // before resultView.
      id = R.id.recommendationLabel;
      TextView recommendationLabel = ViewBindings.findChildViewById(rootView, id);
      if (recommendationLabel == null) {
        break missingId;
      }

      id = R.id.resultLabel;
      TextView resultLabel = ViewBindings.findChildViewById(rootView, id);
      if (resultLabel == null) {
        break missingId;
      }

      id = R.id.resultView;
      ConstraintLayout resultView = ViewBindings.findChildViewById(rootView, id);
      if (resultView == null) {
        break missingId;
      }

      id = R.id.skillLabel;
      TextView skillLabel = ViewBindings.findChildViewById(rootView, id);
      if (skillLabel == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only below
      // rootView and can never return the root itself. This cast comes before the last three
      // lookups, so a root of the wrong type throws ClassCastException even when subtitleLabel,
      // titleLabel or titleView is also absent.
      ConstraintLayout skillstestView = (ConstraintLayout) rootView;

      // The last three lookups cover the title area: subtitleLabel, then titleLabel, then its
      // container titleView.
      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleView;
      ConstraintLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded. rootView is cast again for the first
      // parameter, so rootView and skillstestView receive the same object. The arguments must stay
      // in the constructor's parameter order, which nothing but that order enforces for same-typed
      // views.
      return new SkillstestBsBinding((ConstraintLayout) rootView, answer10Button, answer10Label,
          answer11Button, answer11Label, answer12Button, answer12Label, answer13Button,
          answer13Label, answer14Button, answer14Label, answer15Button, answer15Label,
          answer16Button, answer16Label, answer17Button, answer17Label, answer18Button,
          answer18Label, answer19Button, answer19Label, answer1Button, answer1Label, answer20Button,
          answer20Label, answer21Button, answer21Label, answer22Button, answer22Label,
          answer23Button, answer23Label, answer24Button, answer24Label, answer25Button,
          answer25Label, answer26Button, answer26Label, answer27Button, answer27Label,
          answer28Button, answer28Label, answer29Button, answer29Label, answer2Button, answer2Label,
          answer30Button, answer30Label, answer31Button, answer31Label, answer32Button,
          answer32Label, answer33Button, answer33Label, answer34Button, answer34Label,
          answer35Button, answer35Label, answer36Button, answer36Label, answer37Button,
          answer37Label, answer38Button, answer38Label, answer39Button, answer39Label,
          answer3Button, answer3Label, answer40Button, answer40Label, answer4Button, answer4Label,
          answer5Button, answer5Label, answer6Button, answer6Label, answer7Button, answer7Label,
          answer8Button, answer8Label, answer9Button, answer9Label, btnNext1, btnNext2, btnNext3,
          btnNext4, btnNext5, btnNext6, btnNext7, btnNext8, btnStart, dragHandle, question1Label,
          question1View, question2Label, question2View, question3Label, question3View,
          question4Label, question4View, question5Label, question5View, question6Label,
          question6View, question7Label, question7View, question8Label, question8View,
          recommendationLabel, resultLabel, resultView, skillLabel, skillstestView, subtitleLabel,
          titleLabel, titleView);
    }
    // Runs only after a break. getResourceName turns the failing ID into its full resource name,
    // in the form package:id/entry (for example, ending in id/answer10Label), so the message says
    // which view the tree lacks instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing, never by returning null, so callers of bind and
    // inflate never receive a null binding. Views already found in this call are dropped.
    // NullPointerException is used here even though no null reference was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
