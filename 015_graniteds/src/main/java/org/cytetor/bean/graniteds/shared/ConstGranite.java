package org.cytetor.bean.graniteds.shared;

/**
 * ConstGranite.<br>
 * <br>
 */
public interface ConstGranite {
    /** BIND */
    String BIND = "granitedsbean";


    /** SECU */
    String SECU = "security";

    /** SECU_ENAB */
    String SECU_ENAB = "enabled";
}
