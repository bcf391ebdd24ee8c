/*
 * Adjusts elements as JDOM adds them to a tree through this factory. An element whose name WID.is
 * accepts gets a new wid from WID.next(). Elements matched by WLB, WRL and WEN get default labl,
 * rlvl and enab attributes when these are absent. setAttribute drops a wid that would replace the
 * generated one on WID elements.
 */
package org.cytetor.weaver.module.directory.jdom;

import org.cytetor.common.consts.Const;
import org.cytetor.weaver.module.directory.WEN;
import org.cytetor.weaver.module.directory.WID;
import org.cytetor.weaver.module.directory.WLB;
import org.cytetor.weaver.module.directory.WRL;
import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.DefaultJDOMFactory;
import org.jdom.Element;
import org.jdom.Parent;

/**
 * WIDを埋め込むための JDOMFactory.
 */
public final class CytetorJDOMFactory extends DefaultJDOMFactory {
    
    /**
     * ノードに対し何らかの操作を加えます.
     * これは JDOMFactory独自のメソッドです.
     * 
     * @see org.jdom.DefaultJDOMFactory#addContent(org.jdom.Parent, org.jdom.Content)
     */
    @Override
    public final void addContent(final Parent parent, final Content node){
        if(node instanceof Element){
            Element element = (Element) node;
            String name = element.getName();
            
            if(WID.is(name)){
                element.setAttribute("wid", WID.next());
            }
            // Each default is set only when the attribute is absent at this point. A value set
            // later through setAttribute replaces it, because JDOM replaces an attribute of the
            // same name. For example, an element without enab gets "yes", while one given
            // enab="no" ends with "no".
            if(WLB.is(name) && element.getAttribute("labl") == null){
                element.setAttribute("labl", "");
            }
            if(WRL.is(name) && element.getAttribute("rlvl") == null){
                element.setAttribute("rlvl", Const.S_DEF_RUN_LEVEL);
            }
            if(WEN.is(name) && element.getAttributeValue("enab") == null){
                element.setAttribute("enab", "yes");
            }
        }
        super.addContent(parent, node);
    }

    /**
     * The parser sets the attributes after addContent: a stored wid must not replace the fresh one.
     */
    @Override
    public final void setAttribute(final Element element, final Attribute attribute){
        // Only the pair of a WID element and a wid attribute is dropped. Other attributes, and wid
        // on other elements, pass on to the default factory.
        if(WID.is(element.getName()) && attribute.getName().equals("wid")){
            return;
        }
        super.setAttribute(element, attribute);
    }

}
