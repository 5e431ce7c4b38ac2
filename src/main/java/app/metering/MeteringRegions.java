package app.metering;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.otaliastudios.cameraview.metering.MeteringTransform;
import com.otaliastudios.cameraview.size.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class stores a list of weighted metering regions.
 * It provides the following:
 * - A sort that has higher weight elements first
 * - A way to transform using {@link MeteringTransform}
 */
public class MeteringRegions {

    /**
     * Creates a {@link MeteringRegions} instance from a single metering region.
     *
     * @param frameSize          the frame size
     * @param region             the metering region
     * @param weight             the weight of that region
     * @param addSurroundingArea whether a surrounding, lower-priority surrounding region should be added
     * @return a new instance
     */
    @NonNull
    public static MeteringRegions create(@NonNull Size frameSize,
                                         @NonNull RectF region,
                                         int weight,
                                         boolean addSurroundingArea) {
        // The first entry is always the region as given; the optional surrounding one follows it.
        List<WeightedRegion> list = new ArrayList<>();
        PointF center = new PointF(region.centerX(), region.centerY());
        float width = region.width();
        float height = region.height();

        // Add original region.
        list.add(new WeightedRegion(region, weight));

        // Add a medium region
        if (addSurroundingArea) {
            // Same center, 1.5 times each side, so 40x20 becomes 60x30. The weight is a tenth,
            // rounded: 1000 gives 100, while weights of 4 or less give 0.
            float mediumWidth = width * 1.5F;
            float mediumHeight = height * 1.5F;
            RectF surrounding = rectAround(center, mediumWidth, mediumHeight);
            int surroundingWeight = Math.round(weight * 0.1F);
            list.add(new WeightedRegion(surrounding, surroundingWeight));
        }

        // Clip and return
        List<WeightedRegion> output = new ArrayList<>();
        // Each region is clipped to (0, 0, width, height). One lying wholly outside the frame
        // comes back inverted.
        for (WeightedRegion element : list) {
            output.add(element.clipToSize(frameSize));
        }
        return new MeteringRegions(output);
    }

    /**
     * Creates a {@link MeteringRegions} instance from a point, by creating a surrounding region.
     *
     * @param frameSize the frame size
     * @param point     the point
     * @param weight    the weight of the surrounding region that is created
     * @return a new instance
     */
    @NonNull
    public static MeteringRegions createAroundPoint(@NonNull Size frameSize,
                                                    @NonNull PointF point,
                                                    int weight) {
        // A box of 5% of each frame side: a 1000x800 frame gives 50x40. A point at (0,0) clips
        // that to 25x20.
        float targetSize = 0.05F;
        float width = frameSize.getWidth() * targetSize;
        float height = frameSize.getHeight() * targetSize;
        RectF area = rectAround(point, width, height);
        return create(frameSize, area, weight, true);
    }

    @NonNull
    public static MeteringRegions createForPoint(@NonNull Size frameSize,
                                                 @NonNull PointF point) {
        // With this weight the surrounding region gets 100.
        int weight = 1000;
        return createAroundPoint(frameSize, point, weight);
    }

    @NonNull
    private static RectF rectAround(@NonNull PointF point, float width, float height) {
        // Centered on point, so width 50 spans x - 25 to x + 25.
        return new RectF(
                point.x - (width / 2),
                point.y - (height / 2),
                point.x + (width / 2),
                point.y + (height / 2)
        );
    }

    @VisibleForTesting
    final List<WeightedRegion> regions;

    private MeteringRegions(@NonNull List<WeightedRegion> regions) {
        this.regions = regions;
    }

    /**
     * Returns the list of transformed regions, with a maximum of {@code maxRegions} items.
     * @param maxRegions the max number of regions
     * @param transform a {@link MeteringTransform} to transform regions into engine regions
     * @param <T> the object type produced by the transform
     * @return a list of transformed regions
     */
    @NonNull
    public <T> List<T> toRegions(int maxRegions,
                                 @NonNull MeteringTransform<T> transform) {
        List<T> list = new ArrayList<>();
        // Sorts the shared list in place, so later calls also see this order. Collections.sort is
        // stable, so equal weights keep insertion order. Every region is transformed before the
        // list is cut.
        Collections.sort(regions);
        for (WeightedRegion weighted : regions) {
            list.add(transform.transformMeteringRegion(weighted.region, weighted.weight));
        }
        // subList is a view over list. A maxRegions of 0 yields an empty list, and a negative one
        // throws IndexOutOfBoundsException.
        list = list.subList(0, Math.min(maxRegions, list.size()));
        return list;
    }

    /**
     * Returns a new instance with the same weights, in the current list order, unsorted.
     */
    @NonNull
    public MeteringRegions transform(@NonNull MeteringTransform transform) {
        List<WeightedRegion> list = new ArrayList<>();
        for (WeightedRegion region : regions) {
            list.add(region.transform(transform));
        }
        return new MeteringRegions(list);
    }
}
