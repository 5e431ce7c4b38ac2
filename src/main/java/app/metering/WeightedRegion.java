/*
 * Pairs a rectangle with an integer weight for camera metering; each operation returns a new
 * instance, by clipping to a frame, intersecting, or mapping through a MeteringTransform into a
 * bounding box. Sorting puts higher weights first, which MeteringRegions.toRegions relies on
 * before truncating.
 */
package app.metering;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.metering.MeteringTransform;
import com.otaliastudios.cameraview.size.Size;

/**
 * A 'weighted' region is a {@link RectF} region together with some weight on top.
 */
class WeightedRegion implements Comparable<WeightedRegion> {

    final RectF region;
    final int weight;

    WeightedRegion(@NonNull RectF region, int weight) {
        this.region = region;
        this.weight = weight;
    }

    private void expandToInclude(@NonNull RectF rect, @NonNull PointF point) {
        rect.left = Math.min(rect.left, point.x);
        rect.top = Math.min(rect.top, point.y);
        rect.right = Math.max(rect.right, point.x);
        rect.bottom = Math.max(rect.bottom, point.y);
    }

    @NonNull
    WeightedRegion intersect(@NonNull RectF other) {
        // No overlap check: disjoint rectangles give left above right, e.g. region 0..10 against
        // 20..30 yields left 20, right 10.
        RectF rect = new RectF();
        rect.set(
                Math.max(other.left, region.left),
                Math.max(other.top, region.top),
                Math.min(other.right, region.right),
                Math.min(other.bottom, region.bottom)
        );
        return new WeightedRegion(rect, weight);
    }

    @NonNull
    WeightedRegion transform(@NonNull MeteringTransform transform) {
        // Starts inverted at the extreme float values so the first expanded point sets all four
        // edges.
        RectF result = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        PointF point = new PointF();
        point.set(region.left, region.top);
        // All four corners are mapped because the transform may rotate or flip the rectangle, so
        // any corner can end up on an edge of the bounding box.
        point = transform.transformMeteringPoint(point);
        expandToInclude(result, point);
        point.set(region.right, region.top);
        point = transform.transformMeteringPoint(point);
        expandToInclude(result, point);
        point.set(region.right, region.bottom);
        point = transform.transformMeteringPoint(point);
        expandToInclude(result, point);
        point.set(region.left, region.bottom);
        point = transform.transformMeteringPoint(point);
        expandToInclude(result, point);
        return new WeightedRegion(result, weight);
    }

    @NonNull
    WeightedRegion clipToSize(@NonNull Size size) {
        RectF clip = new RectF(0, 0, size.getWidth(), size.getHeight());
        return intersect(clip);
    }

    @Override
    public int compareTo(@NonNull WeightedRegion other) {
        // Negates the natural order so larger weights sort first, e.g. 1000 before 100; equal
        // weights compare as 0.
        return -(Integer.valueOf(weight).compareTo(other.weight));
    }
}
