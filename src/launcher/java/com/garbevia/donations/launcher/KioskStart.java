/*
 * The app's start on this machine, where Robolectric plays Android: it starts the stub server
 * (stubs/), lets Robolectric create DonationsApp from the manifest, does the host's part for the
 * services that the app starts, opens MainActivity, waits for the first wristband sync and prints
 * what the main screen shows. Run it with `mvn -B -q test-compile exec:exec`.
 */
package com.garbevia.donations.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garbevia.donations.MainActivity;
import com.garbevia.donations.R;
import com.garbevia.donations.daos.RFIDDBManager;
import com.garbevia.donations.stubs.StubServer;
import com.garbevia.donations.utils.Constants;
import com.garbevia.donations.utils.GeneralUtilities;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class KioskStart {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(KioskStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer stub = startStub(app);
        try {
            runStartedServices(app);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView count = main.findViewById(R.id.wristbands_count);
            RFIDDBManager table = new RFIDDBManager(app, GeneralUtilities.getRFIDTableName(Constants.EVENT_NAME));
            // The broadcast is recorded before its delivery is posted, so wait for the screen too.
            boolean synced = idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> Constants.WRISTBAND_COUNT_BROADCAST.equals(i.getAction()))
                    && count.getText().toString().equals(app.getString(R.string.wristband_count, table.getCount())), 30000);
            if (!synced) {
                System.out.println("(no wristband sync yet)");
            }
            for (int id : new int[]{R.id.btn_fist_amount, R.id.btn_second_amount, R.id.btn_third_amount, R.id.btn_custom,
                    R.id.wristbands_count}) {
                System.out.println(((TextView) main.findViewById(id)).getText());
            }
        } finally {
            stopServices();
            stub.stop();
        }
    }

    /**
     * The stub server on the port of the app's server_url, with the wristbands of stubs/data.
     */
    public static StubServer startStub(Context context) throws IOException {
        int port = URI.create(context.getString(R.string.server_url)).getPort();
        return StubServer.start(port, new File("stubs/data"), new File("target/stub-transactions.xml"));
    }

    /**
     * The host's part: runs each service that the app asked to start, one instance per service.
     */
    public static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                running.put(name, controller);
            }
            controller.startCommand(0, 1);
        }
    }

    public static void stopServices() {
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
    }

    /**
     * Runs the main looper until the condition holds or the time runs out; says whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
