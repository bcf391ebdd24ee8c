/*
 * Instantiates, by reflection, the editor class named in a path's metadata and falls back to
 * SimpleEditor when there is no metadata or creation fails; the chosen editor then loads the
 * module path.
 */
package org.cytetor.weaver.ui.editor;

import java.util.logging.Level;

import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.simple.SimpleEditor;

/**
 * Creates the editor named by the metadata of a path and loads the path in it.
 */
public final class EditorFactory {
	public static final Editor newInstance(Module module, Path path, Metadata metadata) {
		Editor editor = null;
		if (metadata != null) {
			try {
				// A missing class, no usable no-argument constructor or a class that is not an
				// Editor is logged, not thrown.
				editor = (Editor) Class.forName(metadata.getEditor()).getDeclaredConstructor().newInstance();
			}
			catch(Exception e) {
				Weaver.logger.log(Level.SEVERE, "Cannot create editor: " + metadata.getEditor(), e);
			}
		}
		if (editor == null) {
			editor = new SimpleEditor();
		}
		editor.load(module, path);
		return editor;
	}
}
