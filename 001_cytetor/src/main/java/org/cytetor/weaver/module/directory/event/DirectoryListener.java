package org.cytetor.weaver.module.directory.event;

import java.util.EventListener;

/**
 * ディレクトリの変更を追う.
 */
public interface DirectoryListener extends EventListener {
    
    /**
     * ディレクトリが変更された事を通知します.
     * 
     * @param event
     */
    void directoryChanged(final DirectoryEvent event);
    
}
