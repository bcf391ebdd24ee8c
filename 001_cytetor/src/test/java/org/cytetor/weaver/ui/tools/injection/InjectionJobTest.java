/*
 * Builds the Tools > Injection tree over the module that ToolsJobsModule opens and reads its
 * visible rows as text. It checks the full view, the error-only view and the text filter.
 */
package org.cytetor.weaver.ui.tools.injection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.weaver.ToolsJobsModule;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Injection: each instance with method proxies, its configured and missing proxies, the
 * error-only view and the filter.
 */
class InjectionJobTest {

    /** Test bean (beans.xml of the test module): one proxy configured, one mandatory left out. */
    public static class Client {
        /**
         * No annotation; it is expected as a row showing Server.receive as its source.
         */
        public IMethodProxy<Object> send;
        /**
         * Marked mandatory and left unconfigured, so it produces the "is not configured !" row.
         */
        @IMethodProxy.DependencyInjectionInfo(mandatory = true)
        public IMethodProxy<Object> audit;
    }

    public static class Server {
        public void receive() {
        }
    }

    @Test
    void showsProxiesErrorsAndFilter(@TempDir Path dir) throws Exception {
        InjectionTree tree = new InjectionTree(ToolsJobsModule.open(dir));
        assertEquals(List.of("Client", "Method proxy(send) <-- Server.receive",
            "Method proxy(audit) is not configured !"), rows(tree));

        tree.setShowOnlyErrors(true);
        assertEquals(List.of("Client", "Method proxy(audit) is not configured !"), rows(tree));

        tree.setShowOnlyErrors(false);
        tree.setFilter("server");
        // The filter server keeps three rows, and the filter nothing leaves none.
        assertEquals(3, rows(tree).size());
        tree.setFilter("nothing");
        assertEquals(0, rows(tree).size());
    }

    private static List<String> rows(InjectionTree tree) {
        List<String> rows = new ArrayList<String>();
        // getRowCount counts only visible rows, so children of collapsed nodes are not listed.
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        return rows;
    }
}
