/*
 * Runs a full-screen photo editor in which the user draws strokes, adds text, emoji, GIF, song and
 * survey stickers, then flattens the edits into a new file and returns its path as the activity
 * result. onCreate reads the mode flags and calls initLayout. initLayout either sets up the editor
 * straight away (camera and profile photos) or first converts the photo, then continues in
 * onPhotoConverted. Once the photo is decoded, loadEditedBitmap and setBaseBitmap size the editing
 * view to it. Dialogs and gesture code report back through local broadcasts, which actionReceiver
 * handles while the activity is resumed. Sending draws every entity onto the bitmap and finishes
 * directly, or first passes the file through an FFmpeg scale-then-merge chain when GIFs or a song
 * are present. A signature of the file's first and last ten bytes follows the photo so the result
 * can report whether its content changed.
 */
package com.torrenor.ozzy.c2m.screen.story.edit;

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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.screen.story.color.ColorRecyclerViewAdapter;
import com.torrenor.ozzy.c2m.screen.story.color.ImageEditColor;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.CustomDreweeView;
import com.torrenor.ozzy.c2m.customview.SongView;
import com.torrenor.ozzy.c2m.data.giphy.Gif;
import com.torrenor.ozzy.c2m.data.giphy.GifResult;
import com.torrenor.ozzy.c2m.data.mysongs.Song;
import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService;
import com.torrenor.ozzy.c2m.screen.story.color.OnItemClickListener;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiAndStickerDialogFragment;
import com.torrenor.ozzy.c2m.screen.story.survey.SurveyEditDialogFragment;
import com.torrenor.ozzy.c2m.screen.story.textinput.FontInfo;
import com.torrenor.ozzy.c2m.screen.story.textinput.TextEditorDialogFragment;
import com.torrenor.ozzy.c2m.screen.story.textinput.TextInputDialogFragment;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.MediaFileUtils;
import com.torrenor.ozzy.c2m.util.MediaSendUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.PlaySongsUtil;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import dagger.hilt.android.AndroidEntryPoint;

import team.uptech.motionviews.widget.entity.ImageEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

import team.uptech.motionviews.viewmodel.Font;
import team.uptech.motionviews.viewmodel.Layer;
import team.uptech.motionviews.viewmodel.TextLayer;
import team.uptech.motionviews.widget.MotionView;

import timber.log.Timber;

import vn.soltarix.mediapicker.CropListener;
import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.FragmentHost;
import vn.soltarix.mediapicker.activities.PhotoCropFragment;
import vn.soltarix.mediapicker.imageloader.MediaImageLoader;

/**
 * Which control panel is on screen depends on mainMotionView.editType, which moves between NONE,
 * TEXT, DRAW, EMOJI and SONG. The click listeners, the broadcast receiver and the crop and text
 * callbacks all read and reset that same field, so each handler has to leave it back at NONE when
 * it finishes an action.
 */
@AndroidEntryPoint
public class ImageEditActivity extends Hilt_ImageEditActivity implements TextEditorDialogFragment.OnTextLayerCallback, CropListener, FragmentHost,
        View.OnClickListener {
    /**
     * Static, so the value is shared by every instance and survives this activity.
     * EDIT_TEXT_ENTITY uses it to choose the action: 1 (set by textEntityListener) adds a new text
     * entity through addPendingText, and 0 (set on double tap) rewrites editingTextEntity. The
     * starting value 2 matches neither branch.
     */
    public static int textEditMode = 2;
    /**
     * Extras keys under which the gesture broadcasts carry the touch point, in mainMotionView
     * coordinates, for entity hit tests and the trash test.
     */
    public static String locationXKey = "TB_LOCATION_X";
    public static String locationYKey = "TB_LOCATION_Y";
    /**
     * Undo removes the most recent drawing step from the motion view. The undo label stays visible
     * only while more history remains, and drawModeListener shows it again only when hasUndo is
     * true.
     */
    private final View.OnClickListener undoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainMotionView.undo();

            if (!mainMotionView.hasUndo()) {
                undoView.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Colour most recently passed to setBrushColor. 0 means no colour has been set yet, and
     * refreshTextLayer and redrawTextLayer then fall back to previousColor.
     */
    public int currentColor = 0;
    EmojiAndStickerDialogFragment emojiDialog;
    protected ImageButton stickerButton;
    protected ImageButton cropButton;
    protected ImageButton glowButton;
    /**
     * One ImageEditColor per entry of colorNames, in the same order. This list backs the brush
     * colour picker.
     */
    private ArrayList<ImageEditColor> colorItems;
    protected ImageButton backButton;
    private TextView undoView;
    private String typefaceName;
    private TextEntity editingTextEntity;
    private float density;
    private String[] colorNames;
    /**
     * Path of the photo being edited. initLayout reads it from the intent except while reloading.
     * saveAndFinish points it at the flattened output before the FFmpeg steps run.
     */
    private String photoPath;
    /**
     * Set together with needsLoad so that onWindowFocusChanged decodes the photo once, after the
     * layout exists, and not again on later focus changes.
     */
    private boolean loaded = false;
    /**
     * True after a crop returns. initLayout then keeps the current photoPath and always takes the
     * conversion path, and setupEditor keeps the content hash it already has.
     */
    private boolean reloading;
    /**
     * Set by saveListener and cleared by onSuccess and onCancel, so repeated crop taps start only
     * one save-and-crop pass.
     */
    private boolean saving = false;
    /**
     * Working file for the crop flow, rebuilt with a random name each time initLayout runs.
     */
    private String outputPath = "";
    private RelativeLayout gifLayout;
    private MotionView mainMotionView;
    /**
     * Off-screen view that holds scaled copies of the strokes and entities and is drawn onto the
     * full-size bitmap when saving. Its size differs from mainMotionView, and GIF offsets use the
     * height difference between the two.
     */
    private MotionView outputMotionView;
    protected View textEditPanel;
    protected ImageButton textEditButton;
    private FrameLayout brushDot;
    private String textContent;
    /**
     * Color.WHITE as an int is -1, so text starts out white.
     */
    private int textColor = -1;
    private int textBackgroundColor = 0;
    private int selectedBrushColor = Color.WHITE;
    private int previousColor = Color.WHITE;
    /**
     * Signature string produced by computeContentHash. It comes from the intent on the first
     * setup, or is recomputed from the file, and checkSourceChanged compares the file against it.
     */
    private String contentHash;
    /**
     * Becomes true when the photo file is missing, when its signature stops matching, or when a
     * crop yields a new file. Once true, the result carries extra_has_hash_code_change_detected
     * and the hash is no longer recomputed.
     */
    private boolean hashChanged = false;
    private boolean edited = false;
    /**
     * Flipped by the keep/once toggle; true means the "once" state is showing.
     */
    private boolean timedMedia = false;
    private ImageView surveyImage;
    /**
     * Set when a survey bitmap was loaded. If it is still false when the activity finishes
     * successfully, the saved survey parameters are cleared.
     */
    private boolean surveyAdded = false;
    /**
     * Both flags come from the intent in setupEditor and are passed to the emoji and sticker
     * dialog so it can hide those options.
     */
    private boolean surveyDisabled = false;
    private boolean songDisabled = false;
    /**
     * Selecting a text entity while in TEXT mode makes the text panel non-clickable. Any other
     * selection, including a null entity (which fails instanceof), makes the panel visible.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {
        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof TextEntity) {
                if (mainMotionView.editType == mainMotionView.TEXT) {
                    textEditPanel.setClickable(false);
                }
            } else {
                textEditPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {
        }
    };
    private boolean storyMode = false;
    /**
     * Distance from the finger to the survey image's corner, recorded on ACTION_DOWN so that
     * dragging keeps the grab point under the finger.
     */
    private float touchOffsetX = 0.0f;
    private float touchOffsetY = 0.0f;
    private Song song;
    private SongView songView;
    /**
     * Runs for Long.MAX_VALUE milliseconds, so in practice it keeps ticking until cancelled. Each
     * 15-second tick seeks the playing song back to its start, which loops the song preview in
     * 15-second segments.
     */
    private CountDownTimer songTimer;
    /**
     * Tells onWindowFocusChanged that a decode is pending. initLayout sets it on the camera and
     * profile path, and onPhotoConverted and onSuccess set it after conversion or crop.
     */
    private boolean needsLoad = false;
    private boolean fromCamera = false;
    private boolean surveyDragging = false;
    private boolean surveyMovable = false;
    private boolean profilePicture = false;
    /**
     * Mutable decode of the photo. saveAndFinish draws the edits straight onto it, while
     * saveEditedImage draws onto a copy so that this bitmap stays unmarked.
     */
    private Bitmap baseBitmap;
    private String emojiUnicode;
    /**
     * Wired to the crop button. The saving flag stays set until the crop fragment reports success
     * or cancel.
     */
    private final View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!saving) {
                saving = true;
                saveEditedImage();
            }
        }
    };
    /**
     * True while an entity is selected through a gesture broadcast. In that state a
     * TEXT_EDIT_DOUBLE_TAP opens the text editor instead of running the select-and-trash test.
     */
    private boolean entityEditing = false;
    /**
     * onBackPressed uses this flag to leave draw mode instead of finishing the activity.
     */
    private boolean drawMode = false;

    /**
     * Listener to finish drawing.
     */
    private final View.OnClickListener drawDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            exitDrawMode();
        }
    };
    protected ImageButton cancelButton;
    protected ImageButton sendButton;
    protected ImageView trashBox;
    private LinearLayout progressBar;
    private LinearLayout timedMediaToggle;
    private List<GifResult> gifResults = new ArrayList<>();
    private ImageView keepImage;
    private ImageView onceImage;
    private TextView keepText;
    private TextView onceText;
    /**
     * Opens the text dialog for a new entity: empty text, black on white, mode 1. The answer comes
     * back as EDIT_TEXT_ENTITY, where mode 1 leads to addPendingText.
     */
    private final View.OnClickListener textEntityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAllButtons();

            edited = true;
            mainMotionView.editType = mainMotionView.TEXT;
            textEditMode = 1;

            trashBox.setVisibility(View.GONE);

            Bundle b = new Bundle();
            b.putString("IMAGE_EDIT_TEXT_CONTENT", "");
            b.putInt("IMAGE_EDIT_TEXT_COLOR_CODE", Color.BLACK);
            b.putInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", Color.WHITE);
            b.putInt("IMAGE_EDIT_TEXT_EDIT_MODE", textEditMode);
            TextInputDialogFragment fragment = new TextInputDialogFragment();
            fragment.setArguments(b);
            fragment.show(getSupportFragmentManager(), "TextInputDialogFragment");
        }
    };
    private TextView drawDoneView;
    private ImageView drawActive;

    private RecyclerView brushColorList;
    /**
     * Text typed into text entities, joined by collectTextInputs, plus any OCR result appended by
     * onOcrResult. It is returned in every success result.
     */
    private String userInputText = "";
    /**
     * Opens the emoji and sticker picker with the survey and song options switched on or off by
     * the intent flags. Its choices come back as IMAGE_ADD_EMOJI_STICKER, ADD_GIF_STICKER or
     * ADD_SURVEY broadcasts, or through playSong.
     */
    private final View.OnClickListener stickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            edited = true;
            hideAllButtons();

            trashBox.setVisibility(View.GONE);
            emojiDialog = EmojiAndStickerDialogFragment.newInstance(surveyDisabled, songDisabled, false);
            emojiDialog.show(getSupportFragmentManager(), "EmojiAndStickerDialogFragment");

        }
    };
    private SeekBar brushSizeSeekBar;
    private FrameLayout brushSizeLayout;
    private ImageView brushSizeBack;
    private ImageView glowBackground;
    private boolean glowEnabled;
    /**
     * Enters draw mode by hiding the main buttons and showing brush colour, size and glow
     * controls. The undo label appears only when history already exists, and the glow swatch only
     * when glow is on.
     */
    private final View.OnClickListener drawModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawMode = true;
            mainMotionView.editType = mainMotionView.DRAW;

            brushColorList.setVisibility(View.VISIBLE);
            if (mainMotionView.hasUndo()) {
                undoView.setVisibility(View.VISIBLE);
            }
            if (glowEnabled) {
                glowBackground.setVisibility(View.VISIBLE);
            }
            textEditButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            brushSizeLayout.setVisibility(View.VISIBLE);
            glowButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            timedMediaToggle.setVisibility(View.GONE);
            drawActive.setVisibility(View.GONE);
            drawDoneView.setVisibility(View.VISIBLE);
            stickerButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            edited = true;
        }
    };
    /**
     * Dispatches on the action name. The set of handled actions has to match the IntentFilter
     * built in onResume, or a branch here will never receive its broadcast. Every branch touches
     * views and fields, and it relies on LocalBroadcastManager delivering on the main thread.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onReceive(Context context_passed, Intent intent) {
            String action = intent.getAction();

            // A double tap opens the text editor only when an entity is already in editing state
            // and the mode is NONE. Otherwise it runs the same select-and-trash logic as
            // ACTION_DOWN and then always resets the UI.
            if ("TEXT_EDIT_DOUBLE_TAP".equals(action)) {
                if (entityEditing) {
                    if (mainMotionView.editType == mainMotionView.NONE) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            int locationX = extras.getInt(locationXKey);
                            int locationY = extras.getInt(locationYKey);
                            if (mainMotionView.findEntityAtPoint(locationX, locationY) instanceof TextEntity) {
                                editingTextEntity = (TextEntity) mainMotionView.findEntityAtPoint(locationX, locationY);
                                // Emoji are TextEntity instances too, and isEmoji keeps them out
                                // of the text editor.
                                if (editingTextEntity != null && !editingTextEntity.isEmoji()) {
                                    hideAllButtons();
                                    editingTextEntity.setEditing(true);

                                    trashBox.setVisibility(View.GONE);

                                    hideAllButtons();
                                    // The mode has to be 0 before editExistingText puts it in the
                                    // dialog arguments, so that the EDIT_TEXT_ENTITY reply updates
                                    // editingTextEntity instead of adding a new entity.
                                    textEditMode = 0;
                                    mainMotionView.editType = mainMotionView.TEXT;
                                    editExistingText();
                                    redrawTextLayer();
                                }
                            } else {
                                Log.d("entityUpdated", "entityUpdated");
                            }
                        }
                    }

                } else {
                    if (mainMotionView.editType == mainMotionView.NONE) {
                        if (mainMotionView.getSelectedEntity() == null) {
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                int locationX = extras.getInt(locationXKey);
                                int locationY = extras.getInt(locationYKey);
                                // The hit test uses mainMotionView coordinates, so it runs before
                                // the point is shifted into parent coordinates for the trash test
                                // below.
                                MotionEntity entity = mainMotionView.findEntityAtPoint(locationX, locationY);

                                if (entity != null) {
                                    mainMotionView.selectEntity(entity, true);
                                    entityEditing = true;
                                    hideAllButtons();
                                    // When the image is letterboxed, mainMotionView sits centred
                                    // inside its parent, so half the spare space is added to reach
                                    // parent coordinates, which is where trashBox lives. Example:
                                    // parent 1080 wide and view 810 wide gives locationX += 135.
                                    if (((RelativeLayout) mainMotionView.getParent()).getWidth() > mainMotionView.getWidth()) {
                                        locationX += (((RelativeLayout) mainMotionView.getParent()).getWidth() - mainMotionView.getWidth()) / 2;
                                    }
                                    if (((RelativeLayout) mainMotionView.getParent()).getHeight() > mainMotionView.getHeight()) {
                                        locationY += (((RelativeLayout) mainMotionView.getParent()).getHeight() - mainMotionView.getHeight()) / 2;
                                    }


                                    trashBox.setVisibility(View.VISIBLE);
                                    // Trash hit box: a square 90dp on each side starting at the
                                    // trash icon's X/Y. The non-short-circuit & gives the same
                                    // result as && here. Example: density 3 and trash X 500 means
                                    // a hit for 500 ≤ locationX ≤ 770.
                                    if ((int) trashBox.getX() + (int) (90 * density) >=
                                            locationX & (int) trashBox.getX() <= locationX) {
                                        if ((int) trashBox.getY() + (int) (90 * density) >=
                                                locationY & (int) trashBox.getY() <= locationY) {
                                            if (mainMotionView.getSelectedEntity() != null) {
                                                mainMotionView.deletedSelectedEntity();
                                                // Haptic feedback fires only while the icon is still
                                                // at scale 1, so it happens once when the finger
                                                // first reaches the trash. The 1.5 scale then marks
                                                // it as armed.
                                                if (trashBox.getScaleX() == 1) {
                                                    trashBox.performHapticFeedback(0x00000001);
                                                }
                                                trashBox.setScaleX(1.5f);
                                                trashBox.setScaleY(1.5f);
                                            }
                                        } else {
                                            trashBox.setScaleX(1f);
                                            trashBox.setScaleY(1f);

                                        }
                                    } else {
                                        trashBox.setScaleX(1f);
                                        trashBox.setScaleY(1f);
                                    }
                                } else {
                                    mainMotionView.unselectEntity();
                                    entityEditing = false;

                                    trashBox.setVisibility(View.GONE);
                                }
                            }

                        }
                        // These steps run whether or not an entity was selected above, so in NONE
                        // mode this branch always ends with the buttons shown, the trash hidden
                        // and nothing selected.
                        showEditButtons();
                        trashBox.setVisibility(View.GONE);
                        mainMotionView.unselectEntity();

                    } else if (mainMotionView.editType == mainMotionView.DRAW) {
                        brushSizeSeekBar.setVisibility(View.GONE);
                        brushSizeLayout.setVisibility(View.GONE);

                        brushColorList.setVisibility(View.GONE);
                        undoView.setVisibility(View.GONE);
                        drawDoneView.setVisibility(View.GONE);
                        glowBackground.setVisibility(View.GONE);
                        glowButton.setVisibility(View.GONE);

                        entityEditing = false;
                    }
                }

            } else if (MoveGestureDetector.ACTION_DOWN.equals(action)) {

                if (mainMotionView.editType == mainMotionView.NONE) {
                    if (mainMotionView.getSelectedEntity() == null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            int locationX = extras.getInt(locationXKey);
                            int locationY = extras.getInt(locationYKey);
                            MotionEntity entity = mainMotionView.findEntityAtPoint(locationX, locationY);
                            if (entity != null) {
                                mainMotionView.selectEntity(entity, true);
                                mainMotionView.bringSelectedToFront();
                                entityEditing = true;
                                hideAllButtons();
                                if (((RelativeLayout) mainMotionView.getParent()).getWidth() > mainMotionView.getWidth()) {
                                    locationX += (((RelativeLayout) mainMotionView.getParent()).getWidth() - mainMotionView.getWidth()) / 2;
                                }
                                if (((RelativeLayout) mainMotionView.getParent()).getHeight() > mainMotionView.getHeight()) {
                                    locationY += (((RelativeLayout) mainMotionView.getParent()).getHeight() - mainMotionView.getHeight()) / 2;
                                }


                                trashBox.setVisibility(View.VISIBLE);
                                if ((int) trashBox.getX() + (int) (90 * density) >=
                                        locationX & (int) trashBox.getX() <= locationX) {
                                    if ((int) trashBox.getY() + (int) (90 * density) >=
                                            locationY & (int) trashBox.getY() <= locationY) {
                                        if (mainMotionView.getSelectedEntity() != null) {
                                            mainMotionView.deletedSelectedEntity();

                                            if (trashBox.getScaleX() == 1) {
                                                trashBox.performHapticFeedback(0x00000001);
                                            }
                                            trashBox.setScaleX(1.5f);
                                            trashBox.setScaleY(1.5f);
                                        }
                                    } else {
                                        trashBox.setScaleX(1f);
                                        trashBox.setScaleY(1f);

                                    }
                                } else {
                                    trashBox.setScaleX(1f);
                                    trashBox.setScaleY(1f);
                                }
                            } else {
                                mainMotionView.unselectEntity();
                                entityEditing = false;

                            }
                        }

                    }

                } else if (mainMotionView.editType == mainMotionView.DRAW) {
                    brushSizeSeekBar.setVisibility(View.GONE);
                    brushSizeLayout.setVisibility(View.GONE);

                    brushColorList.setVisibility(View.GONE);
                    undoView.setVisibility(View.GONE);
                    drawDoneView.setVisibility(View.GONE);
                    glowBackground.setVisibility(View.GONE);
                    glowButton.setVisibility(View.GONE);

                    stickerButton.setVisibility(View.GONE);
                    cropButton.setVisibility(View.GONE);
                }
            } else if ("SHOW_IMAGE_EDIT_BUTTONS".equals(action)) {

                if (mainMotionView.editType == mainMotionView.NONE) {
                    if (mainMotionView.getSelectedEntity() != null) {
                        hideAllButtons();

                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            int locationX = extras.getInt(locationXKey);
                            int locationY = extras.getInt(locationYKey);

                            if (((RelativeLayout) mainMotionView.getParent()).getWidth() > mainMotionView.getWidth()) {
                                locationX += (((RelativeLayout) mainMotionView.getParent()).getWidth() - mainMotionView.getWidth()) / 2;
                            }
                            if (((RelativeLayout) mainMotionView.getParent()).getHeight() > mainMotionView.getHeight()) {
                                locationY += (((RelativeLayout) mainMotionView.getParent()).getHeight() - mainMotionView.getHeight()) / 2;
                            }

                            trashBox.setVisibility(View.VISIBLE);
                            if ((int) trashBox.getX() + (int) (90 * density) >=
                                    locationX & (int) trashBox.getX() <= locationX) {
                                if ((int) trashBox.getY() + (int) (90 * density) >=
                                        locationY & (int) trashBox.getY() <= locationY) {
                                    if (mainMotionView.getSelectedEntity() != null) {
                                        if (mainMotionView.getSelectedEntity() instanceof ImageEntity) {
                                            // Deleting any ImageEntity also clears the song, stops
                                            // playback and drops the scaled image entities.
                                            // playSong adds the song sticker as an ImageEntity, so
                                            // this is how the song and its output copy are
                                            // removed.
                                            song = null;
                                            mainMotionView.deleteScaledImageEntities();

                                            try {
                                                PlaySongsUtil.stopAudio();
                                                if (songTimer != null) {
                                                    songTimer.cancel();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The crop button is greyed while a song or GIF
                                            // exists, so its state is refreshed after the song is
                                            // cleared.
                                            updateCropButton();
                                        }
                                        mainMotionView.deletedSelectedEntity();
                                        trashBox.setScaleX(1f);
                                        trashBox.setScaleY(1f);
                                    }
                                }
                            }
                        }
                    } else {
                        entityEditing = false;
                    }

                    mainMotionView.unselectEntity();
                    mainMotionView.editType = mainMotionView.NONE;
                    showEditButtons();
                } else if (mainMotionView.editType == mainMotionView.DRAW) {
                    brushColorList.setVisibility(View.VISIBLE);
                    if (mainMotionView.hasUndo()) {
                        undoView.setVisibility(View.VISIBLE);
                    }
                    drawDoneView.setVisibility(View.VISIBLE);
                    if (glowEnabled) {
                        glowBackground.setVisibility(View.VISIBLE);
                    }
                    glowButton.setVisibility(View.VISIBLE);
                    brushSizeLayout.setVisibility(View.VISIBLE);

                    entityEditing = false;
                }
            } else if ("HIDE_IMAGE_EDIT_BUTTONS".equals(action)) {
                if (mainMotionView.getSelectedEntity() != null) {
                    hideAllButtons();

                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        int locationX = extras.getInt(locationXKey);
                        int locationY = extras.getInt(locationYKey);
                        if (((RelativeLayout) mainMotionView.getParent()).getWidth() > mainMotionView.getWidth()) {
                            locationX += (((RelativeLayout) mainMotionView.getParent()).getWidth() - mainMotionView.getWidth()) / 2;
                        }
                        if (((RelativeLayout) mainMotionView.getParent()).getHeight() > mainMotionView.getHeight()) {
                            locationY += (((RelativeLayout) mainMotionView.getParent()).getHeight() - mainMotionView.getHeight()) / 2;
                        }
                        trashBox.setVisibility(View.VISIBLE);
                        if ((int) trashBox.getX() + (int) (90 * density) >=
                                locationX & (int) trashBox.getX() <= locationX) {
                            if ((int) trashBox.getY() + (int) (90 * density) >=
                                    locationY & (int) trashBox.getY() <= locationY) {
                                if (mainMotionView.getSelectedEntity() != null) {
                                    if (trashBox.getScaleX() == 1) {
                                        trashBox.performHapticFeedback(0x00000001);
                                    }
                                    trashBox.setScaleX(1.5f);
                                    trashBox.setScaleY(1.5f);
                                }
                            } else {
                                trashBox.setScaleX(1f);
                                trashBox.setScaleY(1f);
                            }
                        } else {
                            trashBox.setScaleX(1f);
                            trashBox.setScaleY(1f);
                        }
                    }
                }
            } else if (TextInputDialogFragment.EDIT_TEXT_ENTITY.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    textColor = extras.getInt("IMAGE_EDIT_TEXT_COLOR_CODE", Color.WHITE);
                    textBackgroundColor = extras.getInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", 0);
                    textContent = extras.getString("IMAGE_EDIT_TEXT_CONTENT");
                    typefaceName = extras.getString("IMAGE_EDIT_TEXT_TYPEFACE");
                }

                brushColorList.setVisibility(View.GONE);
                undoView.setVisibility(View.GONE);
                drawDoneView.setVisibility(View.GONE);
                glowBackground.setVisibility(View.GONE);

                drawActive.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                if (!storyMode && !profilePicture && FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
                    timedMediaToggle.setVisibility(View.VISIBLE);
                }
                if (!storyMode && !profilePicture) {
                    cropButton.setVisibility(View.VISIBLE);
                }
                if (!profilePicture) {
                    textEditButton.setVisibility(View.VISIBLE);
                }
                trashBox.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                if (textEditMode == 0) {

                    if (editingTextEntity != null) {
                        editingTextEntity.getLayer().setText(textContent);
                        editingTextEntity.getLayer().getFont().setColor(textColor);

                        // A background colour is applied only with the classic-with-background
                        // font and a non-zero colour; in every other case it is reset to 0,
                        // meaning none.
                        if (typefaceName.equals(getString(R.string.story_font_classic_with_background)) &&
                                textBackgroundColor != 0) {
                            editingTextEntity.getLayer().getFont().setBackgroundColor(textBackgroundColor);
                        } else {
                            editingTextEntity.getLayer().getFont().setBackgroundColor(0);
                        }

                        editingTextEntity.getLayer().getFont().setTypeface(findTypeface
                                (typefaceName));

                        editingTextEntity.update();
                        mainMotionView.invalidate();
                    }

                } else if (textEditMode == 1) {
                    // addPendingText adds nothing when textContent is empty, so confirming an
                    // empty dialog leaves the image unchanged.
                    addPendingText();

                }
                mainMotionView.editType = mainMotionView.NONE;
                mainMotionView.unselectEntity();

                sendButton.requestFocus();

                // Moving focus to the send button before hiding the keyboard keeps the dialog's
                // text field from bringing the keyboard back.
                KeyboardUtils.hideSoftKeyboard(sendButton);

            } else if ("IMAGE_EDIT_CANCEL_STICKER".equals(action)) {
                mainMotionView.editType = mainMotionView.NONE;

                sendButton.requestFocus();
                KeyboardUtils.hideSoftKeyboard(sendButton);
                showEditButtons();
            } else if ("IMAGE_ADD_EMOJI_STICKER".equals(action)) {
                // EMOJI mode lasts only for this handler; addEmojiLayer sets NONE again after
                // placing the emoji. An empty unicode string adds nothing and leaves the mode at
                // EMOJI.
                mainMotionView.editType = mainMotionView.EMOJI;
                Bundle extras = intent.getExtras();
                showEditButtons();
                if (extras != null) {
                    emojiUnicode = extras.getString("IMAGE_EDIT_EMOJI_UNICODE", "");

                    addEmojiLayer();
                }
            } else if ("survey_bitmap_data".equals(action)) {
                showEditButtons();
                // The survey dialog writes its bitmap to app-private storage and sends only the
                // file name. A missing name or "none" means the survey was removed.
                if (intent.getExtras() != null) {
                    final String fileName = intent.getExtras().getString("bitmapName");
                    if (fileName == null || fileName.equalsIgnoreCase("none")) {
                        surveyAdded = false;
                    } else {
                        try {
                            Handler mHandler = new Handler();
                            // Posted to the main-thread handler so the decode runs after this
                            // broadcast callback returns. The file is deleted once read, so each
                            // saved survey bitmap can be loaded only once.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap surveyBitmap = null;
                                    try {
                                        FileInputStream is = openFileInput(fileName);
                                        surveyBitmap = BitmapFactory.decodeStream(is);
                                        is.close();

                                        //Retrieval of stored bitmap completed, file now deleted
                                        File file = new File(C2MApplication.getInstance().getApplicationContext().getFilesDir() + "/" + fileName);
                                        file.delete();

                                        surveyImage.setImageBitmap(surveyBitmap);
                                        surveyAdded = true;
                                        System.gc();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The survey image gets its own touch handling: a drag moves it, and a
                            // tap (or any release when surveyMovable is false) hides the buttons,
                            // clears the image and reopens the survey editor.
                            surveyImage.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (surveyMovable) {
                                                surveyDragging = false;
                                                touchOffsetX = surveyImage.getX() - event.getRawX();
                                                touchOffsetY = surveyImage.getY() - event.getRawY();
                                            }
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            if (surveyMovable) {
                                                // A drag starts only after the finger moves more
                                                // than 10px along either axis from the stored grab
                                                // point. Example: if the finger moves 12px right,
                                                // rawX + offset − X = 12 > 10, so the image follows
                                                // at once through a zero-length animation.
                                                if (event.getRawX() + touchOffsetX - surveyImage.getX() > 10 || event.getRawX() + touchOffsetX - surveyImage.getX() < -10 || event.getRawY() + touchOffsetY - surveyImage.getY() > 10 || event.getRawY() + touchOffsetY - surveyImage.getY() < -10) {
                                                    surveyDragging = true;
                                                    surveyImage.animate().x
                                                            (event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY).setDuration(0).start();
                                                }
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (surveyMovable) {
                                                if (surveyDragging) {
                                                    surveyDragging = false;
                                                } else {
                                                    hideAllButtons();
                                                    new SurveyEditDialogFragment().show(getSupportFragmentManager(), "AddSurveyDialog");
                                                    surveyImage.setImageBitmap(null);
                                                    surveyImage.setOnTouchListener(null);
                                                }
                                            } else {
                                                hideAllButtons();
                                                new SurveyEditDialogFragment().show(getSupportFragmentManager(), "AddSurveyDialog");
                                                surveyImage.setImageBitmap(null);
                                                surveyImage.setOnTouchListener(null);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            Timber.d(e);

                        }
                    }
                }
            } else if ("ADD_GIF_STICKER".equals(action)) {
                showEditButtons();
                // getExtras is not null-checked here, so the sender must always attach the
                // PREVIEW_GIF parcelable.
                Gif gif = intent.getExtras().getParcelable("PREVIEW_GIF");

                addGifSticker(gif);

            } else if ("ADD_SURVEY".equals(action)) {
                showSurveyDialog();
            }
        }
    };

    /**
     * mutate makes the drawable stop sharing constant state with other drawables loaded from the
     * same resource, so the grey SRC_IN tint changes only this copy.
     */
    public static Drawable tintGray(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();

        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    /**
     * Builds the FFmpeg arguments that overlay the GIF stickers on the image.
     *
     * @return String array
     */
    private String[] buildFfmpegArgs(String inputPath, String outputPath) {
        // Argument order counts: the base image is input 0 and each cached GIF follows as input
        // 1..n, which is the numbering buildFilterGraph uses in its [n:v] labels. The output path
        // has to come last.
        ArrayList<String> args = new ArrayList<>();

        args.add("");
        args.add(inputPath);

        args.addAll(buildGifInputArgs());

        args.add("-preset");
        args.add("ultrafast");

        args.add("-filter_complex");
        args.add(buildFilterGraph());

        args.add("");
        args.add("4");
        args.add(outputPath);

        return args.toArray(new String[args.size()]);
    }

    /**
     * Builds one picker item per colorNames entry, keeping the order, so the adapter shows the
     * colours in array order.
     */
    private void buildColorItems() {
        colorItems = new ArrayList<>();
        for (String c : colorNames) {
            ImageEditColor item = new ImageEditColor();
            item.setColorCode(c);
            colorItems.add(item);
        }
    }

    /**
     * Returns null when nothing is selected or when the selection is not a TextEntity, so callers
     * can skip updates.
     */
    @Nullable
    private TextEntity getSelectedTextLayer() {
        TextEntity textEntity = null;

        if (mainMotionView != null && mainMotionView.getSelectedEntity() instanceof TextEntity) {
            textEntity = (TextEntity) mainMotionView.getSelectedEntity();
        }

        return textEntity;
    }

    /**
     * New layers start white at font size 0.15 in the Font's own units. Callers override colour,
     * size and typeface afterwards.
     */
    private TextLayer createTextLayer() {
        TextLayer textLayer = new TextLayer();
        Font textStyle = new Font();

        textStyle.setColor(Color.WHITE);
        textStyle.setSize(0.15f);
        textLayer.setFont(textStyle);

        return textLayer;
    }

    /**
     * The old survey bitmap and its touch listener are cleared before the editor opens. A new
     * bitmap arrives later through the survey_bitmap_data broadcast.
     */
    private void showSurveyDialog() {

        hideAllButtons();

        surveyImage.setImageBitmap(null);
        surveyImage.setOnTouchListener(null);

        new SurveyEditDialogFragment().show(getSupportFragmentManager(), "AddSurveyDialog");

        AnalyticsUtils.logEvent("Story Question Button Click");
    }

    /**
     * Builds a per-user folder under app files, using the anonymous user name when no user name is
     * stored, and creates it if needed. The file name is "output" plus the current millisecond
     * time with no extension, so two calls within the same millisecond give the same path.
     */
    private String createOutputPath() {
        String userNameLocal = SharedPrefUtils.getUserName() != null ? SharedPrefUtils.getUserName() : SharedPrefUtils.getAnonUserName();
        String outputDirPath = getFilesDir().getAbsolutePath() + "/" + userNameLocal + "/";

        File outputDir = new File(outputDirPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        return outputDirPath + "output" + System.currentTimeMillis() + "";
    }

    /**
     * Leaves draw mode: hides the brush controls and restores the main buttons, using the same
     * story, profile and feature-flag rules as showEditButtons.
     */
    private void exitDrawMode() {
        drawMode = false;
        brushColorList.setVisibility(View.GONE);
        undoView.setVisibility(View.GONE);
        drawDoneView.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);
        mainMotionView.editType = mainMotionView.NONE;

        drawDoneView.setVisibility(View.GONE);
        drawActive.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        undoView.setVisibility(View.GONE);
        brushSizeSeekBar.setVisibility(View.GONE);
        brushSizeLayout.setVisibility(View.GONE);
        glowButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        if (!storyMode && !profilePicture && FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
            timedMediaToggle.setVisibility(View.VISIBLE);
        }
        if (!storyMode && !profilePicture) {
            cropButton.setVisibility(View.VISIBLE);
        }
        if (!profilePicture) {
            textEditButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs at creation and again after each crop. setContentView inflates a fresh layout each
     * time, so every view field is looked up again and the old motion views are dropped.
     */
    private void initLayout() {
        if (!reloading) {
            photoPath = getIntent().getExtras().getString("image_edit_photo_path");
        }
        density = getResources().getDisplayMetrics().density;
        // One entry per picker colour. Each string is later passed to Color.parseColor when
        // tapped, so each one has to be a colour string that method accepts.
        colorNames = new String[]{"", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""};
        buildColorItems();

        // The flag is set before setContentView so the editor opens full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_edit);

        mainMotionView = (MotionView) findViewById(R.id.main_motion_view);
        outputMotionView = (MotionView) findViewById(R.id.output_motion_view);
        textEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        textEditButton = (ImageButton) findViewById(R.id.text_entity_edit);
        if (profilePicture) {
            textEditButton.setVisibility(View.GONE);
        }
        drawDoneView = (TextView) findViewById(R.id.draw_done);
        drawDoneView.setVisibility(View.GONE);
        drawActive = (ImageView) findViewById(R.id.draw_active);

        stickerButton = (ImageButton) findViewById(R.id.smiley_sticker);
        cropButton = (ImageButton) findViewById(R.id.crop_button);

        backButton = (ImageButton) findViewById(R.id.img_edt_back);

        brushDot = (FrameLayout) findViewById(R.id.white_dot);
        undoView = (TextView) findViewById(R.id.undo_btn);
        undoView.setVisibility(View.GONE);

        outputPath = getFilesDir().getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".png";
        gifLayout = (RelativeLayout) findViewById(R.id.image_gif_layout);
        surveyImage = (ImageView) findViewById(R.id.motion_view_survey);

        songView = (SongView) findViewById(R.id.song_view);

        brushSizeBack = (ImageView) findViewById(R.id.brush_size_back);
        glowBackground = (ImageView) findViewById(R.id.glow_background);
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        brushSizeSeekBar.setVisibility(View.GONE);

        trashBox = (ImageView) findViewById(R.id.trash_box);
        trashBox.setVisibility(View.GONE);
        brushSizeLayout = (FrameLayout) findViewById(R.id.brush_size);
        brushSizeLayout.setVisibility(View.GONE);
        cancelButton = (ImageButton) findViewById(R.id.cancel);
        sendButton = (ImageButton) findViewById(R.id.send);

        //this is for keeping the photos instead of one time
        keepText = (TextView) findViewById(R.id.gallery_photo_preview_send_toggle_keep_text);
        keepImage = (ImageView) findViewById(R.id.gallery_photo_preview_send_toggle_keep_image);
        onceText = (TextView) findViewById(R.id.gallery_photo_preview_send_toggle_once_text);
        onceImage = (ImageView) findViewById(R.id.gallery_photo_preview_send_toggle_once_image);
        timedMediaToggle = (LinearLayout) findViewById(R.id.gallery_photo_preview_send_toggle_keep);

        glowButton = (ImageButton) findViewById(R.id.glow_button);
        glowButton.setVisibility(View.GONE);

        progressBar = (LinearLayout) findViewById(R.id.story_process_progressbar);

        // Camera and profile photos skip conversion. needsLoad lets onWindowFocusChanged decode
        // them once the window has focus and the parent layout has real sizes for setBaseBitmap to
        // fit into. Every other case hides the controls, shows progress and resumes in
        // onPhotoConverted.
        if ((fromCamera || profilePicture) && !reloading) {
            needsLoad = true;
            setupEditor();
        } else {
            cancelButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            timedMediaToggle.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
            drawActive.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            MediaSendUtils.Companion.convertPhotoTo1080(photoPath, storyMode, this::onPhotoConverted);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the draw_active id and shows the brush size dialog. setButtonListeners
        // gives drawActive its own listener, so this runs only if the activity is attached as a
        // click listener somewhere else.
        if (v.getId() == R.id.draw_active) {
            final Dialog dialog = new Dialog(ImageEditActivity.this);
            dialog.setTitle("Brush size:");
            dialog.setContentView(R.layout.brush_chooser);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three flags have to be read before initLayout, which uses them to decide the load
        // path and which buttons to show.
        storyMode = getIntent().getBooleanExtra("extra_is_story", false);
        profilePicture = getIntent().getBooleanExtra("extra_is_profile_picture", false);
        fromCamera = getIntent().getBooleanExtra("extra_is_from_camera", false);

        initLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Applies the seek bar position to the brush size and its preview dot.
     */
    private void updateBrushSize() {
        int mappedProgress = (brushSizeSeekBar.getMax() - brushSizeSeekBar.getProgress()) / 4 + 4;
        mainMotionView.setBrushSize(mappedProgress);
        if (brushDot != null) {
            double k = (mappedProgress - 4) * 20.0 / 33.0 + 5.0;
            brushDot.getLayoutParams().height = (int) (density * k);
            brushDot.getLayoutParams().width = (int) (k * density);
            brushDot.requestLayout();
        }
    }

    private void setButtonListeners() {

        drawActive.setOnClickListener(drawModeListener);

        drawDoneView.setOnClickListener(drawDoneListener);
        textEditButton.setOnClickListener(textEntityListener);
        stickerButton.setOnClickListener(stickerListener);

        // Despite its id, the crop button starts the save-then-crop flow in saveEditedImage.
        cropButton.setOnClickListener(saveListener);
    }

    @Override
    public void onSuccess(MediaItem mediaItem) {

    }

    /**
     * Crop result. The cropped file replaces the photo, the entities are cleared and the layout is
     * rebuilt. reloading is set before initLayout so it keeps photoPath and takes the conversion
     * path, and saving is cleared so cropping can run again.
     */
    @Override
    public void onSuccess(MediaItem mediaFile, boolean isNewFile) {
        hashChanged = isNewFile;
        MediaSendUtils.replaceFile(photoPath, mediaFile.getPathCropped(getApplicationContext()));

        cancelButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        timedMediaToggle.setVisibility(View.GONE);
        stickerButton.setVisibility(View.GONE);
        cropButton.setVisibility(View.GONE);
        drawActive.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        mainMotionView.objects.clear();
        needsLoad = true;
        saving = false;
        reloading = true;
        initLayout();

    }

    @Override
    public void onCancel(MediaItem mediaFile) {
        saving = false;
    }

    @Override
    protected void onPause() {
        // Playback is stopped even when nothing is playing; any error is printed and ignored so
        // the receiver is still unregistered.
        try {
            PlaySongsUtil.stopAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregister the broadcast receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
        super.onPause();
    }

    /**
     * Cancels the emoji and sticker dialog.
     */
    private void dismissDialog() {
        // emojiDialog is set only after the sticker button has been tapped, so before that this
        // does nothing.
        if (emojiDialog != null) {
            emojiDialog.getDialog().cancel();
        }
    }

    /**
     * Callback from convertPhotoTo1080; only the literal "DONE" counts as success, and anything
     * else shows an error and closes the editor. After a crop reload whose file was not new, the
     * hash is recomputed from the converted photo. Returns null because the Kotlin callback
     * expects Unit.
     */
    private Unit onPhotoConverted(String result) {

        if (result.equals("DONE")) {
            if (reloading && !hashChanged) {
                contentHash = computeContentHash(photoPath);
            }
            // setupEditor runs after conversion here; on the camera path initLayout has already
            // called it.
            setupEditor();
            showEditButtons();
            needsLoad = true;
            progressBar.setVisibility(View.GONE);
            loaded = true;
            loadEditedBitmap(photoPath);
        } else {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            finish();
        }
        return null;
    }

    /**
     * Last FFmpeg step of the GIF path. On success it returns the merged media as
     * image_edit_video_path and the pre-merge image as image_edit_photo_path. On failure it logs
     * the full command and only hides the progress bar, so the user stays in the editor.
     */
    private void onImageMergeDone(String outputPath, String orig, String[] command, long executionId, int returnCode) {
        if (returnCode == 0) {
            progressBar.setVisibility(View.GONE);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("image_edit_video_path", outputPath);
            resultIntent.putExtra("image_edit_photo_path", orig);
            resultIntent.putExtra("extra_has_gif", true);
            resultIntent.putExtra("image_edit_extra_has_editing", false);
            resultIntent.putExtra("image_edit_extra_is_timed_media", timedMedia);
            resultIntent.putExtra("image_edit_underlay_path", "");
            resultIntent.putExtra("image_edit_gif_list", "");

            resultIntent.putExtra("extra_image_edit_user_input_text", userInputText);

            //pass the song
            if (song != null) {
                // The song goes out as the proxy URL built from the preview URL, the same address
                // playSong plays.
                resultIntent.putExtra("extra_song", C2MApplication.getProxy(getApplicationContext()).getProxyUrl(song.getPreviewUrl()));
            }

            //add content hash
            resultIntent.putExtra("extra_hashcode", contentHash);

            if (hashChanged) {
                resultIntent.putExtra("extra_has_hash_code_change_detected", true);
            }

            setResult(RESULT_OK, resultIntent);

            if (!surveyAdded) {
                SharedPrefUtils.clearSurveyParameters();
            }
            if (songTimer != null) {
                songTimer.cancel();
            }
            finish();
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : command) {
                sb.append(s).append(" ");
            }
            AnalyticsUtils.logFfmpegError("Image Merge:" + sb);

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Last FFmpeg step of the song path. saveAndFinish takes this path only when no GIFs exist, so
     * extra_has_gif is normally false here; the extras otherwise match onImageMergeDone.
     */
    private void onSongMergeDone(String outputPath, String orig, String[] command, long executionId, int returnCode) {

        if (returnCode == 0) {
            progressBar.setVisibility(View.GONE);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("image_edit_video_path", outputPath);
            resultIntent.putExtra("image_edit_photo_path", orig);
            resultIntent.putExtra("extra_has_gif", !(gifResults.isEmpty()));
            resultIntent.putExtra("image_edit_extra_has_editing", false);
            resultIntent.putExtra("image_edit_extra_is_timed_media", timedMedia);
            resultIntent.putExtra("image_edit_underlay_path", "");
            resultIntent.putExtra("image_edit_gif_list", "");

            resultIntent.putExtra("extra_image_edit_user_input_text", userInputText);

            //pass the song
            if (song != null) {
                resultIntent.putExtra("extra_song", C2MApplication.getProxy(getApplicationContext()).getProxyUrl(song.getPreviewUrl()));
            }

            //add content hash
            resultIntent.putExtra("extra_hashcode", contentHash);

            if (hashChanged) {
                resultIntent.putExtra("extra_has_hash_code_change_detected", true);
            }

            setResult(RESULT_OK, resultIntent);

            if (!surveyAdded) {
                SharedPrefUtils.clearSurveyParameters();
            }

            if (songTimer != null) {
                songTimer.cancel();
            }

            finish();
        } else {

            StringBuilder sb = new StringBuilder();
            for (String s : command) {
                sb.append(s).append(" ");
            }

            AnalyticsUtils.logFfmpegError("Song Merge:" + sb);

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever the return code, the next step runs with scaledPath. The unscaled file is deleted
     * only on success, and a failure also logs the command. The intent's original photo path is
     * then cleared in both cases.
     */
    private void onImageScaleDone(boolean gifs, String scaledPath, String orig, String[] command, long executionId, int returnCode) {
        if (returnCode == 0) {

            if (gifs) {
                mergeGifsIntoImage(scaledPath);
            } else {
                encodeImageWithSong(scaledPath);
            }
            try {
                new File(orig).delete();
            } catch (Exception e) {
            }

        } else {
            if (gifs) {
                mergeGifsIntoImage(scaledPath);
            } else {
                encodeImageWithSong(scaledPath);
            }

            StringBuilder sb = new StringBuilder();
            for (String s : command) {
                sb.append(s).append(" ");
            }

            AnalyticsUtils.logFfmpegError("Image Scale:" + sb);
        }
        MediaFileUtils.Companion.clearMediaFile(getIntent().getExtras().getString("image_edit_photo_path"));
    }

    /**
     * An empty OCR result leaves the collected text as is. Otherwise it is appended on a new line.
     * Example: "hi" plus OCR "menu" gives "hi\nmenu". Saving continues in every case.
     */
    private Unit onOcrResult(String result) {
        if (!result.equals("")) {
            if (!userInputText.equals("")) {
                userInputText = userInputText + "\n" + result;
            } else {
                userInputText = result;
            }
        }
        saveAndFinish();
        return null;
    }

    private void mergeGifsIntoImage(String inputPath) {

        // A fresh output path per run, captured by the callback lambda together with the command
        // for logging.
        String outputPath = createOutputPath();

        String[] cmd = buildFfmpegArgs(inputPath, outputPath);

        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> onImageMergeDone(outputPath, inputPath, cmd, executionId, returnCode));
    }

    /**
     * Turns the still image into a looping one-frame-per-second video and adds the song, fetched
     * through the app proxy URL, as a second input. song has to be non-null here; saveAndFinish
     * checks it before taking this path.
     */
    private void encodeImageWithSong(String inputPath) {
        String outputPath = createOutputPath();

        ArrayList<String> args = new ArrayList<>();

        args.add("-loop");
        args.add("1");

        args.add("-framerate");
        args.add("1");

        args.add("");
        args.add(inputPath);

        args.add("");
        args.add(C2MApplication.getProxy(getApplicationContext()).getProxyUrl(this.song.getPreviewUrl()));

        args.add("");
        args.add("");

        args.add("-tune");
        args.add("stillimage");

        args.add("");
        args.add("21");

        args.add("");
        args.add("");

        args.add("");
        args.add("15");

        args.add("");
        args.add("");

        args.add(outputPath);

        String[] cmd = args.toArray(new String[args.size()]);
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> onSongMergeDone(outputPath, inputPath, cmd, executionId, returnCode));
    }

    private void scaleImageWithGifs(String path, boolean gifs) {
        progressBar.setVisibility(View.VISIBLE);
        final String[] cmd = new String[]{};

        // Inserts "_out" before a known image extension. Example: /files/ab12.png becomes
        // /files/ab12_out.png. String.replace changes every occurrence, so an extension-like part
        // elsewhere in the path would change too, and a path with none of these extensions gives
        // back the same path.
        String scaledPath = path.replace(".jpg", "_out.jpg").replace(".jpeg", "_out.jpeg")
                .replace(".bmp", "_out.bmp").replace(".png", "_out.png");

        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> onImageScaleDone(gifs, scaledPath, path, cmd, executionId, returnCode));

    }

    /**
     * Song path, where onImageScaleDone goes on to encodeImageWithSong.
     */
    private void scaleImageNoGifs(String path) {
        scaleImageWithGifs(path, false);
    }

    /**
     * GIF path, where onImageScaleDone goes on to mergeGifsIntoImage.
     */
    private void scaleImageWithGifsPath(String path) {
        scaleImageWithGifs(path, true);
    }

    private void runOcrIfNeeded() {

        // Nothing happens until a bitmap has been decoded, so an early tap on send is ignored.
        if (baseBitmap == null) {
            return;
        }

        // In story mode the text entities are gathered first so the OCR callback can append to
        // them. Saving then waits for the asynchronous OCR.
        if (storyMode) {
            collectTextInputs();
            MediaSendUtils.Companion.runOcr(photoPath, this::onOcrResult);
        } else {
            saveAndFinish();
        }
    }

    /**
     * Shows the bitmap as the view background and resizes the view to fit the parent while keeping
     * the aspect ratio. Example: a 1080×1920 bitmap in a 1080×1800 parent gives 1.0 < 1.067, so
     * height = 1800 and width = 1800·1080/1920 = 1012.
     */
    public void setBaseBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }

        mainMotionView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        final int parentWidth = ((RelativeLayout) mainMotionView.getParent()).getWidth();
        final int parentHeight = ((RelativeLayout) mainMotionView.getParent()).getHeight();

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        ViewGroup.LayoutParams layoutParams = mainMotionView.getLayoutParams();

        if ((float) bitmapWidth / (float) parentWidth > (float) bitmapHeight / (float) parentHeight) {
            layoutParams.width = parentWidth;
            layoutParams.height = (int) (parentWidth * bitmapHeight / (float) bitmapWidth);
        } else {
            layoutParams.height = parentHeight;
            layoutParams.width = (int) (parentHeight * bitmapWidth / (float) bitmapHeight);
        }

        mainMotionView.setLayoutParams(layoutParams);

        // Posted so these run after the new layout params take effect. The trash sits 80dp above
        // the parent's bottom edge.
        mainMotionView.post(new Runnable() {
            @Override
            public void run() {
                trashBox.setY(parentHeight - (80 * density));
                trashBox.requestLayout();

            }
        });

        // The draw scale maps view pixels to bitmap pixels, which the scaled lines, entities and
        // GIF positions need. In the example above, drawScaleX = 1080/1012 ≈ 1.067.
        mainMotionView.post(new Runnable() {
            @Override
            public void run() {
                ImageEditActivity.this.mainMotionView.drawScaleX = (float) bitmapWidth
                        / mainMotionView.getWidth();
                ImageEditActivity.this.mainMotionView.drawScaleY = (float) bitmapHeight
                        / mainMotionView.getHeight();
            }
        });
    }

    /**
     * Decodes fresh on every call, so pressing send replaces baseBitmap with a clean copy of the
     * photo before saveAndFinish draws the edits onto it. The decode is mutable because Canvas
     * needs a mutable bitmap.
     */
    private void loadEditedBitmap(String photoPath) {
        checkSourceChanged();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        baseBitmap = BitmapFactory.decodeFile(photoPath, options);
        // The EXIF rotation is applied only in these modes. If reading EXIF throws (for example,
        // Integer.parseInt on a missing orientation tag), the unrotated bitmap is shown instead.
        if (storyMode || profilePicture || !FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
            try {
                ExifInterface exif = new ExifInterface(photoPath);
                applyExifRotation(baseBitmap, exif);
            } catch (Exception e) {
                try {
                    setBaseBitmap(baseBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            setBaseBitmap(baseBitmap);
        }
    }

    /**
     * A null bitmap returns without showing anything. A null EXIF shows the bitmap as is.
     */
    public void applyExifRotation(Bitmap originalPicture, ExifInterface exif) {
        if (originalPicture == null) {
            return;
        } else if (exif == null) {
            setBaseBitmap(originalPicture);
            return;
        }

        final Matrix matrix = new Matrix();
        final int orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        final int angle;

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;

            // Normal orientation, flips and transposes all map to -1, meaning the bitmap is shown
            // without rotation.
            default:
                angle = -1;
        }

        if (angle == -1) {
            setBaseBitmap(originalPicture);
        } else {
            matrix.postRotate(angle);
            // Rotation uses a filtered copy of the full bitmap, so a 90 or 270 turn swaps width
            // and height before setBaseBitmap fits it.
            setBaseBitmap(Bitmap.createBitmap(originalPicture, 0, 0, originalPicture.getWidth(),
                    originalPicture.getHeight(), matrix, true));
        }
    }

    /**
     * Sets up all the actions needed for drawing and drawMode mode
     */
    private void setupEditor() {

        MediaFileUtils.Companion.getTrendingStickers();

        mainMotionView.requestFocus();
        mainMotionView.editType = mainMotionView.NONE;

        mainMotionView.setMotionViewCallback(motionViewCallback);

        // The hash from the intent is taken only on first setup. After a crop, onPhotoConverted or
        // saveEditedImage has already set the current one.
        if (getIntent().hasExtra("extra_hashcode") && !reloading) {
            contentHash = getIntent().getExtras().getString("extra_hashcode");
        }

        surveyDisabled = getIntent().getExtras().getBoolean("extra_image_edit_disable_survey", false);
        songDisabled = getIntent().getExtras().getBoolean("extra_image_edit_disable_song", false);

        mainMotionView.bitmaps.add(photoPath);

        mainMotionView.setDrawingCacheEnabled(true);
        outputMotionView.setDrawingCacheEnabled(true);

        undoView.setOnClickListener(this.undoListener);

        if (profilePicture) {
            textEditPanel.setVisibility(View.GONE);
        } else {
            textEditPanel.setVisibility(View.VISIBLE);
        }

        updateBrushSize();

        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as updateBrushSize but divided by 3. Example with max 100 and
                // progress 0: 33+4 = 37, k = 33·20/33+5 = 25dp.
                int mappedProgress = ((seekBar.getMax() - progress) / 3 + 4);
                mainMotionView.setBrushSize(mappedProgress);
                if (brushDot != null) {
                    double k = (mappedProgress - 4) * 20.0 / 33.0 + 5.0;
                    brushDot.getLayoutParams().height = (int) (density * k);
                    brushDot.getLayoutParams().width = (int) (k * density);
                    brushDot.requestLayout();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setButtonListeners();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel result carries no data; the photo file is passed to clearMediaFile
                // and the survey parameters are dropped.
                setResult(RESULT_CANCELED);

                MediaFileUtils.Companion.clearMediaFile(photoPath);

                SharedPrefUtils.clearSurveyParameters();
                if (songTimer != null) {
                    songTimer.cancel();
                }
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-decodes the photo before saving so baseBitmap holds no earlier drawing when
                // the entities are painted onto it.
                loadEditedBitmap(photoPath);

                runOcrIfNeeded();
            }
        });


        if (storyMode || profilePicture || !FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
            timedMediaToggle.setVisibility(View.GONE);
        }
        if (storyMode || profilePicture) {
            cropButton.setVisibility(View.GONE);
        }

        timedMediaToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keep label being visible means the toggle is in keep mode, so a tap switches
                // to once, sets timedMedia and swaps the labels; a second tap switches back.
                if (keepText.getVisibility() == View.VISIBLE) {
                    timedMedia = true;
                    keepText.setVisibility(View.GONE);
                    keepImage.setVisibility(View.GONE);
                    onceText.setVisibility(View.VISIBLE);
                    onceImage.setVisibility(View.VISIBLE);
                } else {
                    timedMedia = false;
                    keepText.setVisibility(View.VISIBLE);
                    keepImage.setVisibility(View.VISIBLE);
                    onceText.setVisibility(View.GONE);
                    onceImage.setVisibility(View.GONE);
                }
            }
        });

        // Created here but started only by playSong, and cancelled on every exit path.
        songTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 15000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (song != null) {
                    try {
                        PlaySongsUtil.seekToStart();
                    } catch (Exception e) {

                    }
                }
            }
        };
        brushSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brushSizeSeekBar.getVisibility() == View.VISIBLE) {
                    brushSizeSeekBar.setVisibility(View.GONE);
                } else {
                    brushSizeSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Builds the first Paint in white before the picker exists, so strokes have a paint even
        // if no colour is ever picked.
        setBrushColor(Color.WHITE);

        //Set up color wheel
        ColorRecyclerViewAdapter colorAdapter = new ColorRecyclerViewAdapter(colorItems);
        brushColorList = (RecyclerView) findViewById(R.id.brush_color);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        brushColorList.setLayoutManager(mLayoutManager2);
        brushColorList.setAdapter(colorAdapter);

        ((GradientDrawable) brushSizeBack.getDrawable()).setColor(selectedBrushColor);
        ((GradientDrawable) glowBackground.getDrawable()).setColor(selectedBrushColor);

        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ImageEditColor item) {
                // Color.parseColor throws IllegalArgumentException for a code it cannot parse. The
                // picked colour goes to the size and glow swatches, the stroke paint and the
                // motion view's paintColor.
                selectedBrushColor = Color.parseColor(item.getColorCode());
                ((GradientDrawable) brushSizeBack.getDrawable()).setColor(selectedBrushColor);
                ((GradientDrawable) glowBackground.getDrawable()).setColor(selectedBrushColor);
                setBrushColor(selectedBrushColor);
                mainMotionView.paintColor = (selectedBrushColor);
            }
        });

        brushColorList.setVisibility(View.GONE);
        undoView.setVisibility(View.GONE);
        drawDoneView.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);

    }

    /**
     * Crop flow: flattens the current edits into outputPath, then opens the crop fragment on that
     * file. The copy is drawn on so baseBitmap stays unmarked; the crop result comes back through
     * onSuccess or onCancel.
     */
    private void saveEditedImage() {
        if (baseBitmap == null) {
            return;
        }

        checkSourceChanged();

        MediaSendUtils.replaceFile(outputPath, photoPath);

        Bitmap copyBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);

        // Lines are copied before the entities are scaled, and scaleEntities has to run before
        // getScaledEntities so the output view receives sizes for the full bitmap.
        outputMotionView.setLines(mainMotionView.getScaledLines());
        mainMotionView.scaleEntities();
        outputMotionView.setEntities(mainMotionView.getScaledEntities());
        Canvas canvas = new Canvas(copyBitmap);
        outputMotionView.draw(canvas);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            new FileOutputStream(outputPath).write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Once a change has been detected the old hash stays; otherwise the hash of the new file
        // is handed to the crop fragment.
        if (!hashChanged) {
            contentHash = computeContentHash(outputPath);
        }

        PhotoCropFragment mediaPickerFragment = PhotoCropFragment.newInstance(
                new MediaItem(1, outputPath),
                new MediaOptions.Builder()
                        .selectPhoto()
                        .setIsCropped(true)
                        .setFixAspectRatio(false)
                        .setAspectX(1)
                        .setAspectY(1)
                        .setSource("CHAT")
                        .setContentHash(contentHash)
                        .build());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, mediaPickerFragment);
        transaction.setTransition(4097);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Final save: draws the scaled strokes and entities directly onto baseBitmap, writes it as
     * JPEG to a new file in app storage, then finishes right away or hands off to FFmpeg when GIFs
     * or a song exist.
     */
    private void saveAndFinish() {

        if (baseBitmap == null) {
            return;
        }

        outputMotionView.setLines(mainMotionView.getScaledLines());
        mainMotionView.scaleEntities();
        outputMotionView.setEntities(mainMotionView.getScaledEntities());
        Canvas canvas = new Canvas(baseBitmap);
        outputMotionView.draw(canvas);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        baseBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File folder = new File(getFilesDir().getAbsolutePath() + "/");

        if (!folder.isDirectory()) {
            folder.mkdirs();
        }

        // Each save gets a new random file name, so earlier outputs are never overwritten.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".png");

        try {
            file.createNewFile();
            new FileOutputStream(file).write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs while photoPath still names the source photo, before it is switched to the new
        // file, so the change check compares the original.
        checkSourceChanged();

        photoPath = file.getAbsolutePath();

        // GIFs win over a song: with both present, only the GIF merge runs, and the song goes out
        // as a URL extra.
        if (!gifResults.isEmpty()) {

            scaleImageWithGifsPath(photoPath);

        } else if (song != null) {

            scaleImageNoGifs(photoPath);
        } else {

            Intent resultIntent = new Intent();
            resultIntent.putExtra("image_edit_photo_path", photoPath);
            resultIntent.putExtra("image_edit_extra_has_editing", edited);
            resultIntent.putExtra("extra_hashcode", contentHash);
            resultIntent.putExtra("image_edit_extra_is_timed_media", timedMedia);
            resultIntent.putExtra("image_edit_underlay_path", "");
            resultIntent.putExtra("image_edit_gif_list", "");

            resultIntent.putExtra("extra_image_edit_user_input_text", userInputText);

            if (hashChanged) {
                resultIntent.putExtra("extra_has_hash_code_change_detected", true);
            }
            setResult(RESULT_OK, resultIntent);

            if (!surveyAdded) {
                SharedPrefUtils.clearSurveyParameters();
            }

            if (songTimer != null) {
                songTimer.cancel();
            }

            MediaFileUtils.Companion.clearMediaFile(getIntent().getExtras().getString("image_edit_photo_path"));
            finish();
        }
    }

    /**
     * Marks the hash as changed when the photo is missing or its byte signature
     * no longer matches the stored hash.
     */
    private void checkSourceChanged() {
        try {
            if (!new File(photoPath).exists()) {
                hashChanged = true;
                return;
            }
            byte[] data = ChatMediaUploadService.readFileBytes(new File(photoPath));
            StringBuilder tag = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                tag.append(data[i]);
            }
            // The last ten bytes are read backwards. This matches computeContentHash, so both
            // produce the same string for the same file.
            for (int i = data.length - 1; i >= data.length - 10; i--) {
                tag.append(data[i]);
            }
            if (!contentHash.equals(tag.toString())) {
                hashChanged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a signature from the first and last ten bytes of the file.
     */
    public String computeContentHash(String path) {
        byte[] data = ChatMediaUploadService.readFileBytes(new File(path));
        StringBuilder tag = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            tag.append(data[i]);
        }
        for (int i = data.length - 1; i >= data.length - 10; i--) {
            tag.append(data[i]);
        }
        return tag.toString();
    }

    /**
     * setBrushColor moves the old current colour into previousColor, so this swaps between the
     * last two colours. Example: white then red leaves previous white; calling this sets white and
     * makes red the previous colour.
     */
    public void selectColor(View view) {
        int colorIndex = previousColor;
        setBrushColor(colorIndex);

        mainMotionView.paintColor = (colorIndex);
    }

    /**
     * Toggles glow on the motion view together with the button icon and swatch. The Paint reads
     * glowEnabled only when setBrushColor next builds one.
     */
    public void setGlowingEffect(View view) {
        ImageButton button = (ImageButton) view;
        if (!glowEnabled) {
            button.setImageResource(R.drawable.shine_active);
            glowBackground.setVisibility(View.VISIBLE);
            mainMotionView.enableGlowEffect();
            glowEnabled = true;
        } else {
            button.setImageResource(R.drawable.glowing_effect);
            glowBackground.setVisibility(View.INVISIBLE);
            mainMotionView.disableGlowEffect();
            glowEnabled = false;
        }
    }

    /**
     * 50ms pulse. API 26 and later use VibrationEffect; older versions use the deprecated
     * millisecond overload. Failures are only logged.
     */
    private void vibrateShort() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Looks the GIF up in Fresco's main disk cache by its encoded key. On a miss, getResource
     * returns null and getFile throws, so every failure ends up returning null.
     */
    private File getCachedFile(String url) {
        try {
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(imageRequest, url);
            return ((FileBinaryResource) ImagePipelineFactory.getInstance()
                    .getMainFileCache().getResource(cacheKey)).getFile();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ArrayList<String> buildGifInputArgs() {
        ArrayList<String> args = new ArrayList<>();

        // GIFs not yet in the disk cache are skipped. -ignore_loop 0 makes FFmpeg's GIF reader
        // follow the file's own loop setting instead of reading it once.
        for (int i = 0; i < gifResults.size(); ++i) {
            File file = getCachedFile(gifResults.get(i).getUrl());
            if (file != null) {
                args.add("-ignore_loop");
                args.add("0");

                args.add("");
                args.add(file.getAbsolutePath());
            }
        }
        return args;
    }

    private String buildFilterGraph() {
        // Only the GIFs found in the cache are inputs (buildGifInputArgs), so only they go into the graph
        List<GifResult> gifResults = new ArrayList<>();
        for (GifResult gif : this.gifResults) if (getCachedFile(gif.getUrl()) != null) gifResults.add(gif);
        StringBuilder graph = new StringBuilder();

        // Each GIF input n is scaled to its recorded width and height and labelled imgn. Example
        // for two GIFs: [1:v]scale=w1:h1[img1];[2:v]scale=w2:h2[img2];
        for (int i = 0; i < gifResults.size(); ++i) {
            graph.append("[").append(i + 1).append(":v]scale=").append(gifResults.get(i).getWidth()).append(":").append(gifResults.get(i).getHeight()).append("[img").append(i + 1).append("];");
        }

        graph.append("");
        // Builds the overlay chain: the first overlay places img1 at its position, and each later
        // one joins the previous numbered result with imgn. An output label is added only when
        // another GIF follows, so the last overlay is left unlabelled and becomes the final
        // output.
        for (int i = 0; i < gifResults.size(); ++i) {
            if (i == 0) {
                graph.append("[img").append(i + 1).append("]overlay=").append(gifResults.get(i).getPositionX())
                        .append(":").append(gifResults.get(i).getPositionY());
                if (gifResults.size() > i + 1) {
                    graph.append("").append(i + 1).append("];");
                }
            } else {
                graph.append("").append(i).append("][img").append(i + 1).append("]overlay=")
                        .append(gifResults.get(i).getPositionX()).append(":").append(gifResults.get(i).getPositionY());
                if (gifResults.size() > i + 1) {
                    graph.append("").append(i + 1).append("];");

                }
            }
        }
        return graph.toString();
    }

    /**
     * Called by the text editor as the user types. The layer is updated and redrawn only when the
     * text actually differs.
     */
    @Override
    public void textChanged(@NonNull String text) {
        TextEntity textEntity = getSelectedTextLayer();

        if (textEntity != null) {
            TextLayer textLayer = textEntity.getLayer();

            if (!text.equals(textLayer.getText())) { // If the text has changed.
                textLayer.setText(text);

                textEntity.update();
                mainMotionView.invalidate();
            }
        }
    }

    /**
     * A new Paint on each call drops any earlier settings. With glow on, the stroke is white with
     * a 30px shadow in the chosen colour. Resetting drawPath makes the next stroke start a new
     * path instead of joining the last one.
     */
    public void setBrushColor(int color) {
        previousColor = Color.WHITE;
        if (currentColor != 0) {
            previousColor = currentColor;
        }

        mainMotionView.drawPaint = new Paint();
        mainMotionView.drawPaint.setAntiAlias(true);
        mainMotionView.drawPaint.setStyle(Paint.Style.STROKE);
        mainMotionView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        mainMotionView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        mainMotionView.drawPaint.setStrokeWidth(mainMotionView.getBrushSize());
        if (glowEnabled) {
            mainMotionView.drawPaint.setShadowLayer(30, 0, 0, color);
            mainMotionView.drawPaint.setColor(Color.WHITE);
        } else {
            mainMotionView.drawPaint.setShadowLayer(0, 0, 0, Color.WHITE);
            mainMotionView.drawPaint.setColor(color);
        }
        currentColor = color;

        mainMotionView.drawPath = new Path();
    }

    /**
     * The crop fragment receives no image loader from this host.
     */
    @Override
    public MediaImageLoader getImageLoader() {
        return null;
    }

    /**
     * The try block covers calls made before setupEditor binds brushColorList; the
     * NullPointerException is logged and the views after it stay unchanged.
     */
    public void hideAllButtons() {
        try {
            textEditButton.setVisibility(View.GONE);

            drawActive.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            timedMediaToggle.setVisibility(View.GONE);

            stickerButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);

            glowButton.setVisibility(View.GONE);

            brushSizeLayout.setVisibility(View.GONE);
            brushColorList.setVisibility(View.GONE);
            drawDoneView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("hideAllButtons", e.toString());
        }
    }

    /**
     * Shows the main controls: timed media only outside story and profile mode with the feature
     * flag on, crop only outside story and profile mode, text only outside profile mode. The trash
     * is hidden.
     */
    public void showEditButtons() {
        try {

            drawActive.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            if (!storyMode && !profilePicture && FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
                timedMediaToggle.setVisibility(View.VISIBLE);
            }
            if (!storyMode && !profilePicture) {
                cropButton.setVisibility(View.VISIBLE);
            }
            if (!profilePicture) {
                textEditButton.setVisibility(View.VISIBLE);
            }
            stickerButton.setVisibility(View.VISIBLE);
            trashBox.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("ImageEdit", e.toString());
        }
    }

    /**
     * Adds the visible emoji entity and, through restoreEmojiLayer, a scaled copy used for output.
     * The entity is then moved to half its centre height. Example: centre y 800 becomes 400.
     */
    protected void addEmojiLayer() {
        if (emojiUnicode.length() > 0) {
            TextLayer textLayer_new = createTextLayer();
            TextEntity textEntity_new = new TextEntity(textLayer_new, mainMotionView.getWidth(), mainMotionView.getHeight());
            textEntity_new.markAsEmoji();
            textLayer_new.setText(emojiUnicode);

            textEntity_new.getLayer().getFont().increaseSize(0.024f);

            mainMotionView.addEntityAndPosition(textEntity_new, mainMotionView.objects.size());

            restoreEmojiLayer();

            PointF pointF = textEntity_new.getCenter();
            pointF.y *= .5;
            textEntity_new.moveCenterTo(pointF);

            refreshTextLayer();
            mainMotionView.unselectEntity();
            // Records the motion view's word marker in objects after the entity, the same way
            // addPendingText and playSong do, and before the mode returns to NONE.
            mainMotionView.objects.add(mainMotionView.word);
            mainMotionView.editType = mainMotionView.NONE;
        }
    }

    protected void addGifSticker(Gif gif) {
        if (gif != null) {
            CustomDreweeView gifSticker = new CustomDreweeView(ImageEditActivity.this);
            // Touch events from this GIF sticker move it to the end of gifResults and the top of
            // the layout while it is dragged, and let it be dropped on the trash to delete it.
            gifSticker.setTouchListener(new CustomDreweeView.TouchListener() {
                @Override
                public void touchStarted(long id) {
                    trashBox.setVisibility(View.VISIBLE);
                    GifResult scaler = null;
                    for (GifResult gifResult : gifResults) {
                        if (gifResult.getCustomDreweeView().getUniqueId() == id) {
                            scaler = gifResult;
                        } else {
                            gifResult.getCustomDreweeView().setTouchable(false);
                        }
                    }
                    // The sticker view is removed and added again so it draws above the other
                    // GIFs, and its record moves to the end of the list; the other stickers stay
                    // untouchable until touchEnded.
                    if (scaler != null) {
                        gifResults.remove(scaler);
                        gifLayout.removeView(scaler.getCustomDreweeView());
                        gifLayout.addView(gifSticker);
                        gifResults.add(scaler);
                    }
                }

                @Override
                public void touchEnded(long id) {

                    GifResult gifToDelete = null;
                    for (GifResult gifResult : gifResults) {

                        if (gifResult.getCustomDreweeView().getUniqueId() == id) {
                            if (gifResult.getCustomDreweeView().isOverDelete()) {
                                gifLayout.removeView(gifResult.getCustomDreweeView());
                                vibrateShort();
                                gifToDelete = gifResult;
                            } else {
                                // A moved sticker recomputes its output position from the current
                                // draw scale and the height offset between the output and main
                                // views.
                                gifResult.readyResult(mainMotionView.drawScaleX, mainMotionView.drawScaleY,
                                        outputMotionView.getHeight() - mainMotionView.getHeight());
                            }
                        }
                        gifResult.getCustomDreweeView().setTouchable(true);
                    }

                    if (gifToDelete != null) {
                        gifResults.remove(gifToDelete);
                        updateCropButton();
                    }
                    // Resets the trash animation in every case, deleted or not.
                    deleteStateChanged(false);

                    trashBox.setVisibility(View.GONE);
                }

                @Override
                public void deleteStateChanged(boolean overDelete) {
                    if (overDelete) {
                        vibrateShort();
                        if (trashBox != null) {
                            trashBox.animate().scaleX(2).scaleY(2).setDuration(50).start();
                        }

                    } else {
                        if (trashBox != null) {
                            trashBox.animate().scaleX(1).scaleY(1).setDuration(50).start();
                        }
                    }
                }
            });
            // The sticker is shown at twice the GIF's size and centred; the rule value -1 is
            // RelativeLayout.TRUE.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gif.getWidth() * 2,
                    gif.getHeight() * 2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            gifLayout.addView(gifSticker, params);
            ImageUtils.setImageURL(gifSticker, gif.getUrl());
            // Each GIF record keeps the view plus the scale and offset needed later to place it in
            // the FFmpeg filter graph.
            gifResults.add(new GifResult(gif.getUrl(), gifSticker,
                    mainMotionView.drawScaleX, mainMotionView.drawScaleY,
                    outputMotionView.getHeight() - mainMotionView.getHeight()));
            updateCropButton();

        }
    }

    /**
     * Scaled copy of the emoji for the output view, using textColor with no background. Size and
     * text match the visible entity.
     */
    protected void restoreEmojiLayer() {
        if (emojiUnicode.length() > 0) {
            TextLayer textLayer_new = createTextLayer();
            TextEntity textEntity_new = new TextEntity(textLayer_new, mainMotionView.getWidth(), mainMotionView.getHeight());
            textEntity_new.markAsEmoji();
            textLayer_new.setText(emojiUnicode);
            textEntity_new.getLayer().getFont().increaseSize(0.024f);
            textEntity_new.getLayer().getFont().setColor(textColor);
            textEntity_new.getLayer().getFont().setBackgroundColor(0);
            mainMotionView.addScaledEntity(textEntity_new, mainMotionView.objects.size());
        }
    }

    /**
     * Joins the text of non-emoji text entities with commas. With no such entities, userInputText
     * keeps its earlier value, and any exception is swallowed.
     */
    private void collectTextInputs() {
        try {
            List<MotionEntity> list = mainMotionView.getEntities();
            List<String> textInputList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (mainMotionView != null && list.get(i) instanceof TextEntity && !list.get(i).isEmoji()) {
                    textInputList.add(((TextLayer) list.get(i).getLayer()).getText());
                }
            }
            if (textInputList.size() > 0) {
                this.userInputText = TextUtils.join(",", textInputList);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns "" when no story font matches. If more than one matches, the last one wins.
     */
    private String getFontName(@NonNull Typeface typeface) {
        String fontName = "";

        for (FontInfo fontOption : C2M.storyFonts) {
            if (fontOption.getTypeface().equals(typeface)) {
                fontName = fontOption.getFontName();
            }
        }

        return fontName;
    }

    /**
     * Adds the scaled copy of the song sticker used for output; nothing happens without a song.
     */
    protected void addSongLayer() {
        if (song != null) {
            Layer stickerSource_new = new Layer();

            ImageEntity stickerEntity_new = new ImageEntity(stickerSource_new, songView.getImageBitmap(),
                    mainMotionView.getWidth(), mainMotionView.getHeight());

            mainMotionView.addScaledEntity(stickerEntity_new, mainMotionView.objects.size());
        }
    }

    /**
     * Scaled copy of a new text entity. Unlike the edit branch, it applies the background colour
     * even when it is 0.
     */
    protected void restoreTextLayer() {
        if (textContent.length() > 0) {
            TextLayer textLayer_new = createTextLayer();
            TextEntity textEntity_new = new TextEntity(textLayer_new, mainMotionView.getWidth(), mainMotionView.getHeight());
            textLayer_new.setText(textContent);

            textEntity_new.getLayer().getFont().setColor(textColor);

            if (typefaceName.equals(getString(R.string.story_font_classic_with_background))) {
                textEntity_new.getLayer().getFont().setBackgroundColor(textBackgroundColor);
            }

            textEntity_new.getLayer().getFont().setTypeface(findTypeface(typefaceName));

            mainMotionView.addScaledEntity(textEntity_new, mainMotionView.objects.size());
        }
    }

    /**
     * Entry point for choosing a song. It starts looped playback through the proxy URL, swaps the
     * song sticker, closes the picker and starts the 15-second restart timer.
     */
    public void playSong(final Song songIn) {

        try {
            this.song = songIn;
            PlaySongsUtil.playAudioLoop(this, C2MApplication.getProxy(getApplicationContext()).getProxyUrl(song.getPreviewUrl()), null);
            if (songTimer != null) {
                songTimer.cancel();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        songView.setSong(song);

        // Posted so the view has its size before entities are built. deleteImageEntities runs
        // first so only one song sticker exists, then the visible and scaled copies are added and
        // the visible one moves up to half its centre height.
        mainMotionView.post(new Runnable() {
            @Override
            public void run() {

                mainMotionView.deleteImageEntities();

                Layer stickerSource = new Layer();
                MotionEntity entity = new ImageEntity(stickerSource, songView.getImageBitmap(),
                        mainMotionView.getWidth(), mainMotionView.getHeight());
                mainMotionView.addEntityAndPosition(entity, mainMotionView.objects.size());
                addSongLayer();
                PointF pointF = entity.getCenter();
                pointF.y *= .5;
                entity.moveCenterTo(pointF);

                mainMotionView.unselectEntity();
                mainMotionView.objects.add(mainMotionView.word);
                mainMotionView.editType = mainMotionView.SONG;

            }
        });

        // The picker closes after 250ms, on a new Handler created on this thread.
        new Handler().postDelayed(() -> dismissDialog(), 250);
        if (songTimer != null) {
            songTimer.cancel();
        }
        songTimer.start();

        updateCropButton();
    }

    /**
     * Adds the confirmed text as a visible entity plus a scaled copy, moved up to half its centre
     * height. Empty text adds nothing.
     */
    protected void addPendingText() {
        if (textContent.length() > 0) {
            TextLayer textLayer_new = createTextLayer();
            TextEntity textEntity_new = new TextEntity(textLayer_new, mainMotionView.getWidth(), mainMotionView.getHeight());
            textLayer_new.setText(textContent);
            textEntity_new.getLayer().getFont().setColor(textColor);

            if (typefaceName.equals(getString(R.string.story_font_classic_with_background))) {
                textEntity_new.getLayer().getFont().setBackgroundColor(textBackgroundColor);
            }

            textEntity_new.getLayer().getFont().setTypeface(findTypeface(typefaceName));

            mainMotionView.addEntityAndPosition(textEntity_new, mainMotionView.objects.size());

            restoreTextLayer();

            PointF pointF = textEntity_new.getCenter();
            pointF.y *= .5;
            textEntity_new.moveCenterTo(pointF);

            redrawTextLayer();
            mainMotionView.unselectEntity();
            mainMotionView.objects.add(mainMotionView.word);
        }
    }

    /**
     * Registered on every resume and unregistered in onPause. Each action added here needs a
     * matching branch in actionReceiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMAGE_EDIT_CANCEL_STICKER");
        filter.addAction(MoveGestureDetector.ACTION_DOWN);
        filter.addAction("HIDE_IMAGE_EDIT_BUTTONS");
        filter.addAction("SHOW_IMAGE_EDIT_BUTTONS");
        filter.addAction(TextInputDialogFragment.EDIT_TEXT_ENTITY);
        filter.addAction("TEXT_EDIT_DOUBLE_TAP");
        filter.addAction("IMAGE_ADD_EMOJI_STICKER");
        filter.addAction("survey_bitmap_data");
        filter.addAction("ADD_GIF_STICKER");
        filter.addAction("ADD_SURVEY");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(actionReceiver, filter);
        if (mainMotionView != null) {
            mainMotionView.requestFocus();
        }
    }

    /**
     * Despite its name, disableCropButton = true means the button is enabled. The button is greyed
     * and disabled as soon as any GIF or a song exists, and updateCropButton has to be called
     * after each such change.
     */
    public void updateCropButton() {
        boolean disableCropButton = true;
        if (!gifResults.isEmpty()) {
            disableCropButton = false;
        }

        if (song != null) {
            disableCropButton = false;
        }
        cropButton.setEnabled(disableCropButton);

        Drawable icon = getApplicationContext().getResources().getDrawable(R.drawable.ic_crop_white_24dp);

        if (!disableCropButton) {
            icon = tintGray(icon);
        }

        cropButton.setImageDrawable(icon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sticker results are used only with RESULT_OK, the sticker request code and a non-zero
        // resource id.
        if (resultCode == RESULT_OK && requestCode == PermissionsUtil.P_SELECT_STICKER_REQUEST_CODE && data != null) {
            int newResource = data.getIntExtra("extra_sticker_id", 0);
            if (newResource != 0) {
                addStickerResource(newResource);
            }
        }
    }

    /**
     * Falls back to previousColor when no colour has been set yet, then redraws the selected text
     * entity if there is one.
     */
    private void refreshTextLayer() {
        TextEntity textEntity = getSelectedTextLayer();

        if (currentColor == 0) {
            currentColor = previousColor;
        }
        if (textEntity != null) {
            textEntity.update();
            mainMotionView.invalidate();
        }
    }

    /**
     * Same steps as refreshTextLayer, used by the text-edit and add-text paths.
     */
    private void redrawTextLayer() {
        TextEntity textEntity = getSelectedTextLayer();

        if (currentColor == 0) {
            currentColor = previousColor;
        }
        if (textEntity != null) {
            textEntity.update();
            mainMotionView.invalidate();
        }
    }

    /**
     * Posted so the image entity is built with the view's laid-out size; the crop button state is
     * refreshed afterwards.
     */
    private void addStickerResource(int resource) {
        mainMotionView.post(new Runnable() {
            @Override
            public void run() {
                Layer stickerSource_new = new Layer();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);

                ImageEntity stickerEntity_new = new ImageEntity(stickerSource_new, bitmap,
                        mainMotionView.getWidth(), mainMotionView.getHeight());

                mainMotionView.addEntityAndPosition(stickerEntity_new, mainMotionView.objects.size());

                updateCropButton();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // In draw mode, back only leaves draw mode. Otherwise the photo is passed to
        // clearMediaFile and the activity finishes without setting a result.
        if (drawMode) {
            exitDrawMode();
        } else {
            MediaFileUtils.Companion.clearMediaFile(photoPath);

            if (songTimer != null) {
                songTimer.cancel();
            }

            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus change moves focus to send and hides the keyboard. The first focus after
        // needsLoad triggers one decode.
        super.onWindowFocusChanged(hasFocus);

        if (sendButton != null) {
            sendButton.requestFocus();
        }
        KeyboardUtils.hideSoftKeyboard(sendButton);

        if (hasFocus) {
            if (!loaded && needsLoad) {
                loaded = true;
                loadEditedBitmap(photoPath);
            }
        }
    }

    /**
     * Acts only in TEXT mode. It copies the entity's text and style into the shared fields and
     * blanks the entity so only the dialog shows the text. The EDIT_TEXT_ENTITY reply then writes
     * the text back into the same entity.
     */
    private void editExistingText() {
        if (editingTextEntity != null) {
            if (mainMotionView.editType == mainMotionView.TEXT) {
                textContent = editingTextEntity.getLayer().getText();
                textColor = editingTextEntity.getLayer().getFont().getColor();
                textBackgroundColor = editingTextEntity.getLayer().getFont().getBackgroundColor();
                typefaceName = getFontName(editingTextEntity.getLayer().getFont().getTypeface());

                editingTextEntity.getLayer().setText("");

                editingTextEntity.update();
                mainMotionView.invalidate();
                mainMotionView.unselectEntity();

                TextInputDialogFragment fragment = new TextInputDialogFragment();

                Bundle b = new Bundle();
                b.putString("IMAGE_EDIT_TEXT_CONTENT", textContent);
                b.putInt("IMAGE_EDIT_TEXT_COLOR_CODE", textColor);
                b.putInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", textBackgroundColor);
                b.putInt("IMAGE_EDIT_TEXT_EDIT_MODE", textEditMode);
                b.putString("IMAGE_EDIT_TEXT_TYPEFACE", typefaceName);

                fragment.setArguments(b);
                fragment.show(getSupportFragmentManager(), "TextInputDialogFragment");
            }
        }
    }

    /**
     * Falls back to DEFAULT_BOLD when no story font has this name. If more than one matches, the
     * last one wins.
     */
    private Typeface findTypeface(@NonNull String typefaceNames) {
        Typeface typeface = Typeface.DEFAULT_BOLD;
        for (FontInfo fontOption : C2M.storyFonts) {
            if (fontOption.getFontName().equals(typefaceNames)) {
                typeface = fontOption.getTypeface();
            }
        }

        return typeface;
    }

}
