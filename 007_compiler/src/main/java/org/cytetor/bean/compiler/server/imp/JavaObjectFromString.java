/*
 * Presents a source string to the compiler as a SOURCE file object. The first constructor argument
 * becomes its URI, and an invalid one throws URISyntaxException.
 */
package org.cytetor.bean.compiler.server.imp;

import java.net.URI;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

public final class JavaObjectFromString extends SimpleJavaFileObject{
	
    private String contents = null;

    public JavaObjectFromString(String className, String contents) 
    throws Exception
    {
        super(new URI(className), JavaFileObject.Kind.SOURCE);
        this.contents = contents;
    }

    @Override
    public final CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return contents;
    }
}
