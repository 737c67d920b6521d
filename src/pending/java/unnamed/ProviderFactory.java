/*
 * Provider that builds a new object on each get from two other providers, chosen by kind. A
 * nonzero kind yields a DonateProductsManager from a Context and AnalyticsEvents; kind 0 yields a
 * ConfigStore from a Context and ConfigOptions.
 */
package unnamed;

import android.content.Context;

import com.zalratec.books.data.donate.DonateProductsManager;

import javax.inject.Provider;

public final class ProviderFactory implements Provider, InjectProvider {

	public final int kind;
	public final Provider firstProvider;
	public final Provider secondProvider;


	public ProviderFactory(Provider firstProvider, Provider secondProvider, int i) {
		this.kind = i;
		this.firstProvider = firstProvider;
		this.secondProvider = secondProvider;
	}

	@Override
	public final Object get() {
		int i = this.kind;
		// Each provider's value is cast, so the providers must supply the types the chosen branch
		// expects.
		if (i != 0) {
			Object param = this.firstProvider.get();
			return new DonateProductsManager((Context) param,
				(AnalyticsEvents) this.secondProvider.get());
		}
		Object param = this.firstProvider.get();
		return new ConfigStore((Context) param, (ConfigOptions) this.secondProvider.get());
	}

}
