/*
 * Edits a two-answer survey in a full-screen dialog: a question field, left and right answer
 * fields, and a color strip that recolors whichever field was last touched. Finishing, either with
 * the done button or by the keyboard closing, saves the texts and colors as JSON through
 * SharedPrefUtils. It then renders the question container to a private PNG, slides it away,
 * broadcasts the file name locally and dismisses. The trash button clears the saved survey and
 * broadcasts "none" instead. Touch listeners set editTarget and the palette click reads it, while
 * the layout listener and submitSurvey share keyboardVisible; onResume and onPause attach and
 * detach that listener.
 */
package com.torrenor.ozzy.c2m.screen.story.survey

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.story.color.ColorRecyclerViewAdapter
import com.torrenor.ozzy.c2m.screen.story.color.ImageEditColor
import com.torrenor.ozzy.c2m.screen.story.color.OnItemClickListener
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.SurveyUtil
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

@Suppress("DEPRECATION")
class SurveyEditDialogFragment : DialogFragment() {

    /**
     * Chooses which field a palette click recolors.
     */
    private enum class EditTarget { QUESTION, LEFT, RIGHT }

    private lateinit var dialog: Dialog
    /**
     * Assigned in onCreate, before onCreateDialog, and used by both broadcasts in submitSurvey.
     */
    private lateinit var context: Context
    /**
     * One entry per palette string, filled by buildColorItems; the color adapter is built on this
     * same list.
     */
    private val colorItems = ArrayList<ImageEditColor>()
    private var textColorButton: ImageView? = null
    private var questionContainer: View? = null

    /**
     * Stays -1 until a palette item is clicked; only the palette click writes it.
     */
    private var selectedColor = -1
    private var colorPalette: Array<String>? = null
    private var rootLayout: LinearLayout? = null
    /**
     * Receives focus in submitSurvey so that none of the three editable fields keeps it.
     */
    private var dummyField: EditText? = null
    private var questionField: EditText? = null
    private var leftAnswerField: EditText? = null
    private var rightAnswerField: EditText? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Written on ACTION_UP by the field touch listeners and reset to QUESTION when a saved survey
     * is restored.
     */
    private var editTarget = EditTarget.QUESTION
    /**
     * Set by the layout listener when the keyboard appears; clearing it on the next
     * keyboard-hidden layout makes that close submit only once.
     */
    private var keyboardVisible = false

    /**
     * Requires colorPalette to be set, so it runs inside onCreateDialog after the array is
     * assigned; items keep palette order.
     */
    private fun buildColorItems() {
        for (hex in colorPalette!!) {
            val colorItem = ImageEditColor()
            colorItem.setColorCode(hex)
            colorItems.add(colorItem)
        }
    }

    /**
     * Appends AllCaps after the filters the fields already have rather than replacing them; a
     * field with one existing filter ends up with [that filter, AllCaps]. The question field gets
     * no such filter and keeps mixed case.
     */
    private fun addAllCapsFilters() {
        val leftExisting = leftAnswerField!!.filters
        val rightExisting = rightAnswerField!!.filters

        val leftNewFilters = arrayOfNulls<InputFilter>(leftExisting.size + 1)
        System.arraycopy(leftExisting, 0, leftNewFilters, 0, leftExisting.size)
        leftNewFilters[leftExisting.size] = InputFilter.AllCaps()

        val rightNewFilters = arrayOfNulls<InputFilter>(rightExisting.size + 1)
        System.arraycopy(rightExisting, 0, rightNewFilters, 0, rightExisting.size)
        rightNewFilters[rightExisting.size] = InputFilter.AllCaps()

        leftAnswerField!!.filters = leftNewFilters
        rightAnswerField!!.filters = rightNewFilters
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTextListeners() {
        leftAnswerField!!.setOnKeyListener(EnterKeyListener)
        leftAnswerField!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                SurveyUtil.setButtonTextSize(
                    leftAnswerField!!, s.toString().length
                )
            }
        })
        leftAnswerField!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val currentColor = leftAnswerField!!.currentTextColor
                    val drawable = textColorButton!!.drawable as GradientDrawable
                    drawable.setColor(currentColor)
                    editTarget = EditTarget.LEFT
                }
                return false
            }
        })

        rightAnswerField!!.setOnKeyListener(EnterKeyListener)
        rightAnswerField!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                SurveyUtil.setButtonTextSize(rightAnswerField!!, s.toString().length)
            }
        })
        rightAnswerField!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val currentColor = rightAnswerField!!.currentTextColor
                    val drawable = textColorButton!!.drawable as GradientDrawable
                    drawable.setColor(currentColor)
                    editTarget = EditTarget.RIGHT
                }
                return false
            }
        })

        questionField!!.setOnKeyListener(EnterKeyListener)
        questionField!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val currentColor = questionField!!.currentTextColor
                    val drawable = textColorButton!!.drawable as GradientDrawable
                    drawable.setColor(currentColor)
                    editTarget = EditTarget.QUESTION
                }
                return false
            }
        })
    }

    /**
     * Draws the view at its current laid-out size; a view with zero width or height makes
     * createBitmap throw, which submitSurvey's surrounding catch logs.
     */
    private fun drawViewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Removes the listener that onResume adds, so each onResume registers it exactly once and it never fires
     * while detached.
     */
    override fun onPause() {
        if (layoutListener != null) {
            rootLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        System.gc()
        super.onPause()
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun submitSurvey(flag: Boolean) {
        keyboardVisible = false
        if (flag) {
            questionField!!.clearFocus()
            leftAnswerField!!.clearFocus()
            rightAnswerField!!.clearFocus()

            // Focus moves to the dummy field before the container is captured later in this
            // method.
            dummyField!!.requestFocus()

            try {
                val surveyConfig = JSONObject()
                // An empty question is saved as empty, and its hint is blanked so no hint text is
                // drawn into the captured bitmap.
                if (questionField!!.text.isEmpty()) {
                    questionField!!.hint = ""
                }
                surveyConfig.put("question", questionField!!.text)

                // Empty answers are stored as the uppercase yes and no string resources, so the
                // saved JSON always has both answers.
                if (leftAnswerField!!.text.isEmpty()) {
                    surveyConfig.put("answer1", getText(R.string.yes_uppercase))
                } else {
                    surveyConfig.put("answer1", leftAnswerField!!.text)
                }

                if (rightAnswerField!!.text.isEmpty()) {
                    surveyConfig.put("answer2", getText(R.string.no_uppercase))
                } else {
                    surveyConfig.put("answer2", rightAnswerField!!.text)
                }

                // Colors are stored as "#RRGGBB" strings under the keys onCreateDialog reads back
                // when restoring.
                val colors = JSONObject()
                val questionColor = questionField!!.currentTextColor
                colors.put("questionColor", toHexColor(questionColor))

                val leftCurrentColor = leftAnswerField!!.currentTextColor
                colors.put("leftAnswerColor", toHexColor(leftCurrentColor))

                val rightCurrentColor = rightAnswerField!!.currentTextColor
                colors.put("rightAnswerColor", toHexColor(rightCurrentColor))

                surveyConfig.put("configurations", colors)

                // Saving happens before the bitmap export, so the stored parameters are updated
                // even if the export fails.
                SharedPrefUtils.setSurveyParameters(surveyConfig)

                // Posting defers capture to a later main-thread message, after the focus changes
                // above; by then the fragment may be detached, which the null checks guard.
                Handler().post {
                    if (getActivity() != null && getContext() != null && questionContainer != null) {
                        try {
                            val bitmap = drawViewToBitmap(questionContainer!!)
                            val fileName = "survey_bitmap.png"
                            // MODE_PRIVATE with a fixed name overwrites the previous export each
                            // time.
                            val outputStream =
                                requireActivity().openFileOutput(fileName, Context.MODE_PRIVATE)
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            outputStream.close()

                            // The container slides down 1000 px in 150 ms. The PNG is fully
                            // written before this, and the broadcast and dismiss wait for the end
                            // of the animation. The listener is added right after start on the
                            // main thread, before the animation can end.
                            val slideAnimator = ObjectAnimator.ofFloat(questionContainer, "translationY", 0f, 1000f)
                            slideAnimator.duration = 150L
                            slideAnimator.start()
                            slideAnimator.addListener(object : SimpleAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    val intent =
                                        Intent("survey_bitmap_data")
                                    intent.putExtra("bitmapName", fileName)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                    dialog.dismiss()
                                }
                            })
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                    }
                }
            } catch (jsonException: Exception) {
                Timber.d( jsonException)
            }
        } else {
            // Discard path: the receiver gets "none" in place of a file name.
            val intent =
                Intent("survey_bitmap_data")
            intent.putExtra("bitmapName", "none")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog.dismiss()
        }
    }

    /**
     * Registers the keyboard listener each time the fragment resumes; onPause removes it again.
     */
    override fun onResume() {
        if (layoutListener != null) {
            rootLayout!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
        super.onResume()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        colorPalette = arrayOf(
            "#FFFFFF", "#000000",
            "#646AE7", "#4550E8", "#488CEC", "#45AEE8",
            "#45D5E8", "#45E8AD", "#ABE845", "#49CD5E",
            "#9ACF49", "#DCE845", "#C1CC40", "#F9CA6B",
            "#E8C145", "#D7A62B", "#E87C45", "#FF7211",
            "#E85445", "#A72727", "#E8458A", "#FF3A79",
            "#BA3C72", "#D95AEF", "#BB45E8", "#8145E8",
            "#636363", "#A5A5A5"
        )

        buildColorItems()

        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.survey_edit_layout, null)

        dialog = Dialog(requireActivity(), R.style.FullScreenDialog)
        dialog.requestWindowFeature(1)
        dialog.setContentView(view)

        rootLayout = view.findViewById(R.id.survey_root_view)
        questionContainer = view.findViewById(R.id.survey_question_container)

        // The keyboard counts as shown when it covers more than 15% of the root view
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootLayout!!.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootLayout!!.rootView.height
            // Example: a 2000 px root view with the visible frame ending at 1200 gives 800 px,
            // more than 300, so the keyboard counts as shown and the root is shrunk to 1200 px
            // high. A later layout with bottom 2000 gives 0; if the flag was set, the survey is
            // submitted.
            val keypadHeight = screenHeight - rect.bottom

            if (keypadHeight > screenHeight * 0.15) {
                keyboardVisible = true
                val layoutParams = rootLayout!!.layoutParams as FrameLayout.LayoutParams
                layoutParams.height = rect.bottom
                rootLayout!!.layoutParams = layoutParams
            } else if (keyboardVisible) {
                keyboardVisible = false
                submitSurvey(true)
            }
        }

        val trashBox = view.findViewById<ImageButton>(R.id.survey_trash_box)
        val doneButton = view.findViewById<TextView>(R.id.survey_done_button)

        dummyField = view.findViewById(R.id.survey_dummy)
        questionField = view.findViewById(R.id.survey_question)
        leftAnswerField = view.findViewById(R.id.survey_left_button)
        rightAnswerField = view.findViewById(R.id.survey_right_button)

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(R.drawable.image_edit_rect)
        }

        textColorButton = view.findViewById(R.id.survey_text_color)

        val colorAdapter = ColorRecyclerViewAdapter(colorItems)
        val recyclerView = view.findViewById<RecyclerView>(R.id.survey_recycler_view)
        val linearLayoutManager = LinearLayoutManager(requireActivity(), 0, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = colorAdapter

        // Restores the color button, texts and colors from the last saved survey. A missing key
        // throws JSONException, which stops restoring partway and is only logged.
        val surveyParameters = SharedPrefUtils.getSurveyParameters()
        if (surveyParameters != null) {
            try {
                val colors = surveyParameters.getJSONObject("configurations")
                val questionColor = colors.getString("questionColor")
                val leftColor = colors.getString("leftAnswerColor")
                val rightColor = colors.getString("rightAnswerColor")
                val colorDrawable = textColorButton!!.drawable as GradientDrawable
                colorDrawable.setColor(Color.parseColor(questionColor))
                editTarget = EditTarget.QUESTION

                val question = surveyParameters.getString("question")
                val answerLeft = surveyParameters.getString("answer1")
                val answerRight = surveyParameters.getString("answer2")

                questionField!!.setText(question)
                questionField!!.setSelection(questionField!!.text.length)
                questionField!!.setTextColor(Color.parseColor(questionColor))
                questionField!!.setHintTextColor(Color.parseColor(questionColor))

                leftAnswerField!!.setText(answerLeft)
                leftAnswerField!!.setTextColor(Color.parseColor(leftColor))
                leftAnswerField!!.setHintTextColor(Color.parseColor(leftColor))
                SurveyUtil.setButtonTextSize(leftAnswerField!!, answerLeft.length)

                rightAnswerField!!.setText(answerRight)
                rightAnswerField!!.setTextColor(Color.parseColor(rightColor))
                rightAnswerField!!.setHintTextColor(Color.parseColor(rightColor))
                SurveyUtil.setButtonTextSize(rightAnswerField!!, answerRight.length)
            } catch (e: JSONException) {
                Timber.d(e)
            }
        }

        addAllCapsFilters()
        setupTextListeners()

        colorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(colorItem: ImageEditColor?) {
                // The tapped color goes to the color button and to both the text and the hint of
                // the field chosen by editTarget.
                selectedColor = Color.parseColor(colorItem!!.getColorCode())

                val drawable = textColorButton!!.drawable as GradientDrawable
                drawable.setColor(selectedColor)

                val target: EditText = when (editTarget) {
                    EditTarget.QUESTION -> questionField!!
                    EditTarget.LEFT -> leftAnswerField!!
                    EditTarget.RIGHT -> rightAnswerField!!
                }

                target.setTextColor(selectedColor)
                target.setHintTextColor(selectedColor)
                System.gc()
            }
        })

        doneButton.setOnClickListener {
            submitSurvey(true)
        }

        // Clearing the stored survey first means the next opening of the dialog starts empty.
        trashBox.setOnClickListener {
            SharedPrefUtils.clearSurveyParameters()
            submitSurvey(false)
        }

        return dialog
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The retained instance keeps these fields across configuration changes.
        setRetainInstance(true)
        context = requireActivity().applicationContext
    }

    /**
     * Formats the int and keeps six digits after the first two. Opaque red 0xFFFF0000 formats as
     * "#FFFF0000", whose characters 3 to 8 are "FF0000", giving "#FF0000" with alpha dropped.
     */
    private fun toHexColor(colorCode: Int): String {
        val colorHex = String.format("#%06X", colorCode)
        return "#" + colorHex.subSequence(3, 9)
    }

    // Consumes Enter key presses
    private object EnterKeyListener : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // True for Enter on both key down and key up, so Enter never reaches the field; every
            // other key is passed through.
            return keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

    companion object
}
