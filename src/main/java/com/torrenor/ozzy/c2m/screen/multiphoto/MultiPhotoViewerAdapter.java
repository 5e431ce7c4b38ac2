/*
 * Supplies the full-screen pages of the photo viewer, one zoomable Fresco image per URL. Each page
 * gets its own gesture listener. A confirmed single tap sends the local action_bar_change
 * broadcast that MultiPhotoViewerActivity listens for, and a double tap toggles zoom around the
 * tapped point. Pages are keyed by their own views, added when built and removed when destroyed.
 */
package com.torrenor.ozzy.c2m.screen.multiphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.zoomable.AnimatedZoomableController;
import com.torrenor.ozzy.c2m.customview.zoomable.ZoomableDraweeView;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;

public class MultiPhotoViewerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> images;
    /**
     * Holds the image view of the page currently being built; getProfilePicture loads into
     * whatever it points at, so instantiateItem assigns it first.
     */
    private ZoomableDraweeView mProfilePicture;

    public MultiPhotoViewerAdapter(Context context, ArrayList<String> images) {
        this.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.multi_photo_viewer_layout, container, false);
        if (view != null) {
            mProfilePicture = view.findViewById(R.id.multi_photo_viewer_image_view);
            // The tap listener and the image both go on the view just found, before the page is
            // added to the container.
            setTapListener(mProfilePicture);
            getProfilePicture(position);
            container.addView(view, 0);
        }
        return view;
    }

    private void setTapListener(ZoomableDraweeView draweeView) {
        // The cast requires the view's zoomable controller to be an AnimatedZoomableController,
        // since zoomToPoint is called through that type.
        final AnimatedZoomableController zc = (AnimatedZoomableController) draweeView.getZoomableController();
        draweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            // Set from the double tap's ACTION_DOWN event, in view and image coordinates.
            private final PointF mDoubleTapViewPoint = new PointF();
            private final PointF mDoubleTapImagePoint = new PointF();

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The broadcast carries no extras; the receiver chooses between showing and hiding
                // from the action bar's current state.
                Intent intent = new Intent("action_bar_change");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                PointF viewPoint = new PointF(e.getX(), e.getY());
                PointF imagePoint = zc.mapViewToImage(viewPoint);
                // onDoubleTapEvent is called for each event of the second tap. Only the down and
                // up events are acted on, and the zoom runs on up using that event's point.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDoubleTapViewPoint.set(viewPoint);
                        mDoubleTapImagePoint.set(imagePoint);
                        break;
                    case MotionEvent.ACTION_UP:
                        float scale = zc.getScaleFactor();
                        // Below 1.5 the image zooms in to 2x around the tapped point; otherwise it
                        // zooms back to 1x. For example, scale 1.0 goes to 2.0, and a pinch to 1.8
                        // followed by a double tap returns to 1.0.
                        if(scale < 1.5f) {
                            zc.zoomToPoint(2.0f, imagePoint, viewPoint,
                                    7,
                                    300,
                                    null);
                        } else {
                            zc.zoomToPoint(1f, imagePoint, viewPoint,
                                    7,
                                    300,
                                    null);
                        }
                        break;
                }
                // Returning true consumes every event of the double-tap gesture.
                return true;
            }
        });
    }
    private void getProfilePicture(int position) {
        mProfilePicture.setVisibility(View.VISIBLE);
        final String imageUrl = images.get(position);
        // Unlike the thumbnail adapter, there is no empty-URL check here, so every URL is passed
        // to the image request as it stands.
        ImageRequest imageRequest = ImageUtils.getImageRequest(imageUrl, ImageUtils.squareResizeOptions());
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }
                })
                .build();
        mProfilePicture.setController(draweeController);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        return null;
    }
}
