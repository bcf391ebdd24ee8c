/*
 * Event a module passes to its listeners and intercepters, carrying the change type, the affected
 * path and a second path used for the new path.
 */
package org.cytetor.weaver.module.event;

import java.util.EventObject;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;

public class ModuleEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * SAVE and RESTORE fall outside the -1..2 range that isModificationEvent accepts.
	 */
	public static final int RESTORE			= -10;
	public static final int SAVE			= 10;
	public static final int PATH_REMOVED	= -1;
	public static final int PATH_UPDATED	= 0;
	public static final int PATH_UPDATED_DEEP	= 1;
	public static final int PATH_ADDED		= 2;

    protected final int type;
    protected final Path   path;
    protected final Path   newPath;

    /**
     * The module becomes the EventObject source, so a null module is rejected by that superclass.
     */
    public ModuleEvent(
    		Module module,
			int type,
			Path path,
			Path newPath
            ) {
        super(module);
        this.type = type;
        this.path = path;
        this.newPath = newPath;
    }

    public final Module getSource() {
        return (Module)super.getSource();
    }

    public final int getType() {
        return this.type;
    }

    public final Path getPath() {
        return this.path;
    }

    public final Path getNewPath() {
        return this.newPath;
    }

    /**
     * True for every type except SAVE and RESTORE.
     */
    public final boolean isModificationEvent() {
        return this.type == PATH_ADDED || this.type == PATH_REMOVED
            || this.type == PATH_UPDATED || this.type == PATH_UPDATED_DEEP;
    }

    public final boolean isUpdateEvent() {
        return this.type == PATH_UPDATED || this.type == PATH_UPDATED_DEEP;
    }
}
