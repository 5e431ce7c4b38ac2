/*
 * Holds a width and height pair built from either camera API's size type, so callers can treat
 * sizes from both APIs as one type. The static helpers convert a whole list or array element by
 * element and pass null input through as null.
 */
package app.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class SimpleSize
{
    /**
     * Both dimensions default to zero, which is what the no-argument constructor leaves.
     */
    private int height = 0;
    private int width = 0;

    ////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////
    /**
     * Constructor for an empty (0x0) size
     */
    public SimpleSize()
    {
    }

    /**
     * Constructor
     */
    public SimpleSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Constructor
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleSize(Size size)
    {
        // Reads android.util.Size, so this constructor is marked for Lollipop; a null size throws
        // NullPointerException.
        width = size.getWidth();
        height = size.getHeight();
    }

    /**
     * Construct from Camera1 package
     */
    public SimpleSize(Camera.Size size)
    {
        width = size.width;
        height = size.height;
    }


    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    ////////////////////////////////////////////////////////////////////////
    // STATIC METHODS
    ////////////////////////////////////////////////////////////////////////
    /**
     * Convert from Camera1 API sizes
     */
    public static List<SimpleSize> fromCameraSizes(List<Camera.Size> list)
    {
        // A null list yields null rather than an empty list, so callers must check for null.
        if (list == null) return null;

        // The list is presized to the input count, and each element maps to one new SimpleSize in
        // the same order.
        List<SimpleSize> result = new ArrayList<>(list.size());
        for (Camera.Size size : list)
            result.add(new SimpleSize(size));

        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static SimpleSize[] fromAndroidSizes(Size[] sizes)
    {
        if (sizes == null) return null;

        // Same mapping for arrays: an empty array gives an empty array, not null.
        SimpleSize[] result = new SimpleSize[sizes.length];
        for (int i = 0; i< sizes.length ; i++)
            result[i] = new SimpleSize(sizes[i]);
        return result;
    }
}
