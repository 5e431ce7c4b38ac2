/*
 * Returns a new BillingDataSource for the given context on every call; sharing one instance is up
 * to the caller's scope.
 */
package app.di;

import android.content.Context;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

public final class BillingDataSourceProvider {

    private BillingDataSourceProvider() {
    }

    public static BillingDataSource provideBillingDataSource(Context context) {
        return new BillingDataSource(context);
    }
}
