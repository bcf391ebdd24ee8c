/*
 * Shared symbols of the text codec: five delimiter characters and the one-character type codes
 * written before each encoded value.
 */
package org.cytetor.client.basicrpc.codec;

public interface Const {

    
    /**
     * SEP separates values, EOV closes a value list or the whole message, EPT marks an empty list,
     * ESC makes the next character literal, and EST stands for an empty string.
     */
    public static final char SEP = ',';
    public static final char EOV = ']';
    public static final char EPT = '$';
    public static final char ESC = '\\';
    public static final char EST = '!';

    

    // ---------------------------------------------------------------------------------------
    // types 
    

    public static final char OO = '0';
    /**
     * Codes for single values. The decoder maps each one to a wrapper type: OG to Long, OT to a
     * Date given in milliseconds, and OH to Short.
     */
    public static final char OS = '1';
    public static final char OI = '2';
    public static final char OB = '3';
    public static final char OD = '4';
    public static final char OY = '5';
    public static final char OF = '6';
    public static final char OC = '7';
    public static final char OH = '8';
    public static final char OT = '9';
    public static final char OG = 'A';
    

    public static final char TO = 'O'; // Object[]
    public static final char TS = 'S'; // String[]
    public static final char TI = 'I'; // Integer[]
    public static final char TB = 'B'; // Boolean[]
    public static final char TD = 'D'; // Double[]
    public static final char TG = 'G'; // Long[]
    public static final char TT = 'T'; // Date[]
    public static final char TY = 'Y'; // Byte[]
    public static final char TF = 'F'; // Float[]
    public static final char TC = 'C'; // Character[]
    public static final char TH = 'H'; // Short[]

    public static final char TL = 'L'; // le plus "proche" d'un Object[] : l'équivalent d'un Collection/List

    /**
     * Lowercase codes are primitive arrays, which decode into arrays that hold zero defaults for
     * missing elements.
     */
    public static final char Ti = 'i'; // int[]
    public static final char Tb = 'b'; // boolean[]
    public static final char Td = 'd'; // double[]
    public static final char Ty = 'y'; // byte[]
    public static final char Tf = 'f'; // float[]
    public static final char Tc = 'c'; // char[]
    public static final char Th = 'h'; // short[]
    public static final char Tg = 'g'; // long[]


}
