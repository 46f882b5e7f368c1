package app.util;

import arrays.ArrayUtils;

/**
 * Int-keyed map kept as two parallel arrays sorted by key, so lookups are binary searches; deletes
 * leave a TOMBSTONE marker that gc() compacts later.
 */
public class SparseObjectArray<E> implements Cloneable {
    /**
     * Marks a deleted slot; compared by identity, so it can never collide with a value a caller
     * stores.
     */
    public static final Object TOMBSTONE = new Object();

    /**
     * True while at least one TOMBSTONE sits among the first mSize slots; index-based accessors
     * compact first so positions skip deleted entries.
     */
    public boolean mGarbage = false;

    public int[] mKeys;
    public Object[] mValues;
    /**
     * Count of used slots, tombstones included until gc() runs; only mKeys[0..mSize) is kept
     * sorted.
     */
    public int mSize;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public SparseObjectArray() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseObjectArray(int initialCapacity) {
        // Capacity 0 shares the empty arrays, so the first put always takes the grow path.
        if (initialCapacity == 0) {
            mKeys = ArrayUtils.EMPTY_INTS;
            mValues = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealArraySize(initialCapacity);
            mKeys = new int[initialCapacity];
            mValues = new Object[initialCapacity];
        }
    }

    @Override
    public SparseObjectArray<E> clone() {
        SparseObjectArray<E> clone = null;
        try {
            clone = (SparseObjectArray<E>) super.clone();
            // Arrays are copied so the clone and the original never share storage; the stored
            // values themselves are not copied.
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
        } catch (CloneNotSupportedException cnse) {
            // Cannot happen because this class implements Cloneable.
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);

        // A negative result means the key is absent; a tombstone means it was deleted, and both
        // return the fallback.
        if (i < 0 || mValues[i] == TOMBSTONE) return valueIfKeyNotFound;

        return (E) mValues[i];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    public int keyAt(int index) {
        // Compacts first so index refers to live entries only, e.g. keys 1, 2(deleted), 3 give
        // keyAt(1) == 3.
        if (mGarbage) {
            gc();
        }

        return mKeys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (mGarbage) {
            gc();
        }

        return (E) mValues[index];
    }

    /**
     * Returns the number of key-value mappings that this SparseArray
     * currently stores.
     */
    public int size() {
        if (mGarbage) {
            gc();
        }

        return mSize;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void put(int key, E value) {
        // A key not above the current last key would break sorted order, so it goes through the
        // binary-search insert instead.
        if (mSize != 0 && key <= mKeys[mSize - 1]) {
            insert(key, value);
            return;
        }

        // Compacting only when full avoids growing the arrays while tombstones could free room.
        if (mGarbage && mSize >= mKeys.length) {
            gc();
        }

        if (mSize >= mKeys.length) {
            // Grows to at least one more than the current size, rounded by idealArraySize.
            int newSize = ArrayUtils.idealArraySize(mSize + 1);

            int[] nkeys = new int[newSize];
            Object[] nvalues = new Object[newSize];

            System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
            System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

            mKeys = nkeys;
            mValues = nvalues;
        }

        mKeys[mSize] = key;
        mValues[mSize] = value;
        mSize++;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(int key) {
        // Deletion only marks the slot; the arrays shrink later in gc(), which keeps delete free
        // of array copies.
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            if (mValues[i] != TOMBSTONE) {
                mValues[i] = TOMBSTONE;
                mGarbage = true;
            }
        }
    }

    /**
     * Moves live entries down over tombstones in one pass, keeping key order; o is the next write
     * slot.
     */
    public final void gc() {
        int n = mSize;
        int o = 0;
        int[] keys = mKeys;
        Object[] values = mValues;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the old slot so the moved value is not held twice.
                    values[i] = null;
                }

                o++;
            }
        }

        mGarbage = false;
        mSize = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there was one.
     */
    public void insert(int key, E value) {
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            mValues[i] = value;
        } else {
            // The bitwise complement of a negative search result is the insertion point.
            i = ~i;

            // A tombstone exactly at the insertion point can be reused without shifting, and order
            // still holds.
            if (i < mSize && mValues[i] == TOMBSTONE) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            // Compacting shifts entries, so the insertion point found earlier is no longer valid.
            if (mGarbage && mSize >= mKeys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(mKeys, mSize, key);
            }

            if (mSize >= mKeys.length) {
                int n = ArrayUtils.idealArraySize(mSize + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shifts the tail one slot right to open position i; with i == mSize nothing needs
            // moving.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        // size() also runs gc(), so the loop below sees only live entries.
        if (size() <= 0) {
            return "{}";
        }

        // Pre-sizes the buffer at 28 chars per entry.
        StringBuilder buffer = new StringBuilder(mSize * 28);
        buffer.append('{');
        for (int i = 0; i < mSize; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Guards against endless recursion when the map holds itself.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
