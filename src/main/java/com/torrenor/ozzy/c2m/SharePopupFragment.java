/*
 * Shows a dialog of share targets for the user's profile. Each app button calls share with a
 * target package and a mode string containing "text", "image" or both. share reports the event to
 * the server and to Answers, marks the profile as shared in preferences, and downloads a share
 * image to external storage. On a successful download, initShareIntent sends an ACTION_SEND to
 * that package and closes the dialog. Copy link puts the profile URL on the clipboard, and the
 * other button builds a chooser through shareChooser. The fragment tag, "welcome" when shown from
 * ShareFragment, is sent as the screen value in every report.
 */
package com.torrenor.ozzy.c2m;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SharePopupFragment extends DialogFragment {

    Context mApplicationContext;
    FragmentManager mFragmentManager;
    Dialog mDialog;
    private static final String TAG = "SharePopupFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is retained, so the cached contexts and dialog survive configuration
        // changes while downloads are running.
        setRetainInstance(true);
        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater i = getActivity().getLayoutInflater();
        // Inflated with a null parent because the view is given directly to the Dialog below.
        View v = i.inflate(R.layout.fragment_share_popup, null);

        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(v);

        LinearLayout facebookButton = (LinearLayout) v.findViewById(R.id.share_facebook_button);
        LinearLayout twitterButton = (LinearLayout) v.findViewById(R.id.share_twitter_button);
        LinearLayout instagramButton = (LinearLayout) v.findViewById(R.id.share_instagram_button);
        LinearLayout whatsappButton = (LinearLayout) v.findViewById(R.id.share_whatsapp_button);
        LinearLayout snapchatButton = (LinearLayout) v.findViewById(R.id.share_snapchat_button);
        LinearLayout copyLinkButton = (LinearLayout) v.findViewById(R.id.share_copy_link_button);
        LinearLayout otherButton = (LinearLayout) v.findViewById(R.id.share_other_button);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode string decides which extras initShareIntent adds: "text" adds the link,
                // "image" adds the downloaded file, and "image_text" adds both.
                share("com.facebook.katana", "text");
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("com.twitter.android", "image_text");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("com.instagram.android", "image");
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("com.whatsapp", "text");
            }
        });

        snapchatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("com.dorberel.android", "image");
            }
        });

        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports before copying, so the event is sent even if the clipboard step fails.
                sendShareEvent(getTag(), "copy");
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                String username = mPrefs.getString(C2M.PREF_USERNAME_KEY, null);

                // The username may be null when none is stored, which gives a URL ending in
                // "null".
                CharSequence text = "http://profile.example/" + username;
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mApplicationContext, R.string.link_copied, Toast.LENGTH_LONG).show();
                mDialog.cancel();
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShareEvent(getTag(), "other");
                shareChooser();
            }
        });

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return mDialog;
    }

    /**
     * Fires a GET with the stored nick, password, screen and type as query parameters; the
     * response handler overrides nothing, so the result is ignored.
     */
    void sendShareEvent(String screen, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String username = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

        AsyncHttpClient client = new AsyncHttpClient();
        String url = Uri.parse("https://api.profile.example/b/shared_profile").buildUpon()
                .appendQueryParameter("nick", username)
                .appendQueryParameter("password", password)
                .appendQueryParameter("screen", screen)
                .appendQueryParameter("type", type)
                .build().toString();
        client.get(url, new JsonHttpResponseHandler() {

        });
    }

    /**
     * Steps run in order: map the package to a type name, report it, log an Answers invite, set
     * the shared flag, then download the image. Only a successful download opens the target app.
     */
    void share(final String packageName, final String shareType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        final String tag = getTag();
        String type = "";

        try {
            // A package outside these cases leaves type as the empty string, and that empty type
            // is still reported.
            switch (packageName) {
                case "com.facebook.katana":
                    type = "facebook";
                    break;
                case "com.twitter.android":
                    type = "twitter";
                    break;
                case "com.instagram.android":
                    type = "instagram";
                    break;
                case "com.whatsapp":
                    type = "whatsapp";
                    break;
                case "com.dorberel.android":
                    type = "snapchat";
                    break;
            }

            sendShareEvent(tag, type);

            // For example, tag "welcome" and type "whatsapp" give the method "welcome : whatsapp".
            String method = tag + " : " + type;
            Answers.getInstance().logInvite(new InviteEvent()
                    .putMethod(method));

            String username = prefs.getString(C2M.PREF_USERNAME_KEY, "");
            // Per-user flag key, for example the shared constant followed by "_ann" for user
            // "ann".
            final String C2M_PROFILE_SHARED_USER = C2M.C2M_PROFILE_SHARED + "_" + username;
            prefs.edit().putBoolean(C2M_PROFILE_SHARED_USER, true).apply();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

        Uri.Builder builder = Uri.parse("https://api.profile.example/b/share_image").buildUpon()
                .appendQueryParameter("nick", nick)
                .appendQueryParameter("password", password);

        // Only this package gets the extra query flag set to 1 on the image request.
        if (packageName.equals("com.twitter.android")) {
            builder.appendQueryParameter("twitter", "1");
        }

        String imageUrl = builder.build().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        // The image is saved at the external storage root under the nick. For example, nick "ann"
        // becomes "<root>/ann", and a later share overwrites that file.
        final String absoluteUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + nick;
        // The image is downloaded even for text-only modes, and initShareIntent runs only in
        // onSuccess.
        client.get(imageUrl, new FileAsyncHttpResponseHandler(new File(absoluteUrl)) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);

            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                // On failure the partial file is removed and nothing is launched; the dialog stays
                // open.
                file.delete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                initShareIntent(packageName, shareType, absoluteUrl);
            }

        });
    }

    /**
     * Builds an ACTION_SEND limited to packageName, using the file saved by share and the profile
     * link from preferences.
     */
    private void initShareIntent(String packageName, String type, String absoluteUrl) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String username = mPrefs.getString(C2M.PREF_USERNAME_KEY, null);

        File file = new File(absoluteUrl);
        String path = "http://profile.example/" + username;

        final Resources resources = mApplicationContext.getResources();
        Intent myIntent;
        myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setPackage(packageName);

        if (type.contains("image")) {
            Uri mPhotoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mPhotoUri = FileProvider.getUriForFile(mApplicationContext, mApplicationContext.getApplicationContext().getPackageName() + ".provider", file);
                Log.e(TAG, "Authority: " + mPhotoUri.getAuthority());
                Log.e(TAG, "URL: " + mPhotoUri.toString());
                myIntent.setType("image/*");
                myIntent.putExtra(Intent.EXTRA_STREAM, mPhotoUri);
            } else {
                myIntent.setType("image/*");
                myIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        }

        if (type.contains("text")) {
            // A package name containing this word gets only the bare link; the others get the
            // share_body string formatted with the link.
            if (packageName.contains("facebook")) {
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, path);
            } else {
                myIntent.setType("text/*");
                myIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_body, path));
            }
        }

        try {
            // startActivity throws when the package is not installed or cannot handle the intent;
            // the toast reports that and the dialog still closes.
            startActivity(myIntent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
            Toast.makeText(mApplicationContext, R.string.app_not_found, Toast.LENGTH_LONG).show();
        }

        mDialog.cancel();
    }

    /**
     * Opens a system chooser whose base intent is an email-type send, and adds one labeled intent
     * for each activity that accepts text/plain sends.
     */
    public void shareChooser() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String username = mPrefs.getString(C2M.PREF_USERNAME_KEY, null);
        String path = "http://profile.example/" + username;
        final Resources resources = mApplicationContext.getResources();

        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(resources.getString(R.string.share_body, path)));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.share_subject));
        emailIntent.setType("message/rfc822");

        PackageManager pm = mApplicationContext.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The chooser wraps emailIntent by reference, so the setPackage call in the loop still
        // changes what the email entry targets.
        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.share_link));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Email-app handlers are not listed separately; they become the target of the
            // chooser's base email intent instead.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Messaging packages get the plain formatted body. Mail packages get an HTML body,
                // a subject and the rfc822 type. Any other package gets an intent with no text
                // extra.
                if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_body, path));
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(resources.getString(R.string.share_body, path)));
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.share_subject));
                    intent.setType("message/rfc822");
                }

                // The label and icon come from the resolved activity, so each entry appears with
                // that app's own name and icon.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        try {
            // Any failure to launch is ignored, and the dialog closes either way.
            startActivity(openInChooser);
        } catch (Exception e) {
        }

        mDialog.cancel();
    }
}
