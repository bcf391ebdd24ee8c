/*
 * Creates modules: a file alone yields a LocalModule, and a file together with an existing
 * ModuleLoader yields a TemporaryModule bound to that loader.
 */
package org.cytetor.weaver.module;

import java.io.File;

import org.cytetor.weaver.module.impl.LocalModule;
import org.cytetor.weaver.module.impl.TemporaryModule;

public class ModuleFactory
{
    public final static Module newInstance(File source) throws Exception
    {
        return new LocalModule(source);
    }
    
    public final static Module newInstance(ModuleLoader loader, File source) throws Exception
    {
        return new TemporaryModule(loader, source);
    }
}
