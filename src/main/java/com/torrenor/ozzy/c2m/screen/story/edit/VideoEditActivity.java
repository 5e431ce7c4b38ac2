/*
 * Lets the user decorate a video before sending it: the video plays on a TextureView while text,
 * emoji, song-card, sticker, GIF and survey overlays are placed on a MotionView or on separate
 * layers above it, and free-hand strokes are drawn on the same MotionView. Most interaction
 * arrives as local broadcasts handled by eventReceiver, which is registered only between onResume
 * and onPause; it switches motionView.editType between its modes and shows or hides the toolbar.
 * startVideo measures the layout and stores the sizes in static fields that saveAndFinish later
 * uses to capture the overlay. On send, the overlay (and for stories an underlay) is written as
 * PNG files under getFilesDir(), and their paths, a GIF list as JSON, the duration and several
 * flags go back in the result Intent. Cancel and back instead pass the input paths to
 * MediaFileUtils.clearMediaFile and finish.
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
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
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
import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.CustomDreweeView;
import com.torrenor.ozzy.c2m.customview.SongView;
import com.torrenor.ozzy.c2m.data.giphy.Gif;
import com.torrenor.ozzy.c2m.data.giphy.GifResult;
import com.torrenor.ozzy.c2m.data.mysongs.Song;
import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService;
import com.torrenor.ozzy.c2m.screen.story.color.ColorRecyclerViewAdapter;
import com.torrenor.ozzy.c2m.screen.story.color.ImageEditColor;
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
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.PlaySongsUtil;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.uptech.motionviews.viewmodel.Font;
import team.uptech.motionviews.viewmodel.Layer;
import team.uptech.motionviews.viewmodel.TextLayer;
import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.ImageEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;
import timber.log.Timber;

/**
 * Hilt-injected activity that also serves as the text-editor callback and the TextureView surface
 * listener. onCreate reads the launch flags and then builds the screen in _onCreate. Playback
 * starts once the texture surface exists, from _onCreate, onSurfaceTextureAvailable or onResume,
 * and stops in onPause, so every resume rebuilds the MediaPlayer.
 */
@AndroidEntryPoint
public class VideoEditActivity extends Hilt_VideoEditActivity
        implements TextEditorDialogFragment.OnTextLayerCallback, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Bundle keys for the tap position in the gesture broadcasts. The receiver reads the position
     * in motion-view coordinates and shifts it into parent coordinates before testing it against
     * the trash box.
     */
    static public String EXTRA_TAP_X = "TB_LOCATION_X";
    static public String EXTRA_TAP_Y = "TB_LOCATION_Y";

    /**
     * Static, so every instance shares it. A value of 1 makes the EDIT_TEXT_ENTITY broadcast add a
     * new text entity, and 0 makes it rewrite selectedTextEntity. The starting value 2 matches
     * neither, so a text result that arrives before any text action only restores the buttons.
     */
    static public int textEditMode = 2;

    /**
     * startVideo replaces mediaPlayer each time it runs, and stopVideo stops and releases it.
     * loopTimer polls the play position so that playback wraps at the duration limit chosen in
     * onCreate.
     */
    MediaPlayer mediaPlayer;
    CountDownTimer loopTimer;

    protected View textEditPanel;
    protected ImageButton textEditButton;
    private ImageView drawActiveButton;
    protected ImageButton cancelButton;
    protected ImageButton sendButton;
    protected ImageButton stickerButton;
    protected ImageButton backButton;
    protected ImageButton glowButton;
    private FrameLayout brushDot;
    protected ImageView trashBox;
    private ImageView glowBackground;
    private LinearLayout keepToggle;
    private FrameLayout brushSizeButton;
    private ImageView brushSizeBack;
    private TextView drawDoneButton;
    private TextView undoButton;
    private SeekBar brushSeekBar;
    EditText textEditor;
    private TextureView textureView;
    /**
     * Static sizes written by startVideo and read by saveAndFinish and the static captureView.
     * They stay zero until a video has been prepared, and saveAndFinish treats a zero video size
     * as an error.
     */
    static private int renderWidth;
    static private int renderHeight;
    static private int videoWidth;
    static private int videoHeight;
    static private int outerHeight;
    static private int outerWidth;
    static private int panelHeight;
    static private int panelWidth;
    private FrameLayout outerLayout;
    private RelativeLayout upperBar;
    private RelativeLayout lowerBar;
    private RelativeLayout underlayLayout;
    private RelativeLayout gifLayer;
    private RecyclerView colorRecycler;

    public MotionView motionView;

    private ArrayList<ImageEditColor> colorItems;
    private String[] colorPalette;

    /**
     * Ratio of the video's height/width to 16/9: 1 for a 9:16 portrait clip, above 1 for a taller
     * one. For stories, a value above 1 stretches the texture vertically.
     */
    private float aspectScale;
    public String userText;

    private TextView keepText;
    private TextView onceText;
    private ImageView keepImage;
    private ImageView onceImage;

    /**
     * Guards against starting playback twice. It is set at the end of a successful startVideo and
     * cleared in stopVideo.
     */
    boolean videoStarted;
    private String photoPath;
    private String underlayPath;
    private String videoPath;
    private String originalVideoPath;
    boolean isStory = false;
    private JSONArray gifJsonArray;
    private JSONObject gifJsonObject;

    private String emojiUnicode;

    /**
     * Set when the user opens the text, draw or sticker tools, even if nothing is then added. It
     * is returned as image_edit_extra_has_editing.
     */
    private boolean hasEdits = false;
    private boolean isTimedMedia = false;
    private String userTextValue = "";

    /**
     * Text entity picked by a double tap for re-editing. The EDIT_TEXT_ENTITY handler writes the
     * dialog's result back into it while textEditMode is 0.
     */
    private TextEntity selectedTextEntity;
    private ImageView surveyImage;

    float density;
    /**
     * The colour in use before the last setBrushColor call, or -1 when brushColor was still 0.
     * applyTextColor and updateEmojiEntity fall back to it when brushColor is 0.
     */
    private int previousBrushColor = -1;
    public int brushColor = 0;

    boolean drawMode = false;
    public int textColor = Color.WHITE;
    private int textBgColor = 0;

    private Song selectedSong;

    private SongView songView;
    private String originalHash;

    /**
     * One entry per GIF on gifLayer. touchStarted moves the touched entry to the end, and
     * processGifsForJson serialises the entries in list order.
     */
    private List<GifResult> gifResults = new ArrayList<>();
    boolean deleteFile = false;

    private EmojiAndStickerDialogFragment emojiDialog;

    /**
     * Launch-time switches that are passed to the emoji/sticker dialog to hide its survey, song
     * and GIF options.
     */
    private boolean disableSong = false;
    private boolean disableGif = false;
    private boolean disableSurvey = false;
    /**
     * Makes sure onWindowFocusChanged decodes and applies the background bitmap only on the first
     * gain of focus.
     */
    private boolean backgroundLoaded = false;
    /**
     * Set by getContentHash when the video's edge bytes no longer match the hash passed in. It
     * adds extra_has_hash_code_change_detected to the result.
     */
    private boolean hashChanged = false;
    private String typefaceName;

    /**
     * Builds a signature from the first 10 and the last 10 bytes of the video file, each written
     * as a signed decimal, and compares it with originalHash. For example, leading bytes 0, 0, 0,
     * 24 start the string "00024". A missing originalHash, an unreadable file or a file under 10
     * bytes throws inside the try, so hashChanged keeps its value.
     */
    private void getContentHash() {
        try {
            File file = new File(videoPath);
            byte[] fileBytes = ChatMediaUploadService.readFileBytes(file);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; ++i) {
                sb.append((int) fileBytes[i]);
            }
            for (int i = fileBytes.length - 1; i >= fileBytes.length - 10; --i) {
                sb.append((int) fileBytes[i]);
            }
            if (!originalHash.equals(sb.toString())) {
                hashChanged = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each hex string of colorPalette into an ImageEditColor, in palette order. The result
     * backs the colour strip shown in draw mode.
     */
    private void initColorSheet() {
        colorItems = new ArrayList<>();
        for (String aColorPalette : colorPalette) {
            ImageEditColor colorItem = new ImageEditColor();
            colorItem.setColorCode(aColorPalette);
            colorItems.add(colorItem);
        }
    }

    /**
     * Rebuilds gifJsonArray from scratch with one object per GifResult, holding its URL, draw
     * scales, size and position. With no GIFs the array is empty and serialises as "[]". Only the
     * story branch of saveAndFinish returns it.
     */
    private void processGifsForJson () throws JSONException {
        gifJsonArray = new JSONArray();
        for (int i = 0; i < gifResults.size(); i++) {
            gifJsonObject = new JSONObject();
            gifJsonObject.put("url", gifResults.get(i).getUrl());
            gifJsonObject.put("drawScaleX", gifResults.get(i).getDrawScaleX());
            gifJsonObject.put("drawScaleY", gifResults.get(i).getDrawScaleY());
            gifJsonObject.put("width", gifResults.get(i).getWidth());
            gifJsonObject.put("height", gifResults.get(i).getHeight());
            gifJsonObject.put("positionX", gifResults.get(i).getPositionX());
            gifJsonObject.put("positionY", gifResults.get(i).getPositionY());

            gifJsonArray.put(gifJsonObject);
        }
    }

    /**
     * Starting layer for new text and emoji entities: white, with font size 0.15. addEmoji grows
     * the size from this value.
     */
    private TextLayer createTextLayer() {

        TextLayer textLayer1 = new TextLayer();
        Font textLayer1Style = new Font();
        textLayer1Style.setColor(Color.WHITE);
        textLayer1Style.setSize(0.15f);
        textLayer1.setFont(textLayer1Style);

        return textLayer1;
    }

    /**
     * Returns the entity the motion view has selected, or null when the view is missing or the
     * selection is not text. Emoji entities are TextEntity objects, so they are returned too.
     */
    @Nullable
    private TextEntity getSelectedTextEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else {
            return null;
        }
    }

    /**
     * Clears any survey bitmap and its drag listener before opening the survey editor, so the old
     * card disappears while it is being replaced. A later survey_bitmap_data broadcast brings the
     * new card back.
     */
    private void surveyPressed() {
        hideAllButtons();
        surveyImage.setImageBitmap(null);
        surveyImage.setOnTouchListener(null);
        SurveyEditDialogFragment addSurveyDialog = new SurveyEditDialogFragment();
        addSurveyDialog.show(getSupportFragmentManager(), "AddSurveyDialog");
        AnalyticsUtils.logEvent("Story Question Button Click");
    }

    /**
     * Last colour picked in the strip. It tints the brush-size and glow backgrounds.
     */
    private int selectedColor = Color.WHITE;
    /**
     * True while a touch has selected an entity. It gates double-tap text editing and is cleared
     * when a tap or release finds nothing selected.
     */
    private boolean textEditMode2 = false;

    /**
     * Builds the whole screen. It must run after onCreate has set isStory, because the keep/once
     * toggle is hidden here for stories. It reads the video and photo paths and the disable flags
     * from the intent extras, wires every button, and ends by marking the screen ready and
     * attaching the surface listener so that playback can begin.
     */
    private void _onCreate() {
        MediaFileUtils.Companion.getTrendingStickers();
        density = getResources().getDisplayMetrics().density;

        colorPalette = new String[]{"#FFFFFF", "#000000", "#646AE7", "#4550E8", "#488CEC", "#45AEE8", "#45D5E8", "#45E8AD", "#ABE845",

                "#49CD5E", "#9ACF49", "#DCE845", "#C1CC40", "#F9CA6B", "#E8C145", "#D7A62B", "#E87C45", "#FF7211", "#E85445", "#A72727",

                "#E8458A", "#BA3C72", "#BB45E8", "#8145E8", "#636363", "#A5A5A5"};

        initColorSheet();

        //hide UI
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_edit);
        videoPath = getIntent().getExtras().getString("image_edit_video_path");
        // Without extra_hashcode, originalHash stays null, and getContentHash then leaves
        // hashChanged false.
        if (getIntent().hasExtra("extra_hashcode")) {
            originalHash = getIntent().getExtras().getString("extra_hashcode");
        }

        textureView = findViewById(R.id.video_view);
        disableSurvey = getIntent().getExtras().getBoolean("extra_video_edit_disable_survey", false);
        disableSong = getIntent().getExtras().getBoolean("extra_video_edit_disable_song", false);
        disableGif = getIntent().getExtras().getBoolean("extra_video_edit_disable_gif", false);

        textEditor = findViewById(R.id.image_edit_editText);

        motionView = findViewById(R.id.main_motion_view);
        // The motion view starts in the mode held in motionView.NONE, where touches select and
        // move entities rather than draw.
        motionView.editType = motionView.NONE;
        motionView.setMotionViewCallback(motionCallback);

        photoPath = getIntent().getExtras().getString("image_edit_photo_path");
        motionView.bitmaps.add(photoPath);
        motionView.setDrawingCacheEnabled(true);

        textEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        textEditButton = findViewById(R.id.text_entity_edit);

        drawDoneButton = findViewById(R.id.draw_done);
        drawDoneButton.setVisibility(View.GONE);

        drawActiveButton = findViewById(R.id.draw_active);

        stickerButton = findViewById(R.id.smiley_sticker);

        backButton = findViewById(R.id.img_edt_back);

        brushDot = findViewById(R.id.white_dot);

        undoButton = findViewById(R.id.undo_btn);
        undoButton.setVisibility(View.GONE);
        undoButton.setOnClickListener(undoListener);

        brushSizeBack = findViewById(R.id.brush_size_back);
        glowBackground = findViewById(R.id.glow_background);

        brushSeekBar = findViewById(R.id.seekBar);
        initBrushSize();
        brushSeekBar.setVisibility(View.GONE);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the bar and maps it to a brush width of at least 4. The preview dot
                // grows by 20/33 dp per width step above 4, from 5 dp. For example, with a max of
                // 99 and progress 0: (99 - 0) / 3 = 33, so the width is 37 and the dot is 33 * 20
                // / 33 + 5 = 25 dp, scaled by density.
                int progress1 = (seekBar.getMax() - progress) / 3;
                int progress2 = progress1 + 4;
                motionView.setBrushSize(progress2);
                if (brushDot != null) {
                    double brushDotHeight = (double) (progress2 - 4) * 20.0 / 33.0 + 5;
                    brushDot.getLayoutParams().height = (int) (brushDotHeight * density);
                    brushDot.getLayoutParams().width = (int) (brushDotHeight * density);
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
        outerLayout = findViewById(R.id.outer_layout);
        surveyImage = findViewById(R.id.motion_view_survey);
        gifLayer = findViewById(R.id.video_gif_layout);
        underlayLayout = findViewById(R.id.video_underlay);
        upperBar = findViewById(R.id.video_upper_bar);
        lowerBar = findViewById(R.id.video_lower_bar);
        songView = findViewById(R.id.song_view);
        trashBox = findViewById(R.id.trash_box);
        trashBox.setVisibility(View.GONE);

        initClickListeners();

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result code of 0 is RESULT_CANCELED. The player is stopped before the files
                // are cleared so that the file being played is no longer in use.
                setResult(0);
                stopVideo();

                MediaFileUtils.Companion.clearMediaFile(videoPath);
                MediaFileUtils.Companion.clearMediaFile(photoPath);

                finish();
            }
        });

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A JSONException from building the GIF list is only printed, and the activity
                    // then stays open.
                    saveAndFinish(motionView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        keepText = findViewById(R.id.gallery_photo_preview_send_toggle_keep_text);
        keepImage = findViewById(R.id.gallery_photo_preview_send_toggle_keep_image);
        onceText = findViewById(R.id.gallery_photo_preview_send_toggle_once_text);
        onceImage = findViewById(R.id.gallery_photo_preview_send_toggle_once_image);
        keepToggle = findViewById(R.id.gallery_photo_preview_send_toggle_keep);
        // Disappearing ("once") media is offered only for non-story edits, and only while the
        // timed-media feature flag is on. showAllButtons and exitDrawMode apply the same rule.
        if (isStory || !FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
            keepToggle.setVisibility(View.GONE);
        }
        keepToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible label shows the current state. Tapping while "keep" is shown
                // switches to "once" and marks the media as timed; tapping again switches back.
                if (keepText.getVisibility() == View.VISIBLE) {
                    isTimedMedia = true;
                    keepText.setVisibility(View.GONE);
                    keepImage.setVisibility(View.GONE);

                    onceText.setVisibility(View.VISIBLE);
                    onceImage.setVisibility(View.VISIBLE);
                } else {
                    isTimedMedia = false;
                    keepText.setVisibility(View.VISIBLE);
                    keepImage.setVisibility(View.VISIBLE);

                    onceText.setVisibility(View.GONE);
                    onceImage.setVisibility(View.GONE);
                }
            }
        });

        brushSizeButton = findViewById(R.id.brush_size);
        brushSizeButton.setVisibility(View.GONE);
        brushSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushSeekBar.getVisibility() == View.VISIBLE) {
                    brushSeekBar.setVisibility(View.GONE);
                } else {
                    brushSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Creates the initial white brush paint and path on the motion view. It needs motionView,
        // which is looked up above.
        setBrushColor(Color.WHITE);

        glowButton = findViewById(R.id.glow_button);
        glowButton.setVisibility(View.GONE);

        ColorRecyclerViewAdapter adapter = new ColorRecyclerViewAdapter(colorItems);

        colorRecycler = findViewById(R.id.brush_color);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setAdapter(adapter);

        ((GradientDrawable) brushSizeBack.getDrawable()).setColor(selectedColor);
        ((GradientDrawable) glowBackground.getDrawable()).setColor(selectedColor);

        // A colour pick updates the brush, the motion view's paint colour and the tints of the two
        // preview backgrounds together.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ImageEditColor item) {
                selectedColor = Color.parseColor(item.getColorCode());
                ((GradientDrawable) brushSizeBack.getDrawable()).setColor(selectedColor);
                ((GradientDrawable) glowBackground.getDrawable()).setColor(selectedColor);
                setBrushColor(selectedColor);
                motionView.paintColor = selectedColor;

            }
        });


        // The draw-mode controls start hidden; drawModeListener and the SHOW_IMAGE_EDIT_BUTTONS
        // handler reveal them.
        colorRecycler.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        drawDoneButton.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);


        // ready tells onResume that the views exist. If the texture is already available, playback
        // starts now; otherwise onSurfaceTextureAvailable starts it.
        ready = true;
        textureView.setSurfaceTextureListener(this);
        motionView.requestFocus();
        if (!videoStarted && textureView.isAvailable()) {
            startVideo();
        }
    }

    /**
     * Sets the starting brush from the bar's current position. It divides by 4, whereas the
     * listener divides by 3. For example, with a max of 100 and progress 0: 100 / 4 = 25, so the
     * width is 29 and the dot is 25 * 20 / 33 + 5 ≈ 20 dp.
     */
    private void initBrushSize(){
        int brushSize = (brushSeekBar.getMax() - brushSeekBar.getProgress()) / 4;
        int progress2 = brushSize + 4;
        motionView.setBrushSize(progress2);
        if (brushDot != null) {
            double brushDotHeight = (double) (progress2 - 4) * 20.0 / 33.0 + 5;
            brushDot.getLayoutParams().height = (int) (brushDotHeight * density);
            brushDot.getLayoutParams().width = (int) (brushDotHeight * density);
            brushDot.requestLayout();
        }
    }

    /**
     * Opens the text dialog for a new entity, with empty text, black text and a white background
     * colour. Setting textEditMode to 1 makes the EDIT_TEXT_ENTITY reply call addText instead of
     * rewriting an existing entity.
     */
    final View.OnClickListener addTextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            VideoEditActivity.this.hideAllButtons();
            hasEdits = true;
            VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.TEXT;

            textEditMode=1;

            trashBox.setVisibility(View.GONE);


            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_EDIT_TEXT_CONTENT", "");
            bundle.putInt("IMAGE_EDIT_TEXT_COLOR_CODE", Color.BLACK);
            bundle.putInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", Color.WHITE);
            bundle.putInt("IMAGE_EDIT_TEXT_EDIT_MODE", textEditMode);

            TextInputDialogFragment dialogFragment = new TextInputDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager(), "TextInputDialogFragment");
        }
    };

    /**
     * Undoes the last stroke and hides the button once the motion view has nothing left to undo.
     */
    final View.OnClickListener undoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            motionView.undo();

            if (!motionView.hasUndo()) {
                undoButton.setVisibility(View.GONE);
            }
        }
    };

    final View.OnClickListener exitDrawListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exitDrawMode();
        }
    };

    /**
     * The flags must be read before _onCreate, which uses isStory. Stories wrap at 15 seconds and
     * other videos at 120 seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteFile = getIntent().hasExtra("extra_delete_file");
        fromGallery = getIntent().getBooleanExtra("is_from_gallery", false);
        isStory = getIntent().getBooleanExtra("video_edit_for_story", false);
        long durationLimit = isStory ? 15000L : 120000L;
        // A timer with an effectively endless total that ticks every 100 ms and seeks back to 0
        // once the position passes the limit. Ticks before startVideo or after release throw
        // inside the try and are ignored.
        loopTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 100){
            @Override
            public void onTick(long l) {
                try {
                    if (mediaPlayer.getCurrentPosition() >= durationLimit) {
                        mediaPlayer.seekTo(0);
                    }
                } catch (Exception e) {

                }
            }
        };

        _onCreate();
    }

    /**
     * Only the draw, text and sticker buttons are wired here. Cancel, send, the toggle and the
     * brush controls are wired inline in _onCreate.
     */
    private void initClickListeners() {
        drawActiveButton.setOnClickListener(drawModeListener);
        drawDoneButton.setOnClickListener(exitDrawListener);

        textEditButton.setOnClickListener(addTextListener);

        stickerButton.setOnClickListener(emojiListener);
    }

    private boolean surveyLoaded = false;

    /**
     * Hides the main toolbar and the draw controls, and logs a missing view instead of throwing.
     * undoButton and glowBackground are not touched here.
     */
    public void hideAllButtons(){
        try {
            textEditButton.setVisibility(View.GONE);
            drawActiveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            keepToggle.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            glowButton.setVisibility(View.GONE);
            brushSizeButton.setVisibility(View.GONE);
            colorRecycler.setVisibility(View.GONE);
            drawDoneButton.setVisibility(View.GONE);
        }catch (Exception e) {
            Log.e("hideAllButtons", String.valueOf(e));
        }
    }

    /**
     * Restores only the main toolbar, not the draw controls, and hides the trash box. The
     * keep/once toggle follows the same story and flag rule as in _onCreate.
     */
    public void showAllButtons(){
        try {
            textEditButton.setVisibility(View.VISIBLE);
            drawActiveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            if (!isStory) {
                if (FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
                    keepToggle.setVisibility(View.VISIBLE);
                }
            }
            stickerButton.setVisibility(View.VISIBLE);
            trashBox.setVisibility(View.GONE);
        }catch (Exception e) {
            Log.e("ImageEdit", String.valueOf(e));
        }
    }

    /**
     * Switches the motion view to drawing and swaps the main toolbar for the colour strip, brush
     * size, glow and done buttons. Undo appears only if earlier strokes exist, and the glow
     * backdrop only while glow is on.
     */
    final View.OnClickListener drawModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            drawMode = true;
            VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.DRAW;

            colorRecycler.setVisibility(View.VISIBLE);

            if (motionView.hasUndo()) {
                undoButton.setVisibility(View.VISIBLE);
            }

            drawDoneButton.setVisibility(View.VISIBLE);

            if (glowEnabled) {
                glowBackground.setVisibility(View.VISIBLE);
            }

            textEditButton.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            brushSizeButton.setVisibility(View.VISIBLE);
            glowButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            keepToggle.setVisibility(View.GONE);

            drawActiveButton.setVisibility(View.GONE);

            drawDoneButton.setVisibility(View.VISIBLE);

            hasEdits = true;
        }
    };

    /**
     * Opens the emoji/sticker picker with the launch-time disable flags. Its choices come back as
     * broadcasts such as IMAGE_ADD_EMOJI_STICKER, ADD_GIF_STICKER and ADD_SURVEY.
     */
    final View.OnClickListener emojiListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hasEdits = true;
            VideoEditActivity.this.hideAllButtons();
            trashBox.setVisibility(View.GONE);

            emojiDialog = EmojiAndStickerDialogFragment.newInstance(disableSurvey, disableSong, disableGif);
            emojiDialog.show(getSupportFragmentManager(), "EmojiAndStickerDialogFragment");
        }
    };

    /**
     * Shows a plain dialog with the brush_chooser layout when the clicked view's id is
     * draw_active.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.draw_active) {
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setTitle("Brush size:");
            brushDialog.setContentView(R.layout.brush_chooser);
            brushDialog.show();
        }
    }

    /**
     * A text entity selected while the mode is TEXT makes the text panel non-clickable; any other
     * selection, including none, makes the panel visible.
     */
    private final MotionView.MotionViewCallback motionCallback = new MotionView.MotionViewCallback() {

        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof TextEntity) {

                if (motionView.editType == motionView.TEXT) {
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

    /**
     * Adds a new text entity from the dialog's last reply. Empty text adds nothing. typefaceName
     * is dereferenced, so it must be non-null here.
     */
    protected void addText() {

        if (userText.length() > 0) {
            TextLayer textLayer = createTextLayer();
            TextEntity entity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());

            textLayer.setText(userText);

            entity.getLayer().getFont().setColor(textColor);

            // Only the "classic with background" font gets a background colour on a new entity.
            if (typefaceName.equals(getString(R.string.story_font_classic_with_background))) {
                entity.getLayer().getFont().setBackgroundColor(textBgColor);
            }

            entity.getLayer().getFont().setTypeface(getTypeface(typefaceName));
            motionView.addEntityAndPosition(entity, motionView.objects.size());
            PointF center = entity.getCenter();
            // Halves the centre's y, moving the entity up. For example, a centre at y 800 moves to
            // 400.
            center.y = center.y * 0.5f;
            entity.moveCenterTo(center);

            applyTextColor();
            motionView.unselectEntity();
            // Unselects the entity and then appends motionView.word to motionView.objects, in the
            // same way as addEmoji and addSong.
            motionView.objects.add(motionView.word);
        }
    }

    /**
     * Drag state for the survey card. The offsets hold the distance from the touch point to the
     * card's corner at ACTION_DOWN, so the card keeps that distance while it follows the finger.
     */
    private boolean surveyDraggable = false;
    private boolean surveyMoved = false;
    private float dragOffsetX = 0f;
    private float dragOffsetY = 0f;

    /**
     * If the file cannot be decoded, the bitmap is null and setBackgroundBitmap throws inside the
     * try, so the motion view keeps its current background.
     */
    private void loadBackground(String s) {
        Bitmap bitmap = BitmapFactory.decodeFile(s);
        try {
            setBackgroundBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * saveAndFinish calls this for stories, and the joined text becomes
     * extra_image_edit_user_input_text.
     */
    private void collectEntityTexts() {
        try {
            List<?> entities = motionView.getEntities();

            List<String> textStrings = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                // Collects the text of each text entity that is not an emoji, joined with
                // commas. With no such entity, userTextValue keeps its previous value. Any failure
                // is ignored.
                if (motionView != null && entities.get(i) instanceof TextEntity && !((MotionEntity) entities.get(i)).isEmoji()) {
                    TextLayer textLayer = (TextLayer) ((MotionEntity) entities.get(i)).getLayer();
                    textStrings.add(textLayer.getText());
                }
            }
            if (textStrings.size() > 0) {
                userTextValue = TextUtils.join(",", textStrings);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the view onto a renderWidth by renderHeight bitmap (720 by 1280 once startVideo has
     * run), over the view's background or white. It relies on startVideo having set those static
     * sizes.
     */
    private static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Captures the overlay and, for stories, the underlay as PNG files in the app's files
     * directory, then returns their paths with the video path and the edit flags. The player is
     * stopped before setResult and finish.
     */
    private void saveAndFinish(View sourceView) throws JSONException {
        if (isStory) {
            collectEntityTexts();
            // Stories also save underlayLayout as a separate PNG, whose path is returned as
            // image_edit_underlay_path.
            final Bitmap b = captureView(underlayLayout);
            final File sharedFileDirectory = new File(getFilesDir().getAbsolutePath() + "/");
            if (!sharedFileDirectory.isDirectory()) {
                sharedFileDirectory.mkdirs();
            }
            final File sharedFile = new File(getFilesDir().getAbsolutePath() + "/" + UUID.randomUUID() + "underlay.png");
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                sharedFile.createNewFile();
                new FileOutputStream(sharedFile).write(baos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            underlayPath = sharedFile.getAbsolutePath();
        }
        // Stories capture a fixed 9:16 panel; other videos capture the source view at its laid-out
        // size.
        final Bitmap b = Bitmap.createBitmap(isStory ? panelWidth : sourceView.getWidth(), isStory ? panelHeight : sourceView.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        sourceView.draw(c);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final File sharedFileDirectory = new File(getFilesDir().getAbsolutePath() + "/");
        if (!sharedFileDirectory.isDirectory()) {
            sharedFileDirectory.mkdirs();
        }
        final File sharedFile = new File(getFilesDir().getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".png");

        // A zero video size means startVideo never prepared the video. The activity finishes with
        // an error toast and without calling setResult.
        if (videoWidth == 0 || videoHeight == 0) {
            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Scales the capture to the output size: 720 by 1280 for stories, or the video's own pixel
        // size otherwise. For example, a 1080 by 1920 story panel becomes 720 by 1280.
        Bitmap.createScaledBitmap(b, isStory ? renderWidth : videoWidth, isStory ? renderHeight : videoHeight, false)
                .compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            sharedFile.createNewFile();
            new FileOutputStream(sharedFile).write(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Must run before the result is built, because it sets hashChanged.
        getContentHash();

        photoPath = sharedFile.getAbsolutePath();
        originalVideoPath = videoPath;
        processGifsForJson();

        final Intent result = new Intent();
        result.putExtra("image_edit_video_path", videoPath);
        result.putExtra("extra_video_original_path", videoPath);
        if (isStory) {
            result.putExtra("image_edit_underlay_path", underlayPath);
            result.putExtra("image_edit_gif_list", gifJsonArray.toString());
            result.putExtra("extra_image_edit_user_input_text", userTextValue);
        }
        result.putExtra("image_edit_photo_path", photoPath);
        result.putExtra("image_edit_extra_has_editing", hasEdits);
        result.putExtra("image_edit_extra_is_timed_media", isTimedMedia);

        //at this point, set duration
        try {
            // Converts the duration from milliseconds to whole seconds: 14,500 ms becomes 14. If
            // the player throws, 4 is sent instead.
            result.putExtra("EXTRA_VIDEO_DURATION", TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()));
        } catch (Exception e) {
            result.putExtra("EXTRA_VIDEO_DURATION", 4);
        }

        if (selectedSong != null) {
            // The song is returned as the proxied preview URL, the same URL that addSong plays.
            result.putExtra("extra_song", C2MApplication.getProxy(getApplicationContext()).getProxyUrl(selectedSong.getPreviewUrl()));
        }

        result.putExtra("extra_hashcode", originalHash);
        if (hashChanged) {
            result.putExtra("extra_has_hash_code_change_detected", true);
        }

        stopVideo();
        setResult(RESULT_OK, result);
        // Survey parameters are kept only when a survey card was actually loaded onto the video.
        if (!surveyLoaded) {
            SharedPrefUtils.clearSurveyParameters();
        }
        finish();
    }

    /**
     * Dispatches the editor's local broadcasts by action: taps and drags from the motion view,
     * replies from the text, emoji and survey dialogs, and GIF and survey requests from the
     * picker. onResume registers it and onPause unregisters it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("TEXT_EDIT_DOUBLE_TAP".equals(action)) {
                // Re-edits text only after a previous touch has selected an entity, only outside
                // stories, and only while the mode is NONE. An emoji at the tap point is not
                // editable.
                if (textEditMode2) {
                    if (!isStory && motionView.editType == motionView.NONE) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            int x = bundle.getInt(EXTRA_TAP_X);
                            int y = bundle.getInt(EXTRA_TAP_Y);
                            if (motionView.findEntityAtPoint((float) x, (float) y) instanceof TextEntity) {
                                selectedTextEntity = (TextEntity) motionView.findEntityAtPoint((float) x, (float) y);
                                if (selectedTextEntity != null && !selectedTextEntity.isEmoji()) {
                                    hideAllButtons();
                                    selectedTextEntity.setEditing(true);
                                    trashBox.setVisibility(View.GONE);

                                    hideAllButtons();

                                    // textEditMode 0 makes the dialog's reply rewrite
                                    // selectedTextEntity. editSelectedText acts only in TEXT mode,
                                    // which is set just before it is called.
                                    textEditMode = 0;

                                    motionView.editType = motionView.TEXT;
                                    editSelectedText();
                                    applyTextColor();
                                }
                            } else {
                                Log.d("entityUpdated", "entityUpdated");
                            }
                        }
                    }
                } else if (motionView.editType == motionView.NONE) {
                    if (motionView.getSelectedEntity() == null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            int x = bundle.getInt(EXTRA_TAP_X);
                            int y = bundle.getInt(EXTRA_TAP_Y);
                            MotionEntity touchedEntity = motionView.findEntityAtPoint((float) x, (float) y);
                            if (touchedEntity != null) {
                                motionView.selectEntity(touchedEntity, true);
                                textEditMode2 = true;

                                hideAllButtons();

                                // The motion view is assumed to be centred in its parent, so half
                                // the size difference converts the tap into parent coordinates.
                                // For example, a parent 1080 wide around a view 900 wide adds 90
                                // to x.
                                if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()) {
                                    x = x + (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth()) / 2;
                                }

                                if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()) {
                                    y = y + (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()) / 2;
                                }

                                // The trash box's hit area is a 90 dp square measured from its
                                // top-left corner.
                                trashBox.setVisibility(View.VISIBLE);
                                int tbX = (int) trashBox.getX();
                                int tbY = (int) trashBox.getY();

                                // the touch point lies inside the trash box area
                                if (tbX + (int) (90 * density) >= x & tbX <= x) {
                                    if (tbY <= y & tbY + (int) (90 * density) >= y) {
                                        if (motionView.getSelectedEntity() != null) {
                                            motionView.deletedSelectedEntity();

                                            if (VideoEditActivity.this.trashBox.getScaleX() == 1.0f) {
                                                VideoEditActivity.this.trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                            }

                                            VideoEditActivity.this.trashBox.setScaleX(1.5f);
                                            VideoEditActivity.this.trashBox.setScaleY(1.5f);
                                        }
                                    } else {
                                        VideoEditActivity.this.trashBox.setScaleX(1.0f);
                                        VideoEditActivity.this.trashBox.setScaleY(1.0f);
                                    }
                                } else {
                                    VideoEditActivity.this.trashBox.setScaleX(1.0f);
                                    VideoEditActivity.this.trashBox.setScaleY(1.0f);
                                }
                            } else {
                                motionView.unselectEntity();
                                textEditMode2 = false;
                                trashBox.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Whatever happened above, the double tap ends with nothing selected and the
                    // full toolbar shown.
                    showAllButtons();
                    trashBox.setVisibility(View.GONE);
                    motionView.unselectEntity();
                } else if (motionView.editType == motionView.DRAW) {
                    brushSeekBar.setVisibility(View.GONE);
                    brushSizeButton.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);

                    drawDoneButton.setVisibility(View.GONE);
                    glowBackground.setVisibility(View.GONE);
                    glowButton.setVisibility(View.GONE);

                    textEditMode2 = false;
                }

            } else if (MoveGestureDetector.ACTION_DOWN.equals(action)) {
                if (motionView.editType == motionView.NONE) {
                    if (motionView.getSelectedEntity() == null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            int x = bundle.getInt(EXTRA_TAP_X);
                            int y = bundle.getInt(EXTRA_TAP_Y);
                            MotionEntity touchedEntity = motionView.findEntityAtPoint((float) x, (float) y);
                            if (touchedEntity != null) {
                                motionView.selectEntity(touchedEntity, true);

                                motionView.bringSelectedToFront();

                                textEditMode2 = true;

                                hideAllButtons();

                                if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()) {
                                    x = x + (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth()) / 2;
                                }

                                if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()) {
                                    y = y + (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()) / 2;
                                }

                                trashBox.setVisibility(View.VISIBLE);
                                int tbX = (int) trashBox.getX();
                                int tbY = (int) trashBox.getY();

                                if (tbX + (int) (90 * density) >= x & tbX <= x) {
                                    if (tbY <= y & tbY + (int) (90 * density) >= y) {
                                        if (motionView.getSelectedEntity() != null) {
                                            motionView.deletedSelectedEntity();

                                            if (VideoEditActivity.this.trashBox.getScaleX() == 1.0f) {
                                                VideoEditActivity.this.trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                            }

                                            VideoEditActivity.this.trashBox.setScaleX(1.5f);
                                            VideoEditActivity.this.trashBox.setScaleY(1.5f);
                                        }
                                    } else {
                                        VideoEditActivity.this.trashBox.setScaleX(1.0f);
                                        VideoEditActivity.this.trashBox.setScaleY(1.0f);
                                    }
                                } else {
                                    VideoEditActivity.this.trashBox.setScaleX(1.0f);
                                    VideoEditActivity.this.trashBox.setScaleY(1.0f);
                                }
                            } else {
                                motionView.unselectEntity();
                                textEditMode2 = false;
                            }
                        }
                    }

                } else if (motionView.editType == motionView.DRAW) {
                    brushSeekBar.setVisibility(View.GONE);
                    brushSizeButton.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);

                    drawDoneButton.setVisibility(View.GONE);
                    glowBackground.setVisibility(View.GONE);
                    glowButton.setVisibility(View.GONE);
                }

            } else if ("SHOW_IMAGE_EDIT_BUTTONS".equals(action)) {
                if (motionView.editType == motionView.NONE) {

                    if (motionView.getSelectedEntity() != null) {
                        hideAllButtons();

                        final Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            int x = bundle.getInt(EXTRA_TAP_X);
                            int y = bundle.getInt(EXTRA_TAP_Y);

                            if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()) {
                                x = x + (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth()) / 2;
                            }

                            if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()) {
                                y = y + (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()) / 2;
                            }

                            trashBox.setVisibility(View.VISIBLE);
                            int tbX = (int) trashBox.getX();
                            int tbY = (int) trashBox.getY();

                            if (tbX + (int) (90 * density) >= x & tbX <= x) {
                                if (tbY <= y & tbY + (int) (90 * density) >= y) {
                                    if (motionView.getSelectedEntity() != null) {
                                        // Deleting an image entity also removes the song:
                                        // selectedSong is cleared, the scaled copies are removed,
                                        // the song audio stops and the video's volume is restored
                                        // to full after closeDialogAndMuteVideo muted it.
                                        if (motionView.getSelectedEntity() instanceof ImageEntity) {
                                            selectedSong = null;
                                            motionView.deleteScaledImageEntities();
                                            try {
                                                PlaySongsUtil.stopAudio();
                                                mediaPlayer.setVolume(1f, 1f);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        motionView.deletedSelectedEntity();
                                        trashBox.setScaleX(1.0f);
                                        trashBox.setScaleY(1.0f);
                                    }
                                }
                            }
                        }
                    } else {
                        textEditMode2 = false;
                    }

                    motionView.unselectEntity();

                    // A release always returns the motion view to the mode held in motionView.NONE
                    // and brings the buttons back, whether or not anything was deleted.
                    motionView.editType = motionView.NONE;
                    showAllButtons();
                } else if (motionView.editType == motionView.DRAW) {
                    colorRecycler.setVisibility(View.VISIBLE);
                    if (motionView.hasUndo()) {
                        undoButton.setVisibility(View.VISIBLE);
                    }
                    drawDoneButton.setVisibility(View.VISIBLE);
                    if (glowEnabled) {
                        glowBackground.setVisibility(View.VISIBLE);
                    }
                    glowButton.setVisibility(View.VISIBLE);
                    brushSizeButton.setVisibility(View.VISIBLE);

                    textEditMode2 = false;
                }

            } else if ("HIDE_IMAGE_EDIT_BUTTONS".equals(action)) {
                if (motionView.getSelectedEntity() != null) {
                    hideAllButtons();

                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        int x = bundle.getInt(EXTRA_TAP_X);
                        int y = bundle.getInt(EXTRA_TAP_Y);

                        if (((RelativeLayout) motionView.getParent()).getWidth() > motionView.getWidth()) {
                            x = x + (((RelativeLayout) motionView.getParent()).getWidth() - motionView.getWidth()) / 2;
                        }

                        if (((RelativeLayout) motionView.getParent()).getHeight() > motionView.getHeight()) {
                            y = y + (((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()) / 2;
                        }

                        trashBox.setVisibility(View.VISIBLE);
                        int tbX = (int) trashBox.getX();
                        int tbY = (int) trashBox.getY();

                        if (tbX + (int) (90 * density) >= x & tbX <= x) {
                            if (tbY <= y & tbY + (int) (90 * density) >= y) {
                                if (motionView.getSelectedEntity() != null) {
                                    if (VideoEditActivity.this.trashBox.getScaleX() == 1.0f) {
                                        VideoEditActivity.this.trashBox.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                    }

                                    VideoEditActivity.this.trashBox.setScaleX(1.5f);
                                    VideoEditActivity.this.trashBox.setScaleY(1.5f);
                                }
                            } else {
                                VideoEditActivity.this.trashBox.setScaleX(1.0f);
                                VideoEditActivity.this.trashBox.setScaleY(1.0f);
                            }
                        } else {
                            VideoEditActivity.this.trashBox.setScaleX(1.0f);
                            VideoEditActivity.this.trashBox.setScaleY(1.0f);
                        }
                    }
                }
            } else if (TextInputDialogFragment.EDIT_TEXT_ENTITY.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    textColor = bundle.getInt("IMAGE_EDIT_TEXT_COLOR_CODE", Color.WHITE);
                    textBgColor = bundle.getInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", 0);
                    userText = bundle.getString("IMAGE_EDIT_TEXT_CONTENT");
                    typefaceName = bundle.getString("IMAGE_EDIT_TEXT_TYPEFACE");
                }

                colorRecycler.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                drawDoneButton.setVisibility(View.GONE);
                glowBackground.setVisibility(View.GONE);

                textEditButton.setVisibility(View.VISIBLE);
                drawActiveButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                if (!isStory && FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
                    keepToggle.setVisibility(View.VISIBLE);
                }
                // The trash box is made INVISIBLE rather than GONE here, which keeps its space in
                // the layout.
                trashBox.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                if (textEditMode == 0) {
                    if (selectedTextEntity != null) {
                        selectedTextEntity.getLayer().setText(userText);
                        selectedTextEntity.getLayer().getFont().setColor(textColor);
                        // An existing entity keeps a background only for the "classic with
                        // background" font with a non-zero colour; otherwise its background is
                        // cleared to 0.
                        if (typefaceName.equals(getString(R.string.story_font_classic_with_background)) && textBgColor != 0) {
                            selectedTextEntity.getLayer().getFont().setBackgroundColor(textBgColor);
                        } else {
                            selectedTextEntity.getLayer().getFont().setBackgroundColor(0);
                        }
                        selectedTextEntity.getLayer().getFont().setTypeface(getTypeface(typefaceName));

                        selectedTextEntity.update();
                        motionView.invalidate();
                    }
                } else if (textEditMode == 1) {
                    addText();
                }

                // Both branches end in NONE mode with nothing selected, so the next tap starts a
                // fresh selection.
                VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.NONE;
                VideoEditActivity.this.motionView.unselectEntity();

                KeyboardUtils.hideSoftKeyboard(VideoEditActivity.this.textEditor);
            } else if ("IMAGE_EDIT_CANCEL_STICKER".equals(action)) {
                VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.NONE;

                KeyboardUtils.hideSoftKeyboard(VideoEditActivity.this.textEditor);

                showAllButtons();
            } else if ("IMAGE_ADD_EMOJI_STICKER".equals(action)) {
                // Adding an emoji switches to EMOJI mode first. addEmoji returns the mode to NONE,
                // but only when the emoji string is non-empty.
                VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.EMOJI;

                Bundle bundle = intent.getExtras();
                showAllButtons();
                if (bundle != null) {
                    emojiUnicode = bundle.getString("IMAGE_EDIT_EMOJI_UNICODE", "");
                    addEmoji();
                }
            } else if ("survey_bitmap_data".equals(action)) {
                showAllButtons();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String bitmapName = bundle.getString("bitmapName");
                    // A missing name or "none" means no survey card. The early return leaves the
                    // card as surveyPressed cleared it.
                    if (bitmapName == null || bitmapName.equalsIgnoreCase("none")) {
                        surveyLoaded = false;
                        return;
                    }

                    try {
                        // The decode is posted to the main looper, so it runs after this broadcast
                        // has been handled. The image file is deleted once it has been read into
                        // memory.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileInputStream is = openFileInput(bitmapName);
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    is.close();

                                    File file = new File(C2MApplication.getInstance().getApplicationContext().getFilesDir() + "/" + bitmapName);
                                    file.delete();
                                    surveyImage.setImageBitmap(bitmap);

                                    surveyLoaded = true;

                                    System.gc();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Every event is consumed. With dragging off, any release reopens the
                        // survey editor. With dragging on, moves under 10 px in each axis leave
                        // the card in place, and a release without a real move opens the editor.
                        surveyImage.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (VideoEditActivity.this.surveyDraggable) {
                                            VideoEditActivity.this.surveyMoved = false;
                                            dragOffsetX = surveyImage.getX() - event.getRawX();
                                            dragOffsetY = surveyImage.getY() - event.getRawY();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (VideoEditActivity.this.surveyDraggable) {
                                            // The 10 px dead zone separates a tap from a drag. For
                                            // example, a 6 px jitter keeps surveyMoved false, so
                                            // the release counts as a tap.
                                            if (event.getRawX() + dragOffsetX - surveyImage.getX() > 10.0f || event.getRawX() + dragOffsetX - surveyImage.getX() < -10.0f ||
                                                    event.getRawY() + dragOffsetY - surveyImage.getY() > 10.0f || event.getRawY() + dragOffsetY - surveyImage.getY() < -10.0f) {
                                                VideoEditActivity.this.surveyMoved = true;
                                                surveyImage.animate().x(event.getRawX() + dragOffsetX).y(event.getRawY() + dragOffsetY).setDuration(0).start();
                                            }
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (VideoEditActivity.this.surveyDraggable) {
                                            if (VideoEditActivity.this.surveyMoved) {
                                                VideoEditActivity.this.surveyMoved = false;
                                            } else {
                                                surveyPressed();
                                            }
                                        } else {
                                            surveyPressed();
                                        }
                                        break;
                                    default:
                                        return true;
                                }
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Timber.d(e);
                    }
                }
            } else if ("ADD_GIF_STICKER".equals(action)) {
                showAllButtons();
                Bundle bundle = intent.getExtras();
                Gif gif = bundle.getParcelable("PREVIEW_GIF");
                addGif(gif);
            } else if ("ADD_SURVEY".equals(action)) {
                surveyPressed();
            }
        }
    };

    /**
     * Leaves drawing mode and restores the main toolbar. The strokes already drawn stay on the
     * motion view.
     */
    void exitDrawMode() {
        drawMode = false;

        colorRecycler.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        drawDoneButton.setVisibility(View.GONE);
        glowBackground.setVisibility(View.GONE);

        VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.NONE;

        textEditButton.setVisibility(View.VISIBLE);
        drawDoneButton.setVisibility(View.GONE);
        drawActiveButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.GONE);
        brushSeekBar.setVisibility(View.GONE);
        brushSizeButton.setVisibility(View.GONE);
        glowButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        if (!isStory) {
            if (FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
                keepToggle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts editing a double-tapped text entity. Its text, colours and font name are copied into
     * the fields, and its text is blanked so that only the dialog shows it. The dialog is opened
     * with textEditMode, which is 0 here; the EDIT_TEXT_ENTITY reply then writes the result back
     * into the same entity. The existing comment below explains why TEXT mode is needed.
     */
    void editSelectedText() {
        // Acts only while the motion view is in the mode held in motionView.TEXT; the double-tap path
        // switches to that mode just before calling this.
        if (selectedTextEntity != null && VideoEditActivity.this.motionView.editType == VideoEditActivity.this.motionView.TEXT) {
            userText = selectedTextEntity.getLayer().getText();
            textColor = selectedTextEntity.getLayer().getFont().getColor();
            textBgColor = selectedTextEntity.getLayer().getFont().getBackgroundColor();
            typefaceName = getTypefaceName(selectedTextEntity.getLayer().getFont().getTypeface());
            selectedTextEntity.getLayer().setText("");
            selectedTextEntity.update();
            motionView.invalidate();

            VideoEditActivity.this.motionView.unselectEntity();

            TextInputDialogFragment textInputDialogFragment = new TextInputDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_EDIT_TEXT_CONTENT", userText);
            bundle.putInt("IMAGE_EDIT_TEXT_COLOR_CODE", textColor);
            bundle.putInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", textBgColor);
            bundle.putInt("IMAGE_EDIT_TEXT_EDIT_MODE", textEditMode);
            bundle.putString("IMAGE_EDIT_TEXT_TYPEFACE", typefaceName);
            textInputDialogFragment.setArguments(bundle);
            textInputDialogFragment.show(getSupportFragmentManager(), "TextInputDialogFragment");
        }
    }

    /**
     * Adds the picked emoji as a text entity marked as an emoji, which keeps it out of text
     * re-editing and out of the collected story text. An empty string adds nothing and leaves the
     * mode unchanged.
     */
    protected void addEmoji() {
        if (emojiUnicode.length() > 0) {
            TextLayer textLayer = createTextLayer();
            MotionEntity entity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight());

            entity.markAsEmoji();

            textLayer.setText(emojiUnicode);

            motionView.addEntityAndPosition(entity, motionView.objects.size());
            PointF center = entity.getCenter();
            center.y = center.y * 0.5f;
            entity.moveCenterTo(center);

            // If the new emoji is still selected, its size goes from 0.15 to 0.174 through three
            // steps of 0.008.
            updateEmojiEntity();

            motionView.unselectEntity();
            motionView.objects.add(motionView.word);
            VideoEditActivity.this.motionView.editType = VideoEditActivity.this.motionView.NONE;
        }
    }

    /**
     * Adds a GIF as its own view on gifLayer, not on the motion view. It is shown at twice the
     * size the picker reports and centred. Its GifResult records the URL, the view, the motion
     * view's draw scales and the height difference between parent and motion view, which the GIF
     * JSON uses later.
     */
    protected void addGif(Gif gif) {
        if (gif != null) {
            CustomDreweeView largeView = new CustomDreweeView(this);
            // When a touch starts, the other GIFs stop taking touches. The touched one is re-added
            // last so it draws on top, and its entry moves to the end of gifResults.
            largeView.setTouchListener(new CustomDreweeView.TouchListener() {
                @Override
                public void touchStarted(long id) {
                    trashBox.setVisibility(View.VISIBLE);
                    GifResult res = null;
                    for (GifResult gifRes : gifResults) {
                        if (gifRes.getCustomDreweeView().getUniqueId() == id) {
                            res = gifRes;
                        } else {
                            gifRes.getCustomDreweeView().setTouchable(false);
                        }
                    }
                    if (res != null) {
                        gifResults.remove(res);
                        gifLayer.removeView(res.getCustomDreweeView());
                        gifLayer.addView(largeView);
                        gifResults.add(res);
                    }
                }

                @Override
                public void touchEnded(long id) {
                    GifResult res = null;
                    for (GifResult gifRes : gifResults) {
                        if (gifRes.getCustomDreweeView().getUniqueId() == id) {
                            if (gifRes.getCustomDreweeView().isOverDelete()) {
                                gifLayer.removeView(gifRes.getCustomDreweeView());
                                vibrate();
                                res = gifRes;
                            } else {
                                gifRes.readyResult(motionView.drawScaleX, motionView.drawScaleY, ((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight());
                            }
                        }
                        gifRes.getCustomDreweeView().setTouchable(true);
                    }

                    if (res != null) {
                        gifResults.remove(res);
                    }

                    deleteStateChanged(false);
                    trashBox.setVisibility(View.GONE);
                }

                @Override
                public void deleteStateChanged(boolean delete) {
                    if (delete) {
                        vibrate();
                        if (VideoEditActivity.this.trashBox != null) {
                            VideoEditActivity.this.trashBox.animate().scaleX(2.0f).scaleY(2.0f).setDuration(50).start();
                        }
                    } else {
                        if (VideoEditActivity.this.trashBox != null) {
                            VideoEditActivity.this.trashBox.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        }
                    }
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gif.getWidth() * 2, gif.getHeight() * 2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            gifLayer.addView(largeView, params);
            ImageUtils.setImageURL(largeView, gif.getUrl());
            gifResults.add(new GifResult(gif.getUrl(), largeView, motionView.drawScaleX, motionView.drawScaleY, ((RelativeLayout) motionView.getParent()).getHeight() - motionView.getHeight()));
        }
    }

    /**
     * Adds a second, scaled copy of the song card. SHOW_IMAGE_EDIT_BUTTONS removes these scaled
     * copies again through deleteScaledImageEntities.
     */
    protected void addSongEntity() {
        if (selectedSong != null) {
            Layer songLayer = new Layer();
            ImageEntity songEntity = new ImageEntity(songLayer, songView.getImageBitmap(), motionView.getWidth(), motionView.getHeight());
            motionView.addScaledEntity(songEntity, motionView.objects.size());
        }
    }

    boolean fromGallery = false;

    /**
     * Starts the song's preview in a loop and shows it as a card. Errors while starting the audio
     * are only printed, and the card is still added.
     */
    public void addSong(Song song) {
        try {
            selectedSong = song;
            PlaySongsUtil.playAudioLoop(this,
                    C2MApplication.getProxy(getApplicationContext()).getProxyUrl(selectedSong.getPreviewUrl()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        songView.setSong(selectedSong);
        // Posted so that the card is built on the UI thread after songView holds the new song.
        // Existing image entities are removed first, then the positioned card and its scaled copy
        // are added, and the mode ends as SONG.
        motionView.post(new Runnable() {
            @Override
            public void run() {
                motionView.deleteImageEntities();
                Layer songLayer = new Layer();
                MotionEntity songEntity = new ImageEntity(songLayer, songView.getImageBitmap(), motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(songEntity, motionView.objects.size());
                addSongEntity();
                PointF center = songEntity.getCenter();
                center.y = center.y * 0.5f;
                songEntity.moveCenterTo(center);
                motionView.unselectEntity();
                motionView.objects.add(motionView.word);
                motionView.editType = motionView.SONG;
            }
        });

        // After 250 ms, the picker is closed and the video restarts muted, so only the song is
        // heard.
        new Handler().postDelayed(() -> {
            closeDialogAndMuteVideo();
        }, 250);
    }

    /**
     * Seeking to 0 lines the video up with the song, which restarts its loop separately. The
     * volume stays at 0 until the song card is deleted.
     */
    private void closeDialogAndMuteVideo() {
        if (emojiDialog != null) {
            emojiDialog.getDialog().cancel();
        }
        mediaPlayer.seekTo(0);
        mediaPlayer.setVolume(0f, 0f);
    }

    /**
     * Set at the end of _onCreate; before that, onResume must not touch the views.
     */
    private boolean ready = false;

    /**
     * Creates a new player on the texture's surface, prepares it synchronously and sizes every
     * layer from the measured layout. Any failure is printed and aborts the rest of the setup, so
     * videoStarted stays false.
     */
    void startVideo() {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));

        try {
            // A path that does not exist as a file is treated as a content URI string.
            if (videoPath != null) {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    mediaPlayer.setDataSource(videoPath);
                } else {
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(videoPath));
                }
            }
            mediaPlayer.prepare();

            // Fixed 720 by 1280 story output size, used by captureView and as the target of the
            // draw scales below.
            renderWidth = 720;
            renderHeight = 1280;
            outerHeight = outerLayout.getHeight();
            outerWidth = outerLayout.getWidth();
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            RelativeLayout parent = (RelativeLayout) textureView.getParent();

            panelWidth = parent.getWidth();
            // The story panel is full width and 9:16. For example, a width of 1080 gives a height
            // of 1920.
            panelHeight = parent.getWidth() * 16 / 9;

            int videoW = mediaPlayer.getVideoWidth();
            int videoH = mediaPlayer.getVideoHeight();
            // size of the video fitted into the outer layout
            int fitWidth = outerWidth;
            int fitHeight = outerHeight;
            // Fits the video inside the outer layout by limiting whichever side overflows more.
            // For example, a 1920 by 1080 video in a 1080 by 2000 layout compares 1.78 with 0.54,
            // so the width stays 1080 and the height becomes 1080 * 1080 / 1920 = 607.
            if (videoW / (float) fitWidth > videoH / (float) fitHeight) {
                fitHeight = (int) (videoH * fitWidth / (float) videoW);
            } else {
                fitWidth = (int) (videoW * fitHeight / (float) videoH);
            }

            if (isStory) {
                ViewGroup.LayoutParams layoutParams = underlayLayout.getLayoutParams();
                layoutParams.width = panelWidth;
                layoutParams.height = panelHeight;
                underlayLayout.setLayoutParams(layoutParams);
            } else {
                underlayLayout.setVisibility(View.GONE);
            }

            if (isStory) {
                // Bars above and below fill the space left over by the 9:16 panel. For example, an
                // outer size of 1080 by 2200 leaves (2200 - 1920) / 2 = 140 px for each bar.
                int yBuffer = (outerHeight - outerWidth * 16 / 9) / 2;
                if (yBuffer > 0) {
                    ViewGroup.LayoutParams layoutParamsUpper = upperBar.getLayoutParams();
                    layoutParamsUpper.height = yBuffer;
                    upperBar.setLayoutParams(layoutParamsUpper);

                    ViewGroup.LayoutParams layoutParamsLower = lowerBar.getLayoutParams();
                    layoutParamsLower.height = yBuffer;
                    lowerBar.setLayoutParams(layoutParamsLower);
                }
            } else {
                upperBar.setVisibility(View.GONE);
                lowerBar.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams layoutParams = gifLayer.getLayoutParams();
            layoutParams.width = isStory ? panelWidth : fitWidth;
            layoutParams.height = isStory ? panelHeight : fitHeight;
            gifLayer.setLayoutParams(layoutParams);

            layoutParams = textureView.getLayoutParams();
            layoutParams.width = isStory ? panelWidth : fitWidth;
            // For stories the texture keeps the video's own aspect at panel width; for example, a
            // 1080 by 2400 video at width 1080 gets height 2400.
            layoutParams.height = isStory ? (int) (panelWidth / (float) videoW * videoH) : fitHeight;
            textureView.setLayoutParams(layoutParams);

            // For example, a 1080 by 2400 clip gives 2.22 / 1.78 = 1.25, which exceeds 1, so for
            // stories the texture is stretched 1.25 times vertically.
            aspectScale = videoH / (float) videoW / (16f / 9f);

            if (isStory && aspectScale > 1) {
                textureView.setScaleY(aspectScale);
            }

            ViewGroup.LayoutParams layoutParams2 = motionView.getLayoutParams();
            layoutParams2.width = isStory ? panelWidth : fitWidth;
            layoutParams2.height = isStory ? panelHeight : fitHeight;
            motionView.setLayoutParams(layoutParams2);

            motionView.post(new Runnable() {
                @Override
                public void run() {
                    // Places the trash box 20 dp above the bottom of the panel.
                    VideoEditActivity.this.trashBox.setY(panelHeight - density * 20);
                    VideoEditActivity.this.trashBox.requestLayout();
                }
            });


            motionView.post(new Runnable() {
                @Override
                public void run() {
                    // Scale from screen to output pixels. For example, 720 / 1080 ≈ 0.667 on both
                    // axes for a 1080-wide panel. New GIFs record these values.
                    motionView.drawScaleX = (float) renderWidth / (float) panelWidth;
                    motionView.drawScaleY = (float) renderHeight / (float) panelHeight;
                }
            });

            // Looping is off so that each restart also seeks the song back to its start, keeping
            // audio and video in step.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        if (selectedSong != null) {
                            try {
                                PlaySongsUtil.seekToStart();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            loopTimer.start();
            videoStarted = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the sticker-picker request is handled, and a sticker id of 0 means nothing was chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PermissionsUtil.P_SELECT_STICKER_REQUEST_CODE && data != null) {
            int stickerId = data.getIntExtra("extra_sticker_id", 0);
            if (stickerId != 0) {
                addSticker(stickerId);
            }
        }
    }

    /**
     * Decodes the sticker from the drawable resource with that id and adds it as an image entity,
     * posted to the motion view's queue.
     */
    private void addSticker(int stickerId) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                Layer stickerLayer = new Layer();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerId);
                ImageEntity stickerEntity = new ImageEntity(stickerLayer, bitmap, motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(stickerEntity, motionView.objects.size());
            }
        });
    }

    /**
     * Called when the texture's surface becomes ready. Unlike _onCreate and onResume, this call
     * does not check videoStarted first.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Each step has its own try, so a missing, stopped or already released player does not stop
     * the rest. The released player stays in the field until startVideo creates a new one.
     */
    void stopVideo() {
        videoStarted = false;
        try {
            loopTimer.cancel();
        } catch (Exception ignored) {
        }
        try {
            mediaPlayer.stop();
        } catch (Exception ignored) {
        }
        try {
            mediaPlayer.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * In draw mode, back only leaves draw mode. Otherwise it discards the edit like cancel, but
     * without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (drawMode) {
            exitDrawMode();
        } else {
            stopVideo();
            MediaFileUtils.Companion.clearMediaFile(videoPath);
            MediaFileUtils.Companion.clearMediaFile(photoPath);
            finish();
        }
    }

    /**
     * Unregistering here means no editor broadcast is handled while paused. Stopping the video
     * releases the player, so onResume builds a new one.
     */
    @Override
    protected void onPause() {
        try {
            PlaySongsUtil.stopAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(eventReceiver);
        stopVideo();
        super.onPause();
    }

    /**
     * Registers every action that eventReceiver handles. Playback restarts only after _onCreate
     * has finished and the texture is available; after a pause, videoStarted is false, so a new
     * player is created.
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
        intentFilter.addAction("ADD_GIF_STICKER");
        intentFilter.addAction("ADD_SURVEY");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(eventReceiver, intentFilter);
        if (ready) {
            motionView.requestFocus();
            if (!videoStarted && textureView.isAvailable()) {
                startVideo();
            }
        }
    }

    /**
     * The background is loaded on the first focus because setBackgroundBitmap needs the parent's
     * measured width. The soft keyboard is hidden on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KeyboardUtils.hideSoftKeyboard(textEditor);
        if (hasFocus && !backgroundLoaded) {
            backgroundLoaded = true;
            loadBackground(photoPath);
        }
    }

    /**
     * Sets the photo as the motion view's background and resizes the view to the bitmap's aspect,
     * within the parent width and outerHeight. For example, a 720 by 1280 bitmap in a container
     * 1080 wide with outerHeight 2000 compares 0.667 with 0.64, so it becomes 1080 by 1920.
     * Whichever of this method and startVideo runs later decides the motion view's size and the
     * trash box's position.
     */
    public void setBackgroundBitmap(Bitmap originalBitmap) {

        motionView.setBackgroundDrawable(new BitmapDrawable(getResources(), originalBitmap));
        int containerW = ((RelativeLayout) motionView.getParent()).getWidth();

        //The picture itself has a width and height, the following is to take both so that you can calculate the ratio
        int bitmapW = originalBitmap.getWidth();
        int bitmapH = originalBitmap.getHeight();

        final ViewGroup.LayoutParams layoutParams = motionView.getLayoutParams();

        //Then compare which ratio is bigger when the former is greater than the latter, so the width is limited. On the contrary, the height is limited and the width is scaled down proportionally.
        if (bitmapW / (float) containerW > bitmapH / (float) outerHeight) {
            layoutParams.width = containerW;
            layoutParams.height = (int) (containerW * bitmapH / (float) bitmapW);
        } else {
            layoutParams.height = outerHeight;
            layoutParams.width = (int) (outerHeight * bitmapW / (float) bitmapH);
        }

        motionView.setLayoutParams(layoutParams);
        motionView.post(new Runnable() {
            @Override
            public void run() {
                // Here the trash box is placed 80 dp above the bottom of the outer layout.
                VideoEditActivity.this.trashBox.setY(outerHeight - density * 80);
                VideoEditActivity.this.trashBox.requestLayout();
            }
        });
    }

    /**
     * Rebuilds the stroke paint for a new colour. With glow on, the stroke is white and the colour
     * becomes a 30 px shadow; with glow off, the stroke itself takes the colour. glowEnabled is
     * read at the time of the call, so toggling glow changes the paint only on the next colour
     * change.
     */
    public void setBrushColor(int color) {

        // Remembers the outgoing colour unless none was set yet, in which case -1 is stored.
        previousBrushColor = -1;
        if (brushColor != 0) {
            previousBrushColor = brushColor;
        }
        // Each call replaces the paint and the path in motionView.drawPath. Strokes drawn after a colour
        // change start from a new path.
        motionView.drawPaint = new Paint();
        motionView.drawPaint.setAntiAlias(true);
        motionView.drawPaint.setStyle(Paint.Style.STROKE);
        motionView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        motionView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        motionView.drawPaint.setStrokeWidth(motionView.getBrushSize());
        if (glowEnabled) {
            motionView.drawPaint.setShadowLayer(30, 0, 0, color);
            motionView.drawPaint.setColor(Color.WHITE);
        } else {
            motionView.drawPaint.setShadowLayer(0, 0, 0, Color.WHITE);
            motionView.drawPaint.setColor(color);
        }
        brushColor = color;
        motionView.drawPath = new Path();
    }

    /**
     * Makes the selected text entity larger by 0.008 of its relative font size and redraws it.
     * Nothing happens if no text entity is selected.
     */
    private void growTextSize() {

        TextEntity textLayer = getSelectedTextEntity();
        if (textLayer != null) {
            textLayer.getLayer().getFont().increaseSize(0.008f);
            textLayer.update();
            motionView.invalidate();
        }
    }

    /**
     * Enlarges a newly added emoji by three steps, from 0.15 to 0.174, provided it is still the
     * selected entity.
     */
    private void updateEmojiEntity() {
        TextEntity textLayer = getSelectedTextEntity();

        if (brushColor == 0) {
            brushColor = previousBrushColor;
        }
        if (textLayer != null) {
            growTextSize();
            growTextSize();
            growTextSize();
            textLayer.getLayer().getFont().getSize();

            motionView.invalidate();
        }
    }

    /**
     * Applies textColor to the selected text entity, if there is one. It also restores brushColor
     * from previousBrushColor when brushColor is 0.
     */
    private void applyTextColor() {
        TextEntity textLayer = getSelectedTextEntity();

        if (brushColor == 0) {
            brushColor = previousBrushColor;
        }
        if (textLayer != null) {
            textLayer.getLayer().getFont().setColor(textColor);
            textLayer.update();

            motionView.invalidate();
        }
    }

    /**
     * Looks up a story font by name. With duplicate names, the last match wins; with no match, the
     * result is the default bold typeface.
     */
    private Typeface getTypeface(String typefaceName) {
        Typeface tf1 = Typeface.DEFAULT_BOLD;

        for (FontInfo item : C2M.storyFonts) {
            if (item.getFontName().equals(typefaceName)) {
                tf1 = item.getTypeface();
            }
        }
        return tf1;
    }

    /**
     * Reverse lookup of getTypeface by Typeface equality. It returns an empty string when no story
     * font matches, and the last match when several do.
     */
    private String getTypefaceName(Typeface typefaceNum) {
        String tf1 = "";

        for (FontInfo item : C2M.storyFonts) {
            if (item.getTypeface().equals(typefaceNum)) {
                tf1 = item.getFontName();
            }
        }
        return tf1;
    }

    /**
     * A 50 ms buzz: API 26 and above use a one-shot VibrationEffect, older versions the
     * millisecond overload. Failures are only logged.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * Live text from the text editor callback is copied into the selected text entity. It redraws
     * only when the text actually differs from the entity's current text.
     */
    @Override
    public void textChanged(@NonNull String text) {
        TextEntity textLayer = getSelectedTextEntity();

        if (textLayer != null) {
            TextLayer layer = textLayer.getLayer();
            if (!text.equals(layer.getText())) {
                layer.setText(text);
                textLayer.update();
                motionView.invalidate();
            }
        }
    }

    /**
     * Toggles glow for drawing: it swaps the button's icon, shows or hides the glow backdrop and
     * switches the motion view's glow effect. The brush paint keeps its current glow setting until
     * setBrushColor runs again.
     */
    public void setGlowingEffect(View view) {
        ImageButton innerGlowButton = (ImageButton) view;

        if (!glowEnabled) {
            innerGlowButton.setImageResource(R.drawable.shine_active);
            glowBackground.setVisibility(View.VISIBLE);
            motionView.enableGlowEffect();
            glowEnabled = true;
        } else {
            innerGlowButton.setImageResource(R.drawable.glowing_effect);
            glowBackground.setVisibility(View.INVISIBLE);
            motionView.disableGlowEffect();
            glowEnabled = false;
        }
    }

    /**
     * Read by drawModeListener, the SHOW_IMAGE_EDIT_BUTTONS handler and setBrushColor. It starts
     * off.
     */
    private boolean glowEnabled = false;

}
