package org.cytetor.client.basicrpc.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CodecTest {
    @Test
    void roundTripKeepsPrimitiveArraysEmptyStringsAndNulls () {
        Object[] decoded = (Object[]) ObjectDecoder.decode (ObjectEncoder.encode (
            new Object[] {"a,b", new Long (11), "", null, new int[] {1, 2}, new double[] {}}));
        assertEquals ("a,b", decoded[0]);
        assertEquals (11L, decoded[1]);
        assertEquals ("", decoded[2]);
        assertNull (decoded[3]);
        assertArrayEquals (new int[] {1, 2}, (int[]) decoded[4]);
        assertArrayEquals (new double[] {}, (double[]) decoded[5]);
    }
}
