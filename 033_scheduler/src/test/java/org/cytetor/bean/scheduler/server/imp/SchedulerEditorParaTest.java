package org.cytetor.bean.scheduler.server.imp;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.cytetor.common.util.JDOMUtil;
import org.junit.jupiter.api.Test;

/**
 * The para the SchedulerEditor writes (one flag a day, day 1 first: 7 week days, 31 month days) is
 * what SchedulerImp schedules from.
 */
class SchedulerEditorParaTest {

    @Test
    void schedulesTheEditorsPara() throws Exception {
        String days = "1000000000000000000000000000001";
        assertNotNull(new SchedulerImp().scheduleJob("job", null, JDOMUtil.parseDocument(
            "<para><type value=\"TIME\" hour=\"1\" minu=\"2\" seco=\"3\"/><week all=\"no\" days=\"1000001\"/>"
            + "<month all=\"no\" days=\"" + days + "\"/></para>").getRootElement()));
    }
}
