/*
 * Builds the account settings screen: it inflates the layout, wires each row to its own screen or
 * to a switch, and reads two server-side privacy flags before attaching the listeners that send
 * later toggles back through apiService. The sound and seen switches are purely local and write
 * straight to shared preferences. The last-seen switch asks for confirmation before it is turned
 * off. Logout goes through a confirmation dialog that reuses one checkbox view, and performLogout
 * then wipes stored conversations, preferences, notifications and the bound service before
 * leaving. onViewCreated handles launch-shortcut extras by simulating clicks on the logout or
 * delete-conversations rows, and moderators get shake detection, which is registered in onResume
 * and removed in onPause.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.ShakeDetector;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeusername.ChangeUsernameActivity;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity;
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.MediaFileUtils;
import com.torrenor.ozzy.c2m.util.NickChangeHelper;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;
import com.torrenor.ozzy.c2m.util.Utils;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import dagger.hilt.android.AndroidEntryPoint;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Locale;

import storage.LocalStore;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class SettingsFragment extends SettingsBaseFragment {

    /**
     * Set by the checkbox in the logout dialog and read by performLogout. It starts false, so a
     * logout deletes no conversations unless the box was ticked.
     */
    private boolean deleteConversationsOnLogout = false;
    private LinearLayout logoutButton;
    private LinearLayout deleteConversationsLayout;
    /**
     * Application context taken from the host activity in onCreate. It is used for intents, the
     * notification manager and LocalStore.
     */
    private Context context;
    private SwitchCompat lastSeenSwitch;
    private View progressContainer;
    private TextView changeEmailText;
    /**
     * One checkbox view, inflated once and reused as the custom view of every logout dialog. It
     * has to be detached from its previous parent before each reuse because a view can have only
     * one parent.
     */
    private View checkboxView;
    /**
     * Set only by the shortcut handling in onViewCreated. It makes performLogout finish the
     * activity instead of restarting the main activity.
     */
    private boolean logoutFromShortcut;
    /**
     * Set only by the shortcut handling. It makes the delete-conversations row add the delete-all
     * extra.
     */
    private boolean deleteConversationsFromShortcut;
    /**
     * Read in onCreateView. performLogout also uses userName to clear the user's folder.
     */
    private String userName;
    private String password;

    /**
     * Guards against registering the shake listener twice. stopShakeDetection resets it, and so
     * does any failure during setup.
     */
    private boolean shakeDetectionActive = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeDetector shakeDetector;
    /**
     * Captured in onCreate and used later to show the feedback dialog from a click.
     */
    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        logoutButton = view.findViewById(R.id.logout_button);
        deleteConversationsLayout = view.findViewById(R.id.settings_delete_conversations_layout);
        final SwitchCompat shuffleSwitch = view.findViewById(R.id.settings_shuffle_switch);
        lastSeenSwitch = view.findViewById(R.id.settings_last_seen_switch);
        changeEmailText = view.findViewById(R.id.change_email_button_text);

        LinearLayout changePasswordBtn = view.findViewById(R.id.change_password_button);

        userName = SharedPrefUtils.getUserName();
        password = SharedPrefUtils.getPassword();

        // Inflated without a parent so showLogoutDialog can attach it later as the dialog's view.
        checkboxView = View.inflate(getContext(), R.layout.checkbox, null);

        // With either credential missing, the host is asked to go back, but this method still
        // builds the whole view. The server fetch further down is skipped by its own null check.
        if (userName == null || password == null) {
            getActivity().onBackPressed();
        }

        changeEmailText.setText(R.string.change_email);
        changeEmailText.setTextColor(ContextCompat.getColor(getActivity(), R.color.settings_item_text_color));

        View.OnClickListener blockListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BlockListActivity.class);
                startActivity(intent);
            }
        };

        LinearLayout blockList = view.findViewById(R.id.block_list);
        blockList.setOnClickListener(blockListClickListener);

        LinearLayout settingsHeaderHelp = view.findViewById(R.id.help_center_button);
        settingsHeaderHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Handler created on the main thread posts the dialog, so it is shown after the
                // current click dispatch has finished rather than inside it.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        FeedbackPopupFragment feedbackDialog = new FeedbackPopupFragment();
                        feedbackDialog.show(fragmentManager, "feedback");
                    }
                };
                handler.post(runnable);
            }
        });

        LinearLayout faqSection = view.findViewById(R.id.faq_button);

        faqSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is chosen by device language. "tr" gets the Turkish page, and
                // every other language gets the English one.
                String lang = Locale.getDefault().getLanguage();
                String url;

                if (lang.equals("tr")) {
                    url = "https://chat.example/tr/help";
                } else {
                    url = "https://chat.example/en/help";
                }

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        LinearLayout passcodeOptionsBtn = view.findViewById(R.id.settings_passcode_options);
        passcodeOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PasscodeOptionsActivity.class);
                startActivity(intent);
            }
        });

        changePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts whose stored email starts with bypassTag get the combined
                // email-and-password screen, because they have no real email to change a password
                // against.
                if (SharedPrefUtils.getEmail().startsWith(C2MHelper.bypassTag)) {
                    Intent intent = new Intent(getActivity(), ChangeEmailPasswordActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout changeNickButton = view.findViewById(R.id.change_username_button);
        // The flag is read once when the view is created. When it is off, the row is hidden and
        // gets no listener.
        if (FeatureFlagUtils.NICK_CHANGE_ENABLED.getValue()) {
            changeNickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChangeUsernameActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            changeNickButton.setVisibility(View.GONE);
        }

        LinearLayout changeEmailButton = view.findViewById(R.id.change_email_button);
        changeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeEmailActivity.class);
                startActivity(intent);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accounts without a real email must set email and password before logging out
                if (SharedPrefUtils.getEmail().startsWith(C2MHelper.bypassTag)) {
                    Intent intent = new Intent(getActivity(), ChangeEmailPasswordActivity.class);
                    // Started for a result so that onActivityResult opens the logout dialog once
                    // the user has set an email and password and the screen returns RESULT_OK.
                    startActivityForResult(intent, PermissionsUtil.P_CHANGE_EMAIL_PASSWORD_REQUEST_CODE);
                } else {
                    showLogoutDialog();
                }
            }
        });

        // The two server-backed listeners are built here but attached only after the flag fetch
        // answers or fails. That way, setting the initial switch state from the response does not
        // send a toggle back to the server.
        final CompoundButton.OnCheckedChangeListener allowNewSettingListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                updateAllowNewSetting(buttonView, isChecked);
            }
        };

        final CompoundButton.OnCheckedChangeListener lastSeenSettingListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                onLastSeenSwitchChanged(buttonView, isChecked);
            }
        };

        if (userName != null && password != null) {

            // Fetches the current flags. Each flag is on only when its value is the string "1".
            // For example, {"allowNew":"1","allowLastSeen":"0"} turns shuffle on and last seen
            // off, and a missing key leaves that switch as inflated.
            Call<JSONObject> c = apiService.toggleStatus();
            c.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // The response can arrive after the fragment is detached, so the views are
                    // touched only while it is still added. An unsuccessful response only logs the
                    // error and attaches no listeners.
                    if (isAdded() && response.isSuccessful()) {
                        JSONObject body;
                        try {
                            body = response.body();
                            if (body != null) {
                                if (body.has("allowNew")) {
                                    if (body.getString("allowNew").equals("1")) {
                                        shuffleSwitch.setChecked(true);
                                    } else {
                                        shuffleSwitch.setChecked(false);
                                    }
                                }
                                // Attached after setChecked, so the programmatic change just above
                                // is not sent to the server.
                                shuffleSwitch.setOnCheckedChangeListener(allowNewSettingListener);

                                if (body.has("allowLastSeen")) {
                                    if (body.getString("allowLastSeen").equals("1")) {
                                        lastSeenSwitch.setChecked(true);
                                    } else {
                                        lastSeenSwitch.setChecked(false);
                                    }
                                }
                                lastSeenSwitch.setOnCheckedChangeListener(lastSeenSettingListener);

                            }

                        } catch (JSONException e) {
                            // A JSONException from getString skips the rest of the block,
                            // including any listener attachment not yet reached.
                            Timber.d(e.toString());

                        }
                    } else {
                        ServerUtils.logApiError(response);
                    }
                }

                // On a network failure the error is shown and both listeners are attached, so
                // later toggles are still sent.
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    if (isAdded()) {
                        showConnectionError();
                        shuffleSwitch.setOnCheckedChangeListener(allowNewSettingListener);
                        lastSeenSwitch.setOnCheckedChangeListener(lastSeenSettingListener);
                    }
                }
            });
        }

        View lastSeen = view.findViewById(R.id.settings_last_seen_layout);
        lastSeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row forwards to the switch with performClick. That toggles the
                // switch and fires whichever change listener is attached at that moment.
                lastSeenSwitch.performClick();
            }
        });

        View shuffle = view.findViewById(R.id.settings_shuffle_layout);
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSwitch.performClick();
            }
        });

        final SwitchCompat settingsSoundSwitch = view.findViewById(R.id.settings_sounds_switch);
        // The initial state comes from preferences, and each toggle is written straight back with
        // no server call.
        settingsSoundSwitch.setChecked(SharedPrefUtils.getSettingsSound());
        settingsSoundSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPrefUtils.setSettingsSound(isChecked);
                    }
                });
        View settingsSound = view.findViewById(R.id.settings_sounds_layout);
        settingsSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsSoundSwitch.performClick();
            }
        });

        final SwitchCompat settingsSeenSwitch = view.findViewById(R.id.settings_seen_switch);
        settingsSeenSwitch.setChecked(SharedPrefUtils.getSettingsSeen());
        settingsSeenSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPrefUtils.setSettingsSeen(isChecked);
                    }
                });
        View settingsSeen = view.findViewById(R.id.settings_seen_layout);
        settingsSeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsSeenSwitch.performClick();
            }
        });

        View settingsNotifications = view.findViewById(R.id.settings_notifications_layout);
        settingsNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotificationsActivity.class);
                startActivity(intent);
            }
        });

        View settingsDeleteConversations = view
                .findViewById(R.id.settings_delete_conversations_layout);
        settingsDeleteConversations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeleteConversationsActivity.class);
                // When the screen was opened from the delete shortcut, this extra asks the delete
                // screen to delete everything.
                if (deleteConversationsFromShortcut) {
                    intent.putExtra("extra_delete_all", true);
                }
                startActivity(intent);
            }
        });

        progressContainer = view.findViewById(R.id.settings_progressContainer);
        // Hidden until performLogout shows it. showConnectionError hides it again.
        progressContainer.setVisibility(View.INVISIBLE);

        TextView footer = (TextView) view.findViewById(R.id.settings_app_version);
        String version = Utils.getAppVersion();
        // Fills the version returned by Utils.getAppVersion into the footer's format string.
        footer.setText(getString(R.string.version_s, version));

        LinearLayout deactivateButton = view.findViewById(R.id.delete_account_button);
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeactivationSurveyActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Turning last seen on is sent at once. Turning it off only opens the warning, and the switch
     * already shows off while the dialog is open.
     */
    private void onLastSeenSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            showLastSeenWarning();
        } else {
            updateLastSeenSetting(isChecked);
        }
    }

    /**
     * Confirming sends "0" to the server. The isAdded check covers a dialog answered after the
     * fragment has been detached.
     */
    private void onLastSeenApproved(DialogInterface dialog, int which) {
        if (isAdded()) {
            updateLastSeenSetting(false);
        }
    }

    private void onLastSeenCancelled(DialogInterface dialog, int which) {
        if (isAdded()) {
            // Re-checking the switch fires the last-seen listener with true, so cancelling the
            // warning sends "1" to the server again through updateLastSeenSetting.
            lastSeenSwitch.setChecked(true);
        }
    }

    private void goToMainActivity() {
        Intent intent = new Intent(getActivity(), C2MMainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so the main activity
        // becomes the only activity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showLogoutDialog() {
        // The checkbox may still be inside a dialog shown earlier. Giving a view that already has
        // a parent to a new dialog would fail, so it is detached first.
        ViewGroup checkboxParent = (ViewGroup) checkboxView.getParent();

        if (checkboxParent != null) {
            checkboxParent.removeView(checkboxView);
        }

        CheckBox checkBox = checkboxView.findViewById(R.id.checkbox);
        // Unticked before this dialog's listener is set. If a listener from an earlier dialog is
        // still attached, it fires here and resets deleteConversationsOnLogout to false.
        checkBox.setChecked(false);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDeleteConversationsToggled(buttonView, isChecked));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.logout))
                .setMessage(getText(R.string.logout_confirmation))
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog can outlive the fragment, so nothing runs once the fragment
                        // is detached. Otherwise the view is detached, the dialog is closed, and
                        // then the logout runs.
                        if (!isAdded()) {
                            return;
                        }
                        ViewGroup checkboxParent = (ViewGroup) checkboxView.getParent();
                        if (checkboxParent != null) {
                            checkboxParent.removeView(checkboxView);
                        }
                        dialog.cancel();
                        performLogout();
                    }
                })
                .setView(checkboxView)
                .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAdded()) {
                            return;
                        }
                        // Unticking fires the listener, so deleteConversationsOnLogout returns to
                        // false when the user says no.
                        checkBox.setChecked(false);
                        ViewGroup checkboxParent = (ViewGroup) checkboxView.getParent();
                        if (checkboxParent != null) {
                            checkboxParent.removeView(checkboxView);
                        }
                    }
                });
        dialogBuilder.create().show();
    }

    /**
     * The shake count is ignored, so every reported shake opens the feature editor.
     */
    private void onShakeDetected(int count) {
        startActivity(FeatureEditActivity.createIntent(getContext()));
    }

    /**
     * All setup runs inside one try. Any exception resets the four fields so that the next
     * onResume tries again from scratch.
     */
    private void startShakeDetection() {
        try {
            if (!shakeDetectionActive) {
                shakeDetectionActive = true;
                shakeDetector = new ShakeDetector();
                sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // On a device without an accelerometer nothing is registered, but the flag stays
                // true and onPause still calls stopShakeDetection.
                if (accelerometer != null) {
                    sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
                }
                shakeDetector.setOnShakeListener(count -> onShakeDetected(count));
            }
        } catch (Exception e) {
            shakeDetectionActive = false;
            shakeDetector = null;
            sensorManager = null;
            accelerometer = null;
        }
    }

    /**
     * Also hides the progress indicator, which performLogout may have shown.
     */
    private void showConnectionError() {
        Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
        progressContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the host activity instead of leaving the fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so the sensor listener is registered only while the screen is in
        // the foreground.
        if (shakeDetectionActive) {
            stopShakeDetection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // moderators can open the feature editor by shaking the device
        if (C2MHelper.isModerator) {
            startShakeDetection();
        }
    }

    private void showLastSeenWarning() {
        new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.last_seen_setting))
                .setMessage(getText(R.string.my_last_seen_approval))
                .setPositiveButton(getText(R.string.my_last_seen_cta1), (d, i) -> onLastSeenApproved(d, i))
                .setNegativeButton(getText(R.string.cancel), (d, i) -> onLastSeenCancelled(d, i))
                .setOnCancelListener(d -> onLastSeenCancelled(d, DialogInterface.BUTTON_NEGATIVE))
                .create()
                .show();
    }

    private void stopShakeDetection() {
        shakeDetectionActive = false;
        if (sensorManager != null && shakeDetector != null) {
            sensorManager.unregisterListener(shakeDetector);
        }
        shakeDetector = null;
        sensorManager = null;
        accelerometer = null;
    }

    private void performLogout() {
        if (isAdded()) {
            // Only the progress indicator and the broadcast depend on isAdded(); the rest of the logout
            // always runs.
            progressContainer.setVisibility(View.VISIBLE);

            // Sent through LocalBroadcastManager, so only receivers in this process that are
            // registered for this action get it.
            Intent broadCast = new Intent("action_live_stream_canceled");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadCast);
        }

        // Copied into a new list because the loop removes entries by index.
        final ArrayList<Conversation> conversations = new ArrayList<>(Conversation.findMyConversations());

        // All database deletes for every conversation run inside one Sugar transaction.
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                // The loop runs backwards so that remove(i) never shifts an entry not yet visited.
                // With three conversations, i takes the values 2, 1 and 0.
                for (int i = conversations.size() - 1; i >= 0; i--) {
                    Conversation conversation = conversations.get(i);
                    if (deleteConversationsOnLogout) {
                        // The conversation's messages are deleted by its id before the
                        // conversation row itself, and then the media folder named after its
                        // sender is removed.
                        SugarRecord.deleteAll(Message.class, "M_CONVERSATION_ID = ?",
                                Long.toString(conversation.getId()));
                        conversation.delete();
                        conversations.remove(i);
                        MediaFileUtils.deleteMediaFolder(conversation.getFrom());
                    }
                    try {
                        // Each conversation's notification is cancelled by tag getFrom() and id 0,
                        // whether or not its data was deleted. An exception is swallowed so the
                        // loop continues with the next conversation.
                        NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(conversation.getFrom(), 0);
                    } catch (Exception ignore) {
                    }
                }
            }
        });

        try {
            // A failure while clearing the user folder is ignored so the logout continues.
            NickChangeHelper.deleteUserFolderContent(userName);
        } catch (Exception e) {
        }
        C2MHelper.updateRegistration(true);
        AnalyticsUtils.logEvent("Logout");
        // Preferences are wiped first. POSTPONE_REGISTER is written back afterwards from the
        // feature flag, so that setting is present after the wipe.
        SharedPrefUtils.clearAllPreferences();
        SharedPrefUtils.removeUser();
        SharedPrefUtils.setApplockPasscode(null);
        SharedPrefUtils.clearAlreadyAnsweredSurveys();
        SharedPrefUtils.cancelDisplayLikesWithLocalInfo();
        SharedPrefUtils.removeNullUserPinnedConversationNicks();
        Branch.getInstance().logout();
        SharedPrefUtils.setPostponeRegister(FeatureFlagUtils.POSTPONE_REGISTER.getValue());

        // The host's background service is disconnected and unbound, and then stopped if the host
        // still holds it. getService is checked again after unbinding because unbinding may clear
        // it. Any exception is only logged.
        C2MActivity activity = (SettingsActivity) getActivity();
        if (activity != null) {
            if (activity.getService() != null) {
                try {
                    activity.getService().disconnect();
                    activity.unbindFromService();
                    if (activity.getService() != null) {
                        activity.getService().stopSelf();
                    }
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        // Static state shared across screens is reset, so the next login does not inherit
        // moderator status or country, region and age-group overrides.
        C2MHelper.isModerator = false;
        OverrideCountryPopupFragment.selectedCountry = OverrideCountryPopupFragment.selectedRegion = OverrideCountryPopupFragment.selectedAgeGroup = null;
        SharedPrefUtils.clearFilters();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every remaining notification, including ones not tied to a conversation.
        notificationManager.cancelAll();
        LocalStore localStore = LocalStore.getInstance(context);
        localStore.clear();

        SharedPrefUtils.removePromoteId();

        UserAttributeUtil.setIsRegistered(false);

        // A logout started from the shortcut just closes this activity. A normal logout restarts
        // the main activity in a fresh task.
        if (logoutFromShortcut) {
            getActivity().finish();
        } else {
            goToMainActivity();
        }
        // Forces the light theme once the user is logged out.
        Utils.setTheme(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void onDeleteConversationsToggled(CompoundButton buttonView,
                                              boolean isChecked) {
        deleteConversationsOnLogout = isChecked;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only acts when the host was launched with a shortcut extra. With no stored user, it goes
        // straight to the main activity.
        if (isAdded() && getActivity() != null && getActivity().getIntent().hasExtra("extra_shortcut_key")) {
            String shortcutValue = getActivity().getIntent()
                    .getStringExtra("extra_shortcut_key");
            String userName = SharedPrefUtils.getUserName();
            if (userName == null) {
                goToMainActivity();
                return;
            }
            // The extra is matched against string resources. The logout click goes through the
            // normal listener, so bypass-tag accounts are still sent to set an email and password
            // first.
            if (shortcutValue.equals(getString(R.string.shortcut_value_logout))) {
                AnalyticsUtils.logEvent("From Shortcut Logout");
                if (logoutButton != null) {
                    logoutFromShortcut = true;
                    // The flag is set before the click, so performLogout later finishes the
                    // activity instead of restarting the main activity.
                    logoutButton.performClick();
                }
            } else if (shortcutValue.equals(getString(R.string.shortcut_value_delete_conversation))) {
                AnalyticsUtils.logEvent("From Shortcut Delete Conversation");
                if (deleteConversationsLayout != null) {
                    deleteConversationsFromShortcut = true;
                    deleteConversationsLayout.performClick();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful email-and-password change reopens the logout dialog. Cancelling it
        // leaves the user on this screen.
        if (requestCode == PermissionsUtil.P_CHANGE_EMAIL_PASSWORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showLogoutDialog();
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Without this call, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
        // Captured here, before onCreateView, because the listeners built there read both fields.
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    private void updateLastSeenSetting(final boolean isChecked) {
        // Uses the same "1"/"0" encoding as the flags read in onCreateView.
        String s = isChecked ? "1" : "0";

        final String value = s;

        Call<JSONObject> j = apiService.toggleLastSeen(s);

        j.enqueue(new Callback<JSONObject>() {
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    showConnectionError();
                }
            }

            @Override
            public void onResponse(@NotNull Call<JSONObject> call,
                                   @NotNull Response<JSONObject> response) {
                if (isAdded() && response.isSuccessful()) {
                    // The local preference is changed only after the server accepts the value and
                    // while the fragment is still added.
                    boolean allow = value.equals("1") ? true : false;
                    SharedPrefUtils.setLastSeenAllowed(allow);
                } else {
                    ServerUtils.logApiError(response);
                }
            }
        });
    }

    private void updateAllowNewSetting(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // Unlike last seen, no local preference is written. A failed request only shows the
        // connection error and leaves the switch as the user set it.
        String s = isChecked ? "1" : "0";

        Call<JSONObject> j = apiService.shuffleSwitch(s);

        j.enqueue(new Callback<JSONObject>() {
            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                if (isAdded()) {
                    showConnectionError();
                }
            }

            @Override
            public void onResponse(@NotNull Call<JSONObject> call,
                                   @NotNull Response<JSONObject> response) {
                // The result is not checked against isAdded() here, because nothing in the view is
                // touched.
                if (!response.isSuccessful()) {
                    ServerUtils.logApiError(response);
                }
            }
        });
    }
}
