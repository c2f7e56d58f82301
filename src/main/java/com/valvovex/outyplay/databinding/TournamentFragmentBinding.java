/*
 * Holds typed references to the views of the tournament_fragment layout, so callers can reach each
 * view without repeated lookups. An instance is made only through bind, either directly on an
 * existing view tree or through one of the inflate overloads, which inflate the layout and then
 * call bind. bind resolves every required child by id in a fixed order. It either returns a
 * binding with every field set or throws on the first id it cannot find, so each public field is
 * non-null once a binding exists. The root must be a ConstraintLayout, and it is exposed both
 * through getRoot and through the tournamentFragment field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.valvovex.outyplay.R;

/**
 * Every field points into the single view tree returned by getRoot. The fields are final and set
 * once, so a binding stays tied to the views it was built from and does not follow later changes
 * to that tree.
 */
public final class TournamentFragmentBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind passes the same object as tournamentFragment,
   * so both names refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDetailsText;

  @NonNull
  public final Button btnPosterText;

  @NonNull
  public final Button btnScoreboard;

  @NonNull
  public final Button chatOrganizerMatches;

  @NonNull
  public final Button chatOrganizerTeams;

  @NonNull
  public final TextView contactOrganizerLabel;

  @NonNull
  public final Button createMatchesBtn;

  /**
   * Typed as MaterialButton rather than Button, as are the two editTeamsBtnMatches fields. The
   * layout must declare a MaterialButton, or a subclass, under each of these ids, or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final MaterialButton editTeamsBtn;

  @NonNull
  public final MaterialButton editTeamsBtnMatches;

  @NonNull
  public final MaterialButton editTeamsBtnMatches1;

  @NonNull
  public final TextView emptyGroupsLabel;

  @NonNull
  public final TextView emptyMatchesLabel;

  @NonNull
  public final TextView loadingMatchesLabel;

  @NonNull
  public final TextView emptyResultsLabel;

  @NonNull
  public final TextView emptyTeams;

  @NonNull
  public final ConstraintLayout groupsView;

  @NonNull
  public final ConstraintLayout matchesView;

  /**
   * First of eight group lists, recyclerViewGroups1 to recyclerViewGroups8, bound from the ids
   * recycler_view_groups1 to recycler_view_groups8. These fields use camel-case forms of
   * snake_case ids, while most other fields here carry exactly their id's name.
   */
  @NonNull
  public final RecyclerView recyclerViewGroups1;

  @NonNull
  public final RecyclerView recyclerViewGroups2;

  @NonNull
  public final RecyclerView recyclerViewGroups3;

  @NonNull
  public final RecyclerView recyclerViewGroups4;

  @NonNull
  public final RecyclerView recyclerViewGroups5;

  @NonNull
  public final RecyclerView recyclerViewGroups6;

  @NonNull
  public final RecyclerView recyclerViewGroups7;

  @NonNull
  public final RecyclerView recyclerViewGroups8;

  @NonNull
  public final RecyclerView recyclerViewMatches;

  @NonNull
  public final RecyclerView recyclerViewResults;

  @NonNull
  public final RecyclerView recyclerViewTeams;

  @NonNull
  public final TextView resultsExplanationGroupsLabel;

  @NonNull
  public final TextView resultsExplanationLabel;

  @NonNull
  public final ConstraintLayout resultsView;

  @NonNull
  public final ScrollView scrollViewGroups;

  @NonNull
  public final ScrollView scrollViewResults;

  @NonNull
  public final TextView selectTeamLabel;

  @NonNull
  public final TextView selectTeamLabelMatches;

  @NonNull
  public final TextView selectTeamLabelMatches1;

  /**
   * sponsor1, sponsor2 and sponsor3 each come with an ImageView and a TextView carrying the Image
   * and Label suffixes. All nine views are required, so a layout with fewer sponsor slots cannot
   * be bound.
   */
  @NonNull
  public final ConstraintLayout sponsor1;

  @NonNull
  public final ImageView sponsor1Image;

  @NonNull
  public final TextView sponsor1Label;

  @NonNull
  public final ConstraintLayout sponsor2;

  @NonNull
  public final ImageView sponsor2Image;

  @NonNull
  public final TextView sponsor2Label;

  @NonNull
  public final ConstraintLayout sponsor3;

  @NonNull
  public final ImageView sponsor3Image;

  @NonNull
  public final TextView sponsor3Label;

  @NonNull
  public final ConstraintLayout teamsView;

  @NonNull
  public final ConstraintLayout topView;

  /**
   * Not looked up by id: bind fills it by casting the root view itself, so it is always the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout tournamentFragment;

  /**
   * tournamentsSelector1 to tournamentsSelector5 are resolved one by one, and all five must exist
   * in the layout for bind to succeed.
   */
  @NonNull
  public final TabLayout tournamentsSelector1;

  @NonNull
  public final TabLayout tournamentsSelector2;

  @NonNull
  public final TabLayout tournamentsSelector3;

  @NonNull
  public final TabLayout tournamentsSelector4;

  @NonNull
  public final TabLayout tournamentsSelector5;

  /**
   * Private, so bind is the only way to build a binding. It stores its arguments unchanged and
   * checks nothing, relying on bind to have rejected missing views. The argument order in bind
   * must match this parameter list exactly, because many neighbouring parameters share a type: a
   * swap would still compile but bind the wrong view to a field.
   */
  private TournamentFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnDetailsText, @NonNull Button btnPosterText, @NonNull Button btnScoreboard,
      @NonNull Button chatOrganizerMatches, @NonNull Button chatOrganizerTeams,
      @NonNull TextView contactOrganizerLabel, @NonNull Button createMatchesBtn,
      @NonNull MaterialButton editTeamsBtn, @NonNull MaterialButton editTeamsBtnMatches,
      @NonNull MaterialButton editTeamsBtnMatches1, @NonNull TextView emptyGroupsLabel,
      @NonNull TextView emptyMatchesLabel, @NonNull TextView loadingMatchesLabel,
      @NonNull TextView emptyResultsLabel,
      @NonNull TextView emptyTeams, @NonNull ConstraintLayout groupsView,
      @NonNull ConstraintLayout matchesView, @NonNull RecyclerView recyclerViewGroups1,
      @NonNull RecyclerView recyclerViewGroups2, @NonNull RecyclerView recyclerViewGroups3,
      @NonNull RecyclerView recyclerViewGroups4, @NonNull RecyclerView recyclerViewGroups5,
      @NonNull RecyclerView recyclerViewGroups6, @NonNull RecyclerView recyclerViewGroups7,
      @NonNull RecyclerView recyclerViewGroups8, @NonNull RecyclerView recyclerViewMatches,
      @NonNull RecyclerView recyclerViewResults, @NonNull RecyclerView recyclerViewTeams,
      @NonNull TextView resultsExplanationGroupsLabel, @NonNull TextView resultsExplanationLabel,
      @NonNull ConstraintLayout resultsView, @NonNull ScrollView scrollViewGroups,
      @NonNull ScrollView scrollViewResults, @NonNull TextView selectTeamLabel,
      @NonNull TextView selectTeamLabelMatches, @NonNull TextView selectTeamLabelMatches1,
      @NonNull ConstraintLayout sponsor1, @NonNull ImageView sponsor1Image,
      @NonNull TextView sponsor1Label, @NonNull ConstraintLayout sponsor2,
      @NonNull ImageView sponsor2Image, @NonNull TextView sponsor2Label,
      @NonNull ConstraintLayout sponsor3, @NonNull ImageView sponsor3Image,
      @NonNull TextView sponsor3Label, @NonNull ConstraintLayout teamsView,
      @NonNull ConstraintLayout topView, @NonNull ConstraintLayout tournamentFragment,
      @NonNull TabLayout tournamentsSelector1, @NonNull TabLayout tournamentsSelector2,
      @NonNull TabLayout tournamentsSelector3, @NonNull TabLayout tournamentsSelector4,
      @NonNull TabLayout tournamentsSelector5) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDetailsText = btnDetailsText;
    this.btnPosterText = btnPosterText;
    this.btnScoreboard = btnScoreboard;
    this.chatOrganizerMatches = chatOrganizerMatches;
    this.chatOrganizerTeams = chatOrganizerTeams;
    this.contactOrganizerLabel = contactOrganizerLabel;
    this.createMatchesBtn = createMatchesBtn;
    this.editTeamsBtn = editTeamsBtn;
    this.editTeamsBtnMatches = editTeamsBtnMatches;
    this.editTeamsBtnMatches1 = editTeamsBtnMatches1;
    this.emptyGroupsLabel = emptyGroupsLabel;
    this.emptyMatchesLabel = emptyMatchesLabel;
    this.loadingMatchesLabel = loadingMatchesLabel;
    this.emptyResultsLabel = emptyResultsLabel;
    this.emptyTeams = emptyTeams;
    this.groupsView = groupsView;
    this.matchesView = matchesView;
    this.recyclerViewGroups1 = recyclerViewGroups1;
    this.recyclerViewGroups2 = recyclerViewGroups2;
    this.recyclerViewGroups3 = recyclerViewGroups3;
    this.recyclerViewGroups4 = recyclerViewGroups4;
    this.recyclerViewGroups5 = recyclerViewGroups5;
    this.recyclerViewGroups6 = recyclerViewGroups6;
    this.recyclerViewGroups7 = recyclerViewGroups7;
    this.recyclerViewGroups8 = recyclerViewGroups8;
    this.recyclerViewMatches = recyclerViewMatches;
    this.recyclerViewResults = recyclerViewResults;
    this.recyclerViewTeams = recyclerViewTeams;
    this.resultsExplanationGroupsLabel = resultsExplanationGroupsLabel;
    this.resultsExplanationLabel = resultsExplanationLabel;
    this.resultsView = resultsView;
    this.scrollViewGroups = scrollViewGroups;
    this.scrollViewResults = scrollViewResults;
    this.selectTeamLabel = selectTeamLabel;
    this.selectTeamLabelMatches = selectTeamLabelMatches;
    this.selectTeamLabelMatches1 = selectTeamLabelMatches1;
    this.sponsor1 = sponsor1;
    this.sponsor1Image = sponsor1Image;
    this.sponsor1Label = sponsor1Label;
    this.sponsor2 = sponsor2;
    this.sponsor2Image = sponsor2Image;
    this.sponsor2Label = sponsor2Label;
    this.sponsor3 = sponsor3;
    this.sponsor3Image = sponsor3Image;
    this.sponsor3Label = sponsor3Label;
    this.teamsView = teamsView;
    this.topView = topView;
    this.tournamentFragment = tournamentFragment;
    this.tournamentsSelector1 = tournamentsSelector1;
    this.tournamentsSelector2 = tournamentsSelector2;
    this.tournamentsSelector3 = tournamentsSelector3;
    this.tournamentsSelector4 = tournamentsSelector4;
    this.tournamentsSelector5 = tournamentsSelector5;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller must add it to a view tree itself.
   */
  @NonNull
  public static TournamentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TournamentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach, so it always returns the layout root rather than
    // the parent, and bind receives the right view. A non-null parent is still passed so the
    // inflater can build layout params suited to that parent.
    View root = inflater.inflate(R.layout.tournament_fragment, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    // Attaching happens before bind. If bind then throws, the root stays added to parent even
    // though no binding is returned.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants hold every required id, not only a view produced by
   * inflate, and builds a new binding on each call. It throws NullPointerException naming the
   * first missing id. A view of the wrong class for its field throws ClassCastException instead.
   */
  @NonNull
  public static TournamentFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the id just tried, so the
    // code after the block knows which view was missing. The return inside the block is the only
    // way past it without throwing. Example: if btnBack and btnDetailsText are found but
    // btnPosterText is not, id equals R.id.btnPosterText at the break.
    missingId: {
      // The order of the lookups decides which id is reported when several are missing: only the
      // first one in this sequence is named.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDetailsText;
      Button btnDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsText == null) {
        break missingId;
      }

      id = R.id.btnPosterText;
      Button btnPosterText = ViewBindings.findChildViewById(rootView, id);
      if (btnPosterText == null) {
        break missingId;
      }

      id = R.id.btnScoreboard;
      Button btnScoreboard = ViewBindings.findChildViewById(rootView, id);
      if (btnScoreboard == null) {
        break missingId;
      }

      id = R.id.chatOrganizerMatches;
      Button chatOrganizerMatches = ViewBindings.findChildViewById(rootView, id);
      if (chatOrganizerMatches == null) {
        break missingId;
      }

      id = R.id.chatOrganizerTeams;
      Button chatOrganizerTeams = ViewBindings.findChildViewById(rootView, id);
      if (chatOrganizerTeams == null) {
        break missingId;
      }

      id = R.id.contactOrganizerLabel;
      TextView contactOrganizerLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactOrganizerLabel == null) {
        break missingId;
      }

      id = R.id.createMatchesBtn;
      Button createMatchesBtn = ViewBindings.findChildViewById(rootView, id);
      if (createMatchesBtn == null) {
        break missingId;
      }

      id = R.id.editTeamsBtn;
      // The lookup returns a generic type, so the cast to MaterialButton happens at this
      // assignment. A plain Button under this id would throw here rather than yield null.
      MaterialButton editTeamsBtn = ViewBindings.findChildViewById(rootView, id);
      if (editTeamsBtn == null) {
        break missingId;
      }

      id = R.id.editTeamsBtnMatches;
      MaterialButton editTeamsBtnMatches = ViewBindings.findChildViewById(rootView, id);
      if (editTeamsBtnMatches == null) {
        break missingId;
      }

      id = R.id.editTeamsBtnMatches1;
      MaterialButton editTeamsBtnMatches1 = ViewBindings.findChildViewById(rootView, id);
      if (editTeamsBtnMatches1 == null) {
        break missingId;
      }

      // The empty-state and loading labels are each bound on their own, and none is optional, so
      // removing any one from the layout makes every bind of it throw.
      id = R.id.emptyGroupsLabel;
      TextView emptyGroupsLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroupsLabel == null) {
        break missingId;
      }

      id = R.id.emptyMatchesLabel;
      TextView emptyMatchesLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyMatchesLabel == null) {
        break missingId;
      }

      id = R.id.loadingMatchesLabel;
      TextView loadingMatchesLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingMatchesLabel == null) {
        break missingId;
      }

      id = R.id.emptyResultsLabel;
      TextView emptyResultsLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultsLabel == null) {
        break missingId;
      }

      id = R.id.emptyTeams;
      TextView emptyTeams = ViewBindings.findChildViewById(rootView, id);
      if (emptyTeams == null) {
        break missingId;
      }

      id = R.id.groupsView;
      ConstraintLayout groupsView = ViewBindings.findChildViewById(rootView, id);
      if (groupsView == null) {
        break missingId;
      }

      id = R.id.matchesView;
      ConstraintLayout matchesView = ViewBindings.findChildViewById(rootView, id);
      if (matchesView == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups1;
      RecyclerView recyclerViewGroups1 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups1 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups2;
      RecyclerView recyclerViewGroups2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups2 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups3;
      RecyclerView recyclerViewGroups3 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups3 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups4;
      RecyclerView recyclerViewGroups4 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups4 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups5;
      RecyclerView recyclerViewGroups5 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups5 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups6;
      RecyclerView recyclerViewGroups6 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups6 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups7;
      RecyclerView recyclerViewGroups7 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups7 == null) {
        break missingId;
      }

      id = R.id.recycler_view_groups8;
      RecyclerView recyclerViewGroups8 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroups8 == null) {
        break missingId;
      }

      id = R.id.recycler_view_matches;
      RecyclerView recyclerViewMatches = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMatches == null) {
        break missingId;
      }

      id = R.id.recycler_view_results;
      RecyclerView recyclerViewResults = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewResults == null) {
        break missingId;
      }

      id = R.id.recycler_view_teams;
      RecyclerView recyclerViewTeams = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTeams == null) {
        break missingId;
      }

      id = R.id.resultsExplanationGroupsLabel;
      TextView resultsExplanationGroupsLabel = ViewBindings.findChildViewById(rootView, id);
      if (resultsExplanationGroupsLabel == null) {
        break missingId;
      }

      id = R.id.resultsExplanationLabel;
      TextView resultsExplanationLabel = ViewBindings.findChildViewById(rootView, id);
      if (resultsExplanationLabel == null) {
        break missingId;
      }

      id = R.id.resultsView;
      ConstraintLayout resultsView = ViewBindings.findChildViewById(rootView, id);
      if (resultsView == null) {
        break missingId;
      }

      id = R.id.scrollViewGroups;
      ScrollView scrollViewGroups = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewGroups == null) {
        break missingId;
      }

      id = R.id.scrollViewResults;
      ScrollView scrollViewResults = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewResults == null) {
        break missingId;
      }

      id = R.id.selectTeamLabel;
      TextView selectTeamLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectTeamLabel == null) {
        break missingId;
      }

      id = R.id.selectTeamLabelMatches;
      TextView selectTeamLabelMatches = ViewBindings.findChildViewById(rootView, id);
      if (selectTeamLabelMatches == null) {
        break missingId;
      }

      id = R.id.selectTeamLabelMatches1;
      TextView selectTeamLabelMatches1 = ViewBindings.findChildViewById(rootView, id);
      if (selectTeamLabelMatches1 == null) {
        break missingId;
      }

      // Sponsor views are checked container first, then image, then label, for slot 1, 2 and 3 in
      // turn.
      id = R.id.sponsor1;
      ConstraintLayout sponsor1 = ViewBindings.findChildViewById(rootView, id);
      if (sponsor1 == null) {
        break missingId;
      }

      id = R.id.sponsor1Image;
      ImageView sponsor1Image = ViewBindings.findChildViewById(rootView, id);
      if (sponsor1Image == null) {
        break missingId;
      }

      id = R.id.sponsor1Label;
      TextView sponsor1Label = ViewBindings.findChildViewById(rootView, id);
      if (sponsor1Label == null) {
        break missingId;
      }

      id = R.id.sponsor2;
      ConstraintLayout sponsor2 = ViewBindings.findChildViewById(rootView, id);
      if (sponsor2 == null) {
        break missingId;
      }

      id = R.id.sponsor2Image;
      ImageView sponsor2Image = ViewBindings.findChildViewById(rootView, id);
      if (sponsor2Image == null) {
        break missingId;
      }

      id = R.id.sponsor2Label;
      TextView sponsor2Label = ViewBindings.findChildViewById(rootView, id);
      if (sponsor2Label == null) {
        break missingId;
      }

      id = R.id.sponsor3;
      ConstraintLayout sponsor3 = ViewBindings.findChildViewById(rootView, id);
      if (sponsor3 == null) {
        break missingId;
      }

      id = R.id.sponsor3Image;
      ImageView sponsor3Image = ViewBindings.findChildViewById(rootView, id);
      if (sponsor3Image == null) {
        break missingId;
      }

      id = R.id.sponsor3Label;
      TextView sponsor3Label = ViewBindings.findChildViewById(rootView, id);
      if (sponsor3Label == null) {
        break missingId;
      }

      id = R.id.teamsView;
      ConstraintLayout teamsView = ViewBindings.findChildViewById(rootView, id);
      if (teamsView == null) {
        break missingId;
      }

      id = R.id.topView;
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself becomes tournamentFragment. The cast throws
      // ClassCastException if the root is not a ConstraintLayout. It runs only after the lookups
      // above have succeeded, so a missing earlier id is reported first.
      ConstraintLayout tournamentFragment = (ConstraintLayout) rootView;

      // The selectors are checked after the root cast, so a root that is not a ConstraintLayout is
      // reported before any missing selector.
      id = R.id.tournamentsSelector1;
      TabLayout tournamentsSelector1 = ViewBindings.findChildViewById(rootView, id);
      if (tournamentsSelector1 == null) {
        break missingId;
      }

      id = R.id.tournamentsSelector2;
      TabLayout tournamentsSelector2 = ViewBindings.findChildViewById(rootView, id);
      if (tournamentsSelector2 == null) {
        break missingId;
      }

      id = R.id.tournamentsSelector3;
      TabLayout tournamentsSelector3 = ViewBindings.findChildViewById(rootView, id);
      if (tournamentsSelector3 == null) {
        break missingId;
      }

      id = R.id.tournamentsSelector4;
      TabLayout tournamentsSelector4 = ViewBindings.findChildViewById(rootView, id);
      if (tournamentsSelector4 == null) {
        break missingId;
      }

      id = R.id.tournamentsSelector5;
      TabLayout tournamentsSelector5 = ViewBindings.findChildViewById(rootView, id);
      if (tournamentsSelector5 == null) {
        break missingId;
      }

      // Reached only when all 53 lookups succeeded. The root is cast again for the rootView
      // argument, so rootView and tournamentFragment end up as one object.
      return new TournamentFragmentBinding((ConstraintLayout) rootView, btnBack, btnDetailsText,
          btnPosterText, btnScoreboard, chatOrganizerMatches, chatOrganizerTeams,
          contactOrganizerLabel, createMatchesBtn, editTeamsBtn, editTeamsBtnMatches,
          editTeamsBtnMatches1, emptyGroupsLabel, emptyMatchesLabel, loadingMatchesLabel, emptyResultsLabel, emptyTeams,
          groupsView, matchesView, recyclerViewGroups1, recyclerViewGroups2, recyclerViewGroups3,
          recyclerViewGroups4, recyclerViewGroups5, recyclerViewGroups6, recyclerViewGroups7,
          recyclerViewGroups8, recyclerViewMatches, recyclerViewResults, recyclerViewTeams,
          resultsExplanationGroupsLabel, resultsExplanationLabel, resultsView, scrollViewGroups,
          scrollViewResults, selectTeamLabel, selectTeamLabelMatches, selectTeamLabelMatches1,
          sponsor1, sponsor1Image, sponsor1Label, sponsor2, sponsor2Image, sponsor2Label, sponsor3,
          sponsor3Image, sponsor3Label, teamsView, topView, tournamentFragment, tournamentsSelector1,
          tournamentsSelector2, tournamentsSelector3, tournamentsSelector4, tournamentsSelector5);
    }
    // The name is resolved only on the failure path, so a successful bind never pays for the
    // resource lookup. It has the form package:type/entry, giving a message such as "Missing
    // required view with ID: com.valvovex.outyplay:id/btnBack".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it also propagates out of both inflate overloads. A layout variant lacking any
    // of these views crashes here rather than producing a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
