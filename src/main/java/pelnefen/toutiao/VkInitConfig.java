/*
 * Initializes the VK SDK and registers a VkAuthorizer under VkAuthService. createService only
 * returns a new VkAuthorizer and does not initialize the SDK.
 */
package pelnefen.toutiao;

import android.content.Context;

import com.vk.api.sdk.VK;

public class VkInitConfig implements ServiceFactory<VkAuthService>, ServiceInitializer<VkAuthService> {

    @Override
    public VkAuthService createService(Context context) {
        return new VkAuthorizer();
    }

    @Override
    public void init(Context context) {
        VK.initialize(context);
        ServiceLocator.registerService(VkAuthService.class, new VkAuthorizer());
    }
}
