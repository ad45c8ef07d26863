/*
 * Keeps the per-category registrations that crash handling reads: primary and secondary tag
 * collector maps, one shared tag map, four listener lists split by crash kind, one timed-event
 * callback list and a single interceptor. Add and remove methods write these stores, and the
 * getters return the live collections, not copies. Category.ALL is expanded into concrete
 * categories on add and remove and is never stored as a key. The collector and tag maps are plain
 * HashMap and ArrayList, while the listener lists are CopyOnWriteArrayList.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds tag collectors, crash callbacks and the crash interceptor per category.
 */
public class CrashEventRegistry {

    /**
     * Maps a concrete category to its collectors in insertion order; a list is created on the
     * first add and stays in the map even after removals empty it.
     */
    private Map<Category, List<TagCollector>> collectors = new HashMap<>();
    /**
     * A separate store from collectors, with the same lazy list creation; only
     * getSecondaryCollectors reads it.
     */
    private Map<Category, List<TagCollector>> secondaryCollectors = new HashMap<>();
    /**
     * Holds merged tags; a later addTags call with an existing key overwrites the earlier value.
     */
    private Map<String, String> tags = new HashMap<>();
    /**
     * Each add or remove copies the backing array, and an iteration sees a snapshot, so a listener
     * can be removed while the list is being iterated without a ConcurrentModificationException.
     */
    private final List<EventListener> launchCallbacks = new CopyOnWriteArrayList<>();
    private final List<EventListener> javaCallbacks = new CopyOnWriteArrayList<>();
    private final List<EventListener> nativeCallbacks = new CopyOnWriteArrayList<>();
    private final List<EventListener> anrCallbacks = new CopyOnWriteArrayList<>();

    private final List<ThrowableCallback> eventCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Stays null until setInterceptor runs, and getInterceptor returns null in that case.
     */
    private CrashInterceptor interceptor = null;

    /**
     * ALL expands to seven categories: LAUNCH, JAVA, CUSTOM_JAVA, NATIVE, ANR, DART and GAME.
     * Adding the same collector twice puts it in a list twice, because ArrayList keeps duplicates.
     */
    void addCollector(TagCollector collector, Category category) {
        if (category == Category.ALL) {
            addToCollectors(Category.LAUNCH, collector);
            addToCollectors(Category.JAVA, collector);
            addToCollectors(Category.CUSTOM_JAVA, collector);
            addToCollectors(Category.NATIVE, collector);
            addToCollectors(Category.ANR, collector);
            addToCollectors(Category.DART, collector);
            addToCollectors(Category.GAME, collector);
        } else {
            addToCollectors(category, collector);
        }
    }

    /**
     * ALL expands to six categories: LAUNCH, JAVA, CUSTOM_JAVA, NATIVE, ANR and DART.
     */
    void addSecondaryCollector(TagCollector collector, Category category) {
        if (category == Category.ALL) {
            addToSecondaryCollectors(Category.LAUNCH, collector);
            addToSecondaryCollectors(Category.JAVA, collector);
            addToSecondaryCollectors(Category.CUSTOM_JAVA, collector);
            addToSecondaryCollectors(Category.NATIVE, collector);
            addToSecondaryCollectors(Category.ANR, collector);
            addToSecondaryCollectors(Category.DART, collector);
        } else {
            addToSecondaryCollectors(category, collector);
        }
    }

    /**
     * Uses the same seven-category expansion as addCollector. Each removal drops only the first
     * matching entry, so a collector added twice must be removed twice.
     */
    void removeCollector(Category category, TagCollector collector) {
        if (category == Category.ALL) {
            removeFromCollectors(Category.LAUNCH, collector);
            removeFromCollectors(Category.JAVA, collector);
            removeFromCollectors(Category.CUSTOM_JAVA, collector);
            removeFromCollectors(Category.NATIVE, collector);
            removeFromCollectors(Category.ANR, collector);
            removeFromCollectors(Category.DART, collector);
            removeFromCollectors(Category.GAME, collector);
        } else {
            removeFromCollectors(category, collector);
        }
    }

    void removeSecondaryCollector(Category category, TagCollector collector) {
        if (category == Category.ALL) {
            removeFromSecondaryCollectors(Category.LAUNCH, collector);
            removeFromSecondaryCollectors(Category.JAVA, collector);
            removeFromSecondaryCollectors(Category.CUSTOM_JAVA, collector);
            removeFromSecondaryCollectors(Category.NATIVE, collector);
            removeFromSecondaryCollectors(Category.ANR, collector);
            removeFromSecondaryCollectors(Category.DART, collector);
        } else {
            removeFromSecondaryCollectors(category, collector);
        }
    }

    /**
     * Creates the category's list on first use, so getCollectors returns null for any category
     * nothing was ever added to.
     */
    private void addToCollectors(Category category, TagCollector collector) {
        List<TagCollector> collectorList;
        if (collectors.get(category) == null) {
            collectorList = new ArrayList<>();
            collectors.put(category, collectorList);
        } else {
            collectorList = collectors.get(category);
        }
        collectorList.add(collector);
    }

    private void addToSecondaryCollectors(Category category, TagCollector collector) {
        List<TagCollector> collectorList;
        if (secondaryCollectors.get(category) == null) {
            collectorList = new ArrayList<>();
            secondaryCollectors.put(category, collectorList);
        } else {
            collectorList = secondaryCollectors.get(category);
        }
        collectorList.add(collector);
    }

    /**
     * A category with no list is skipped, not created.
     */
    private void removeFromCollectors(Category category, TagCollector collector) {
        List<TagCollector> collectorList = collectors.get(category);
        if (collectorList != null) {
            collectorList.remove(collector);
        }
    }

    private void removeFromSecondaryCollectors(Category category, TagCollector collector) {
        List<TagCollector> collectorList = secondaryCollectors.get(category);
        if (collectorList != null) {
            collectorList.remove(collector);
        }
    }

    /**
     * ALL empties the whole map; any other category loses its list, so getCollectors then returns
     * null for it. Only the primary collectors are cleared, and secondaryCollectors keeps its
     * entries.
     */
    public void clearCollectors(Category category) {
        if (category == Category.ALL) {
            collectors.clear();
        } else {
            collectors.remove(category);
        }
    }

    /**
     * Returns the live list, or null when the category has no entry. ALL is never a key, so
     * passing it always yields null.
     */
    @Nullable
    public List<TagCollector> getCollectors(Category category) {
        return collectors.get(category);
    }

    @Nullable
    public List<TagCollector> getSecondaryCollectors(Category category) {
        return secondaryCollectors.get(category);
    }

    /**
     * putAll copies the entries; on a duplicate key the incoming value wins.
     */
    void addTags(Map<? extends String, ? extends String> tags) {
        this.tags.putAll(tags);
    }

    /**
     * Returns the live map, so a change made through it affects every later read.
     */
    public Map<String, String> getTags() {
        return tags;
    }

    /**
     * Only LAUNCH, JAVA, NATIVE, ANR and ALL register anything; any other category reaches
     * default, and the listener is not added. Duplicates are kept, so a listener added twice
     * appears twice in a list.
     */
    void addCallback(EventListener eventListener, Category category) {
        switch (category) {
            case LAUNCH:
                launchCallbacks.add(eventListener);
                break;
            case JAVA:
                javaCallbacks.add(eventListener);
                break;
            case NATIVE:
                nativeCallbacks.add(eventListener);
                break;
            case ANR:
                anrCallbacks.add(eventListener);
                break;
            case ALL:
                launchCallbacks.add(eventListener);
                javaCallbacks.add(eventListener);
                nativeCallbacks.add(eventListener);
                anrCallbacks.add(eventListener);
                break;
            default:
        }
    }

    /**
     * remove drops only the first equal entry; a category outside the switch removes nothing.
     */
    void removeCallback(EventListener callback, Category category) {
        switch (category) {
            case LAUNCH:
                launchCallbacks.remove(callback);
                break;
            case JAVA:
                javaCallbacks.remove(callback);
                break;
            case NATIVE:
                nativeCallbacks.remove(callback);
                break;
            case ANR:
                anrCallbacks.remove(callback);
                break;
            case ALL:
                launchCallbacks.remove(callback);
                javaCallbacks.remove(callback);
                nativeCallbacks.remove(callback);
                anrCallbacks.remove(callback);
                break;
            default:
        }
    }


    /**
     * A single list for all categories; the category reaches each callback as an argument of
     * onTimedEvent.
     */
    void addEventCallback(ThrowableCallback callback) {
        eventCallbacks.add(callback);
    }

    void removeEventCallback(ThrowableCallback callback) {
        eventCallbacks.remove(callback);
    }

    /**
     * Returns the live copy-on-write list, so callers can iterate it while callbacks are added or
     * removed.
     */
    @NonNull
    public List<ThrowableCallback> getEventCallbacks() {
        return eventCallbacks;
    }

    @NonNull
    public List<EventListener> getLaunchCallbacks() {
        return launchCallbacks;
    }

    @NonNull
    public List<EventListener> getJavaCallbacks() {
        return javaCallbacks;
    }

    @NonNull
    public List<EventListener> getNativeCallbacks() {
        return nativeCallbacks;
    }

    @NonNull
    public List<EventListener> getAnrCallbacks() {
        return anrCallbacks;
    }

    void setInterceptor(CrashInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Nullable
    public CrashInterceptor getInterceptor() {
        return interceptor;
    }
}
