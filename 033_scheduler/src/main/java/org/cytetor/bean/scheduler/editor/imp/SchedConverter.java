/*
 * Copies the type, week or month child of a scheduler config element into a map from attribute
 * name to string value. It returns null when the child is absent.
 */
package org.cytetor.bean.scheduler.editor.imp;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * A set of small methods to convert each part of config into a Map.
 */
public class SchedConverter {

    @SuppressWarnings("unchecked")
    public static final Map paraTypeToMap(Element config) {
        Map< String, Object > paras= new HashMap< String, Object >();
        if( config.getChildren() == null ) return null;
        Element  type= config.getChild("type");
        if( type == null ) return null;
        // An attribute missing from the child is stored as a null value, which HashMap accepts.
        paras.put( "value", type.getAttributeValue( "value" ) );
        paras.put( "hour", type.getAttributeValue( "hour" ) );
        paras.put( "minu", type.getAttributeValue( "minu" ) );
        paras.put( "seco", type.getAttributeValue( "seco" ) );
        return paras;
    }

    public static final Map paraWeekToMap(Element config) {
        return paraMonthWeekToMap( config, "week");
    }

    public static final Map paraMonthToMap(Element config) {
        return paraMonthWeekToMap( config, "month");
    }
    
    @SuppressWarnings("unchecked")
    private static final Map paraMonthWeekToMap( Element config, String childName) {
        Map< String, Object > paras= new HashMap< String, Object >();
        if( config.getChildren() == null ) return null;
        Element  week= config.getChild( childName );
        if( week == null ) return null;
        paras.put( "all", week.getAttributeValue( "all" ) );
        paras.put( "days", week.getAttributeValue( "days" ) );
        return paras;
    }
}
