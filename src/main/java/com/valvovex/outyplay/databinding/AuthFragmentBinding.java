/*
 * Binds the auth_fragment layout to 28 typed view references plus its ConstraintLayout root, so
 * code driving the screen can reach its buttons, the six EditText fields otp1 to otp6, the phone
 * input and four ConstraintLayout sections without calling findViewById. inflate builds the tree
 * and passes it to bind, which looks each view up in alphabetical order of field name, stops at
 * the first one missing and throws with its resource name, and otherwise returns a holder whose
 * fields never change. The binding only stores references: showing, hiding or filling the sections
 * is left to its callers.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.valvovex.outyplay.R;

public final class AuthFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFacebook;

  @NonNull
  public final Button btnGoogle;

  @NonNull
  public final Button btnPhone;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final LinearLayout codeContainer;

  @NonNull
  public final TextView codeTitle;

  @NonNull
  public final ConstraintLayout codeView;

  @NonNull
  public final TextView creating;

  /**
   * A Lottie animation view; the binding neither starts nor stops it.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView logoCode;

  @NonNull
  public final ImageView logoPhone;

  /**
   * First of six EditText references otp1 to otp6, each checked separately in bind, so a layout
   * with only five of them fails on R.id.otp6.
   */
  @NonNull
  public final EditText otp1;

  @NonNull
  public final EditText otp2;

  @NonNull
  public final EditText otp3;

  @NonNull
  public final EditText otp4;

  @NonNull
  public final EditText otp5;

  @NonNull
  public final EditText otp6;

  /**
   * A Material TextInputLayout; phoneNumber is checked as a separate lookup, and bind does not
   * verify that one sits inside the other.
   */
  @NonNull
  public final TextInputLayout phoneContainer;

  @NonNull
  public final TextInputEditText phoneNumber;

  /**
   * Despite its name this holds a CountryCodePicker, not a text field; the typed number lives in
   * phoneNumber.
   */
  @NonNull
  public final CountryCodePicker phoneTextField;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final ConstraintLayout phoneView;

  @NonNull
  public final Button resendCodeButton;

  @NonNull
  public final TextView welcomeSubtitle;

  @NonNull
  public final ConstraintLayout welcomeView;

  /**
   * Private so instances come only from bind, after every argument has been found non-null.
   */
  private AuthFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnFacebook, @NonNull Button btnGoogle, @NonNull Button btnPhone,
      @NonNull Button btnSendCode, @NonNull LinearLayout codeContainer,
      @NonNull TextView codeTitle, @NonNull ConstraintLayout codeView, @NonNull TextView creating,
      @NonNull LottieAnimationView loadingAnimation, @NonNull ConstraintLayout loadingView,
      @NonNull ImageView logo, @NonNull ImageView logoCode, @NonNull ImageView logoPhone,
      @NonNull EditText otp1, @NonNull EditText otp2, @NonNull EditText otp3, @NonNull EditText otp4,
      @NonNull EditText otp5, @NonNull EditText otp6, @NonNull TextInputLayout phoneContainer,
      @NonNull TextInputEditText phoneNumber, @NonNull CountryCodePicker phoneTextField,
      @NonNull TextView phoneTitle, @NonNull ConstraintLayout phoneView,
      @NonNull Button resendCodeButton, @NonNull TextView welcomeSubtitle,
      @NonNull ConstraintLayout welcomeView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFacebook = btnFacebook;
    this.btnGoogle = btnGoogle;
    this.btnPhone = btnPhone;
    this.btnSendCode = btnSendCode;
    this.codeContainer = codeContainer;
    this.codeTitle = codeTitle;
    this.codeView = codeView;
    this.creating = creating;
    this.loadingAnimation = loadingAnimation;
    this.loadingView = loadingView;
    this.logo = logo;
    this.logoCode = logoCode;
    this.logoPhone = logoPhone;
    this.otp1 = otp1;
    this.otp2 = otp2;
    this.otp3 = otp3;
    this.otp4 = otp4;
    this.otp5 = otp5;
    this.otp6 = otp6;
    this.phoneContainer = phoneContainer;
    this.phoneNumber = phoneNumber;
    this.phoneTextField = phoneTextField;
    this.phoneTitle = phoneTitle;
    this.phoneView = phoneView;
    this.resendCodeButton = resendCodeButton;
    this.welcomeSubtitle = welcomeSubtitle;
    this.welcomeView = welcomeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither parent nor attachment: the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below keeps the result of inflate the layout's own root,
    // which bind expects, instead of the parent.
    View root = inflater.inflate(R.layout.auth_fragment, parent, false);
    // When true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the id before looking it up, so breaking out of this block leaves id
    // naming the failed view; e.g. if btnBack, btnFacebook and btnGoogle are found but btnPhone is
    // not, id is R.id.btnPhone and the three found views are dropped.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFacebook;
      Button btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btnGoogle;
      Button btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.btnPhone;
      Button btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.codeContainer;
      LinearLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.codeTitle;
      TextView codeTitle = ViewBindings.findChildViewById(rootView, id);
      if (codeTitle == null) {
        break missingId;
      }

      // codeView, loadingView, phoneView and welcomeView are all taken as ConstraintLayout;
      // findChildViewById is generic, so a view of another type under one of these ids fails at
      // the assignment with ClassCastException instead of the missing-id error.
      id = R.id.codeView;
      ConstraintLayout codeView = ViewBindings.findChildViewById(rootView, id);
      if (codeView == null) {
        break missingId;
      }

      id = R.id.creating;
      TextView creating = ViewBindings.findChildViewById(rootView, id);
      if (creating == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logoCode;
      ImageView logoCode = ViewBindings.findChildViewById(rootView, id);
      if (logoCode == null) {
        break missingId;
      }

      id = R.id.logoPhone;
      ImageView logoPhone = ViewBindings.findChildViewById(rootView, id);
      if (logoPhone == null) {
        break missingId;
      }

      // The six code fields are checked in numeric order, so only the lowest-numbered absent one
      // is reported; e.g. if otp3 and otp5 are both missing, the error names R.id.otp3.
      id = R.id.otp1;
      EditText otp1 = ViewBindings.findChildViewById(rootView, id);
      if (otp1 == null) {
        break missingId;
      }

      id = R.id.otp2;
      EditText otp2 = ViewBindings.findChildViewById(rootView, id);
      if (otp2 == null) {
        break missingId;
      }

      id = R.id.otp3;
      EditText otp3 = ViewBindings.findChildViewById(rootView, id);
      if (otp3 == null) {
        break missingId;
      }

      id = R.id.otp4;
      EditText otp4 = ViewBindings.findChildViewById(rootView, id);
      if (otp4 == null) {
        break missingId;
      }

      id = R.id.otp5;
      EditText otp5 = ViewBindings.findChildViewById(rootView, id);
      if (otp5 == null) {
        break missingId;
      }

      id = R.id.otp6;
      EditText otp6 = ViewBindings.findChildViewById(rootView, id);
      if (otp6 == null) {
        break missingId;
      }

      id = R.id.phoneContainer;
      TextInputLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextInputEditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneTextField;
      CountryCodePicker phoneTextField = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextField == null) {
        break missingId;
      }

      id = R.id.phoneTitle;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.phoneView;
      ConstraintLayout phoneView = ViewBindings.findChildViewById(rootView, id);
      if (phoneView == null) {
        break missingId;
      }

      id = R.id.resendCodeButton;
      Button resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.welcomeSubtitle;
      TextView welcomeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSubtitle == null) {
        break missingId;
      }

      id = R.id.welcomeView;
      ConstraintLayout welcomeView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeView == null) {
        break missingId;
      }

      // The root is cast, not checked, so a root that is not a ConstraintLayout fails here with
      // ClassCastException even after all 28 lookups succeeded.
      return new AuthFragmentBinding((ConstraintLayout) rootView, btnBack, btnFacebook, btnGoogle,
          btnPhone, btnSendCode, codeContainer, codeTitle, codeView, creating, loadingAnimation,
          loadingView, logo, logoCode, logoPhone, otp1, otp2, otp3, otp4, otp5, otp6, phoneContainer,
          phoneNumber, phoneTextField, phoneTitle, phoneView, resendCodeButton, welcomeSubtitle,
          welcomeView);
    }
    // getResourceName turns the numeric id into its name in package:type/entry form, which makes
    // the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise of bind and both inflate
    // overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
