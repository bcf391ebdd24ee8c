/*
 * Three severities, INFO to ERROR, that LogUtil maps to status icons.
 */
package org.cytetor.weaver.ui.editor.schema.logging;

public enum LogLevel {
	INFO, WARNING, ERROR;
}
