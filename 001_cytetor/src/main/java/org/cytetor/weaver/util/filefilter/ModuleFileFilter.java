package org.cytetor.weaver.util.filefilter;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public final class ModuleFileFilter extends FileFilter implements FilenameFilter {
	public final static String description = "Module XML File (cytetor.xml)";
	
	
	
	/*=========================================================================
	|   implemented methods
	+========================================================================*/
	public final boolean accept(File file) {
		// Matches any path ending in "cytetor.xml", including names like "myazuki.xml". The check is
		// case-sensitive.
		return (file.isDirectory() || file.getPath().endsWith("cytetor.xml"));
	}
	
	public final String getDescription() {
		return description;
	}
	
	/**
	 * This form needs the exact name.
	 */
	public final boolean accept(File file, String name) {
		return (name.equals("cytetor.xml"));
	}
}
