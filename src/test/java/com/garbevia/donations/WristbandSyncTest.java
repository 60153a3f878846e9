/*
 * Tests the wristband sync by RFIDTagListService against the stub server. A sync fills the local
 * table, and the main screen's count follows through the count broadcast. A failed sync leaves the
 * table as it was and sends no broadcast.
 */
package com.garbevia.donations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garbevia.donations.launcher.KioskStart;
import com.garbevia.donations.models.RFIDWristbandInfo;
import com.garbevia.donations.services.RFIDTagListService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WristbandSyncTest extends AppTestSupport {

    @Test
    public void aSyncFillsTheTableAndTheMainScreenCountFollows() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The screen is open before the sync starts, so its label can only reach 5 through the
        // broadcast, not on creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.wristbands_count);
        assertEquals(main.getString(R.string.wristband_count, 0), count.getText().toString());

        startApp(true);
        String five = main.getString(R.string.wristband_count, 5);
        assertTrue(KioskStart.idleUntil(() -> five.equals(count.getText().toString()), 20000));
        // Each row keeps the wristband's XML, which parseFromXML reads back into the PIN and email
        // the stub served.
        RFIDWristbandInfo info = RFIDWristbandInfo.parseFromXML(wristbandTable().getTagInfo("04B2C3D4E5F607"));
        assertEquals("4321", info.getPin());
        assertEquals("ben@example.com", info.getEmailAddress());
    }

    @Test
    public void aFailedSyncLeavesTheTableAsItWas() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The row saved before a sync without the stub must survive, since a failed sync neither
        // clears the table nor broadcasts a count.
        wristbandTable().saveTagInfo("04A1B2C3D4E5F6", "<UID>04A1B2C3D4E5F6</UID>");
        startApp(false);
        // The service logs under its class name when the sync fails, which marks the end of the
        // attempt.
        assertTrue(KioskStart.idleUntil(() -> !ShadowLog.getLogsForTag(RFIDTagListService.class.getName()).isEmpty(), 20000));
        assertEquals(1, wristbandTable().getCount());
        assertFalse(countBroadcastSent());
    }
}
