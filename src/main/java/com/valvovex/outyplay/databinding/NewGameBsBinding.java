/*
 * Holds typed references to the views of the new_game_bs layout that it looks up by ID, so callers
 * can reach them without repeated findViewById calls. A caller gets an instance from inflate,
 * which inflates the layout and passes its root to bind, or calls bind directly on a root that
 * already exists. bind looks up each ID under that root in a fixed order. On the first ID it
 * cannot find, it throws with that ID's resource name; otherwise it passes every view to the
 * private constructor, which only stores them. The fields are final, so a binding stays tied to
 * the view objects of the tree it was built from and sets no state on any of them.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.tabs.TabLayout;
import com.valvovex.outyplay.R;

/**
 * Implementing ViewBinding lets generic code handle this object through getRoot() alone. Every
 * public field is final and marked non-null, and bind keeps that promise by never reaching the
 * constructor while any lookup has returned null.
 */
public final class NewGameBsBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot(). bind casts the same root view into
   * newGameView as well, so both references point at one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of two NumberPicker fields, with formatsPickerView. This class sets no range or value on
   * either, so they hold whatever the layout or the caller configures.
   */
  @NonNull
  public final NumberPicker additionalPickerView;

  /**
   * Each subtitle TextView and each MaterialSwitch has its own ID and its own field. Nothing here
   * links a subtitle to the switch with the matching prefix, so any such link is made by the
   * caller.
   */
  @NonNull
  public final TextView approvalSubtitle;

  @NonNull
  public final MaterialSwitch approvalSwitch;

  @NonNull
  public final MaterialSwitch ballSwitch;

  /**
   * The plain Button fields and the RadioButton fields with the same prefix plus "Button" are
   * separate views with separate IDs. This class does not tie them together, so keeping them in
   * step, for example checking the radio button when the matching button is tapped, falls to the
   * caller.
   */
  @NonNull
  public final Button basketball;

  @NonNull
  public final RadioButton basketballButton;

  @NonNull
  public final Button beachSoccer;

  @NonNull
  public final RadioButton beachSoccerButton;

  @NonNull
  public final Button beachVolley;

  @NonNull
  public final RadioButton beachVolleyButton;

  /**
   * bookSwitch and bookedSwitch have near-identical names but separate IDs and separate views.
   * Check which one a listener is attached to before changing either.
   */
  @NonNull
  public final MaterialSwitch bookSwitch;

  @NonNull
  public final MaterialSwitch bookedSwitch;

  /**
   * The back-button series has members 2 to 9 and 11 plus btnBackAdditional. There is no 1 and no
   * 10, so code that builds these names from a counter would not line up with the fields.
   */
  @NonNull
  public final Button btnBack11;

  @NonNull
  public final Button btnBack2;

  @NonNull
  public final Button btnBack3;

  @NonNull
  public final Button btnBack4;

  @NonNull
  public final Button btnBack5;

  @NonNull
  public final Button btnBack6;

  @NonNull
  public final Button btnBack7;

  @NonNull
  public final Button btnBack8;

  @NonNull
  public final Button btnBack9;

  @NonNull
  public final Button btnBackAdditional;

  /**
   * The next-button series has an unnumbered btnNext, members 2 to 9 and 11, and
   * btnNextAdditional, so it has one member more than the back-button series.
   */
  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnNext11;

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

  @NonNull
  public final Button btnNext9;

  @NonNull
  public final Button btnNextAdditional;

  @NonNull
  public final Button btnSelectAll;

  /**
   * Typed as CalendarView, not a date picker widget, so callers read and set dates through
   * CalendarView's millisecond-based API. The time is held separately in timePicker.
   */
  @NonNull
  public final CalendarView datePicker;

  /**
   * One of eleven ConstraintLayout container fields: dateView, equipmentView, otherGamesView,
   * placeView, settingsView, settingsViewAdditional, spaceView, sportsView, timeView,
   * tournamentView and typeView. The binding stores them flat, so how they nest in the layout
   * cannot be seen here. The lookup finds each one by ID wherever it sits under the root.
   */
  @NonNull
  public final ConstraintLayout dateView;

  /**
   * Filled from the resource ID drag_handle. The snake_case ID becomes a camelCase field name, so
   * searching the layout file for "dragHandle" will not find it.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  /**
   * equipment1 to equipment6 each pair a Button with an equipment<n>Button RadioButton, twelve
   * views in all. Each is looked up on its own ID, so if any one of them is absent, bind fails.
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
  public final MaterialSwitch equipmentSwitch;

  @NonNull
  public final ConstraintLayout equipmentView;

  @NonNull
  public final Button football;

  @NonNull
  public final RadioButton footballButton;

  /**
   * formatsPickerView is a NumberPicker, while formatsSelector, declared next, is a TabLayout.
   * These are two different widgets under similar names.
   */
  @NonNull
  public final NumberPicker formatsPickerView;

  @NonNull
  public final TabLayout formatsSelector;

  @NonNull
  public final MaterialSwitch limitSwitch;

  /**
   * Not looked up by ID. bind assigns the root view itself here, so this field and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout newGameView;

  /**
   * otherGame1 to otherGame3 are plain TextViews, each with its own ID. Their text comes from the
   * layout or the caller.
   */
  @NonNull
  public final TextView otherGame1;

  @NonNull
  public final TextView otherGame2;

  @NonNull
  public final TextView otherGame3;

  @NonNull
  public final ConstraintLayout otherGamesView;

  @NonNull
  public final Button padel;

  @NonNull
  public final RadioButton padelButton;

  @NonNull
  public final TextView phoneSubtitle;

  @NonNull
  public final MaterialSwitch phoneSwitch;

  @NonNull
  public final ConstraintLayout placeView;

  @NonNull
  public final MaterialSwitch playSwitch;

  @NonNull
  public final TextView privateSubtitle;

  @NonNull
  public final MaterialSwitch privateSwitch;

  /**
   * Filled from the resource ID recycler_view_places, and recyclerViewSuggested from
   * recycler_view_suggested. No adapter or layout manager is set here, so each list shows nothing
   * until the caller supplies both.
   */
  @NonNull
  public final RecyclerView recyclerViewPlaces;

  @NonNull
  public final RecyclerView recyclerViewSuggested;

  /**
   * One of six TabLayout fields: formatsSelector, roundSelector, sessionSelector,
   * substitutesSelector, teamsSelector and tournamentSelector. This class adds no tabs and
   * registers no listeners on them.
   */
  @NonNull
  public final TabLayout roundSelector;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView. The layout element under this
   * ID must be that class, or the typed lookup fails with a ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView selectedVenueLabel;

  @NonNull
  public final TabLayout sessionSelector;

  @NonNull
  public final ConstraintLayout settingsView;

  @NonNull
  public final ConstraintLayout settingsViewAdditional;

  @NonNull
  public final ConstraintLayout spaceView;

  @NonNull
  public final ConstraintLayout sportsView;

  @NonNull
  public final TabLayout substitutesSelector;

  @NonNull
  public final TextView sureLabel;

  @NonNull
  public final Button tableTennis;

  @NonNull
  public final RadioButton tableTennisButton;

  @NonNull
  public final TabLayout teamsSelector;

  @NonNull
  public final Button tennis;

  @NonNull
  public final RadioButton tennisButton;

  /**
   * A platform TimePicker. Whether it shows clock or spinner mode depends on the layout
   * attributes, because this class changes nothing about it.
   */
  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final ConstraintLayout timeView;

  /**
   * The title series is titleLabel, 2, 6 to 13, Additional and Round. Numbers 1, 3, 4 and 5 do not
   * exist, so the numbering is not a reliable index of steps.
   */
  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView titleLabel10;

  @NonNull
  public final TextView titleLabel11;

  @NonNull
  public final TextView titleLabel12;

  @NonNull
  public final TextView titleLabel13;

  @NonNull
  public final TextView titleLabel2;

  @NonNull
  public final TextView titleLabel6;

  @NonNull
  public final TextView titleLabel7;

  @NonNull
  public final TextView titleLabel8;

  @NonNull
  public final TextView titleLabel9;

  @NonNull
  public final TextView titleLabelAdditional;

  @NonNull
  public final TextView titleLabelRound;

  @NonNull
  public final TabLayout tournamentSelector;

  @NonNull
  public final ConstraintLayout tournamentView;

  @NonNull
  public final TextView tournamentsSubtitle;

  @NonNull
  public final ConstraintLayout typeView;

  @NonNull
  public final Button volleyball;

  @NonNull
  public final RadioButton volleyballButton;

  /**
   * Private, so bind is the only way to build an instance. The parameters are positional, and many
   * share a type (dozens of Buttons, TextViews and ConstraintLayouts). Swapping two arguments of
   * the same type still compiles but binds one field to the other's view, so the order here must
   * match the call in bind exactly.
   */
  private NewGameBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker additionalPickerView, @NonNull TextView approvalSubtitle,
      @NonNull MaterialSwitch approvalSwitch, @NonNull MaterialSwitch ballSwitch,
      @NonNull Button basketball, @NonNull RadioButton basketballButton,
      @NonNull Button beachSoccer, @NonNull RadioButton beachSoccerButton,
      @NonNull Button beachVolley, @NonNull RadioButton beachVolleyButton,
      @NonNull MaterialSwitch bookSwitch, @NonNull MaterialSwitch bookedSwitch,
      @NonNull Button btnBack11, @NonNull Button btnBack2, @NonNull Button btnBack3,
      @NonNull Button btnBack4, @NonNull Button btnBack5, @NonNull Button btnBack6,
      @NonNull Button btnBack7, @NonNull Button btnBack8, @NonNull Button btnBack9,
      @NonNull Button btnBackAdditional, @NonNull Button btnNext, @NonNull Button btnNext11,
      @NonNull Button btnNext2, @NonNull Button btnNext3, @NonNull Button btnNext4,
      @NonNull Button btnNext5, @NonNull Button btnNext6, @NonNull Button btnNext7,
      @NonNull Button btnNext8, @NonNull Button btnNext9, @NonNull Button btnNextAdditional,
      @NonNull Button btnSelectAll, @NonNull CalendarView datePicker,
      @NonNull ConstraintLayout dateView, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull Button equipment1, @NonNull RadioButton equipment1Button,
      @NonNull Button equipment2, @NonNull RadioButton equipment2Button,
      @NonNull Button equipment3, @NonNull RadioButton equipment3Button,
      @NonNull Button equipment4, @NonNull RadioButton equipment4Button,
      @NonNull Button equipment5, @NonNull RadioButton equipment5Button,
      @NonNull Button equipment6, @NonNull RadioButton equipment6Button,
      @NonNull MaterialSwitch equipmentSwitch, @NonNull ConstraintLayout equipmentView,
      @NonNull Button football, @NonNull RadioButton footballButton,
      @NonNull NumberPicker formatsPickerView, @NonNull TabLayout formatsSelector,
      @NonNull MaterialSwitch limitSwitch, @NonNull ConstraintLayout newGameView,
      @NonNull TextView otherGame1, @NonNull TextView otherGame2, @NonNull TextView otherGame3,
      @NonNull ConstraintLayout otherGamesView, @NonNull Button padel,
      @NonNull RadioButton padelButton, @NonNull TextView phoneSubtitle,
      @NonNull MaterialSwitch phoneSwitch, @NonNull ConstraintLayout placeView,
      @NonNull MaterialSwitch playSwitch, @NonNull TextView privateSubtitle,
      @NonNull MaterialSwitch privateSwitch, @NonNull RecyclerView recyclerViewPlaces,
      @NonNull RecyclerView recyclerViewSuggested, @NonNull TabLayout roundSelector,
      @NonNull SearchView searchView, @NonNull TextView selectedVenueLabel,
      @NonNull TabLayout sessionSelector, @NonNull ConstraintLayout settingsView,
      @NonNull ConstraintLayout settingsViewAdditional, @NonNull ConstraintLayout spaceView,
      @NonNull ConstraintLayout sportsView, @NonNull TabLayout substitutesSelector,
      @NonNull TextView sureLabel, @NonNull Button tableTennis,
      @NonNull RadioButton tableTennisButton, @NonNull TabLayout teamsSelector,
      @NonNull Button tennis, @NonNull RadioButton tennisButton, @NonNull TimePicker timePicker,
      @NonNull ConstraintLayout timeView, @NonNull TextView titleLabel,
      @NonNull TextView titleLabel10, @NonNull TextView titleLabel11,
      @NonNull TextView titleLabel12, @NonNull TextView titleLabel13,
      @NonNull TextView titleLabel2, @NonNull TextView titleLabel6,
      @NonNull TextView titleLabel7, @NonNull TextView titleLabel8,
      @NonNull TextView titleLabel9, @NonNull TextView titleLabelAdditional,
      @NonNull TextView titleLabelRound, @NonNull TabLayout tournamentSelector,
      @NonNull ConstraintLayout tournamentView, @NonNull TextView tournamentsSubtitle,
      @NonNull ConstraintLayout typeView, @NonNull Button volleyball,
      @NonNull RadioButton volleyballButton) {
    // The constructor only assigns the references it receives. It performs no lookup, validation
    // or view setup; bind has already checked every value for null.
    this.rootView = rootView;
    this.additionalPickerView = additionalPickerView;
    this.approvalSubtitle = approvalSubtitle;
    this.approvalSwitch = approvalSwitch;
    this.ballSwitch = ballSwitch;
    this.basketball = basketball;
    this.basketballButton = basketballButton;
    this.beachSoccer = beachSoccer;
    this.beachSoccerButton = beachSoccerButton;
    this.beachVolley = beachVolley;
    this.beachVolleyButton = beachVolleyButton;
    this.bookSwitch = bookSwitch;
    this.bookedSwitch = bookedSwitch;
    this.btnBack11 = btnBack11;
    this.btnBack2 = btnBack2;
    this.btnBack3 = btnBack3;
    this.btnBack4 = btnBack4;
    this.btnBack5 = btnBack5;
    this.btnBack6 = btnBack6;
    this.btnBack7 = btnBack7;
    this.btnBack8 = btnBack8;
    this.btnBack9 = btnBack9;
    this.btnBackAdditional = btnBackAdditional;
    this.btnNext = btnNext;
    this.btnNext11 = btnNext11;
    this.btnNext2 = btnNext2;
    this.btnNext3 = btnNext3;
    this.btnNext4 = btnNext4;
    this.btnNext5 = btnNext5;
    this.btnNext6 = btnNext6;
    this.btnNext7 = btnNext7;
    this.btnNext8 = btnNext8;
    this.btnNext9 = btnNext9;
    this.btnNextAdditional = btnNextAdditional;
    this.btnSelectAll = btnSelectAll;
    this.datePicker = datePicker;
    this.dateView = dateView;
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
    this.equipmentSwitch = equipmentSwitch;
    this.equipmentView = equipmentView;
    this.football = football;
    this.footballButton = footballButton;
    this.formatsPickerView = formatsPickerView;
    this.formatsSelector = formatsSelector;
    this.limitSwitch = limitSwitch;
    this.newGameView = newGameView;
    this.otherGame1 = otherGame1;
    this.otherGame2 = otherGame2;
    this.otherGame3 = otherGame3;
    this.otherGamesView = otherGamesView;
    this.padel = padel;
    this.padelButton = padelButton;
    this.phoneSubtitle = phoneSubtitle;
    this.phoneSwitch = phoneSwitch;
    this.placeView = placeView;
    this.playSwitch = playSwitch;
    this.privateSubtitle = privateSubtitle;
    this.privateSwitch = privateSwitch;
    this.recyclerViewPlaces = recyclerViewPlaces;
    this.recyclerViewSuggested = recyclerViewSuggested;
    this.roundSelector = roundSelector;
    this.searchView = searchView;
    this.selectedVenueLabel = selectedVenueLabel;
    this.sessionSelector = sessionSelector;
    this.settingsView = settingsView;
    this.settingsViewAdditional = settingsViewAdditional;
    this.spaceView = spaceView;
    this.sportsView = sportsView;
    this.substitutesSelector = substitutesSelector;
    this.sureLabel = sureLabel;
    this.tableTennis = tableTennis;
    this.tableTennisButton = tableTennisButton;
    this.teamsSelector = teamsSelector;
    this.tennis = tennis;
    this.tennisButton = tennisButton;
    this.timePicker = timePicker;
    this.timeView = timeView;
    this.titleLabel = titleLabel;
    this.titleLabel10 = titleLabel10;
    this.titleLabel11 = titleLabel11;
    this.titleLabel12 = titleLabel12;
    this.titleLabel13 = titleLabel13;
    this.titleLabel2 = titleLabel2;
    this.titleLabel6 = titleLabel6;
    this.titleLabel7 = titleLabel7;
    this.titleLabel8 = titleLabel8;
    this.titleLabel9 = titleLabel9;
    this.titleLabelAdditional = titleLabelAdditional;
    this.titleLabelRound = titleLabelRound;
    this.tournamentSelector = tournamentSelector;
    this.tournamentView = tournamentView;
    this.tournamentsSubtitle = tournamentsSubtitle;
    this.typeView = typeView;
    this.volleyball = volleyball;
    this.volleyballButton = volleyballButton;
  }

  /**
   * Required by ViewBinding. It returns the layout's root ConstraintLayout, the same object stored
   * in newGameView, and it is what a caller passes to setContentView or returns from a
   * view-creating callback.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater cannot build
   * layout params for the root, so the root element's layout_ attributes take effect only once a
   * container adds it with params of its own.
   */
  @NonNull
  public static NewGameBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false. It is still worth passing when not
   * attaching, because the inflater uses it to turn the root's layout_ attributes into matching
   * layout params.
   */
  @NonNull
  public static NewGameBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater, whatever attachToParent says. With true,
    // LayoutInflater would return the parent instead of the layout's root, and bind would then
    // search the wrong view and cast the wrong object to ConstraintLayout.
    View root = inflater.inflate(R.layout.new_game_bs, parent, false);
    // Attaching is done here by hand so the root can be added while still holding a reference to
    // it. If attachToParent is true and parent is null, addView throws a NullPointerException
    // before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw after this point. When attachToParent is true, the root has already
    // been added to the parent by then, so a failed bind leaves the inflated tree attached with no
    // binding returned.
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains all the required IDs and whose own class is
   * ConstraintLayout. Called directly, it suits a view that was inflated elsewhere, for example
   * one handed to a fragment's view-created callback.
   */
  @NonNull
  public static NewGameBsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after the block can read the last ID
    // that was tried. Each lookup sets it just before searching.
    int id;
    // Each lookup that comes back null breaks out of this block, which skips the return inside it
    // and falls through to the throw below. Because the checks run in order, only the first
    // missing ID is reported, even if several are absent.
    missingId: {
      id = R.id.additionalPickerView;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view that exists under this ID but is some other class causes a ClassCastException, not
      // the missing-view error.
      NumberPicker additionalPickerView = ViewBindings.findChildViewById(rootView, id);
      if (additionalPickerView == null) {
        break missingId;
      }

      id = R.id.approvalSubtitle;
      TextView approvalSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (approvalSubtitle == null) {
        break missingId;
      }

      id = R.id.approvalSwitch;
      MaterialSwitch approvalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (approvalSwitch == null) {
        break missingId;
      }

      id = R.id.ballSwitch;
      MaterialSwitch ballSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ballSwitch == null) {
        break missingId;
      }

      id = R.id.basketball;
      Button basketball = ViewBindings.findChildViewById(rootView, id);
      if (basketball == null) {
        break missingId;
      }

      id = R.id.basketballButton;
      RadioButton basketballButton = ViewBindings.findChildViewById(rootView, id);
      if (basketballButton == null) {
        break missingId;
      }

      id = R.id.beachSoccer;
      Button beachSoccer = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccer == null) {
        break missingId;
      }

      id = R.id.beachSoccerButton;
      RadioButton beachSoccerButton = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerButton == null) {
        break missingId;
      }

      id = R.id.beachVolley;
      Button beachVolley = ViewBindings.findChildViewById(rootView, id);
      if (beachVolley == null) {
        break missingId;
      }

      id = R.id.beachVolleyButton;
      RadioButton beachVolleyButton = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyButton == null) {
        break missingId;
      }

      id = R.id.bookSwitch;
      MaterialSwitch bookSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookSwitch == null) {
        break missingId;
      }

      id = R.id.bookedSwitch;
      MaterialSwitch bookedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookedSwitch == null) {
        break missingId;
      }

      id = R.id.btnBack11;
      Button btnBack11 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack11 == null) {
        break missingId;
      }

      id = R.id.btnBack2;
      Button btnBack2 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack2 == null) {
        break missingId;
      }

      id = R.id.btnBack3;
      Button btnBack3 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack3 == null) {
        break missingId;
      }

      id = R.id.btnBack4;
      Button btnBack4 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack4 == null) {
        break missingId;
      }

      id = R.id.btnBack5;
      Button btnBack5 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack5 == null) {
        break missingId;
      }

      id = R.id.btnBack6;
      Button btnBack6 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack6 == null) {
        break missingId;
      }

      id = R.id.btnBack7;
      Button btnBack7 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack7 == null) {
        break missingId;
      }

      id = R.id.btnBack8;
      Button btnBack8 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack8 == null) {
        break missingId;
      }

      id = R.id.btnBack9;
      Button btnBack9 = ViewBindings.findChildViewById(rootView, id);
      if (btnBack9 == null) {
        break missingId;
      }

      id = R.id.btnBackAdditional;
      Button btnBackAdditional = ViewBindings.findChildViewById(rootView, id);
      if (btnBackAdditional == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnNext11;
      Button btnNext11 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext11 == null) {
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

      id = R.id.btnNext9;
      Button btnNext9 = ViewBindings.findChildViewById(rootView, id);
      if (btnNext9 == null) {
        break missingId;
      }

      id = R.id.btnNextAdditional;
      Button btnNextAdditional = ViewBindings.findChildViewById(rootView, id);
      if (btnNextAdditional == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.datePicker;
      CalendarView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.dateView;
      ConstraintLayout dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      // The ID drag_handle is snake_case while the field is camelCase. The lookup uses the
      // resource name, so renaming the field alone would not change which view is found.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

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

      id = R.id.equipmentSwitch;
      MaterialSwitch equipmentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (equipmentSwitch == null) {
        break missingId;
      }

      id = R.id.equipmentView;
      ConstraintLayout equipmentView = ViewBindings.findChildViewById(rootView, id);
      if (equipmentView == null) {
        break missingId;
      }

      id = R.id.football;
      Button football = ViewBindings.findChildViewById(rootView, id);
      if (football == null) {
        break missingId;
      }

      id = R.id.footballButton;
      RadioButton footballButton = ViewBindings.findChildViewById(rootView, id);
      if (footballButton == null) {
        break missingId;
      }

      id = R.id.formatsPickerView;
      NumberPicker formatsPickerView = ViewBindings.findChildViewById(rootView, id);
      if (formatsPickerView == null) {
        break missingId;
      }

      id = R.id.formatsSelector;
      TabLayout formatsSelector = ViewBindings.findChildViewById(rootView, id);
      if (formatsSelector == null) {
        break missingId;
      }

      id = R.id.limitSwitch;
      MaterialSwitch limitSwitch = ViewBindings.findChildViewById(rootView, id);
      if (limitSwitch == null) {
        break missingId;
      }

      // The root is taken by a cast instead of a lookup, because the lookup helper searches the
      // root's children and would not match the root itself. There is no null check here. A root
      // that is not a ConstraintLayout fails with a ClassCastException, not the missing-view
      // message.
      ConstraintLayout newGameView = (ConstraintLayout) rootView;

      id = R.id.otherGame1;
      TextView otherGame1 = ViewBindings.findChildViewById(rootView, id);
      if (otherGame1 == null) {
        break missingId;
      }

      id = R.id.otherGame2;
      TextView otherGame2 = ViewBindings.findChildViewById(rootView, id);
      if (otherGame2 == null) {
        break missingId;
      }

      id = R.id.otherGame3;
      TextView otherGame3 = ViewBindings.findChildViewById(rootView, id);
      if (otherGame3 == null) {
        break missingId;
      }

      id = R.id.otherGamesView;
      ConstraintLayout otherGamesView = ViewBindings.findChildViewById(rootView, id);
      if (otherGamesView == null) {
        break missingId;
      }

      id = R.id.padel;
      Button padel = ViewBindings.findChildViewById(rootView, id);
      if (padel == null) {
        break missingId;
      }

      id = R.id.padelButton;
      RadioButton padelButton = ViewBindings.findChildViewById(rootView, id);
      if (padelButton == null) {
        break missingId;
      }

      id = R.id.phoneSubtitle;
      TextView phoneSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneSubtitle == null) {
        break missingId;
      }

      id = R.id.phoneSwitch;
      MaterialSwitch phoneSwitch = ViewBindings.findChildViewById(rootView, id);
      if (phoneSwitch == null) {
        break missingId;
      }

      id = R.id.placeView;
      ConstraintLayout placeView = ViewBindings.findChildViewById(rootView, id);
      if (placeView == null) {
        break missingId;
      }

      id = R.id.playSwitch;
      MaterialSwitch playSwitch = ViewBindings.findChildViewById(rootView, id);
      if (playSwitch == null) {
        break missingId;
      }

      id = R.id.privateSubtitle;
      TextView privateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (privateSubtitle == null) {
        break missingId;
      }

      id = R.id.privateSwitch;
      MaterialSwitch privateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitch == null) {
        break missingId;
      }

      // Another snake_case resource ID, recycler_view_places, mapped to a camelCase field. The
      // next lookup, recycler_view_suggested, does the same.
      id = R.id.recycler_view_places;
      RecyclerView recyclerViewPlaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPlaces == null) {
        break missingId;
      }

      id = R.id.recycler_view_suggested;
      RecyclerView recyclerViewSuggested = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSuggested == null) {
        break missingId;
      }

      id = R.id.roundSelector;
      TabLayout roundSelector = ViewBindings.findChildViewById(rootView, id);
      if (roundSelector == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.selectedVenueLabel;
      TextView selectedVenueLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectedVenueLabel == null) {
        break missingId;
      }

      id = R.id.sessionSelector;
      TabLayout sessionSelector = ViewBindings.findChildViewById(rootView, id);
      if (sessionSelector == null) {
        break missingId;
      }

      id = R.id.settingsView;
      ConstraintLayout settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      id = R.id.settingsViewAdditional;
      ConstraintLayout settingsViewAdditional = ViewBindings.findChildViewById(rootView, id);
      if (settingsViewAdditional == null) {
        break missingId;
      }

      id = R.id.spaceView;
      ConstraintLayout spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.sportsView;
      ConstraintLayout sportsView = ViewBindings.findChildViewById(rootView, id);
      if (sportsView == null) {
        break missingId;
      }

      id = R.id.substitutesSelector;
      TabLayout substitutesSelector = ViewBindings.findChildViewById(rootView, id);
      if (substitutesSelector == null) {
        break missingId;
      }

      id = R.id.sureLabel;
      TextView sureLabel = ViewBindings.findChildViewById(rootView, id);
      if (sureLabel == null) {
        break missingId;
      }

      id = R.id.tableTennis;
      Button tableTennis = ViewBindings.findChildViewById(rootView, id);
      if (tableTennis == null) {
        break missingId;
      }

      id = R.id.tableTennisButton;
      RadioButton tableTennisButton = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisButton == null) {
        break missingId;
      }

      id = R.id.teamsSelector;
      TabLayout teamsSelector = ViewBindings.findChildViewById(rootView, id);
      if (teamsSelector == null) {
        break missingId;
      }

      id = R.id.tennis;
      Button tennis = ViewBindings.findChildViewById(rootView, id);
      if (tennis == null) {
        break missingId;
      }

      id = R.id.tennisButton;
      RadioButton tennisButton = ViewBindings.findChildViewById(rootView, id);
      if (tennisButton == null) {
        break missingId;
      }

      id = R.id.timePicker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.timeView;
      ConstraintLayout timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // The titleLabel lookups run in string order (titleLabel, 10, 11, 12, 13, 2, 6 and so on),
      // not numeric order. Which label is reported first when several are missing follows this
      // string order.
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel10;
      TextView titleLabel10 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel10 == null) {
        break missingId;
      }

      id = R.id.titleLabel11;
      TextView titleLabel11 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel11 == null) {
        break missingId;
      }

      id = R.id.titleLabel12;
      TextView titleLabel12 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel12 == null) {
        break missingId;
      }

      id = R.id.titleLabel13;
      TextView titleLabel13 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel13 == null) {
        break missingId;
      }

      id = R.id.titleLabel2;
      TextView titleLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel2 == null) {
        break missingId;
      }

      id = R.id.titleLabel6;
      TextView titleLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel6 == null) {
        break missingId;
      }

      id = R.id.titleLabel7;
      TextView titleLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel7 == null) {
        break missingId;
      }

      id = R.id.titleLabel8;
      TextView titleLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel8 == null) {
        break missingId;
      }

      id = R.id.titleLabel9;
      TextView titleLabel9 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel9 == null) {
        break missingId;
      }

      id = R.id.titleLabelAdditional;
      TextView titleLabelAdditional = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelAdditional == null) {
        break missingId;
      }

      id = R.id.titleLabelRound;
      TextView titleLabelRound = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelRound == null) {
        break missingId;
      }

      id = R.id.tournamentSelector;
      TabLayout tournamentSelector = ViewBindings.findChildViewById(rootView, id);
      if (tournamentSelector == null) {
        break missingId;
      }

      id = R.id.tournamentView;
      ConstraintLayout tournamentView = ViewBindings.findChildViewById(rootView, id);
      if (tournamentView == null) {
        break missingId;
      }

      id = R.id.tournamentsSubtitle;
      TextView tournamentsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tournamentsSubtitle == null) {
        break missingId;
      }

      id = R.id.typeView;
      ConstraintLayout typeView = ViewBindings.findChildViewById(rootView, id);
      if (typeView == null) {
        break missingId;
      }

      id = R.id.volleyball;
      Button volleyball = ViewBindings.findChildViewById(rootView, id);
      if (volleyball == null) {
        break missingId;
      }

      // This is the last lookup. Only if it succeeds too does control reach the return, so every
      // local passed to the constructor has been checked as non-null.
      id = R.id.volleyballButton;
      RadioButton volleyballButton = ViewBindings.findChildViewById(rootView, id);
      if (volleyballButton == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout a second time here. The argument list repeats the
      // constructor's order, which lets same-type views sit next to each other without being
      // swapped. Adding a field means adding its lookup, its parameter and its argument in the
      // same position.
      return new NewGameBsBinding((ConstraintLayout) rootView, additionalPickerView,
          approvalSubtitle, approvalSwitch, ballSwitch, basketball, basketballButton, beachSoccer,
          beachSoccerButton, beachVolley, beachVolleyButton, bookSwitch, bookedSwitch, btnBack11,
          btnBack2, btnBack3, btnBack4, btnBack5, btnBack6, btnBack7, btnBack8, btnBack9,
          btnBackAdditional, btnNext, btnNext11, btnNext2, btnNext3, btnNext4, btnNext5, btnNext6,
          btnNext7, btnNext8, btnNext9, btnNextAdditional, btnSelectAll, datePicker, dateView,
          dragHandle, equipment1, equipment1Button, equipment2, equipment2Button, equipment3,
          equipment3Button, equipment4, equipment4Button, equipment5, equipment5Button, equipment6,
          equipment6Button, equipmentSwitch, equipmentView, football, footballButton,
          formatsPickerView, formatsSelector, limitSwitch, newGameView, otherGame1, otherGame2,
          otherGame3, otherGamesView, padel, padelButton, phoneSubtitle, phoneSwitch, placeView,
          playSwitch, privateSubtitle, privateSwitch, recyclerViewPlaces, recyclerViewSuggested,
          roundSelector, searchView, selectedVenueLabel, sessionSelector, settingsView,
          settingsViewAdditional, spaceView, sportsView, substitutesSelector, sureLabel,
          tableTennis, tableTennisButton, teamsSelector, tennis, tennisButton, timePicker, timeView,
          titleLabel, titleLabel10, titleLabel11, titleLabel12, titleLabel13, titleLabel2,
          titleLabel6, titleLabel7, titleLabel8, titleLabel9, titleLabelAdditional,
          titleLabelRound, tournamentSelector, tournamentView, tournamentsSubtitle, typeView,
          volleyball, volleyballButton);
    }
    // Reached only through a break, with id holding the ID that failed. getResourceName returns a
    // name in the form package:type/entry. For example, if additionalPickerView is found but
    // approvalSubtitle is not, id is R.id.approvalSubtitle and the message ends in
    // ":id/approvalSubtitle".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, so callers
    // that catch it see which ID was absent without a debugger. Nothing is caught here, and no
    // partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
