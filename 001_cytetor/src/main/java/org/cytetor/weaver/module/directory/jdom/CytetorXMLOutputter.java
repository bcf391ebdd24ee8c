/*
 * Writes JDOM documents as indented, pretty-formatted XML encoded as UTF-8.
 */
package org.cytetor.weaver.module.directory.jdom;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XMLOutputter for module documents: indented, UTF-8.
 */
public final class CytetorXMLOutputter extends XMLOutputter {

    public CytetorXMLOutputter() {
        super(Format.getPrettyFormat().setEncoding("UTF-8"));
    }

}
