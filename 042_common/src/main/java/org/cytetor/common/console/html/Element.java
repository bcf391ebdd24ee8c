/*
 * Models one tag with a set of attributes and an ordered list of child contents, and prints itself
 * as markup from toString. Children change only through the final mutators. Readers get an
 * unmodifiable view, or a fresh filtered list for the typed lookup. Printing recurses: each
 * child's own toString is appended, so Text children escape themselves while nested elements print
 * their own tags.
 */
package org.cytetor.common.console.html;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Element implements Content {
    
    /**
     * Iteration order of this HashSet decides attribute order in the output, so it does not follow
     * insertion order.
     */
    private final Set<Attribute> attrs;
    private final List<Content> contents;
    protected final String name;
    
    protected Object content;

    public Element(String name) {
        attrs = new HashSet<Attribute>();
        contents = new ArrayList<Content>();
        
        this.name = name;
    }
    
    // ---- Attributes ------------------------------------------------------
    
    public final void setAttribute(Attribute attr) {
        attrs.add(attr);
    }
    
    public final void setAttribute(String name, String value) {
        setAttribute(new Attribute(name, value));
    }
    
    /**
     * Linear scan returning the first attribute whose name matches, or null when none does; a null
     * name never matches.
     */
    public final Attribute getAttribute(String name) {
        for(Attribute a : attrs) {
            if(a.getName().equals(name)) return a;
        }
        return null;
    }
    
    public final String getAttributeValue(String name) {
        Attribute attr = getAttribute(name);
        return attr == null ? null : attr.getValue();
    }
    
    public final Collection<Attribute> getAttributes() {
        return Collections.unmodifiableCollection(attrs);
    }
    
    // ---- Contents --------------------------------------------------------

    public final <T extends Content> void addContent(int index, T content) {
        contents.add(index, content);
    }
    
    public final <T extends Content> void addContent(T content) {
        contents.add(content);
    }
    
    public final void addContents(List<? extends Content> content) {
        contents.addAll(content);
    }
    
    public final void removeContent(int index) {
        contents.remove(index);
    }
    
    public final <T extends Content> void removeContent(T content) {
        contents.remove(content);
    }
    
    public final <T extends Content> void setContent(T content) {
        contents.clear();
        contents.add(content);
    }
    
    public final void removeContents(List<? extends Content> content) {
        contents.removeAll(content);
    }
    
    public final void clearContents() {
        contents.clear();
    }
    
    public final List<Content> getContents() {
        return Collections.unmodifiableList(contents);
    }
    
    /**
     * Returns a new list, so changes to it don't touch this element; subclasses match too, and
     * child order is kept.
     */
    public final <T extends Content> List<T> getContents(Class<T> type) {
        List<T> rtn = new ArrayList<T>();
        for(Content c : contents) {
            if(type.isInstance(c)) rtn.add(type.cast(c));
        }
        return rtn;
    }
    
    public final void setContents(List<? extends Content> content) {
        contents.clear();
        contents.addAll(content);
    }

    // ---- Object ----------------------------------------------------------
    
    @Override
    public String toString() {
        // Example: a td holding Text "a<b" prints "<td >\na&lt;b</td>\n", and with no children it
        // prints "<td />\n"; the space after the name is written even with no attributes.
        StringBuilder rtn = new StringBuilder();

        // タグの開き
        rtn.append('<').append(name).append(' ');
        
        // 属性値
        for(Attribute attr : attrs) {
            rtn.append(attr).append(' ');
        }
        
        // 内容があったらカラダ
        if(!contents.isEmpty()) {
            rtn.append('>').append('\n');
            for(Content cnt : contents) {
                rtn.append(cnt);
            }
            rtn.append('<').append('/').append(name).append('>').append('\n');
        }
        
        // 内容がなきゃ閉じタグで閉じる
        else {
            rtn.append('/').append('>').append('\n');
        }
        
        return rtn.toString();
    }
}
