package org.cytetor.weaver.module.directory.event;

import java.util.EventObject;

import org.cytetor.weaver.module.directory.Directory;
import org.cytetor.weaver.module.directory.Path;

/**
 * Change notice from a Directory. It carries the change type, the affected path and, for creates
 * and moves, the target path.
 */
public class DirectoryEvent extends EventObject {

    /**
     * 保存／復元を表す定数です.
     */
    public static final int SAVE = 0;
    /**
     * SAVE and RESTORE are 0 and -1, outside the 1 to 4 range of element operations. DirectoryImpl
     * tests type != SAVE so that a save notice does not trigger another save.
     */
    public static final int RESTORE = -1;
    
    /**
     * 要素／属性の操作を表す定数です.
     */
    public static final int CREATE = 1;
    public static final int UPDATE = 2;
    public static final int UPDATE_DEEP = 3;
    public static final int DELETE = 4;

    protected final int type;
    protected final Path path;
    /**
     * This is null for delete, save and restore events.
     */
    protected final Path newPath;
    
    public DirectoryEvent(final Directory source, final int type, final Path path, final Path newPath){
    	super(source);
    	this.type = type;
    	this.path = path;
    	this.newPath = newPath;
    }

    /**
     * Returns the {@link Directory} on which the event initially occurred.
     * 
     * @return The object on which the Event initially occurred.
     */
    @Override
    public final Directory getSource(){
        return (Directory) super.getSource();
    }
    
    /**
     * 変更の種類を返します.
     * 
     * @return 変更の ID を返す
     */
    public final int getType(){
        return type;
    }
    
    /**
     * パスを返します.
     * 
     * @return 現在のパスを返す
     */
    public final Path getPath(){
        return path;
    }
    
    /**
     * パスを返します.
     * 
     * @return 作成、移動先のパスを返す
     */
    public final Path getNewPath(){
        return newPath;
    }
    
}
