/*
 * Writes primitive and Date arrays in the codec's flat text form: element values joined by SEP and
 * closed by EOV, or a lone EPT when the array has no elements. The values are String.valueOf text,
 * with milliseconds for dates, so only char arrays need escaping. The decoder reads them back with
 * rdStrArray and ArrayDecoder. The Object overload picks the typed method at run time.
 */
package org.cytetor.client.basicrpc.codec;

import java.util.Date;

public class ArrayEncoder implements Const {
    /**
     * Any type not listed throws RuntimeException, including wrapper arrays such as Integer[].
     * ObjectEncoder routes here only the codes that Type reports as primitive arrays, plus TT.
     */
    public static final String toStr (Object  o) {
        if (o instanceof int[]) return toStr ((int[]) o);
        if (o instanceof long[]) return toStr ((long[]) o);
        if (o instanceof Date[]) return toStr ((Date[]) o);
        if (o instanceof boolean[]) return toStr ((boolean[]) o);
        if (o instanceof double[]) return toStr ((double[]) o);
        if (o instanceof byte[]) return toStr ((byte[]) o);
        if (o instanceof float[]) return toStr ((float[]) o);
        if (o instanceof char[]) return toStr ((char[]) o);
        if (o instanceof short[]) return toStr ((short[]) o);
        throw new RuntimeException ("PB !");
    }
    /**
     * Example: {1, 2} gives "1,2]" and an empty array gives "$". The ff flag puts SEP before every
     * element except the first.
     */
    public static final String toStr (int[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            sb.append (String.valueOf (o[i]));
        }    
        // The closing mark tells the decoder where this array's values end. EPT instead signals
        // zero elements, so it is never preceded by a value.
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (long[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            sb.append (String.valueOf (o[i]));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (Date[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
			// A null Date writes nothing between its separators, so {null, d} gives "," then the
			// millis then "]", and the decoder reads a null back in that slot.
			Date dd = o[i];
			if (dd != null)
                sb.append (String.valueOf (dd.getTime ()));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (boolean[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            // Writes "true" or "false", which ArrayDecoder reads back with a case-insensitive test
            // for "true".
            sb.append (String.valueOf (o[i]));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (double[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            // String.valueOf can give forms such as "1.0E10", "NaN" or "Infinity"; none of them
            // contains a delimiter, so no escaping is needed.
            sb.append (String.valueOf (o[i]));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (byte[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            // Bytes are written as signed decimal numbers, so (byte) 200 appears as "-56" rather
            // than as a raw character.
            sb.append (String.valueOf (o[i]));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (float[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            sb.append (String.valueOf (o[i]));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (char[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            char caractere = o[i];
            // A character equal to a delimiter gets an ESC prefix, so {',', 'a'} gives "\,,a]".
            // The decoder drops the ESC and keeps the next character.
            if (SEP == caractere || ESC == caractere || EOV == caractere || EPT == caractere || EST == caractere) 
                sb.append (ESC);
            sb.append (caractere);
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
    public static final String toStr (short[] o) {
        StringBuffer sb = new StringBuffer ();
        boolean ff = false;
        for (int i = 0; i < o.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            sb.append (String.valueOf (o[i]));
        }    
        if (ff) {
            sb.append (EOV);
        } else {
            sb.append (EPT);
        }
        return sb.toString ();
    }
}
