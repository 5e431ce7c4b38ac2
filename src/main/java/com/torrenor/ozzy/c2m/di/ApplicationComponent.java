/*
 * Declares the singleton-scoped Dagger component whose bindings come from ApplicationModule. Each
 * inject overload targets one concrete type: the application, five screen base classes, or the
 * service. Dagger fills members by the declared parameter type, so a subclass passed in only
 * receives what its base class declares.
 */
package com.torrenor.ozzy.c2m.di;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.C2MListFragment;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component (
        modules = {
                ApplicationModule.class
        }
)
public interface ApplicationComponent {
    void inject(C2MApplication c2MApplication);
    void inject(C2MActivity c2MActivity);
    void inject(C2MFragment c2MFragment);
    void inject(C2MListFragment c2MListFragment);
    void inject(C2MDialogFragment c2MDialogFragment);
    void inject(C2MBottomSheetDialogFragment c2MBottomSheetDialogFragment);

    void inject(C2MService xmppAccountService);
}
