package com.garbevia.donations;

import com.garbevia.donations.utils.TransactionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PaymentActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Linking dependencies.</li>
 * </ul>
 *
 * Scoping and circular dependencies may also be handled here, though it this
 * implementation does not need to address them.
 */
public final class PaymentActivity$$InjectAdapter extends Binding<PaymentActivity> implements Provider<PaymentActivity>, MembersInjector<PaymentActivity> {
  /**
   * Resolved in attach and read in injectMembers, so attach must run first.
   */
  private Binding<TransactionManager> mTransactionManager;

  public PaymentActivity$$InjectAdapter() {
    // NOT_SINGLETON: each get() builds a new activity instance.
    super("com.garbevia.donations.PaymentActivity", "members/com.garbevia.donations.PaymentActivity", NOT_SINGLETON, PaymentActivity.class);
  }

  /**
   * Link the bindings corresponding to the fields.
   *
   * @param linker The linker.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mTransactionManager = (Binding<TransactionManager>) linker.requestBinding("com.garbevia.donations.utils.TransactionManager", PaymentActivity.class, getClass().getClassLoader());
  }

  /**
   * Adds the dependencies of this instance to the {@code dependencies} set so
   * that if they're necessary for injection, they'll be installed.
   *
   * @param getBindings    The set of 'userland' dependencies.
   * @param injectMembersBindings        The set of members injection only dependencies injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // TransactionManager is only field-injected, and the constructor takes no arguments, so
    // getBindings is left untouched.
    injectMembersBindings.add(mTransactionManager);
  }

  /**
   * {@inheritDoc}
   *
   * Returns a fully-injected instance of this binding's supertype.
   *
   * @return An instance of {@link com.garbevia.donations.PaymentActivity}. Must
   *     not be {@code null}.
   */
  @Override
  public PaymentActivity get() {
    PaymentActivity result = new PaymentActivity();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * Injects any {@link javax.inject.Inject} annotated fields in the given
   * instance, satisfying the dependencies as specified by
   * {@code getDependencies()}.
   *
   * @param object An instance of {@link com.garbevia.donations.PaymentActivity}
   *     in which to inject the members. Ignored if null.
   */
  @Override
  public void injectMembers(PaymentActivity object) {
    // Overwrites the @Inject field with whatever the linked binding provides.
    object.mTransactionManager = mTransactionManager.get();
  }

}
