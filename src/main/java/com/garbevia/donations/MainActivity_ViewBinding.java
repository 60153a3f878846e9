/*
 * Binds MainActivity's views and click handlers. The constructor finds each required view under
 * the source view, casts the three amount buttons and the count TextView into the activity's
 * fields, and attaches debouncing click listeners that call the matching handlers. unbind clears
 * those fields and listeners and may run only once.
 */
package com.garbevia.donations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131492958;

  private View view2131492959;

  private View view2131492960;

  private View view2131492961;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, views are looked up under the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the message names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_fist_amount, "field 'btnFirstAmount' and method 'onFirstAmountClick'");
    target.btnFirstAmount = Utils.castView(view, R.id.btn_fist_amount, "field 'btnFirstAmount'", Button.class);
    // Kept so that unbind can detach the listener later.
    view2131492958 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a posted reset
    // runs on the main thread, so a double tap does not start PaymentActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstAmountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_second_amount, "field 'btnSecondAmount' and method 'onSecondAmountClick'");
    target.btnSecondAmount = Utils.castView(view, R.id.btn_second_amount, "field 'btnSecondAmount'", Button.class);
    view2131492959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecondAmountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_third_amount, "field 'btnThirdAmount' and method 'onThirdAmountClick'");
    target.btnThirdAmount = Utils.castView(view, R.id.btn_third_amount, "field 'btnThirdAmount'", Button.class);
    view2131492960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdAmountClick();
      }
    });
    target.wristbandCountView = Utils.findRequiredViewAsType(source, R.id.wristbands_count, "field 'wristbandCountView'", TextView.class);
    // btn_custom has no field in the activity; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.btn_custom, "method 'onCustomClick'");
    view2131492961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFirstAmount = null;
    target.btnSecondAmount = null;
    target.btnThirdAmount = null;
    target.wristbandCountView = null;

    view2131492958.setOnClickListener(null);
    view2131492958 = null;
    view2131492959.setOnClickListener(null);
    view2131492959 = null;
    view2131492960.setOnClickListener(null);
    view2131492960 = null;
    view2131492961.setOnClickListener(null);
    view2131492961 = null;
  }
}
