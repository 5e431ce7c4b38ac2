/*
 * Stores float arrays by owner object and string key, and a write grows the array to fit the given
 * index. A get returns NaN for an absent owner or key, a null array, or an index beyond the array.
 */
package cache;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Stores float arrays per object and key; missing entries read as NaN.
 */
public class FloatCache {
   HashMap<Object, HashMap<String, float[]>> entries= new HashMap<>();

    public float get(Object o, String key, int position) {
        if (!entries.containsKey(o)) {
            return Float.NaN;
        }else {
           HashMap<String, float[]> obj = entries.get(o);

           if (obj != null && obj.containsKey(key)){
               float[] coord = obj.get(key);

               if (coord == null) {
                   return Float.NaN;
               }

               // A negative position throws ArrayIndexOutOfBoundsException here rather than
               // returning NaN.
               if (coord.length > position) {
                   return coord[position];
               }
           }
        }
        return Float.NaN;
    }

    public void put(Object o, String key, int position, float coord) {
        if (!entries.containsKey(o)) {
            HashMap<String, float[]> obj = new HashMap<>();
            // The array is sized position+1, so the slots below position hold 0, not NaN: put(o,
            // "x", 2, 5f) gives [0, 0, 5].
            float[] pt = new float[position+1];
            pt[position] = coord;
            obj.put(key, pt);
            entries.put(o, obj);
        }else {
            HashMap<String, float[]> obj = entries.get(o);

            if (obj == null){
                obj = new HashMap<>();
            }

            if (!obj.containsKey(key)) {
                float[] pt = new float[position+1];
                pt[position] = coord;
                obj.put(key, pt);
                entries.put(o, obj);
            }else{

                float[] pt = obj.get(key);

                if (pt == null){
                    pt = new float[0];
                }

                // Grows the array with zero fill and keeps existing values: length 2 with position
                // 4 becomes length 5.
                if (pt.length <= position) {
                    pt = Arrays.copyOf(pt, position+1);
                }

                pt[position] = coord;
                obj.put(key, pt);
            }

        }

    }

}
