/*
 * Gives typed references to the eight child views of the emoji_dialog layout. inflate creates the
 * tree from that layout and hands its root to bind. bind finds each child by id in a fixed order
 * and builds the binding only after all of them are found. The first child that is absent ends the
 * search with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class EmojiDialogBinding implements ViewBinding {
  /**
   * Stores the view passed to bind, cast to LinearLayout; getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout addMusicButton;

  @NonNull
  public final ImageView addMusicImg;

  @NonNull
  public final RelativeLayout addPollButton;

  @NonNull
  public final ImageView addPollImg;

  @NonNull
  public final LinearLayout clearSearchButton;

  @NonNull
  public final RecyclerView emojiListView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final LinearLayout searchRootView;

  private EmojiDialogBinding(@NonNull LinearLayout root, @NonNull RelativeLayout addMusicButton,
      @NonNull ImageView addMusicImg, @NonNull RelativeLayout addPollButton,
      @NonNull ImageView addPollImg, @NonNull LinearLayout clearSearchButton,
      @NonNull RecyclerView emojiListView, @NonNull EditText searchEditText,
      @NonNull LinearLayout searchRootView) {
    this.root = root;
    this.addMusicButton = addMusicButton;
    this.addMusicImg = addMusicImg;
    this.addPollButton = addPollButton;
    this.addPollImg = addPollImg;
    this.clearSearchButton = clearSearchButton;
    this.emojiListView = emojiListView;
    this.searchEditText = searchEditText;
    this.searchRootView = searchRootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmojiDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for LayoutParams; attaching is done below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.emoji_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiDialogBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so a break reports the exact view that
    // failed, such as searchEditText when only that one is absent.
    int id;
    missingId: {
      id = R.id.addMusicButton;
      RelativeLayout addMusicButton = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.addMusicButton);
      if (addMusicButton == null) {
        break missingId;
      }

      id = R.id.addMusicImg;
      // A view with this id that is not an ImageView fails the cast with ClassCastException before
      // the null check runs.
      ImageView addMusicImg = (ImageView) ViewFinder.findChildViewById(rootView, R.id.addMusicImg);
      if (addMusicImg == null) {
        break missingId;
      }

      id = R.id.addPollButton;
      RelativeLayout addPollButton = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.addPollButton);
      if (addPollButton == null) {
        break missingId;
      }

      id = R.id.addPollImg;
      ImageView addPollImg = (ImageView) ViewFinder.findChildViewById(rootView, R.id.addPollImg);
      if (addPollImg == null) {
        break missingId;
      }

      id = R.id.clearSearchButton;
      LinearLayout clearSearchButton = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.clearSearchButton);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.emojiListView;
      RecyclerView emojiListView = (RecyclerView) ViewFinder.findChildViewById(rootView, R.id.emojiListView);
      if (emojiListView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = (EditText) ViewFinder.findChildViewById(rootView, R.id.searchEditText);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchRootView;
      LinearLayout searchRootView = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.searchRootView);
      if (searchRootView == null) {
        break missingId;
      }

      // Arguments are passed in the same order as the constructor's parameters; since every
      // parameter is a view type, swapping two of the same type would still compile.
      return new EmojiDialogBinding((LinearLayout) rootView, addMusicButton, addMusicImg,
          addPollButton, addPollImg, clearSearchButton, emojiListView, searchEditText,
          searchRootView);
    }
    // Reached only after a break, when id names the missing view; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
