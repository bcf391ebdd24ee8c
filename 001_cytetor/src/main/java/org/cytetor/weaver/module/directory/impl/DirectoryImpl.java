/*
 * Holds one XML document in memory and serves it as a tree addressed by Path values, which are
 * evaluated as XPath. The document is loaded from a DocumentChannel by restore and written back by
 * save. Each mutation follows the same order: check the target path, tell DirectoryIntercepter
 * instances through notifyDirectoryWillChange, change the tree, then tell DirectoryListener
 * instances through notifyDirectoryChanged. That last step also marks the document as changed and,
 * with autoCommit on, saves it. Lookups return clones, so callers change the tree only through
 * these methods.
 */
package org.cytetor.weaver.module.directory.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.logging.LoggerFactory;
import org.cytetor.weaver.module.directory.Directory;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.directory.channel.DocumentChannel;
import org.cytetor.weaver.module.directory.event.DirectoryEvent;
import org.cytetor.weaver.module.directory.event.DirectoryIntercepter;
import org.cytetor.weaver.module.directory.event.DirectoryListener;
import org.cytetor.weaver.module.directory.util.PathUtil;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class DirectoryImpl implements Directory {

    private static final Logger logr = LoggerFactory.getGlobalLogger();
    
    /**
     * XMLの取得方法を指示するチャネル.
     */
    private final DocumentChannel channel;
    
    /**
     * リスナの一覧リスト.
     */
    private final EventListenerList listeners = new EventListenerList();
    
    /**
     * 前回の保存から更新されたかどうかのフラグ.
     */
    private boolean updated;

    /**
     * 通知をするかどうかのフラグ.
     */
    private boolean notify;
    
    /**
     * 変更時に自動で保存するフラグ.
     */
    private boolean autoCommit;
    
    /**
     * 内包するドキュメント実体.
     */
    private Document doc;
    
    /**
     * Directoryのコンストラクタ. 
     */
    public DirectoryImpl(final DocumentChannel channel){
        this.updated = false;
        this.notify = true;
        this.autoCommit = false;
        
        // The document stays null until restore reads it from the channel, so lookups and changes
        // need restore to have run first.
        this.doc = null;
        this.channel = channel;
    }
    
    /**
     * Path に対応した Element を返します.
     * 
     * @return 見つかった場合は Element を返す, 見つからなかった場合は null を返す
     */
    private final Element fetch(final Path path){
        logr.finest("Fetching path (" + path + ")");
        
        Element ret = null;
        try {
            // The Path's string form is evaluated as an XPath against the whole document. A match
            // on the Document node itself, as for "/", is mapped to the root element. Any other
            // node kind, such as an attribute or text, leaves the result null.
            Object node = XPath.selectSingleNode(doc, path.toString());
            
            if(node instanceof Element){
                ret = (Element) node;
                
            }else if(node instanceof Document){
                ret = ((Document)node).getRootElement();
                
            }
            
        } catch (JDOMException e) {
            // A bad expression is only logged, so callers see it the same way as a path that
            // matches nothing: null.
            logr.log(Level.SEVERE, "Path not found (" + path + ")", e);
        }
        
        return ret;
    }

    /**
     * パスが作成された事を通知する.
     * 
     * @param path 変更のあったパス
     */
    protected final void firePathCreated(final Path path) {
        notifyDirectoryChanged(DirectoryEvent.CREATE, path, null);
    }
    
    /**
     * パスが削除された事を通知する.
     * 
     * @param path 変更のあったパス
     */
    protected final void firePathRemoved(final Path path) {
        notifyDirectoryChanged(DirectoryEvent.DELETE, path, null);
    }
    
    /**
     * 要素が更新された事を通知する. 
     * 
     * @param path 変更のあったパス
     */
    protected final void firePathUpdated(final Path path, final Path newPath) {
        notifyDirectoryChanged(DirectoryEvent.UPDATE, path, newPath);
    }
    
    /**
     * 要素が更新された事を通知する. 
     * 
     * @param path 変更のあったパス
     */
    protected final void firePathUpdatedDeep(final Path path, final Path newPath) {
        notifyDirectoryChanged(DirectoryEvent.UPDATE_DEEP, path, newPath);
    }
    
    /**
     * XMLディレクトリをリスナに変更を通知する.
     * 通知フラグがない場合には通知しない. 
     * 
     * @param type 変更の種別
     */
    private final void notifyDirectoryChanged(final int type, final Path path, final Path newPath) {
        // Every change type except SAVE and RESTORE marks the document dirty. This happens before
        // the notify check, so changes made while notification is off still count as unsaved.
        if(type != DirectoryEvent.SAVE && type != DirectoryEvent.RESTORE){
            updated = true;
        }
        
        if(!notify){
            return;
        }
        // 保存自体の通知では再度保存しない
        if(autoCommit && type != DirectoryEvent.SAVE){
            try {
                save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        DirectoryEvent e = new DirectoryEvent(this, type, path, newPath);
        // getListeners returns only the entries registered under DirectoryListener.class, so
        // intercepters held in the same list are not called here.
        for(EventListener l : listeners.getListeners(DirectoryListener.class)){
            ((DirectoryListener)l).directoryChanged(e);
        }
    }
    
    /**
     * パスが作成される直前に通知する.
     * 
     * @param path 変更のあったパス
     */
    protected final void firePathWillCreate(final Path path) {
        // Unlike the other will-change events, the created path travels as newPath and path is
        // null.
        notifyDirectoryWillChange(DirectoryEvent.CREATE, null, path);
    }
    
    /**
     * パスが削除される直前に通知する.
     * 
     * @param path 変更のあったパス
     */
    protected final void firePathWillRemove(final Path path) {
        notifyDirectoryWillChange(DirectoryEvent.DELETE, path, null);
    }
    
    /**
     * パスが更新される直前に通知する.
     * 
     * @param path 変更のあったパス
     * @param newPath 変更後のパス
     */
    protected final void firePathWillUpdate(final Path path, final Path newPath) {
        notifyDirectoryWillChange(DirectoryEvent.UPDATE, path, newPath);
    }
    

    /**
     * パスが更新される直前に通知する.
     * 
     * @param path 変更のあったパス
     * @param newPath 変更後のパス
     */
    protected final void firePathWillUpdateDeep(final Path path, final Path newPath) {
        notifyDirectoryWillChange(DirectoryEvent.UPDATE_DEEP, path, newPath);
    }
    
    /**
     * XMLディレクトリをリスナに変更内容を通知する.
     * 
     * @param type 変更の種別
     * @param path 変更のあったパス
     * @param newPath 変更後のパス
     */
    private final void notifyDirectoryWillChange(final int type, final Path path, final Path newPath) {
        if(!notify){
            return;
        }
        
        DirectoryEvent e = new DirectoryEvent(this, type, path, newPath);
        // Only the DirectoryIntercepter entries are called. This side neither sets the dirty flag
        // nor autosaves.
        for(EventListener l : listeners.getListeners(DirectoryIntercepter.class)){
            ((DirectoryIntercepter)l).directoryWillChange(e);
        }
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#cloneDocument()
     */
    public final Document cloneDocument(){
        return (Document) doc.clone();
    }

    /**
     * @see org.cytetor.weaver.module.directory.Directory#setNotify(boolean)
     */
    public final void setNotify(final boolean notify) {
        this.notify = notify;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#setAutoCommit(boolean)
     */
    public void setAutoCommit(final boolean commit){
        this.autoCommit = commit;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#isUpdateable()
     */
    public boolean isUpdateable(){
        return true;
    }

    /**
     * @see org.cytetor.weaver.module.directory.Directory#isUpdated()
     */
    public boolean isUpdated(){
        return updated;
    }

    /**
     * @see org.cytetor.weaver.module.directory.Directory#find(org.cytetor.weaver.module.directory.Path)
     */
    public Element find(Path path){
        Element elm = fetch(path);
        // The clone keeps the stored tree untouched when the caller edits the result; update and
        // updateDeep are the ways to change it.
        return elm == null ? null : (Element) elm.clone();
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#findByAttribute(org.cytetor.weaver.module.directory.Path, java.lang.String, java.lang.String, java.lang.String)
     */
    public Element findByAttribute(Path path, String name, String attr, String value){
        // The single attribute becomes a one-entry map. findByName(p, "item", "a") therefore ends
        // as find(p.concat("item").select({name=a})) and returns a clone of the match.
        return findByAttributes(path, name, Collections.singletonMap(attr, value));
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#findByAttributes(org.cytetor.weaver.module.directory.Path, java.lang.String, java.util.Map)
     */
    public final Element findByAttributes(Path path, String name, Map<String, String> attrs){
        return find(path.concat(name).select(attrs));
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#findByName(org.cytetor.weaver.module.directory.Path, java.lang.String, java.lang.String)
     */
    public Element findByName(Path path, String name, String value){
        return findByAttribute(path, name, "name", value);
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#create(org.cytetor.weaver.module.directory.Path, java.util.Collection, org.jdom.Element)
     */
    public final Path create(Path path, Collection<String> keyAttrs, Element elm) throws Exception {
        // The new element's path is derived from the parent path, the key attributes and elm, then
        // looked up. An existing match throws before any intercepter is told.
        Path newPath = PathUtil.from(path, keyAttrs, elm);
        
        // パスの存在を確認
        if(find(newPath) != null){
            throw new Exception("Path already exists (" + newPath + ")");
        }
        
        // 作成前に通知
        firePathWillCreate(newPath);
        
        // A clone is attached because a JDOM element can have only one parent, so the caller's elm
        // stays detached and reusable. The created event carries the parent path; the new
        // element's path is what the method returns.
        fetch(path).addContent((Element) elm.clone());
        
        // 通知発行
        firePathCreated(path);
        
        return newPath;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#remove(org.cytetor.weaver.module.directory.Path)
     */
    public final void remove(Path path){
        // 削除前に通知
        firePathWillRemove(path);
        
        // Intercepters are told before the lookup, so they hear of a removal even when the path
        // matches nothing. In that case nothing is removed, no removed event fires and the dirty
        // flag is unchanged.
        Element elm = fetch(path);
        if(elm == null){
            return;
        }
        elm.getParentElement().removeContent(elm);
        
        // 通知発行
        firePathRemoved(path);
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#update(org.cytetor.weaver.module.directory.Path, org.jdom.Element)
     */
    public final Path update(Path path, Element elm) throws Exception {
        // newPath is the path the element will have once elm's attributes are applied. Finding an
        // element there is an error only when it differs from the current path, since otherwise
        // the match is the target itself.
        Path newPath = PathUtil.from(path, elm);
        
        // パスの存在を確認
        if(find(newPath) != null && !path.equals(newPath)){
            throw new Exception("Path already exists: " + newPath);
        }
        
        // 変更前に通知
        firePathWillUpdate(path, newPath);
        
        Element target = fetch(path);
        String attrName, attrValue;
        // 属性のクリア
        for(String name : JDOMUtil.listAttributeNames(target)){
            target.removeAttribute(name);
        }
        // 属性の設定
        for(Attribute a : (List<Attribute>)elm.getAttributes()){
            attrName = a.getName();
            attrValue = elm.getAttributeValue(attrName);
            if(attrValue != null){
                target.setAttribute(attrName, attrValue);
            }
        }

        // 通知発行
        if(path.equals(newPath)){
            firePathUpdated(path, newPath);
        }else{
            firePathUpdatedDeep(path, newPath);
        }
        
        return newPath;
    }

    /**
     * @see org.cytetor.weaver.module.directory.Directory#updateDeep(org.cytetor.weaver.module.directory.Path, org.jdom.Element)
     */
    public final Path updateDeep(Path path, Element elm) throws Exception {
        Path newPath = PathUtil.from(path, elm);
        
        // パスの存在を確認
        if(find(newPath) != null && !path.equals(newPath)){
            throw new Exception("Path already exists: " + newPath);
        }
        
        // 変更前に通知
        firePathWillUpdateDeep(path, newPath);
        
        Element target = fetch(path);
        Element parent = target.getParentElement();
        // The clone goes in at the old element's index, so sibling order is kept. For example,
        // replacing the second of three children leaves the new one second.
        int idx = parent.indexOf(target);
        parent.removeContent(target);
        parent.addContent(idx, (Element) elm.clone());
        
        // 通知発行
        firePathUpdatedDeep(path, newPath);
        
        return newPath;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#restore()
     */
    public final void restore() throws Exception {
        notifyDirectoryWillChange(DirectoryEvent.RESTORE, null, null);
        
        // The whole document is replaced from the channel, discarding any unsaved changes. The
        // RESTORE event sent afterwards does not set the dirty flag again.
        this.doc = channel.read();
        this.updated = false;
        
        notifyDirectoryChanged(DirectoryEvent.RESTORE, null, null);
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#save()
     */
    public final void save() throws Exception {
        notifyDirectoryWillChange(DirectoryEvent.SAVE, null, null);
        
        // If write throws, updated stays as it was and no SAVE event is sent to listeners.
        channel.write(doc);
        this.updated = false;
        
        notifyDirectoryChanged(DirectoryEvent.SAVE, null, null);
    }

    /**
     * @see org.cytetor.weaver.module.directory.Directory#addListener(org.cytetor.weaver.module.directory.event.DirectoryListener)
     */
    public final void addListener(final DirectoryListener listener) {
        // Listeners and intercepters share one EventListenerList and are kept apart by the class
        // key used here.
        listeners.add(DirectoryListener.class, listener);
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#removeListener(org.cytetor.weaver.module.directory.event.DirectoryListener)
     */
    public final void removeListener(final DirectoryListener listener) {
        listeners.remove(DirectoryListener.class, listener);
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#addIntercepter(org.cytetor.weaver.module.directory.event.DirectoryIntercepter)
     */
    public final void addIntercepter(final DirectoryIntercepter listener) {
        listeners.add(DirectoryIntercepter.class, listener);
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.Directory#removeIntercepter(org.cytetor.weaver.module.directory.event.DirectoryIntercepter)
     */
    public final void removeIntercepter(final DirectoryIntercepter listener) {
        listeners.remove(DirectoryIntercepter.class, listener);
    }
    
}
