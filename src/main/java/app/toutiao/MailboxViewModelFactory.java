package app.toutiao;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.mailbox.viewmodel.MailboxViewModel;

/**
 * Builds every MailboxViewModel with the repository given to getInstance. Other view model classes
 * fall back to the default no-argument creation.
 */
public class MailboxViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final MailboxRepository dependency;

    private MailboxViewModelFactory(MailboxRepository dependency) {
        this.dependency = dependency;
    }

    /**
     * Returns a new factory on each call; nothing is shared between factories.
     */
    public static MailboxViewModelFactory getInstance(MailboxRepository dependency) {
        return new MailboxViewModelFactory(dependency);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This also matches a request for a supertype, such as ViewModel itself, which then gets a
        // MailboxViewModel.
        if (modelClass.isAssignableFrom(MailboxViewModel.class)) {
            return (T) new MailboxViewModel(dependency);
        }
        return super.create(modelClass);
    }
}
