/*
 * Console checks for the codec: main encodes a sample array, decodes it, and prints both forms,
 * while dump and print show nested arrays and lists.
 */
package org.cytetor.client.basicrpc.codec;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Test {
    public static final void dump (Object obj) {
    	dump (obj, 0);
    }
    /**
     * Indents two spaces per depth level and recurses into Object[] and List elements, printing
     * each container's size first.
     */
    private static final void dump (Object obj, int depth) {
    	for (int i = 0; i < depth; i++)
    		System.out.print ("  ");
    	System.out.println (obj);
    	if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            for (int i = 0; i < depth; i++)
        		System.out.print ("  ");
            System.out.println ("Array Size : " + array.length);
            for (int i = 0; i < array.length; i++) {
            	dump (array[i], depth + 1);
            }
    	}
    	if (obj instanceof List) {
            List array = (List) obj;
            for (int i = 0; i < depth; i++)
        		System.out.print ("  ");
            System.out.println ("List Size : " + array.size ());
            for (Iterator it = array.iterator (); it.hasNext ();) {
            	dump (it.next (), depth + 1);
            }
    	}
    	
    }
    
    public static final void main (String[] args) {
        
        // The empty string and the trailing null exercise the EST marker and the empty slot
        // written for null elements.
        Object[] a = new Object[] {"toto", new Long (11), "", null};
        test (a);  
    }
    private static final void test (Object o) {
        String s = ObjectEncoder.encode (o);
        System.out.println ("ENCODED: " + s);
        // Decodes the printed encoding directly, so the output below should list the same elements
        // as the sample.
        Object obj= ObjectDecoder.decode (s);
        System.out.println ("DECODED: " + obj);
        print (obj);
        System.out.println ();
    }

    /**
     * Prints a compact form, the length followed by the elements in brackets, so {"a", null}
     * prints 2[a,NULL]. Collections are printed as arrays.
     */
    public static final void print (Object o) {
        if (o == null) {
            System.out.print ("NULL");
            return;
        }
        if (o instanceof Collection)
            o = ((Collection) o).toArray ();
        if (o instanceof Object[]) {
            Object[] aO = (Object[]) o;
            int len = aO.length;
            System.out.print (len);
            System.out.print ('[');
            for (int i = 0; i < len; i++) {
                if (i != 0)
                    System.out.print (',');
                print (aO[i]);
            }
            System.out.print (']');
            return;
        }
        System.out.print (String.valueOf (o));
    }
    
}
