/*
 * Dialog fragment that shows an amount field with OK and Cancel. onAttach takes the host activity
 * as the listener, onCreateDialog inflates the field and builds the dialog, and onStart replaces
 * OK's handler so that only an amount above zero closes the dialog and reaches the host.
 */
package com.garbevia.donations.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.donations.R;

/**
 * Asks for a donation amount of the donor's choice and hands it to the host activity.
 */
public class CustomAmountDialog extends DialogFragment {

    @BindView(R.id.dialog_custom_product_price_value)
    EditText amountInput;
    private CustomAmountDialogListener mListener;

    public static CustomAmountDialog newInstance() {
        return new CustomAmountDialog();
    }

    /**
     * A host that does not implement CustomAmountDialogListener fails here with a
     * ClassCastException when the dialog attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the callback interface
        mListener = (CustomAmountDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent; the dialog's view setup gives it one.
        View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_amount, null);
        // Fills amountInput from the inflated view; it must run before onStart reads the field.
        ButterKnife.bind(this, dialogContent);

        // OK's real handler is set in onStart, so that a refused entry leaves the dialog open.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_custom_amount_title)
                .setView(dialogContent)
                .setPositiveButton(R.string.btn_ok, null)
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart, so the buttons exist only after this
        // call.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount;
                try {
                    // Empty or non-numeric text throws and counts as 0: "abc" gives 0 and is
                    // refused, "12.5" gives 12.5 and is accepted.
                    amount = Double.parseDouble(amountInput.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // Zero and negative amounts are refused; "NaN" parses to NaN, which fails this
                // test too.
                if (amount > 0) {
                    // The dialog is dismissed first, then the host gets the amount.
                    dismiss();
                    mListener.onAmountEntered(amount);
                } else {
                    // The error shows on the field and the dialog stays open for another try.
                    amountInput.setError(getString(R.string.err_invalid_amount));
                }
            }
        });
    }

    public interface CustomAmountDialogListener {
        void onAmountEntered(double amount);
    }
}
