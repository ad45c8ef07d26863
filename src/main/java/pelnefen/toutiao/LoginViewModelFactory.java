/*
 * Creates LoginViewModel instances wired to a LoginRepository for ViewModelProviders; other
 * classes get NewInstanceFactory's default creation.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;

public class LoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {

  private LoginRepository dependency;

  public LoginViewModelFactory(LoginRepository dependency) {
    this.dependency = dependency;
  }

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // The check passes for LoginViewModel and for any supertype of it, so a request for
    // ViewModel.class also yields a LoginViewModel.
    if (modelClass.isAssignableFrom(LoginViewModel.class)) {
      return (T) new LoginViewModel(dependency);
    } else {
      return super.create(modelClass);
    }
  }
}
