/*
 * Lets the user decorate a photo with text, emoji, freehand strokes and a survey image, then draws
 * those layers onto the full-size bitmap and returns the new file path. The buttons switch
 * motionView.editType between NONE, TEXT, DRAW and EMOJI and swap which toolbar views are shown.
 * Dialog fragments and the gesture code report back through local broadcasts, which
 * mBroadcastReceiver handles; it is registered only between onResume and onPause. The background
 * is loaded once, on the first window focus, because the layout size is needed to fit it.
 * saveCanvas copies scaled strokes and entities into outputMotionView, draws them over the photo,
 * writes a file and sets the result.
 */
package team.uptech.motionviews.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import team.uptech.motionviews.viewmodel.Font;
import team.uptech.motionviews.viewmodel.Layer;
import team.uptech.motionviews.viewmodel.TextLayer;
import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.ImageEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;

import timber.log.Timber;

/**
 * Besides the text-layer callback, the activity is a generic click listener, but its onClick
 * reacts only to the draw_active id; the draw button itself gets drawListener in
 * initTextEntitiesListeners.
 */
public class ImageEditActivity extends C2MActivity implements TextEditorDialogFragment.OnTextLayerCallback, View.OnClickListener {

    /**
     * Log tag used by attemptDelete.
     */
    private static final String TAG = "ImageEditActivity";
    /**
     * Result extra that tells the caller whether any edit tool was used; saveCanvas fills it from
     * isEdited.
     */
    public static final String EXTRA_HAS_EDITING = "image_edit_extra_has_editing";


    /**
     * Interactive editor sized to fit the screen; it holds the entities, the strokes, the brush
     * paint and the current editType.
     */
    private MotionView motionView;
    /**
     * Second view used only in saveCanvas: it receives the scaled strokes and entities and draws
     * them onto the full-resolution bitmap.
     */
    private MotionView outputMotionView;
    /**
     * Shared text color for the text dialog and new text layers; -1 as an ARGB int is opaque
     * white, the same value as Color.WHITE.
     */
    public static int textColorCode = -1;
    public static final String EXTRA_PHOTO_PATH = "image_edit_photo_path";
    public static final String EXTRA_FROM_SHARE_INTENT = "extra_from_share_intent";

    /**
     * Full-resolution photo, decoded as mutable in setBackground(String) and replaced by the
     * rotated copy when EXIF asks for rotation; saveCanvas wraps it in a Canvas and draws over it
     * in place.
     */
    private Bitmap bitmap;


    /**
     * Made visible by motionViewCallback whenever the selected entity is not a text entity.
     */
    protected View textEntityEditPanel;
    /**
     * Drop target for deleting a selected entity; the receiver hit-tests touch points against a
     * 90dp square starting at its position and enlarges it to 1.5x while a point is over it.
     */
    protected ImageView trashBox;
    /**
     * Holds the input photo path from the intent until saveCanvas replaces it with the output
     * path; attemptDelete deletes whatever file it names.
     */
    private String filePath;
    /**
     * Survey image decoded from a private file named in the survey_bitmap_data broadcast.
     */
    private Bitmap surveyBitmap;
    /**
     * Rewritten by setColor to white or to the previous lastSelectColor; selectColor applies it as
     * the brush color.
     */
    private int initialColor = Color.WHITE;
    protected ImageButton textBtn;
    private ImageView drawActiveBtn;
    private TextView drawDoneBtn;
    protected ImageButton emojiButton;
    private ImageView glowBackground;
    protected ImageButton glowEffectButton;
    private TextView undoBtn;
    private FrameLayout whiteDot;
    protected ImageButton surveyButton;
    private ImageView surveyView;
    protected ImageButton cancelButton;
    protected ImageButton sendButton;
    private FrameLayout brushSize;
    private RecyclerView mBrushColor;
    /**
     * One ImageEditColor per entry of colorCodes, in the same order, shown by the horizontal color
     * picker.
     */
    private ArrayList<ImageEditColor> colorList;
    private ImageView brushSizeBackGround;
    /**
     * Display density used to turn dp sizes (trash box, dot, offsets) into pixels; 2.0 turns 90dp
     * into 180px.
     */
    private float screenDensity;
    private SeekBar brushSizeBar;
    /**
     * Emoji text taken from the emoji broadcast; addEmojiSticker and addScaledEmojiSticker each
     * build an entity from it.
     */
    private String emojiStr;
    /**
     * Zero means no brush color chosen yet; setColor always leaves it equal to the last color
     * passed in.
     */
    public int lastSelectColor = 0;
    /**
     * Static flag mirroring whether the receiver or sticker code last selected an entity.
     */
    public static boolean isSelected;
    /**
     * Guards the background load in onWindowFocusChanged so the photo is decoded and fitted only
     * on the first focus gain.
     */
    private boolean isBackgroundSet = false;
    /**
     * Text entity found under a double tap; editTextLayer empties it for the dialog and the
     * EDIT_TEXT_ENTITY broadcast writes the new text and color back into it.
     */
    private TextEntity entityUpdated;
    /**
     * Text shared between the text dialog and the sticker builders; filled from dialog replies and
     * from editTextLayer.
     */
    public static String message;
    /**
     * Brush color parsed from the tapped swatch; it also tints the brush-size and glow preview
     * shapes.
     */
    private int brushColorCode = Color.WHITE;

    /**
     * Set by the text, emoji and draw buttons; reported back through EXTRA_HAS_EDITING.
     */
    private boolean isEdited = false;
    protected ImageButton mainBackBtn;
    /**
     * Set after a first tap selects an entity, so the next TEXT_EDIT_DOUBLE_TAP opens that entity
     * for editing instead of selecting it again.
     */
    private boolean isExpectingDoubleTap = false;
    /**
     * True between drawListener and drawDone; onBackPressed uses it to leave drawing mode instead
     * of closing the screen.
     */
    private boolean isDrawing = false;

    /**
     * Bundle key under which the dialog receives mTextEditMode.
     */
    public static final String EDIT_TEXT_MODE = "image_edit_text_edit_mode";
    public static final String IMAGE_EDIT_TEXT_CONTENT = "IMAGE_EDIT_TEXT_CONTENT";
    public static final String IMAGE_EDIT_TEXT_COLOR_CODE = "IMAGE_EDIT_TEXT_COLOR_CODE";

    /**
     * Values of mTextEditMode: ADD makes the dialog reply create a new text sticker, UPDATE
     * rewrites entityUpdated.
     */
    public static final int ADD_NEW_TEXT_ENTITY = 1;
    public static final int UPDATE_TEXT_ENTITY = 0;
    /**
     * Starts at 2, which matches neither constant, so an EDIT_TEXT_ENTITY reply changes no entity
     * until a button or double tap has set the mode.
     */
    public static int mTextEditMode = 2;

    /**
     * Hex strings for the brush palette; their order is the order of swatches in the picker.
     */
    private String[] colorCodes;

    /**
     * Toggled only by setGlowingEffect; setColor reads it to choose between a plain stroke and a
     * white stroke with a colored shadow.
     */
    private boolean isGlowActive;
    /**
     * True when the launching intent carries EXTRA_IS_STORY; story photos skip EXIF rotation and
     * may have their input file deleted on cancel.
     */
    private boolean isStory = false;
    public static final String EXTRA_IS_STORY = "extra_is_story";
    /**
     * Becomes true only after a survey bitmap has been decoded and shown; saveCanvas keeps the
     * stored survey parameters only in that case.
     */
    private boolean isSurveyReady = false;
    /**
     * When false, every ACTION_UP on the survey image reopens the survey dialog; when true, the
     * image can be dragged and only a tap without movement reopens it.
     */
    private boolean isSurveyViewDraggable = false;
    private boolean isSurveyViewMoved = false;
    /**
     * Offset from the finger's raw screen position to the survey view's position, taken at
     * ACTION_DOWN so moves keep the view at the same distance from the finger.
     */
    private float surveyViewCoordinateX = 0;
    private float surveyViewCoordinateY = 0;

    /**
     * Extra keys for the tap coordinates carried by the gesture broadcasts.
     */
    public static String TB_LOCATION_X = "TB_LOCATION_X";
    public static String TB_LOCATION_Y = "TB_LOCATION_Y";


    /**
     * Clears the shown survey image and its touch handling before opening the survey dialog, which
     * answers with a survey_bitmap_data broadcast.
     */
    private final View.OnClickListener surveyButtonListener = new View.OnClickListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View v) {
            hideAllButtons();
            surveyView.setImageBitmap(null);
            surveyView.setOnTouchListener(null);

            SurveyEditDialogFragment surveyEditDialogFragment = new SurveyEditDialogFragment();
            surveyEditDialogFragment.show(getSupportFragmentManager(), "AddSurveyDialog");
            AnalyticsUtils.logEvent("Story Question Button Click");

        }
    };

    /**
     * Opens the text dialog with empty content in ADD mode; its EDIT_TEXT_ENTITY reply then
     * reaches addTextSticker.
     */
    private final View.OnClickListener textEditListener = new View.OnClickListener() { // add text view onClick handling
        @Override
        public void onClick(View view) {
            hideAllButtons();
            isEdited = true;
            motionView.editType = motionView.TEXT;

            mTextEditMode = ADD_NEW_TEXT_ENTITY;
            trashBox.setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putString(IMAGE_EDIT_TEXT_CONTENT, "");
            args.putInt(IMAGE_EDIT_TEXT_COLOR_CODE, textColorCode);
            args.putInt(EDIT_TEXT_MODE, mTextEditMode);
            TextInputDialogFragment textInputDialogFragment = new TextInputDialogFragment();
            textInputDialogFragment.setArguments(args);
            textInputDialogFragment.show(getSupportFragmentManager(), "Text_Edit_Dialog");


        }
    };

    private final View.OnClickListener drawDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawDone();
        }
    };

    /**
     * The emoji dialog answers with an IMAGE_ADD_EMOJI_STICKER broadcast carrying the chosen
     * emoji.
     */
    private final View.OnClickListener emojiButtonListener = new View.OnClickListener() {// add emoji onClick handling
        @Override
        public void onClick(View view) {
            isEdited = true;
            hideAllButtons();
            trashBox.setVisibility(View.GONE);
            EmojiDialogFragment mEmojiDialogFragment = new EmojiDialogFragment();
            mEmojiDialogFragment.show(getSupportFragmentManager(), "Add_Emoji_Dialog");

        }
    };

    /**
     * Removes the last stroke, then hides the undo button once motionView reports no history left.
     */
    private final View.OnClickListener undoListener = new View.OnClickListener() { // undo view onClick handling
        @Override
        public void onClick(View view) {
            motionView.undo();
            if (!motionView.hasUndo()) {
                undoBtn.setVisibility(View.GONE);
            }
        }
    };


    /**
     * For a text entity, the edit panel is only made non-clickable, and only in TEXT mode; any
     * other entity, or a null selection, makes the panel visible.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {// MotionView handling
        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof TextEntity) {
                if (motionView.editType == motionView.TEXT) {
                    textEntityEditPanel.setClickable(false);
                }
            } else {
                textEntityEditPanel.setVisibility(View.VISIBLE);
            }
        }


        // Left empty: double taps on text reach the activity as TEXT_EDIT_DOUBLE_TAP broadcasts
        // instead.
        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {
        }
    };
    /**
     * Enters DRAW mode and swaps the main toolbar for the drawing tools; undo appears only if
     * strokes exist and the glow backdrop only if glow is on.
     */
    private final View.OnClickListener drawListener = new View.OnClickListener() {// Draw view onClick handling
        @Override
        public void onClick(View v) {
            isDrawing = true;
            motionView.editType = motionView.DRAW;
            mBrushColor.setVisibility(View.VISIBLE);
            if (motionView.hasUndo()) {
                undoBtn.setVisibility(View.VISIBLE);
            }
            if (isGlowActive) {
                glowBackground.setVisibility(View.VISIBLE);
            }
            textBtn.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            brushSize.setVisibility(View.VISIBLE);
            glowEffectButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            drawActiveBtn.setVisibility(View.GONE);
            drawDoneBtn.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.GONE);
            surveyButton.setVisibility(View.GONE);
            isEdited = true;
        }
    };


    /**
     * Handles every local broadcast of this screen, dispatching on the action string; each branch
     * first checks motionView.editType, so the same gesture means selection and trash-box handling
     * in NONE mode and toolbar hiding in DRAW mode.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { // Sticker handling

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A double tap on an already selected entity opens it for text editing; otherwise it
            // acts like a first tap and selects the entity under the point.
            if ("TEXT_EDIT_DOUBLE_TAP".equals(action)) {
                if (isExpectingDoubleTap) {
                    //double tap text edit
                    if (motionView.editType == motionView.NONE) {
                        Bundle arguments = intent.getExtras();
                        if (null != arguments) {
                            int x = arguments.getInt(TB_LOCATION_X);
                            int y = arguments.getInt(TB_LOCATION_Y);
                            // The hit is cast to TextEntity; emoji entities are then skipped so
                            // only plain text opens the dialog.
                            entityUpdated = (TextEntity) motionView.findEntityAtPoint(x, y);
                            if (null != entityUpdated) {
                                if (!entityUpdated.getIsEmoji()) {
                                    hideAllButtons();
                                    entityUpdated.setIsSelected(true);
                                    trashBox.setVisibility(View.GONE);
                                    hideAllButtons();
                                    // Mode and editType must be set before editTextLayer, which
                                    // acts only in TEXT mode and passes mTextEditMode to the
                                    // dialog.
                                    mTextEditMode = UPDATE_TEXT_ENTITY;
                                    motionView.editType = motionView.TEXT;
                                    editTextLayer();
                                    startTextEntityEditing();

                                }


                            }
                        }
                    }

                } else {
                    // double tap text in
                    if (motionView.editType == motionView.NONE) {

                        if (motionView.getSelectedEntity() == null) {
                            Bundle arguments = intent.getExtras();
                            if (null != arguments) {
                                int x = arguments.getInt(TB_LOCATION_X);
                                int y = arguments.getInt(TB_LOCATION_Y);
                                MotionEntity motionEntity = motionView.findEntityAtPoint(x, y);
                                if (null != motionEntity) {
                                    motionView.selectEntity(motionEntity, true);

                                    isSelected = true;

                                    isExpectingDoubleTap = true;
                                    hideAllButtons();
                                    // Tap points come in motionView coordinates while the trash
                                    // box sits in the parent, so half the size difference is
                                    // added; a parent 1080px wide around a 1000px view adds 40 to
                                    // x.
                                    if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth())
                                        x = x + ((((RelativeLayout) motionView.getParent()).getWidth() -
                                                motionView.getWidth()) / 2);
                                    if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight())
                                        y = y + ((((RelativeLayout) motionView.getParent()).getHeight() -
                                                motionView.getHeight()) / 2);

                                    trashBox.setVisibility(View.VISIBLE);
                                    int trashBoxLeft = (int) trashBox.getX();
                                    int trashBoxTop = (int) trashBox.getY();
                                    // Trash box hit area is 90dp square, so 180px at density 2.
                                    int trashBoxWidth = (int) (90 * screenDensity);
                                    int trashBoxHeight = (int) (90 * screenDensity);
                                    // With the box at (400, 1600) and 180px wide, x = 450 and y =
                                    // 1700 pass all four tests and the selected entity is deleted.
                                    boolean inTrashBoxLeft = trashBoxLeft + trashBoxWidth >= x;
                                    boolean inTrashBoxRight = trashBoxLeft <= x;
                                    boolean inTrashBoxTop = trashBoxTop <= y;
                                    boolean inTrashBoxBottom = trashBoxTop + trashBoxHeight >= y;
                                    if (inTrashBoxLeft & inTrashBoxRight) {
                                        if (inTrashBoxBottom & inTrashBoxTop) {
                                            if (motionView.getSelectedEntity() != null) {
                                                motionView.deletedSelectedEntity();
                                                // Haptic feedback fires only while the box is still
                                                // at normal scale, so it plays once on entry rather
                                                // than on every event.
                                                if (trashBox.getScaleX() == 1) {
                                                    trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                                }
                                                trashBox.setScaleX((float) 1.5);
                                                trashBox.setScaleY((float) 1.5);
                                            }

                                        } else {
                                            trashBox.setScaleX(1);
                                            trashBox.setScaleY(1);
                                        }
                                    } else {
                                        trashBox.setScaleX(1);
                                        trashBox.setScaleY(1);
                                    }

                                } else {
                                    // A tap on empty space drops the selection and the double-tap
                                    // expectation.
                                    motionView.unselectEntity();
                                    isSelected = false;
                                    isExpectingDoubleTap = false;
                                    trashBox.setVisibility(View.GONE);
                                }

                            }
                        }
                        // single tap text out
                        showAllButtons();
                        trashBox.setVisibility(View.GONE);
                        motionView.unselectEntity();
                        isSelected = false;
                    } else if (motionView.editType == motionView.DRAW) {
                        brushSizeBar.setVisibility(View.GONE);
                        brushSize.setVisibility(View.GONE);
                        mBrushColor.setVisibility(View.GONE);
                        undoBtn.setVisibility(View.GONE);
                        drawDoneBtn.setVisibility(View.GONE);
                        glowBackground.setVisibility(View.GONE);
                        glowEffectButton.setVisibility(View.GONE);
                        isExpectingDoubleTap = false;
                    }
                }
            } else if (MoveGestureDetector.ACTION_DOWN.equals(action)) {
                //single tap text in
                if (motionView.editType == motionView.NONE) {

                    if (motionView.getSelectedEntity() == null) {
                        Bundle arguments = intent.getExtras();
                        if (null != arguments) {
                            int x = arguments.getInt(TB_LOCATION_X);
                            int y = arguments.getInt(TB_LOCATION_Y);
                            MotionEntity motionEntity = motionView.findEntityAtPoint(x, y);
                            if (null != motionEntity) {

                                motionView.selectEntity(motionEntity, true);
                                isSelected = true;
                                isExpectingDoubleTap = true;
                                hideAllButtons();
                                if (((RelativeLayout) motionView.getParent()).getWidth() >
                                        motionView.getWidth())
                                    x = x + ((((RelativeLayout) motionView.getParent()).getWidth() -
                                            motionView.getWidth()) / 2);
                                if (((RelativeLayout) motionView.getParent()).getHeight() >
                                        motionView.getHeight())
                                    y = y + ((((RelativeLayout) motionView.getParent()).getHeight()
                                            - motionView.getHeight()) / 2);

                                trashBox.setVisibility(View.VISIBLE);
                                int trashBoxLeft = (int) trashBox.getX();
                                int trashBoxTop = (int) trashBox.getY();
                                int trashBoxWidth = (int) (90 * screenDensity);
                                int trashBoxHeight = (int) (90 * screenDensity);
                                boolean inTrashBoxLeft = trashBoxLeft + trashBoxWidth >= x;
                                boolean inTrashBoxRight = trashBoxLeft <= x;
                                boolean inTrashBoxTop = trashBoxTop <= y;
                                boolean inTrashBoxBottom = trashBoxTop + trashBoxHeight >= y;
                                if (inTrashBoxLeft & inTrashBoxRight) {
                                    if (inTrashBoxBottom & inTrashBoxTop) {
                                        if (motionView.getSelectedEntity() != null) {
                                            motionView.deletedSelectedEntity();
                                            if (trashBox.getScaleX() == 1) {
                                                trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                            }
                                            trashBox.setScaleX((float) 1.5);
                                            trashBox.setScaleY((float) 1.5);
                                        }

                                    } else {
                                        trashBox.setScaleX(1);
                                        trashBox.setScaleY(1);
                                    }
                                } else {
                                    trashBox.setScaleX(1);
                                    trashBox.setScaleY(1);
                                }

                            } else {
                                motionView.unselectEntity();
                                isSelected = false;
                                isExpectingDoubleTap = false;
                            }
                        }
                    }

                } else if (motionView.editType == motionView.DRAW) {
                    brushSizeBar.setVisibility(View.GONE);
                    brushSize.setVisibility(View.GONE);
                    mBrushColor.setVisibility(View.GONE);
                    undoBtn.setVisibility(View.GONE);
                    drawDoneBtn.setVisibility(View.GONE);
                    glowBackground.setVisibility(View.GONE);
                    glowEffectButton.setVisibility(View.GONE);
                    emojiButton.setVisibility(View.GONE);
                    surveyButton.setVisibility(View.GONE);
                }
            } else if ("SHOW_IMAGE_EDIT_BUTTONS".equals(action)) {
                //show view
                if (motionView.editType == motionView.NONE) {
                    if (motionView.getSelectedEntity() != null) {
                        hideAllButtons();
                        Bundle arguments = intent.getExtras();
                        if (null != arguments) {
                            int x = arguments.getInt(TB_LOCATION_X);
                            int y = arguments.getInt(TB_LOCATION_Y);
                            if (((RelativeLayout) motionView.getParent()).getWidth() >
                                    motionView.getWidth())
                                x = x + ((((RelativeLayout) motionView.getParent()).getWidth() -
                                        motionView.getWidth()) / 2);
                            if (((RelativeLayout) motionView.getParent()).getHeight() >
                                    motionView.getHeight())
                                y = y + ((((RelativeLayout) motionView.getParent()).getHeight()
                                        - motionView.getHeight()) / 2);

                            trashBox.setVisibility(View.VISIBLE);
                            int trashBoxLeft = (int) trashBox.getX();
                            int trashBoxTop = (int) trashBox.getY();
                            int trashBoxWidth = (int) (90 * screenDensity);
                            int trashBoxHeight = (int) (90 * screenDensity);
                            boolean inTrashBoxLeft = trashBoxLeft + trashBoxWidth >= x;
                            boolean inTrashBoxRight = trashBoxLeft <= x;
                            boolean inTrashBoxTop = trashBoxTop <= y;
                            boolean inTrashBoxBottom = trashBoxTop + trashBoxHeight >= y;
                            if (inTrashBoxLeft & inTrashBoxRight) {
                                // Deletion happens here, while the HIDE branch below only enlarges
                                // the box, so an entity is removed only when this action arrives
                                // with the point inside the box.
                                if (inTrashBoxBottom & inTrashBoxTop) {
                                    if (motionView.getSelectedEntity() != null) {
                                        motionView.deletedSelectedEntity();
                                        isSelected = false;
                                        trashBox.setScaleX(1);
                                        trashBox.setScaleY(1);
                                    }
                                }
                            }

                        }
                    } else {
                        isExpectingDoubleTap = false;
                    }
                    motionView.unselectEntity();
                    motionView.editType = motionView.NONE;

                    showAllButtons();
                } else if (motionView.editType == motionView.DRAW) {
                    mBrushColor.setVisibility(View.VISIBLE);
                    if (motionView.hasUndo()) {
                        undoBtn.setVisibility(View.VISIBLE);
                    }
                    drawDoneBtn.setVisibility(View.VISIBLE);
                    if (isGlowActive) {
                        glowBackground.setVisibility(View.VISIBLE);
                    }
                    glowEffectButton.setVisibility(View.VISIBLE);
                    brushSize.setVisibility(View.VISIBLE);
                    isExpectingDoubleTap = false;
                }
            } else if ("HIDE_IMAGE_EDIT_BUTTONS".equals(action)) {
                //hide view


                if (motionView.getSelectedEntity() != null) {
                    hideAllButtons();
                    Bundle arguments = intent.getExtras();
                    if (null != arguments) {
                        int x = arguments.getInt(TB_LOCATION_X);
                        int y = arguments.getInt(TB_LOCATION_Y);
                        if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth())
                            x = x + ((((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth()) / 2);
                        if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight())
                            y = y + ((((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()) / 2);

                        trashBox.setVisibility(View.VISIBLE);
                        int trashBoxLeft = (int) trashBox.getX();
                        int trashBoxTop = (int) trashBox.getY();
                        int trashBoxWidth = (int) (90 * screenDensity);
                        int trashBoxHeight = (int) (90 * screenDensity);
                        boolean inTrashBoxLeft = trashBoxLeft + trashBoxWidth >= x;
                        boolean inTrashBoxRight = trashBoxLeft <= x;
                        boolean inTrashBoxTop = trashBoxTop <= y;
                        boolean inTrashBoxBottom = trashBoxTop + trashBoxHeight >= y;
                        if (inTrashBoxLeft & inTrashBoxRight) {
                            if (inTrashBoxBottom & inTrashBoxTop) {
                                if (motionView.getSelectedEntity() != null) {
                                    if (trashBox.getScaleX() == 1) {
                                        trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                    }
                                    trashBox.setScaleX((float) 1.5);
                                    trashBox.setScaleY((float) 1.5);
                                }

                            } else {
                                trashBox.setScaleX(1);
                                trashBox.setScaleY(1);
                            }
                        } else {
                            trashBox.setScaleX(1);
                            trashBox.setScaleY(1);
                        }

                    }
                }

            } else if (TextInputDialogFragment.EDIT_TEXT_ENTITY.equals(action)) {
                Bundle arguments = intent.getExtras();
                if (null != arguments) {
                    textColorCode = arguments.getInt(IMAGE_EDIT_TEXT_COLOR_CODE, Color.WHITE);
                    message = arguments.getString(IMAGE_EDIT_TEXT_CONTENT);
                }
                mBrushColor.setVisibility(View.GONE);
                undoBtn.setVisibility(View.GONE);
                drawDoneBtn.setVisibility(View.GONE);
                glowBackground.setVisibility(View.GONE);
                textBtn.setVisibility(View.VISIBLE);
                drawActiveBtn.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                trashBox.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                surveyButton.setVisibility(View.VISIBLE);

                // UPDATE writes the new text and color into the entity emptied by editTextLayer;
                // ADD builds a new sticker from message.
                if (mTextEditMode == UPDATE_TEXT_ENTITY) {

                    if (entityUpdated != null) {
                        entityUpdated.getLayer().setText(message);
                        entityUpdated.getLayer().getFont().setColor(textColorCode);
                        entityUpdated.updateEntity();
                        motionView.invalidate();
                    }
                } else if (mTextEditMode == ADD_NEW_TEXT_ENTITY) {
                    addTextSticker();
                }
                motionView.editType = motionView.NONE;
                motionView.unselectEntity();
                // Focus moves to the send button first so hiding the soft keyboard has a view to
                // act on.
                sendButton.requestFocus();
                KeyboardUtils.hideSoftKeyboard(sendButton);
            } else if ("IMAGE_EDIT_CANCEL_STICKER".equals(action)) {
                motionView.editType = motionView.NONE;
                sendButton.requestFocus();
                KeyboardUtils.hideSoftKeyboard(sendButton);
                showAllButtons();
            } else if ("IMAGE_ADD_EMOJI_STICKER".equals(action)) {
                motionView.editType = motionView.EMOJI;
                Bundle arguments = intent.getExtras();
                showAllButtons();
                if (null != arguments) {
                    emojiStr = arguments.getString("IMAGE_EDIT_EMOJI_UNICODE", "");
                    addEmojiSticker();
                }
            } else if ("survey_bitmap_data".equals(action)) {
                showAllButtons();
                Bundle arguments = intent.getExtras();
                if (null != arguments) {
                    String bitmapName = intent.getExtras().getString("bitmapName");
                    if (bitmapName == null || bitmapName.equalsIgnoreCase("none")) {
                        isSurveyReady = false;
                        return;
                    }
                    try {
                        // Decoding is posted to the main looper; the file is read from app-private
                        // storage and then deleted from the files directory, the same place
                        // openFileInput reads from.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileInputStream streamIn = openFileInput(bitmapName);
                                    surveyBitmap = BitmapFactory.decodeStream(streamIn);
                                    streamIn.close();
                                    File file = new File(C2MApplication.getInstance().getApplicationContext().getFilesDir() + "/" + bitmapName);
                                    file.delete();
                                    surveyView.setImageBitmap(surveyBitmap);
                                    isSurveyReady = true;
                                    // Garbage Collector Invoke
                                    System.gc();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                        // The touch listener is installed right away, before the posted decode
                        // runs, so the view is already interactive when the bitmap appears.
                        surveyView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (isSurveyViewDraggable) {
                                            isSurveyViewMoved = false;
                                            // Stores the offset between the view's position and
                                            // the finger; 300 minus a raw x of 350 gives -50, so
                                            // the view stays 50px left of the finger.
                                            surveyViewCoordinateX = surveyView.getX() - event.getRawX();
                                            surveyViewCoordinateY = surveyView.getY() - event.getRawY();
                                        }
                                        break;
                                    // A release without movement counts as a tap: the survey image
                                    // is cleared and the dialog reopens for a new survey.
                                    case MotionEvent.ACTION_UP:
                                        if (isSurveyViewDraggable) {
                                            if (isSurveyViewMoved) {
                                                isSurveyViewMoved = false;
                                            } else {
                                                hideAllButtons();
                                                SurveyEditDialogFragment surveyEditDialogFragment = new SurveyEditDialogFragment();
                                                surveyEditDialogFragment.show(getSupportFragmentManager(), "AddSurveyDialog");
                                                surveyView.setImageBitmap(null);
                                                surveyView.setOnTouchListener(null);
                                            }
                                        } else {
                                            hideAllButtons();
                                            SurveyEditDialogFragment surveyEditDialogFragment = new SurveyEditDialogFragment();
                                            surveyEditDialogFragment.show(getSupportFragmentManager(), "AddSurveyDialog");
                                            surveyView.setImageBitmap(null);
                                            surveyView.setOnTouchListener(null);
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (isSurveyViewDraggable) {
                                            // Movement under 10px in both axes is treated as
                                            // jitter; beyond that, the view is marked moved and
                                            // jumps to the finger plus the stored offset.
                                            if (event.getRawX() + surveyViewCoordinateX - surveyView.getX() > 10 ||
                                                    event.getRawX() + surveyViewCoordinateX - surveyView.getX() < -10 ||
                                                    event.getRawY() + surveyViewCoordinateY - surveyView.getY() > 10 ||
                                                    event.getRawY() + surveyViewCoordinateY - surveyView.getY() < -10) {
                                                isSurveyViewMoved = true;
                                                surveyView.animate()
                                                        .x(event.getRawX() + surveyViewCoordinateX)
                                                        .y(event.getRawY() + surveyViewCoordinateY)
                                                        .setDuration(0)
                                                        .start();
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Returning true consumes every event so the gestures reach this
                                // listener in full.
                                return true;
                            }
                        });

                    } catch (Exception e) {
                        Timber.d(e);
                    }
                }
            }

        }
    };

    /**
     * Copies the entity's text and color into the shared fields, blanks the entity so only the
     * dialog shows the text, drops the selection and opens the dialog prefilled; the reply
     * restores the text through the UPDATE branch of the receiver.
     */
    private void editTextLayer() {
        if (entityUpdated != null) {
            if (motionView.editType == motionView.TEXT) {
                message = entityUpdated.getLayer().getText();
                textColorCode = entityUpdated.getLayer().getFont().getColor();
                entityUpdated.getLayer().setText("");
                entityUpdated.updateEntity();
                motionView.invalidate();
                motionView.unselectEntity();
                isSelected = false;
                TextInputDialogFragment textInputDialogFragment = new TextInputDialogFragment();
                Bundle args = new Bundle();
                args.putString(IMAGE_EDIT_TEXT_CONTENT, message);
                args.putInt(IMAGE_EDIT_TEXT_COLOR_CODE, textColorCode);
                args.putInt(EDIT_TEXT_MODE, mTextEditMode);
                textInputDialogFragment.setArguments(args);
                textInputDialogFragment.show(getSupportFragmentManager(), "Text_Edit_Dialog");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStory = getIntent().hasExtra(EXTRA_IS_STORY);
        // Everything else is built in initMainScreen, after isStory is known.
        initMainScreen();
    }

    /**
     * Builds the palette, inflates the layout, finds all views and wires the listeners; colorCodes
     * must be filled before createColorList, and the seek bar and brush paint setup need
     * motionView and whiteDot to exist.
     */
    private void initMainScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenDensity = metrics.density;
        colorCodes = new String[]{"#FFFFFF", "#000000", "#646AE7", "#4550E8", "#488CEC", "#45AEE8", "#45D5E8", "#45E8AD", "#ABE845", "#49CD5E", "#9ACF49", "#DCE845", "#C1CC40", "#F9CA6B", "#E8C145", "#D7A62B", "#E87C45", "#FF7211", "#E85445", "#A72727", "#E8458A", "#BA3C72", "#BB45E8", "#8145E8", "#636363", "#A5A5A5"};
        createColorList();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_edit);
        motionView = findViewById(R.id.main_motion_view);
        outputMotionView = findViewById(R.id.output_motion_view);
        motionView.editType = motionView.NONE;
        motionView.setMotionViewCallback(motionViewCallback);
        // The launching intent must carry extras with the photo path; the same path is also added
        // to motionView's bitmaps list.
        filePath = getIntent().getExtras().getString(EXTRA_PHOTO_PATH);
        motionView.bitmaps.add(filePath);
        motionView.setDrawingCacheEnabled(true);
        outputMotionView.setDrawingCacheEnabled(true);

        textEntityEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        textBtn = findViewById(R.id.text_entity_edit);
        drawDoneBtn = findViewById(R.id.draw_done);
        drawDoneBtn.setVisibility(View.GONE);
        drawActiveBtn = findViewById(R.id.draw_active);
        emojiButton = findViewById(R.id.smiley_sticker);
        mainBackBtn = findViewById(R.id.img_edt_back);
        whiteDot = findViewById(R.id.white_dot);
        undoBtn = findViewById(R.id.undo_btn);
        undoBtn.setVisibility(View.GONE);
        undoBtn.setOnClickListener(undoListener);
        surveyButton = findViewById(R.id.add_survey);
        surveyView = findViewById(R.id.motion_view_survey);
        surveyButton.setVisibility(View.VISIBLE);
        brushSizeBackGround = findViewById(R.id.brush_size_back);
        glowBackground = findViewById(R.id.glow_background);
        brushSizeBar = findViewById(R.id.seekBar);
        // Sets the initial brush size and dot before the change listener is attached, using a
        // divisor of 4 instead of the listener's 3.
        initSeekBar();
        brushSizeBar.setVisibility(View.GONE);
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar is inverted, so a lower thumb gives a thicker brush; with max 100 and
                // progress 10, 90 gives brush size 90 / 3 + 4 = 34.
                progress = seekBar.getMax() - progress;
                int scale = (progress / 3) + 4;
                motionView.setBrushSize(scale);
                if (whiteDot != null) {
                    scale -= 4;
                    // The preview dot grows from 5dp at the thinnest brush; for size 34, 30 gives
                    // 5 + 600 / 33, about 23.2dp, or 46px at density 2.
                    double dotScale = 5 + ((20.0 * scale) / 33);
                    whiteDot.getLayoutParams().height = (int) (screenDensity * dotScale);
                    whiteDot.getLayoutParams().width = (int) (screenDensity * dotScale);
                    whiteDot.requestLayout();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        trashBox = findViewById(R.id.trash_box);
        trashBox.setVisibility(View.GONE);
        initTextEntitiesListeners();
        cancelButton = findViewById(R.id.cancel);
        // Cancel reports RESULT_CANCELED, deletes the input file for eligible story photos and
        // clears stored survey parameters before closing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                attemptDelete();
                SharedPrefUtils.clearSurveyParameters();
                finish();
            }
        });
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCanvas();
            }
        });

        brushSize = findViewById(R.id.brush_size);
        brushSize.setVisibility(View.GONE);
        // Toggles the brush-size seek bar each time the brush preview is tapped.
        brushSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brushSizeBar.getVisibility() == View.VISIBLE) {
                    brushSizeBar.setVisibility(View.GONE);
                } else {
                    brushSizeBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Builds the initial white brush paint; glow is still off here, so a plain stroke is set
        // up.
        setColor(Color.WHITE);
        glowEffectButton = findViewById(R.id.glow_button);
        glowEffectButton.setVisibility(View.GONE);
        ColorRecyclerViewAdapter adapter = new ColorRecyclerViewAdapter(colorList);
        mBrushColor = findViewById(R.id.brush_color);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mBrushColor.setLayoutManager(layoutManager);
        // The preview backgrounds are cast to GradientDrawable and tinted with the current brush
        // color.
        mBrushColor.setAdapter(adapter);
        ((GradientDrawable) brushSizeBackGround.getDrawable()).setColor(brushColorCode);
        ((GradientDrawable) glowBackground.getDrawable()).setColor(brushColorCode);
        // A swatch tap parses its hex string, tints both preview shapes, rebuilds the brush paint
        // and stores the color on motionView.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ImageEditColor color) {
                brushColorCode = Color.parseColor(color.getColorCode());
                ((GradientDrawable) brushSizeBackGround.getDrawable()).setColor(brushColorCode);
                ((GradientDrawable) glowBackground.getDrawable()).setColor(brushColorCode);
                setColor(brushColorCode);
                motionView.paintColor = brushColorCode;
            }
        });
        // Drawing tools start hidden; drawListener shows them.
        mBrushColor.setVisibility(View.GONE);
        undoBtn.setVisibility(View.GONE);
        drawDoneBtn.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);
    }

    /**
     * The receiver listens only while the activity is resumed, so broadcasts sent while it is
     * paused reach no handler here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMAGE_EDIT_CANCEL_STICKER");
        intentFilter.addAction(MoveGestureDetector.ACTION_DOWN);
        intentFilter.addAction("HIDE_IMAGE_EDIT_BUTTONS");
        intentFilter.addAction("SHOW_IMAGE_EDIT_BUTTONS");
        intentFilter.addAction(TextInputDialogFragment.EDIT_TEXT_ENTITY);
        intentFilter.addAction("TEXT_EDIT_DOUBLE_TAP");
        intentFilter.addAction("IMAGE_ADD_EMOJI_STICKER");
        intentFilter.addAction("survey_bitmap_data");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
        motionView.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Flips glow on or off, swaps the button icon and backdrop, and tells motionView; the
     * activity's own paint shadow follows isGlowActive only on the next setColor call.
     */
    public void setGlowingEffect(View v) {
        ImageButton glowEffect = (ImageButton) v;
        if (!isGlowActive) {
            glowEffect.setImageResource(R.drawable.shine_active);
            glowBackground.setVisibility(View.VISIBLE);
            motionView.enableGlowEffect();
            isGlowActive = true;
        } else {
            glowEffect.setImageResource(R.drawable.glowing_effect);
            glowBackground.setVisibility(View.INVISIBLE);
            motionView.disableGlowEffect();
            isGlowActive = false;
        }

    }

    /**
     * In TEXT mode removes the selected entity; in DRAW mode erases the whole stroke canvas to
     * transparent with CLEAR blending.
     */
    public void clear() {
        if (motionView.editType == motionView.TEXT) {
            if (motionView.getSelectedEntity() != null) {
                motionView.deletedSelectedEntity();
                isSelected = false;
            }
        } else if (motionView.editType == motionView.DRAW) {
            motionView.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        }
        motionView.invalidate();
    }

    /**
     * Posted to motionView so the sticker is built after layout, when width and height are
     * non-zero; index objects.size() appends it after existing objects.
     */
    private void addSticker(final int stickerResId) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                Layer layer = new Layer();
                Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerResId);
                ImageEntity entity = new ImageEntity(layer, stickerBitmap, motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(entity, motionView.objects.size());
            }
        });
    }

    private void initTextEntitiesListeners() {
        drawActiveBtn.setOnClickListener(drawListener);
        drawDoneBtn.setOnClickListener(drawDoneListener);
        textBtn.setOnClickListener(textEditListener);
        emojiButton.setOnClickListener(emojiButtonListener);
        surveyButton.setOnClickListener(surveyButtonListener);
    }

    /**
     * Leaves DRAW mode: hides every drawing tool and brings back the main toolbar, leaving
     * existing strokes in place.
     */
    private void drawDone() {
        isDrawing = false;
        mBrushColor.setVisibility(View.GONE);
        undoBtn.setVisibility(View.GONE);
        drawDoneBtn.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);
        motionView.editType = motionView.NONE;
        textBtn.setVisibility(View.VISIBLE);
        drawDoneBtn.setVisibility(View.GONE);
        drawActiveBtn.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        undoBtn.setVisibility(View.GONE);
        brushSizeBar.setVisibility(View.GONE);
        brushSize.setVisibility(View.GONE);
        glowEffectButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        surveyButton.setVisibility(View.VISIBLE);
    }


    /**
     * Every focus change pulls focus to the send button and hides the keyboard; the photo is
     * fitted only once, on the first gain, when the parent has its final size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        sendButton.requestFocus();
        KeyboardUtils.hideSoftKeyboard(sendButton);

        if (hasFocus && !isBackgroundSet) {
            isBackgroundSet = true;
            setBackground(filePath);
        }

    }

    /**
     * Decodes the file as a mutable bitmap; story photos are shown as they are, others go through
     * EXIF rotation, and any failure there falls back to the unrotated bitmap.
     */
    private void setBackground(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (isStory) {
            setBackground(bitmap);
        } else {
            ExifInterface ei;
            try {
                ei = new ExifInterface(filePath);
                setBackground(bitmap, ei);
            } catch (Exception e) {
                try {
                    setBackground(bitmap);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }


    }


    /**
     * Shows the brush chooser dialog layout only when the clicked view is draw_active.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.draw_active) {
            Dialog dialog = new Dialog(this);
            dialog.setTitle("Brush size:");
            dialog.setContentView(R.layout.brush_chooser);
            dialog.show();
        }
    }


    /**
     * Makes sure lastSelectColor is non-zero, then re-measures and redraws the selected text
     * entity, if any.
     */
    private void startTextEntityEditing() {
        TextEntity textEntity = currentTextEntity();
        if (lastSelectColor == 0) {
            lastSelectColor = initialColor;
        }


        if (textEntity != null) {
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * Same steps as startTextEntityEditing, used after an emoji sticker is added.
     */
    private void startEmojiEntityEditing() {
        TextEntity textEntity = currentTextEntity();
        if (lastSelectColor == 0) {
            lastSelectColor = initialColor;
        }


        if (textEntity != null) {
            textEntity.updateEntity();
            motionView.invalidate();
        }

    }

    /**
     * Returns the selected entity only if it is a TextEntity; emoji stickers are TextEntity too,
     * so they also qualify.
     */
    @Nullable
    private TextEntity currentTextEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else {
            return null;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, though no items are added here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /*
     * Adds the current message as a text sticker.
     */
    protected void addTextSticker() {
        // Empty text adds nothing; otherwise two entities are built from the same text and color,
        // one placed on screen and one registered through addScaledEntity.
        if (message.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());
            textLayer.setText(message);
            textEntity.getLayer().getFont().setColor(textColorCode);
            motionView.addEntityAndPosition(textEntity, motionView.objects.size());
            addScaledTextSticker();
            // move the sticker up
            PointF center = textEntity.absoluteCenter();
            // The center's y is halved to lift the sticker; a center at y = 720 moves to 360 while
            // x stays put.
            center.y = center.y * 0.5F;
            textEntity.moveCenterTo(center);
            startTextEntityEditing();
            motionView.unselectEntity();
            isSelected = false;
            // Appends motionView.word to the objects list after the sticker is placed and
            // unselected.
            motionView.objects.add(motionView.word);
        }

    }

    /**
     * Builds an emoji sticker like a text sticker but marks it as emoji, so double taps skip it,
     * and enlarges its font by 0.024.
     */
    protected void addEmojiSticker() {
        if (emojiStr.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());
            textEntity.setIsEmoji();
            textLayer.setText(emojiStr);
            textEntity.getLayer().getFont().increaseSize(0.024f);
            motionView.addEntityAndPosition(textEntity, motionView.objects.size());
            addScaledEmojiSticker();
            // move the sticker up
            PointF center = textEntity.absoluteCenter();
            center.y = center.y * 0.5F;
            textEntity.moveCenterTo(center);

            startEmojiEntityEditing();
            motionView.unselectEntity();
            isSelected = false;
            motionView.objects.add(motionView.word);
            motionView.editType = motionView.NONE;
        }
    }

    /**
     * Second, scaled copy of the emoji entity with the same enlargement and the shared text color,
     * registered through addScaledEntity.
     */
    protected void addScaledEmojiSticker() {
        if (emojiStr.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());
            textEntity.setIsEmoji();
            textLayer.setText(emojiStr);
            textEntity.getLayer().getFont().increaseSize(0.024f);
            textEntity.getLayer().getFont().setColor(textColorCode);
            motionView.addScaledEntity(textEntity, motionView.objects.size());
        }
    }

    /**
     * Second, scaled copy of the text entity, registered through addScaledEntity alongside the
     * on-screen one.
     */
    protected void addScaledTextSticker() {
        if (message.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());
            textLayer.setText(message);
            textEntity.getLayer().getFont().setColor(textColorCode);
            motionView.addScaledEntity(textEntity, motionView.objects.size());
        }
    }

    /**
     * Every sticker starts from a font with the shared text color and size 0.15.
     */
    private TextLayer createTextLayer() {
        TextLayer textLayer = new TextLayer();
        Font font = new Font();
        font.setColor(textColorCode);
        font.setSize(0.15F);
        textLayer.setFont(font);
        return textLayer;
    }

    /**
     * Copies the scaled strokes and entities into outputMotionView, draws it over the full-size
     * photo, saves it as a JPEG under a random name in external storage, and returns the path with
     * the edit flag.
     */
    private void saveCanvas() {
        //set the scaled line and entities to outputMotionView and use it to draw on camera image
        outputMotionView.setLines(motionView.getScaledLines());
        // scaleEntities must run before getScaledEntities so the output view receives entities
        // sized for the photo rather than the screen.
        motionView.scaleEntities();
        outputMotionView.setEntities(motionView.getScaledEntities());

        Canvas drawCanvas = new Canvas(bitmap);
        outputMotionView.draw(drawCanvas);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses into memory first at quality 100, then writes the bytes in one call; any
        // IOException shows a toast and keeps the screen open.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                UUID.randomUUID().toString() + ".png");
        try {
            imageFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(imageFile);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        filePath = imageFile.getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_PATH, filePath);
        intent.putExtra(EXTRA_HAS_EDITING, isEdited);
        setResult(RESULT_OK, intent);
        // Survey parameters stay stored only when a survey image was loaded.
        if (!isSurveyReady) {
            SharedPrefUtils.clearSurveyParameters();

        }
        finish();
    }

    /**
     * Only request code 122 with RESULT_OK and a non-zero extra_sticker_id adds an image sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 122) {
                if (data != null) { // Check if they've picked a sticker?
                    int stickerId = data.getIntExtra("extra_sticker_id", 0);
                    if (stickerId != 0) {
                        addSticker(stickerId);
                    }
                }
            }
        }
    }

    /**
     * Applies text typed in the dialog to the selected text entity live, skipping the redraw when
     * nothing changed.
     */
    @Override
    public void textChanged(@NonNull String text) {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            TextLayer textLayer = textEntity.getLayer();
            if (!text.equals(textLayer.getText())) {
                textLayer.setText(text);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        }
    }

    /**
     * Ignores the clicked view and reapplies initialColor, the color that was current before the
     * last setColor call.
     */
    public void selectColor(View v) {
        int color = initialColor;
        setColor(color);
        motionView.paintColor = color;

    }


    /**
     * Rebuilds the brush paint from scratch with the current brush width; with glow on the stroke
     * is white with a 30px shadow in the chosen color, otherwise a plain stroke in that color.
     */
    public void setColor(int color) {
        initialColor = Color.WHITE;
        if (lastSelectColor != 0) {
            initialColor = lastSelectColor;
        }


        motionView.drawPaint = new Paint();
        motionView.drawPaint.setAntiAlias(true);
        motionView.drawPaint.setStyle(Paint.Style.STROKE);
        motionView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        motionView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        motionView.drawPaint.setStrokeWidth(motionView.getBrushSize());
        if (isGlowActive) {
            motionView.drawPaint.setShadowLayer(30, 0, 0, color);
            motionView.drawPaint.setColor(Color.WHITE);
        } else {
            motionView.drawPaint.setShadowLayer(0, 0, 0, Color.WHITE);
            motionView.drawPaint.setColor(color);
        }
        // Stored after use, so the next call's initialColor becomes this color.
        lastSelectColor = color;

        // A fresh path makes the next stroke start apart from earlier ones.
        motionView.drawPath = new Path();

    }

    /**
     * Shows the bitmap as motionView's background and resizes the view to the photo's aspect ratio
     * inside its parent; a null bitmap only shows an error toast.
     */
    public void setBackground(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }

        motionView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        final int parentWidth = ((RelativeLayout) motionView.getParent()).getWidth();
        final int parentHeight = ((RelativeLayout) motionView.getParent()).getHeight();
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        ViewGroup.LayoutParams layoutParams = motionView.getLayoutParams();
        // Parent 1080x1920 with a 3000x4000 photo: 2.78 beats 2.08, so the view gets width 1080
        // and height 1080 * 4000 / 3000 = 1440.
        if ((float) bitmapWidth / parentWidth > (float) bitmapHeight / parentHeight) { // image is relatively wider than the parent
            layoutParams.width = parentWidth;
            layoutParams.height = (int) (parentWidth * bitmapHeight / (float) bitmapWidth);
        } else {    // image is relatively taller than the parent
            layoutParams.height = parentHeight;
            layoutParams.width = (int) (parentHeight * bitmapWidth / (float) bitmapHeight);
        }
        motionView.setLayoutParams(layoutParams);
        // Runs after the new size is applied: the trash box goes 60dp above the view's bottom when
        // centered, so (1920 + 1440) / 2 - 120 gives 1560 at density 2.
        motionView.post(new Runnable() {
            @Override
            public void run() {
                trashBox.setY(((parentHeight + motionView.getHeight()) / 2) - (60 * screenDensity));
                trashBox.requestLayout();
            }
        });

        //Set scale factor...
        motionView.post(new Runnable() {
            @Override
            public void run() {
                // Ratio from screen to photo pixels for mapping strokes; a 3000px photo in a
                // 1080px view gives about 2.78.
                motionView.drawScaleX = (float) bitmapWidth / motionView.getWidth();
                motionView.drawScaleY = (float) bitmapHeight / motionView.getHeight();
            }
        });
    }

    /**
     * Rotates the bitmap by its EXIF orientation before fitting; orientations other than 90, 180
     * and 270 keep it as it is.
     */
    public void setBackground(Bitmap bitmap, ExifInterface ei) {
        int orientation;
        if (bitmap == null) {
            return;
        }
        if (ei == null) {
            setBackground(bitmap);
            return;
        }
        Matrix matrix = new Matrix();
        // If the orientation tag is absent, parseInt throws and the caller's catch falls back to
        // the unrotated bitmap.
        orientation = Integer.parseInt(ei.getAttribute(ExifInterface.TAG_ORIENTATION));
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orientation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orientation = 270;
                break;

            default:
                orientation = -1;
                break;
        }

        if (orientation == -1) {
            setBackground(bitmap);
        } else {
            // Rotation creates a new bitmap and replaces the field, so saveCanvas draws onto the
            // upright copy; a 4000x3000 photo turned 90 degrees becomes 3000x4000.
            matrix.postRotate(orientation);
            Bitmap scaledBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.bitmap = scaledBitmap;
            setBackground(scaledBitmap);
        }


    }


    /**
     * Hides both toolbars but leaves the trash box, undo button and glow backdrop as they are; any
     * exception, such as a view not yet found, is only logged.
     */
    public void hideAllButtons() {
        try {
            textBtn.setVisibility(View.GONE);
            drawActiveBtn.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            surveyButton.setVisibility(View.GONE);
            glowEffectButton.setVisibility(View.GONE);
            brushSize.setVisibility(View.GONE);
            mBrushColor.setVisibility(View.GONE);
            drawDoneBtn.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("hideAllButtons", e.toString());
        }
    }

    /**
     * Shows only the main toolbar and always hides the trash box; drawing tools are left
     * untouched.
     */
    public void showAllButtons() {
        try {
            textBtn.setVisibility(View.VISIBLE);
            drawActiveBtn.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            trashBox.setVisibility(View.GONE);
            surveyButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("ImageEdit", e.toString());
        }
    }

    /**
     * Uses the same inversion as the seek bar listener but divides by 4; with max 100 and progress
     * 10, 90 gives 90 / 4 + 4 = 26 and a dot of 5 + 440 / 33, about 18.3dp.
     */
    private void initSeekBar() {
        int progress = brushSizeBar.getMax() - brushSizeBar.getProgress();
        int scale = (progress / 4) + 4;
        motionView.setBrushSize(scale);
        if (whiteDot != null) {
            scale -= 4;
            double dotScale = 5 + ((20.0 * scale) / 33);
            whiteDot.getLayoutParams().height = (int) (screenDensity * dotScale);
            whiteDot.getLayoutParams().width = (int) (screenDensity * dotScale);
            whiteDot.requestLayout();
        }
    }

    private void createColorList() {
        colorList = new ArrayList<>();
        for (String colorCode : colorCodes) {
            ImageEditColor imageEditColorItem = new ImageEditColor();
            imageEditColorItem.setColorCode(colorCode);
            colorList.add(imageEditColorItem);
        }
    }

    /**
     * While drawing, back only leaves DRAW mode; otherwise it deletes an eligible story input file
     * and closes without setting a result.
     */
    @Override
    public void onBackPressed() {
        if(isDrawing){
            drawDone();
        }else{
            attemptDelete();
            finish();
        }
    }

    /**
     * Deletes the file at filePath only for story photos that did not come from a share intent;
     * failures are logged, not thrown.
     */
    void attemptDelete() {
        if(isStory && !getIntent().hasExtra(EXTRA_FROM_SHARE_INTENT)){
            try {
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
