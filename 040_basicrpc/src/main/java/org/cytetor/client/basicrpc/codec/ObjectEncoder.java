/*
 * Serialises an object graph into the codec text. Each value gets a type code from Type.get
 * followed by its text. Object arrays and collections recurse element by element, while primitive
 * and Date arrays are handed to ArrayEncoder. A final EOV closes the message, and ObjectDecoder
 * relies on it as the terminator of the outermost value.
 */
package org.cytetor.client.basicrpc.codec;

import java.util.Collection;
import java.util.Date;

public class ObjectEncoder implements Const {
    public static final String encode (Object obj) {
    	// A null top-level object yields a null string rather than an encoded value.
    	if (obj == null)
    		return null;
        StringBuffer sb = new StringBuffer ();
        encode (sb, obj);
        sb.append (EOV); // fermeture
        return sb.toString ();
    }
    
    private static final void encode (StringBuffer sb, Object obj) {
        if (obj == null)
        	return;
        char type = Type.get (obj);
        sb.append (type);
        // Collections are encoded as object arrays but keep the TL code, so they decode back as a
        // List.
        if (type == TL)
            obj = ((Collection) obj).toArray ();
        if (Type.isObjectArray (type) && TT != type) {
            encodeArray (sb, (Object[]) obj, type);
            return;
        }
        sb.append (toStr (obj, type));
    }
    
    private static final void encodeArray (StringBuffer sb, Object[] aObj, char type) {
        boolean ff = false;
        for (int i = 0; i < aObj.length; i++) {
            if (ff) {
                sb.append (SEP);
            }
            else 
                ff = true;
            Object obj = aObj[i];
            // A null element writes nothing, leaving adjacent separators that the decoder reads as
            // null.
            if (obj == null)
                continue;
            if (TO == type || TL == type) {
                encode (sb, obj);
                continue;
            }
            sb.append (toStr (obj, type));
        }
        if (ff) {
            sb.append (EOV);
        }// fermeture 
        else {
            sb.append (EPT);
        }
    }
    
    /**
     * Encodes a single value according to its type code: primitive and Date arrays go through
     * ArrayEncoder, a Date gives its milliseconds, other values their escaped String.valueOf.
     */
    private static final String toStr (Object o, char type) {
        // An empty string would encode to nothing and decode as null, so it is written as a lone
        // EST instead.
        if (OS == type || TS == type)  {
        	String str = String.valueOf (o);
        	if ("".equals (str))
        		return String.valueOf (EST);
        	return escaped (str);
        }
        if (Type.isPrimitiveArray (type) || TT == type)
        	return ArrayEncoder.toStr (o);
        return simpleObject (o, type);
    }
    
    private static final String simpleObject (Object o, char type) {
        if (OT == type)
        	return String.valueOf (((Date) o).getTime ());
        if (OC == type || TC == type)
        	return escaped (String.valueOf (o));
    	return escaped (String.valueOf (o));
    }
    
    /**
     * Returns the original string when no delimiter occurs, so "ab" comes back unchanged while
     * "a,b" becomes "a\,b".
     */
    private static final String escaped (String str) {
    	char[] chars = str.toCharArray ();
    	int len = chars.length;
        boolean ff = false;
    	for (int i = 0; i < len; i++) {
    		char c = chars[i];
    		if (SEP == c || ESC == c || EOV == c || EPT == c || EST == c) {
    			ff = true;
    			break;
    		}
    	}
    	if (ff == false)
    		return str;
    	
    	StringBuffer sb = new StringBuffer ();
    	for (int i = 0; i < len; i++) {
    		char c = chars[i];
    		if (SEP == c || ESC == c || EOV == c || EPT == c || EST == c) 
    			sb.append (ESC);
    		sb.append (c);
    	}
    	
    	return sb.toString ();
    }
    
}
