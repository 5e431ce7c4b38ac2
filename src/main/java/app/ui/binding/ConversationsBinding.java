/*
 * Binds the conversations screen layout, fragment_conversations, to typed fields so callers can
 * reach its 36 child views without looking them up again. inflate builds the view tree from that
 * layout and hands its root to bind. bind looks up each child by resource id in a fixed order and
 * passes all of them, with the root, to the private constructor. If any lookup comes back null,
 * bind throws at once, so a binding object exists only when every field holds a view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.ConversatoinsFontTextView;
import views.ViewFinder;

/**
 * The constructor is private, so instances come only from bind, directly or through inflate. Every
 * field is final and set once, so a binding stays tied to the view tree it was built from.
 */
public final class ConversationsBinding implements ViewBinding {
  /**
   * This field is kept private and is exposed through getRoot, which returns it typed as
   * RelativeLayout rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionBack;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final TextView actionCountText;

  @NonNull
  public final View actionSpace;

  @NonNull
  public final ImageView blockAction;

  @NonNull
  public final LinearLayout bottomArrowLayout;

  @NonNull
  public final View bottomArrowPostpone;

  @NonNull
  public final ImageView deleteAction;

  /**
   * This field is declared with the custom text view type, so callers can use that type's members
   * without a cast. bind stores whatever ViewFinder.find returns for
   * R.id.conversationEmptyFindNewPeople into a variable of this type.
   */
  @NonNull
  public final ConversatoinsFontTextView emptyFindNewPeople;

  /**
   * This field is filled from R.id.conversationEmptyView; the field name and the id are spelled
   * differently, so search by the id when tracing it in the layout.
   */
  @NonNull
  public final RelativeLayout conversationsEmptyVIew;

  @NonNull
  public final ImageView conversationsEmptyViewHead;

  /**
   * This is one of two RecyclerView fields, the other being followList. Both have the same type,
   * so mixing them up at the constructor call still compiles.
   */
  @NonNull
  public final RecyclerView conversationList;

  @NonNull
  public final ImageView pinAction;

  @NonNull
  public final ImageView reportAction;

  @NonNull
  public final ImageView selectAllAction;

  @NonNull
  public final TextView selectAllActionText;

  @NonNull
  public final LinearLayout selectionModeLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView followList;

  @NonNull
  public final LinearLayout followingContainer;

  /**
   * This field is filled from R.id.conversationsLinearLayout, not from an id matching its own
   * name.
   */
  @NonNull
  public final LinearLayout conversationsLayout;

  /**
   * The promote fields from here through promoteRestartProgress are all filled from ids beginning
   * with conversationsPromote and are required like every other field.
   */
  @NonNull
  public final LinearLayout promoteCloseButton;

  @NonNull
  public final LinearLayout promoteEndedLayout;

  @NonNull
  public final LinearLayout promoteEndingLayout;

  @NonNull
  public final LinearLayout promoteEndingWithBonusLayout;

  @NonNull
  public final TextView promoteEndingWithBonusText;

  @NonNull
  public final LinearLayout promoteEndingWithoutBonusLayout;

  @NonNull
  public final LinearLayout promoteExtendButton;

  @NonNull
  public final ProgressBar promoteExtendProgress;

  @NonNull
  public final TextView promoteRemainingNonPlusText;

  @NonNull
  public final TextView promoteRemainingPlusText;

  @NonNull
  public final LinearLayout promoteRestartButton;

  @NonNull
  public final LinearLayout promoteRestartLayout;

  @NonNull
  public final ProgressBar promoteRestartProgress;

  @NonNull
  public final ImageView searchMessageButton;

  /**
   * This is the only field whose id, R.id.menuItemsLayout, has no conversation prefix. It is
   * looked up last in bind.
   */
  @NonNull
  public final LinearLayout menuItemsLayout;

  /**
   * Arguments are matched by position only, and many share a type (LinearLayout, TextView,
   * ImageView). Reordering parameters here without changing the call in bind in the same way would
   * compile and silently bind views to the wrong fields.
   */
  private ConversationsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView actionBack,
      @NonNull LinearLayout actionBar, @NonNull TextView actionCountText,
      @NonNull View actionSpace, @NonNull ImageView blockAction,
      @NonNull LinearLayout bottomArrowLayout, @NonNull View bottomArrowPostpone,
      @NonNull ImageView deleteAction, @NonNull ConversatoinsFontTextView emptyFindNewPeople,
      @NonNull RelativeLayout conversationsEmptyVIew,
      @NonNull ImageView conversationsEmptyViewHead,
      @NonNull RecyclerView conversationList, @NonNull ImageView pinAction,
      @NonNull ImageView reportAction, @NonNull ImageView selectAllAction,
      @NonNull TextView selectAllActionText, @NonNull LinearLayout selectionModeLayout,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView followList,
      @NonNull LinearLayout followingContainer, @NonNull LinearLayout conversationsLayout,
      @NonNull LinearLayout promoteCloseButton, @NonNull LinearLayout promoteEndedLayout,
      @NonNull LinearLayout promoteEndingLayout,
      @NonNull LinearLayout promoteEndingWithBonusLayout,
      @NonNull TextView promoteEndingWithBonusText,
      @NonNull LinearLayout promoteEndingWithoutBonusLayout,
      @NonNull LinearLayout promoteExtendButton, @NonNull ProgressBar promoteExtendProgress,
      @NonNull TextView promoteRemainingNonPlusText, @NonNull TextView promoteRemainingPlusText,
      @NonNull LinearLayout promoteRestartButton, @NonNull LinearLayout promoteRestartLayout,
      @NonNull ProgressBar promoteRestartProgress, @NonNull ImageView searchMessageButton,
      @NonNull LinearLayout menuItemsLayout) {
    // No null checks happen here; @NonNull is only an annotation. The guarantee that nothing is
    // null comes from bind rejecting every null lookup before calling this constructor.
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionCountText = actionCountText;
    this.actionSpace = actionSpace;
    this.blockAction = blockAction;
    this.bottomArrowLayout = bottomArrowLayout;
    this.bottomArrowPostpone = bottomArrowPostpone;
    this.deleteAction = deleteAction;
    this.emptyFindNewPeople = emptyFindNewPeople;
    this.conversationsEmptyVIew = conversationsEmptyVIew;
    this.conversationsEmptyViewHead = conversationsEmptyViewHead;
    this.conversationList = conversationList;
    this.pinAction = pinAction;
    this.reportAction = reportAction;
    this.selectAllAction = selectAllAction;
    this.selectAllActionText = selectAllActionText;
    this.selectionModeLayout = selectionModeLayout;
    this.swipeRefresh = swipeRefresh;
    this.followList = followList;
    this.followingContainer = followingContainer;
    this.conversationsLayout = conversationsLayout;
    this.promoteCloseButton = promoteCloseButton;
    this.promoteEndedLayout = promoteEndedLayout;
    this.promoteEndingLayout = promoteEndingLayout;
    this.promoteEndingWithBonusLayout = promoteEndingWithBonusLayout;
    this.promoteEndingWithBonusText = promoteEndingWithBonusText;
    this.promoteEndingWithoutBonusLayout = promoteEndingWithoutBonusLayout;
    this.promoteExtendButton = promoteExtendButton;
    this.promoteExtendProgress = promoteExtendProgress;
    this.promoteRemainingNonPlusText = promoteRemainingNonPlusText;
    this.promoteRemainingPlusText = promoteRemainingPlusText;
    this.promoteRestartButton = promoteRestartButton;
    this.promoteRestartLayout = promoteRestartLayout;
    this.promoteRestartProgress = promoteRestartProgress;
    this.searchMessageButton = searchMessageButton;
    this.menuItemsLayout = menuItemsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This returns the same object each call, the view passed to bind, which is the view a
    // fragment or activity would use as its content.
    return rootView;
  }

  @NonNull
  public static ConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while asking the inflater not to attach lets the inflated root take layout
    // parameters generated by parent. Attaching is then done separately below. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_conversations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child view throws after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ConversationsBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one not found is reported by its resource name.
    int id;
    // The labeled block gives one exit for all failures. Each lookup that returns null breaks out,
    // skipping the constructor call and falling through to the error code after the block.
    missingId: {
      // id is assigned before each lookup so that, on a break, it still holds the id that failed.
      // For example, if the first twelve lookups succeed and R.id.conversationPinAction returns
      // null, id equals that value when the error message is built.
      id = R.id.conversationActionBack;
      // The code treats a null result from ViewFinder.find as the view being absent. Nothing else
      // about the result is checked here.
      ImageView actionBack = ViewFinder.find(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.conversationActionBar;
      LinearLayout actionBar = ViewFinder.find(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.conversationActionCountText;
      TextView actionCountText = ViewFinder.find(rootView, id);
      if (actionCountText == null) {
        break missingId;
      }

      id = R.id.conversationActionSpace;
      View actionSpace = ViewFinder.find(rootView, id);
      if (actionSpace == null) {
        break missingId;
      }

      id = R.id.conversationBlockAction;
      ImageView blockAction = ViewFinder.find(rootView, id);
      if (blockAction == null) {
        break missingId;
      }

      id = R.id.conversationBottomArrowLayout;
      LinearLayout bottomArrowLayout = ViewFinder.find(rootView, id);
      if (bottomArrowLayout == null) {
        break missingId;
      }

      id = R.id.conversationBottomArrowPostpone;
      View bottomArrowPostpone = ViewFinder.find(rootView, id);
      if (bottomArrowPostpone == null) {
        break missingId;
      }

      id = R.id.conversationDeleteAction;
      ImageView deleteAction = ViewFinder.find(rootView, id);
      if (deleteAction == null) {
        break missingId;
      }

      id = R.id.conversationEmptyFindNewPeople;
      ConversatoinsFontTextView emptyFindNewPeople = ViewFinder.find(rootView, id);
      if (emptyFindNewPeople == null) {
        break missingId;
      }

      id = R.id.conversationEmptyView;
      RelativeLayout conversationsEmptyVIew = ViewFinder.find(rootView, id);
      if (conversationsEmptyVIew == null) {
        break missingId;
      }

      id = R.id.conversationEmptyViewHead;
      ImageView conversationsEmptyViewHead = ViewFinder.find(rootView, id);
      if (conversationsEmptyViewHead == null) {
        break missingId;
      }

      id = R.id.conversationList;
      // This id has the singular conversation prefix, while the other list, looked up further
      // down, uses R.id.conversationsFollowList.
      RecyclerView conversationList = ViewFinder.find(rootView, id);
      if (conversationList == null) {
        break missingId;
      }

      id = R.id.conversationPinAction;
      ImageView pinAction = ViewFinder.find(rootView, id);
      if (pinAction == null) {
        break missingId;
      }

      id = R.id.conversationReportAction;
      ImageView reportAction = ViewFinder.find(rootView, id);
      if (reportAction == null) {
        break missingId;
      }

      id = R.id.conversationSelectAllAction;
      ImageView selectAllAction = ViewFinder.find(rootView, id);
      if (selectAllAction == null) {
        break missingId;
      }

      id = R.id.conversationSelectAllActionText;
      TextView selectAllActionText = ViewFinder.find(rootView, id);
      if (selectAllActionText == null) {
        break missingId;
      }

      id = R.id.conversationSelectionModeLayout;
      LinearLayout selectionModeLayout = ViewFinder.find(rootView, id);
      if (selectionModeLayout == null) {
        break missingId;
      }

      id = R.id.conversationSwipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewFinder.find(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.conversationsFollowList;
      RecyclerView followList = ViewFinder.find(rootView, id);
      if (followList == null) {
        break missingId;
      }

      id = R.id.conversationsFollowingContainer;
      LinearLayout followingContainer = ViewFinder.find(rootView, id);
      if (followingContainer == null) {
        break missingId;
      }

      // The local variable is named conversationsLayout, but the id it comes from is
      // R.id.conversationsLinearLayout.
      id = R.id.conversationsLinearLayout;
      LinearLayout conversationsLayout = ViewFinder.find(rootView, id);
      if (conversationsLayout == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteCloseButton;
      LinearLayout promoteCloseButton = ViewFinder.find(rootView, id);
      if (promoteCloseButton == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteEndedLayout;
      LinearLayout promoteEndedLayout = ViewFinder.find(rootView, id);
      if (promoteEndedLayout == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteEndingLayout;
      LinearLayout promoteEndingLayout = ViewFinder.find(rootView, id);
      if (promoteEndingLayout == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteEndingWithBonusLayout;
      LinearLayout promoteEndingWithBonusLayout = ViewFinder.find(rootView, id);
      if (promoteEndingWithBonusLayout == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteEndingWithBonusText;
      TextView promoteEndingWithBonusText = ViewFinder.find(rootView, id);
      if (promoteEndingWithBonusText == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteEndingWithoutBonusLayout;
      LinearLayout promoteEndingWithoutBonusLayout = ViewFinder.find(rootView, id);
      if (promoteEndingWithoutBonusLayout == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteExtendButton;
      LinearLayout promoteExtendButton = ViewFinder.find(rootView, id);
      if (promoteExtendButton == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteExtendProgress;
      ProgressBar promoteExtendProgress = ViewFinder.find(rootView, id);
      if (promoteExtendProgress == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteRemainingNonPlusText;
      TextView promoteRemainingNonPlusText = ViewFinder.find(rootView, id);
      if (promoteRemainingNonPlusText == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteRemainingPlusText;
      TextView promoteRemainingPlusText = ViewFinder.find(rootView, id);
      if (promoteRemainingPlusText == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteRestartButton;
      LinearLayout promoteRestartButton = ViewFinder.find(rootView, id);
      if (promoteRestartButton == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteRestartLayout;
      LinearLayout promoteRestartLayout = ViewFinder.find(rootView, id);
      if (promoteRestartLayout == null) {
        break missingId;
      }

      id = R.id.conversationsPromoteRestartProgress;
      ProgressBar promoteRestartProgress = ViewFinder.find(rootView, id);
      if (promoteRestartProgress == null) {
        break missingId;
      }

      id = R.id.conversationsSearchMessageButton;
      ImageView searchMessageButton = ViewFinder.find(rootView, id);
      if (searchMessageButton == null) {
        break missingId;
      }

      id = R.id.menuItemsLayout;
      LinearLayout menuItemsLayout = ViewFinder.find(rootView, id);
      if (menuItemsLayout == null) {
        break missingId;
      }

      // This point is reached only after all 36 lookups have returned non-null. The cast requires
      // the root passed to bind to be a RelativeLayout; any other root type throws
      // ClassCastException here, even when every child was found.
      return new ConversationsBinding((RelativeLayout) rootView, actionBack, actionBar,
          actionCountText, actionSpace, blockAction, bottomArrowLayout, bottomArrowPostpone,
          deleteAction, emptyFindNewPeople, conversationsEmptyVIew, conversationsEmptyViewHead,
          conversationList, pinAction, reportAction,
          selectAllAction, selectAllActionText, selectionModeLayout, swipeRefresh, followList,
          followingContainer, conversationsLayout, promoteCloseButton, promoteEndedLayout,
          promoteEndingLayout, promoteEndingWithBonusLayout, promoteEndingWithBonusText,
          promoteEndingWithoutBonusLayout, promoteExtendButton, promoteExtendProgress,
          promoteRemainingNonPlusText, promoteRemainingPlusText, promoteRestartButton,
          promoteRestartLayout, promoteRestartProgress, searchMessageButton, menuItemsLayout);
    }
    // This line is reached only through a break, so id is the first id in lookup order whose view
    // was null. getResourceName turns it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException rather than a checked exception, so
    // callers get no compile-time prompt to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
