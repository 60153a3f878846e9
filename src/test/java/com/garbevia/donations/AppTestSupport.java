package com.garbevia.donations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.garbevia.donations.daos.RFIDDBManager;
import com.garbevia.donations.launcher.KioskStart;
import com.garbevia.donations.models.ProductItem;
import com.garbevia.donations.services.RFIDTagListService;
import com.garbevia.donations.stubs.StubServer;
import com.garbevia.donations.utils.Constants;
import com.garbevia.donations.utils.GeneralUtilities;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Starts the app as KioskStart does, with or without the stub server, and stops it after each test.
 */
public abstract class AppTestSupport {
    protected Application app;
    private StubServer stub;

    protected void startApp(boolean withStub) throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (withStub) {
            stub = KioskStart.startStub(app);
        }
        KioskStart.runStartedServices(app);
    }

    protected boolean countBroadcastSent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.WRISTBAND_COUNT_BROADCAST.equals(i.getAction()));
    }

    /**
     * Lets the first wristband sync end before the services stop, so that no sync thread of this
     * test sends its broadcast or log into the next one.
     */
    @After
    public void stopApp() throws InterruptedException {
        if (app != null) {
            KioskStart.idleUntil(() -> countBroadcastSent()
                    || !ShadowLog.getLogsForTag(RFIDTagListService.class.getName()).isEmpty(), 20000);
        }
        KioskStart.stopServices();
        if (stub != null) {
            stub.stop();
        }
    }

    protected RFIDDBManager wristbandTable() {
        return new RFIDDBManager(app, GeneralUtilities.getRFIDTableName(Constants.EVENT_NAME));
    }

    /**
     * The app started with the stub, after its first wristband sync.
     */
    protected void startAppSynced() throws Exception {
        startApp(true);
        assertTrue(KioskStart.idleUntil(() -> wristbandTable().getCount() == 5, 20000));
    }

    protected ActivityController<PaymentActivity> openPayment(double price, long sku) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ProductItem item = new ProductItem();
        item.setPrice(price);
        item.setSKU(sku);
        item.setDescription("donation");
        Intent intent = new Intent(app, PaymentActivity.class).putExtra(Constants.EXTRA_PRODUCT_ITEM, item);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    /**
     * A tap as the NFC service delivers it to the foreground dispatch: the id in the order the
     * reader gives it, which is the stored UID reversed byte by byte.
     */
    protected void tap(ActivityController<PaymentActivity> payment, String storedUid) {
        byte[] id = new byte[storedUid.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[id.length - 1 - i] = (byte) Integer.parseInt(storedUid.substring(2 * i, 2 * i + 2), 16);
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        Intent dispatched = shadowOf(shadowOf(adapter).getIntent()).getSavedIntent();
        payment.newIntent(new Intent(dispatched).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, id));
        idle();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The next activity that the given one started, passing over the device-admin request.
     */
    protected static Intent nextStartedActivity(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
