package com.torrenor.ozzy.c2m.screen.chat;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ScalingUtilities;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.VariableUtil;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tooltip.Tooltip;
import java.io.File;
import java.util.ArrayList;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ChatFragment extends C2MFragment {
	
	private static ArrayList<String> mMediaList = new ArrayList<>();
	private static ArrayList<String> hintMessages = new ArrayList<>();

	private EditText mChatText;
	private LinearLayout mSendButton;
	private TextView mAcceptButton;
	private MenuItem mFollowMenuItem;
	private MenuItem mShowStarredMenuItem;
	private MenuItem mBlockMenuItem;
	private MenuItem mMediaPreferenceMenuItem;
	private MenuItem mSetAnonProfilePicture;
	private MenuItem blurVideoCallMenuItem;
	private MenuItem blurVideoCallMenuItemToolTip;
	private MenuItem videoCallMenuItem;
	private MenuItem mVoiceCallMenuItem;

	private boolean isChatButtonsEnabled;
	private View chatMediaLayout;

	private ImageButton liveStreamButton;
	private Tooltip liveStreamTooltip;
	private ChatAdapter mAdapter;
	private FragmentManager mFragmentManager;
	private String mNick;
	private ProgressBar mProgressBar;
	private ImageButton soundButton;
	private TextView writingAsNick;
	private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();
	private ArrayList<String> downloadList = new ArrayList<>();
	private int writingAsState = 1;
	private long animationDuration = 200L;
	private boolean hasPermissionsForAudioRecord = true;
	private boolean mDeleteConversation = false;

	private void download(final ProgressBar progressBar, final Message message) {

		final String urlPath = pathFromUrl(message.getBody());
		final String currentContent = message.getBody();
		final boolean isLocal = message.getDisplayFromLocal();
		// Once the conversation is marked for deletion, no new downloads start.
		if (mDeleteConversation)
			return;

		// Keyed by message body, so the same content is never downloaded twice while this fragment
		// holds the entry.
		if (downloadList.contains(currentContent))
			return;

		downloadList.add(currentContent);

		// Messages already shown from local storage download without a visible progress bar.
		if (!isLocal)
			((LinearLayout) progressBar.getParent()).setVisibility(View.VISIBLE);

		String userName = SharedPrefUtils.getUserName();
		// Path is /connected2.me/<user>/<nick>/. While registration is postponed, the user segment
		// is the literal "null".
		String localPath = "/connected2.me/"+((SharedPrefUtils.getPostponeRegister())?"null":userName)+"/"+mNick+"/";

		final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+localPath);

		if (!file.isDirectory())
			file.mkdirs();

		addNoMediaFile();


		final BaseDownloadTask fileDownloader=  FileDownloader.getImpl().create(currentContent).setPath(urlPath).setListener(new FileDownloadListener() {

			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				// Download callbacks can arrive after the fragment is detached. UI work is skipped
				// then.
				if (!isAdded())
					return;
				// Integer percentage of the bytes received so far, e.g. 512 of 2048 bytes gives
				// 25. Only increases are applied, so a smaller later value never moves the bar
				// back.
				int progress = (soFarBytes*100/totalBytes);
				if (progress>progressBar.getProgress()) {
					progressBar.setProgress(progress);
				}

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				if (!isAdded())
					return;

				((LinearLayout) progressBar.getParent()).setVisibility(View.GONE);

				mAdapter.notifyDataSetChanged();

				// mMediaList is static, so it is shared by every ChatFragment instance.
				mMediaList.add(urlPath);

				// After a local message downloads, the local-display flag is cleared and
				// persisted.
				if (isLocal) {
					message.setDisplayFromLocal(false);
					message.save();
				}
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				// Here file is the target directory built above, not the downloaded file.
				// File.delete removes a directory only when it is empty.
				file.delete();
			}

			@Override
			protected void warn(BaseDownloadTask task) {

			}
		});

		fileDownloader.start();
	}

	

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// No chat menu while the chat is finishing or when the nick fails the hexadecimal check.
		if (ChatActivity.isFinishingChat || !isHexadecimalNick()) {
			return;
		}

		// The menu is built only for a registered user, and only when mNick is neither the own
		// user name nor the own anon user name. The later postpone checks repeat the first clause.
		if (!SharedPrefUtils.getPostponeRegister() && (SharedPrefUtils.getPostponeRegister() || SharedPrefUtils.getUserName() == null || !SharedPrefUtils.getUserName().equals(mNick)) && (SharedPrefUtils.getPostponeRegister() || SharedPrefUtils.getAnonUserName() == null || !SharedPrefUtils.getAnonUserName().equals(mNick))) {
			inflater.inflate(R.menu.menu_chat, menu);
			for (int i = 0; i < menu.size(); i++) {
				switch (menu.getItem(i).getItemId()) {

					case R.id.menu_item_set_anon_profile_pic:
						mSetAnonProfilePicture = menu.getItem(i);
						Uri anonPicture = SharedPrefUtils.getAnonProfilePic(mNick);

						if (!mNick.startsWith("anon-"))
							mSetAnonProfilePicture.setVisible(false);
						else if (anonPicture != null)
							mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_remove));
						else
							mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_set));

						break;
					case R.id.menu_item_follow:
						mFollowMenuItem = menu.getItem(i);

						if (SharedPrefUtils.getPostponeRegister()) {
							mFollowMenuItem.setVisible(false);
							break;
						}

						if (mNick.startsWith("anon-")) {
							mFollowMenuItem.setVisible(false);
							break;
						}

						// The follow title is flipped relative to its current title each time the
						// menu is created.
						if (mFollowMenuItem.getTitle().toString().equals(getText(R.string.follow))) {
							mFollowMenuItem.setTitle(R.string.unfollow);
						} else {
							mFollowMenuItem.setTitle(R.string.follow);
						}
						break;
					case R.id.menu_item_show_starred:
						mShowStarredMenuItem = menu.getItem(i);
						break;

					case R.id.menu_item_block:
						mBlockMenuItem = menu.getItem(i);

						if (SharedPrefUtils.getPostponeRegister()) {
							mBlockMenuItem.setVisible(false);
							break;
						}

						if (BlockItemHandler.isBlockedNick(mNick)) {
							mBlockMenuItem.setTitle(R.string.unblock);
						} else {
							mBlockMenuItem.setTitle(R.string.block);
						}
						break;

					case R.id.menu_item_edit:
						if (!mNick.startsWith("anon-")) {
							menu.getItem(i).setVisible(false);
						}
						break;
					case R.id.menu_item_report:
						if (SharedPrefUtils.getPostponeRegister()) {
							menu.getItem(i).setVisible(false);
						}
						break;


					case R.id.menu_item_video_call:
						videoCallMenuItem = menu.getItem(i);
						videoCallMenuItem.setVisible(VariableUtil.video_call_enabled);
						videoCallMenuItem.setEnabled(isChatButtonsEnabled);
						break;


					case R.id.menu_item_blur_video_call:
						blurVideoCallMenuItem = menu.getItem(i);
						// The plain blur item appears only after the tooltip has been shown once.
						// Until then the tooltip variant takes its place.
						boolean isShowBlurVideoCallMenuItem = SharedPrefUtils.isBlurVideoCallToolTipShowed() && VariableUtil.video_blur_call_enabled;
						blurVideoCallMenuItem.setVisible(isShowBlurVideoCallMenuItem);
						blurVideoCallMenuItem.setEnabled(isChatButtonsEnabled);
						break;

					case R.id.menu_item_blur_video_call_tooltip:
						blurVideoCallMenuItemToolTip = menu.getItem(i);

						boolean isShowingTooltip = getBlurVideoCallToolTipVisibility();
						blurVideoCallMenuItemToolTip.setVisible(isShowingTooltip);
						blurVideoCallMenuItemToolTip.setEnabled(isChatButtonsEnabled);
						blurVideoCallMenuItemToolTip.getActionView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!mNick.startsWith("anon-")) {
									AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(getText(R.string.voice_call_anon_alert)).setPositiveButton(getText(R.string.ok), null).create();
									alertDialog.show();
								} else {
									// Request code 130 makes onRequestPermissionsResult start the
									// blurred video call once access is granted.
									if (requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 130)) {
										startVideoCall(true);
									}
								}
							}
						});

						if (isShowingTooltip) {
							showVideoChatTooltip();
						}

						break;

					case R.id.menu_item_media_preference:

						mMediaPreferenceMenuItem = menu.getItem(i);

						if (SharedPrefUtils.getPostponeRegister()) {
							mMediaPreferenceMenuItem.setVisible(false);
							break;
						}

						if (checkTrusted())
							mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
						else
							mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
						break;
					case R.id.menu_item_voice_call:
						mVoiceCallMenuItem = menu.getItem(i);
						mVoiceCallMenuItem.setVisible(FeatureFlagUtils.VOICE_CALL.getValue());
						mVoiceCallMenuItem.setEnabled(isChatButtonsEnabled);
					// The voice call case falls through to default, which only breaks.
					default:
						break;
				}
			}

			// Fallback when neither blur entry ended up visible: the plain item follows the
			// feature flag. Both items must exist in menu_chat, since they are dereferenced here.
			if (!blurVideoCallMenuItem.isVisible() && !blurVideoCallMenuItemToolTip.isVisible()) {
				blurVideoCallMenuItem.setVisible(VariableUtil.video_blur_call_enabled);
			}
		}
	}

	private void showVideoChatTooltip() {
		try {
			if (isAdded()) {
				SpannableStringBuilder tooltipMessage = new SpannableStringBuilder();
				SpannableString tooltipTitle = new SpannableString(getString(R.string.blur_filter_tooltip_title) + "\n");
				SpannableString tooltipDescription = new SpannableString(getString(R.string.blur_filter_tooltip_desc));

				int titleLength = tooltipTitle.length();
				// The bold span stops before the trailing newline, e.g. "Blur\n" has length 5 and
				// bolds 0..4.
				tooltipTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tooltipMessage.append(tooltipTitle);
				tooltipMessage.append(tooltipDescription);

				new Tooltip.Builder(blurVideoCallMenuItemToolTip, R.style.VideoChatTooltip).setGravity(Gravity.BOTTOM).setText(tooltipMessage).show();
				// Recording the tooltip as shown makes getBlurVideoCallToolTipVisibility return
				// false from then on.
				SharedPrefUtils.setBlurVideoCallToolTipShowed();
			}
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	private void handleLiveStreamButtonAvailability() {
		LiveStreamManager.LiveStreamUserState streamStatusToUser = LiveStreamManager.instance().getStreamStatusToUser(mNick);
		// Gray icon when no stream with this nick is active or pending. Red for every other state.
		if (streamStatusToUser == LiveStreamManager.LiveStreamUserState.IDLE
				|| streamStatusToUser == LiveStreamManager.LiveStreamUserState.IN_ANOTHER_STREAM
				|| streamStatusToUser == LiveStreamManager.LiveStreamUserState.HAS_STREAM_REQUESTED_TO_ANOTHER_USER) {
			liveStreamButton.setImageResource(R.drawable.ic_live_stream_white_with_gray_bg);
		} else {
			liveStreamButton.setImageResource(R.drawable.ic_live_stream_white_with_red_bg);
		}
	}

	private void showLiveStreamTooltip() {
		try {
			if (isAdded()) {
				SpannableStringBuilder tooltipMessage = new SpannableStringBuilder();
				SpannableString tooltipTitle = new SpannableString(getString(R.string.live_stream) + "\n");
				SpannableString tooltipDescription = new SpannableString(getString(R.string.live_stream_tooltip_desc));

				int titleLength = tooltipTitle.length();
				tooltipTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tooltipMessage.append(tooltipTitle);
				tooltipMessage.append(tooltipDescription);

				liveStreamTooltip = new Tooltip.Builder(liveStreamButton, R.style.VideoChatTooltip).setGravity(Gravity.TOP).setText(tooltipMessage).build();

				// Shown after 300 ms, but the shown flag is saved immediately, even if the
				// fragment goes away first.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						liveStreamTooltip.show();
					}
				}, 300);
				SharedPrefUtils.setLiveStreamToolTipShowed();
			}
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	/**
	 * The tooltip is shown only once, only with the blur feature on, and only in anon- chats.
	 */
	private boolean getBlurVideoCallToolTipVisibility() {
		return !SharedPrefUtils.isBlurVideoCallToolTipShowed() && VariableUtil.video_blur_call_enabled && mNick.startsWith("anon-");
	}

	private void setSendButton(boolean enable) {
		if (enable) {
			// The send button appears only for non-blank text. Otherwise the media controls take
			// its place. When disabled, both are hidden behind the progress bar.
			if (!mChatText.getText().toString().trim().equals("")) {
				mSendButton.setVisibility(View.VISIBLE);
				chatMediaLayout.setVisibility(View.GONE);
			} else {
				mSendButton.setVisibility(View.GONE);
				chatMediaLayout.setVisibility(View.VISIBLE);
			}
			mProgressBar.setVisibility(View.GONE);
		} else {
			mSendButton.setVisibility(View.GONE);
			chatMediaLayout.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}


	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    boolean hasPermanentlyDeniedPermission = false;
		ArrayList<String> requiredPermissions = new ArrayList<>();

	    for (int i=0;i<grantResults.length;i++) {
	    	if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
	    	    // A denial whose rationale is no longer offered counts as permanent. The popup is
	    	    // opened then instead of replaying the action.
	    	    requiredPermissions.add(permissions[i]);
			    if (!shouldShowRequestPermissionRationale(permissions[i]))
					hasPermanentlyDeniedPermission = true;
			}
		}

	    if (hasPermanentlyDeniedPermission) {
			PermissionsUtil.openPermissionPopup(mFragmentManager, requiredPermissions, "ChatFragment");
			return;
		}

		// Request codes replay their pending action only when every permission was granted. Codes
		// 105 and 106 both re-click accept.
		if (requiredPermissions.size() == 0) {

			switch (requestCode) {
				case 101:
					controlAndOpenCamera();
					break;
				case 102:
					openGallery();
					break;
				case 103:
					// The sound button click is replayed after 100 ms rather than inside this
					// callback.
					new Handler().postDelayed(new Runnable() {
				        @Override
				        public void run() {
				            soundButton.performClick();
				        }
						}, 100);
					break;
				case 105:
					mAcceptButton.performClick();
					break;
				case 106:
					mAcceptButton.performClick();
					break;
				case 107:
					if (LiveStreamManager.instance().hasStreamRequest()) {
						LiveStreamManager.instance().getCancelAlertDialogWithAction(getContext(), () -> {
							startVoiceCall();
						}).show();
					}
					else {
						startVoiceCall();
					}
					break;
				case 129:
					startVideoCall(false);
					break;
				case 130:
					startVideoCall(true);
					break;
				case 131:
					// Code 131 only records that audio recording is allowed.
					hasPermissionsForAudioRecord = true;
					break;
				case 132:
					liveStreamButton.performClick();
					break;
				case 133:
					watchStream();
					break;
				default:
					break;
			}
		}
	}


	private void showWritingAs() {
		// writingAsState is 1 when shown and 0 when hidden. The guard avoids restarting the same
		// animation.
		if(writingAsState == 1)
			return;
		writingAsState = 1;

		writingAsNick.animate()
				.setDuration(animationDuration)
				.translationY(0);
	}

	private void hideWritingAs() {
		if(writingAsState == 0)
			return;
		writingAsState = 0;

		// Slides the label up by exactly its parent's height.
		writingAsNick.animate()
				.setDuration(animationDuration)
				.translationY(-((LinearLayout) writingAsNick.getParent()).getHeight());
	}


	private void concatVideoAndUpload(boolean isFacingFront, String realurlpath, String flywheelPath, boolean reciptient, String localurlpath, boolean hasFlyWheel) {
		String[] cmd;
		// Output sits next to the input, e.g. clip.mp4 becomes clip_out.mp4. Every ".mp4" in the
		// path is replaced.
		String filePathOut=realurlpath.replace(".mp4","_out.mp4");

		// Front-camera recordings are flipped horizontally. With a flywheel, the overlay is
		// applied before hflip, so the overlay is flipped too. "-r 1" sets the frame rate of the
		// image input, and "-map 0:a" takes audio only from the recording. Every variant caps
		// output at 120 seconds and overwrites with -y.
		if((isFacingFront) && (hasFlyWheel))
			cmd = new String[] {"-i", realurlpath,"-r","1","-i",ScalingUtilities.processImageForVideo(flywheelPath,true,false),
					"-c:v","libx264","-crf","21","-preset","ultrafast","-filter_complex","[0:v][1:v]overlay,hflip,format=yuv420p[out]",
					"-map","[out]","-map","0:a","-t","120","-y",filePathOut};
		else if(isFacingFront) {
			cmd = new String[]{"-i", realurlpath,
					"-vf","hflip",
					"-c:v", "libx264", "-crf", "21", "-preset", "ultrafast",
					"-t", "120",
					"-y", filePathOut};
		}else if(hasFlyWheel){
			cmd = new String[]{"-i",realurlpath,"-i",flywheelPath,
					"-c:v","libx264","-crf","21","-preset","ultrafast",
					"-filter_complex", "overlay",
					"-t", "120",
					"-y", filePathOut};

		}else {
			cmd = new String[]{"-i", realurlpath,
					"-c:v", "libx264", "-crf", "21", "-preset", "ultrafast",
					"-t", "120",
					"-y", filePathOut};
		}
		// The upload service is started only while attached to a ChatActivity.
		if(getActivity()!=null){
			Intent wrapperActionIntent = ChatMediaUploadService.newIntentForVideo(((ChatActivity)getActivity()).getmService(), cmd, filePathOut, realurlpath,flywheelPath,reciptient,localurlpath,hasFlyWheel,mNick );
			getActivity().startService(wrapperActionIntent);
		}

	}

	private void fillRandomHintMessages(){
		// Appends to the static list without clearing it first.
		hintMessages.add(getText(R.string.random_chat_tip1).toString());
		hintMessages.add(getText(R.string.random_chat_tip2).toString());
		hintMessages.add(getText(R.string.random_chat_tip3).toString());
		hintMessages.add(getText(R.string.random_chat_tip4).toString());
		hintMessages.add(getText(R.string.random_chat_tip5).toString());
		hintMessages.add(getText(R.string.random_chat_tip6).toString());
		hintMessages.add(getText(R.string.random_chat_tip7).toString());
		hintMessages.add(getText(R.string.random_chat_tip8).toString());
		hintMessages.add(getText(R.string.random_chat_tip9).toString());
		hintMessages.add(getText(R.string.random_chat_tip10).toString());
		hintMessages.add(getText(R.string.random_chat_tip11).toString());
		hintMessages.add(getText(R.string.random_chat_tip12).toString());
	}


	/**
	 * Displays a connection error toast in the middle of the screen */
	private void showConnectionErrorToast() {
		try {
			displayToastInCenter(R.string.chat_fragment_connection_error);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	private void sendMessageResendEvent(final int position) {
		AnalyticsUtils.logEvent("Message Manual Resend");
		// Out-of-range positions send no event.
		if (mMessageContentTypes != null && position < mMessageContentTypes.size()) {
			Message.ContentType contentType = mMessageContentTypes.get(position);

			// An anon- peer gets the own user name. Any other peer gets the own anon user name.
			String ownUserName = mNick.startsWith("anon-") ? SharedPrefUtils.getUserName() : SharedPrefUtils.getAnonUserName();

			apiService.resendEvent(ownUserName, Message.getContentTypeString(contentType), "manual").enqueue(new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					if (response.isSuccessful()) {
						Timber.d("Message Resend Event successfully send");
					} else {
						ServerUtils.logApiError(response);
					}
				}

				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					Timber.e("Message Resend Event failed to send");
				}
			});
		}
	}


}
