/*
 * Shows one image full screen in a zoomable view, taking its source from the arguments set by
 * newInstance. That source is a JSON object describing either a local file or a remote image with
 * a standard_resolution URL. If it is not usable JSON, the whole string is treated as a URL. A
 * double tap toggles the zoom between 1x and 2x around the tapped point, and a single tap sends a
 * local "action_bar_change" broadcast. While resumed, the fragment listens for connection status
 * and, only when a nick was supplied, hides the image unless the state is CONNECTED.
 */
package com.torrenor.ozzy.c2m.screen.imagedisplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.zoomable.AnimatedZoomableController;
import com.torrenor.ozzy.c2m.customview.zoomable.ZoomableDraweeView;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.ImageUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ImageDisplayFragment extends C2MFragment {
    // Base view
    private ZoomableDraweeView imageView;
    /**
     * Argument key for the image source string; the nick is stored under ChatFragment.NICK_KEY
     * instead.
     */
    private static final String EXTRA_IMAGE_SRC = "image_display_src";
    /**
     * Set in onCreate so that registering in onResume and unregistering in onPause go through the
     * same context.
     */
    private Context mApplicationContext;
    /**
     * Null when the fragment came from the one-argument newInstance, which turns off the
     * connection-based visibility changes.
     */
    private String mNick;

    public static ImageDisplayFragment newInstance(String imageSrc) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_SRC, imageSrc);
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ImageDisplayFragment newInstance(String imageSrc, String nick) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_SRC, imageSrc);
        bundle.putString(ChatFragment.NICK_KEY, nick);
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
                             @Nullable Bundle arguments) {
        View rootView = layoutInflater.inflate(R.layout.fragment_image_display, container, false);
        imageView = rootView.findViewById(R.id.fragment_image_display_view);

        String json = getArguments().getString(EXTRA_IMAGE_SRC); // image JSON or full image url
        mNick = getArguments().getString(ChatFragment.NICK_KEY);

        if (json != null) {
            // photoPath stays as the raw argument until a path is actually read. Any JSONException
            // below (not JSON, a missing "type", "path" or "images") therefore falls back to
            // loading the whole string as a URL.
            String photoPath = json;
            Uri uri = Uri.EMPTY;

            try {
                JSONObject imageData = new JSONObject(json);

                // For example, type "local" with path p loads Uri.fromFile(p). Any other type
                // reads images.standard_resolution and parses it with ImageUtils.parseUri.
                if (imageData.getString("type").equals("local")) {
                    photoPath = imageData.getString("path");
                    uri = Uri.fromFile(new File(photoPath));
                } else {
                    JSONObject imagesObject = imageData.getJSONObject("images");
                    photoPath = imagesObject.getString("standard_resolution");
                    uri = ImageUtils.parseUri(photoPath);
                }

                ImageUtils.setImageURI(imageView, uri,
                        R.drawable.image_load_placeholder_white_large,
                        ImageUtils.fullScreenResizeOptions());
            } catch (JSONException e) {
                // URL fallback with the same full-screen resize options and placeholder; note that
                // setImageURL takes the placeholder as its last argument.
                ImageUtils.setImageURL(imageView, photoPath, ImageUtils.fullScreenResizeOptions(),
                        R.drawable.image_load_placeholder_white_large);
            } catch (Exception e) {
                Timber.d(e.toString());
            }
        }

        final Activity activity = getActivity();
        // Tap handling is installed only while attached, because the single-tap broadcast needs
        // the activity as its context.
        if (activity != null) {
            // Cast to reach the animated zoomToPoint used by the double-tap handler.
            final AnimatedZoomableController controller = (AnimatedZoomableController) imageView.getZoomableController();

            imageView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    PointF viewPoint = new PointF(event.getX(), event.getY());
                    PointF imagePoint = controller.mapViewToImage(viewPoint);
                    // Toggle threshold: at scale 1.0 a double tap zooms to 2.0, and at 2.0 it
                    // returns to 1.0. The mapped imagePoint is passed along with viewPoint so the
                    // zoom centres on where the user tapped.
                    if (controller.getScaleFactor() < 1.5f) {
                        controller.zoomToPoint(2f, imagePoint, viewPoint,
                                7, 300L, null);
                    } else {
                        controller.zoomToPoint(1f, imagePoint, viewPoint,
                                7, 300L, null);
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Sent only within the app via LocalBroadcastManager; whatever handles
                    // "action_bar_change" lives outside this fragment.
                    Intent intent = new Intent("action_bar_change");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    return super.onSingleTapConfirmed(e);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Without this, the fragment would not receive onOptionsItemSelected for the home item.
        setHasOptionsMenu(true);
        mApplicationContext = getActivity().getApplicationContext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the whole hosting activity rather than popping a fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // register for connection status broadcasts
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connection_status_broadcast");
        // Registered here and removed in onPause, so the image visibility only follows connection
        // changes while the fragment is resumed. The last state seen before pausing stays in
        // effect.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister connection status broadcast receiver
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reads the ConnectionState extra stored under C2MXMPP.CONNECTION_STATUS. With no nick or no
     * status, visibility is left unchanged. Any state other than CONNECTED makes the image
     * INVISIBLE, which keeps its layout space.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("connection_status_broadcast".equals(action)) {
                XmppService.ConnectionState connectionStatus = (XmppService.ConnectionState) intent.getExtras().get(C2MXMPP.CONNECTION_STATUS);
                if (connectionStatus != null && mNick != null) {
                    if (connectionStatus == XmppService.ConnectionState.CONNECTED) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
    };
}
