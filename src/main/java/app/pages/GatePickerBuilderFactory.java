package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies GatePickerBuilder instances for dependency injection. It holds the GatePickerIntent
 * provider given at construction and passes it to each builder it makes. create wraps a provider
 * in a factory, and newInstance builds one builder from a provider.
 */
public final class GatePickerBuilderFactory implements Factory<GatePickerBuilder> {
  private final Provider<GatePickerIntent> providerGatePickerIntentProvider;

  public GatePickerBuilderFactory(Provider<GatePickerIntent> providerGatePickerIntentProvider) {
    this.providerGatePickerIntentProvider = providerGatePickerIntentProvider;
  }

  @Override
  public GatePickerBuilder get() {
    return newInstance(providerGatePickerIntentProvider);
  }

  public static GatePickerBuilderFactory create(
      Provider<GatePickerIntent> providerGatePickerIntentProvider) {
    return new GatePickerBuilderFactory(providerGatePickerIntentProvider);
  }

  public static GatePickerBuilder newInstance(
      Provider<GatePickerIntent> providerGatePickerIntent) {
    return new GatePickerBuilder(providerGatePickerIntent);
  }
}
