/*
 * Supplies BindVisitorViewModel instances built around a VisitorBindService, through one lazily
 * created factory; any other ViewModel class falls back to NewInstanceFactory's no-argument
 * creation.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.login.viewmodel.BindVisitorViewModel;

public class BindVisitorViewModelFactory extends ViewModelProvider.NewInstanceFactory {


    private static BindVisitorViewModelFactory instance = null;

    private VisitorBindService dependency;

    /**
     * The first call creates and keeps the factory with its argument; every later call returns
     * that same instance and ignores the service it is passed.
     */
    public static BindVisitorViewModelFactory getInstance(VisitorBindService dependency) {
        if (instance == null) {
            instance = new BindVisitorViewModelFactory(dependency);
        }

        return instance;
    }



    private BindVisitorViewModelFactory(VisitorBindService dependency) {
        this.dependency = dependency;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(BindVisitorViewModel.class)) {
            return (T) new BindVisitorViewModel(dependency);
        } else {
            return super.create(modelClass);
        }
    }
}
