/*
 * Shows the signed-in user's own profile tab. onCreate seeds the nick and captures the activity's
 * fragment manager and application context. onCreateView inflates the layout once, caches it,
 * binds every view and wires taps to the profile, edit, frame, settings, share and promote
 * actions. Each onResume sets the profile image and then refetches the bio, which fills the
 * counters, plus badge, frame and photo list. The user, photoUrls and photosFromImages fields
 * written by that fetch are what openProfile and openEditProfile later read.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.BadgedImageView;
import com.torrenor.ozzy.c2m.customview.LockableScrollView;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.addframe.AddFrameActivity;
import com.torrenor.ozzy.c2m.screen.editprofile.EditProfileActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.settings.SettingsActivity;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class MeFragment extends MeFragmentBase implements BottomNavFragment {
  /**
   * View references are bound only on the first onCreateView; because rootView is cached, they
   * stay valid across later view recreations.
   */
  private SimpleDraweeView profileImage;
  private SimpleDraweeView profileFrameImage;
  private ImageView plusBadgeImage;
  private TextView nickTextView;
  private ImageView editFrameButton;
  private TextView addFrameText;
  private TextView likeCountTextView;
  private TextView conversationCountTextView;
  private TextView followerCountTextView;
  private TextView superMessageCountTextView;
  private TextView likeLabelTextView;
  private TextView conversationLabelTextView;
  private TextView followerLabelTextView;
  private TextView superMessageLabelTextView;
  private View rootView;

  /**
   * Set on ACTION_DOWN in parent coordinates and tested on each ACTION_MOVE; a MOVE with no prior
   * DOWN would find it null.
   */
  private Rect tapBounds;
  /**
   * Starts true and is set back to true after a release outside, so each new press begins as
   * inside.
   */
  private boolean pressInside = true;

  /**
   * Holds the nick (seeded in onCreate) and the picture URLs taken from the first photo of the
   * latest response; openProfile reads both.
   */
  private final User user = new User();
  /**
   * True only between the first onCreateView and the following onViewCreated, which resets it.
   */
  private boolean viewCreated;
  private LockableScrollView scrollView;
  private FragmentManager fragmentManager;
  private Context appContext;

  /**
   * Rebuilt from scratch on every successful load; its size becomes the photo count passed to edit
   * profile.
   */
  private final ArrayList<String> photoUrls = new ArrayList<>();
  // True when the only photo shown is the fallback from "images" rather than an uploaded user photo.
  private boolean photosFromImages = false;

  /**
   * NO_NETWORK and CONNECTION_FAILED show the banner, CONNECTED hides it, and every other state or
   * null leaves it as it is.
   */
  private void updateConnectionBanner(XmppService.ConnectionState state) {
    if (state == null) return;
    switch (state) {
      case NO_NETWORK:
      case CONNECTION_FAILED:
        noConnectionView.setVisibility(View.VISIBLE);
        break;
      case CONNECTED:
        noConnectionView.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  /**
   * The request is sent only when both a stored user name and password exist; updateNickText runs
   * at the end either way, before any response arrives.
   */
  private void loadProfile() {
    String userId = SharedPrefUtils.getUserName();
    String socialToken = SharedPrefUtils.getPassword();
    if (null != userId && null != socialToken) {
      apiService.fetchMeBioWithIdle().enqueue(new Callback<JSONObject>() {
        @Override
        public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
          // Fragment.getResources needs an attached fragment, so detached or unsuccessful
          // responses stop here after the response is logged.
          if (!isAdded() || !response.isSuccessful()) {
            ServerUtils.logApiError(response);
            return;
          }

          // A successful reply proves the server is reachable, so the banner is hidden.
          noConnectionView.setVisibility(View.GONE);

          try {
            JSONObject body = response.body();
            ArrayList<String> tagList = TagUtils.getTagList(body);

            activeUser.setTags(tagList);

            // getJSONObject throws when "images" is missing, which jumps to the catch and leaves
            // the counters, badge and frame unchanged.
            JSONObject images = body.getJSONObject("images");
            JSONArray photos = body.optJSONArray("user_photos");
            photosFromImages = false;
            // Only a present but empty array gets the fallback: for "user_photos": [] the images
            // object is appended and the flag is set. A missing key leaves photos null, so
            // photoUrls just ends up empty.
            if (photos != null && photos.length() == 0) {
              photos.put(images);
              photosFromImages = true;
            }

            updatePhotos(photos);

            // optInt yields 0 for a missing count, and getQuantityString picks the plural form
            // from the count, e.g. 1 gives the singular label and 0 or 5 the plural one.
            int storyLikeCount = body.optInt("story_like_count", 0);
            likeCountTextView.setText(String.valueOf(storyLikeCount));
            likeLabelTextView.setText(getResources().getQuantityString(R.plurals.likes, storyLikeCount));

            int conversationCount = body.optInt("connected_count", 0);
            conversationCountTextView.setText(String.valueOf(conversationCount));
            conversationLabelTextView.setText(getResources().getQuantityString(R.plurals.conversation_count, conversationCount));

            int followerCount = body.optInt("follower_count", 0);
            followerCountTextView.setText(String.valueOf(followerCount));
            followerLabelTextView.setText(getResources().getQuantityString(R.plurals.follower_count, followerCount));

            int superMessageCount = body.optInt("super_message_count", 0);
            superMessageCountTextView.setText(String.valueOf(superMessageCount));
            superMessageLabelTextView.setText(getResources().getQuantityString(R.plurals.super_message_count, superMessageCount));

            // getBoolean throws if "plus" is missing or not a boolean, skipping everything after
            // it; INVISIBLE keeps the badge's layout space.
            if (body.getBoolean("plus")) {
              plusBadgeImage.setVisibility(View.VISIBLE);
            } else {
              plusBadgeImage.setVisibility(View.INVISIBLE);
            }
            UserAttributeUtil.setPlus(body.getBoolean("plus"));

            // The tag count is read from the raw "tags" array, so a missing array throws here too.
            UserAttributeUtil.setTagCount(body.getJSONArray("tags").length());
            UserAttributeUtil.setStoryLikeCount(storyLikeCount);
            UserAttributeUtil.setConversationCount(conversationCount);
            UserAttributeUtil.setFollowerCount(followerCount);

            // JSONObject.isNull is true for both an absent key and JSON null. Those cases and an
            // empty object show the add-frame text and clear the frame image; only a non-empty
            // object shows the edit button and loads photo_url.
            if (!body.isNull("profile_frame")) {
              JSONObject profileFrame = body.getJSONObject("profile_frame");
              if (profileFrame.length() > 0) {
                addFrameText.setVisibility(View.GONE);
                editFrameButton.setVisibility(View.VISIBLE);

                ImageUtils.setImageURL(profileFrameImage, profileFrame.optString("photo_url"), ImageUtils.squareResizeOptions());
              } else {
                addFrameText.setVisibility(View.VISIBLE);
                editFrameButton.setVisibility(View.GONE);

                ImageUtils.setImageURL(profileFrameImage, null);
              }
            } else {
              addFrameText.setVisibility(View.VISIBLE);
              editFrameButton.setVisibility(View.GONE);

              ImageUtils.setImageURL(profileFrameImage, null);
            }
          } catch (Exception e) {
            // Any parse failure is only logged, and views already updated before it keep their new
            // values.
            timber.log.Timber.d("Exception:%s", e.toString());
          }
        }

        @Override
        public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
          // A transport failure shows the banner; tapping it runs onNoConnectionClicked, which
          // retries the load.
          noConnectionView.setVisibility(View.VISIBLE);
        }
      });
    }
    updateNickText();
  }

  /**
   * Image, Text and Tip are the From values sent by the three views that open the profile; a JSON
   * failure is only logged.
   */
  private void trackOpenProfile(String from) {
    try {
      JSONObject property = new JSONObject();

      property.put("From", from);
      AnalyticsUtils.logEvent("Opens Own Profile", property);
    } catch (Exception e) {
      timber.log.Timber.d(e);
    }
  }

  private void openAddFrame() {
    Intent intent = new Intent(getActivity(), AddFrameActivity.class);
    startActivity(intent);
  }

  private void openEditProfile() {
    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
    // The fallback image is not an uploaded photo, so it counts as 0. With two uploaded photos the
    // count is 2.
    intent.putExtra("extra_user_photo_count", photosFromImages ? 0 : photoUrls.size());
    startActivity(intent);
  }

  private void openProfile() {
    // The context only resolves the target class; the launch goes through the fragment's own
    // startActivity.
    Intent i = new Intent(appContext, ProfileActivity.class);
    i.putExtra("username", user.getNick());
    i.putExtra("extra_profile_picture_url", user.getHiResPic());
    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    i.putExtra("extra_open_source", "my_profile");
    startActivity(i);
  }

  private void updateNickText() {
    String nick = user.getNick();
    // The nick is seeded in onCreate, so the stored user name is used directly only if that value
    // was null.
    if (nick == null) nick = SharedPrefUtils.getUserName();
    nickTextView.setText(nick);
  }

  /**
   * Throws if an entry is not a JSON object; loadProfile's catch absorbs it. A missing hi_res
   * yields an empty string from optString.
   */
  private void updatePhotos(@Nullable JSONArray photos) throws Exception {
    photoUrls.clear();

    if (photos != null) {
      for (int i = 0; i < photos.length(); i++) {
        JSONObject photo = photos.getJSONObject(i);
        String photoUrl = photo.optString("hi_res", "");

        // Only the first entry becomes the main picture, on both the local user and the shared
        // activeUser.
        if (i == 0) {
          user.setLowResPic(photo.optString("low_res", ""));
          user.setHiResPic(photoUrl);

          activeUser.setLowResPic(user.getLowResPic());
          activeUser.setHiResPic(user.getHiResPic());
        }

        photoUrls.add(photo.optString("hi_res"));
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The image URL comes from the stored user name, so the picture appears before the bio
    // response returns.
    ImageUtils.setImageURL(profileImage, UserUtils.getProfilePhotoUrl(SharedPrefUtils.getUserName()), ImageUtils.squareResizeOptions());
    loadProfile();
    // Restores scrolling alongside ACTION_UP, so the tab always resumes scrollable.
    scrollView.setScrollingEnabled(true);

    // The cast assumes the host is a C2MActivity; the banner is synced only when a service is
    // available.
    C2MActivity c2MActivity = (C2MActivity) getActivity();
    if (c2MActivity != null) {
      if (c2MActivity.getService() != null) {
        updateConnectionBanner(c2MActivity.getService().getConnectionStatus());
      }
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // On a later call the view comes from the cache and the flag is already false, so this returns
    // at once. On the first call the flag is true and is cleared below.
    if (rootView != null && !viewCreated) {
      return;
    }

    if (viewCreated) {
      viewCreated = false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs the fragment attached at onCreate; the application context backs profile intents and
    // the promote broadcast.
    appContext = getActivity().getApplicationContext();

    user.setNick(SharedPrefUtils.getUserName());

    fragmentManager = getActivity().getSupportFragmentManager();
  }

  @Override
  public void scrollToTop() {
    // Guarded because the bottom navigation may call this before any view exists.
    if (scrollView != null) {
      scrollView.smoothScrollTo(0, 0);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Returning the cached view keeps the bindings, listeners and shown data from the previous
    // creation.
    if (rootView != null) {
      return rootView;
    }

    rootView = inflater.inflate(R.layout.fragment_me, container, false);

    if (!viewCreated) {
      viewCreated = true;
    }

    scrollView = rootView.findViewById(R.id.me_scroll_view);

    profileImage = rootView.findViewById(R.id.me_profile_image);
    profileImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackOpenProfile("Image");

        openProfile();
      }
    });

    // Shrinks and fades the image while pressed; clicks only if released inside its bounds.
    profileImage.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent e) {
        // Returning true for every event consumes the whole gesture, so the click listener fires
        // only through performClick below.
        switch (e.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // left/top/right/bottom are in the parent's coordinates and ignore the scale
            // animation.
            tapBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // Scrolling is locked during the press so finger movement doesn't drag the scroll
            // view.
            scrollView.setScrollingEnabled(false);

            ObjectAnimator smallX = ObjectAnimator.ofFloat(view, "scaleX", 0.95f);
            ObjectAnimator smallY = ObjectAnimator.ofFloat(view, "scaleY", 0.95f);
            ObjectAnimator fadeAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.5f);
            smallX.setDuration(100); smallY.setDuration(100); fadeAlpha.setDuration(100);
            AnimatorSet smallSet = new AnimatorSet();
            smallSet.play(smallX).with(smallY).with(fadeAlpha);
            smallSet.start();
            break;
          case MotionEvent.ACTION_UP:
            ObjectAnimator normalX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
            ObjectAnimator normalY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
            ObjectAnimator showAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
            normalX.setDuration(100); normalY.setDuration(100); showAlpha.setDuration(100);
            AnimatorSet normalSet = new AnimatorSet();
            normalSet.play(normalX).with(normalY).with(showAlpha);
            normalSet.start();

            scrollView.setScrollingEnabled(true);

            // A release inside triggers the image's click listener; a release outside only resets
            // the flag.
            if (pressInside) {
              view.performClick();
            } else {
              pressInside = true;
            }
            break;
          case MotionEvent.ACTION_MOVE:
            // getX/getY are relative to the view, so adding left and top converts them to parent
            // coordinates. With the view at left 20, top 40, a touch at (5, 5) checks (25, 45),
            // which is inside.
            if (!tapBounds.contains(view.getLeft() + (int) e.getX(), view.getTop() + (int) e.getY())) {
              pressInside = false;
            } else {
              pressInside = true;
            }
            break;
        }

        return true;
      }
    });

    profileFrameImage = rootView.findViewById(R.id.me_profile_frame);
    plusBadgeImage = rootView.findViewById(R.id.me_plus_badge_image_view);
    nickTextView = rootView.findViewById(R.id.me_nick_text_view);

    // Shows the seeded nick right after binding, before any load.
    updateNickText();

    nickTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackOpenProfile("Text");

        openProfile();
      }
    });

    View tipTextView = rootView.findViewById(R.id.me_tip_text_view);
    tipTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackOpenProfile("Tip");

        openProfile();
      }
    });

    likeCountTextView = rootView.findViewById(R.id.like_badge_count_text_view);
    conversationCountTextView = rootView.findViewById(R.id.conversation_badge_count_text_view);
    followerCountTextView = rootView.findViewById(R.id.follow_badge_count_text_view);
    superMessageCountTextView = rootView.findViewById(R.id.super_message_count_text_view);
    likeLabelTextView = rootView.findViewById(R.id.like_badge_text_view);
    conversationLabelTextView = rootView.findViewById(R.id.conversation_badge_text_view);
    followerLabelTextView = rootView.findViewById(R.id.follow_badge_text_view);
    superMessageLabelTextView = rootView.findViewById(R.id.super_message_text_view);

    addFrameText = rootView.findViewById(R.id.add_frame_text);
    editFrameButton = rootView.findViewById(R.id.edit_frame_button);

    RelativeLayout shareLayout = rootView.findViewById(R.id.me_share_layout);
    shareLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showShareDialog();
      }
    });

    BadgedImageView settingsButton = rootView.findViewById(R.id.settings_profile);
    // The settings button never shows its badge on this screen.
    settingsButton.hideBadge();
    settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
      }
    });

    RelativeLayout editProfileLayout = rootView.findViewById(R.id.me_edit_layout);
    editProfileLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openEditProfile();
      }
    });

    RelativeLayout addFrameButton = rootView.findViewById(R.id.add_frame_button);
    addFrameButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAddFrame();
      }
    });

    CardView getPromoteButton = rootView.findViewById(R.id.me_get_promote_button);
    getPromoteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The promote source is stored before the local broadcast is sent.
        SharedPrefUtils.setShufflePromoteSource("my_profile_banner");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("open_promote_signal"));
      }
    });

    return rootView;
  }

  private void showShareDialog() {
    // The no-argument Handler uses the calling thread's looper, the main thread for these clicks,
    // so the chooser is shown on a later message-loop pass.
    Handler mainHandler = new Handler();
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // The share sheet the Hilt component injects (app.share.ShareDialogFragment is a copy of it).
        ShareChooserFragment fragment = new ShareChooserFragment();
        Bundle args = new Bundle();
        args.putInt(ShareChooserFragment.EXTRA_TYPE_KEY, 1);
        fragment.setArguments(args);
        // Shown through the activity's fragment manager captured in onCreate, under the tag "me".
        fragment.show(fragmentManager, "me");
      }
    });
  }

  @Override
  protected void onNoConnectionClicked() {
    loadProfile();
  }
}
