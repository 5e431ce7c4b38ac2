/*
 * Full-screen dialog for typing or editing a text sticker and picking its color; it reports the
 * result to the image editor through local broadcasts. onCreateDialog reads the starting text,
 * color and mode from the arguments, falling back to ImageEditActivity's static color. It then
 * builds a horizontal swatch row and opens the soft keyboard once the text box is laid out. A
 * layout listener shrinks the root while the keyboard is open and cancels the dialog when the
 * keyboard closes. Done broadcasts EDIT_TEXT_ENTITY and writes the text and color back into
 * ImageEditActivity's statics.
 */
package team.uptech.motionviews.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;

import java.util.ArrayList;

public class TextInputDialogFragment extends DialogFragment
{
    /**
     * Its extras use the same three keys this dialog reads from its arguments.
     */
    static String EDIT_TEXT_ENTITY = "EDIT_TEXT_ENTITY";

    private String[] colorCodes;
    private LinearLayout rootView;
    private ArrayList<ImageEditColor> colorList;
    private AppCompatEditText textBox;
    private String message;
    /**
     * -1 is 0xFFFFFFFF, the int Color.parseColor returns for #FFFFFF, which is opaque white.
     */
    private int textColorCode = -1;

    private ImageView textColorBtn;
    private Dialog mDialog;

    /**
     * Set once the keyboard is seen open, so a closed keyboard cancels the dialog only after it
     * has been open; layouts before the keyboard appears leave the dialog alone.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Copied unchanged from the arguments into the EDIT_TEXT_ENTITY broadcast; getInt gives 0 when
     * the key is absent.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        colorCodes = new String[]{"#FFFFFF", "#000000", "#646AE7", "#4550E8", "#488CEC", "#45AEE8",
                "#45D5E8", "#45E8AD", "#ABE845", "#49CD5E", "#9ACF49", "#DCE845", "#C1CC40",
                "#F9CA6B", "#E8C145", "#D7A62B", "#E87C45", "#FF7211", "#E85445", "#A72727",
                "#E8458A", "#BA3C72", "#BB45E8", "#8145E8", "#636363", "#A5A5A5"};

        // Must follow the colorCodes assignment, because createColorList iterates that array.
        createColorList();

        Bundle arg = this.getArguments();
        textColorCode = ImageEditActivity.textColorCode;

        if (arg != null)
        {

            // The arguments can override the shared color; without the key, the
            // ImageEditActivity.textColorCode value is kept.
            textColorCode = arg.getInt("IMAGE_EDIT_TEXT_COLOR_CODE",
                    ImageEditActivity.textColorCode);
            message = arg.getString("IMAGE_EDIT_TEXT_CONTENT", "");
            mode = arg.getInt("image_edit_text_edit_mode");
        }

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.text_input_dialog, null);
        this.rootView = (LinearLayout) rootView.findViewById(R.id.text_input_dialog_root);
        mDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);

        final View activityRootView = this.rootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        final Rect visibleFrame = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
                        final int screenHeight = activityRootView.getRootView().
                                getHeight();

                        // visibleFrame.bottom is the position above soft keypad or device button.
                        // if keypad is shown, visibleFrame.bottom is smaller than before.
                        final double keypadHeight = screenHeight - visibleFrame.bottom;

                        // Example: a root view height of 2000 and a visible bottom of 1200 give a
                        // keypad height of 800, above the 300 threshold, so the keyboard counts as
                        // open; a bottom of 1950 gives 50 and counts as closed.
                        if (keypadHeight > screenHeight * 0.15)
                        {
                            // keyboard is opened
                            if (!isKeyboardOpen)
                            {
                                isKeyboardOpen = true;

                                // Posted instead of applied inside onGlobalLayout, so it runs
                                // after the current layout pass. The new height triggers another
                                // layout, where isKeyboardOpen is already true and nothing is
                                // posted again.
                                new Handler().post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        ViewGroup.LayoutParams params = activityRootView.getLayoutParams();
                                        // Sizes the root to the visible frame's bottom edge, the
                                        // position just above the keyboard.
                                        params.height = visibleFrame.bottom;
                                        activityRootView.setLayoutParams(params);
                                    }
                                });
                            }
                        }
                        else
                        {
                            // keyboard is closed
                            if (isKeyboardOpen)
                            {
                                // Closing the keyboard ends the edit with no change; the cancel
                                // action string is the same one EmojiDialogFragment sends.
                                mDialog.cancel();

                                Intent intent = new Intent("IMAGE_EDIT_CANCEL_STICKER");
                                LocalBroadcastManager.getInstance(getContext()).
                                        sendBroadcast(intent);
                            }

                        }
                    }
                });

        if (mDialog.getWindow() != null)
        {
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.image_edit_rect);
        }

        textBox = (AppCompatEditText) rootView.findViewById(R.id.text_box);
        textBox.setText(message);
        textBox.setSelection(message.length());
        final TextView doneButton = rootView.findViewById(R.id.text_done);
        textBox.setTextColor(ImageEditActivity.textColorCode);
        ImageButton backButton = rootView.findViewById(R.id.back_btn);
        textColorBtn = rootView.findViewById(R.id.text_color);

        GradientDrawable gd = (GradientDrawable) textColorBtn.getDrawable();
        gd.setColor(textColorCode);

        ColorRecyclerViewAdapter adapter = new ColorRecyclerViewAdapter(colorList);
        RecyclerView colorRecyclerView = rootView.findViewById(R.id.recycler_view);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        colorRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(ImageEditColor color)
            {
                // Tapping a swatch updates the color button, the text and textColorCode together,
                // so Done sends the color last tapped.
                textColorCode = Color.parseColor(color.getColorCode());

                GradientDrawable gd = (GradientDrawable) textColorBtn.getDrawable();
                gd.setColor(textColorCode);

                textBox.setTextColor(textColorCode);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.cancel();
                Intent intent = new Intent("IMAGE_EDIT_CANCEL_STICKER");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDialog.cancel();
                Intent intent = new Intent(EDIT_TEXT_ENTITY);

                final String text = textBox.getText().toString();
                // Blank or whitespace-only text adds no sticker; this path broadcasts the cancel
                // action instead, and the prepared EDIT_TEXT_ENTITY intent is never sent.
                if (text.trim().length() > 0)
                {
                    intent.putExtra("IMAGE_EDIT_TEXT_COLOR_CODE", textColorCode);
                    intent.putExtra("IMAGE_EDIT_TEXT_CONTENT", text);
                    // Written into the editor's statics, so a later dialog whose arguments lack a
                    // color starts from this one.
                    ImageEditActivity.message = text;
                    ImageEditActivity.textColorCode = textColorCode;

                    intent.putExtra("image_edit_text_edit_mode", mode);

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                else
                {
                    mDialog.cancel();
                    Intent cancelIntent = new Intent("IMAGE_EDIT_CANCEL_STICKER");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(cancelIntent);
                }
            }
        });

        // Posted so that focus and the keyboard request run once the text box is attached; the
        // opening keyboard then drives the layout listener above.
        textBox.post(new Runnable()
        {
            @Override
            public void run()
            {
                textBox.requestFocus();
                KeyboardUtils.showSoftKeyboard(textBox);
            }
        });

        return mDialog;
    }

    private void createColorList()
    {
        // A new list on every call, so recreating the dialog on the retained instance does not
        // duplicate swatches.
        colorList = new ArrayList<>();

        for (String colorCode : colorCodes)
        {
            ImageEditColor color = new ImageEditColor();
            color.setColorCode(colorCode);
            colorList.add(color);
        }
    }
}
