/*
 * Collects log records in memory, in the order they are logged, and exposes them only as a
 * read-only view. The info, warning and error shortcuts and the shorter log overloads fill each
 * missing argument with null, and every one of them ends in the six-argument log, the only place a
 * record is created. For example, warning(p, "m") passes through each longer warning overload and
 * reaches log(WARNING, p, "m", null, null, null), which yields a record with no throwable and
 * empty lists.
 */
package org.cytetor.weaver.ui.editor.schema.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.cytetor.weaver.module.directory.Path;

public class Logger {
	private final List<LogRecord> records = new ArrayList<LogRecord>();

	/**
	 * The returned view is live, so it also shows records added after it was obtained, but it
	 * cannot be changed through it.
	 */
	public final List<LogRecord> getRecords() {
		return Collections.unmodifiableList(records);
	}

	public final void info(Path path, String message) {
		info(path, message, null);
	}
	public final void info(Path path, String message, List<String> layers) {
		info(path, message, layers, null);
	}
	public final void info(Path path, String message, List<String> layers, List<? extends Action> fixes) {
		log(LogLevel.INFO, path, message, layers, fixes);
	}

	public final void warning(Path path, String message) {
		warning(path, message, (Throwable)null);
	}
	public final void warning(Path path, String message, Throwable thrown) {
		warning(path, message, thrown, null);
	}
	public final void warning(Path path, String message, Throwable thrown, List<String> layers) {
		warning(path, message, thrown, layers, null);
	}
	public final void warning(Path path, String message, Throwable thrown, List<String> layers, List<? extends Action> fixes) {
		log(LogLevel.WARNING, path, message, thrown, layers, fixes);
	}

	public final void error(Path path, String message) {
		error(path, message, (Throwable)null);
	}
	/**
	 * thrown must not be null, because its message becomes the record's message; a throwable with
	 * no message gives a record whose message is null.
	 */
	public final void error(Path path, Throwable thrown) {
		error(path, thrown.getMessage(), thrown);
	}
	public final void error(Path path, String message, Throwable thrown) {
		error(path, message, thrown, null);
	}
	public final void error(Path path, String message, Throwable thrown, List<String> layers) {
		error(path, message, thrown, layers, null);
	}
	public final void error(Path path, String message, Throwable thrown, List<String> layers, List<? extends Action> fixes) {
		log(LogLevel.ERROR, path, message, thrown, layers, fixes);
	}

	public final void log(LogLevel level, Path path, String message) {
		log(level, path, message, null, null, null);
	}
	public final void log(LogLevel level, Path path, String message, List<String> layers) {
		log(level, path, message, layers, null);
	}
	public final void log(LogLevel level, Path path, String message, List<String> layers, List<? extends Action> fixes) {
		log(level, path, message, null, layers, fixes);
	}
	public final void log(LogLevel level, Path path, String message, Throwable thrown) {
		log(level, path, message, thrown, null);
	}
	public final void log(LogLevel level, Path path, String message, Throwable thrown, List<String> layers) {
		log(level, path, message, thrown, layers, null);
	}
	/**
	 * The throwable is always set, null included, but the lists are passed on only when non-null,
	 * so the record keeps its own empty lists otherwise.
	 */
	public final void log(LogLevel level, Path path, String message, Throwable thrown, List<String> layers, List<? extends Action> fixes) {
		LogRecord r = new LogRecord(level, path, message);
		r.setThrown(thrown);
		if(layers != null) r.setLayerNames(layers);
		if(fixes != null) r.setQuickFixes(fixes);
		records.add(r);
	}
}
