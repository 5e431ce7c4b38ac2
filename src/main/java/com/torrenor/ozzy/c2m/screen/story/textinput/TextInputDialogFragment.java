/*
 * Builds a full-screen dialog for typing story text, with a color palette and a button that cycles
 * fonts. The chosen text color, background color and font live in fields shared by all the
 * listeners set up in onCreateDialog. Done sends them as extras in an EDIT_TEXT_ENTITY local
 * broadcast. Back, whitespace-only text, or the keyboard closing instead send
 * "IMAGE_EDIT_CANCEL_STICKER". Fonts sit in the shared list C2M.storyFonts, which is rebuilt on
 * each dialog creation, and a font's index must match its position there for cycling to work.
 */
package com.torrenor.ozzy.c2m.screen.story.textinput;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.story.color.ColorRecyclerViewAdapter;
import com.torrenor.ozzy.c2m.screen.story.color.ImageEditColor;
import com.torrenor.ozzy.c2m.screen.story.color.OnItemClickListener;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import java.util.ArrayList;

/**
 * TextInputDialogFragment is a dialog fragment that includes a text box, a typeface changer,
 * a color picker, a done button and a back button
 */
public class TextInputDialogFragment extends DialogFragment {

    /**
     * Action of the local broadcast that carries the finished text and its styling.
     */
    public static String EDIT_TEXT_ENTITY = "EDIT_TEXT_ENTITY";
    /**
     * Palette entries; each must be a string that Color.parseColor accepts, since the adapter and
     * the click handler both parse it.
     */
    private String[] colorCodes = {"#FFFFFF", "#000000", "#646AE7", "#4550E8", "#488CEC", "#45AEE8",
            "#45D5E8", "#45E8AD", "#ABE845", "#49CD5E", "#9ACF49", "#DCE845", "#C1CC40", "#F9CA6B",
            "#E8C145", "#D7A62B", "#E87C45", "#FF7211", "#E85445", "#A72727", "#E8458A", "#BA3C72",
            "#BB45E8", "#8145E8", "#636363", "#A5A5A5"};
    private AppCompatEditText textBox;
    private LinearLayout rootView;
    private ImageView textColorBtn;
    private ArrayList<ImageEditColor> colorList;
    private int textColorCode = Color.WHITE;
    private int textBgColorCode = Color.TRANSPARENT;
    private String message;
    /**
     * Read from the arguments and sent back unchanged in the done broadcast.
     */
    private int mode;
    /**
     * Besides holding the current dialog, its being null marks the first build, when arguments are
     * read.
     */
    private Dialog dialog;
    // boolean value is used to track keyboard visibility
    private boolean isKeyboardOpen = false;
    private FontInfo currentFont;
    private TextView typefaceChanger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields across a configuration change, so a rebuilt
        // dialog reuses the last choices.
        setRetainInstance(true);
    }

    // inflate the layout, set up the text box, color picker and buttons; the result is sent as a local broadcast
    // when clicking the typeface change button, get the next font from the story fonts list
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both must run before the arguments are read, because the font lookups below search
        // C2M.storyFonts.
        createColorList();
        createStoryFonts();
        Bundle bundle = getArguments();
        // Only the first dialog reads them; one rebuilt after a turn keeps the user's choices.
        if (bundle != null && dialog == null) {
            textColorCode = bundle.getInt("IMAGE_EDIT_TEXT_COLOR_CODE", textColorCode);
            textBgColorCode = bundle.getInt("IMAGE_EDIT_TEXT_BG_COLOR_CODE", textBgColorCode);
            message = bundle.getString("IMAGE_EDIT_TEXT_CONTENT", "");
            mode = bundle.getInt("IMAGE_EDIT_TEXT_EDIT_MODE");
            String typefaceName = bundle.getString("IMAGE_EDIT_TEXT_TYPEFACE", getString(R.string.story_font_classic_with_background));
            // A classic font that arrives with a non-transparent background is mapped to the
            // with-background entry, so the background stays visible and editable.
            if (typefaceName.equals(getString(R.string.story_font_classic)) && textBgColorCode != Color.TRANSPARENT) {
                typefaceName = getString(R.string.story_font_classic_with_background);
            }
            // A name that is not in the list falls back to Typeface.DEFAULT_BOLD and index 0.
            currentFont = new FontInfo(getTypeFaceFromName(typefaceName), typefaceName,
                    getTypeFaceIndex(typefaceName));
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.text_input_dialog,
                null);
        rootView = view.findViewById(R.id.text_input_dialog_root);
        dialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // to notify software keyboard is visible or hidden, identify if softkeyboard is shown by
        // calculating usable screen height and adjust layout params to resize activity; a dialog
        // rebuilt by the retained fragment starts with the keyboard closed
        isKeyboardOpen = false;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The keyboard counts as open when more than 15% of the screen is covered. For
                // example, with height 2000 and visible bottom 1400, 600 > 300 gives open. The
                // root is then shrunk to the visible bottom in a posted task, outside the current
                // layout pass.
                if (screenHeight - r.bottom > 0.15 * screenHeight) {
                    if (!isKeyboardOpen) {
                        isKeyboardOpen = true;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                                layoutParams.height = r.bottom;
                                rootView.setLayoutParams(layoutParams);
                            }
                        });
                    }
                } else {
                    // Only a close that follows an open cancels the dialog, so layouts before the
                    // keyboard first appears do nothing.
                    if (isKeyboardOpen) {
                        dialog.cancel();
                        Intent intent = new Intent("IMAGE_EDIT_CANCEL_STICKER");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_edit_rect);
        }

        textBox = view.findViewById(R.id.text_box);
        textBox.setText(message);
        textBox.setSelection(message.length());
        TextView doneButton = view.findViewById(R.id.text_done);
        textBox.setTextColor(textColorCode);
        ImageButton backButton = view.findViewById(R.id.back_btn);
        textColorBtn = view.findViewById(R.id.text_color);
        GradientDrawable textColorDrawable = ((GradientDrawable) textColorBtn.getDrawable());
        textColorDrawable.setColor(textColorCode);
        // The adapter copies colorList, so rebuilding the list later does not affect this adapter.
        ColorRecyclerViewAdapter colorRecyclerViewAdapter = new ColorRecyclerViewAdapter(colorList);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorRecyclerViewAdapter);

        typefaceChanger = view.findViewById(R.id.typeface_changer);
        typefaceChanger.setTypeface(currentFont.getTypeface());
        typefaceChanger.setText(currentFont.getFontName());
        textBox.setTypeface(currentFont.getTypeface());
        // Has no effect while the text is empty or the background is transparent.
        setTextBoxBackground();
        textBox.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the with-background font shows the background, and it is dropped while the
                // box is empty so an empty rounded pill is not drawn.
                if (currentFont.getFontName().equals(getString(R.string.story_font_classic_with_background))) {
                    if (s.length() == 0) {
                        textBox.setBackgroundResource(0);
                    } else {
                        setTextBoxBackground();
                    }
                }
            }
        });

        colorRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ImageEditColor color) {
                // With the background font, a pick sets the background color. If it equals the
                // text color, black and white swap: text white by default plus a white pick gives
                // black text. Other matching colors are left as they are.
                if (currentFont.getFontName().equals(getString(R.string.story_font_classic_with_background))) {
                    textBgColorCode = Color.parseColor(color.getColorCode());
                    ((GradientDrawable) textColorBtn.getDrawable()).setColor(textBgColorCode);
                    setTextBoxBackground();
                    if (textBgColorCode == textColorCode) {
                        // change text color to prevent the same text and text background color
                        if (textBgColorCode == Color.BLACK) {
                            textColorCode = Color.WHITE;
                            textBox.setTextColor(textColorCode);
                        } else if (textBgColorCode == Color.WHITE) {
                            textColorCode = Color.BLACK;
                            textBox.setTextColor(textColorCode);
                        }
                    }
                } else {
                    // With any other font, a pick changes only the text color.
                    textColorCode = Color.parseColor(color.getColorCode());
                    ((GradientDrawable) textColorBtn.getDrawable()).setColor(textColorCode);
                    textBox.setTextColor(textColorCode);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent("IMAGE_EDIT_CANCEL_STICKER");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(EDIT_TEXT_ENTITY);
                // Emptiness is checked on the trimmed text, but the untrimmed text is what gets
                // sent.
                String message = textBox.getText().toString();

                if (message.trim().length() > 0) {
                    intent.putExtra("IMAGE_EDIT_TEXT_COLOR_CODE", textColorCode);
                    intent.putExtra("IMAGE_EDIT_TEXT_BG_COLOR_CODE", textBgColorCode);
                    intent.putExtra("IMAGE_EDIT_TEXT_CONTENT", message);
                    intent.putExtra("IMAGE_EDIT_TEXT_TYPEFACE", currentFont.getFontName());
                    intent.putExtra("IMAGE_EDIT_TEXT_EDIT_MODE", mode);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    dialog.cancel();
                    Intent cancelIntent = new Intent("IMAGE_EDIT_CANCEL_STICKER");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(cancelIntent);
                }
            }
        });
        // Posted so focus and the keyboard request run once the view is attached; showing the
        // keyboard is what triggers the open path of the layout listener.
        textBox.post(new Runnable() {
            @Override
            public void run() {
                textBox.requestFocus();
                KeyboardUtils.showSoftKeyboard(textBox);
            }
        });
        typefaceChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next font and wraps around: with three fonts, index 2 goes to 0. If
                // the custom font failed to load there are two.
                currentFont = C2M.storyFonts.get((currentFont.getIndex() + 1) % C2M.storyFonts.size());
                typefaceChanger.setTypeface(currentFont.getTypeface());
                typefaceChanger.setText(currentFont.getFontName());
                textBox.setTypeface(currentFont.getTypeface());
                // Switching to the background font resets the text to white and shows the
                // background color on the color button; other fonts show the text color and remove
                // the background.
                if (currentFont.getFontName().equals(getString(R.string.story_font_classic_with_background))) {
                    textColorCode = Color.WHITE;
                    textBox.setTextColor(textColorCode);
                    ((GradientDrawable) textColorBtn.getDrawable()).setColor(textBgColorCode);
                    setTextBoxBackground();
                } else {
                    ((GradientDrawable) textColorBtn.getDrawable()).setColor(textColorCode);
                    textBox.setBackgroundResource(0);
                }
            }
        });
        return dialog;
    }

    // set the text background for the classic story font
    private void setTextBoxBackground() {
        // A transparent background leaves whatever background the box already has, and empty text
        // adds none.
        if (textBgColorCode != Color.TRANSPARENT) {
            if (!textBox.getText().toString().isEmpty()) {
                textBox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_fill_rectangle_rounded));
                textBox.setSupportBackgroundTintList(ColorStateList.valueOf(textBgColorCode));
            }
        }
    }

    private void createStoryFonts() {
        if (getContext() != null) {
            // The shared list is cleared and refilled on every dialog build. A retained
            // currentFont may be an older object, but its index still points to the same position.
            C2M.storyFonts.clear();
            C2M.storyFonts.add(new FontInfo(Typeface.DEFAULT_BOLD,
                    getString(R.string.story_font_classic_with_background), 0));
            // append default android font
            C2M.storyFonts.add(new FontInfo(Typeface.DEFAULT_BOLD,
                    getString(R.string.story_font_classic), 1));

            try {
                // ResourcesCompat.getFont can throw when the font resource is unavailable; any
                // exception leaves only the first two entries.
                C2M.storyFonts.add(new FontInfo(ResourcesCompat.getFont(getContext(), R.font.modern),
                        getString(R.string.story_font_with_modern), 2));
            } catch (Exception e) {
                // the custom font is skipped if it cannot be loaded
            }

            // Without a context the list is not rebuilt and currentFont keeps its previous value;
            // a font already chosen is kept too.
            if (currentFont == null) {
                currentFont = C2M.storyFonts.get(0);
            }
        }
    }

    // build the palette entries from the color codes
    private void createColorList() {
        // Rebuilt on each dialog creation, in the same order as colorCodes.
        colorList = new ArrayList<>();
        for (String code : colorCodes) {
            ImageEditColor obj = new ImageEditColor();
            obj.setColorCode(code);
            colorList.add(obj);
        }
    }

    /**
     * Linear search by font name; the first match wins, and DEFAULT_BOLD is returned when none
     * matches.
     */
    private Typeface getTypeFaceFromName(String fontName) {
        Typeface typeface = Typeface.DEFAULT_BOLD;
        for (FontInfo item : C2M.storyFonts) {
            if (item.getFontName().equals(fontName)) {
                typeface = item.getTypeface();
                break;
            }
        }

        return typeface;
    }

    /**
     * Returns the position of the first entry with this name, or 0 when none matches, so an
     * unknown name selects the first font.
     */
    private int getTypeFaceIndex(String fontName) {
        for (int i = 0; i < C2M.storyFonts.size(); i++) {
            if (fontName.equals(C2M.storyFonts.get(i).getFontName())) {
                return i;
            }
        }

        return 0;
    }
}
