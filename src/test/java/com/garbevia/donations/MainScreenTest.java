/*
 * Drives the main kiosk screen under Robolectric: the launch, lock task mode and device-admin
 * request, the fixed amount buttons and the custom-amount dialog. Each result is checked through
 * the intent the screen starts. Most tests open the screen through openMain, which starts the app
 * without the stub server, so no sync can fill the local wristband table. Started activities are
 * read with nextStartedActivity because the screen first asks for device admin, an intent without
 * a component, before any payment screen.
 */
package com.garbevia.donations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevia.donations.models.ProductItem;
import com.garbevia.donations.receivers.BasicDeviceAdminReceiver;
import com.garbevia.donations.services.TransactionUploadService;
import com.garbevia.donations.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * Starting the app first sets the app field, so the shared teardown waits for the first sync
     * result before it stops the services.
     */
    private MainActivity openMain() throws Exception {
        startApp(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartRunsBothServicesAndLocksTheKioskUntilBack() throws Exception {
        // This test never calls startApp, so the app field stays null and the teardown skips its
        // wait; the launch checks rely on what the application did when the runner created it.
        Application started = RuntimeEnvironment.getApplication();
        assertTrue(started instanceof DonationsApp);
        // peekNextStartedService shows the first service the application started without taking it
        // off the queue.
        assertEquals(TransactionUploadService.class.getName(), shadowOf(started).peekNextStartedService().getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ActivityManager activityManager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.getLockTaskModeState());

        // Read directly rather than through nextStartedActivity, which would pass over this
        // component-less admin request.
        Intent admin = shadowOf(main).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        ComponentName receiver = admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(BasicDeviceAdminReceiver.class.getName(), receiver.getClassName());
        // The receiver named in the request must carry the device_admin policy file under the
        // device-admin meta-data key of its manifest entry.
        assertEquals(R.xml.device_admin, main.getPackageManager()
                .getReceiverInfo(receiver, PackageManager.GET_META_DATA).metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));

        // Back must end the lock task mode that setup entered.
        main.onBackPressed();
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.getLockTaskModeState());
    }

    @Test
    public void showsAmountLabelsAndTheWristbandCountOfTheLocalTable() throws Exception {
        MainActivity main = openMain();
        assertEquals("$1", text(main, R.id.btn_fist_amount));
        assertEquals("$5", text(main, R.id.btn_second_amount));
        assertEquals("$10", text(main, R.id.btn_third_amount));
        // A fresh test database has no wristband rows, so the label starts from 0 formatted
        // through the wristband_count string.
        assertEquals(main.getString(R.string.wristband_count, 0), text(main, R.id.wristbands_count));

        // The row goes straight into the table of the configured event; the label is read again
        // only after the count broadcast is sent and the main looper idled, which is when the
        // screen's receiver refreshes it.
        wristbandTable().saveTagInfo("04A1B2C3D4E5F6", "<UID>04A1B2C3D4E5F6</UID>");
        app.sendBroadcast(new Intent(Constants.WRISTBAND_COUNT_BROADCAST));
        idle();
        assertEquals(main.getString(R.string.wristband_count, 1), text(main, R.id.wristbands_count));
    }

    @Test
    public void aFixedAmountOpensPaymentWithItsProductAndCancelGoesBack() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.btn_second_amount).performClick();
        idle();
        Intent intent = nextStartedActivity(main);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        ProductItem item = intent.getParcelableExtra(Constants.EXTRA_PRODUCT_ITEM);
        assertEquals(5.0, item.getPrice(), 0);
        assertEquals(9100009002L, item.getSKU());

        // The payment screen is built from the very intent main started, so it reads the product
        // exactly as main packed it, and its cancel button must finish it.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals(payment.getString(R.string.message_please_pay, 5.0), ((TextView) payment.findViewById(R.id.message)).getText().toString());
        payment.findViewById(R.id.cancel).performClick();
        idle();
        assertTrue(payment.isFinishing());
    }

    /**
     * Opens the custom-amount dialog, types the text and presses the positive button, idling the
     * main looper after each click so the dialog and any started activity exist; the fragment is
     * returned so callers can check it stayed open.
     */
    private DialogFragment enterCustomAmount(MainActivity main, String typed) {
        main.findViewById(R.id.btn_custom).performClick();
        idle();
        // The dialog is a framework DialogFragment whose dialog is a support AlertDialog, hence
        // the two different casts.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("CustomAmountDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_custom_product_price_value)).setText(typed);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void aTypedCustomAmountOpensPaymentWithTheRunningSku() throws Exception {
        MainActivity main = openMain();
        // Each accepted custom amount takes the next SKU of a running sequence, so two entries on
        // the same screen give 90000000000 and then 90000000001.
        for (long sku : new long[]{90000000000L, 90000000001L}) {
            enterCustomAmount(main, "7.50");
            Intent intent = nextStartedActivity(main);
            assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
            ProductItem item = intent.getParcelableExtra(Constants.EXTRA_PRODUCT_ITEM);
            assertEquals(7.5, item.getPrice(), 0);
            // The description keeps the text as typed, "7.50", while the price is the parsed
            // number 7.5.
            assertEquals("7.50", item.getDescription());
            assertEquals(sku, item.getSKU());
        }
    }

    @Test
    public void anEmptyCustomAmountIsRefusedAndTheDialogStays() throws Exception {
        MainActivity main = openMain();
        // nextStartedActivity gives null here after passing over the admin request, which shows
        // that the refused amount started no payment screen.
        DialogFragment dialog = enterCustomAmount(main, "");
        assertTrue(dialog.getDialog().isShowing());
        EditText amount = dialog.getDialog().findViewById(R.id.dialog_custom_product_price_value);
        assertNotNull(amount.getError());
        assertNull(nextStartedActivity(main));
    }
}
