/*
 * Module backed by a DirectoryImpl over the file's document, which it restores on construction and
 * then observes both before and after each change. directoryWillChange turns each directory event
 * into the matching ModuleEvent for intercepters, while directoryChanged does the same for
 * listeners and updates the modified flag. Both kinds of callback share one EventListenerList
 * keyed by interface. The temporary sets record which registrations restore() strips before
 * reloading. Setting notify to false stops both forwarding and modified tracking.
 */
package org.cytetor.weaver.module.impl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import org.cytetor.framework.context.Log;
import org.cytetor.weaver.logging.LoggerFactory;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleLoader;
import org.cytetor.weaver.module.directory.Directory;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.directory.channel.FileDocumentChannel;
import org.cytetor.weaver.module.directory.event.DirectoryEvent;
import org.cytetor.weaver.module.directory.event.DirectoryIntercepter;
import org.cytetor.weaver.module.directory.event.DirectoryListener;
import org.cytetor.weaver.module.directory.impl.DirectoryImpl;
import org.cytetor.weaver.module.event.ModuleEvent;
import org.cytetor.weaver.module.event.ModuleIntercepter;
import org.cytetor.weaver.module.event.ModuleListener;
import org.jdom.Document;
import org.jdom.Element;

public class LocalModule implements Module, DirectoryListener, DirectoryIntercepter {

	// ---------------------------------------------------------------------------------- //
	// 情報カプセル
	// ---------------------------------------------------------------------------------- //
	protected final EventListenerList listeners  = new EventListenerList();
	/**
	 * Temporary listeners are also in listeners; this set only marks which ones
	 * cleanTemporaryListeners removes, and being a set it holds a listener added temporarily twice
	 * only once.
	 */
	protected final Set<ModuleListener> tempListeners = new HashSet<ModuleListener>();
	protected final Set<ModuleIntercepter> tempIntercepters  = new HashSet<ModuleIntercepter>();
	protected final File   file;
	private   final Logger logger;
	
	private   final ModuleLoader loader;
	private   final Directory directory;
	protected boolean  notify = true;
	/**
	 * Only directoryChanged writes it, and only while notify is true, so changes made with notify
	 * off leave it as it was.
	 */
	protected boolean  modified = false;
	
	
	public LocalModule(File file)
			throws Exception {
		// A path that doesn't exist yet is accepted; only an existing directory is refused.
		if (file.exists() && file.isDirectory()) {
			throw new IOException("A directory is not allowed (" + file.getAbsolutePath() + ")");
		}
		this.file = file;
		this.logger = LoggerFactory.getLogger(file.getAbsolutePath());
		// Without parent handlers, records reach only the handler added next rather than also
		// those of parent loggers.
		this.logger.setUseParentHandlers(false);
		this.logger.addHandler(new Log.CytetorLogHandler(System.out, Level.ALL));
		this.loader = new ModuleLoader(this);
		this.directory = new DirectoryImpl(new FileDocumentChannel(file.getAbsolutePath()));
		// restore runs before this module registers with the directory, so anything the initial
		// load reports is not seen here and modified starts false.
		this.directory.restore();
		this.directory.addListener(this);
		this.directory.addIntercepter(this);
	}

	public final String getName() {
		return this.file.getAbsolutePath();
	}

	public final File getFile() {
		return this.file;
	}
	
	public final boolean isRemote() {
		return false;
	}
	
    public final ModuleLoader getLoader( ) {
        return this.loader;
    }

	public final Logger getLogger() {
		return this.logger;
	}
	
	public final Document getDocument() {
		return this.directory.cloneDocument();
	}

	public final boolean isModified() {
		return this.modified;
	}

	public final void setNotify(boolean notify) {
		this.notify = notify;
	}

	public final void save()
		throws Exception
	{
		this.directory.save();
	}
	
	public final void restore()
		throws Exception
	{
		// Temporary callbacks are removed first, so the restore events that follow reach only
		// permanent ones.
		this.cleanTemporaryIntercepters();
		this.cleanTemporaryListeners();
		this.directory.restore();
	}

	public final Element find(Path path)
	{
		return this.directory.find(path);
	}
	
	public final Path create(Path parent, Collection<String> keyAttrs, Element node)
		throws Exception
	{
		return this.directory.create(parent, keyAttrs, node);
	}

	public final void remove(Path path)
		throws Exception
	{
		this.directory.remove(path);
	}

	public final Path update(Path path, Element node)
		throws Exception
	{
		return this.directory.update(path, node);
	}

	public final Path updateDeep(Path path, Element node)
		throws Exception
	{
		return this.directory.updateDeep(path, node);
	}

	/**
	 * For additions the changed event carries the path in getPath, while firePathWillAdd puts it
	 * in getNewPath with getPath null.
	 */
	protected final void firePathAdded(Path newPath) {
		this.notifyModuleChanged(ModuleEvent.PATH_ADDED, newPath, null);
	}

	protected final void firePathRemoved(Path path) {
		this.notifyModuleChanged(ModuleEvent.PATH_REMOVED, path, null);
	}

	protected final void firePathUpdated(Path path, Path newPath) {
		this.notifyModuleChanged(ModuleEvent.PATH_UPDATED, path, newPath);
	}

	protected final void firePathUpdatedDeep(Path path, Path newPath) {
		this.notifyModuleChanged(ModuleEvent.PATH_UPDATED_DEEP, path, newPath);
	}

	public final void fireModuleSaved() {
		this.notifyModuleChanged(ModuleEvent.SAVE, null, null);
	}

	public final void fireModuleRestored() {
		this.notifyModuleChanged(ModuleEvent.RESTORE, null, null);
	}

	private final void notifyModuleChanged(int type, Path path, Path newPath) {
        ModuleEvent e = new ModuleEvent(this, type, path, newPath);
        // getListeners returns a new array, so a listener that adds or removes callbacks during
        // dispatch doesn't disturb this loop; an exception from one listener stops the rest.
        ModuleListener[] list = this.listeners.getListeners(ModuleListener.class);
        for (int i = 0; i < list.length; i++) {
            list[i].moduleChanged(e);
        }
	}

	protected final void firePathWillAdd(Path newPath) {
		this.notifyModuleWillChange(ModuleEvent.PATH_ADDED, null, newPath);
	}

	protected final void firePathWillRemove(Path path) {
		this.notifyModuleWillChange(ModuleEvent.PATH_REMOVED, path, null);
	}

	protected final void firePathWillUpdate(Path path, Path newPath) {
		this.notifyModuleWillChange(ModuleEvent.PATH_UPDATED, path, newPath);
	}

	protected final void firePathWillUpdateDeep(Path path, Path newPath) {
		this.notifyModuleWillChange(ModuleEvent.PATH_UPDATED_DEEP, path, newPath);
	}

	public final void fireModuleWillSave() {
		this.notifyModuleWillChange(ModuleEvent.SAVE, null, null);
	}

	public final void fireModuleWillRestore() {
		this.notifyModuleWillChange(ModuleEvent.RESTORE, null, null);
	}

	private final void notifyModuleWillChange(int type, Path path, Path newPath) {
        ModuleEvent e = new ModuleEvent(this, type, path, newPath);
        // Intercepters are the ModuleIntercepter entries of the same list that holds the
        // listeners; an exception from one propagates to whoever called directoryWillChange.
        ModuleIntercepter[] list = this.listeners.getListeners(ModuleIntercepter.class);
        for (int i = 0; i < list.length; i++) {
        	list[i].moduleWillChange(e);
        }
	}
	
	/**
	 * A listener added twice is notified twice, since EventListenerList keeps duplicates.
	 */
	public final void addListener(ModuleListener l, boolean temporary) {
    	this.listeners.add(ModuleListener.class, l);
    	if (temporary) {
    		this.tempListeners.add(l);
    	}
    }
	
	/**
	 * EventListenerList.remove drops one registration, but the listener leaves the temporary set
	 * entirely, so a remaining duplicate is no longer cleaned on restore.
	 */
	public final void removeListener(ModuleListener l) {
		this.listeners.remove(ModuleListener.class, l);
		this.tempListeners.remove(l);
    }
	
	/**
	 * The inner loop checks that the listener is still registered, and because the snapshot lists
	 * it once per registration, every duplicate registration is removed too.
	 */
	public final void cleanTemporaryListeners() {
		for (ModuleListener l : this.tempListeners) {
			for (ModuleListener r : this.listeners.getListeners(ModuleListener.class)) {
				if (r == l) {
					this.listeners.remove(ModuleListener.class, l);
				}
			}
		}
		this.tempListeners.clear();
    }
	
	/**
	 * Same bookkeeping as addListener, using the intercepter set.
	 */
	public final void addIntercepter(ModuleIntercepter l, boolean temporary) {
    	this.listeners.add(ModuleIntercepter.class, l);
    	if (temporary) {
    		this.tempIntercepters.add(l);
    	}
    }
	
	public final void removeIntercepter(ModuleIntercepter l) {
		this.listeners.remove(ModuleIntercepter.class, l);
		this.tempIntercepters.remove(l);
    }
	
	public final void cleanTemporaryIntercepters() {
		for (ModuleIntercepter l : this.tempIntercepters) {
			for (ModuleIntercepter r : this.listeners.getListeners(ModuleIntercepter.class)) {
				if (r == l) {
					this.listeners.remove(ModuleIntercepter.class, l);
				}
			}
		}
		this.tempIntercepters.clear();
    }

    /**
     * CREATE and DELETE forward the event's getPath, UPDATE and UPDATE_DEEP forward both paths,
     * and an unknown type reaches no listener.
     */
    public final void directoryChanged(DirectoryEvent e) {
    	if (!this.notify) return;
    	int type = e.getType();
    	switch (type) {
    	case DirectoryEvent.RESTORE:
    		this.fireModuleRestored();
    		break;
    	case DirectoryEvent.SAVE:
    		this.fireModuleSaved();
    		break;
    	case DirectoryEvent.CREATE:
    		this.firePathAdded(e.getPath());
    		break;
    	case DirectoryEvent.UPDATE:
    		this.firePathUpdated(e.getPath(), e.getNewPath());
    		break;
    	case DirectoryEvent.UPDATE_DEEP:
    		this.firePathUpdatedDeep(e.getPath(), e.getNewPath());
    		break;
    	case DirectoryEvent.DELETE:
    		this.firePathRemoved(e.getPath());
    		break;
    	default:
    		break;
    	}
    	// Save and restore clear modified. Any other type, including unknown ones, sets it.
    	this.modified = type != DirectoryEvent.SAVE && type != DirectoryEvent.RESTORE;
    }

    /**
     * Unlike directoryChanged, CREATE forwards the event's getNewPath, and modified is never
     * touched here.
     */
    public final void directoryWillChange(DirectoryEvent e) {
    	if (!this.notify) return;
    	int type = e.getType();
    	switch (type) {
    	case DirectoryEvent.RESTORE:
    		this.fireModuleWillRestore();
    		break;
    	case DirectoryEvent.SAVE:
    		this.fireModuleWillSave();
    		break;
    	case DirectoryEvent.CREATE:
    		this.firePathWillAdd(e.getNewPath());
    		break;
    	case DirectoryEvent.UPDATE:
    		this.firePathWillUpdate(e.getPath(), e.getNewPath());
    		break;
    	case DirectoryEvent.UPDATE_DEEP:
    		this.firePathWillUpdateDeep(e.getPath(), e.getNewPath());
    		break;
    	case DirectoryEvent.DELETE:
    		this.firePathWillRemove(e.getPath());
    		break;
    	default:
    		break;
    	}
    }
	
	/**
	 * Any Module on the same File is equal, so a LocalModule and a TemporaryModule for one file
	 * compare equal; non-modules fall back to identity.
	 */
	public final boolean equals(Object o) {
		return o instanceof Module ? 
			this.getFile().equals(((Module) o).getFile()): super.equals(o);
	}
	
	/**
	 * Hashing the File keeps hashCode consistent with equals across module types sharing a file.
	 */
	public final int hashCode() {
		return this.getFile().hashCode();
	}
	
	public final String toString() {
		return this.getName();
	}
}
