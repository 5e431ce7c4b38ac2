/*
 * Shows six notification switches, loads their state from the server and sends all six back
 * whenever one changes. onViewCreated fetches the settings when both credentials are stored,
 * caches the returned object, sets each switch and then sets settingsLoaded. onCreateView binds
 * the switches, makes each row toggle its switch and attaches one shared change listener. That
 * listener rebuilds the settings object, caches it and posts it twice: once under the regular
 * credentials and once under the anonymous ones. settingsLoaded gates the two paths, so toggles
 * made before a successful load are ignored.
 */
package com.torrenor.ozzy.c2m.screen.settings.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.api.EmptyCallback;

import dagger.hilt.android.AndroidEntryPoint;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class NotificationsFragment extends Hilt_NotificationsFragment {

	/**
	 * Set to true only after a response has been applied to all six switches. The change listener
	 * reads it to tell server-driven setChecked calls from user toggles.
	 */
	private boolean settingsLoaded = false;

	private SwitchMaterial informationSwitch;
	private SwitchMaterial storySwitch;
	private SwitchMaterial textSwitch;
	private SwitchMaterial audioSwitch;
	private SwitchMaterial videoSwitch;
	private SwitchMaterial photoSwitch;


	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The home item is handled here and reported as consumed. Every other item falls through
		// to super.onOptionsItemSelected.
		if(item.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String userName = SharedPrefUtils.getUserName();
		String password = SharedPrefUtils.getPassword();

		// The fetch itself takes no arguments, but it runs only when both stored credentials are
		// non-null. Otherwise no request is made and nothing here sets settingsLoaded.
		if(userName != null && password != null) {
			Call<JSONObject> call = apiService.fetchNotificationSettings();
			call.enqueue(new Callback<JSONObject>() {

				@Override
				public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
					// Switches are updated only when isAdded() holds and the response succeeded. Any
					// other case is logged as an API error.
					if(isAdded() && response.isSuccessful()) {
						try {
							// A null body, a missing notification_settings object or a missing
							// info, text, audio, video or photo key throws. The catch below logs
							// it, settingsLoaded is not set by this response, and switches set
							// before the failure keep their new state.
							JSONObject json = response.body().getJSONObject("notification_settings");

							// The server object is cached as received before any switch is set, so
							// the cache is written even if a later key lookup throws.
							SharedPrefUtils.setNotificationSettings(json.toString());

							// Only the exact string "1" checks a switch: info "1" checks the
							// information switch, while "0" or "true" leaves it unchecked. Each
							// setChecked fires onSwitchChange, which returns at once while
							// settingsLoaded is false.
							informationSwitch.setChecked(json.getString("info").equals("1"));
							textSwitch.setChecked(json.getString("text").equals("1"));
							audioSwitch.setChecked(json.getString("audio").equals("1"));
							videoSwitch.setChecked(json.getString("video").equals("1"));
							photoSwitch.setChecked(json.getString("photo").equals("1"));

							// Story notifications default to enabled when the server sends no value
							if(json.has("story")) {
								storySwitch.setChecked(json.getString("story").equals("1"));
							} else {
								storySwitch.setChecked(true);
							}

							settingsLoaded = true;
						} catch(Exception e) {
							timber.log.Timber.d(e.toString());
						}
					} else {
						ServerUtils.logApiError(response);
					}
				}

				// A network failure does nothing here: the switches keep their layout state and
				// settingsLoaded is not set.
				@Override
				public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for this fragment to receive onOptionsItemSelected, including the home item
		// handled above.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		View view = inflater.inflate(R.layout.fragment_notifications, container, /* attachToRoot= */ false);

		informationSwitch = view.findViewById(R.id.notifications_information_switch);
		storySwitch = view.findViewById(R.id.notifications_story_switch);
		textSwitch = view.findViewById(R.id.notifications_text_switch);
		audioSwitch = view.findViewById(R.id.notifications_audio_switch);
		videoSwitch = view.findViewById(R.id.notifications_video_switch);
		photoSwitch = view.findViewById(R.id.notifications_photo_switch);

		// Tapping a row toggles its switch
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each row id maps to its own switch. performClick toggles that switch and so
				// fires onSwitchChange just as a direct tap would.
				switch (view.getId()) {
					case R.id.notifications_information_layout:
						informationSwitch.performClick();
						break;
					case R.id.notifications_story_layout:
						storySwitch.performClick();
						break;
					case R.id.notifications_text_layout:
						textSwitch.performClick();
						break;
					case R.id.notifications_audio_layout:
						audioSwitch.performClick();
						break;
					case R.id.notifications_video_layout:
						videoSwitch.performClick();
						break;
					case R.id.notifications_photo_layout:
						photoSwitch.performClick();
						break;
				}
			}
		};

		view.findViewById(R.id.notifications_information_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.notifications_story_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.notifications_text_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.notifications_audio_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.notifications_video_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.notifications_photo_layout).setOnClickListener(onClickListener);

		CompoundButton.OnCheckedChangeListener onSwitchChange = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
				try {
					// Ignore changes until the server settings have been applied
					if(!settingsLoaded) return;

					String userName = SharedPrefUtils.getUserName();
					String password = SharedPrefUtils.getPassword();
					String anonUserName = SharedPrefUtils.getAnonUserName();
					String anonPassword = SharedPrefUtils.getAnonPassword();

					JSONObject json = new JSONObject();

					// Every change sends all six values, read from the switches rather than from
					// the value argument. Example: all on, then video turned off, gives info "1",
					// story "1", text "1", audio "1", video "0", photo "1".
					json.put("info", informationSwitch.isChecked() ? "1" : "0");
					json.put("story", storySwitch.isChecked() ? "1" : "0");
					json.put("text", textSwitch.isChecked() ? "1" : "0");
					json.put("audio", audioSwitch.isChecked() ? "1" : "0");
					json.put("video", videoSwitch.isChecked() ? "1" : "0");
					json.put("photo", photoSwitch.isChecked() ? "1" : "0");

					SharedPrefUtils.setNotificationSettings(json.toString());

					apiService.updateNotificationSettings(userName, password, json.toString())
							.enqueue(new EmptyCallback<>());

					// The same object is posted again under the anonymous credentials. The two
					// requests are queued separately and neither waits for the other.
					apiService.updateNotificationSettings(anonUserName, anonPassword, json.toString())
							.enqueue(new EmptyCallback<>());
				} catch(Exception e) {
					timber.log.Timber.d(e.toString());
				}
			}
		};

		// One listener serves all six switches because it rebuilds the full object whichever
		// switch changed.
		informationSwitch.setOnCheckedChangeListener(onSwitchChange);
		storySwitch.setOnCheckedChangeListener(onSwitchChange);
		textSwitch.setOnCheckedChangeListener(onSwitchChange);
		audioSwitch.setOnCheckedChangeListener(onSwitchChange);
		videoSwitch.setOnCheckedChangeListener(onSwitchChange);
		photoSwitch.setOnCheckedChangeListener(onSwitchChange);


		return view;
	}
}
