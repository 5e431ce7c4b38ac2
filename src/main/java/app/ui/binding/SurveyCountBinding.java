/*
 * Binds an existing view tree to its LinearLayout root and eight required children. They are two
 * answer-count TextViews, a RelativeLayout, two background Views and three EditTexts. There is no
 * inflate here, so callers must inflate the layout themselves and then call bind with its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class SurveyCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView leftAnswerCount;

  @NonNull
  public final TextView rightAnswerCount;

  @NonNull
  public final RelativeLayout surveyCountView;

  @NonNull
  public final View surveyLeftBackground;

  @NonNull
  public final EditText surveyLeftButton;

  @NonNull
  public final EditText surveyQuestion;

  @NonNull
  public final View surveyRightBackground;

  @NonNull
  public final EditText surveyRightButton;

  /**
   * Arguments come in left/right pairs of the same type (TextView counts, Views and EditTexts), so
   * swapping left and right in the call compiles and binds the wrong views silently.
   */
  private SurveyCountBinding(@NonNull LinearLayout rootView, @NonNull TextView leftAnswerCount,
      @NonNull TextView rightAnswerCount, @NonNull RelativeLayout surveyCountView,
      @NonNull View surveyLeftBackground, @NonNull EditText surveyLeftButton,
      @NonNull EditText surveyQuestion, @NonNull View surveyRightBackground,
      @NonNull EditText surveyRightButton) {
    this.rootView = rootView;
    this.leftAnswerCount = leftAnswerCount;
    this.rightAnswerCount = rightAnswerCount;
    this.surveyCountView = surveyCountView;
    this.surveyLeftBackground = surveyLeftBackground;
    this.surveyLeftButton = surveyLeftButton;
    this.surveyQuestion = surveyQuestion;
    this.surveyRightBackground = surveyRightBackground;
    this.surveyRightButton = surveyRightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only factory here: rootView must already be the root of the inflated layout and a
   * LinearLayout. A view from a different layout fails at its first missing id.
   */
  @NonNull
  public static SurveyCountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // Checks run left count, right count, count view, left background, left button, question,
    // right background, right button. If survey_question is missing, five lookups pass, id is
    // R.id.survey_question, and the last two views are never searched.
    missingId: {
      id = R.id.left_answer_count;
      TextView leftAnswerCount = ViewFinder.findChildViewById(rootView, id);
      if (leftAnswerCount == null) {
        break missingId;
      }

      id = R.id.right_answer_count;
      TextView rightAnswerCount = ViewFinder.findChildViewById(rootView, id);
      if (rightAnswerCount == null) {
        break missingId;
      }

      id = R.id.survey_count_view;
      RelativeLayout surveyCountView = ViewFinder.findChildViewById(rootView, id);
      if (surveyCountView == null) {
        break missingId;
      }

      id = R.id.survey_left_background;
      View surveyLeftBackground = ViewFinder.findChildViewById(rootView, id);
      if (surveyLeftBackground == null) {
        break missingId;
      }

      id = R.id.survey_left_button;
      EditText surveyLeftButton = ViewFinder.findChildViewById(rootView, id);
      if (surveyLeftButton == null) {
        break missingId;
      }

      id = R.id.survey_question;
      EditText surveyQuestion = ViewFinder.findChildViewById(rootView, id);
      if (surveyQuestion == null) {
        break missingId;
      }

      id = R.id.survey_right_background;
      View surveyRightBackground = ViewFinder.findChildViewById(rootView, id);
      if (surveyRightBackground == null) {
        break missingId;
      }

      id = R.id.survey_right_button;
      EditText surveyRightButton = ViewFinder.findChildViewById(rootView, id);
      if (surveyRightButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight lookups succeed, so a wrong root
      // type surfaces as ClassCastException here.
      return new SurveyCountBinding((LinearLayout) rootView, leftAnswerCount, rightAnswerCount,
          surveyCountView, surveyLeftBackground, surveyLeftButton, surveyQuestion,
          surveyRightBackground, surveyRightButton);
    }
    // Reached only through a break. The failing id is resolved to a package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
