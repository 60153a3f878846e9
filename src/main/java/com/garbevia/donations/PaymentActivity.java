/*
 * Takes payment for one product by NFC wristband. The product comes from the launching intent, and
 * a tag read while reading is armed is looked up in a local RFID table. A known tag that is not
 * declined becomes a transaction, which must pass a PIN dialog before the injected
 * TransactionManager processes it. The canProcess flag lets only one read be handled at a time:
 * onNewIntent clears it on each accepted read, and the error dialogs' shared listener sets it
 * again. The pending transaction sits in brt from payWithRFID to onPinVerified and is saved with
 * the screen state, and every processing outcome ends by finishing the activity.
 */
package com.garbevia.donations;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garbevia.donations.daos.RFIDDBManager;
import com.garbevia.donations.dialogs.PinVerificationDialog;
import com.garbevia.donations.models.BatchedTransaction;
import com.garbevia.donations.models.BestRingTransaction;
import com.garbevia.donations.models.DeviceInfo;
import com.garbevia.donations.models.DeviceNFCReader;
import com.garbevia.donations.models.NFCTag;
import com.garbevia.donations.models.RFIDWristbandInfo;
import com.garbevia.donations.models.ShoppingCartItem;
import com.garbevia.donations.utils.Constants;
import com.garbevia.donations.utils.GeneralUtilities;
import com.garbevia.donations.utils.Logger;
import com.garbevia.donations.utils.TransactionCounter;
import com.garbevia.donations.utils.TransactionManager;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Registered as the PIN dialog's listener, so a correct PIN comes back through onPinVerified.
 */
public class PaymentActivity extends AppCompatActivity
        implements
        PinVerificationDialog.PinVerificationDialogListener
{

    /**
     * The only product being paid for; its price becomes both the subtotal and the total in
     * createTransactionFromCart.
     */
    private ShoppingCartItem item;
    @BindView(R.id.message) TextView messageView;
    /**
     * Filled by the inject call in onCreate and must be set before processTransaction runs.
     */
    @Inject TransactionManager mTransactionManager;
    private NfcAdapter mNfcAdapter;
    /**
     * True only while the next tag read will be accepted.
     */
    private boolean canProcess;
    /**
     * Replaced on each read, first by a bare tag and then by the database lookup result.
     */
    private NFCTag tag;
    /**
     * Held in a field so the timer's onFinish can dismiss it.
     */
    private AlertDialog thankYouDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ((DonationsApp)getApplication()).inject(this);

        // Bound after setContentView so that messageView refers to a view in the inflated layout.
        ButterKnife.bind(this);

        item = new ShoppingCartItem();
        // The product is read from the intent extras, and its price is formatted into the prompt
        // below.
        item.setProduct(getIntent().getExtras().getParcelable(Constants.EXTRA_PRODUCT_ITEM));
        messageView.setText(getString(R.string.message_please_pay,item.getProduct().getPrice()));

        // Starts armed so the first tag read is accepted; a restored screen keeps its state.
        canProcess = true;
        if (savedInstanceState != null) {
            // Restored values override the default set just above.
            canProcess = savedInstanceState.getBoolean("canProcess");
            brt = (BestRingTransaction) savedInstanceState.getSerializable("brt");
            if (brt != null) {
                // Points the restored transaction at the item just rebuilt from the intent.
                brt.setItem(item);
            }
        }
        // getDefaultAdapter returns null on devices without NFC, which is why onResume and onPause
        // check it.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hide both the navigation bar and the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A PIN dialog restored with the screen still needs the pending transaction.
        outState.putBoolean("canProcess", canProcess);
        outState.putSerializable("brt", brt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch delivers tag discoveries to onNewIntent while this screen is in
        // front.
        if(mNfcAdapter != null)
            DeviceNFCReader.setupForegroundDispatch(this, mNfcAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is turned off in onPause, matching the onResume setup.
        if(mNfcAdapter != null)
            DeviceNFCReader.stopForegroundDispatch(this, mNfcAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (canProcess) {
            // Cleared before reading, so taps that arrive before the outcome dialog is closed are
            // dropped.
            canProcess = false;

            String uid = DeviceNFCReader.handleIntent(intent);

            tag = new NFCTag();
            // This tag is replaced by findTagInDB's result when the UID passes the length check.
            tag.setType("Mifare");
            processRfidRead(uid);
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClick(){
        // The cancel button behaves like the back key.
        onBackPressed();
    }

    @Override
    public void onPinVerified(DialogFragment dialog) {
        // processTransaction is reached only through here, after the dialog reports a correct PIN.
        dialog.dismiss();
        // brt was set by payWithRFID just before the PIN dialog was shown, or restored with the
        // screen.
        processTransaction(brt);
    }

    private void processRfidRead(String uidRead) {

        //Reversing UID to little endian
        String uid = reverseHex(uidRead);
        Logger.debug("PaymentActivity received RFID info: " + uid + " and flag is : " + canProcess);

        //Need to stop as we are processing payment and not continuously scanning
        Logger.debug("Stop readers called from mRfidListener onPayloadRead()");
        stopReaders();

        // UIDs of four or fewer hex characters count as failed reads: "04A1" is rejected and
        // "04A1B2C3" is accepted.
        if (!TextUtils.isEmpty(uid) && uid.length() > 4) {
            tag = findTagInDB(uid);
            processCashlessTag();

        } else {
            Logger.debug("TAG READ FAILURE");

            // The OK listener re-arms reading so the wearer can tap again.
            GeneralUtilities.showOKAlert(this, "Could not scan correctly, please try again", "SCAN ERROR", startReadersListener);
        }
    }

    /**
     * Builds a tag from the local wristband table. Status 0 means "not found" when the table is
     * unavailable, when it has no row for the UID, or when the XML does not parse.
     */
    private NFCTag findTagInDB(String uid) {
        NFCTag nfcTag = new NFCTag();
        nfcTag.setUID(uid);

        String tableName = GeneralUtilities.getRFIDTableName(Constants.EVENT_NAME);

        // The table is chosen from the configured event name.
        RFIDDBManager dbManager = new RFIDDBManager(this, tableName);
        String rwiXML = null;

        if (dbManager.isTableAvailable()) {
            rwiXML = dbManager.getTagInfo(uid);
        }

        // Closed before parsing because only the XML string is needed afterwards.
        dbManager.close();

        if (rwiXML != null) {
            RFIDWristbandInfo rwi = RFIDWristbandInfo.parseFromXML(rwiXML);
            if (rwi != null) {
                nfcTag.setPin(rwi.getPin());
                nfcTag.setEmailAddress(rwi.getEmailAddress());
                nfcTag.setEmailFrequency(rwi.getEmailFrequency());
                // Any nonzero declined value counts as declined.
                nfcTag.setDeclined(rwi.getDeclined() != 0);
                nfcTag.setStatus(rwi.getStatus());
            } else {
                nfcTag.setStatus(0);
            }
        } else {
            nfcTag.setStatus(0);
        }

        return nfcTag;
    }

    /**
     * Reverses byte order by appending two-character pairs from the end, so "04a1b2c3" becomes
     * "C3B2A104". It expects an even-length string.
     */
    private String reverseHex(String hex){

        StringBuilder result = new StringBuilder();

        for(int i = hex.length(); i>0 ; i-=2)
            result.append(hex.substring(i-2,i));
        return result.toString().toUpperCase();
    }

    private void startReaders() {
        Logger.debug("## Setting canProcess in TRUE ##");
        // Only arms the flag; NFC dispatch itself stays enabled throughout.
        canProcess = true;
    }

    private void stopReaders() {
        Logger.debug("## Setting canProcess in FALSE ##");
        canProcess = false;
    }

    private void processCashlessTag() {
        // Unknown tags are reported before the declined check, since a tag not found in the table
        // carries no declined value from it.
        if (tag.getStatus() == 0) {
            showTagNotFoundDialog(tag.getUid());
        } else if (tag.isDeclined()) {
            Logger.debug("TAG IS DECLINED");
            GeneralUtilities.showOKAlert(this, "Your wristband has been declined.", "TRANSACTION DECLINED", startReadersListener);
        } else {
            Logger.debug("TAG is fine");
            payWithRFID();
        }
    }

    private void showTagNotFoundDialog(String uid) {
        GeneralUtilities.showOKAlert(
                this,
                "Please register the tag UID: "+uid,
                "TAG NOT FOUND",
                startReadersListener);
    }

    /**
     * Shared OK action of the read-error, not-found and declined alerts; it re-arms reading so the
     * next tap is processed.
     */
    private DialogInterface.OnClickListener startReadersListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Logger.debug("Start readers called from startReadersListener onClick from dialogs");
            startReaders();
            dialogInterface.dismiss();
            canProcess = true;
        }
    };

    /**
     * The pending transaction, set in payWithRFID, used in onPinVerified and saved in
     * onSaveInstanceState.
     */
    private BestRingTransaction brt;

    private void payWithRFID() {
        brt = createTransactionFromCart();
        brt.setTransactionType(TransactionManager.TRANS_TYPE_RFID);

        if (tag != null) {

            brt.setRFIDTag(tag.getUid());

            brt.setReceiptAddress(tag.getEmailAddress());

            try {
                // If encoding the PIN throws, the error is logged and the PIN dialog still opens,
                // without the PIN being set here.
                brt.setRfidPin(tag.getPin());
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }
        }

        // Processing continues only from onPinVerified. canProcess stays false, so taps are
        // ignored while the dialog is open.
        PinVerificationDialog verifyPinDialog = PinVerificationDialog.newInstance(brt);
        verifyPinDialog.show(getFragmentManager(), "PinVerificationDialog");
    }

    private BestRingTransaction createTransactionFromCart() {
        BestRingTransaction newBRT = new BestRingTransaction();

        newBRT.setSubTotal(item.getProduct().getPrice());
        newBRT.setTotal(item.getProduct().getPrice());

        DeviceInfo devInfo = new DeviceInfo(this);
        newBRT.setDeviceInfo(devInfo);

        // Joins client code, device serial and the occurrence time in milliseconds; for example
        // "C1", "SN9" and 123456 give "C1-SN9-123456".
        newBRT.setTransactionID(Constants.CLIENT_CODE + "-" + devInfo.getSerialNumber() + "-" + newBRT.getTransactionOccuranceTimeStamp().getTime());

        newBRT.setBatteryLevel(GeneralUtilities.getBatteryLevel(this));

        // The order ID combines the clerk ID with the transaction counter for this context.
        newBRT.setOrderID(GeneralUtilities.getOrderID(Constants.CLERK_ID, TransactionCounter.getInstance(this)));

        newBRT.setItem(item);

        return newBRT;
    }

    private void processTransaction(BestRingTransaction transaction) {
        // Not cancelable, so the user cannot act until a result or an error arrives.
        final ProgressDialog transProcessDialog = new ProgressDialog(this);

        transProcessDialog.setMessage(GeneralUtilities.getSpannableForDialog(this, "Processing transaction, please wait.."));
        transProcessDialog.setCancelable(false);
        transProcessDialog.show();

        // Results are observed on the main thread because both callbacks show and dismiss dialogs.
        mTransactionManager.processTransaction(this, transaction, BatchedTransaction.Type.ADD)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TransactionManager.TransactionResponse>() {
                    @Override
                    public void call(TransactionManager.TransactionResponse transactionResponse) {
                        transProcessDialog.dismiss();

                        // Only these two responses count as success. Any other response takes the
                        // same path as an error.
                        if (TransactionManager.TransactionResponse.RESPONSE_TRANS_LOGGED_TABLET.equals(transactionResponse) ||
                                TransactionManager.TransactionResponse.RESPONSE_TRANS_PROCESSED.equals(transactionResponse)) {
                            //Dialog that transaction was OK
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentActivity.this);

                            alertDialogBuilder
                                    .setMessage(GeneralUtilities.getSpannableForDialog(PaymentActivity.this, R.string.dlg_thank_you_message))
                                    .setCancelable(true)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // Cancelling covers a manual dismissal before three
                                            // seconds pass, so the timer's onFinish does not fire
                                            // later.
                                            timer.cancel();
                                            finish();
                                        }
                                    });

                            // create alert dialog
                            thankYouDialog = alertDialogBuilder.create();
                            thankYouDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    // The timer starts when the dialog appears, so its three
                                    // seconds count from display.
                                    timer.start();
                                }
                            });
                            // show it
                            thankYouDialog.show();

                        } else {
                            // A response that is not a success ends the screen through the failure
                            // alert.
                            transactionNotProcessed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        transProcessDialog.dismiss();
                        Logger.error(throwable);
                        transactionNotProcessed();
                    }
                });
    }

    /**
     * Unlike the read-error alerts, OK here finishes the activity instead of re-arming reads.
     */
    private void transactionNotProcessed() {
        GeneralUtilities.showOKAlert(this,
                "Transaction not processed, please try again.",
                "UNABLE TO PROCESS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }

    /**
     * Runs 3000 ms with 1000 ms ticks, and the ticks do nothing. onFinish dismisses the thank-you
     * dialog, whose dismiss listener then cancels this timer and finishes the activity.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            // Guards the case where the timer finishes before any thank-you dialog has been built.
            if (thankYouDialog != null) {
                thankYouDialog.dismiss();
            }
        }
    };
}
