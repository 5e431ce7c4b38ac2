/*
 * Gives typed references to the views of the fragment_change_username layout. inflate builds the
 * view tree from that layout and passes its root to bind. bind then looks up nine child views by
 * id, one after another, and calls the private constructor only when every lookup returned a view.
 * A missing child stops the lookups and raises a NullPointerException naming that child, so no
 * binding object is ever created with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class ChangeUsernameFragmentBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to FrameLayout, so a layout whose top element is another
   * type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final EditText changeUsernameCurrentPassword;

  @NonNull
  public final ProgressBar changeUsernameFeedbackCheckProgress;

  @NonNull
  public final ImageView changeUsernameFeedbackErrorMark;

  @NonNull
  public final LinearLayout changeUsernameFeedbackLayout;

  @NonNull
  public final TextView changeUsernameFeedbackText;

  @NonNull
  public final EditText changeUsernameNewUsername;

  @NonNull
  public final FrameLayout changeUsernameProgressContainer;

  @NonNull
  public final LinearLayout changeUsernameSuggestionsLayout;

  @NonNull
  public final RecyclerView changeUsernameSuggestionsList;

  /**
   * Called only from bind, after each argument has been checked against null, which is what lets
   * every field keep its NonNull mark.
   */
  private ChangeUsernameFragmentBinding(@NonNull FrameLayout root,
      @NonNull EditText changeUsernameCurrentPassword,
      @NonNull ProgressBar changeUsernameFeedbackCheckProgress,
      @NonNull ImageView changeUsernameFeedbackErrorMark,
      @NonNull LinearLayout changeUsernameFeedbackLayout,
      @NonNull TextView changeUsernameFeedbackText, @NonNull EditText changeUsernameNewUsername,
      @NonNull FrameLayout changeUsernameProgressContainer,
      @NonNull LinearLayout changeUsernameSuggestionsLayout,
      @NonNull RecyclerView changeUsernameSuggestionsList) {
    this.root = root;
    this.changeUsernameCurrentPassword = changeUsernameCurrentPassword;
    this.changeUsernameFeedbackCheckProgress = changeUsernameFeedbackCheckProgress;
    this.changeUsernameFeedbackErrorMark = changeUsernameFeedbackErrorMark;
    this.changeUsernameFeedbackLayout = changeUsernameFeedbackLayout;
    this.changeUsernameFeedbackText = changeUsernameFeedbackText;
    this.changeUsernameNewUsername = changeUsernameNewUsername;
    this.changeUsernameProgressContainer = changeUsernameProgressContainer;
    this.changeUsernameSuggestionsLayout = changeUsernameSuggestionsLayout;
    this.changeUsernameSuggestionsList = changeUsernameSuggestionsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChangeUsernameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply LayoutParams for the root,
    // while attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_change_username, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeUsernameFragmentBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break it holds the id that came back null,
    // and the error message can name it.
    int id;
    // Breaking out of this labeled block is the only way to reach the throw below; reaching the
    // end of the block returns a binding instead.
    missingId: {
      id = R.id.changeUsernameCurrentPassword;
      // The cast assumes the view with this id is an EditText; a view of another type gives
      // ClassCastException, not the missing-view error.
      EditText changeUsernameCurrentPassword = (EditText) ViewFinder.findChildViewById(rootView, R.id.changeUsernameCurrentPassword);
      if (changeUsernameCurrentPassword == null) {
        break missingId;
      }

      id = R.id.changeUsernameFeedbackCheckProgress;
      ProgressBar changeUsernameFeedbackCheckProgress = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.changeUsernameFeedbackCheckProgress);
      if (changeUsernameFeedbackCheckProgress == null) {
        break missingId;
      }

      id = R.id.changeUsernameFeedbackErrorMark;
      ImageView changeUsernameFeedbackErrorMark = (ImageView) ViewFinder.findChildViewById(rootView, R.id.changeUsernameFeedbackErrorMark);
      if (changeUsernameFeedbackErrorMark == null) {
        break missingId;
      }

      id = R.id.changeUsernameFeedbackLayout;
      LinearLayout changeUsernameFeedbackLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.changeUsernameFeedbackLayout);
      if (changeUsernameFeedbackLayout == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first miss; if both this view and
      // changeUsernameNewUsername are absent, only this id is reported.
      id = R.id.changeUsernameFeedbackText;
      TextView changeUsernameFeedbackText = (TextView) ViewFinder.findChildViewById(rootView, R.id.changeUsernameFeedbackText);
      if (changeUsernameFeedbackText == null) {
        break missingId;
      }

      id = R.id.changeUsernameNewUsername;
      EditText changeUsernameNewUsername = (EditText) ViewFinder.findChildViewById(rootView, R.id.changeUsernameNewUsername);
      if (changeUsernameNewUsername == null) {
        break missingId;
      }

      id = R.id.changeUsernameProgressContainer;
      FrameLayout changeUsernameProgressContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, R.id.changeUsernameProgressContainer);
      if (changeUsernameProgressContainer == null) {
        break missingId;
      }

      id = R.id.changeUsernameSuggestionsLayout;
      LinearLayout changeUsernameSuggestionsLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.changeUsernameSuggestionsLayout);
      if (changeUsernameSuggestionsLayout == null) {
        break missingId;
      }

      id = R.id.changeUsernameSuggestionsList;
      RecyclerView changeUsernameSuggestionsList = (RecyclerView) ViewFinder.findChildViewById(rootView, R.id.changeUsernameSuggestionsList);
      if (changeUsernameSuggestionsList == null) {
        break missingId;
      }

      return new ChangeUsernameFragmentBinding((FrameLayout) rootView, changeUsernameCurrentPassword,
          changeUsernameFeedbackCheckProgress, changeUsernameFeedbackErrorMark,
          changeUsernameFeedbackLayout, changeUsernameFeedbackText, changeUsernameNewUsername,
          changeUsernameProgressContainer, changeUsernameSuggestionsLayout,
          changeUsernameSuggestionsList);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message points
    // at the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
