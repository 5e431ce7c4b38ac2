/*
 * Shows a popup for one user with buttons to open the profile, open a ReportFragment and, for
 * moderators, ban the user. onCreate reads the nick, picture and display reason from the
 * arguments, and onCreateDialog builds the dialog from them. A ban goes from the button to a
 * confirmation AlertDialog, then banUser, then the API call. On success it records the nick
 * locally, broadcasts user_banned and cancels the popup. Every close path ends in onDismiss, which
 * calls the optional close listener.
 */
package com.torrenor.ozzy.c2m.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.UserBanUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class OptionsPopupFragment extends Hilt_OptionsPopupFragment {
    /**
     * Kept so the click handlers and the ban callback can cancel the popup they belong to.
     */
    private Dialog dialog;

    /**
     * The application context, used to build the profile intent and to send the ban broadcast.
     */
    private Context context;
    /**
     * The host activity's manager, which shows the ReportFragment.
     */
    private FragmentManager fragmentManager;

    private String nick;
    private String lowResPic;
    private String displayReason;
    private OnCloseListener closeListener;

    private void banUser() {
        // The moderator flag is checked again here, at the time of the call, as well as when the
        // button was shown.
        if (C2MHelper.isModerator) {
            C2MApplication.getInstance().getApiRequests().banUserWithNickname(nick).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        // Records the ban locally before broadcasting, so a popup opened later for
                        // this nick hides the ban button through the isUserBanned check.
                        UserBanUtils.addUserToBanList(nick);
                        Intent intent = new Intent("user_banned");
                        intent.putExtra("extra_user_banned", nick);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // Cancelling dismisses the dialog, which reaches onDismiss and the close
                        // listener.
                        dialog.cancel();
                    } else {
                        // On an error response the popup stays open. A network failure, in
                        // onFailure, does nothing at all.
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {

                }
            });
        }
    }

    private String getBanMessage() {
        // A null or empty reason uses the plain message. A reason such as "spam" is formatted into
        // the other string resource.
        if (displayReason != null && !displayReason.isEmpty()) {
            return getString(R.string.ban_user_message_with_display_reason, displayReason);
        } else {
            return getString(R.string.ban_user_message);
        }
    }

    private void showBanDialog() {

        // Only the positive button acts. The negative button and dismissing the dialog leave the
        // user unbanned.
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.ban_user)
                .setMessage(getBanMessage())
                .setPositiveButton(getText(R.string.ban),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                banUser();
                            }

                        })
                .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the popup from the values stored in onCreate; they are null if onCreate found no host or
        // arguments.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_options_popup, null);
        // Stored in the field so the click handlers and the ban callback below can cancel it.
        dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        SimpleDraweeView profilePic = dialog.findViewById(R.id.optionsProfilePicture);
        TextView nickView = dialog.findViewById(R.id.optionsNick);
        nickView.setText(this.nick);

        ImageUtils.setImageURL(profilePic, lowResPic);

        TextView showProfileBtn = dialog.findViewById(R.id.optionsShowProfile);
        showProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProfileActivity.class);
                i.putExtra("username", nick);
                // Tells ProfileActivity that it was opened from this popup.
                i.putExtra("extra_open_source", "popup");
                startActivity(i);
                dialog.cancel();
            }
        });

        TextView reportBtn = dialog.findViewById(R.id.optionsReport);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportFragment newFragment = new ReportFragment();

                Bundle args = new Bundle();
                args.putString("extra_nick", nick);
                newFragment.setArguments(args);

                // Uses the nick as the fragment tag.
                newFragment.show(fragmentManager, nick);
                dialog.cancel();
            }
        });

        TextView banUserBtn = dialog.findViewById(R.id.optionsBanUser);

        // Shown only to moderators and only for a nick not already on the local ban list.
        // Otherwise its visibility comes from the layout, as this code does not set it.
        if (C2MHelper.isModerator && !UserBanUtils.isUserBanned(this.nick)) {
            banUserBtn.setVisibility(View.VISIBLE);
            banUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBanDialog();
                }
            });
        }

        // Replaces the default window background with the popup's own drawable.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.options_popup_background);
        return dialog;
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; without one, dismissal only does the base class work.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both a host activity and arguments are needed. Without either, the fragment dismisses
        // itself and its fields stay null.
        if (getActivity() != null && getArguments() != null) {
            this.context = getActivity().getApplicationContext();
            this.fragmentManager = getActivity().getSupportFragmentManager();
            this.nick = getArguments().getString("nick_key");
            this.lowResPic = getArguments().getString("low_res_pic_key");
            this.displayReason = getArguments().getString("display_reason");

        } else {
            this.dismiss();
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }

}
