/*
 * Finds the pin dialog's total TextView and pin EditText in the inflated layout and assigns them
 * to its fields, throwing if either is missing or of the wrong type. unbind nulls both fields and
 * throws IllegalStateException if called a second time.
 */
package com.garbevia.donations.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.donations.R;

public class PinVerificationDialog_ViewBinding implements Unbinder {
  private PinVerificationDialog target;

  @UiThread
  public PinVerificationDialog_ViewBinding(PinVerificationDialog target, View source) {
    this.target = target;

    target.grandTotalView = Utils.findRequiredViewAsType(source, R.id.grand_total, "field 'grandTotalView'", TextView.class);
    target.pinInput = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pinInput'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Taking target into a local and nulling the field first makes any later unbind fail at the
    // check below.
    PinVerificationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grandTotalView = null;
    target.pinInput = null;
  }
}
