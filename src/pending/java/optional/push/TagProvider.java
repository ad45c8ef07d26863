/*
 * Adapts the registered TagService to PushTagSource. Listener registration goes straight to
 * ServiceListeners, while tag reads look up the service in ServiceRegistry on every call and
 * return null when none is registered. getTags turns the service's callback into a blocking call
 * by waiting on a one-count latch.
 */
package optional.push;

import app.main.ServiceListeners;
import app.main.ServiceRegistry;
import app.main.TagAddEvent;
import app.main.TagItem;
import app.main.TagRemoveEvent;
import app.main.TagService;
import app.main.TagUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TagProvider implements PushTagSource {
    @Override
    public void addTagAddListener(final ServiceListeners.Listener<TagAddEvent> listener) {
        ServiceListeners.addListener(listener);
    }

    @Override
    public void addTagRemoveListener(final ServiceListeners.Listener<TagRemoveEvent> listener) {
        ServiceListeners.addListener(listener);
    }

    @Override
    public void addTagUpdateListener( ServiceListeners.Listener<TagUpdateEvent> listener) {
        ServiceListeners.addListener(listener);
    }

    @Override
    public String getTag() {
        TagService pushClient = ServiceRegistry.getService(TagService.class);
        if (pushClient == null) {
            return null;
        }

        return pushClient.getTag();
    }

    // Blocks until the service has delivered its tag list or reported an error.
    @Override
    public List<String> getTags() {
        TagService pushClient = ServiceRegistry.getService(TagService.class);
        if (pushClient == null) {
            return null;
        }

        // With a count of one, whichever callback fires first releases the waiting thread; a later
        // call only counts down a latch that is already at zero.
        final CountDownLatch latch = new CountDownLatch(1);
        final List<String> tags = new ArrayList<>();
        pushClient.fetchTags(new TagService.TagCallback() {
            @Override
            public void onTagsLoaded(List<TagItem> list) {
                if (list != null) {
                    for (TagItem tag : list) {
                        // Only each item's value is kept. A null list from the service yields an
                        // empty result, unlike the null returned when no service exists.
                        tags.add(tag.getValue());
                    }
                }

                latch.countDown();
            }

            @Override
            public void onError() {
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return tags;
    }
}
