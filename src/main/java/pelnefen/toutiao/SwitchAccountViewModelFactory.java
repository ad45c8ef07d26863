/*
 * Factory that passes an AccountRepository into SwitchAccountViewModel. Other classes fall back to
 * NewInstanceFactory, which needs a no-argument constructor.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel.SwitchAccountViewModel;

public class SwitchAccountViewModelFactory extends ViewModelProvider.NewInstanceFactory{
        private AccountRepository accountRepository;

public SwitchAccountViewModelFactory(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
        }

@NonNull
@Override
public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
        // SwitchAccountViewModel. The cast is unchecked.
        if (modelClass.isAssignableFrom(SwitchAccountViewModel.class)) {
        return (T) new SwitchAccountViewModel(accountRepository);
        }
        return super.create(modelClass);
        }
}
