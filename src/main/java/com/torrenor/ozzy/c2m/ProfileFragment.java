/*
 * Shows another user's profile. onCreate works out which nick to show and records the screen
 * metrics. onCreateView uses those metrics to size the picture and the media pager, then
 * getProfileInfo fetches the profile and fills the bio, last-seen text, picture, registration
 * date, badges and a paged grid of recent media. mUser's nick drives every request and menu
 * action, so it must be set in onCreate before any view or network work. A scroll listener fades
 * the bar colours in as the picture scrolls away, and menu items follow, block or report the user.
 * A local broadcast with the FETCH_PROFILE_INFO action triggers a refetch while the fragment is
 * resumed.
 */
package com.torrenor.ozzy.c2m;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment
{
    public static final String EXTRA_USERNAME = "username";
    private static final String PROFILE_NICK = "profile_nick";
    private static final String TAG = "ProfileFragment";
    /**
     * Action string matched by mBroadcastReceiver; it is registered in onResume and unregistered
     * in onPause, so a refetch is only triggered while the fragment is resumed.
     */
    public static String FETCH_PROFILE_INFO = "fetch_profile_info";

    AutoResizeTextView nickText;
    TextView lastSeenText;
    TextView bioText;
    RecyclerView badgesList;
    ImageView badgesFooterImage;
    View badgesDivider;

    FragmentManager mFragmentManager;
    TextView instagramCount;
    LinearLayout instagramMediaLayout;
    /**
     * Recent-media array of the last response; it stays null until the first response carrying
     * media arrives, and that null check makes the pager and dots get built only once.
     */
    JSONArray mInstagramMedia;
    /**
     * Serialized JSON holding only the media owner's username and profile picture, handed to every
     * pager page.
     */
    String instagramInfo;
    TextView registerDateText;

    /**
     * Holds the nick being shown plus the fetched bio and picture URLs; every request, intent and
     * menu action reads the nick from here.
     */
    private User mUser = new User();
    Context mApplicationContext;
    ImageButton mChatButton;
    private MenuItem mFollowMenuItem;
    private MenuItem mBlockMenuItem;
    ScrollView mScrollView;
    ImageView mProfilePicture;

    LinearLayout dotsLayout;
    ViewPager mPager;
    /**
     * Number of pager pages, one per six media items, and so the length of dots.
     */
    private int dotsCount;
    /**
     * One indicator per pager page; onPageSelected marks exactly one of them as checked.
     */
    private ImageView[] dots;
    float screenDensity;
    int screenWidth;
    BadgeAdapter badgeAdapter;
    ArrayList<Badge> badges = new ArrayList<>();
    /**
     * Set in onCreate to the screen width in pixels, so the profile picture gets a height equal to
     * the full screen width.
     */
    int pictureHeight;
    /**
     * True once the bars have been painted fully opaque; the scroll listener uses it to skip
     * repainting while the user keeps scrolling below the threshold.
     */
    boolean opaque = false;

    /**
     * Factory that stores the nick in the arguments bundle; onCreate only reads it when there is
     * neither deep-link data nor saved state.
     */
    public static ProfileFragment newInstance(String nick)
    {
        //Put the nick into the fragment's bundle
        Bundle args = new Bundle();
        args.putString(EXTRA_USERNAME, nick);

        //create a new fragment with these arguments
        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(args);

        return profileFragment;
    }

    /**
     * Builds the view tree and wires listeners, then starts the profile fetch. It relies on
     * onCreate having already set pictureHeight, screenWidth, screenDensity and the nick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        //Initializing views
        mScrollView = (ScrollView) view.findViewById(R.id.profile_scrollview);

        nickText = (AutoResizeTextView) view.findViewById(R.id.profile_nick);
        // Only the nick is known at this point; the other profile fields are filled when
        // getProfileInfo's response arrives.
        nickText.setText(mUser.getNick());

        lastSeenText = (TextView) view.findViewById(R.id.profile_last_seen);

        badgesList = (RecyclerView) view.findViewById(R.id.profile_badges);
        badgesFooterImage = (ImageView) view.findViewById(R.id.profile_badges_footer);
        badgesDivider = view.findViewById(R.id.profile_badges_divider);
        // Horizontal list so badges sit in a single scrolling row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        badgesList.setLayoutManager(mLayoutManager);

        bioText = (TextView) view.findViewById(R.id.profile_bio);
        registerDateText = (TextView) view.findViewById(R.id.register_date);

        mChatButton = (ImageButton) view.findViewById(R.id.profile_chat_button);

        mProfilePicture = (ImageView) view.findViewById(R.id.profile_picture);
        ViewGroup.LayoutParams mProfilePictureLayoutParams = mProfilePicture.getLayoutParams();
        mProfilePictureLayoutParams.height = pictureHeight;
        mProfilePicture.setLayoutParams(mProfilePictureLayoutParams);

        //Trigger click event for the chat button and launch related action
        mChatButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra(ChatFragment.nickKey, mUser.getNick());
                // CLEAR_TOP reuses an existing ChatActivity in the task instead of stacking
                // another one on top of this profile.
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(chatIntent);
            }
        });

        //Initializing related views for Instagram media
        instagramMediaLayout = (LinearLayout) view.findViewById(R.id.profile_instagram_media_layout);
        dotsLayout = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        mPager = (ViewPager) view.findViewById(R.id.profile_instagram_media_pager);
        mPager.setOffscreenPageLimit(0);

        //preparing pager layout height to display each viewpager item as an square by considering each item display only 3 medias in row
        float innerPadding = 26 * screenDensity;
        // Each page shows two rows of three square thumbnails, so the pager height is twice one
        // thumbnail width. For example, width 1080 px at density 3 gives padding 78, thumbnail
        // (1080-78)/3 = 334 and pager height 668.
        int mediaWith = (int) ((screenWidth - innerPadding) / 3);
        int mediaHeight = mediaWith * 2;

        ViewGroup.LayoutParams mPagerLayoutParams = mPager.getLayoutParams();
        mPagerLayoutParams.height = mediaHeight;
        mPager.setLayoutParams(mPagerLayoutParams);

        //viewpager listener to handle viewpager dots changes
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Dots only exist after media has been loaded, so page changes before then are
                // ignored.
                if (mInstagramMedia != null)
                {
                    for (int i = 0; i < dotsCount; i++)
                    {
                        dots[i].setImageResource(R.drawable.instagram_unchecked);
                    }
                    dots[position].setImageResource(R.drawable.instagram_checked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        instagramCount = (TextView) view.findViewById(R.id.profile_instagram_count);

        //fetch users profile and activity info from server
        getProfileInfo();

        //Set profile picture click listener to start image display
        mProfilePicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent imageDisplayIntent = new Intent(getActivity(), ImageDisplayActivity.class);
                String hiResProfileImage = mUser.getHiResPic();
                imageDisplayIntent.putExtra("image_display_src", hiResProfileImage);
                startActivity(imageDisplayIntent);
            }
        });

        return view;
    }

    /**
     * Requests the bio for mUser's nick and fills the views from the JSON reply. Any missing key
     * or parse error in the outer block jumps to the catch and only logs, leaving the remaining
     * views as they were. It may run many times, from onCreateView and from each
     * FETCH_PROFILE_INFO broadcast.
     */
    void getProfileInfo()
    {
        //Create a HTTP request
        AsyncHttpClient c = new AsyncHttpClient();

        //create uri by using builder
        String url = Uri.parse("https://api.chatservice.example/b/get_bio_with_idle")
                .buildUpon()
                .appendQueryParameter("u", mUser.getNick())
                .build().toString();

        //Send the request to server
        c.get(url, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    // The reply can arrive after the fragment is detached, when getString and the
                    // views are unusable, so nothing is touched then; nicks starting with "anon-"
                    // are also left unpopulated.
                    if (isAdded() && !mUser.getNick().startsWith("anon-"))
                    {
                        //Getting and preparing profile info
                        mUser.setBio(response.getString("bio"));
                        String bio;
                        bio = mUser.getBio();
                        // A blank or whitespace-only bio hides the text view instead of leaving an
                        // empty gap.
                        if (bio.trim().equals(""))
                        {
                            bioText.setVisibility(View.GONE);
                        }
                        else
                        {
                            bioText.setText(bio);
                        }

                        long idleMins = response.getInt("idle");
                        lastSeenText.setText(Utils.getLastSeenText(mApplicationContext, idleMins));

                        // A missing images object or key falls back to URLs built from the nick
                        // with _biggest and _bigger suffixes, so the picture and the hi-res viewer
                        // still get a source.
                        try
                        {
                            JSONObject images = response.getJSONObject("images");
                            mUser.setHiResPic(images.getString("hi_res"));
                            mUser.setLowResPic(images.getString("low_res"));
                        }
                        catch (Exception e)
                        {
                            mUser.setHiResPic("http://cdn.chatservice.example/uploads/" + mUser.getNick() + "_biggest.jpg");
                            mUser.setLowResPic("http://cdn.chatservice.example/uploads/" + mUser.getNick() + "_bigger.jpg");
                        }

                        ImageLoader.getInstance().displayImage(
                                mUser.getHiResPic(),
                                mProfilePicture,
                                UILOptions.getDefaultOptions(R.drawable.profile_image_placeholder));

                        String createdAtString = response.getString("created_at");
                        // created_at is read as day.month.year split on dots; the middle part is
                        // reduced by one because GregorianCalendar counts months from zero, so a
                        // month part of 3 becomes index 2.
                        int dateOfRegister = Integer.valueOf(createdAtString.split("\\.")[0]);
                        int monthOfRegister = Integer.valueOf(createdAtString.split("\\.")[1]) - 1;
                        int yearOfRegister = Integer.valueOf(createdAtString.split("\\.")[2]);
                        GregorianCalendar calendar = new GregorianCalendar(yearOfRegister, monthOfRegister, dateOfRegister);
                        // The long date style follows the device locale, and the result is
                        // inserted into the register_date format string.
                        DateFormat formatter = SimpleDateFormat.getDateInstance(DateFormat.LONG);
                        formatter.setCalendar(calendar);
                        String formattedRegisterDate = formatter.format(calendar.getTime());
                        registerDateText.setText(getString(R.string.register_date, formattedRegisterDate));

                        //Handle badges info
                        badges.clear();
                        Badge pointsBadge = new Badge();
                        pointsBadge.imageResourceId = R.drawable.c2_points_badge;
                        pointsBadge.textResouceId = R.plurals.c2_points;
                        pointsBadge.count = response.getInt("points");

                        Badge conversationCountBadge = new Badge();
                        conversationCountBadge.imageResourceId = R.drawable.connected_with_badge;
                        conversationCountBadge.textResouceId = R.plurals.conversation_count;
                        conversationCountBadge.count = response.getInt("connected_count");

                        Badge followerCountBadge = new Badge();
                        followerCountBadge.imageResourceId = R.drawable.follower_count_badge;
                        followerCountBadge.textResouceId = R.plurals.follower_count;
                        followerCountBadge.count = response.getInt("follower_count");

                        boolean plusMember = response.getBoolean("plus");
                        // Badge order is fixed: plus membership first, then points, conversations
                        // and followers, and any count badge at zero is left out.
                        if (plusMember)
                        {
                            Badge plusMemberBadge = new Badge();
                            plusMemberBadge.imageResourceId = R.drawable.plus_account_badge;
                            plusMemberBadge.text = getText(R.string.plus_member).toString();
                            badges.add(plusMemberBadge);
                        }
                        if (pointsBadge.count > 0)
                        {
                            badges.add(pointsBadge);
                        }
                        if (conversationCountBadge.count > 0)
                        {
                            badges.add(conversationCountBadge);
                        }
                        if (followerCountBadge.count > 0)
                        {
                            badges.add(followerCountBadge);
                        }

                        // The footer image and divider are shown only when at least one badge will
                        // appear.
                        if (badges.size() > 0)
                        {
                            badgesFooterImage.setVisibility(View.VISIBLE);
                            badgesDivider.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            badgesFooterImage.setVisibility(View.GONE);
                            badgesDivider.setVisibility(View.GONE);
                        }

                        // A new adapter is created on each fetch, and the follow handlers call
                        // notifyDataSetChanged on whichever one is current.
                        badgeAdapter = new BadgeAdapter(badges, mApplicationContext);
                        badgesList.setAdapter(badgeAdapter);

                        //GETTING instagram media information
                        if (mInstagramMedia == null)
                        {
                            if (!response.isNull("instagram_media"))
                            {
                                instagramMediaLayout.setVisibility(View.VISIBLE);
                                JSONObject instagramMedia = response.getJSONObject("instagram_media");

                                instagramCount.setText("(" + instagramMedia.getInt("media_count") + ")");

                                JSONObject instagramItemInfo = new JSONObject();
                                instagramItemInfo.put("username", instagramMedia.getString("username"));
                                instagramItemInfo.put("profile_picture", instagramMedia.getString("profile_picture"));
                                instagramInfo = instagramItemInfo.toString();

                                mInstagramMedia = instagramMedia.getJSONArray("recent_medias");
                                // Six items per page, rounded up: for example, 13 items give
                                // ceil(13/6) = 3 pages and 3 dots.
                                dotsCount = (int) Math.ceil((double) mInstagramMedia.length() / 6);
                                dots = new ImageView[dotsCount];

                                // Dots are 9 and margins 2 times the truncated integer density;
                                // for example, density 2.75 truncates to 2, giving 18 px dots with
                                // 4 px side margins.
                                int dotDimensions = 9 * (int) screenDensity;
                                int dotShifting = 2 * (int) screenDensity;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotDimensions, dotDimensions);
                                params.setMargins(dotShifting, 0, dotShifting, 0);

                                for (int i = 0; i < dotsCount; i++)
                                {
                                    dots[i] = new ImageView(mApplicationContext);
                                    dots[i].setImageResource(R.drawable.instagram_unchecked);
                                    dots[i].setLayoutParams(params);
                                    dotsLayout.addView(dots[i]);
                                }

                                // The pager starts on page 0, so the first dot starts checked.
                                dots[0].setImageResource(R.drawable.instagram_checked);

                                PagerAdapter adapter = new InstagramPagerAdapter(mFragmentManager);
                                mPager.setAdapter(adapter);
                            }
                            else //it means user doesn't linked his Instagram account
                            {
                                ProfileFragment.this.instagramMediaLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception:", e);
                }
            }
        });
    }

    /**
     * Saves the nick so that onCreate can restore the same profile when there is no deep-link
     * data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString(PROFILE_NICK, mUser.getNick());
        super.onSaveInstanceState(outState);
    }

    /**
     * Resolves screen metrics and the nick before any view exists. Without a stored username it
     * sends the user to MainActivity and finishes the host activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pictureHeight = getActivity().getResources().getDisplayMetrics().widthPixels;
        setHasOptionsMenu(true);

        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenDensity = dm.density;

        String username = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString(C2M.PREF_USERNAME_KEY, null);
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        if (username == null)
        {
            startActivity(mainIntent);
            getActivity().finish();
        }
        else
        {
            // Nick source priority: deep-link path, then saved state, then the newInstance
            // arguments.
            if (getActivity().getIntent().getData() != null)
            {
                Answers.getInstance().logCustom(new CustomEvent("Deep Link Profile Open"));
                Uri data = getActivity().getIntent().getData();
                // The first path segment of the link is taken as the nick.
                String nick = data.getPathSegments().get(0);
                // A nick containing any character other than ASCII letters, digits or space is
                // rejected by redirecting to MainActivity instead of loading it.
                if(nick.matches("^.*[^a-zA-Z0-9 ].*$"))
                {
                    startActivity(mainIntent);
                    getActivity().finish();
                }
                else
                {
                    mUser.setNick(nick);
                }
            }
            else if (savedInstanceState != null)
            {
                mUser.setNick(savedInstanceState.getString(PROFILE_NICK));
            }
            else
            {
                mUser.setNick(getArguments().getString(EXTRA_USERNAME));
            }
        }
    }

    /**
     * Starts the follow-state request, which needs the options menu item, and installs the scroll
     * listener that fades the bar colours.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //preparing Follow item name
        renameFollowMenuItem();

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                int scrollY = mScrollView.getScrollY();
                // Fade threshold is a quarter of the picture height; for example, a 1080 px
                // picture is fully faded in after 270 px of scroll.
                int actionBarHeight = mProfilePicture.getHeight()/4;
                try
                {
                    if (scrollY<0)
                    {
                        scrollY = 0;
                    }
                    // Scroll progress is mapped to an alpha value from 0 to 255. For example,
                    // scrollY 135 against a threshold of 270 gives 0.5 * 255 = 127, which is hex
                    // 7f.
                    float ratio = ((float)scrollY)/((float)actionBarHeight);
                    if (ratio >= 1.0)
                    {
                        ratio = 255f;
                    }
                    else
                    {
                        ratio = ratio * 255;
                    }
                    String alpha = Integer.toHexString((int)ratio);
                    // Small values give a single hex digit, for example 4 becomes "4", which is
                    // padded to "04" so the colour string stays eight digits of #AARRGGBB.
                    if (alpha.length() == 1)
                    {
                        alpha = "0" + alpha;
                    }
                    // Past the threshold the bars are painted fully opaque once; later scroll
                    // events return early until the user scrolls back above it and opaque is
                    // reset.
                    if (scrollY >= actionBarHeight)
                    {
                        if (opaque)
                        {
                            return;
                        }
                        else
                        {
                            alpha = "FF";
                            opaque = true;
                        }
                    }
                    else
                    {
                        opaque = false;
                    }
                    // Alpha is prefixed to fixed RGB values, producing the #AARRGGBB form that
                    // Color.parseColor accepts.
                    String colorPrimary = "#" + alpha + "5C60B8";
                    String colorPrimaryDark = "#" + alpha + "4a4e9f";
                    AppCompatActivity activity = (AppCompatActivity) getActivity();
                    // setStatusBarColor and the system bar flags exist from API 21 only, so older
                    // devices fade just the action bar.
                    if(Build.VERSION.SDK_INT >= 21)
                    {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(Color.parseColor(colorPrimaryDark));
                    }
                    ActionBar actionBar = activity.getSupportActionBar();
                    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorPrimary)));
                    actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor(colorPrimary)));
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Handles menu selections: follow toggles, block asks for confirmation, report opens a dialog,
     * and home closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId())
        {
            case R.id.profile_menu_follow:
                TextView followActionTextView = ((TextView) mFollowMenuItem.getActionView().findViewById(R.id.title));
                ImageView followActionImageView = ((ImageView) mFollowMenuItem.getActionView().findViewById(R.id.icon));
                // The current follow state is read from the action view's label rather than
                // tracked in a field, so the label must always be kept in step with the server
                // state.
                if(followActionTextView.getText().toString().equals(getText(R.string.unfollow)))
                {
                    FollowItemHandler.unFollowNick(getActivity(), mUser.getNick());
                    mFollowMenuItem.setTitle(R.string.follow);
                    followActionTextView.setText(R.string.follow);
                    followActionImageView.setImageResource(R.drawable.follow_icon);
                }
                else
                {
                    FollowItemHandler.followNick(getActivity(), mUser.getNick());
                    mFollowMenuItem.setTitle(R.string.unfollow);
                    followActionTextView.setText(R.string.unfollow);
                    followActionImageView.setImageResource(R.drawable.unfollow_icon);
                }
                if (badgeAdapter != null)
                {
                    badgeAdapter.notifyDataSetChanged();
                }
                handled = true;
                break;

            case R.id.profile_menu_block:
                // Unblocking happens at once, while blocking first needs a confirmation dialog;
                // renameBlockMenuItem then updates the title from the stored state.
                if (BlockItemHandler.isBlockedNick(getActivity(), mUser.getNick()))
                {
                    BlockItemHandler.unBlockNick(getActivity(), mUser.getNick());
                    renameBlockMenuItem();
                }
                else
                {
                    new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getText(R.string.block))
                    .setMessage(getString(R.string.block_confirmation_single, mUser.getNick()))
                    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            BlockItemHandler.blockNick(getActivity(), mUser.getNick(), true);
                            renameBlockMenuItem();
                        }
                    })
                    .setNegativeButton(getText(R.string.no), null)
                    .show();
                }
                handled = true;
                break;

            case R.id.profile_menu_report:
                // The report dialog gets the nick under "extra_nick" and also uses it as the
                // fragment tag.
                ReportFragment reportFragment = new ReportFragment();
                Bundle bundle = new Bundle();
                bundle.putString("extra_nick", mUser.getNick());
                reportFragment.setArguments(bundle);
                reportFragment.show(mFragmentManager, mUser.getNick());
                handled = true;
                break;

            case android.R.id.home:
                getActivity().finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Inflates the profile menu, gives the follow item a custom action view and sets the block
     * title from the stored block state.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);

        //Handling the name for follow menu item
        mFollowMenuItem = menu.findItem(R.id.profile_menu_follow);
        mFollowMenuItem.setActionView(R.layout.menu_item_follow);
        // The custom action view receives taps itself. This listener mirrors the follow case of
        // onOptionsItemSelected but toggles icon visibility and shows a toast.
        mFollowMenuItem.getActionView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TextView followActionTextView = ((TextView) mFollowMenuItem.getActionView().findViewById(R.id.title));
                ImageView followActionImageView = ((ImageView) mFollowMenuItem.getActionView().findViewById(R.id.icon));
                if (followActionTextView.getText().toString().equals(getText(R.string.unfollow)))
                {
                    FollowItemHandler.unFollowNick(getActivity(), mUser.getNick());
                    mFollowMenuItem.setTitle(R.string.follow);
                    followActionTextView.setText(R.string.follow);
                    followActionImageView.setVisibility(View.VISIBLE);
                    Toast.makeText(mApplicationContext, R.string.unfollowed, Toast.LENGTH_LONG).show();
                }
                else
                {
                    FollowItemHandler.followNick(getActivity(), mUser.getNick());
                    mFollowMenuItem.setTitle(R.string.unfollow);
                    followActionTextView.setText(R.string.unfollow);
                    followActionImageView.setVisibility(View.GONE);
                    Toast.makeText(mApplicationContext, R.string.followed, Toast.LENGTH_LONG).show();
                }
                if (badgeAdapter != null)
                {
                    badgeAdapter.notifyDataSetChanged();
                }
            }
        });
        //We change item visibility default to false, so that Follow button won't show until we handle what it say
        mFollowMenuItem.setVisible(false);

        mBlockMenuItem = menu.findItem(R.id.profile_menu_block);
        if (BlockItemHandler.isBlockedNick(getActivity(), mUser.getNick()))
        {
            mBlockMenuItem.setTitle(R.string.unblock);
        }
        else
        {
            mBlockMenuItem.setTitle(R.string.block);
        }
    }

    /**
     * Sets the block title from the current stored state and shows a matching toast, so it should
     * only be called right after the block state has changed. It does nothing before the menu
     * exists.
     */
    void renameBlockMenuItem()
    {
        if(mBlockMenuItem != null)
        {
            if(BlockItemHandler.isBlockedNick(getActivity(), mUser.getNick()))
            {
                mBlockMenuItem.setTitle(R.string.unblock);
                Toast.makeText(mApplicationContext, R.string.blocked, Toast.LENGTH_LONG).show();
            }
            else
            {
                mBlockMenuItem.setTitle(R.string.block);
                Toast.makeText(mApplicationContext, R.string.unblocked, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server whether the signed-in user follows this nick, using the stored credentials.
     * The reply sets the follow label, icon and title, then makes the item visible.
     */
    void renameFollowMenuItem()
    {
        //Preparing follow menu item name
        AsyncHttpClient c = new AsyncHttpClient();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String username = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

        String url = Uri.parse("https://api.chatservice.example/b/is_following")
                .buildUpon()
                .appendQueryParameter("nick", username)
                .appendQueryParameter("password", password)
                .appendQueryParameter("follow_nick", mUser.getNick())
                .build().toString();

        c.get(url, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    boolean ifollow = response.getBoolean("is_following");
                    // The state is read before the isAdded check, so a reply missing the
                    // is_following key only logs and leaves the item hidden.
                    if (isAdded())
                    {
                        TextView followActionTextView = ((TextView) mFollowMenuItem.getActionView().findViewById(R.id.title));
                        ImageView followActionImageView = ((ImageView) mFollowMenuItem.getActionView().findViewById(R.id.icon));
                        // When following, the icon is hidden and the label reads unfollow;
                        // otherwise the follow icon is shown.
                        if (ifollow)
                        {
                            mFollowMenuItem.setTitle(R.string.unfollow);
                            followActionTextView.setText(R.string.unfollow);
                            followActionImageView.setVisibility(View.GONE);
                        }
                        else
                        {
                            mFollowMenuItem.setTitle(R.string.follow);
                            followActionTextView.setText(R.string.follow);
                            followActionImageView.setVisibility(View.VISIBLE);
                        }
                        mFollowMenuItem.setVisible(true);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Registering here and unregistering in onPause keeps refetches limited to while the fragment
     * is in the foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        //Set broadcast receiver filter
        IntentFilter filter = new IntentFilter();
        filter.addAction(FETCH_PROFILE_INFO);

        //Register BR on Local Broadcast Manager
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        //Unregister BR on Local Broadcast Manager
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Supplies one page per six media items. Each page gets the owner info, the full media array
     * as a string and its page index.
     */
    private class InstagramPagerAdapter extends FragmentStatePagerAdapter
    {
        private InstagramPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;
            try
            {
                fragment = InstagramMediaFragment.newInstance(instagramInfo, mInstagramMedia.toString(), position);
            }
            catch (Exception e)
            {
                // If a page fails to build, an empty Fragment is shown in its place so the pager
                // still has a page at that position.
                Log.e(TAG, e.toString());
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Uses the same ceil(n/6) rule as dotsCount, so the page count matches the number of
            // dots.
            return (int) Math.ceil((double) mInstagramMedia.length() / 6);
        }
    }

    //Broadcast receiver implementation-------------------------------------------------
    @SuppressWarnings("FieldCanBeLocal")
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the FETCH_PROFILE_INFO action leads to a refetch; other actions are ignored.
            if (intent.getAction().equals(FETCH_PROFILE_INFO))
            {
                ProfileFragment.this.getProfileInfo();
            }
        }
    };
}
