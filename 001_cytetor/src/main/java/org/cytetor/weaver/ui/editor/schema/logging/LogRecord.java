/*
 * Holds one log entry: its level, the path it concerns, its message and its creation time are
 * fixed at construction, and an optional throwable, layer names and action list are set
 * afterwards. Both lists start empty and both setters turn null into an empty list, so the getters
 * never return null. The getters return unmodifiable views over the stored list, and the setters
 * store the list passed in as it is, so later changes to that list show through.
 */
package org.cytetor.weaver.ui.editor.schema.logging;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.cytetor.weaver.module.directory.Path;

public class LogRecord {
	private final long time;
	private final LogLevel level;
	private final Path path;
	private final String message;

	private Throwable thrown = null;
	private List<String> layerNames = Collections.emptyList();
	private List<Action> quickFixes = Collections.emptyList();

	public LogRecord(LogLevel level, Path path, String message) {
		// Creation time in epoch milliseconds, read by getMillis.
		this.time = System.currentTimeMillis();
		this.level = level;
		this.path = path;
		this.message = message;
		this.layerNames = (this.layerNames == null) ? Collections.EMPTY_LIST : this.layerNames;
		this.quickFixes = (this.quickFixes == null) ? Collections.EMPTY_LIST : this.quickFixes;
	}

	public final long getMillis() { return time; }

	public final LogLevel getLevel() { return level; }
	public final Path getPath() { return path; }
	public final String getMessage() { return message; }

	public final Throwable getThrown() { return thrown; }
	public final void setThrown(Throwable thrown) { this.thrown = thrown; }

	public final List<String> getLayerNames() { return Collections.<String>unmodifiableList(layerNames); }
	public final void setLayerNames(List<String> layerNames) { this.layerNames = (layerNames == null) ? Collections.EMPTY_LIST : layerNames; }

	public final List<? extends Action> getQuickFixes() { return Collections.<Action>unmodifiableList(quickFixes); }
	public final void setQuickFixes(List<? extends Action> quickFixes) { this.quickFixes = (quickFixes == null) ? Collections.EMPTY_LIST : (List<Action>)quickFixes; }
}
