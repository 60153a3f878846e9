/*
 * Assigns the custom amount dialog's EditText from the given layout to its amountInput field, and
 * unbind clears that field again.
 */
package com.garbevia.donations.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.donations.R;

public class CustomAmountDialog_ViewBinding implements Unbinder {
  private CustomAmountDialog target;

  @UiThread
  public CustomAmountDialog_ViewBinding(CustomAmountDialog target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view is not an EditText, and the message names
    // the field.
    target.amountInput = Utils.findRequiredViewAsType(source, R.id.dialog_custom_product_price_value, "field 'amountInput'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CustomAmountDialog target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountInput = null;
  }
}
