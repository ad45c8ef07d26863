/*
 * Builds SecondaryLoginViewModel with the repository handed to this factory, which
 * NewInstanceFactory's own no-argument creation could not supply. Any other requested class falls
 * back to that default creation.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.login.viewmodel.SecondaryLoginViewModel;

public class SecondaryLoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final SecondEnterRepository secondEnterRepository;

    public SecondaryLoginViewModelFactory(SecondEnterRepository secondEnterRepository) {
        this.secondEnterRepository = secondEnterRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom lets a request for SecondaryLoginViewModel, or for a supertype of it,
        // receive this model through an unchecked cast.
        if (modelClass.isAssignableFrom(SecondaryLoginViewModel.class)) {
            return (T) new SecondaryLoginViewModel(secondEnterRepository);
        }
        return super.create(modelClass);
    }
}
