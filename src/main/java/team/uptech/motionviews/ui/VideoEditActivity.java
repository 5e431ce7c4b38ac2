/*
 * Plays a video full-screen in a TextureView and lets the user place text, emoji, image stickers,
 * freehand strokes and a survey image on a MotionView overlay, then renders that overlay to a PNG
 * sized to the video and returns both paths. Touch, dialog and gesture events reach the activity
 * as local broadcasts. A single receiver, registered in onResume and removed in onPause, switches
 * motionView.editType between NONE, TEXT, DRAW and EMOJI, shows or hides toolbar buttons, and
 * deletes entities dropped on the trash box. Playback starts when the surface texture becomes
 * available, or on resume if it already is. It stops on pause, cancel, back and send, and a
 * repeating timer rewinds it past a length cap. Static fields such as message, textColorCode and
 * mTextEditMode carry text between the dialog broadcasts and the sticker methods.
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
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Serves as the text-layer callback through textChanged and as the surface listener that starts
 * playback. It is also a click listener whose onClick reacts only to the draw_active id.
 */
public class VideoEditActivity extends C2MActivity implements TextEditorDialogFragment.OnTextLayerCallback, TextureView.SurfaceTextureListener, View.OnClickListener {
    protected ImageButton mainBackBtn, sendButton, cancelButton, surveyButton;
    protected ImageButton emojiButton, glowEffectButton;
    protected ImageButton textBtn;
    protected ImageView trashBox;
    protected View textEntityEditPanel;
    /**
     * Mode values are put into the text dialog's bundle under EDIT_TEXT_MODE and compared again
     * when the EDIT_TEXT_ENTITY broadcast comes back.
     */
    public static final int ADD_NEW_TEXT_ENTITY = 1;
    public static final String EDIT_TEXT_MODE = "image_edit_text_edit_mode";
    public static final int UPDATE_TEXT_ENTITY = 0;
    /**
     * Starts at 2, which matches neither mode constant. Until the text button or a double-tap sets
     * it, an EDIT_TEXT_ENTITY broadcast only restores buttons and neither adds nor updates text.
     * Being static, it keeps its last value across instances in the same process.
     */
    public static int mTextEditMode = 2;
    /**
     * Intent extra keys that onCreate and initMainScreen read and saveCanvas writes back into the
     * result intent. EXTRA_DELETE_FILE is checked only for presence, never for its value.
     */
    public static final String EXTRA_PHOTO_PATH = "image_edit_photo_path";
    public static final String EXTRA_VIDEO_PATH = "image_edit_video_path";
    public static final String VIDEO_EDIT_FOR_STORY = "video_edit_for_story";
    public static final String EXTRA_HAS_EDITING = "image_edit_extra_has_editing";
    public static final String IMAGE_EDIT_TEXT_CONTENT = "IMAGE_EDIT_TEXT_CONTENT";
    public static final String IMAGE_EDIT_TEXT_COLOR_CODE = "IMAGE_EDIT_TEXT_COLOR_CODE";
    public static final String EXTRA_DELETE_FILE = "extra_delete_file";
    public static final String EXTRA_STICKER_ID = "extra_sticker_id";
    /**
     * The overlay that holds entities and strokes. Its editType field is the mode switch that
     * every listener and broadcast branch tests.
     */
    public MotionView motionView;
    private ImageView drawActiveBtn, glowBackground, surveyView;
    private FrameLayout brushSize, whiteDot;
    private SeekBar brushSizeBar;
    /**
     * Zero means no colour has been chosen yet. setColor and both start*Editing methods treat 0 as
     * unset and fall back to white or initialColor.
     */
    public int lastSelectColor = 0;
    /**
     * Hex strings parsed with Color.parseColor only when a swatch is clicked, so each entry must
     * be a valid colour string.
     */
    private String[] colorCodes;
    private RecyclerView mBrushColor;
    private ArrayList<ImageEditColor> colorList;
    private TextView undoBtn, drawDoneBtn;
    EditText mEditText;
    /**
     * Static so the text dialog's result broadcast and createTextLayer share one colour. Defaults
     * to white when the broadcast carries no colour.
     */
    public static int textColorCode = Color.WHITE;
    private TextEntity entityUpdated;
    private ImageView brushSizeBackGround;
    private String photoPath;
    private int initialColor = Color.WHITE;
    /**
     * Makes setBackground run only on the first window-focus gain, not on every later focus
     * change.
     */
    private boolean isBackgroundSet = false;
    private int brushColorCode = Color.WHITE;
    private boolean isEdited = false;
    /**
     * Read by setColor when it builds the stroke paint, and by the draw-mode branches to decide
     * whether the glow swatch is shown.
     */
    private boolean isGlowActive;
    public static boolean isSelected = false;
    /**
     * Set when a tap lands on an entity, so the next TEXT_EDIT_DOUBLE_TAP opens the text editor
     * for it instead of starting a new selection.
     */
    private boolean isExpectingDoubleTap = false;
    private Bitmap surveyBitmap;
    boolean isDrawing = false;
    private boolean isMirrored = false;
    /**
     * deleteFile comes from EXTRA_DELETE_FILE. isVideoPlaying stops onResume from starting a
     * second player. isVideoRotated stops the rotation matrix from being applied twice to the same
     * texture.
     */
    boolean deleteFile = false, isVideoPlaying = false, isVideoRotated = false, isForStory = false;
    private TextureView textureView;
    /**
     * Started by playVideo and cancelled by stopMediaPlayer. Its ticks enforce the playback length
     * cap.
     */
    CountDownTimer videoCountDownTimer;
    MediaPlayer mediaPlayer;
    /**
     * Stay zero until MediaPlayer.prepare succeeds. saveCanvas refuses to export while either one
     * is zero.
     */
    private int videoWidth, videoHeight;

    /**
     * Extra keys for the touch coordinates, in motionView pixels, that come with gesture
     * broadcasts.
     */
    public static String TB_LOCATION_X = "TB_LOCATION_X";
    public static String TB_LOCATION_Y = "TB_LOCATION_Y";
    /**
     * Converts dp to pixels for the 90 dp trash hit box, the 60 dp trash offset and the brush-size
     * dot.
     */
    float screenDensity;

    /**
     * Static text shared between editTextLayer, the EDIT_TEXT_ENTITY branch and addTextSticker.
     */
    public static String message;
    private String videoPath, emojiStr;

    /**
     * Toggles glow between two states and swaps the button icon, so the view passed in must be an
     * ImageButton. The stroke paint is not rebuilt here. The new glow state reaches drawPaint only
     * at the next setColor call, such as a swatch click.
     */
    public void setGlowingEffect(View view){
        ImageButton glowImageButton = (ImageButton) view;
        if (!isGlowActive) {
            glowImageButton.setImageResource(R.drawable.shine_active);
            glowBackground.setVisibility(View.VISIBLE);
            motionView.enableGlowEffect();
            isGlowActive = true;
        } else {
            glowImageButton.setImageResource(R.drawable.glowing_effect);
            glowBackground.setVisibility(View.INVISIBLE);
            motionView.disableGlowEffect();
            isGlowActive = false;
        }
    }

    /**
     * In TEXT mode, removes the selected entity if there is one. In DRAW mode, clearing drawCanvas
     * with colour 0 in CLEAR mode makes every stroke pixel transparent. Other modes only trigger a
     * redraw.
     */
    public void clear() {
        if (motionView.editType == motionView.TEXT) {
            if (motionView.getSelectedEntity() != null) {
                motionView.deletedSelectedEntity();
                isSelected = false;
            }
        } else if (motionView.editType == motionView.DRAW) {
            motionView.drawCanvas.drawColor(
                    0,
                    PorterDuff.Mode.CLEAR);
        }
        motionView.invalidate();
    }

    /**
     * Runs through motionView.post, so decoding and entity creation happen on the view's queue,
     * where its current width and height are read. Inserting at objects.size() appends the sticker
     * at the end.
     */
    private void addSticker(final int resId) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                Layer layer = new Layer();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                ImageEntity entity = new ImageEntity(layer, bitmap, motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(entity, motionView.objects.size());
            }
        });
    }

    /**
     * Must run after the views have been found, because it dereferences each of them.
     * initMainScreen calls it once the draw, text, emoji and survey buttons exist.
     */
    private void initTextEntitiesListeners() {
        drawActiveBtn.setOnClickListener(drawListener);
        drawDoneBtn.setOnClickListener(drawDoneListener);
        textBtn.setOnClickListener(textEditListener);
        emojiButton.setOnClickListener(emojiButtonListener);
        surveyButton.setOnClickListener(surveyButtonListener);
    }

    /**
     * Enters DRAW mode by hiding the main toolbar and showing the brush controls. Undo appears
     * only if motionView already has history.
     */
    final View.OnClickListener drawListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isDrawing = true;
            motionView.editType = motionView.DRAW;

            mBrushColor.setVisibility(View.VISIBLE);
            if(motionView.hasUndo()) {
                undoBtn.setVisibility(View.VISIBLE);
            }

            drawDoneBtn.setVisibility(View.VISIBLE);
            if(isGlowActive) {
                glowBackground.setVisibility(View.VISIBLE);
            }
            textBtn.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            brushSize.setVisibility(View.VISIBLE);
            glowEffectButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            drawActiveBtn.setVisibility(View.GONE);
            drawDoneBtn.setVisibility(View.VISIBLE);
            surveyButton.setVisibility(View.GONE);
            // Marks the result as edited as soon as draw mode is entered, even if no stroke is
            // made.
            isEdited = true;
        }
    };

    /**
     * Reverses drawListener and returns editType to NONE. It also hides brushSizeBar, which only
     * the brushSize toggle ever shows.
     */
    void drawDone(){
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
     * Opens the text dialog in add mode with empty text and the current colour. The typed text
     * comes back through the receiver's EDIT_TEXT_ENTITY branch, which calls addTextSticker
     * because the mode is ADD_NEW_TEXT_ENTITY.
     */
    final View.OnClickListener textEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAllButtons();
            isEdited = true;
            motionView.editType = motionView.TEXT;
            // 1 equals ADD_NEW_TEXT_ENTITY.
            mTextEditMode = 1;
            trashBox.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            bundle.putString(IMAGE_EDIT_TEXT_CONTENT, "");
            bundle.putInt(IMAGE_EDIT_TEXT_COLOR_CODE, textColorCode);
            bundle.putInt(EDIT_TEXT_MODE, mTextEditMode);

            TextInputDialogFragment dialogFragment = new TextInputDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager(), "Text_Edit_Dialog");
        }
    };

    final View.OnClickListener drawDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawDone();
        }
    };
    /**
     * Hides the undo button once motionView reports no more history, so it never offers an empty
     * undo.
     */
    final View.OnClickListener undoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            motionView.undo();
            if(!motionView.hasUndo()){
                undoBtn.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Hides the toolbar and opens the emoji picker, flagged through "isVideo". The receiver's
     * IMAGE_ADD_EMOJI_STICKER branch turns a chosen emoji into an entity.
     */
    final View.OnClickListener emojiButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEdited = true;
            hideAllButtons();
            trashBox.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isVideo", true);

            EmojiDialogFragment emojiDialogFragment = new EmojiDialogFragment();
            emojiDialogFragment.setArguments(bundle);
            emojiDialogFragment.show(getSupportFragmentManager(), "Add_Emoji_Dialog");
        }
    };

    /**
     * Works only when entityUpdated is set and editType is already TEXT. The double-tap branch
     * sets TEXT just before calling it. It copies the entity's text and colour into the statics,
     * blanks the entity so it draws empty while being edited, and opens the dialog prefilled. In
     * UPDATE_TEXT_ENTITY mode, EDIT_TEXT_ENTITY writes the result back into this same entity.
     */
    void editTextLayer() {
        if (entityUpdated != null) {
            if(motionView.editType == motionView.TEXT) {
                message = entityUpdated.getLayer().getText();
                textColorCode = entityUpdated.getLayer().getFont().getColor();
                entityUpdated.getLayer().setText("");
                entityUpdated.updateEntity();
                motionView.invalidate();
                motionView.unselectEntity();
                isSelected = false;
                TextInputDialogFragment textInputDialogFragment = new TextInputDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString(IMAGE_EDIT_TEXT_CONTENT, message);
                bundle.putInt(IMAGE_EDIT_TEXT_COLOR_CODE, textColorCode);
                bundle.putInt(EDIT_TEXT_MODE, mTextEditMode);
                textInputDialogFragment.setArguments(bundle);
                textInputDialogFragment.show(getSupportFragmentManager(), "Text_Edit_Dialog");
            }
        }
    }

    /**
     * deleteFile is read before initMainScreen, because cancel and back both rely on it. The timer
     * needs the isForStory cap, so it is built after the intent has been read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteFile = getIntent().hasExtra(EXTRA_DELETE_FILE);
        initMainScreen();
        isForStory = getIntent().getBooleanExtra(VIDEO_EDIT_FOR_STORY, false);
        // Playback cap in milliseconds: 15 seconds for stories, 2 minutes otherwise.
        final long interval = isForStory ? 15000 : 120000;
        // Long.MAX_VALUE with 100 ms ticks means the timer never finishes in practice; it only
        // polls. For example, a story whose player reports position 15020 is sent back to 0 on
        // that tick. The catch makes ticks do nothing while the player is still null or already
        // released.
        videoCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if( mediaPlayer.getCurrentPosition()>=interval){
                        mediaPlayer.seekTo(0);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Order matters. colorCodes must exist before createColorList, setContentView before any
     * findViewById, and motionView and whiteDot before initSeekBar, which uses both. setColor
     * needs motionView to exist as well.
     */
    private void initMainScreen() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenDensity = displayMetrics.density;

        colorCodes = new String[]{
                "#FFFFFF", "#000000", "#646AE7",
                "#4550E8", "#488CEC", "#45AEE8", "#45D5E8",
                "#45E8AD", "#ABE845", "#49CD5E", "#9ACF49",
                "#DCE845", "#C1CC40", "#F9CA6B", "#E8C145",
                "#D7A62B", "#E87C45", "#FF7211", "#E85445", "#A72727",
                "#E8458A", "#BA3C72", "#BB45E8", "#8145E8", "#636363",
                "#A5A5A5"
        };
        createColorList();

        // Hides the status bar for the editor.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_edit);

        // getExtras must be non-null, so the activity has to be started with extras. "isMirrored"
        // defaults to false when absent.
        videoPath = getIntent().getExtras().getString(EXTRA_VIDEO_PATH);
        isMirrored = getIntent().getExtras().getBoolean("isMirrored");

        textureView = (TextureView) findViewById(R.id.video_view);
        textureView.setSurfaceTextureListener(this);
        // A scaleX of -1 flips only the video horizontally. The overlay and the exported PNG are
        // not flipped, and the flag is passed back in the result for the caller.
        if(isMirrored){
            textureView.setScaleX(-1);
        }
        mEditText = (EditText) findViewById(R.id.image_edit_editText);
        motionView = (MotionView) findViewById(R.id.main_motion_view);
        motionView.editType = motionView.NONE;

        motionView.setMotionViewCallback(motionViewCallback);

        photoPath = getIntent().getExtras().getString(EXTRA_PHOTO_PATH);
        // Hands the photo path to motionView as well. onWindowFocusChanged later decodes the same
        // path as the overlay's background.
        motionView.bitmaps.add(photoPath);
        motionView.setDrawingCacheEnabled(true);

        textEntityEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        textBtn = (ImageButton) findViewById(R.id.text_entity_edit);
        drawDoneBtn = (TextView)findViewById(R.id.draw_done);
        drawDoneBtn.setVisibility(View.GONE);
        drawActiveBtn = (ImageView) findViewById(R.id.draw_active);
        emojiButton = (ImageButton) findViewById(R.id.smiley_sticker);
        mainBackBtn = (ImageButton) findViewById(R.id.img_edt_back);
        whiteDot = (FrameLayout)findViewById(R.id.white_dot);
        undoBtn = (TextView)findViewById(R.id.undo_btn);
        undoBtn.setVisibility(View.GONE);
        undoBtn.setOnClickListener(undoListener);
        brushSizeBackGround = (ImageView)findViewById(R.id.brush_size_back);
        glowBackground = (ImageView)findViewById(R.id.glow_background);
        brushSizeBar = (SeekBar)findViewById(R.id.seekBar);
        initSeekBar();
        brushSizeBar.setVisibility(View.GONE);
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division makes higher progress give a thinner brush. With a max of 100,
                // progress 0 gives 4 + 33 = 37 and progress 100 gives 4. The dot maps brush sizes
                // 4 to 37 onto 5 to 25 dp: for example, 37 gives 5 + 33 × 20 / 33 = 25 dp, then it
                // is multiplied by density.
                int brushSize =  4 + (((seekBar.getMax() - progress )/3));
                motionView.setBrushSize(brushSize);
                if(whiteDot != null) {
                    double dotSize = 5 + ((brushSize-4) * 20.0 /33);
                    whiteDot.getLayoutParams().height = (int) (screenDensity * dotSize);
                    whiteDot.getLayoutParams().width = (int) (screenDensity * dotSize);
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
        surveyButton = (ImageButton) findViewById(R.id.add_survey);
        surveyView = (ImageView)findViewById(R.id.motion_view_survey);
        surveyButton.setVisibility(View.VISIBLE);


        trashBox = (ImageView)findViewById(R.id.trash_box);
        trashBox.setVisibility(View.GONE);

        initTextEntitiesListeners();

        cancelButton = (ImageButton) findViewById(R.id.cancel);
        // Cancel returns RESULT_CANCELED, releases the player and deletes the input files only
        // when EXTRA_DELETE_FILE was passed.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                stopMediaPlayer();
                attemptDelete();
                VideoEditActivity.this.finish();
            }
        });

        sendButton = (ImageButton) findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole MotionView, including the photo background, is rendered and exported.
                saveCanvas(motionView);
            }
        });


        brushSize = (FrameLayout)findViewById(R.id.brush_size);
        brushSize.setVisibility(View.GONE);
        // Tapping the brush-size swatch toggles the slider between shown and gone.
        brushSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(brushSizeBar.getVisibility() == View.VISIBLE){
                    brushSizeBar.setVisibility(View.GONE);
                }
                else{
                    brushSizeBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Builds the initial stroke paint and path before any drawing. It also leaves
        // lastSelectColor at white.
        setColor(Color.WHITE);

        glowEffectButton = (ImageButton)findViewById(R.id.glow_button);
        glowEffectButton.setVisibility(View.GONE);

        // Swatches appear in colorCodes order. Clicks come back through the listener set below.
        ColorRecyclerViewAdapter adapter = new ColorRecyclerViewAdapter(colorList);

        mBrushColor = findViewById(R.id.brush_color);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mBrushColor.setLayoutManager(horizontalLayoutManagaer);
        mBrushColor.setAdapter(adapter);

        ((GradientDrawable)brushSizeBackGround.getDrawable()).setColor(brushColorCode);
        ((GradientDrawable)glowBackground.getDrawable()).setColor(brushColorCode);

        // A swatch click tints the size and glow indicators, then rebuilds the paint through
        // setColor. It also stores the colour in motionView.paintColor.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ImageEditColor item) {
                brushColorCode = Color.parseColor(item.getColorCode());
                ((GradientDrawable)brushSizeBackGround.getDrawable()).setColor(brushColorCode);
                ((GradientDrawable)glowBackground.getDrawable()).setColor(brushColorCode);
                setColor(brushColorCode);
                motionView.paintColor = brushColorCode;
            }
        });
        mBrushColor.setVisibility(View.GONE);
        undoBtn.setVisibility(View.GONE);
        drawDoneBtn.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);
    }

    /**
     * Selecting a text entity while in TEXT mode makes the edit panel non-clickable. Any other
     * selection, including null, shows the panel. Double-taps are handled through the
     * TEXT_EDIT_DOUBLE_TAP broadcast, not here.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {

        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof TextEntity) {
                if(motionView.editType == motionView.TEXT) {
                    textEntityEditPanel.setClickable(false);
                }
            } else {
                textEntityEditPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {
        }
    };

    /**
     * One receiver branches on the action string. Each action must also be added to the
     * IntentFilter in onResume, or it never arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Two-step edit. When no entity is pending, a tap records a hit and sets
            // isExpectingDoubleTap. When one is pending in NONE mode, the entity at the point is
            // opened in the text dialog.
            if ("TEXT_EDIT_DOUBLE_TAP".equals(action)) {
                if (isExpectingDoubleTap) {
                    if (motionView.editType == motionView.NONE) {
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            int tlpx = b.getInt(TB_LOCATION_X);
                            int tlpy = b.getInt(TB_LOCATION_Y);
                            // The entity found at the tap point is cast to TextEntity and kept in
                            // entityUpdated for editTextLayer and the later EDIT_TEXT_ENTITY
                            // update.
                            entityUpdated = (TextEntity) motionView.findEntityAtPoint(tlpx, tlpy);
                            if (entityUpdated != null) {
                                hideAllButtons();
                                entityUpdated.setIsSelected(true);

                                trashBox.setVisibility(View.GONE);
                                hideAllButtons();
                                // Mode and editType must both be set before editTextLayer. That
                                // method does nothing unless editType is TEXT, and the result
                                // branch updates the entity only in UPDATE_TEXT_ENTITY mode.
                                mTextEditMode = UPDATE_TEXT_ENTITY;
                                motionView.editType = motionView.TEXT;
                                editTextLayer();
                                startTextEntityEditing();
                            }
                        }
                    }
                } else {
                    // First tap in NONE mode with nothing selected. The steps after this block
                    // then show the buttons again, hide the trash box and unselect in every case.
                    // So what lasts from a hit here is isExpectingDoubleTap.
                    if (motionView.editType == motionView.NONE) {
                        if(motionView.getSelectedEntity() == null) {
                            Bundle b = intent.getExtras();
                            if (b != null) {
                                int tlpx = b.getInt(TB_LOCATION_X);
                                int tlpy = b.getInt(TB_LOCATION_Y);

                                MotionEntity motionEntity = motionView.findEntityAtPoint(tlpx, tlpy);
                                if(motionEntity != null){
                                    motionView.selectEntity(motionEntity, true);
                                    isSelected = true;
                                    isExpectingDoubleTap = true;
                                    hideAllButtons();

                                    // The tap point is in motionView coordinates, but
                                    // trashBox.getX and getY are in the parent's. When the parent
                                    // is larger, half the spare size is added, which assumes
                                    // motionView sits centred. For example, parent 1080 and view
                                    // 720 adds 180.
                                    if(((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()){
                                        tlpx += (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth())/2;
                                    }
                                    if(((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()){
                                        tlpy += (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight())/2;
                                    }

                                    trashBox.setVisibility(View.VISIBLE);
                                    int tbLeft = (int)trashBox.getX();
                                    int tbTop = (int)trashBox.getY();
                                    // The trash hit area is a 90 dp square from the box's top-left
                                    // corner; at density 3 that is 270 px on each side.
                                    int tbRight = (int)(tbLeft + (90* screenDensity));
                                    int tbBottom = (int)(tbTop + (90* screenDensity));
                                    // Both bounds use the non-short-circuit &, which on booleans
                                    // gives the same result as &&. Inside the box, the selected
                                    // entity is deleted. Haptic feedback fires only while the
                                    // scale is still 1, so once on entry, and the box grows to 1.5
                                    // to mark the hit. Outside the box, the scale goes back to 1.
                                    if((tbLeft <= tlpx) & (tbRight >= tlpx)){
                                        if((tbTop <= tlpy) & (tbBottom >= tlpy)) {
                                            if(motionView.getSelectedEntity() != null){
                                                motionView.deletedSelectedEntity();
                                                if (trashBox.getScaleX() == 1){
                                                    trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                                }
                                                trashBox.setScaleX(1.5F);
                                                trashBox.setScaleY(1.5F);
                                            }
                                        }
                                        else {
                                            trashBox.setScaleX(1);
                                            trashBox.setScaleY(1);
                                        }
                                    }
                                    else {
                                        trashBox.setScaleX(1);
                                        trashBox.setScaleY(1);
                                    }
                                } else {
                                    motionView.unselectEntity();
                                    isSelected = false;
                                    isExpectingDoubleTap = false;
                                    trashBox.setVisibility(View.GONE);
                                }
                            }
                        }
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
                        surveyButton.setVisibility(View.GONE);
                        isExpectingDoubleTap = false;
                    }
                }
            } else if (MoveGestureDetector.ACTION_DOWN.equals(action)) {
                if (motionView.editType == motionView.NONE) {
                    if(motionView.getSelectedEntity() == null) {
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            int tlpx = b.getInt(TB_LOCATION_X);
                            int tlpy = b.getInt(TB_LOCATION_Y);
                            MotionEntity motionEntity = motionView.findEntityAtPoint(tlpx, tlpy);
                            if (motionEntity != null) {
                                motionView.selectEntity(motionEntity, true);
                                isSelected = true;
                                isExpectingDoubleTap = true;
                                hideAllButtons();

                                if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()) {
                                    tlpx += (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth()) / 2;
                                }
                                if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()) {
                                    tlpy += (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()) / 2;
                                }

                                trashBox.setVisibility(View.VISIBLE);
                                int tbLeft = (int) trashBox.getX();
                                int tbTop = (int) trashBox.getY();
                                int tbRight = (int) (tbLeft + (90 * screenDensity));
                                int tbBottom = (int) (tbTop + (90 * screenDensity));
                                if ((tbLeft <= tlpx) & (tbRight >= tlpx)) {
                                    if ((tbTop <= tlpy) & (tbBottom >= tlpy)) {
                                        if (motionView.getSelectedEntity() != null) {
                                            motionView.deletedSelectedEntity();
                                            if (trashBox.getScaleX() == 1) {
                                                trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                            }
                                            trashBox.setScaleX(1.5F);
                                            trashBox.setScaleY(1.5F);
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
                }

            } else if ("SHOW_IMAGE_EDIT_BUTTONS".equals(action)) {
                if(motionView.editType == motionView.NONE) {
                    if(motionView.getSelectedEntity() != null){
                        hideAllButtons();
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            int tlpx = b.getInt(TB_LOCATION_X);
                            int tlpy = b.getInt(TB_LOCATION_Y);

                            if(((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()){
                                tlpx += (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth())/2;
                            }
                            if(((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()){
                                tlpy += (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight())/2;
                            }

                            trashBox.setVisibility(View.VISIBLE);
                            int tbLeft = (int)trashBox.getX();
                            int tbTop = (int)trashBox.getY();
                            int tbRight = (int)(tbLeft + (90* screenDensity));
                            int tbBottom = (int)(tbTop + (90* screenDensity));
                            if((tbLeft <= tlpx) & (tbRight >= tlpx)){
                                if((tbTop <= tlpy) & (tbBottom >= tlpy)){
                                    if(motionView.getSelectedEntity() != null){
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
                } else if(motionView.editType == motionView.DRAW) {
                    mBrushColor.setVisibility(View.VISIBLE);
                    if(motionView.hasUndo()) {
                        undoBtn.setVisibility(View.VISIBLE);
                    }
                    drawDoneBtn.setVisibility(View.VISIBLE);
                    if(isGlowActive) {
                        glowBackground.setVisibility(View.VISIBLE);
                    }
                    glowEffectButton.setVisibility(View.VISIBLE);
                    brushSize.setVisibility(View.VISIBLE);
                    isExpectingDoubleTap = false;
                }

            } else if ("HIDE_IMAGE_EDIT_BUTTONS".equals(action)) {
                if(motionView.getSelectedEntity() != null){
                    hideAllButtons();
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        int tlpx = b.getInt(TB_LOCATION_X);
                        int tlpy = b.getInt(TB_LOCATION_Y);

                        if(((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()){
                            tlpx += (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth())/2;
                        }
                        if(((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()){
                            tlpy += (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight())/2;
                        }

                        trashBox.setVisibility(View.VISIBLE);
                        int tbLeft = (int)trashBox.getX();
                        int tbTop = (int)trashBox.getY();
                        int tbRight = (int)(tbLeft + (90* screenDensity));
                        int tbBottom = (int)(tbTop + (90* screenDensity));
                        if((tbLeft <= tlpx) & (tbRight >= tlpx)){
                            if((tbTop <= tlpy) & (tbBottom >= tlpy)){
                                if(motionView.getSelectedEntity() != null){
                                    if (trashBox.getScaleX() == 1){
                                        trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                    }
                                    trashBox.setScaleX(1.5F);
                                    trashBox.setScaleY(1.5F);
                                }
                            }
                            else {
                                trashBox.setScaleX(1);
                                trashBox.setScaleY(1);
                            }
                        }
                        else {
                            trashBox.setScaleX(1);
                            trashBox.setScaleY(1);
                        }
                    }
                }
            } else if(TextInputDialogFragment.EDIT_TEXT_ENTITY.equals(action)){
                Bundle b = intent.getExtras();
                if(b != null) {
                    textColorCode = b.getInt(IMAGE_EDIT_TEXT_COLOR_CODE, Color.WHITE);
                    message = b.getString(IMAGE_EDIT_TEXT_CONTENT);
                }
                mBrushColor.setVisibility(View.GONE);
                undoBtn.setVisibility(View.GONE);
                drawDoneBtn.setVisibility(View.GONE);
                glowBackground.setVisibility(View.GONE);
                textBtn.setVisibility(View.VISIBLE);
                drawActiveBtn.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike the GONE used elsewhere, keeps the trash box's layout space
                // while hiding it.
                trashBox.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                surveyButton.setVisibility(View.VISIBLE);
                // UPDATE_TEXT_ENTITY rewrites the entity opened by double-tap. ADD_NEW_TEXT_ENTITY
                // creates a new one. Any other mode value changes no entity.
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
                KeyboardUtils.hideSoftKeyboard(mEditText);
            } else if("IMAGE_EDIT_CANCEL_STICKER".equals(action)){
                motionView.editType = motionView.NONE;
                KeyboardUtils.hideSoftKeyboard(mEditText);
                showAllButtons();

            } else if("IMAGE_ADD_EMOJI_STICKER".equals(action)){
                motionView.editType = motionView.EMOJI;
                Bundle b = intent.getExtras();
                showAllButtons();
                if(b != null) {
                    emojiStr = b.getString("IMAGE_EDIT_EMOJI_UNICODE", "");
                    addEmojiSticker();
                }
            } else if("survey_bitmap_data".equals(action)){
                showAllButtons();
                if (intent.getExtras() != null) {
                    final String filename = intent.getExtras().getString("bitmapName");
                    if (filename != null && !filename.equalsIgnoreCase("none")) {
                        try {
                            // Decoding runs as a posted task on the current thread's looper. The
                            // file is deleted after reading, so each survey file is consumed once,
                            // and isSurveyReady becomes true only after a successful decode.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FileInputStream is = openFileInput(filename);
                                        surveyBitmap = BitmapFactory.decodeStream(is);
                                        is.close();
                                        File file = new File(C2MApplication.getInstance().getApplicationContext().getFilesDir() +  "/" + filename);
                                        file.delete();
                                        surveyView.setImageBitmap(surveyBitmap);
                                        isSurveyReady = true;
                                        System.gc();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Installed at once, before the posted decode has run. It returns
                            // true, so the survey view consumes every touch event.
                            surveyView.setOnTouchListener(new View.OnTouchListener() {

                                @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public boolean onTouch(View view, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if(isSurveyViewDraggable){
                                                isSurveyViewMoved = false;
                                                surveyViewCoordinateX = surveyView.getX() - event.getRawX();
                                                surveyViewCoordinateY = surveyView.getY() - event.getRawY();
                                            }
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            if(isSurveyViewDraggable){
                                                if((event.getRawX() + surveyViewCoordinateX - surveyView.getX() > 10)
                                                        || (event.getRawX() + surveyViewCoordinateX - surveyView.getX() < -10)
                                                        || (event.getRawY() + surveyViewCoordinateY - surveyView.getY() > 10)
                                                        || (event.getRawY() + surveyViewCoordinateY - surveyView.getY() < -10)){
                                                    isSurveyViewMoved = true;
                                                    surveyView.animate().x(event.getRawX() + surveyViewCoordinateX)
                                                            .y(event.getRawY() + surveyViewCoordinateY)
                                                            .setDuration(0).start();
                                                }
                                            }
                                            break;
                                        // A release that does not end a drag clears the image and
                                        // the listener, then reopens the survey dialog. Sending a
                                        // new survey repeats this branch with a new file.
                                        case MotionEvent.ACTION_UP:
                                            if(isSurveyViewDraggable) {
                                                if(isSurveyViewMoved){
                                                    isSurveyViewMoved = false;
                                                    break;
                                                } else {
                                                    hideAllButtons();
                                                    SurveyEditDialogFragment surveyDialogFragment = new SurveyEditDialogFragment();
                                                    surveyDialogFragment.show(getSupportFragmentManager(), "AddSurveyDialog");
                                                    surveyView.setImageBitmap(null);
                                                    surveyView.setOnTouchListener(null);
                                                    break;
                                                }
                                            } else {
                                                hideAllButtons();
                                                SurveyEditDialogFragment surveyDialogFragment = new SurveyEditDialogFragment();
                                                surveyDialogFragment.show(getSupportFragmentManager(), "AddSurveyDialog");
                                                surveyView.setImageBitmap(null);
                                                surveyView.setOnTouchListener(null);
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            Timber.d(e);
                        }
                    } else {
                        isSurveyReady = false;
                    }
                }
            }
        }
    };


    /**
     * Registers for all eight actions the receiver handles. Starts playback only when the texture
     * already exists and nothing is playing. The first launch waits for onSurfaceTextureAvailable
     * instead, because isAvailable is false until then.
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
        if(!isVideoPlaying && textureView.isAvailable()) {
            playVideo();
        }
    }

    /**
     * Unregisters the receiver so no broadcast reaches a paused activity. The player is released,
     * so onResume builds a new one through playVideo.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        stopMediaPlayer();
    }

    /**
     * Creates a new MediaPlayer on each call. A path that exists as a file is opened directly;
     * anything else is parsed as a Uri. With a null path no source is set, so prepare throws and
     * the catch logs it.
     */
    void playVideo(){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
        try {
            if(videoPath != null) {
                if (new File(videoPath).exists()) {
                    mediaPlayer.setDataSource(videoPath);
                } else {
                    mediaPlayer.setDataSource(this.getApplicationContext(), Uri.parse(videoPath));
                }
            }
            mediaPlayer.prepare();
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            int screenWidth = ((RelativeLayout)textureView.getParent()).getWidth();
            int screenHeight = ((RelativeLayout)textureView.getParent()).getHeight();

            int widthDimen;
            int heightDimen;
            // A landscape video in story mode is laid out with swapped dimensions, so its view is
            // portrait. The matrix below then rotates the frame to fill it.
            if(isForStory && videoWidth > videoHeight){
                widthDimen = mediaPlayer.getVideoHeight();
                heightDimen = mediaPlayer.getVideoWidth();
            } else {
                widthDimen = mediaPlayer.getVideoWidth();
                heightDimen = mediaPlayer.getVideoHeight();
            }

            int scaledWidth;
            int scaledHeight;

            // Fits the frame inside the parent by comparing scale ratios. For example, 1920x1080
            // in 1080x1920: 1.78 > 0.56, so the width is 1080 and the height is 1080 × 1080 / 1920
            // = 607. For a story of the same video the dimensions swap to 1080x1920, the ratios
            // tie at 1, and the else branch gives 1080x1920.
            if ((float) widthDimen / (float) screenWidth > (float) heightDimen / (float) screenHeight) {
                scaledWidth = screenWidth;
                scaledHeight = (int) ((float) heightDimen * (float) screenWidth / (float) widthDimen);

            } else {
                scaledHeight = screenHeight;
                scaledWidth = (int) ((float) widthDimen * (float) screenHeight / (float) heightDimen);
            }

            ViewGroup.LayoutParams videoLayoutParams = textureView.getLayoutParams();
            videoLayoutParams.width = scaledWidth;
            videoLayoutParams.height = scaledHeight;
            textureView.setLayoutParams(videoLayoutParams);

            // The overlay gets the same size as the video, so strokes and entities line up with
            // the frame. saveCanvas scales its rendering by the video's dimensions.
            ViewGroup.LayoutParams layoutParams = motionView.getLayoutParams();
            layoutParams.width = scaledWidth;
            layoutParams.height = scaledHeight;
            motionView.setLayoutParams(layoutParams);
            // Posted so it runs after the new size has been applied. It puts the trash box 60 dp
            // above the bottom of a vertically centred overlay. For example, screen 1920, view 607
            // and density 3 give 2527 / 2 - 180 = 1083.
            motionView.post(new Runnable() {
                @Override
                public void run() {
                    trashBox.setY(((screenHeight + motionView.getHeight())/2) - (60 * screenDensity));
                    trashBox.requestLayout();
                }
            });

            // For a 1080x1920 view showing a 1920x1080 story video, the scale stretches by
            // 1920/1080 in x and 1080/1920 in y, giving a 1920x1080 frame. A 90° rotate then moves
            // it to x between -1080 and 0, and translating by 1080 brings it back onto 0 to 1080.
            // The isVideoRotated flag stops this from compounding on the matrix that getTransform
            // returns.
            if(isForStory && videoWidth > videoHeight && !isVideoRotated){
                Matrix matrix = new Matrix();
                textureView.getTransform(matrix);
                matrix.postScale(((float) heightDimen / (float) widthDimen), ((float) widthDimen / (float) heightDimen));
                matrix.postRotate(90);
                matrix.postTranslate(scaledWidth, 0);
                textureView.setTransform(matrix);
                isVideoRotated = true;
            }

            // Looping restarts at the end of a short video. The timer restarts a long one at the
            // cap.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            videoCountDownTimer.start();
            isVideoPlaying = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts playback for each new surface, whatever isVideoPlaying says.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        playVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Clears the rotation flag so the next texture is rotated again. Returning false tells
     * TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        isVideoRotated = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Does nothing for empty text. The new entity is sized to the overlay, appended, then moved up
     * by halving its centre y; for example, 960 becomes 480. startTextEntityEditing applies
     * textColorCode to whatever motionView reports as selected, and then the entity is unselected.
     */
    protected void addTextSticker() {
        if (message.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());
            textLayer.setText(message);
            textEntity.getLayer().getFont().setColor(textColorCode);

            motionView.addEntityAndPosition(textEntity, motionView.objects.size());
            PointF center = textEntity.absoluteCenter();
            center.y = center.y * 0.5F;
            textEntity.moveCenterTo(center);
            startTextEntityEditing();
            motionView.unselectEntity();
            isSelected = false;
            motionView.objects.add(motionView.word);
        }
    }

    /**
     * Same placement as addTextSticker, but it calls increaseTextEntitySize three times, each
     * passing 0.008 to the font. It returns editType to NONE after adding.
     */
    protected void addEmojiSticker() {
        if(emojiStr.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());
            textLayer.setText(emojiStr);

            motionView.addEntityAndPosition(textEntity, motionView.objects.size());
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
     * Every new text or emoji entity starts from font size 0.15 in the Font's units and the shared
     * textColorCode.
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
     * Works on the entity motionView reports as selected. If nothing is selected, it only fills
     * lastSelectColor.
     */
    private void startEmojiEntityEditing() {
        final TextEntity textEntity = currentTextEntity();

        if (lastSelectColor == 0) {
            lastSelectColor = initialColor;
        }

        if (textEntity != null) {
            increaseTextEntitySize();
            increaseTextEntitySize();
            increaseTextEntitySize();
            Log.d("Emoji Text Size:", Float.toString((textEntity.getLayer().getFont().getSize())));
            motionView.invalidate();
        }
    }

    /**
     * Draws the overlay, including its photo background, into an ARGB_8888 bitmap at view size. It
     * scales that to the video's pixel size, swapped for a rotated story, and writes a PNG with a
     * random UUID name to the external storage root. For example, a 1080x607 overlay for a
     * 1920x1080 video becomes 1920x1080. PNG is lossless, so the quality value of 100 has no
     * effect.
     */
    private void saveCanvas(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString() + ".png");

        if(videoWidth != 0 && videoHeight != 0) {
            boolean isRotated = false;
            if(isForStory && videoWidth > videoHeight){
                bitmap = Bitmap.createScaledBitmap(bitmap, videoHeight, videoWidth, false);
                isRotated = true;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, false);
            }

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the partial file is removed and the activity finishes without
                // setting a result, so the caller sees the default RESULT_CANCELED.
                f.delete();
                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            photoPath = f.getAbsolutePath();

            Intent intent = new Intent();
            intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
            intent.putExtra(EXTRA_PHOTO_PATH, photoPath);
            intent.putExtra(EXTRA_HAS_EDITING, isEdited);
            intent.putExtra("isMirrored", isMirrored);
            // isRotated tells the caller that the PNG is portrait for a landscape video.
            intent.putExtra("isRotated", isRotated);
            stopMediaPlayer();
            setResult(RESULT_OK, intent);

            // Saved survey parameters are cleared unless a survey image was actually decoded
            // during this session.
            if (!isSurveyReady) {
                SharedPrefUtils.clearSurveyParameters();
            }

            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Reacts only to request code 122 with RESULT_OK. A sticker id of 0, the default when the
     * extra is missing, adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 122) {

            if (data != null) {
                final int resId = data.getIntExtra(EXTRA_STICKER_ID, 0);

                if (resId != 0) {
                    addSticker(resId);
                }
            }
        }
    }

    /**
     * Grows the selected text entity's font by passing 0.008 to increaseSize, then re-renders it.
     * Does nothing when no text entity is selected.
     */
    private void increaseTextEntitySize() {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getFont().increaseSize(0.008F);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }


    /**
     * Skips the update when the text is unchanged, so typing that changes nothing does not rebuild
     * or redraw the entity.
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
     * The keyboard is hidden on every focus change. The background is set only on the first focus
     * gain, when the parent has had a layout pass and its size can be read.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        KeyboardUtils.hideSoftKeyboard(mEditText);

        if (hasFocus && !isBackgroundSet) {
            isBackgroundSet = true;
            setBackground(photoPath);
        }
    }

    /**
     * If the file cannot be decoded, decodeFile returns null. Any exception from the sizing step
     * is then caught and printed.
     */
    private void setBackground(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try {
            setBackground(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies initialColor, which setColor set to the colour before the latest one. After
     * picking red and then blue, this switches back to red, and a second call switches to blue
     * again.
     */
    public void selectColor(View view){
        int selectedColor = initialColor;
        setColor(selectedColor);
        motionView.paintColor = selectedColor;
    }

    /**
     * initialColor takes the previous choice, or white when none was made, before lastSelectColor
     * is overwritten with the new colour.
     */
    public void setColor(int selectedColor){
        if(lastSelectColor == 0){
            initialColor = Color.WHITE;
        } else {
            initialColor = lastSelectColor;
        }

        // A new Paint is built on every call, with width taken from the current brush size. Brush
        // changes alone do not rebuild it.
        motionView.drawPaint = new Paint();
        motionView.drawPaint.setAntiAlias(true);
        motionView.drawPaint.setStyle(Paint.Style.STROKE);
        motionView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        motionView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        motionView.drawPaint.setStrokeWidth(motionView.getBrushSize());
        // With glow on, the stroke is white with a 30-radius shadow in the chosen colour. With
        // glow off, a zero-radius shadow is set and the stroke takes the colour directly.
        if (isGlowActive){
            float r = 30.0f;
            float dx =  0.0f;
            float dy =  0.0f;
            int color = selectedColor;
            motionView.drawPaint.setShadowLayer(r, dx, dy, color);
            motionView.drawPaint.setColor(Color.WHITE);
        }
        else {
            motionView.drawPaint.setShadowLayer( 0.0f,  0.0f,  0.0f, Color.WHITE);
            motionView.drawPaint.setColor(selectedColor);
        }


        lastSelectColor = selectedColor;

        // Starting a new Path drops any unfinished stroke, so a colour change begins a fresh path.
        motionView.drawPath = new Path();
    }

    /**
     * Reacts only to the draw_active id by showing the brush-chooser dialog. All other ids are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.draw_active) {
            Dialog dialog = new Dialog(this);
            dialog.setTitle("Brush size:");
            dialog.setContentView(R.layout.brush_chooser);
            dialog.show();

        }
    }

    /**
     * Applies textColorCode to the selected text entity and redraws it. Like
     * startEmojiEntityEditing, it also fills lastSelectColor when it is still zero.
     */
    private void startTextEntityEditing() {
        final TextEntity textEntity = currentTextEntity();

        if (lastSelectColor == 0) {
            lastSelectColor = initialColor;
        }

        if (textEntity != null) {
            textEntity.getLayer().getFont().setColor(textColorCode);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * Returns null when motionView is missing or the selection is not a TextEntity, for example an
     * ImageEntity sticker. Callers check for null before use.
     */
    @Nullable
    private TextEntity currentTextEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else {
            return null;
        }
    }

    /**
     * Uses the same fit rule as playVideo. For example, a 3000x4000 photo in a 1080x1920 parent
     * gives 2.78 > 2.08, so the view becomes 1080 x (4000 × 1080 / 3000) = 1440. playVideo also
     * resizes motionView, so whichever of the two runs last decides the overlay size.
     */
    public void setBackground(Bitmap bitmap) {
        motionView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        int screenWidth = ((RelativeLayout)motionView.getParent()).getWidth();
        final int screenHeight = ((RelativeLayout)motionView.getParent()).getHeight();
        int widthDimen = bitmap.getWidth();
        int heightDimen = bitmap.getHeight();

        ViewGroup.LayoutParams layoutParams = motionView.getLayoutParams();
        if ((float) widthDimen / (float) screenWidth > (float) heightDimen / (float) screenHeight) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) ((float) heightDimen * (float) screenWidth / (float) widthDimen);
        } else {
            layoutParams.height = screenHeight;
            layoutParams.width = (int) ((float) widthDimen * (float) screenHeight / (float) heightDimen);
        }
        motionView.setLayoutParams(layoutParams);
        // Posted so the trash box is placed after the new overlay size takes effect, 60 dp above
        // its bottom edge.
        motionView.post(new Runnable() {
            @Override
            public void run() {
                trashBox.setY(((screenHeight + motionView.getHeight())/2) - (60 * screenDensity));
                trashBox.requestLayout();
            }
        });
    }

    /**
     * Returns true without adding items, so the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Hides the main toolbar and the drawing controls, but not undoBtn, brushSizeBar or trashBox.
     * Exceptions are logged, so a call before the views exist does not crash.
     */
    public void hideAllButtons() {
        try {

            textBtn.setVisibility(View.GONE);
            drawActiveBtn.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            glowEffectButton.setVisibility(View.GONE);
            brushSize.setVisibility(View.GONE);
            mBrushColor.setVisibility(View.GONE);
            drawDoneBtn.setVisibility(View.GONE);
            surveyButton.setVisibility(View.GONE);

        } catch(Exception e) {
            Log.e("hideAllButtons", e.toString());
        }

    }
    /**
     * Restores the main toolbar and hides the trash box. Drawing controls keep their current
     * visibility.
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

        } catch(Exception e) {
            Log.e("ImageEdit", e.toString());
        }

    }
    /**
     * Sets the starting brush from the slider's initial progress, dividing by 4 where the change
     * listener divides by 3. With a max of 100 and progress 0, that gives 4 + 25 = 29 and a dot of
     * about 20 dp.
     */
    private void initSeekBar() {
        int brushSize = 4 + (((brushSizeBar.getMax() - brushSizeBar.getProgress() )/4));
        motionView.setBrushSize(brushSize);
        if(whiteDot != null) {
            double dotSize = 5 + ((brushSize-4) * 20.0 /33);
            whiteDot.getLayoutParams().height = (int) (screenDensity * dotSize);
            whiteDot.getLayoutParams().width = (int) (screenDensity * dotSize);
            whiteDot.requestLayout();
        }
    }

    /**
     * Builds one ImageEditColor per code, in the same order, so colorCodes must be filled first.
     */
    private void createColorList(){
        colorList = new ArrayList<>();
        for (String color : colorCodes) {
            ImageEditColor currentColor = new ImageEditColor();
            currentColor.setColorCode(color);
            colorList.add(currentColor);
        }
    }

    /**
     * While drawing, Back only leaves draw mode. Otherwise it stops playback, deletes the input
     * files when requested, and finishes with the default result.
     */
    @Override
    public void onBackPressed() {
        if(isDrawing){
            drawDone();
        } else {
            stopMediaPlayer();
            attemptDelete();
            finish();
        }
    }
    /**
     * Each delete has its own try, so a null or missing photo path does not stop the video from
     * being deleted, or the reverse.
     */
    void attemptDelete(){
        if(deleteFile){
            try{
                new File(videoPath).delete();
            } catch (Exception e){}
            try{
                new File(photoPath).delete();
            } catch (Exception e){}
        }
    }

    /**
     * isVideoPlaying is cleared first so onResume can start again. Each step has its own try, so a
     * player that was never created or was already released does not skip the remaining steps.
     */
    void stopMediaPlayer(){
        isVideoPlaying = false;
        try{
            videoCountDownTimer.cancel();
        } catch (Exception e){}
        try{
            mediaPlayer.stop();
        }catch (Exception e){}
        try{
            mediaPlayer.release();
        } catch (Exception e){}
    }

    //Survey
    private final View.OnClickListener surveyButtonListener = new View.OnClickListener() {
        // Clears any survey image and its touch handler before reopening the dialog. The new
        // result arrives through the survey_bitmap_data broadcast.
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onClick(View v) {
            hideAllButtons();
            surveyView.setImageBitmap(null);
            surveyView.setOnTouchListener(null);
            SurveyEditDialogFragment surveyDialogFragment = new SurveyEditDialogFragment();
            surveyDialogFragment.show(getSupportFragmentManager(), "AddSurveyDialog");
            AnalyticsUtils.logEvent("Story Question Button Click");
        }
    };

    /**
     * isSurveyReady is true only after a survey image has been decoded, and saveCanvas reads it to
     * decide whether to keep the survey parameters.
     */
    private boolean isSurveyReady = false, isSurveyViewDraggable = false, isSurveyViewMoved = false;

    /**
     * Offsets between the survey view's position and the finger's raw coordinates, recorded at
     * touch-down and added during moves.
     */
    private float  surveyViewCoordinateX = 0, surveyViewCoordinateY = 0;
}
