/*
 * Gives typed references to the four child views of the dialog_fragment_story_report_options
 * layout. inflate builds the tree and passes its root to bind. bind finds each child by id in a
 * fixed order and throws a NullPointerException naming the first one that is absent, so a returned
 * binding has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class StoryReportOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout banButtonLayout;

  @NonNull
  public final RelativeLayout optionsBan;

  @NonNull
  public final RelativeLayout optionsReport;

  @NonNull
  public final LinearLayout reportButtonLayout;

  private StoryReportOptionsBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout banButtonLayout, @NonNull RelativeLayout optionsBan,
      @NonNull RelativeLayout optionsReport, @NonNull LinearLayout reportButtonLayout) {
    this.root = root;
    this.banButtonLayout = banButtonLayout;
    this.optionsBan = optionsBan;
    this.optionsReport = optionsReport;
    this.reportButtonLayout = reportButtonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static StoryReportOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent below only if asked, in which case
    // parent must not be null.
    View root = inflater.inflate(R.layout.dialog_fragment_story_report_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryReportOptionsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.banButtonLayout;
      LinearLayout banButtonLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.banButtonLayout);
      if (banButtonLayout == null) {
        break missingId;
      }

      id = R.id.optionsBan;
      RelativeLayout optionsBan = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.optionsBan);
      if (optionsBan == null) {
        break missingId;
      }

      id = R.id.optionsReport;
      RelativeLayout optionsReport = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.optionsReport);
      if (optionsReport == null) {
        break missingId;
      }

      id = R.id.reportButtonLayout;
      LinearLayout reportButtonLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.reportButtonLayout);
      if (reportButtonLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout whose top element is another type fails
      // with ClassCastException.
      return new StoryReportOptionsBinding((LinearLayout) rootView, banButtonLayout, optionsBan,
          optionsReport, reportButtonLayout);
    }
    // Runs only when a lookup broke out of the block; for example, an absent optionsReport is
    // reported by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
