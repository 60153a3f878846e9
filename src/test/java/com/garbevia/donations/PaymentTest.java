/*
 * Tests the payment screen's tap-and-PIN flow after a full wristband sync from the stub server, so
 * each test starts with five rows in the local table and a $10.00 payment screen. Taps come
 * through tap, which hands the screen the reader's byte order, and alerts are read back as
 * "title|message" through latestAlert. A known UID opens the PIN dialog, and the right PIN stores
 * one encrypted batched transaction, thanks the donor and closes the screen. Unknown or declined
 * UIDs, short reads, wrong PINs and a failed store each end in their own alert or toast.
 */
package com.garbevia.donations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevia.donations.daos.BatchedTransactionDao;
import com.garbevia.donations.launcher.KioskStart;
import com.garbevia.donations.models.BatchedTransaction;
import com.garbevia.donations.utils.EncryptionUtilities;
import com.garbevia.donations.utils.XMLParser;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestSupport {
    /**
     * Both UIDs are rows of the synced table: KNOWN opens the PIN dialog and DECLINED draws the
     * declined alert rather than the not-found one.
     */
    private static final String KNOWN = "04A1B2C3D4E5F6";
    private static final String DECLINED = "04C3D4E5F60718";

    private ActivityController<PaymentActivity> payment;

    @Before
    public void openPaymentAfterSync() throws Exception {
        startAppSynced();
        payment = openPayment(10.0, 9100009003L);
    }

    private DialogFragment pinDialog() {
        return (DialogFragment) payment.get().getFragmentManager().findFragmentByTag("PinVerificationDialog");
    }

    private void enterPin(String pin) {
        ((EditText) pinDialog().getDialog().findViewById(R.id.pin)).setText(pin);
        ((android.support.v7.app.AlertDialog) pinDialog().getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An alert that is missing or dismissed reads as null, which String.valueOf turns into
        // "null" in the waits below, so they cannot match before the alert shows.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle()) + "|" + shadowOf(dialog).getMessage();
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theRightPinBatchesTheTransactionAndThanksTheDonor() throws Exception {
        tap(payment, KNOWN);
        assertEquals("$10.00", ((TextView) pinDialog().getDialog().findViewById(R.id.grand_total)).getText().toString());
        enterPin("1234");
        String thanks = payment.get().getString(R.string.dlg_thank_you_message);
        // The alert is awaited with idleUntil, for up to 10 seconds, rather than after a single
        // idle.
        assertTrue(KioskStart.idleUntil(() -> String.valueOf(latestAlert()).endsWith(thanks), 10000));

        List<BatchedTransaction> batch = new BatchedTransactionDao(app).getAll();
        assertEquals(1, batch.size());
        // The stored transaction is ciphertext of the transaction XML; key index 2 decrypts it,
        // and its TransactionID must equal the row's own id.
        String xml = new EncryptionUtilities().decrypt(batch.get(0).getEncryptedTransaction(), 2);
        XMLParser parser = XMLParser.getInstance();
        assertEquals(batch.get(0).getTransactionId(), parser.getTagValue("TransactionID", xml, true));
        // RFIDTAG holds the UID in stored order, so the screen turns the reader's reversed bytes
        // back before building the transaction.
        assertEquals(KNOWN, parser.getTagValue("RFIDTAG", xml, true));
        assertEquals("9100009003", parser.getTagValue("SKU", xml, true));
        // The total is written as the double's plain text, "10.0", not the "$10.00" display form
        // of the dialog.
        assertEquals("10.0", parser.getTagValue("Total", xml, true));

        // Finishing is delayed: the screen is finishing only once the main looper clock has moved
        // three seconds on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(payment.get().isFinishing());
    }

    /**
     * The screen is stopped with the PIN dialog up and its process restored from the saved state.
     */
    @Test
    public void aRestoredPinDialogKeepsTheOrderAndTheRightPinBatchesIt() throws Exception {
        tap(payment, KNOWN);
        Bundle state = new Bundle();
        // Takes the screen through the steps of a stopped process, saving its state before
        // destroy.
        payment.pause().stop().saveInstanceState(state).destroy();
        // Writing the bundle to a Parcel and reading it back makes every saved value go through
        // real parceling, as on a process restore, instead of handing over the same objects.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The new screen gets the same intent and the parceled state, from which it must rebuild
        // the PIN dialog with its $10.00 total.
        payment = Robolectric.buildActivity(PaymentActivity.class, payment.getIntent())
                .setup(parcel.readBundle(PaymentActivity.class.getClassLoader()));
        idle();
        assertEquals("$10.00", ((TextView) pinDialog().getDialog().findViewById(R.id.grand_total)).getText().toString());
        // A tap while the PIN dialog is up is ignored, even for a declined UID: no alert appears.
        tap(payment, DECLINED);
        assertNull(latestAlert());
        enterPin("1234");
        String thanks = payment.get().getString(R.string.dlg_thank_you_message);
        assertTrue(KioskStart.idleUntil(() -> String.valueOf(latestAlert()).endsWith(thanks), 10000));
        // One row despite the extra tap shows that the ignored tap stored nothing.
        assertEquals(1, new BatchedTransactionDao(app).getAll().size());
    }

    @Test
    public void unknownDeclinedAndShortReadsEachShowTheirAlertAndAcceptTheNextTap() {
        // The missing UID is named in stored order, the reverse of the bytes the tap delivered.
        tap(payment, "04FFFFFFFFFFFF");
        assertEquals("TAG NOT FOUND|Please register the tag UID: 04FFFFFFFFFFFF", latestAlert());
        clickOk();
        tap(payment, DECLINED);
        assertEquals("TRANSACTION DECLINED|Your wristband has been declined.", latestAlert());
        clickOk();
        // A two-byte id counts as a short read and gives the scan error.
        tap(payment, "04A1");
        assertEquals("SCAN ERROR|Could not scan correctly, please try again", latestAlert());
        clickOk();
        // After three dismissed alerts the screen still takes a tap and opens the PIN dialog.
        tap(payment, KNOWN);
        assertNotNull(pinDialog());
    }

    @Test
    public void aWrongPinIsRefusedAndTheDialogStays() {
        tap(payment, KNOWN);
        enterPin("9999");
        assertEquals(payment.get().getString(R.string.err_invalid_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) pinDialog().getDialog().findViewById(R.id.pin)).getText().toString());
        assertTrue(pinDialog().getDialog().isShowing());
    }

    @Test
    public void aStoreFailureShowsUnableToProcess() throws Exception {
        // Dropping the table makes saving the batched transaction fail, which must surface as the
        // UNABLE TO PROCESS alert instead of the thank-you.
        new BatchedTransactionDao(app).getWritableDatabase().execSQL("DROP TABLE batched_transactions");
        tap(payment, KNOWN);
        enterPin("1234");
        assertTrue(KioskStart.idleUntil(() -> String.valueOf(latestAlert()).startsWith("UNABLE TO PROCESS"), 10000));
    }
}
