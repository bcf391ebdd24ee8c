/*
 * Gives one module its own class and resource space, built from the module file's directory and
 * its lib subdirectory. The constructor builds the class loader, uses it to create and restore a
 * BeanRepository, then runs the bean, aspect and pointcut initialisers in that order, with the
 * bean pass filling the beanDefs set. The other methods are read-only lookups on the loader, the
 * repository and that set.
 */
package org.cytetor.weaver.module;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.cytetor.common.framework.BeanRepository;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.PInitAspects;
import org.cytetor.weaver.module.beanapi.PInitBeans;
import org.cytetor.weaver.module.beanapi.PInitPointcuts;

public final class ModuleLoader
{
    private final Module module;
    private final URLClassLoader classLoader;
    private final BeanRepository repository;
    private final TreeSet<BeanDef> beanDefs;

    public ModuleLoader(Module module)
    {
        this.module = module;

        File moduleDir = module.getFile().getParentFile();

        // A set is used so a URL found by both listings is added to the class path only once.
        Set<URL> urls = new HashSet<URL>();
        urls.addAll(Util.listURLs(new File(moduleDir, "lib"), true, new String[0]));
        urls.addAll(Util.listURLs(moduleDir, false, new String[0]));

        // The loader's parent is the loader of this class, so standard parent-first delegation
        // lets application classes win over same-named classes in the module directory.
        this.classLoader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
        this.repository = new BeanRepository(classLoader, module.getLogger());
        // The repository is restored before the initialisers run, and beanDefs is created first
        // because PInitBeans.init receives it to fill.
        this.repository.restore();

        this.beanDefs = new TreeSet<BeanDef>();

        PInitBeans.init(this, beanDefs);
        PInitAspects.init(this);
        PInitPointcuts.init(this);
    }

    // default accessor

    public final Module getModule() { return module; }

    public final BeanRepository getRepository() { return repository; }

    // about classes

    public final ClassLoader getClassLoader()
    {
        return classLoader;
    }

    public final Class getClass(String name) throws ClassNotFoundException
    {
        return classLoader.loadClass(name);
    }

    // about resources

    public final URL getResource(String path)
    {
        return classLoader.getResource(path);
    }

    public final byte[] getBytes(String path) throws Exception
    {
        // Returns null rather than throwing when the resource is absent; otherwise the stream is
        // read in 4096-byte chunks until read returns -1.
        InputStream stream = classLoader.getResourceAsStream(path);
        if (stream == null) return null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = stream.read(chunk)) != -1) buffer.write(chunk, 0, n);
        stream.close();
        return buffer.toByteArray();
    }

    public final Collection<BeanDef> getBeans()
    {
        // A read-only view: callers cannot change the set, but they see any later changes made to
        // beanDefs.
        return Collections.unmodifiableCollection(beanDefs);
    }

    public final BeanDef getBean(String name)
    {
        // A null or blank name returns null at once; otherwise the set is scanned in its sort
        // order and the first bean with an exactly equal name is returned.
        if (name == null || name.trim().isEmpty()) return null;

        for (BeanDef bean : beanDefs)
        {
            if (bean.name.equals(name))
            {
                return bean;
            }
        }
        return null;
    }
}
