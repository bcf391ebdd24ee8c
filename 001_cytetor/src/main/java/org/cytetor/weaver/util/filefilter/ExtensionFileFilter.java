/*
 * Accepts files by lower-cased extension, for both Swing file choosers and java.io name filtering.
 * The constructor reduces each given pattern to its extension, stores it in extset and builds the
 * chooser description; both accept methods then look up the tested name's extension in that set.
 */
package org.cytetor.weaver.util.filefilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter implements FilenameFilter {
	public final Set<String> extset     = new HashSet<String>();
	public final String      description;
	
	
	
	/*=========================================================================
	|   Constructor
	+========================================================================*/
	public ExtensionFileFilter(String...extentions) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("File extensions: ");
		for (String extention:extentions) {
			// Patterns "txt", ".txt" and "*.TXT" all become "txt"; a pattern ending in a dot
			// yields "" and is skipped, so it neither matches nor appears in the description.
			String extension = getExtension(extention);
			if (extension.isEmpty()) {
				continue;
			}
			extset.add(extension);
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append("*.").append(extension);
		}
		description = sb.toString();
	}
	
	public final boolean isValid(String pathname) {
		String extention = getExtension(pathname);
		return (extset.contains(extention));
	}
	
	public final static String getExtension(String filename) {
		// With no dot, lastIndexOf gives -1 and index becomes 0, so the whole name counts:
		// "README" yields "readme", while "a.tar.GZ" yields "gz".
		int    index = filename.lastIndexOf('.')+1;
		String extension = filename.substring(index).toLowerCase();
		return extension.trim();
	}
	
	
	
	/*=========================================================================
	|   implemented methods
	+========================================================================*/
	public final boolean accept(File file) {
		// Directories are always accepted so the chooser can still navigate into them.
		return (file.isDirectory() || isValid(file.getPath()));
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final boolean accept(File file, String name) {
		return (isValid(name));
	}
	
}
