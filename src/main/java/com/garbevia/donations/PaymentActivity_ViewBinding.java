/*
 * Data binding for PaymentActivity's Cancel screen: the two-argument constructor looks up the
 * message view and the Cancel button under a root view, stores the message view in the activity
 * and sends Cancel clicks to onCancelClick. unbind reverses both steps and may run only once per
 * binding.
 */
package com.garbevia.donations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the message view and Cancel's click handler of PaymentActivity; unbind releases them.
 */
public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  private View viewCancel;

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field when the layout has no view of that id.
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    viewCancel = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap does not call
    // onCancelClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;

    // Clearing the listener drops the button's reference to the activity.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
