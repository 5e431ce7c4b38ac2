package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

/**
 * Representation of 'fragment_ban_appeal' layout.
 */
public final class BanAppealFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final EditText banAppealEditText;

  private BanAppealFragmentBinding(@NonNull LinearLayout root,
      @NonNull EditText banAppealEditText) {
    this.root = root;
    this.banAppealEditText = banAppealEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflate a new layout.
   *
   * @param inflater The {@link LayoutInflater} object that can be used to inflate
   * any views in the layout.
   * @param parent Optional view to be the parent of the generated hierarchy or else simply an
   * object that provides a set of LayoutParams values for root of the returned
   * hierarchy.
   * @param attachToParent Whether the inflated hierarchy should be attached to the
   * parent parameter. If false, parent is only used to create the correct subclass
   * of LayoutParams for the root view in the XML.
   * @return The newly created view.
   */
  @NonNull
  public static BanAppealFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout's root instead of parent; attaching
    // happens below.
    View root = inflater.inflate(R.layout.fragment_ban_appeal, parent, false);
    if (attachToParent) {
      // With a null parent this throws, so attachToParent set to true requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a layout to class.
   *
   * @param rootView The root view of this layout.
   * @return Binding object for current layout.
   */
  @NonNull
  public static BanAppealFragmentBinding bind(@NonNull View rootView) {
    int id;
    // If the edit text is absent, control leaves the block with id still set and reaches the
    // exception that names it.
    missingId: {
      id = R.id.banAppealEditText;
      EditText banAppealEditText = (EditText) ViewFinder.findChildViewById(rootView, R.id.banAppealEditText);
      if (banAppealEditText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new BanAppealFragmentBinding((LinearLayout) rootView, banAppealEditText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
