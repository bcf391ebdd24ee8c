/*
 * Round-trips values through ObjectEncoder.encode and ObjectDecoder.decode and compares the result
 * with the input. The first test covers strings containing delimiters, empty strings, nulls and
 * primitive arrays, including an empty one. It also shows that a value of an unlisted type comes
 * back as its text. The second test checks, for every supported scalar and array type, that the
 * decoded value has the same class and the same deep text, plus a List.
 */
package org.cytetor.client.basicrpc.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class CodecTest {
    @Test
    void roundTripKeepsPrimitiveArraysEmptyStringsAndNulls () {
        // The boxed Long must decode as a Long for assertEquals with 11L to pass.
        Object[] decoded = (Object[]) ObjectDecoder.decode (ObjectEncoder.encode (
            new Object[] {"a,b", new Long (11), "", null, new int[] {1, 2}, new double[] {}}));
        assertEquals ("a,b", decoded[0]);
        assertEquals (11L, decoded[1]);
        assertEquals ("", decoded[2]);
        assertNull (decoded[3]);
        assertArrayEquals (new int[] {1, 2}, (int[]) decoded[4]);
        assertArrayEquals (new double[] {}, (double[]) decoded[5]);
        // a value of any other type travels as its text, delimiters included
        decoded = (Object[]) ObjectDecoder.decode (ObjectEncoder.encode (new Object[] {new StringBuilder ("a,b]c"), "next"}));
        // The StringBuilder comes back as a String; the next value decoding intact shows its comma
        // and bracket did not split the stream.
        assertEquals ("a,b]c", decoded[0]);
        assertEquals ("next", decoded[1]);
    }

    @Test
    void eachTypeRoundTripsWithItsClass () {
        // the characters that delimit values travel in strings and characters alike
        Object[] values = {"s,]$!\\", 7, true, 2.5, (byte) 3, 1.5f, ',', '!', (short) 4, new Date (1000),
            new String[] {"a", "", null}, new Integer[] {1, null}, new Boolean[] {true}, new Double[] {1.5},
            new Long[] {9L}, new Date[] {new Date (5), null}, new Byte[] {1}, new Float[] {2f},
            new Character[] {'x', ',', '$'}, new Short[] {5}, new long[] {2, 3}, new boolean[] {true},
            new byte[] {7}, new float[] {0.5f}, new char[] {'a', ',', ']', '$', '!'}, new short[] {6},
            new Object[] {"n", new Object[] {1}}};
        Object[] decoded = (Object[]) ObjectDecoder.decode (ObjectEncoder.encode (values));
        for (int i = 0; i < values.length; i++) {
            // Arrays compare by identity in assertEquals, so the class is checked here and the
            // content below via deepToString, which also renders nested arrays and nulls.
            assertEquals (values[i].getClass (), decoded[i].getClass (), "value " + i);
            assertEquals (Arrays.deepToString (new Object[] {values[i]}), Arrays.deepToString (new Object[] {decoded[i]}));
        }
        // A List decodes to a list equal to the input, with element types kept.
        assertEquals (List.of ("l", 2), ObjectDecoder.decode (ObjectEncoder.encode (List.of ("l", 2))));
    }
}
