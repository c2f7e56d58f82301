/*
 * Wraps one inflated screen layout in an object that holds a typed reference to each of its views,
 * so callers skip repeated lookups. An instance is built one of two ways: inflate turns
 * R.layout.photos_fragment into a view tree and passes its root to bind, or a caller hands bind a
 * root it already has. bind looks up each required child by id in a fixed order. It stops with a
 * NullPointerException naming the first id it cannot find, and otherwise passes every view, plus
 * the root cast to ConstraintLayout, to the private constructor. All references are final, so the
 * object reflects the tree as it was when bound; views added or replaced later are not seen.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

/**
 * Implements ViewBinding, whose only requirement here is getRoot. Calling bind again on the same
 * root yields a new object holding the same view references, so an instance can be rebuilt from
 * its root at any time.
 */
public final class PhotosFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind sets it by casting the view it was given, so
   * the layout's top-level element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is non-null once an instance exists, because bind refuses to build one if
   * any lookup comes back null.
   */
  @NonNull
  public final Button btnBack;

  /**
   * container1 through container24 form one group of 24 layouts; the names are ordered as strings,
   * so container10 to container19 sit between container1 and container2 here, in the constructor
   * and in bind.
   */
  @NonNull
  public final ConstraintLayout container1;

  @NonNull
  public final ConstraintLayout container10;

  @NonNull
  public final ConstraintLayout container11;

  @NonNull
  public final ConstraintLayout container12;

  @NonNull
  public final ConstraintLayout container13;

  @NonNull
  public final ConstraintLayout container14;

  @NonNull
  public final ConstraintLayout container15;

  @NonNull
  public final ConstraintLayout container16;

  @NonNull
  public final ConstraintLayout container17;

  @NonNull
  public final ConstraintLayout container18;

  @NonNull
  public final ConstraintLayout container19;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final ConstraintLayout container20;

  @NonNull
  public final ConstraintLayout container21;

  @NonNull
  public final ConstraintLayout container22;

  @NonNull
  public final ConstraintLayout container23;

  @NonNull
  public final ConstraintLayout container24;

  @NonNull
  public final ConstraintLayout container3;

  @NonNull
  public final ConstraintLayout container4;

  @NonNull
  public final ConstraintLayout container5;

  @NonNull
  public final ConstraintLayout container6;

  @NonNull
  public final ConstraintLayout container7;

  @NonNull
  public final ConstraintLayout container8;

  @NonNull
  public final ConstraintLayout container9;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot() refer
   * to the same object.
   */
  @NonNull
  public final ConstraintLayout feedbackFragment;

  @NonNull
  public final TextView homeTitle;

  /**
   * The images run from image1 to image24, each with a matching imageNIcon, giving 48 ImageView
   * fields besides logo; like the containers they are ordered as strings, which is why image1Icon
   * falls after image19Icon.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image10;

  @NonNull
  public final ImageView image10Icon;

  @NonNull
  public final ImageView image11;

  @NonNull
  public final ImageView image11Icon;

  @NonNull
  public final ImageView image12;

  @NonNull
  public final ImageView image12Icon;

  @NonNull
  public final ImageView image13;

  @NonNull
  public final ImageView image13Icon;

  @NonNull
  public final ImageView image14;

  @NonNull
  public final ImageView image14Icon;

  @NonNull
  public final ImageView image15;

  @NonNull
  public final ImageView image15Icon;

  @NonNull
  public final ImageView image16;

  @NonNull
  public final ImageView image16Icon;

  @NonNull
  public final ImageView image17;

  @NonNull
  public final ImageView image17Icon;

  @NonNull
  public final ImageView image18;

  @NonNull
  public final ImageView image18Icon;

  @NonNull
  public final ImageView image19;

  @NonNull
  public final ImageView image19Icon;

  @NonNull
  public final ImageView image1Icon;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image20;

  @NonNull
  public final ImageView image20Icon;

  @NonNull
  public final ImageView image21;

  @NonNull
  public final ImageView image21Icon;

  @NonNull
  public final ImageView image22;

  @NonNull
  public final ImageView image22Icon;

  @NonNull
  public final ImageView image23;

  @NonNull
  public final ImageView image23Icon;

  @NonNull
  public final ImageView image24;

  @NonNull
  public final ImageView image24Icon;

  @NonNull
  public final ImageView image2Icon;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image3Icon;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image4Icon;

  @NonNull
  public final ImageView image5;

  @NonNull
  public final ImageView image5Icon;

  @NonNull
  public final ImageView image6;

  @NonNull
  public final ImageView image6Icon;

  @NonNull
  public final ImageView image7;

  @NonNull
  public final ImageView image7Icon;

  @NonNull
  public final ImageView image8;

  @NonNull
  public final ImageView image8Icon;

  @NonNull
  public final ImageView image9;

  @NonNull
  public final ImageView image9Icon;

  @NonNull
  public final ImageView logo;

  /**
   * scrollView is the last lookup in bind, so a layout that lacks it is only reported once every
   * other id has been found.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so bind is the only way an instance is made; it does no null checks of its own and
   * relies on bind having checked every argument. Most parameters share a type, so this order must
   * match the positional call in bind exactly; swapping two ConstraintLayout or ImageView
   * arguments would still compile but would put views in the wrong fields.
   */
  private PhotosFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull ConstraintLayout container1, @NonNull ConstraintLayout container10,
      @NonNull ConstraintLayout container11, @NonNull ConstraintLayout container12,
      @NonNull ConstraintLayout container13, @NonNull ConstraintLayout container14,
      @NonNull ConstraintLayout container15, @NonNull ConstraintLayout container16,
      @NonNull ConstraintLayout container17, @NonNull ConstraintLayout container18,
      @NonNull ConstraintLayout container19, @NonNull ConstraintLayout container2,
      @NonNull ConstraintLayout container20, @NonNull ConstraintLayout container21,
      @NonNull ConstraintLayout container22, @NonNull ConstraintLayout container23,
      @NonNull ConstraintLayout container24, @NonNull ConstraintLayout container3,
      @NonNull ConstraintLayout container4, @NonNull ConstraintLayout container5,
      @NonNull ConstraintLayout container6, @NonNull ConstraintLayout container7,
      @NonNull ConstraintLayout container8, @NonNull ConstraintLayout container9,
      @NonNull ConstraintLayout feedbackFragment, @NonNull TextView homeTitle,
      @NonNull ImageView image1, @NonNull ImageView image10, @NonNull ImageView image10Icon,
      @NonNull ImageView image11, @NonNull ImageView image11Icon, @NonNull ImageView image12,
      @NonNull ImageView image12Icon, @NonNull ImageView image13, @NonNull ImageView image13Icon,
      @NonNull ImageView image14, @NonNull ImageView image14Icon, @NonNull ImageView image15,
      @NonNull ImageView image15Icon, @NonNull ImageView image16, @NonNull ImageView image16Icon,
      @NonNull ImageView image17, @NonNull ImageView image17Icon, @NonNull ImageView image18,
      @NonNull ImageView image18Icon, @NonNull ImageView image19, @NonNull ImageView image19Icon,
      @NonNull ImageView image1Icon, @NonNull ImageView image2, @NonNull ImageView image20,
      @NonNull ImageView image20Icon, @NonNull ImageView image21, @NonNull ImageView image21Icon,
      @NonNull ImageView image22, @NonNull ImageView image22Icon, @NonNull ImageView image23,
      @NonNull ImageView image23Icon, @NonNull ImageView image24, @NonNull ImageView image24Icon,
      @NonNull ImageView image2Icon, @NonNull ImageView image3, @NonNull ImageView image3Icon,
      @NonNull ImageView image4, @NonNull ImageView image4Icon, @NonNull ImageView image5,
      @NonNull ImageView image5Icon, @NonNull ImageView image6, @NonNull ImageView image6Icon,
      @NonNull ImageView image7, @NonNull ImageView image7Icon, @NonNull ImageView image8,
      @NonNull ImageView image8Icon, @NonNull ImageView image9, @NonNull ImageView image9Icon,
      @NonNull ImageView logo, @NonNull ScrollView scrollView) {
    // Plain reference stores, so the binding points at the live views in the tree rather than at
    // copies of them.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.container1 = container1;
    this.container10 = container10;
    this.container11 = container11;
    this.container12 = container12;
    this.container13 = container13;
    this.container14 = container14;
    this.container15 = container15;
    this.container16 = container16;
    this.container17 = container17;
    this.container18 = container18;
    this.container19 = container19;
    this.container2 = container2;
    this.container20 = container20;
    this.container21 = container21;
    this.container22 = container22;
    this.container23 = container23;
    this.container24 = container24;
    this.container3 = container3;
    this.container4 = container4;
    this.container5 = container5;
    this.container6 = container6;
    this.container7 = container7;
    this.container8 = container8;
    this.container9 = container9;
    this.feedbackFragment = feedbackFragment;
    this.homeTitle = homeTitle;
    this.image1 = image1;
    this.image10 = image10;
    this.image10Icon = image10Icon;
    this.image11 = image11;
    this.image11Icon = image11Icon;
    this.image12 = image12;
    this.image12Icon = image12Icon;
    this.image13 = image13;
    this.image13Icon = image13Icon;
    this.image14 = image14;
    this.image14Icon = image14Icon;
    this.image15 = image15;
    this.image15Icon = image15Icon;
    this.image16 = image16;
    this.image16Icon = image16Icon;
    this.image17 = image17;
    this.image17Icon = image17Icon;
    this.image18 = image18;
    this.image18Icon = image18Icon;
    this.image19 = image19;
    this.image19Icon = image19Icon;
    this.image1Icon = image1Icon;
    this.image2 = image2;
    this.image20 = image20;
    this.image20Icon = image20Icon;
    this.image21 = image21;
    this.image21Icon = image21Icon;
    this.image22 = image22;
    this.image22Icon = image22Icon;
    this.image23 = image23;
    this.image23Icon = image23Icon;
    this.image24 = image24;
    this.image24Icon = image24Icon;
    this.image2Icon = image2Icon;
    this.image3 = image3;
    this.image3Icon = image3Icon;
    this.image4 = image4;
    this.image4Icon = image4Icon;
    this.image5 = image5;
    this.image5Icon = image5Icon;
    this.image6 = image6;
    this.image6Icon = image6Icon;
    this.image7 = image7;
    this.image7Icon = image7Icon;
    this.image8 = image8;
    this.image8Icon = image8Icon;
    this.image9 = image9;
    this.image9Icon = image9Icon;
    this.logo = logo;
    this.scrollView = scrollView;
  }

  /**
   * Returns the same object as feedbackFragment; this is the view a caller places in a hierarchy
   * to show the layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotosFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout parameters derived from a
    // parent and is not attached anywhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the addView call below
   * dereferences it.
   */
  @NonNull
  public static PhotosFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when a parent is given. The parent is still
    // used to build layout parameters for the root, but attaching is done separately below so that
    // the inflated root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.photos_fragment, parent, false);
    if (attachToParent) {
      // Adds the root with the layout parameters that inflation already set; a null parent here
      // throws a NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attaching, so if bind throws while attachToParent is true, the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts the root of a tree inflated from the matching layout. The root must be a
   * ConstraintLayout, and every listed id must be found among its descendants; otherwise this
   * throws instead of returning.
   */
  @NonNull
  public static PhotosFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed and the code after the block can name it.
    int id;
    // Each lookup that returns null jumps to the end of this block. The only normal way out is the
    // return at its end, so reaching the code past the block always means a required view is
    // missing.
    missingId: {
      // findChildViewById searches the children of rootView, not rootView itself, which is why the
      // root is taken by a cast further down instead of by id.
      id = R.id.btnBack;
      // Storing the result in a typed local casts it, so a view that has this id but a different
      // class fails here with a ClassCastException rather than reaching the missing-id report.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Lookups follow the sorted name order, and only the first absent id is ever reported: if
      // container5 and image3 are both missing, the exception names container5 and image3 is never
      // checked.
      id = R.id.container1;
      ConstraintLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container10;
      ConstraintLayout container10 = ViewBindings.findChildViewById(rootView, id);
      if (container10 == null) {
        break missingId;
      }

      id = R.id.container11;
      ConstraintLayout container11 = ViewBindings.findChildViewById(rootView, id);
      if (container11 == null) {
        break missingId;
      }

      id = R.id.container12;
      ConstraintLayout container12 = ViewBindings.findChildViewById(rootView, id);
      if (container12 == null) {
        break missingId;
      }

      id = R.id.container13;
      ConstraintLayout container13 = ViewBindings.findChildViewById(rootView, id);
      if (container13 == null) {
        break missingId;
      }

      id = R.id.container14;
      ConstraintLayout container14 = ViewBindings.findChildViewById(rootView, id);
      if (container14 == null) {
        break missingId;
      }

      id = R.id.container15;
      ConstraintLayout container15 = ViewBindings.findChildViewById(rootView, id);
      if (container15 == null) {
        break missingId;
      }

      id = R.id.container16;
      ConstraintLayout container16 = ViewBindings.findChildViewById(rootView, id);
      if (container16 == null) {
        break missingId;
      }

      id = R.id.container17;
      ConstraintLayout container17 = ViewBindings.findChildViewById(rootView, id);
      if (container17 == null) {
        break missingId;
      }

      id = R.id.container18;
      ConstraintLayout container18 = ViewBindings.findChildViewById(rootView, id);
      if (container18 == null) {
        break missingId;
      }

      id = R.id.container19;
      ConstraintLayout container19 = ViewBindings.findChildViewById(rootView, id);
      if (container19 == null) {
        break missingId;
      }

      id = R.id.container2;
      ConstraintLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.container20;
      ConstraintLayout container20 = ViewBindings.findChildViewById(rootView, id);
      if (container20 == null) {
        break missingId;
      }

      id = R.id.container21;
      ConstraintLayout container21 = ViewBindings.findChildViewById(rootView, id);
      if (container21 == null) {
        break missingId;
      }

      id = R.id.container22;
      ConstraintLayout container22 = ViewBindings.findChildViewById(rootView, id);
      if (container22 == null) {
        break missingId;
      }

      id = R.id.container23;
      ConstraintLayout container23 = ViewBindings.findChildViewById(rootView, id);
      if (container23 == null) {
        break missingId;
      }

      id = R.id.container24;
      ConstraintLayout container24 = ViewBindings.findChildViewById(rootView, id);
      if (container24 == null) {
        break missingId;
      }

      id = R.id.container3;
      ConstraintLayout container3 = ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = R.id.container4;
      ConstraintLayout container4 = ViewBindings.findChildViewById(rootView, id);
      if (container4 == null) {
        break missingId;
      }

      id = R.id.container5;
      ConstraintLayout container5 = ViewBindings.findChildViewById(rootView, id);
      if (container5 == null) {
        break missingId;
      }

      id = R.id.container6;
      ConstraintLayout container6 = ViewBindings.findChildViewById(rootView, id);
      if (container6 == null) {
        break missingId;
      }

      id = R.id.container7;
      ConstraintLayout container7 = ViewBindings.findChildViewById(rootView, id);
      if (container7 == null) {
        break missingId;
      }

      id = R.id.container8;
      ConstraintLayout container8 = ViewBindings.findChildViewById(rootView, id);
      if (container8 == null) {
        break missingId;
      }

      id = R.id.container9;
      ConstraintLayout container9 = ViewBindings.findChildViewById(rootView, id);
      if (container9 == null) {
        break missingId;
      }

      // The root becomes feedbackFragment without a lookup. This cast throws ClassCastException if
      // the root is not a ConstraintLayout, and because it comes after the container lookups, a
      // missing container is reported before a wrong root type.
      ConstraintLayout feedbackFragment = (ConstraintLayout) rootView;

      id = R.id.homeTitle;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      // From here the lookups alternate between each image and its icon wherever the string order
      // puts them next to each other.
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image10;
      ImageView image10 = ViewBindings.findChildViewById(rootView, id);
      if (image10 == null) {
        break missingId;
      }

      id = R.id.image10Icon;
      ImageView image10Icon = ViewBindings.findChildViewById(rootView, id);
      if (image10Icon == null) {
        break missingId;
      }

      id = R.id.image11;
      ImageView image11 = ViewBindings.findChildViewById(rootView, id);
      if (image11 == null) {
        break missingId;
      }

      id = R.id.image11Icon;
      ImageView image11Icon = ViewBindings.findChildViewById(rootView, id);
      if (image11Icon == null) {
        break missingId;
      }

      id = R.id.image12;
      ImageView image12 = ViewBindings.findChildViewById(rootView, id);
      if (image12 == null) {
        break missingId;
      }

      id = R.id.image12Icon;
      ImageView image12Icon = ViewBindings.findChildViewById(rootView, id);
      if (image12Icon == null) {
        break missingId;
      }

      id = R.id.image13;
      ImageView image13 = ViewBindings.findChildViewById(rootView, id);
      if (image13 == null) {
        break missingId;
      }

      id = R.id.image13Icon;
      ImageView image13Icon = ViewBindings.findChildViewById(rootView, id);
      if (image13Icon == null) {
        break missingId;
      }

      id = R.id.image14;
      ImageView image14 = ViewBindings.findChildViewById(rootView, id);
      if (image14 == null) {
        break missingId;
      }

      id = R.id.image14Icon;
      ImageView image14Icon = ViewBindings.findChildViewById(rootView, id);
      if (image14Icon == null) {
        break missingId;
      }

      id = R.id.image15;
      ImageView image15 = ViewBindings.findChildViewById(rootView, id);
      if (image15 == null) {
        break missingId;
      }

      id = R.id.image15Icon;
      ImageView image15Icon = ViewBindings.findChildViewById(rootView, id);
      if (image15Icon == null) {
        break missingId;
      }

      id = R.id.image16;
      ImageView image16 = ViewBindings.findChildViewById(rootView, id);
      if (image16 == null) {
        break missingId;
      }

      id = R.id.image16Icon;
      ImageView image16Icon = ViewBindings.findChildViewById(rootView, id);
      if (image16Icon == null) {
        break missingId;
      }

      id = R.id.image17;
      ImageView image17 = ViewBindings.findChildViewById(rootView, id);
      if (image17 == null) {
        break missingId;
      }

      id = R.id.image17Icon;
      ImageView image17Icon = ViewBindings.findChildViewById(rootView, id);
      if (image17Icon == null) {
        break missingId;
      }

      id = R.id.image18;
      ImageView image18 = ViewBindings.findChildViewById(rootView, id);
      if (image18 == null) {
        break missingId;
      }

      id = R.id.image18Icon;
      ImageView image18Icon = ViewBindings.findChildViewById(rootView, id);
      if (image18Icon == null) {
        break missingId;
      }

      id = R.id.image19;
      ImageView image19 = ViewBindings.findChildViewById(rootView, id);
      if (image19 == null) {
        break missingId;
      }

      id = R.id.image19Icon;
      ImageView image19Icon = ViewBindings.findChildViewById(rootView, id);
      if (image19Icon == null) {
        break missingId;
      }

      // image1Icon is checked here, after image19Icon, because "image1Icon" sorts after
      // "image19Icon" as a string. A layout lacking both image1Icon and image2 is therefore
      // reported as missing image1Icon.
      id = R.id.image1Icon;
      ImageView image1Icon = ViewBindings.findChildViewById(rootView, id);
      if (image1Icon == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image20;
      ImageView image20 = ViewBindings.findChildViewById(rootView, id);
      if (image20 == null) {
        break missingId;
      }

      id = R.id.image20Icon;
      ImageView image20Icon = ViewBindings.findChildViewById(rootView, id);
      if (image20Icon == null) {
        break missingId;
      }

      id = R.id.image21;
      ImageView image21 = ViewBindings.findChildViewById(rootView, id);
      if (image21 == null) {
        break missingId;
      }

      id = R.id.image21Icon;
      ImageView image21Icon = ViewBindings.findChildViewById(rootView, id);
      if (image21Icon == null) {
        break missingId;
      }

      id = R.id.image22;
      ImageView image22 = ViewBindings.findChildViewById(rootView, id);
      if (image22 == null) {
        break missingId;
      }

      id = R.id.image22Icon;
      ImageView image22Icon = ViewBindings.findChildViewById(rootView, id);
      if (image22Icon == null) {
        break missingId;
      }

      id = R.id.image23;
      ImageView image23 = ViewBindings.findChildViewById(rootView, id);
      if (image23 == null) {
        break missingId;
      }

      id = R.id.image23Icon;
      ImageView image23Icon = ViewBindings.findChildViewById(rootView, id);
      if (image23Icon == null) {
        break missingId;
      }

      id = R.id.image24;
      ImageView image24 = ViewBindings.findChildViewById(rootView, id);
      if (image24 == null) {
        break missingId;
      }

      id = R.id.image24Icon;
      ImageView image24Icon = ViewBindings.findChildViewById(rootView, id);
      if (image24Icon == null) {
        break missingId;
      }

      // Same ordering rule as image1Icon: "image2Icon" sorts after "image24Icon", so it is checked
      // only after every image2x view and icon has been found.
      id = R.id.image2Icon;
      ImageView image2Icon = ViewBindings.findChildViewById(rootView, id);
      if (image2Icon == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image3Icon;
      ImageView image3Icon = ViewBindings.findChildViewById(rootView, id);
      if (image3Icon == null) {
        break missingId;
      }

      id = R.id.image4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.image4Icon;
      ImageView image4Icon = ViewBindings.findChildViewById(rootView, id);
      if (image4Icon == null) {
        break missingId;
      }

      id = R.id.image5;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = R.id.image5Icon;
      ImageView image5Icon = ViewBindings.findChildViewById(rootView, id);
      if (image5Icon == null) {
        break missingId;
      }

      id = R.id.image6;
      ImageView image6 = ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      id = R.id.image6Icon;
      ImageView image6Icon = ViewBindings.findChildViewById(rootView, id);
      if (image6Icon == null) {
        break missingId;
      }

      id = R.id.image7;
      ImageView image7 = ViewBindings.findChildViewById(rootView, id);
      if (image7 == null) {
        break missingId;
      }

      id = R.id.image7Icon;
      ImageView image7Icon = ViewBindings.findChildViewById(rootView, id);
      if (image7Icon == null) {
        break missingId;
      }

      id = R.id.image8;
      ImageView image8 = ViewBindings.findChildViewById(rootView, id);
      if (image8 == null) {
        break missingId;
      }

      id = R.id.image8Icon;
      ImageView image8Icon = ViewBindings.findChildViewById(rootView, id);
      if (image8Icon == null) {
        break missingId;
      }

      id = R.id.image9;
      ImageView image9 = ViewBindings.findChildViewById(rootView, id);
      if (image9 == null) {
        break missingId;
      }

      id = R.id.image9Icon;
      ImageView image9Icon = ViewBindings.findChildViewById(rootView, id);
      if (image9Icon == null) {
        break missingId;
      }

      // logo and scrollView come last, so a missing one is reported only after every container,
      // image and icon has been found.
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Arguments are passed by position in the constructor's order; the first is the root cast
      // again, the same object already held in feedbackFragment.
      return new PhotosFragmentBinding((ConstraintLayout) rootView, btnBack, container1, container10,
          container11, container12, container13, container14, container15, container16, container17,
          container18, container19, container2, container20, container21, container22, container23,
          container24, container3, container4, container5, container6, container7, container8,
          container9, feedbackFragment, homeTitle, image1, image10, image10Icon, image11,
          image11Icon, image12, image12Icon, image13, image13Icon, image14, image14Icon, image15,
          image15Icon, image16, image16Icon, image17, image17Icon, image18, image18Icon, image19,
          image19Icon, image1Icon, image2, image20, image20Icon, image21, image21Icon, image22,
          image22Icon, image23, image23Icon, image24, image24Icon, image2Icon, image3, image3Icon,
          image4, image4Icon, image5, image5Icon, image6, image6Icon, image7, image7Icon, image8,
          image8Icon, image9, image9Icon, logo, scrollView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message, and it throws Resources.NotFoundException itself if the id has no name
    // in the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of inflate and bind are not forced to catch
    // it; it signals that the layout being bound does not contain every view this binding
    // requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
