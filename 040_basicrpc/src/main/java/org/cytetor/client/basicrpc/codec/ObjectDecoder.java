/*
 * Parses the codec text back into objects in a single pass over a char array, using a moving
 * cursor. The first character of each value is its type code. TO and TL recurse element by
 * element, other array codes read a flat list of strings for ArrayDecoder, and single-value codes
 * read one string and convert it. Each reader stops after consuming its terminator, and callers
 * inspect cs[idx - 1] to learn whether a separator, EOV or EPT ended the value.
 */
package org.cytetor.client.basicrpc.codec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObjectDecoder implements Const {
    private int idx = 0;
    private final char[] cs;
    private ObjectDecoder (String str) {
    	if (str == null)
    		cs = null;
    	else
    		cs = str.toCharArray ();
    }
    /**
     * There is no bounds check: input that ends before its terminator throws
     * ArrayIndexOutOfBoundsException.
     */
    private final char read () {
    	return cs[idx ++];
    }
    
    public static final Object decode (String objectStr) {
    	return new ObjectDecoder (objectStr).readObject ();
    }
    private final Object readObject () {
        if (cs == null)
        	return null;
        if (cs.length == 0)
        	return null;
        char tp = read ();
        // A delimiter where a type code is expected means the encoder wrote nothing for a null
        // element, as with a leading SEP in an object array.
        if (tp == SEP || tp == EOV || tp == EPT)
        	return null;
        if (TO == tp || TL == tp) {
        	return readUndefArray (tp);
        }
        if (Type.isArray (tp)) {
        	return readArray (tp);
        }
        return simpleObject (rdStrValue (), tp);
    }
    
    private static final Object simpleObject (String value, char type) {
        if (OS == type)
        	return value;
    	if (OI == type)
    		return  new Integer (value);
    	if (OB == type)
    		return  new Boolean (value);
    	if (OD == type)
    		return  new Double (value);
    	if (OG == type)
    		return  new Long (value);
        if (OT == type)
    		return  new Date (Long.parseLong (value));
        if (OY == type)
    		return  new Byte (value);
        if (OF == type)
    		return  new Float (value);
        // Only the first character of the value is used. Codes that match no branch fall through
        // and return the raw string.
        if (OC == type)
    		return  new Character (value.charAt (0));
        if (OH == type)
    		return  new Short (value);
    	return value;
    }
  
    private final Object readUndefArray (char type) {
        List aL = new ArrayList ();
        do {
        	Object o = readObject ();
        	// EPT means the array had no elements, so the null returned for it is not added.
        	if (cs[idx - 1] == EPT) // Si c'est : '$'
        		break;
        	aL.add (o);
        } while (cs[idx - 1] != EOV);
        // Consumes the character after this array's own terminator. That character is the
        // separator or closing mark the enclosing reader then finds at cs[idx - 1], just as
        // rdStrValue consumes a scalar's terminator.
        read ();
        if (TL == type)
        	return aL;
        return aL.toArray ();
    }

    private final Object readArray (char type) {
        List aL = rdStrArray ();
        if (TS == type) 
           return ArrayDecoder.toStringArray (aL);
        if (Ti == type) 
           return ArrayDecoder.tointArray (aL);
        if (Tb == type)  
           return ArrayDecoder.tobooleanArray (aL);
        if (Td == type) 
           return ArrayDecoder.todoubleArray (aL);
        if (Tg == type)  
           return ArrayDecoder.tolongArray (aL);
        if (Ty == type)  
           return ArrayDecoder.tobyteArray (aL);
        if (Tf == type)  
           return ArrayDecoder.tofloatArray (aL);
        if (Tc == type)  
           return ArrayDecoder.tocharArray (aL);
        if (Th == type)  
           return ArrayDecoder.toshortArray (aL);
        if (TI == type) 
           return ArrayDecoder.toIntegerArray (aL);
        if (TB == type)  
           return ArrayDecoder.toBooleanArray (aL);
        if (TD == type) 
           return ArrayDecoder.toDoubleArray (aL);
        if (TG == type)  
           return ArrayDecoder.toLongArray (aL);
        if (TT == type) 
           return ArrayDecoder.toDateArray (aL);
        if (TY == type)  
           return ArrayDecoder.toByteArray (aL);
        if (TF == type) 
           return ArrayDecoder.toFloatArray (aL);
        if (TC == type) 
           return ArrayDecoder.toCharacterArray (aL);
        if (TH == type) 
           return ArrayDecoder.toShortArray (aL);
        throw new RuntimeException ("Undefined parameter type : [" + type + "]");
    }

    
    private final List rdStrArray () {
        List aL = new ArrayList ();
        do {
        	String o = rdStrValue ();
        	if (cs[idx - 1] == EPT) 	
        		break;
        	aL.add (o);
        } while (cs[idx - 1] != EOV);
        read ();
        return aL;
    }
    
    private final String rdStrValue () {
    	StringBuffer sb = null;
    	while (true) {
            char caractere = read ();
            if (caractere == SEP || caractere == EOV || caractere == EPT) 
        		break;
            // EST stands for the empty string. Its following terminator is consumed, so cs[idx -
            // 1] still shows how the value ended.
            if (caractere == EST) { // !
            	read (); // terminator
            	return ""; // empty string (special case)
            }
            if (caractere == ESC) { // backslash
            	caractere = read ();
            }
            if (sb == null)
            	sb = new StringBuffer ();
            sb.append (caractere);
    	}
    	// No characters before the terminator means a null value, which is what the encoder writes
    	// for null elements.
    	if (sb == null)
    		return null;
    	return sb.toString ();
    }

}
