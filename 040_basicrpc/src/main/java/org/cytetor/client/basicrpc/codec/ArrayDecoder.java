/*
 * Converts the list of raw element strings that ObjectDecoder reads for a typed array into the
 * matching Java array. Each method sizes the array from the list, walks the list with one
 * iterator, and parses each string with the wrapper's constructor or parse method. A null string
 * marks an absent element: wrapper arrays keep null in that slot, and primitive arrays keep the
 * default zero, false or character zero. Numeric strings that do not parse throw
 * NumberFormatException, and any element that is not a String throws ClassCastException.
 */
package org.cytetor.client.basicrpc.codec;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ArrayDecoder implements Const {
    
    
    public static final Integer[] toIntegerArray (List aL) {
        Integer[] i = new Integer[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Integer (str);
        }
        return i;
    }
    /**
     * Values are parsed as decimal, and a value beyond the long range throws
     * NumberFormatException.
     */
    public static final Long[] toLongArray (List aL) {
        Long[] i = new Long[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Long (str);
        }
        return i;
    }
    /**
     * Each string is a millisecond count, as the encoder writes it from Date.getTime, so "0"
     * becomes the epoch instant.
     */
    public static final Date[] toDateArray (List aL) {
        Date[] i = new Date[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Date (Long.parseLong (str));
        }
        return i;
    }
    /**
     * Null and empty strings pass through unchanged; the decoder has already turned the
     * empty-string marker into "".
     */
    public static final String[] toStringArray (List aL) {
        String[] i = new String[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			i[i1] = str;
        }
        return i;
    }
    /**
     * new Boolean gives true only for "true" in any case, so "yes" or "1" decode as false rather
     * than failing.
     */
    public static final Boolean[] toBooleanArray (List aL) {
        Boolean[] i = new Boolean[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
					i[i1] = new Boolean (str);
        }
        return i;
    }
    public static final Double[] toDoubleArray (List aL) {
        Double[] i = new Double[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Double (str);
        }
        return i;
    }
    /**
     * Byte parsing is decimal with a range of -128 to 127, so "200" throws NumberFormatException.
     */
    public static final Byte[] toByteArray (List aL) {
        Byte[] i = new Byte[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Byte (str);
        }
        return i;
    }
    public static final Float[] toFloatArray (List aL) {
        Float[] i = new Float[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Float (str);
        }
        return i;
    }
    /**
     * Only the first character is kept; an empty string, like null, leaves the element null.
     */
    public static final Character[] toCharacterArray (List aL) {
        Character[] i = new Character[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null) {
			 if ("".equals (str) == false)	
			     i[i1] = new Character (str.charAt (0));
			}
        }
        return i;
    }
    public static final Short[] toShortArray (List aL) {
        Short[] i = new Short[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = new Short (str);
        }
        return i;
    }

    /**
     * Same loop as the wrapper version, but a null string leaves 0 in place because an int slot
     * cannot hold null.
     */
    public static final int[] tointArray (List aL) {
        int[] i = new int[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = Integer.parseInt (str);
        }
        return i;
    }
    public static final long[] tolongArray (List aL) {
        long[] i = new long[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = Long.parseLong (str);
        }
        return i;
    }
    /**
     * Mirrors toBooleanArray: only a case-insensitive "true" sets true, and every other string, as
     * well as null, stays false.
     */
    public static final boolean[] tobooleanArray (List aL) {
        boolean[] i = new boolean[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = str.equalsIgnoreCase ("true");
        }
        return i;
    }
    public static final double[] todoubleArray (List aL) {
        double[] i = new double[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = Double.parseDouble (str);
        }
        return i;
    }
    public static final byte[] tobyteArray (List aL) {
        byte[] i = new byte[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = Byte.parseByte (str);
        }
        return i;
    }
    /**
     * Float parsing accepts the forms String.valueOf writes, including "NaN" and "Infinity", so
     * these encoded special values survive the round trip.
     */
    public static final float[] tofloatArray (List aL) {
        float[] i = new float[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = Float.parseFloat (str);
        }
        return i;
    }
    /**
     * Empty and null strings both leave the character zero default, and longer strings keep only
     * their first character.
     */
    public static final char[] tocharArray (List aL) {
        char[] i = new char[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null) {
			 if ("".equals (str) == false)	
			     i[i1] = str.charAt (0);
			}
        }
        return i;
    }
    public static final short[] toshortArray (List aL) {
        short[] i = new short[aL.size ()];
        Iterator it = aL.iterator ();
        for (int i1 = 0; i1 < i.length; i1++) {
			String str = (String) it.next ();
			if (str != null)
				i[i1] = Short.parseShort (str);
        }
        return i;
    }
}
