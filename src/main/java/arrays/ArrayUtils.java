package arrays;

/**
 * Array helpers for SparseObjectArray.
 */
public class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * A capacity of at least need: the next power of two.
     */
    public static int idealArraySize(int need) {
        // A need of 0 or less gives 1.
        int size = 1;
        while (size < need) {
            size <<= 1;
        }
        return size;
    }

    /**
     * Searches the first size keys of the sorted array; returns the key's index, or the complement
     * of the index where it would be inserted.
     */
    public static int binarySearch(int[] array, int size, int key) {
        int lo = 0;
        // A size of 0 ends the search at once and returns ~0 = -1.
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps mid correct even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            if (array[mid] < key) {
                lo = mid + 1;
            } else if (array[mid] > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Misses are always negative, e.g. inserting before index 0 gives -1, so the sign tells a
        // miss from a hit.
        return ~lo;
    }
}
