package com.garbevia.donations.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.donations.R;
import com.garbevia.donations.models.BestRingTransaction;
import com.garbevia.donations.utils.DisplayPriceFormatter;
import com.garbevia.donations.utils.GeneralUtilities;

/**
 * Asks for a four-character PIN that must equal the order's RFID PIN. A match is reported to the
 * host activity, which then decides whether to close the dialog.
 */
public class PinVerificationDialog extends DialogFragment implements TextWatcher {

    @BindView(R.id.grand_total)
    TextView grandTotalView;
    @BindView(R.id.pin)
    EditText pinInput;
    private BestRingTransaction mOrder;
    private PinVerificationDialogListener mListener;
    private Button positiveButton;

    /**
     * The order travels in the arguments, so a dialog that the system recreates still has it.
     */
    public static PinVerificationDialog newInstance(BestRingTransaction order) {
        PinVerificationDialog dialog = new PinVerificationDialog();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mOrder = (BestRingTransaction) getArguments().getSerializable("order");
        View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_pin_verification, null);
        // Binding must come before grandTotalView and pinInput are used below.
        ButterKnife.bind(this, dialogContent);

        grandTotalView.setText(DisplayPriceFormatter.format(mOrder.getTotal()));

        pinInput.addTextChangedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The empty button listeners make the buttons exist. The real handlers are attached in
        // onStart so that a click does not close the dialog automatically.
        builder.setTitle(GeneralUtilities.getSpannableForDialog(getActivity(),
                R.string.dlg_pin_verification_title))
                .setMessage(GeneralUtilities.getSpannableForDialog(getActivity(),
                R.string.dlg_pin_verification_msg))
                .setView(dialogContent)
                .setPositiveButton(GeneralUtilities.getSpannableForDialog(getActivity(), R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // set in onStart of dialog
                            }
                        })
                .setNegativeButton(GeneralUtilities.getSpannableForDialog(getActivity(), R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // set in onStart of dialog
                            }
                        });

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();
        // Keeps the keyboard open so the PIN can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // Without this interface the cast below throws ClassCastException at attach time.
        super.onAttach(activity);
        // The host activity must implement the callback interface
        mListener = (PinVerificationDialogListener) activity;
    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's view listener bypasses AlertDialog's automatic dismiss. A wrong
        // PIN therefore leaves the dialog open.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinInput.getText().toString();

                if (isPinValid(pin)) {
                    mListener.onPinVerified(PinVerificationDialog.this);
                } else {
                    // Clearing the field fires afterTextChanged, which disables OK again until
                    // four characters are typed.
                    pinInput.setText("");
                    Toast toast = Toast.makeText(getActivity(), R.string.err_invalid_pin, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        Button negativeButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener is not told.
                dismiss();
            }
        });

        //set the text sizes for the dialog
        try {
            // Any failure reading the size resource is ignored, and the buttons keep their default
            // size.
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.dialog_text_size));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.dialog_text_size));
        } catch (Exception ex) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // OK stays disabled below four characters. Longer entries enable it, but isPinValid
        // rejects them. A recreated dialog gets its text back before onStart finds the button.
        if (positiveButton == null) {
            return;
        }
        if (s.length() < 4) {
            positiveButton.setEnabled(false);
        } else {
            positiveButton.setEnabled(true);
        }
    }

    private boolean isPinValid(String pin) {
        // Only exactly four characters can match. If no PIN is stored, equals(null) is false, so
        // nothing matches.
        return pin.length() == 4 ? pin.equals(mOrder.getRfidPin()) : false;
    }

    /* The activity that creates an instance of this dialog fragment must
       * implement this interface in order to receive event callbacks.
       * Each method passes the DialogFragment in case the host needs to query it. */
    public interface PinVerificationDialogListener {
        void onPinVerified(DialogFragment dialog);
    }
}
