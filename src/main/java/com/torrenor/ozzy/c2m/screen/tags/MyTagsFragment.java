/*
 * Lets the user edit an ordered list of tags that is read from the launching activity's intent and
 * handed back as the activity result. Tags typed into the input are added at the top, and
 * additions stop at 20 tags. The input keeps only letters and digits. MyTagsAdapter holds the list
 * while rows are dragged or dismissed, so tags is copied back from it before each read. Typing
 * schedules a debounced request for suggestions, which fill a second list, and tapping a
 * suggestion copies it into the input. Dismissals, suggestion taps, change notices, leave prompts
 * and the save outcome all arrive as local broadcasts handled by one receiver, which finishes the
 * activity once a save succeeds.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.tags.helper.OnStartDragListener;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;
import com.google.android.material.snackbar.Snackbar;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * State is shared by the lifecycle callbacks, the broadcast receiver and the Retrofit callbacks,
 * and all of them run on the main thread, so the fields need no locking.
 */
@AndroidEntryPoint
public class MyTagsFragment extends Hilt_MyTagsFragment {

    /**
     * Used only to debounce suggestion fetches; the text watcher clears every pending callback on
     * it at each keystroke.
     */
    private Handler handler = new Handler();

    /**
     * Application context taken in onCreate; used for the local broadcast manager, toasts and the
     * tags adapter.
     */
    private Context context;
    private RecyclerView tagsList;

    private RecyclerView suggestionsList;
    private EditText addTagInput;
    private LinearLayout addTagButton;
    private FrameLayout progressContainer;
    private LinearLayout suggestionsLayout;
    private ProgressBar suggestionsProgress;
    private View suggestionsComplement;

    private Snackbar snackbar;
    private MenuItem saveMenuItem;
    private MyTagsAdapter adapter;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Position and text of the most recently dismissed tag, kept so the Snackbar's undo can put it
     * back where it was; each new dismissal overwrites both.
     */
    private int dismissedPosition;
    private String dismissedTag;

    /**
     * Snapshot of the tags as they were when the view was created; hasUnsavedChanges compares the
     * working list against it in order.
     */
    private ArrayList<String> originalTags = new ArrayList<>();
    /**
     * Working list of tags. It goes stale while the user drags or dismisses rows in the adapter,
     * so code that reads it calls syncTagsFromAdapter first.
     */
    private ArrayList<String> tags = new ArrayList<>();

    /**
     * Backing list for the suggestion rows. A tap arrives as a row position and is looked up here,
     * which works because the list changes only right before refreshSuggestionsList rebuilds the
     * rows from it.
     */
    private ArrayList<TagSuggestion> suggestions = new ArrayList<>();
    /**
     * Latest suggestions request, kept so the next keystroke can cancel it.
     */
    private Call<JSONObject> suggestionsCall;

    /**
     * Starts dragging the given tag row with the item touch helper
     */
    private OnStartDragListener dragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    };

    /**
     * BroadcastReceiver to handle the local broadcasts of this screen.
     * Actions:
     * 'my_tags_dismiss_signal': A tag was dismissed. Show deletion confirmation Snackbar.
     * 'prompt_leave': Leaving was requested, must confirm as there are unsaved changes
     * 'my_tags_save_complete': Saving the tags finished, successfully or not
     * 'my_tags_set_tag_signal': User tapped on an item on the suggested tags list. Set its value on the text field
     * 'my_tags_enable_save': Tags were changed, show the save button
     */
    private BroadcastReceiver tagsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case "my_tags_dismiss_signal":
                    // A position of -1 means there is nothing to remove.
                    int id = intent.getExtras().getInt("my_tags_dismiss_id");
                    if (id == -1) {
                        return;
                    }
                    // The tag is read before onItemDismiss removes it, because after removal the
                    // position would point at the next row.
                    dismissedPosition = id;
                    dismissedTag = adapter.getTags().get(id);

                    adapter.onItemDismiss(id);
                    // Only one deletion can be undone at a time: the earlier Snackbar is dismissed
                    // because its undo would now use the overwritten fields.
                    if (snackbar != null && (snackbar.isShown() || snackbar.isShownOrQueued())) {
                        snackbar.dismiss();
                    }

                    snackbar = Snackbar.make(tagsList, R.string.tag_deleted, Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.parseColor("#ffffff"));
                    snackbar.setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Re-inserts at the stored position: dismissing "b" from [a, b, c]
                            // stores 1 and "b", and undo restores [a, b, c].
                            adapter.addTag(dismissedPosition, dismissedTag);
                        }
                    });

                    snackbar.getView().setBackgroundColor(Color.parseColor("#4a4e9f"));
                    snackbar.show();
                    break;
                case "prompt_leave":
                    confirmLeave();
                    break;
                case "my_tags_save_complete":
                    boolean success = intent.getExtras().getBoolean("my_tags_save_successful");
                    // On success the working list, synced by saveTags just before the request, is
                    // passed to activeUser and returned as the activity result. On failure only
                    // the overlay is hidden, so the save item is still there for another attempt.
                    if (success) {
                        activeUser.setTags(tags);
                        finishWithResult(true);
                    } else {
                        progressContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(MyTagsFragment.this.context, R.string.connection_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "my_tags_set_tag_signal":
                    int value = intent.getExtras().getInt("my_tags_set_tag_value");
                    // The extra is a row position from TagSuggestionsAdapter, whose rows follow
                    // the order of suggestions.
                    String tag = suggestions.get(value).getTag();
                    // Setting the text fires the text watcher, so a fresh suggestions request
                    // starts for the chosen tag; the cursor is then moved to the end.
                    addTagInput.setText(tag);
                    addTagInput.setSelection(tag.length());
                    break;
                case "my_tags_enable_save":
                    // Once shown, the save item is not hidden again by this screen; saving an
                    // unchanged list just finishes with a cancelled result.
                    saveMenuItem.setVisible(true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        // Without this, onCreateOptionsMenu is not called and the save item never exists.
        setHasOptionsMenu(true);

        // Runs before the view exists; onViewCreated later snapshots the result into originalTags.
        loadInitialTags();

        // Paired with the unregister in onDestroy, so a save result that arrives while the
        // screen is paused is still delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("my_tags_dismiss_signal");
        intentFilter.addAction("prompt_leave");
        intentFilter.addAction("my_tags_save_complete");
        intentFilter.addAction("my_tags_set_tag_signal");
        intentFilter.addAction("my_tags_enable_save");
        LocalBroadcastManager.getInstance(context).registerReceiver(tagsReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_tags, container, false);

        tagsList = (RecyclerView) view.findViewById(R.id.my_tags_list);
        suggestionsList = (RecyclerView) view.findViewById(R.id.my_tags_suggestions);

        addTagInput = (EditText) view.findViewById(R.id.my_tags_add_tag);
        // The tag filter goes first so it runs before the filters already on the field, and those
        // see only letters and digits.
        ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(addTagInput.getFilters()));
        filters.add(0, new TagInputFilter());
        addTagInput.setFilters(filters.toArray(new InputFilter[filters.size()]));
        addTagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the keyboard's Done action adds a tag; returning false leaves other actions
                // to default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    addTagFromInput();
                    return true;
                }
                return false;
            }
        });
        addTagInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: typing "a" and then "b" 100 ms later removes the pending fetch for
                // "a", so only "ab" is fetched, 250 ms after the last key.
                handler.removeCallbacksAndMessages(null);
                // A request still in flight for an older query is cancelled so its results cannot
                // replace newer ones.
                cancelSuggestionsRequest();

                final String query = addTagInput.getText().toString().trim();
                // An empty query disables adding and hides old suggestions without making a
                // request.
                if (query.isEmpty()) {
                    setAddButtonEnabled(false);
                    clearSuggestions();
                    setSuggestionsVisible(false);
                    return;
                }

                setAddButtonEnabled(true);

                // The spinner covers the 250 ms wait as well as the request;
                // refreshSuggestionsList or a failed request hides it.
                if (suggestionsProgress.getVisibility() != View.VISIBLE) {
                    suggestionsProgress.setVisibility(View.VISIBLE);
                }

                handler.postDelayed(new  Runnable() {
                    @Override
                    public void run() {
                        fetchSuggestions(query);
                    }
                }, 250);
            }
        });
        progressContainer = (FrameLayout) view.findViewById(R.id.my_tags_progressContainer);

        addTagButton = (LinearLayout) view.findViewById(R.id.my_tags_add_tag_button);
        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTagFromInput();
            }
        });
        // Starts disabled because the field starts empty; after that the text watcher toggles it.
        setAddButtonEnabled(false);

        suggestionsLayout = (LinearLayout) view.findViewById(R.id.my_tags_suggestions_layout);
        suggestionsComplement = view.findViewById(R.id.my_tags_suggestions_complement);
        suggestionsProgress = (ProgressBar) view.findViewById(R.id.my_tags_get_suggestions_progress);
        View closeSuggestionsButton = view.findViewById(R.id.my_tags_close_suggestions_view);
        closeSuggestionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the panel is hidden; the suggestions stay in the list and the next
                // keystroke fetches again.
                KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                setSuggestionsVisible(false);
            }
        });

        // Deferred with post so focus and the soft keyboard are requested once the view is
        // attached to its window.
        addTagInput.post(new Runnable() {
            @Override
            public void run() {
                addTagInput.requestFocus();
                KeyboardUtils.showSoftKeyboard(addTagInput);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taken after loadInitialTags filled tags in onCreate, so it is the baseline for
        // hasUnsavedChanges.
        originalTags.addAll(tags);
        setupTagsList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_tags, menu);

        saveMenuItem = menu.findItem(R.id.my_tags_save);
        // Hidden until the first change; addTagFromInput or the "my_tags_enable_save" broadcast
        // reveals it.
        saveMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.my_tags_save:
                // Saving with nothing changed skips the request and finishes with RESULT_CANCELED.
                if (hasUnsavedChanges()) {
                    saveTags();
                } else {
                    finishWithResult(false);
                }
                return true;
            // The Up button hides the keyboard first and asks for confirmation only when there are
            // changes.
            case android.R.id.home:
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                }

                if (hasUnsavedChanges()) {
                    confirmLeave();
                } else {
                    finishWithResult(false);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(tagsReceiver);
    }

    /**
     * Syncs from the adapter, then compares position by position, so reordering alone counts as a
     * change: original [a, b] against current [b, a] returns true at index 0.
     */
    boolean hasUnsavedChanges() {
        syncTagsFromAdapter();
        if (originalTags.size() != tags.size()) {
            return true;
        }
        for (int i = 0; i < originalTags.size(); i++) {
            if (!originalTags.get(i).equals(tags.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void addTagFromInput() {
        // The event is logged on every attempt, including empty input and attempts refused by the
        // limit.
        logAddTagEvent();
        syncTagsFromAdapter();

        String inputTag = addTagInput.getText().toString().trim();
        if (inputTag.isEmpty()) {
            return;
        }

        // The limit is checked before duplicates are removed, so with 20 tags even re-entering an
        // existing tag is refused.
        if (tags.size() >= 20) {
            Toast toast = Toast.makeText(context, R.string.my_tags_tag_limit_error, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            return;
        }

        // Clearing the field fires the text watcher, which disables the add button and hides
        // suggestions.
        addTagInput.setText("");
        // Removing and then inserting at 0 moves an existing tag to the top rather than
        // duplicating it: adding "b" to [a, b, c] gives [b, a, c].
        tags.remove(inputTag);
        tags.add(0, inputTag);
        saveMenuItem.setVisible(true);
        // The whole adapter is rebuilt from tags instead of being told about one insertion.
        setupTagsList();
    }

    private void setAddButtonEnabled(boolean enabled) {
        // Half opacity marks the button as disabled.
        float alpha = 0.5f;
        if (enabled) {
            alpha = 1.0f;
        }

        addTagButton.setAlpha(alpha);
        addTagButton.setEnabled(enabled);
    }

    private void cancelSuggestionsRequest() {
        // A cancelled call ends in onFailure, and the isCanceled check there keeps it from showing
        // an error.
        if (suggestionsCall != null) {
            suggestionsCall.cancel();
        }
    }

    private void clearSuggestions() {
        // Refreshing at once keeps the rows in step with suggestions for the tap lookup.
        suggestions.clear();
        refreshSuggestionsList();
    }

    /**
     * Finish the activity with RESULT_OK if |saved| is true, or with RESULT_CANCELED if false.
     */
    private void finishWithResult(boolean saved) {
        // Nothing happens when getActivity() returns null.
        if (getActivity() == null) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());

        if (saved) {
            Intent intent = new Intent();
            // Sent under the same "tags" key that loadInitialTags reads from the launching intent.
            intent.putExtra("tags", tags);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
    }

    private void fetchSuggestions(String query) {
        String userName = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();
        // No request is made unless both stored credentials are present.
        if (userName == null || password == null) {
            return;
        }

        // Stored in the field so a later keystroke can cancel it.
        suggestionsCall = apiService.fetchTagSuggestions(query);
        suggestionsCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                // Responses that arrive after the fragment is detached are dropped, because its
                // views may be gone.
                if (!isAdded()) {
                    return;
                }

                if (!response.isSuccessful()) {
                    ServerUtils.logApiError(response);
                } else {
                    try {
                        // Old suggestions are replaced only when a successful response arrives, so
                        // they stay on screen while the user keeps typing.
                        clearSuggestions();

                        JSONArray suggestionsList = response.body().getJSONArray("suggestions");
                        for (int i = 0; i < suggestionsList.length(); i++) {
                            JSONObject suggestionObj = suggestionsList.getJSONObject(i);
                            String tag = suggestionObj.getString("tag");
                            // The count stays a string; TagSuggestionsAdapter parses it when
                            // binding.
                            String count = suggestionObj.getString("count");

                            TagSuggestion suggestion = new TagSuggestion(tag, count);
                            suggestions.add(suggestion);
                        }

                        refreshSuggestionsList();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (!isAdded()) {
                    return;
                }

                // A cancellation by a newer keystroke also lands here. It is not treated as an
                // error, so the spinner is left to the newer request.
                if (!call.isCanceled()) {
                    suggestionsProgress.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void logAddTagEvent() {
        try {
            if (getActivity() == null) {
                return;
            }
            Intent intent = getActivity().getIntent();
            // "edit_profile" only when the launching intent sets "bundle_extra_from_edit_profile"
            // to true; a missing extra counts as false and logs "edit_profile_from_popup".
            String screen = "edit_profile";

            if (!intent.getBooleanExtra("bundle_extra_from_edit_profile", false)) {
                screen = "edit_profile_from_popup";
            }

            JSONObject options = new JSONObject();
            options.put("screen", screen);
            AnalyticsUtils.logEvent("Tag Add", options);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTagsList() {
        // The old helper is detached first so the list is never handled by two helpers at once.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }

        // A fresh adapter over tags, wired to dragListener so a row can start a drag through
        // itemTouchHelper.
        adapter = new MyTagsAdapter(context, tags, dragListener);
        tagsList.setAdapter(adapter);
        tagsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        itemtouch.ItemTouchCallback callback = new itemtouch.ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(tagsList);
    }

    private void refreshSuggestionsList() {
        // A new adapter each time; it copies suggestions, so its rows change only when this runs
        // again.
        TagSuggestionsAdapter adapter = new TagSuggestionsAdapter(suggestions);
        suggestionsList.setAdapter(adapter);
        suggestionsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        suggestionsProgress.setVisibility(View.INVISIBLE);

        // The panel shows only when there is at least one suggestion.
        if (suggestions.size() > 0) {
            setSuggestionsVisible(true);
        } else {
            setSuggestionsVisible(false);
        }
    }

    private void confirmLeave() {
        AlertDialog leavingDialog = new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.changes_not_saved)
            .setMessage(R.string.leave_prompt)
            .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finishWithResult(false);
                }
            })
            .setNegativeButton(getText(R.string.no), null)
            .create();

        leavingDialog.show();
    }

    private void saveTags() {
        // The overlay stays up until the save result broadcast arrives.
        progressContainer.setVisibility(View.VISIBLE);
        syncTagsFromAdapter();

        try {
            // Serialized as a JSON array string: [a, b] becomes ["a","b"].
            JSONArray tagsJson = new JSONArray();
            for (int i = 0; i < tags.size(); i++){
                tagsJson.put(tags.get(i));
            }

            final String tagString = tagsJson.toString();
            String userName = SharedPrefUtils.getUserName();
            String password = SharedPrefUtils.getPassword();
            if (userName == null || password == null) {
                return;
            }

            // Both callbacks report through broadcastSaveResult, and the receiver does the
            // follow-up work.
            Call<JSONObject> call = apiService.updateTags(tagString);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // Success needs both an HTTP success and a body whose status is "OK". A null
                    // or malformed body throws into the catch and falls through to a failed
                    // result.
                    if (response.isSuccessful()) {
                        try {
                            String status = response.body().getString("status");
                            if ("OK".equals(status)) {
                                broadcastSaveResult(true);
                                return;
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    } else {
                        ServerUtils.logApiError(response);
                    }

                    broadcastSaveResult(false);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    broadcastSaveResult(false);
                }
            });
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void broadcastSaveResult(boolean success) {
        // Picked up by tagsReceiver, which finishes the activity on success or hides the progress
        // overlay on failure.
        Intent tagsSaveIntent = new Intent("my_tags_save_complete");
        tagsSaveIntent.putExtra("my_tags_save_successful", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(tagsSaveIntent);
    }

    private void loadInitialTags() {
        // The launching intent must carry the tags as an ArrayList<String> under "tags"; if the
        // extra is missing, addAll is given null and throws.
        tags.addAll((ArrayList<String>) getActivity().getIntent().getSerializableExtra("tags"));
    }

    private void setSuggestionsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        int visibility = View.VISIBLE;
        if (!visible) {
            visibility = View.INVISIBLE;
        }
        suggestionsLayout.setVisibility(visibility);
        suggestionsComplement.setVisibility(visibility);
    }

    private void syncTagsFromAdapter() {
        // this syncs the stored list of tags with the one on the adapter. When dragging and
        // dismissing the adapter changes so we need this to keep both in sync.
        tags.clear();
        tags.addAll(adapter.getTags());
    }

    /**
     * Input filter that's applied to the EditText the user can type tags on.
     * Filters all non alphanumeric chars, so the string
     *      "Interclass2000: ?the_best #%"
     * would be transformed into the list of characters
     *      "Interclass2000thebest"
     */
    private static class TagInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder filtered = new StringBuilder();

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    filtered.append(c);
                }
            }

            boolean modified = filtered.length() != end - start;
            return (modified ? filtered.toString() : null);
        }
    }
}
