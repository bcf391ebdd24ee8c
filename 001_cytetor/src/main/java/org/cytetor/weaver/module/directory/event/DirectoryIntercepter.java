package org.cytetor.weaver.module.directory.event;

import java.util.EventListener;

/**
 * ディレクトリの変更を追う.
 * 別の DirectoryListener によって書き込まれるより前に変更を受け取ります. 
 */
public interface DirectoryIntercepter extends EventListener {
    
    /**
     * ディレクトリが変更される直前である事を通知します.
     * 
     * @param event
     */
    void directoryWillChange(final DirectoryEvent event);
    
}
