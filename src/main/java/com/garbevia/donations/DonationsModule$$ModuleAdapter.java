package com.garbevia.donations;

import com.garbevia.donations.utils.TransactionManager;
import com.garbevia.donations.webservices.DonationsApi;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class DonationsModule$$ModuleAdapter extends ModuleAdapter<DonationsModule> {
  /**
   * Must match the injects list of DonationsModule; each "members/" entry allows field injection
   * into that class.
   */
  private static final String[] INJECTS = { "members/com.garbevia.donations.DonationsApp", "members/com.garbevia.donations.PaymentActivity", "members/com.garbevia.donations.services.RFIDTagListService",  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DonationsModule$$ModuleAdapter() {
    // The flags declare that this module overrides no other module, that every dependency resolves
    // inside this graph, and that it is not a library module.
    super(DonationsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, DonationsModule module) {
    // Keys are fully qualified type names, so a request for DonationsApi or TransactionManager
    // resolves through these bindings.
    map.contributeProvidesBinding("com.garbevia.donations.webservices.DonationsApi", new ProvideApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.garbevia.donations.utils.TransactionManager", new ProvideTransactionManagerProvidesAdapter(module));
  }

  /**
   * Provides Dagger a means of constructing the {@link DonationsApi} needed to satisfy an
   * injection request of that type and to call {@link DonationsModule#provideApi()}
   * to get the value from the graph.
   */
  public static final class ProvideApiProvidesAdapter extends ProvidesBinding<DonationsApi> implements Provider<DonationsApi> {
    private final DonationsModule module;

    public ProvideApiProvidesAdapter(DonationsModule module) {
      // The true flag marks the binding as singleton, matching @Singleton, so the graph calls
      // get() once and reuses the result.
      super("com.garbevia.donations.webservices.DonationsApi", true, "com.garbevia.donations.DonationsModule", "provideApi");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public DonationsApi get() {
      // Delegates to the module on every call and leaves caching to the graph.
      return module.provideApi();
    }
  }


  /**
   * Provides Dagger a means of constructing the {@link TransactionManager} needed to satisfy an
   * injection request of that type and to call {@link DonationsModule#provideTransactionManager()}
   * to get the value from the graph.
   */
  public static final class ProvideTransactionManagerProvidesAdapter extends ProvidesBinding<TransactionManager> implements Provider<TransactionManager> {
    private final DonationsModule module;

    public ProvideTransactionManagerProvidesAdapter(DonationsModule module) {
      // Same contract as the DonationsApi adapter: a singleton binding that delegates to
      // provideTransactionManager.
      super("com.garbevia.donations.utils.TransactionManager", true, "com.garbevia.donations.DonationsModule", "provideTransactionManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public TransactionManager get() {
      return module.provideTransactionManager();
    }
  }

}
