/*
 * Drives a two-answer survey widget held in a LinearLayout: a question field, left and right
 * answer EditTexts, and a colored background view behind each answer. setInitialState resets the
 * widget and fills it from the survey JSON. answerTheSurvey adds the user's vote to the stored
 * counts, saves them through SharedPrefUtils and turns them into a left percentage with
 * getSurveyLeftPercent. animateSurveyResult then slides both sides to that split and appends the
 * percentages when the slide ends, while displaySurveyResult shows a known split at once. The
 * animator and drawable references live in companion fields shared by every call, so
 * clearAnimations can stop only the set that was started last.
 */
package com.torrenor.ozzy.c2m.util

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.TransitionDrawable
import android.text.InputFilter
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.LinearLayout

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.customview.ViewWeightWrapper
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener

import org.json.JSONObject

import timber.log.Timber

import kotlin.math.ceil

class SurveyUtil {
    companion object {
        /**
         * Kept as fields so clearAnimations can cancel the slide animators that
         * animateSurveyResult last created; each new answer overwrites these references, whichever
         * survey layout it belongs to.
         */
        private var leftButtonSlideAnimation: ObjectAnimator? = null
        private var leftBackgroundSlideAnimation: ObjectAnimator? = null
        private var rightButtonSlideAnimation: ObjectAnimator? = null
        private var rightBackgroundSlideAnimation: ObjectAnimator? = null

        /**
         * TransitionDrawable backgrounds captured by animateSurveyResult or displaySurveyResult,
         * and reset to their first layer by clearAnimations.
         */
        private var leftButtonBackgroundAnimation: TransitionDrawable? = null
        private var rightButtonBackgroundAnimation: TransitionDrawable? = null

        /**
         * Fallback text colors applied by setConfigurations before it reads the survey's own
         * colors; if reading the configuration throws, the buttons keep these colors.
         */
        private val LEFT_BUTTON_DEFAULT_COLOR = "#D95AEF"
        private val RIGHT_BUTTON_DEFAULT_COLOR = "#FF3A79"

        private var leftButtonTextColorAnimation: ValueAnimator? = null
        private var rightButtonTextColorAnimation: ValueAnimator? = null

        /**
         * Durations in milliseconds, picked by how far the result lies from an even split.
         */
        private const val SHORT_ANIM_DURATION = 175
        private const val NORMAL_ANIM_DURATION = 200
        private const val LONG_ANIM_DURATION = 225

        /**
         * Animates an answered survey from its current split to leftPercentFloat (expected 0..100)
         * on the left and the rest on the right. It fades both labels to white and runs the
         * background transitions, and when the slide ends it appends the percentages to the
         * labels.
         */
        @JvmStatic
        private fun animateSurveyResult(surveyLayout: LinearLayout, leftPercentFloat: Float) {
            val question = surveyLayout.findViewById<EditText>(R.id.survey_question)
            val leftButton = surveyLayout.findViewById<EditText>(R.id.survey_left_button)
            val leftBackground = surveyLayout.findViewById<View>(R.id.survey_left_background)
            val rightButton = surveyLayout.findViewById<EditText>(R.id.survey_right_button)
            val rightBackground = surveyLayout.findViewById<View>(R.id.survey_right_background)

            // Find rightPercent
            val rightPercent = 100 - leftPercentFloat

            var duration = SHORT_ANIM_DURATION

            // Disable the buttons
            disableSurveyButtons(question, leftButton, rightButton)

            // Find the necessary animation duration
            if (leftPercentFloat >= 85 || leftPercentFloat <= 15) {
                duration = LONG_ANIM_DURATION
            } else if (leftPercentFloat >= 70 || leftPercentFloat <= 30) {
                duration = NORMAL_ANIM_DURATION
            }

            val leftButtonWrapper = ViewWeightWrapper(leftButton)
            val rightButtonWrapper = ViewWeightWrapper(rightButton)

            val leftBackgroundWrapper = ViewWeightWrapper(leftBackground)
            val rightBackgroundWrapper = ViewWeightWrapper(rightBackground)

            // Each animator drives the "weight" property of a wrapper from its present value to
            // the target percentage. Each button and its background get the same target, so the
            // two move together.
            leftButtonSlideAnimation =
                ObjectAnimator.ofFloat(
                    leftButtonWrapper, "weight", leftButtonWrapper.weight, leftPercentFloat
                )
            rightButtonSlideAnimation =
                ObjectAnimator.ofFloat(
                    rightButtonWrapper, "weight", rightButtonWrapper.weight, rightPercent
                )

            leftBackgroundSlideAnimation =
                ObjectAnimator.ofFloat(
                    leftBackgroundWrapper, "weight", leftBackgroundWrapper.weight,
                    leftPercentFloat
                )
            rightBackgroundSlideAnimation =
                ObjectAnimator.ofFloat(
                    rightBackgroundWrapper, "weight", rightBackgroundWrapper.weight,
                    rightPercent
                )

            // All four slide animators share the same interpolator and duration, so they finish
            // together.
            leftButtonSlideAnimation?.interpolator = DecelerateInterpolator()
            leftButtonSlideAnimation?.duration = duration.toLong()

            leftBackgroundSlideAnimation?.interpolator = DecelerateInterpolator()
            leftBackgroundSlideAnimation?.duration = duration.toLong()

            rightButtonSlideAnimation?.interpolator = DecelerateInterpolator()
            rightButtonSlideAnimation?.duration = duration.toLong()

            rightBackgroundSlideAnimation?.interpolator = DecelerateInterpolator()
            rightBackgroundSlideAnimation?.duration = duration.toLong()

            // The listener sits only on the left background animator and reads the label texts
            // when it fires, so the percentage is appended to whatever text the buttons hold at
            // that moment.
            leftBackgroundSlideAnimation?.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    var leftButtonString = leftButton.text.toString()
                    var rightButtonString = rightButton.text.toString()
                    // Only an exact 100 or 0 collapses the widget to one side. Because of the
                    // rounding up in getSurveyLeftPercent, 199 left votes against 1 right vote
                    // give 99.5, then 100, so the right side is hidden even though it has a vote.
                    if (leftPercentFloat == 100f) {
                        // Change the background of the left button (It has the radius now)
                        leftBackground.setBackgroundResource(R.drawable.survey_left_button_full_background)

                        // Make the right button gone
                        setButtonVisibility(
                            leftButton, leftBackground, rightButton, rightBackground, "left"
                        )

                        // A left label of "Yes" becomes "Yes" then a new line then "100%".
                        leftButtonString += "\n" + leftPercentFloat.toInt() + "%"

                        leftButton.setText(leftButtonString)
                    } else if (leftPercentFloat == 0f) {
                        // Change the background of the right button (It has the radius now)
                        rightBackground.setBackgroundResource(R.drawable.survey_right_button_full_background)

                        // Make the left button gone
                        setButtonVisibility(
                            leftButton, leftBackground, rightButton, rightBackground, "right"
                        )

                        // The right share is 100 minus the whole-number left share, so 62 on the
                        // left shows 38 on the right.
                        rightButtonString +=
                                "\n" + (100 - (leftPercentFloat.toInt())).toString() + "%"

                        rightButton.setText(rightButtonString)
                    } else {
                        leftButtonString += "\n" + leftPercentFloat.toInt() + "%"
                        rightButtonString +=
                                "\n" + (100 - (leftPercentFloat.toInt())).toString() + "%"

                        leftButton.setText(leftButtonString)
                        rightButton.setText(rightButtonString)
                    }

                    // Five is added to the full label length, percentage included. A label that
                    // reads "Yes", a new line and "62%" has 7 characters, becomes 12, and gets
                    // 20f.
                    setButtonTextSize(leftButton, leftButton.text.length + 5)
                    setButtonTextSize(rightButton, rightButton.text.length + 5)
                }
            })

            // Animate the text colors to white
            val leftButtonTextColorStart: Int = leftButton.currentTextColor
            val leftButtonTextColorEnd = Color.WHITE

            val rightButtonTextColorStart: Int = rightButton.currentTextColor
            val rightButtonTextColorEnd = Color.WHITE

            leftButtonTextColorAnimation =
                ValueAnimator.ofObject(
                    ArgbEvaluator(), leftButtonTextColorStart, leftButtonTextColorEnd
                )
            rightButtonTextColorAnimation =
                ValueAnimator.ofObject(
                    ArgbEvaluator(), rightButtonTextColorStart,
                    rightButtonTextColorEnd
                )
            // On every frame the interpolated ARGB value is applied as the button's text color.
            leftButtonTextColorAnimation?.addUpdateListener { leftButton.setTextColor(leftButtonTextColorAnimation?.animatedValue as Int) }
            rightButtonTextColorAnimation?.addUpdateListener { rightButton.setTextColor(rightButtonTextColorAnimation?.animatedValue as Int) }

            leftButtonTextColorAnimation?.duration = duration.toLong()
            rightButtonTextColorAnimation?.duration = duration.toLong()

            // Both casts require the background views to hold TransitionDrawables. Otherwise a
            // ClassCastException reaches the catch in answerTheSurvey, and by then the buttons are
            // already disabled but nothing has started.
            leftButtonBackgroundAnimation = leftBackground.background as TransitionDrawable
            rightButtonBackgroundAnimation = rightBackground.background as TransitionDrawable

            // The fixed 125 width that clearAnimations sets is replaced with wrap-content before
            // the animators start.
            leftButton.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            rightButton.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

            // Everything starts in the same pass. The transitions take the same duration in
            // milliseconds as the animators.
            leftButtonSlideAnimation?.start()
            leftBackgroundSlideAnimation?.start()
            rightButtonSlideAnimation?.start()
            rightBackgroundSlideAnimation?.start()
            leftButtonTextColorAnimation?.start()
            rightButtonTextColorAnimation?.start()
            leftButtonBackgroundAnimation?.startTransition(duration)
            rightButtonBackgroundAnimation?.startTransition(duration)
        }

        /**
         * Returns the widget to its unanswered look: both sides visible, a fixed width on each
         * button, base backgrounds, reset transitions and a 50/50 weight split.
         */
        private fun clearAnimations(
            leftButton: EditText,
            leftBackground: View,
            rightButton: EditText,
            rightBackground: View
        ) {

            // Cancelling triggers the end listener above, which appends percentages to the labels
            // and may hide one side and set a full background, so it runs before the reset below.
            // setInitialState calls setConfigurations after this to overwrite that text.
            if (leftButtonSlideAnimation != null) leftButtonSlideAnimation!!.cancel()
            if (leftBackgroundSlideAnimation != null) leftBackgroundSlideAnimation!!.cancel()
            if (rightButtonSlideAnimation != null) rightButtonSlideAnimation!!.cancel()
            if (rightBackgroundSlideAnimation != null) rightBackgroundSlideAnimation!!.cancel()

            // Visibility is restored after the cancels above, because the end listener they
            // trigger may have hidden one side.
            setButtonVisibility(leftButton, leftBackground, rightButton, rightBackground, "all")

            // LayoutParams takes raw pixels, so 125 here is pixels, not dp.
            leftButton.layoutParams =
                LinearLayout.LayoutParams(
                    125,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            rightButton.layoutParams =
                LinearLayout.LayoutParams(
                    125,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

            // The full-width backgrounds that a 100 or 0 result may have set are replaced with the
            // base ones.
            leftBackground.setBackgroundResource(R.drawable.survey_left_button_background)
            rightBackground.setBackgroundResource(R.drawable.survey_right_button_background)

            // Text color fades are cancelled wherever they stand; setConfigurations sets the final
            // colors afterwards.
            if (leftButtonTextColorAnimation != null) leftButtonTextColorAnimation!!.cancel()
            if (rightButtonTextColorAnimation != null) rightButtonTextColorAnimation!!.cancel()

            if (leftButtonBackgroundAnimation != null) leftButtonBackgroundAnimation!!.resetTransition()
            if (rightButtonBackgroundAnimation != null) rightButtonBackgroundAnimation!!.resetTransition()

            val leftButtonWrapper = ViewWeightWrapper(leftButton)
            val rightButtonWrapper = ViewWeightWrapper(rightButton)

            val leftBackgroundWrapper = ViewWeightWrapper(leftBackground)
            val rightBackgroundWrapper = ViewWeightWrapper(rightBackground)

            // An even split, which is also the start value the next slide animation reads from the
            // wrappers.
            leftButtonWrapper.weight = 50f
            rightButtonWrapper.weight = 50f

            leftBackgroundWrapper.weight = 50f
            rightBackgroundWrapper.weight = 50f
        }

        /**
         * Locks the survey after an answer by disabling all three fields and clearing their touch
         * listeners. The lint suppression covers the ClickableViewAccessibility warning about
         * touch listeners.
         */
        @SuppressLint("ClickableViewAccessibility")
        @JvmStatic
        private fun disableSurveyButtons(
            question: EditText,
            leftButton: EditText,
            rightButton: EditText
        ) {
            question.isEnabled = false
            leftButton.isEnabled = false
            rightButton.isEnabled = false

            question.setOnTouchListener(null)
            leftButton.setOnTouchListener(null)
            rightButton.setOnTouchListener(null)
        }

        /**
         * The flag names which side stays visible ("left" or "right") or restores both sides
         * ("all"). Any other string changes nothing.
         */
        private fun setButtonVisibility(
            leftButton: EditText,
            leftBackground: View,
            rightButton: EditText,
            rightBackground: View,
            flag: String
        ) {
            if (flag == "left") {
                leftButton.visibility = View.VISIBLE
                leftBackground.visibility = View.VISIBLE

                rightButton.visibility = View.GONE
                rightBackground.visibility = View.GONE
            } else if (flag == "right") {
                leftButton.visibility = View.GONE
                leftBackground.visibility = View.GONE

                rightButton.visibility = View.VISIBLE
                rightBackground.visibility = View.VISIBLE
            } else if (flag == "all") {
                leftButton.visibility = View.VISIBLE
                leftBackground.visibility = View.VISIBLE

                rightButton.visibility = View.VISIBLE
                rightBackground.visibility = View.VISIBLE
            }
        }

        /**
         * Reads the stored counts, adds one for a "left" or "right" position, persists the new
         * counts and animates the result. A null or any other position adds nothing but still
         * saves and animates. Any exception, such as a missing count key, is logged at debug level
         * and swallowed.
         */
        @JvmStatic
        fun answerTheSurvey(
            surveyLayout: LinearLayout,
            survey: JSONObject,
            position: String?
        ) {
            try {
                var leftCount = survey.getInt("answer1_count")
                var rightCount = survey.getInt("answer2_count")

                if (position == "left") {
                    leftCount += 1
                } else if (position == "right") {
                    rightCount += 1
                }

                SharedPrefUtils.setAnsweredSurvey(survey, leftCount, rightCount)

                val leftPercentInt = getSurveyLeftPercent(leftCount, rightCount)

                animateSurveyResult(surveyLayout, leftPercentInt.toFloat())
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        /**
         * Shows a result without animation, for a survey that already has counts. A leftPercent of
         * -1 means no votes: the weights stay as they are and both labels show 0%.
         */
        @JvmStatic
        fun displaySurveyResult(
            context: Context,
            surveyLayout: LinearLayout,
            leftPercent: Float,
            activeSurvey: JSONObject
        ) {
            val question = surveyLayout.findViewById<EditText>(R.id.survey_question)
            val leftButton = surveyLayout.findViewById<EditText>(R.id.survey_left_button)
            val leftBackground = surveyLayout.findViewById<View>(R.id.survey_left_background)
            val rightButton = surveyLayout.findViewById<EditText>(R.id.survey_right_button)
            val rightBackground = surveyLayout.findViewById<View>(R.id.survey_right_background)

            // Base backgrounds are set first because the casts below need them as
            // TransitionDrawables. The 100 and 0 branches swap in a full background only after
            // those casts.
            leftBackground.setBackgroundResource(R.drawable.survey_left_button_background)
            rightBackground.setBackgroundResource(R.drawable.survey_right_button_background)

            // First, disable the editTexts
            disableSurveyButtons(question, leftButton, rightButton)

            // Set the configurations
            setConfigurations(context, question, leftButton, rightButton, activeSurvey)

            val leftButtonWrapper = ViewWeightWrapper(leftButton)
            val rightButtonWrapper = ViewWeightWrapper(rightButton)

            val leftBackgroundWrapper = ViewWeightWrapper(leftBackground)
            val rightBackgroundWrapper = ViewWeightWrapper(rightBackground)

            // Weights are set only for a real percentage, so 62 gives 62 on the left and 38 on the
            // right.
            if (leftPercent != -1f) {
                leftButton.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )

                rightButton.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )

                leftButtonWrapper.weight = leftPercent
                rightButtonWrapper.weight = 100 - leftPercent

                leftBackgroundWrapper.weight = leftPercent
                rightBackgroundWrapper.weight = 100 - leftPercent
            }

            // Set the text color to white automatically
            leftButton.setTextColor(Color.WHITE)
            rightButton.setTextColor(Color.WHITE)

            leftButtonBackgroundAnimation = leftBackground.background as TransitionDrawable
            rightButtonBackgroundAnimation = rightBackground.background as TransitionDrawable

            var leftButtonString = leftButton.text.toString()
            var rightButtonString = rightButton.text.toString()

            // Android's TextView applies input filters in setText too, so each label, with its
            // percentage, is cut to 30 characters. A 26-character answer plus a new line and "62%"
            // just fits.
            val MAX_LENGTH = 30

            setMaxLength(leftButton, MAX_LENGTH)
            setMaxLength(rightButton, MAX_LENGTH)

            if (leftPercent == 100f) {
                // Change the background of the left button (It has the radius now)
                leftBackground.setBackgroundResource(R.drawable.survey_left_button_full_background)

                // Make the right button gone
                setButtonVisibility(
                    leftButton, leftBackground, rightButton, rightBackground, "left"
                )

                leftButtonString += "\n" + leftPercent.toInt() + "%"

                leftButton.setText(leftButtonString)
            } else if (leftPercent == 0f) {
                // Change the background of the right button (It has the radius now)
                rightBackground.setBackgroundResource(R.drawable.survey_right_button_full_background)

                // Make the left button gone
                setButtonVisibility(
                    leftButton, leftBackground, rightButton, rightBackground, "right"
                )

                rightButtonString += "\n" + (100 - leftPercent.toInt()).toString() + "%"

                rightButton.setText(rightButtonString)
            } else if (leftPercent == -1f) {
                // It is not answered, the percentage will be zero but make them visible
                setButtonVisibility(
                    leftButton, leftBackground, rightButton, rightBackground, "all"
                )

                // Switch both backgrounds to their transitioned state at once
                leftButtonBackgroundAnimation?.startTransition(0)
                rightButtonBackgroundAnimation?.startTransition(0)

                leftButtonString += "\n" + "0%"
                rightButtonString += "\n" + "0%"

                leftButton.setText(leftButtonString)
                rightButton.setText(rightButtonString)
            } else {
                // Make both of them visible
                setButtonVisibility(
                    leftButton, leftBackground, rightButton, rightBackground, "all"
                )

                // Switch both backgrounds to their transitioned state at once
                leftButtonBackgroundAnimation?.startTransition(0)
                rightButtonBackgroundAnimation?.startTransition(0)

                leftButtonString += "\n" + leftPercent.toInt() + "%"
                rightButtonString += "\n" + (100 - leftPercent.toInt()).toString() + "%"

                leftButton.setText(leftButtonString)
                rightButton.setText(rightButtonString)
            }

            // The size comes from the label's exact length, without the +5 the animated path adds.
            // A label that reads "Yes", a new line and "62%" has 7 characters and gets 22f here,
            // against 20f after an animation.
            setButtonTextSize(leftButton, leftButtonString.length)
            setButtonTextSize(rightButton, rightButtonString.length)
        }

        /**
         * Picks a text size in sp from length bands: 21 or more gives 14f, 19–20 gives 16f, 17–18
         * gives 18f, 8–16 gives 20f, and 7 or fewer gives 22f.
         */
        @JvmStatic
        fun setButtonTextSize(button: EditText, stringLen: Int) {
            if (stringLen > 20) {
                button.textSize = 14f
            } else if (stringLen > 18) {
                button.textSize = 16f
            } else if (stringLen > 16) {
                button.textSize = 18f
            } else if (stringLen > 7) {
                button.textSize = 20f
            } else {
                button.textSize = 22f
            }
        }

        /**
         * Clears the widget to the uppercase yes/no labels and default colors, then applies the
         * survey's question, answers and colors. org.json returns the text "null" for a JSON null,
         * hence the string check. The configurations field is itself a JSON string and is parsed
         * separately. A missing key or a bad color string throws, is logged, and leaves the values
         * set so far.
         */
        @JvmStatic
        fun setConfigurations(
            context: Context,
            question: EditText,
            leftButton: EditText,
            rightButton: EditText,
            activeSurvey: JSONObject
        ) {
            var questionString: String = ""
            try {
                question.setText("")
                question.hint = ""

                leftButton.setText(context.getText(R.string.yes_uppercase))
                rightButton.setText(context.getText(R.string.no_uppercase))

                leftButton.setTextColor(Color.parseColor(LEFT_BUTTON_DEFAULT_COLOR))
                rightButton.setTextColor(Color.parseColor(RIGHT_BUTTON_DEFAULT_COLOR))

                if (activeSurvey.has("question") && activeSurvey.getString("question") != "null") {
                    questionString = activeSurvey.getString("question")
                }

                val answer1 = activeSurvey.getString("answer1")
                val answer2 = activeSurvey.getString("answer2")
                val configurations =
                    JSONObject(activeSurvey.getString("configurations"))
                val questionColor = configurations.getString("questionColor")
                val leftAnswerColor = configurations.getString("leftAnswerColor")
                val rightAnswerColor = configurations.getString("rightAnswerColor")

                question.setText(questionString)
                question.hint = questionString
                question.setTextColor(Color.parseColor(questionColor))

                leftButton.setText(answer1)
                leftButton.setTextColor(Color.parseColor(leftAnswerColor))
                setButtonTextSize(leftButton, answer1.length)

                rightButton.setText(answer2)
                rightButton.setTextColor(Color.parseColor(rightAnswerColor))
                setButtonTextSize(rightButton, answer2.length)
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        /**
         * clearAnimations runs first because its cancels fire the end listener, which appends
         * percentages. setConfigurations then overwrites that text. Any exception is logged and
         * swallowed.
         */
        @JvmStatic
        fun setInitialState(
            context: Context,
            surveyLayout: LinearLayout,
            activeSurvey: JSONObject
        ) {
            try {
                val question = surveyLayout.findViewById<EditText>(R.id.survey_question)
                val leftButton = surveyLayout.findViewById<EditText>(R.id.survey_left_button)
                val leftBackground = surveyLayout.findViewById<View>(R.id.survey_left_background)
                val rightButton = surveyLayout.findViewById<EditText>(R.id.survey_right_button)
                val rightBackground = surveyLayout.findViewById<View>(R.id.survey_right_background)

                clearAnimations(leftButton, leftBackground, rightButton, rightBackground)

                // Set the configurations
                setConfigurations(context, question, leftButton, rightButton, activeSurvey)
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        /**
         * Replaces all existing input filters on the field with a single length filter.
         */
        private fun setMaxLength(buttonEditText: EditText, maxLength: Int) {
            buttonEditText.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }

        /**
         * Returns the left share rounded up to a whole percent, or -1 when there are no votes,
         * which displaySurveyResult treats as unanswered. For 2 left and 1 right, 66.67 rounds up
         * to 67, and the right side is then shown as 33.
         */
        @JvmStatic
        fun getSurveyLeftPercent(leftCount: Int, rightCount: Int): Int {
            val total = leftCount + rightCount
            val leftPercentFloat: Int
            if (total == 0) {
                leftPercentFloat = -1
            } else {
                leftPercentFloat = (ceil((leftCount.toFloat() / total * 100).toDouble())).toInt()
            }
            return leftPercentFloat
        }
    }
}
