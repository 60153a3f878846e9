/*
 * Kiosk-style donation screen: three fixed-amount buttons and a custom-amount dialog each build a
 * ProductItem and hand it to PaymentActivity as the EXTRA_PRODUCT_ITEM extra. The activity enters
 * lock task mode in onCreate, and in onPostCreate it either asks for device admin or, when it is
 * device owner, allowlists its own package for lock task. While resumed it hides the system bars
 * and shows the wristband count read from the event's RFID table, refreshing it whenever a
 * WRISTBAND_COUNT_BROADCAST arrives.
 */
package com.garbevia.donations;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garbevia.donations.daos.RFIDDBManager;
import com.garbevia.donations.dialogs.CustomAmountDialog;
import com.garbevia.donations.models.ProductItem;
import com.garbevia.donations.receivers.BasicDeviceAdminReceiver;
import com.garbevia.donations.utils.Constants;
import com.garbevia.donations.utils.DisplayPriceFormatter;
import com.garbevia.donations.utils.GeneralUtilities;

public class MainActivity extends AppCompatActivity
        implements CustomAmountDialog.CustomAmountDialogListener {

    // amount constants
    private static final int FIRST_AMOUNT = 1;
    /**
     * These values set the button labels and prices; the click handlers write their own
     * descriptions, so change both together.
     */
    private static final int SECOND_AMOUNT = 5;
    private static final int THIRD_AMOUNT = 10;

    /**
     * Private prefs file that holds the next SKU for custom amounts, read and advanced in
     * onAmountEntered.
     */
    private static final String SHARED_PREFERENCES_FILE = "com.garbevia.donations.PREFERENCES_FILE";
    private static final String SHARED_PREF_CUSTOM_ITEM_SKU = "com.garbevia.donations.SKU";

    @BindView(R.id.btn_fist_amount) Button btnFirstAmount;
    @BindView(R.id.btn_second_amount) Button btnSecondAmount;
    @BindView(R.id.btn_third_amount) Button btnThirdAmount;
    @BindView(R.id.wristbands_count) TextView wristbandCountView;

    /**
     * Recounts rows in the RFID table on each broadcast rather than reading data from the intent;
     * it is registered only between onResume and onPause, so it updates wristbandCountView only
     * while the screen is in front.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tableName = GeneralUtilities.getRFIDTableName(Constants.EVENT_NAME);
            RFIDDBManager rfiddbManager = new RFIDDBManager(context, tableName);
            wristbandCountView.setText(getString(R.string.wristband_count, rfiddbManager.getCount()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Each label is the donation_amount string formatted with the integer amount, so
        // SECOND_AMOUNT fills it with 5.
        btnFirstAmount.setText(getString(R.string.donation_amount, FIRST_AMOUNT));
        btnSecondAmount.setText(getString(R.string.donation_amount, SECOND_AMOUNT));
        btnThirdAmount.setText(getString(R.string.donation_amount, THIRD_AMOUNT));

        // Whether this becomes full lock task or user-confirmed screen pinning depends on the
        // package being allowlisted, which provisionOwner does later and only for a device owner.
        startLockTask();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        provisionOwner();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();

        // Reapplied on every resume; with sticky immersive mode a swipe shows the bars only
        // briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Counts directly here because any broadcast sent while paused was missed by the
        // unregistered receiver.
        String tableName = GeneralUtilities.getRFIDTableName(Constants.EVENT_NAME);
        RFIDDBManager rfiddbManager = new RFIDDBManager(this, tableName);
        wristbandCountView.setText(getString(R.string.wristband_count, rfiddbManager.getCount()));

        registerReceiver(broadcastReceiver, new IntentFilter(Constants.WRISTBAND_COUNT_BROADCAST));

    }

    @Override
    protected void onPause() {
        // Balances the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen with Back also ends lock task mode.
        stopLockTask();
    }

    @OnClick(R.id.btn_fist_amount)
    void onFirstAmountClick() {
        // Fixed amounts use the fixed SKUs 9100009001 to 9100009003, one per button, so every
        // donation of the same amount shares a SKU; the description text is written here and not
        // derived from FIRST_AMOUNT.
        Intent intent = new Intent(this, PaymentActivity.class);
        ProductItem productItem = new ProductItem();
        productItem.setDescription("$1.00");
        productItem.setPrice(FIRST_AMOUNT);
        productItem.setSKU(9100009001L);

        intent.putExtra(Constants.EXTRA_PRODUCT_ITEM, productItem);
        startActivity(intent);
    }

    @OnClick(R.id.btn_second_amount)
    void onSecondAmountClick() {
        Intent intent = new Intent(this, PaymentActivity.class);
        ProductItem productItem = new ProductItem();
        productItem.setDescription("$5.00");
        productItem.setPrice(SECOND_AMOUNT);
        productItem.setSKU(9100009002L);

        intent.putExtra(Constants.EXTRA_PRODUCT_ITEM, productItem);
        startActivity(intent);
    }

    @OnClick(R.id.btn_third_amount)
    void onThirdAmountClick() {
        Intent intent = new Intent(this, PaymentActivity.class);
        ProductItem productItem = new ProductItem();
        productItem.setDescription("$10.00");
        productItem.setPrice(THIRD_AMOUNT);
        productItem.setSKU(9100009003L);

        intent.putExtra(Constants.EXTRA_PRODUCT_ITEM, productItem);
        startActivity(intent);
    }

    @OnClick(R.id.btn_custom)
    void onCustomClick() {
        CustomAmountDialog dialog = CustomAmountDialog.newInstance();
        dialog.show(getFragmentManager(), "CustomAmountDialog");
    }

    @Override
    public void onAmountEntered(double amount) {
        ProductItem productItem = new ProductItem();
        productItem.setDescription(DisplayPriceFormatter.formatNoCurrency(amount));
        productItem.setPrice(amount);

        SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        // Starts at 90000000000 when nothing is stored: the first custom donation gets that SKU
        // and the stored value becomes 90000000001, so each later custom amount gets a new SKU.
        long sku = sharedPrefs.getLong(SHARED_PREF_CUSTOM_ITEM_SKU, 90000000000L);

        // give the newly created product item a sku
        productItem.setSKU(sku);

        // update to the next sku
        sharedPrefs.edit().putLong(SHARED_PREF_CUSTOM_ITEM_SKU, ++sku).apply();

        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(Constants.EXTRA_PRODUCT_ITEM, productItem);
        startActivity(intent);
    }

    private void provisionOwner() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName adminName = BasicDeviceAdminReceiver.getComponentName(MainActivity.this);

        // If admin is not active, the system add-admin screen opens; if admin is active but the
        // app is not device owner, nothing is allowlisted.
        if (!dpm.isAdminActive(adminName)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminName);

            startActivityForResult(intent, 0);
        } else {
            if (dpm.isDeviceOwnerApp(getPackageName())) {
                // Allowlists only this package for lock task, which lets a later startLockTask run
                // without asking the user.
                dpm.setLockTaskPackages(adminName, new String[]{getPackageName()});
            }
        }
    }
}
