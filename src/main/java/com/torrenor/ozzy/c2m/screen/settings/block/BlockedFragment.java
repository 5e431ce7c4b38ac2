/*
 * Shows why the account is blocked and when the block ends, reading the reason, ban id and
 * expiration from the hosting activity's intent extras. Tapping the appeal button opens
 * AppealActivity with the whole extras bundle. On each resume it asks the server for the appeal
 * status of banId. If the appeal is "waiting", the button becomes a disabled label; any other
 * status shows the button enabled.
 */
package com.torrenor.ozzy.c2m.screen.settings.block;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.appeal.AppealActivity;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BlockedFragment extends C2MFragment {

  /**
   * These are the extra keys read from the activity intent in onCreateView.
   */
  public static final String BLOCKED_REASON = "blocked_reason";
  public static final String BLOCKED_DETAILS = "blocked_detail";
  public static final String BLOCKED_EXPIRATION = "blocked_expiration";
  public static final String BLOCKED_ID = "blocked_id";

  private User mUser = new User();
  private LinearLayout appealButton;
  /**
   * Read once in onCreateView and reused by every status check and by the in-review label.
   */
  private int banId;

  public static BlockedFragment newInstance(Bundle args) {
    BlockedFragment fragment = new BlockedFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View blockView = inflater
            .inflate(R.layout.fragment_blocked, container, false);

    TextView blockReason = blockView.findViewById(R.id.blocked_reason);
    TextView blockExpiration = blockView.findViewById(R.id.blocked_expiration);
    TextView blockExpirationTitle = blockView.findViewById(R.id.blocked_expiration_title);

    // The extras come from the activity's intent, not from the arguments set by newInstance.
    Bundle arguments = getActivity().getIntent().getExtras();

    String reason = arguments.getString(BLOCKED_REASON);

    if (reason != null) {
      // An unrecognised reason matches no case and leaves the text as it is in the layout.
      switch (reason) {
        case "ban_profile":
          blockReason.setText(R.string.blocked_reason_profile);
          break;
        case "ban_photo":
          blockReason.setText(R.string.blocked_reason_photo);
          break;
        case "ban_message":
          blockReason.setText(R.string.blocked_reason_messages);
          break;
      }
    } else {
      blockView.findViewById(R.id.blocked_reason_title).setVisibility(View.GONE);
      blockReason.setVisibility(View.GONE);
    }

    // Bundle getters return 0 when a key is absent, so a missing id becomes 0 and a missing
    // expiration is shown as a date rather than hidden.
    banId = arguments.getInt(BLOCKED_ID);
    long expiringDate = arguments.getLong(BLOCKED_EXPIRATION);

    // A value of -1 means no expiration, and both the value and its title are hidden.
    if (expiringDate == -1) {
      blockExpiration.setVisibility(View.GONE);
      blockExpirationTitle.setVisibility(View.GONE);
    } else {
      // The expiration is in seconds and is converted to milliseconds for formatting, so 90
      // becomes 90000.
      blockExpiration.setText(DateUtils.formatDateTime(getActivity(), expiringDate * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
    }

    appealButton = blockView.findViewById(R.id.blocked_appeal);
    appealButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent appealIntent = new Intent(getActivity(), AppealActivity.class);
        // The whole extras bundle is forwarded under one key so the appeal screen receives the
        // same reason, id and expiration.
        appealIntent.putExtra("appeal_block_info", arguments);
        startActivity(appealIntent);
      }
    });

    return blockView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The check runs on every resume, so returning from AppealActivity refreshes the button state.
    checkAppealStatus();
  }

  private void checkAppealStatus() {
    if (!isAdded()) {
      return;
    }

    apiService.appealStatus(String.valueOf(banId)).enqueue(new Callback<JSONObject>() {
      @Override
      public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (!response.isSuccessful()) {
          ServerUtils.logApiError(response);
          return;
        }
        try {
          // Checked again because the response can arrive after the fragment has been detached,
          // when getText and the views can no longer be used.
          if (!isAdded()) {
            return;
          }
          // With banId 42, the label reads the in-review string followed by " (42)". The
          // background is removed and the button is disabled, so it can't be tapped.
          if (response.body().getString("appeal_status").equals("waiting")) {
            String appealText = getText(R.string.appeal_in_review) + " (" + banId + ")";
            ((TextView) appealButton.findViewById(R.id.blocked_appeal_text)).setText(appealText);
            appealButton.setBackgroundResource(0);
            appealButton.setEnabled(false);
            appealButton.setVisibility(View.VISIBLE);
          } else {
            appealButton.setEnabled(true);
            appealButton.setVisibility(View.VISIBLE);
          }
        } catch (Exception ex) {
          // A null body or a missing "appeal_status" key lands here and is only logged, leaving
          // the button unchanged.
          Timber.d(ex.toString());
        }
      }

      // On network failure the button is left in its current state.
      @Override
      public void onFailure(Call<JSONObject> call, Throwable t) {
      }
    });

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A failure to apply the theme is ignored so that creation continues.
    try {
      getActivity().setTheme(R.style.NoActionBar);
    } catch (Exception ignored) {
    }
    setHasOptionsMenu(true);

    String nick = SharedPrefUtils.getUserName();
    mUser.setNick(nick);
  }
}
