/*
 * Opens the tools module in a temporary directory, points a log manager view at that module's
 * logger and reads its logger view's table directly. Column 1 of each row holds a LogRecord, and
 * the order check relies on rows listed newest first. Clear is fired as a plain ActionEvent on the
 * view's action, not through a button.
 */
package org.cytetor.weaver.ui.tools.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.logging.LogRecord;

import org.cytetor.weaver.ToolsJobsModule;
import org.cytetor.weaver.module.Module;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Logs: the log manager shows the records of the module's logger (newest first) and Clear
 * empties them.
 */
class LogsJobTest {

    @Test
    void showsModuleRecordsAndClears(@TempDir Path dir) throws Exception {
        Module module = ToolsJobsModule.open(dir);
        LogManagerView view = new LogManagerView();
        view.setSelectedLogger(module.getLogger());

        LogView logView = view.loggerView;
        // The order check below needs rows to compare, so an empty table fails here first.
        assertTrue(logView.table.getRowCount() > 0);
        String messages = "";
        for (int i = 0; i < logView.table.getRowCount(); i++) {
            messages += ((LogRecord) logView.table.getValueAt(i, 1)).getMessage() + "\n";
        }
        assertTrue(messages.indexOf("Definition OK [Server]") < messages.indexOf("Definition OK [Client]"), messages);

        // The table is read right after the action returns, so the clear has to take effect
        // synchronously on this thread.
        logView.actionClear.actionPerformed(new java.awt.event.ActionEvent(logView, 0, "action.clear"));
        assertEquals(0, logView.table.getRowCount());
    }
}
