/*
 * Declares the operations on an XML-backed module: identity and origin (name, file, remote flag,
 * its ModuleLoader and logger), persistence (modified flag, save and restore), and node edits
 * addressed by Path on the underlying JDOM Document. It also covers listeners and intercepters.
 * Either kind can be registered as temporary and then cleared in bulk by the matching clean
 * method, separately from removing one at a time.
 */
package org.cytetor.weaver.module;

import java.io.File;
import java.util.Collection;
import java.util.logging.Logger;

import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.event.ModuleIntercepter;
import org.cytetor.weaver.module.event.ModuleListener;
import org.jdom.Document;
import org.jdom.Element;

public interface Module
{
    String getName();
    File getFile();
    boolean isRemote();
    ModuleLoader getLoader();
    Logger getLogger();
    
    boolean isModified();
    void setNotify(boolean notify);
    void save() throws Exception;
    void restore() throws Exception;

    Element find(Path path);
    Path create(Path path, Collection<String> keyAttrs, Element node) throws Exception;
    Path update(Path path, Element node) throws Exception;
    Path updateDeep(Path path, Element node) throws Exception;
    void remove(Path path) throws Exception;
    Document getDocument();

    public void addListener(ModuleListener listener, boolean temporary);
    public void removeListener(ModuleListener listener);
    public void cleanTemporaryListeners();

    public void addIntercepter(ModuleIntercepter listener, boolean temporary);
    public void removeIntercepter(ModuleIntercepter listener);
    public void cleanTemporaryIntercepters();
}
