package org.cytetor.bean.queuing.shared;

/**
 * Interface fields are implicitly public static final, so every implementer shares these keys and
 * widths.
 */
public interface ConstQueuing {

    // property keys of service
    public static final String QUEUE = "queue";
    public static final String THREAD = "thread";
    public static final String SIZE = "size";
    public static final String SHIFT = "shift";

    /**
     * NOTE: length of a bean has 35 letters.
     */
    int SZ_BEAN = 35;

    /**
     * NOTE: length of a thread has 13 letters.
     */
    int SZ_THREAD = 13;

    /**
     * NOTE: length of a qsize has 13 digits.
     */
    int SZ_QSIZE = 13;

}
