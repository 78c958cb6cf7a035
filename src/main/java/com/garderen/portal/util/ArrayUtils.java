package com.garderen.portal.util;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides static methods that operate on arrays.
 */
public final class ArrayUtils {

    /**
     * Checks if the given int is contained in the given array.
     *
     * @param array an array of int.
     * @param value an int.
     *
     * @return <code>true</code> if 'array' contains 'value' or <code>false</code> otherwise.
     */
    public static boolean contains(int[] array, int value) {
        // A null array is treated as empty and yields false.
        boolean contains = false;

        if (array != null) {
            int len = array.length;
            for (int i = 0; i < len; i++) {
                if (array[i] == value) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Checks if the given object is contained in the given array. Objects are compared using
     * equals method. Note that in case of failures no exceptions are thrown.
     *
     * @param array Object[] array of objects.
     * @param value Object one object that is looked for in the array.
     *
     * @return boolean <code>true</code> if 'value' is included in the array, <code>false</code>
     *         otherwise.
     */
    public static boolean contains(Object[] array, Object value) {
        boolean contains = false;

        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                try {
                    Object array_i = array[i];

                    if (array_i != null && array_i.equals(value)) {
                        contains = true;
                        break;
                    }
                } catch (Exception ex) {
                    //
                    // comparing objects failed
                    //
                    contains = false;

                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Adds the given integer to the end of the given integer array and returns the new array.
     *
     * @param array the integer array to append to.
     * @param e     the integer element to append to the array
     *
     * @return a new integer array, consisting of the elements of 'array' followed by the element
     *         'e'.
     */
    public static int[] addElement(int[] array, int e) {
        // Appending is insertion at index length; a null or empty array puts e at 0.
        int pos = (isEmpty(array)) ? 0 : array.length;

        return addElement(array, e, pos);
    }

    /**
     * Inserts the given int in the int array at the given position.
     *
     * @param array int[] the array to add the element
     * @param e     int the element to add
     * @param pos   int - the position to add the element
     *
     * @return int[] the new array
     */
    public static int[] addElement(int[] array, int e, int pos) {
        // Always returns a new array and never modifies the input; a null array yields a
        // one-element array.
        if (array != null) {
            int len   = array.length;
            int[] res = new int[len + 1];
            // Out-of-range positions are clamped into 0..len: with len 3, pos 7 appends at index 3
            // and pos -2 inserts at index 0.
            pos = Math.min(len, pos);
            pos = Math.max(0, pos);
            if (pos > 0) {
                System.arraycopy(array, 0, res, 0, pos);
            }
            // Elements from pos onward shift one slot right: inserting 9 at 1 into {4,5,6} gives
            // {4,9,5,6}.
            if (pos < len) {
                System.arraycopy(array, pos, res, pos + 1, len - pos);
            }
            array    = res;
            array[pos] = e;
        } else {
            array = new int[] {e};
        }

        return array;
    }

    /**
     * Adds the given String to the end of the given String array and returns the new array.
     *
     * @param array the String array to append to.
     * @param e     the String element to append to the array
     *
     * @return a new String array, consisting of the elements of 'array' followed by the element
     *         'e'.
     */
    public static String[] addElement(String[] array, String e) {
        int pos = (isEmpty(array)) ? 0 : array.length;

        return addElement(array, e, pos);
    }

    /**
     * Inserts the given String in the String array at the given position.
     *
     * @param array String[] the array to add the element
     * @param e     String the element to add
     * @param pos   int - the position to add the element
     *
     * @return String[] the new array
     */
    private static String[] addElement(String[] array, String e, int pos) {
        // Same clamping and shifting as the int version; null elements are copied like any other.
        if (array != null) {
            int len   = array.length;
            String[] res = new String[len + 1];
            pos = Math.min(len, pos);
            pos = Math.max(0, pos);
            if (pos > 0) {
                System.arraycopy(array, 0, res, 0, pos);
            }
            if (pos < len) {
                System.arraycopy(array, pos, res, pos + 1, len - pos);
            }
            array    = res;
            array[pos] = e;
        } else {
            array = new String[] {e};
        }

        return array;
    }

    /** checks if the argument is null or zero length. */
    public static boolean isEmpty(Object[] o) {
        return ((o == null) || (o.length == 0));
    }

    /** checks if the argument is null or zero length. Primitive array version */
    public static boolean isEmpty(int[] o) {
        return ((o == null) || (o.length == 0));
    }

    /**
     * Assumed that both arrays are sorted increasing.
     *
     * @param a not null
     * @param b not null
     *
     * @return true if at least one value is found in both arrays.
     */
    public static boolean intersects(
        int[] a,
        int[] b) {
        // Either array being null gives false.
        boolean res = false;
        if ((null != a) && (null != b)) {
            int i = 0;
            int j = 0;
            // Merge walk over two ascending arrays: advance the side holding the smaller value,
            // and stop when that side has no next element, since no later value can match. {1,4,7}
            // and {2,4} meet at 4. Unsorted input can miss a common value.
            while ((i < a.length) && (j < b.length)) {
                if (a[i] == b[j]) {
                    res = true;

                    break;
                } else if (a[i] < b[j]) {
                    if (i + 1 < a.length) {
                        i++;
                    } else {
                        break;
                    }
                } else {
                    if (j + 1 < b.length) {
                        j++;
                    } else {
                        break;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Assumed that both arrays are sorted increasing.
     *
     * @param a not null
     * @param b not null
     *
     * @return array of values that are found in both arrays.
     */
    public static int[] intersectedArray(
        int[] a,
        int[] b) {
        int[] res = null;
        if ((null != a) && (null != b)) {
            int  smallerSize = a.length > b.length ? b.length : a.length;
            // The number of common values cannot exceed the shorter length, because every match
            // advances both indexes.
            int[] ret        = new int[smallerSize];
            int  i           = 0;
            int  j           = 0;
            int  k           = 0;
            while ((i < a.length) && (j < b.length)) {
                // Matching advances both sides, so duplicates pair one to one: {2,2,3} and {2,2}
                // give {2,2}, while {2,2} and {2} give {2}.
                if (a[i] == b[j]) {
                    ret[k] = a[i];
                    i++;
                    j++;
                    k++;
                } else if (a[i] < b[j]) {
                    if (i + 1 < a.length) {
                        i++;
                    } else {
                        break;
                    }
                } else {
                    if (j + 1 < b.length) {
                        j++;
                    } else {
                        break;
                    }
                }
            }

            // Trim to the k matches found; no common value yields an empty array, and a null input
            // yields null.
            res = new int[ k ];
            System.arraycopy( ret, 0, res, 0, res.length );
        }

        return res;
    }

    /**
     * Converts a set of {@link Integer}s to a primitive int array.
     *
     * @param set a <code>Set</code> of {@link Integer}s
     *
     * @return an int array containing the values of the <code>Integer</code>s. <code>null</code> if
     *         <code>set</code> is <code>null</code>. Throws {@link IllegalArgumentException} in
     *         case of error during the conversion.
     */
    public static int[] setToIntArray(Set set) {
        int[] array = null;

        if (set != null) {
            int count = 0;
            // The result follows the set's iterator order, so for a HashSet the order is
            // unspecified.
            array = new int[set.size()];
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                int       value;
                Object    obj = iterator.next();
                Integer integer;

                // A single non-Integer element aborts the whole conversion with
                // IllegalArgumentException.
                try {
                    integer = (Integer) obj;
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException ("ArrayUtils.setToIntArray: "
                            + "a non-Integer object was passed in the parameter 'set'.");
                }
                value       = integer.intValue();
                array[count] = value;
                count++;
            }
        }

        return array;
    }
}
