/*
 * Push-to-hold audio recorder shown as a popup window. Pressing the button starts a MediaRecorder
 * writing an AAC file in an MPEG-4 container, and a one-second timer updates the elapsed-time
 * labels. Dragging outside the button's bounds switches to a cancel look. Releasing stops the
 * recording, then either passes the file path and rounded duration to the registered listener or
 * deletes the file. redrawSoundRecorder maps the shared static state to label visibility, button
 * image and background, and prepareRecorder picks a fresh output file and configures the recorder
 * so the next press can start at once. show places the popup above or below an anchor view.
 */
package com.torrenor.ozzy.c2m.screen.soundrecorder;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.io.File;
import java.util.UUID;

import timber.log.Timber;

public class SoundRecorderPopup
        extends PopupWindow
{
    /**
     * Margins are in dp; show multiplies them by mScreenDensity to get pixels.
     */
    private final int POPUP_BOTTOM_MARGIN = 8;
    private final int POPUP_LEFT_MARGIN   = 10;

    private View             rootView;
    private MediaRecorder    soundRecorder;
    private CountDownTimer   soundRecorderTimer;
    private ImageView soundRecordButton;
    private RelativeLayout   soundRecorderLayout;
    private TextView         soundRecorderRecordTime;
    private TextView         soundRecorderCancelTime;
    private TextView         soundRecorderRecordText;
    private TextView         soundRecorderSendText;
    private TextView         soundRecorderCancelText;
    private TextView         soundRecorderInformationText;
    private Rect             recordSoundRectangle;


    /**
     * Static, so every popup instance shares it; redrawSoundRecorder compares a requested state
     * against it and skips the redraw when they match.
     */
    public static       SoundRecorderState     mSoundRecorderState = SoundRecorderState.IDLE;
    private             float                   mScreenDensity;
    /**
     * Natural height from the measure pass in createCustomView, used by show to place the popup
     * just above its anchor.
     */
    private             int                     mMeasuredHeight     = 0;
    /**
     * Elapsed seconds shown by the timer; set back to zero whenever a take ends.
     */
    private             int                     soundRecorderTime   = 0;
    /**
     * Decides on release whether the take is delivered (true) or deleted (false); moving outside
     * the button, ACTION_CANCEL or a failed stop clears it.
     */
    private             boolean                 sendFlag            = true;
    /**
     * Output file for the take now being prepared; prepareRecorder replaces it with a new unique
     * name each time it runs.
     */
    private             String                  audioFilePath       = "";
    /**
     * Set by show; when true, background changes are animated colour fades instead of rounded
     * drawables.
     */
    private             boolean                 positionBottom      = false;
    private             Context                 context;
    private             OnSoundRecordButtonClickListener onSoundRecordButtonClickListener;

    /**
     * Creates a popup window
     *
     * @param context Context
     */
    public SoundRecorderPopup(final View rootView, final Context context)
    {
        super(context);

        this.context = context;
        this.rootView = rootView;
        setContentView(createCustomView());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Density in effect is pixels per dp, used to turn the dp margins into pixels.
        mScreenDensity = getContentView().getResources().getDisplayMetrics().density;
    }

    /**
     * This will create a new view from the custom layout xml file
     * which will be used to populate this popupwindow.
     *
     * @return View
     */
    private View createCustomView()
    {
        final LayoutInflater  inflater                    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params are set explicitly further down before
        // measuring.
        final View            soundRecorderView           = inflater.inflate(R.layout.sound_recorder_popup, null, false);

        soundRecorderLayout         = (RelativeLayout) soundRecorderView.findViewById(R.id.chat_record_sound_layout);
        soundRecorderRecordText     = (TextView)       soundRecorderView.findViewById(R.id.sound_recorder_record);
        soundRecorderRecordTime     = (TextView)       soundRecorderView.findViewById(R.id.sound_recorder_time);
        soundRecorderCancelTime     = (TextView)       soundRecorderView.findViewById(R.id.sound_recorder_time_canceling);
        soundRecorderSendText       = (TextView)       soundRecorderView.findViewById(R.id.sound_recorder_send);
        soundRecorderCancelText     = (TextView)       soundRecorderView.findViewById(R.id.sound_recorder_cancel);
        soundRecorderInformationText= (TextView)       soundRecorderView.findViewById(R.id.sound_recorder_info);
        soundRecordButton           = (ImageView)      soundRecorderView.findViewById(R.id.chat_record_sound_button);

        // With a total of Long.MAX_VALUE ms the timer never finishes in practice, so onFinish
        // stays empty and the timer runs until cancel() is called on release, reset or dismiss.
        soundRecorderTimer = new CountDownTimer(Long.MAX_VALUE, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // The label shows the count before it is incremented, so the first tick displays
                // 00:00.
                soundRecorderRecordTime.setText(formatTimeDisplay(soundRecorderTime));
                soundRecorderCancelTime.setText(formatTimeDisplay(soundRecorderTime));
                soundRecorderTime += 1;
            }

            @Override
            public void onFinish()
            {
            }
        };

        soundRecordButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent)
            {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Captures the button bounds in its parent's coordinates at press time;
                    // ACTION_MOVE later shifts the touch point by the button's left and top so
                    // both are in that same frame.
                    recordSoundRectangle = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    redrawSoundRecorder(SoundRecorderState.RECORDING);
                    try
                    {
                        // A recorder left prepared by an earlier prepareRecorder call can start
                        // straight away; otherwise a new one is created and configured first.
                        if (soundRecorder != null)
                        {
                            soundRecorder.start();
                            soundRecorderTimer.start();
                            sendFlag = true;
                        } else
                        {
                            soundRecorder = new MediaRecorder();
                            prepareRecorder();
                            soundRecorder.start();
                            soundRecorderTimer.start();
                            sendFlag = true;
                        }
                    }
                    catch (Exception e)
                    {
                        prepareRecorder();
                        AnalyticsUtils.logException(e);
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // Example: button left 100 and right 180; a touch at x = -5 maps to 95, which
                    // is outside the rectangle, so the UI switches to CANCELING and the take will
                    // be discarded unless the finger comes back.
                    if(!recordSoundRectangle.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY()))
                    {
                        redrawSoundRecorder(SoundRecorderState.CANCELING);
                        sendFlag = false;
                    } else
                    {
                        redrawSoundRecorder(SoundRecorderState.RECORDING);
                        sendFlag = true;
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    // A cancelled gesture is always discarded, even if the finger was still over
                    // the button.
                    sendFlag = false;
                }

                // Both ACTION_UP and ACTION_CANCEL end the take: the timer stops and both time
                // labels go back to 00:00.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    soundRecorderTimer.cancel();
                    soundRecorderTime=0;
                    soundRecorderRecordTime.setText(formatTimeDisplay(soundRecorderTime));
                    soundRecorderCancelTime.setText(formatTimeDisplay(soundRecorderTime));

                    boolean showInfo = false;
                    try
                    {
                        // MediaRecorder.stop throws a RuntimeException when no valid data was
                        // captured, for example on a very short press; that case ends in the INFO
                        // look and the take is not sent.
                        soundRecorder.stop();
                    } catch (RuntimeException e)
                    {
                        showInfo = true;
                        sendFlag = false;
                    }

                    if (sendFlag)
                    {
                        // The finished file is opened with a MediaPlayer only to read its length
                        // in milliseconds.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try
                        {
                            mediaPlayer.setDataSource(audioFilePath);
                            mediaPlayer.prepare();
                            float duration = mediaPlayer.getDuration();
                            // recordings shorter than half a second are rejected
                            if (duration < 500)
                                throw new Exception();

                            // Example: 1499 ms gives 1.499 s, which rounds to 1; 1500 ms gives 1.5
                            // s, which rounds to 2.
                            duration = duration / 1000.0f;
                            int durationSeconds = Math.round(duration);
                            if (onSoundRecordButtonClickListener != null)
                            {
                                onSoundRecordButtonClickListener.onClick(view, audioFilePath, durationSeconds);
                                // Reset and prepare after handing the file over, so the next press
                                // records into a new file and does not overwrite the one just
                                // delivered.
                                if (soundRecorder != null)
                                    soundRecorder.reset();
                                prepareRecorder();
                            }
                        } catch (Exception e)
                        {
                            showInfo = true;
                            if (soundRecorder != null)
                                soundRecorder.reset();
                            prepareRecorder();
                        } finally
                        {
                            // The player is released on every path, whether or not the take was
                            // delivered.
                            mediaPlayer.release();
                        }
                    }else
                    {
                        (new File(audioFilePath)).delete();
                        // The discarded file is deleted first, then the recorder is reset and
                        // prepared with a new file name.
                        if (soundRecorder != null)
                            soundRecorder.reset();
                        prepareRecorder();

                    }

                    // INFO shows the idle layout plus the information text in place of the timer.
                    if(showInfo)
                    {
                        redrawSoundRecorder(SoundRecorderState.INFO);
                    }else {
                        redrawSoundRecorder(SoundRecorderState.IDLE);
                    }
                }
                return true;
            }
        });

        final int viewWidth  = ViewGroup.LayoutParams.MATCH_PARENT;
        final int viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        // UNSPECIFIED specs let the view measure at its natural size, so mMeasuredHeight is known
        // before the popup is ever shown.
        final int widthMeasureSpec  = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        soundRecorderView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        soundRecorderView.measure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredHeight = soundRecorderView.getMeasuredHeight();
        return soundRecorderView;
    }

    /**
     * Picks a new output file and configures the recorder for it, leaving the recorder prepared so
     * the next press can call start() at once.
     */
    private void prepareRecorder()
    {
        try
        {
            String userName = SharedPrefUtils.getUserName();
            // When registration is postponed, files go into a folder named by the literal string
            // "null" rather than by a user name.
            if (SharedPrefUtils.getPostponeRegister())    // если регистрация отложена
            {
                userName = "null";
            }
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/connected2.me/"+userName;

            File fpath = new File(path);
            if (!fpath.isDirectory()) {
                fpath.mkdirs();
            }

            // Removes zero-length .m4a files left in the folder by earlier takes that never wrote
            // any data.
            File[] filelist = fpath.listFiles();
            for (int i = 0; i < filelist.length; i++)
            {
                if (filelist[i].getName().endsWith(".m4a") && (filelist[i].length() == 0))
                {
                    filelist[i].delete();
                }

            }

            // A random UUID gives each take its own file name, so a delivered file is never
            // overwritten by the next recording.
            audioFilePath = fpath + "/"+ UUID.randomUUID().toString() + ".m4a";

            // MediaRecorder needs this order: audio source before output format, output format
            // before encoder and output file, and prepare() last.
            soundRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            soundRecorder.setAudioSamplingRate(44100);
            soundRecorder.setAudioEncodingBitRate(96000);
            soundRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            soundRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            soundRecorder.setMaxDuration(900000);// 15 minutes in ms
            soundRecorder.setOutputFile(audioFilePath);
            soundRecorder.prepare();
            soundRecordButton.setEnabled(true);
        } catch (Exception e)
        {
            Timber.e(e);
        }
    }

    /**
     * Updates the views for a state change and stores the new state. INFO is turned into IDLE with
     * the information text visible, so INFO itself is never stored by this method.
     */
    private void redrawSoundRecorder(SoundRecorderState newSoundRecorderState)
    {
        boolean hasInformation = newSoundRecorderState == SoundRecorderState.INFO;
        if(hasInformation)
        {
            newSoundRecorderState = SoundRecorderState.IDLE;
        }

        switch(newSoundRecorderState)
        {
            case IDLE:
                // Already idle means nothing is redrawn, including the information text that INFO
                // would show.
                if(mSoundRecorderState == SoundRecorderState.IDLE || mSoundRecorderState == SoundRecorderState.INFO){
                    break;
                }
                // Scales the button back to full size after the 0.8 shrink applied when recording
                // started.
                soundRecordButton.animate().setDuration(20).scaleX(1f).scaleY(1f).start();
                soundRecordButton.setImageResource(R.drawable.red_oval);
                // Coming out of CANCELING, the background goes back to white: a rounded drawable
                // when the popup sits above the anchor, or a 200 ms colour fade when it sits at
                // the bottom.
                if(mSoundRecorderState == SoundRecorderState.CANCELING) {
                    if (!positionBottom)
                    {
                        soundRecorderLayout.setBackgroundResource(R.drawable.sound_recorder_background_rounded_white);
                    } else
                    {
                        final int colorFrom = Color.parseColor("#D15656");
                        final int colorTo   = Color.parseColor("#FFFFFF");
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(200); // milliseconds
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator)
                            {
                                soundRecorderLayout.setBackgroundColor((int) animator.getAnimatedValue());
                            }

                        });
                        colorAnimation.start();
                    }
                }
                if(hasInformation){
                    soundRecorderInformationText.setVisibility(View.VISIBLE);
                    soundRecorderRecordTime.setVisibility(View.INVISIBLE);
                }else {
                    soundRecorderRecordTime.setTextColor(Color.parseColor("#797979"));
                    soundRecorderRecordTime.setVisibility(View.VISIBLE);
                }

                soundRecorderSendText.setVisibility(View.INVISIBLE);
                soundRecorderCancelText.setVisibility(View.INVISIBLE);
                soundRecorderRecordText.setVisibility(View.VISIBLE);
                soundRecorderCancelTime.setVisibility(View.INVISIBLE);
                break;

            case RECORDING:
                if(mSoundRecorderState == SoundRecorderState.RECORDING){
                    break;
                }
                // The button shrinks to 80% while recording; CANCELING leaves this scale
                // unchanged, so it stays shrunk until IDLE.
                soundRecordButton.animate().setDuration(20).scaleX(0.8f).scaleY(0.8f).start();
                soundRecorderInformationText.setVisibility(View.INVISIBLE);
                soundRecordButton.setImageResource(R.drawable.red_oval);
                // Same background restore as in IDLE, needed when the finger moves back onto the
                // button after it had left.
                if(mSoundRecorderState == SoundRecorderState.CANCELING) {
                    if (!positionBottom)
                    {
                        soundRecorderLayout.setBackgroundResource(R.drawable.sound_recorder_background_rounded_white);
                    } else
                    {
                        final int colorFrom = Color.parseColor("#D15656");
                        final int colorTo   = Color.parseColor("#FFFFFF");
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(200); // milliseconds
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator)
                            {
                                soundRecorderLayout.setBackgroundColor((int) animator.getAnimatedValue());
                            }

                        });
                        colorAnimation.start();
                    }
                }
                soundRecorderRecordTime.setTextColor(Color.parseColor("#D15656"));
                soundRecorderRecordTime.setVisibility(View.VISIBLE);
                soundRecorderSendText.setVisibility(View.VISIBLE);
                soundRecorderCancelText.setVisibility(View.INVISIBLE);
                soundRecorderRecordText.setVisibility(View.INVISIBLE);
                soundRecorderCancelTime.setVisibility(View.INVISIBLE);
                break;

            case CANCELING:
                if(mSoundRecorderState == SoundRecorderState.CANCELING){
                    break;
                }
                // Fades toward the cancel colour at the bottom position, or swaps to the rounded
                // red drawable above the anchor; timer and cancel labels swap visibility.
                soundRecordButton.setImageResource(R.drawable.white_oval);
                if (!positionBottom) {
                    soundRecorderLayout.setBackgroundResource(R.drawable.sound_recorder_background_rounded_red);
                }else
                {
                    final int colorFrom = Color.parseColor("#FFFFFF");
                    final int colorTo   = Color.parseColor("#D15656");
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.setDuration(200); // milliseconds
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            soundRecorderLayout.setBackgroundColor((int) animator.getAnimatedValue());
                        }

                    });
                    colorAnimation.start();
                }
                soundRecorderInformationText.setVisibility(View.INVISIBLE);
                soundRecorderRecordTime.setVisibility(View.INVISIBLE);
                soundRecorderSendText.setVisibility(View.INVISIBLE);
                soundRecorderCancelText.setVisibility(View.VISIBLE);
                soundRecorderRecordText.setVisibility(View.INVISIBLE);
                soundRecorderCancelTime.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // Stored only after drawing, because each case above compares against the previous state.
        mSoundRecorderState = newSoundRecorderState;
    }

    /**
     * Clear all resources and close the popup window
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        super.setOnDismissListener(listener);

        soundRecorderTimer.cancel();
        if(soundRecorder != null)
        {
            soundRecorder.release();
            soundRecorder = null;
        }

        dismiss();
    }

    /**
     * Show the popup window
     *
     * @param anchor   a view on the screen to which this pop-up
     *                 window should be anchored.
     * @param position true to show the popup below the anchor, false to show it above.
     */
    public void show(final View anchor, final boolean position)
    {
        final int anchorLocation[] = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        final Rect anchorRect = new Rect();
        anchorRect.left   = anchorLocation[0];
        anchorRect.top    = anchorLocation[1];
        anchorRect.right  = anchorRect.left + anchor.getWidth();
        anchorRect.bottom = anchorRect.top  + anchor.getHeight();

        int x = 0;
        int y = 0;
        if (position)
        {
            positionBottom = true;
            setAnimationStyle(R.style.popup_window_animation_bottom);
            setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            setSizeForSoftKeyboard();
            x = 0;
            y = anchorRect.bottom + 5;
        } else
        {
            positionBottom = false;
            setAnimationStyle(R.style.popup_window_animation_upper);
            soundRecorderLayout.setBackgroundResource(R.drawable.sound_recorder_background_rounded_white);

            x = (int) ((POPUP_LEFT_MARGIN * mScreenDensity));
            int popupWidth = anchorRect.right - (2 * x);
            int noPixels = (int) (POPUP_BOTTOM_MARGIN * mScreenDensity);
            y = anchorRect.top - (mMeasuredHeight + noPixels);

            setSize(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The context is cast to Activity; if its window lacks focus, the popup is simply not
        // shown.
        if (context != null && ((Activity) context).hasWindowFocus())
        {
            showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, x, y);
        }
    }

    /**
     * Takes the gap between screen height and the visible window frame, minus the status bar, as
     * the height the popup should fill. Example: screen 1920, visible frame 1100, status bar 60
     * gives 760; with no navigation bar correction the height becomes 755. At 100 or less the size
     * is left unchanged.
     */
    private void setSizeForSoftKeyboard()
    {
        final Rect   r               = new Rect();
        final View   rootView        = this.rootView;
        rootView.getWindowVisibleDisplayFrame(r);

        final int screenHeight    = getUsableScreenHeight();
        int heightDifference      = screenHeight - (r.bottom - r.top);
        final int resourceId      = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            heightDifference -= context.getResources().getDimensionPixelSize(resourceId);
        }

        if (heightDifference > 100)
        {
            final Context ctx               = context;
            final int     navigationBarSize = getNavigationBarSize(ctx);
            int           navigationBarHeight = 0;
            // Если нижней панели со значками(кнопками) нет, но поддержка навигационной панели есть
            if (navigationBarSize == 0 && hasNavigationBar(context.getResources()))
            {
                /**
                 * Получение ID идентификатора ресурса с заданным именем и определенным типом в определенном пакете.
                 *     name	           Название требуемого ресурса.
                 *     defType	       Необязательное указание к какому типу(строковый, числовой и т.п.) относится ресурс.
                 *     defPackage	   При наличии, указание пакета, где ресурс можно найти.
                 */
                final int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resId > 0)
                {
                    navigationBarHeight = context.getResources().getDimensionPixelSize(resId);
                }
            }
            // Width fills the screen, and the height keeps a 5 px gap.
            setSize(ViewGroup.LayoutParams.MATCH_PARENT, heightDifference - navigationBarHeight - 5);
        }
    }

    private void setSize(final int width, final int height)
    {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Releases any old recorder and builds a new one, restores the look used above the anchor,
     * zeroes the timer, then prepares a new output file.
     */
    public void reset() {
        if (soundRecorder != null) {
            soundRecorder.release();
        }
        soundRecorder = new MediaRecorder();
        positionBottom = false;
        setBackgroundDrawable(new ColorDrawable(0));
        soundRecorderLayout.setBackgroundResource(R.drawable.sound_recorder_background_rounded_white);
        soundRecorderTimer.cancel();
        soundRecorderTime = 0;
        soundRecorderRecordTime.setText(formatTimeDisplay(soundRecorderTime));
        soundRecorderCancelTime.setText(formatTimeDisplay(soundRecorderTime));
        sendFlag = true;
        // Forcing CANCELING first makes the IDLE redraw below run in full rather than be skipped,
        // so the button scale, image and labels are all restored.
        mSoundRecorderState = SoundRecorderState.CANCELING;
        redrawSoundRecorder(SoundRecorderState.IDLE);
        prepareRecorder();
    }

    /**
     * Checks device for navigation bar
     *
     * @param resources resources to look the setting up in
     *
     * @return true if the device shows a navigation bar
     */
    private boolean hasNavigationBar(final Resources resources)
    {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Гет размер нижней панели со значками(кнопками)
     *
     * @param context
     * @return
     */
    private int getNavigationBarSize(final Context context)
    {
        Point appUsableSize   = new Point();
        Point realScreenSize  = new Point();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null)
        {
            Display display = windowManager.getDefaultDisplay();


            display.getSize(appUsableSize);

            if (Build.VERSION.SDK_INT >= 17)
            {
                display.getRealSize(realScreenSize);
            }
        }
        return realScreenSize.y - appUsableSize.y;
    }

    /**
     * Returns the usable screen height in pixels
     *
     * @return
     */
    private int getUsableScreenHeight()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            final DisplayMetrics metrics = new DisplayMetrics();

            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            return metrics.heightPixels;
        } else
        {
            return rootView.getRootView().getHeight();
        }
    }

    /**
     * Formats seconds as mm:ss with zero padding, for example 125 gives 02:05. Minutes are not
     * capped, so 6000 gives 100:00.
     */
    private String formatTimeDisplay(int time)
    {
        int minutes = time / 60;
        int seconds = time - minutes * 60;
        return (minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes)) + ":" + (seconds<10?"0"+String.valueOf(seconds):String.valueOf(seconds));
    }

    /**
     * Listener that is called when a sound recording is ready to be sent.
     */
    public interface OnSoundRecordButtonClickListener
    {
        /**
         * Called with the recorded file path and its duration in seconds.
         */
        void onClick(View view, String soundRecordPath, int soundRecordDuration);
    }

    /**
     * INFO is only ever requested from redrawSoundRecorder; the stored state stays IDLE, RECORDING
     * or CANCELING.
     */
    public enum SoundRecorderState{
        IDLE,
        RECORDING,
        CANCELING,
        INFO
    }

    /**
     * If no listener is set, a successful take is neither delivered nor deleted, and the recorder
     * is not reset for the next press.
     */
    public void setOnSoundRecordButtonClickListener(OnSoundRecordButtonClickListener onClickListener)
    {
        this.onSoundRecordButtonClickListener = onClickListener;
    }
}
