package org.cytetor.bean.initializer.shared;

/**
 * Shared string constants.
 * 
 */
public interface ConstInitializer {

    /** Parameter node name */
    public static final String PARA = "para";

    /** Edit node name */
    public static final String EDIT = "edit";

    /** Edit configuration attribute : editor class name */
    public static final String EDIT_NAME = "name";

}
