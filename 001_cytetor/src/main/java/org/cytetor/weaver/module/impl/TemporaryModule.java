/*
 * Module over the same kind of file-backed DirectoryImpl as LocalModule, but without event
 * plumbing: it never registers with its directory, and every listener and intercepter method is a
 * no-op. The loader comes from the caller instead of being built here. Reads and edits go straight
 * to the directory, and restore only reloads it.
 */
package org.cytetor.weaver.module.impl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cytetor.framework.context.Log;
import org.cytetor.weaver.logging.LoggerFactory;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleLoader;
import org.cytetor.weaver.module.directory.Directory;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.directory.channel.FileDocumentChannel;
import org.cytetor.weaver.module.directory.impl.DirectoryImpl;
import org.cytetor.weaver.module.event.ModuleIntercepter;
import org.cytetor.weaver.module.event.ModuleListener;
import org.jdom.Document;
import org.jdom.Element;

public class TemporaryModule implements Module {
	
	protected final File file;
	private   final ModuleLoader loader;
	private   final Logger logger;
	private   final Directory directory;

	/**
	 * Nothing in this class reads notify, and no code here writes modified, so isModified reports
	 * false unless a subclass changes it.
	 */
	protected boolean  notify   = true;
	protected boolean  modified = false;
	
	public TemporaryModule(ModuleLoader loader, File file)
			throws Exception {
		// Only an existing directory is refused; a missing file is accepted.
		if (file.exists() && file.isDirectory()) {
			throw new IOException("A directory is not allowed (" + file.getAbsolutePath() + ")");
		}
		this.file = file;
		this.logger = LoggerFactory.getLogger(file.getAbsolutePath());
		// Parent handlers stay enabled here, unlike LocalModule, so records go to the added
		// handler and also to those of parent loggers.
		this.logger.addHandler(new Log.CytetorLogHandler(System.out, Level.ALL));
		this.loader = loader;
		this.directory = new DirectoryImpl(new FileDocumentChannel(file.getAbsolutePath()));
		// Nothing is registered on the directory, so neither this load nor later edits produce
		// module events.
		this.directory.restore();
	}

	public final String getName() {
		return this.file.getAbsolutePath();
	}

	public final File getFile() {
		return this.file;
	}
	
	public final boolean isModified() {
		return this.modified;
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
		// Both clean calls are no-ops here, so restore amounts to reloading the directory.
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

	public final Document getDocument() {
		return this.directory.cloneDocument();
	}
	
	/**
	 * Registration calls are accepted and discarded, so callers can treat this like any Module
	 * while nothing is ever notified.
	 */
	public void cleanTemporaryListeners() {}
	public void addListener(ModuleListener l, boolean temporary) {}
    public void removeListener(ModuleListener l) {}

    public void addIntercepter(ModuleIntercepter l, boolean temporary) {}
	public void cleanTemporaryIntercepters() {}
    public void removeIntercepter(ModuleIntercepter l) {}

	/**
	 * Equal to any Module with the same File, including a LocalModule; non-modules fall back to
	 * identity.
	 */
	public final boolean equals(Object o) {
		return o instanceof Module ? this.file.equals(((Module) o).getFile()): super.equals(o);
	}

	public final int hashCode() {
		return this.file.hashCode();
	}
	
	public final String toString() {
		return this.getName();
	}
}
