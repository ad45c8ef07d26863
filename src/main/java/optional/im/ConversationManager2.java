/*
 * Singleton registry that maps data source ids to ConversationDataSource instances, plus a
 * built-in source with id ALL_DATA_SOURCE_ID and no inbox filter. Callers get an id from
 * getOrCreateDataSource and pass it to the query and observer methods. Those methods resolve it
 * through getDataSource and answer an unknown id with a log line plus -1, null or false. clear
 * resets every source and forgets the per-type ones, so ids handed out earlier must be created
 * again.
 */
package optional.im;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationManager2 {
    private static volatile ConversationManager2 instance;
    /**
     * Holds the per-inbox-type sources under their generated ids; the all-conversations source is
     * kept separately and never stored here.
     */
    private Map<String, ConversationDataSource> dataSources = new HashMap<>();
    /**
     * Null inbox types mean no filtering. ALL_DATA_SOURCE_ID is a compile-time constant, so using
     * it here before its declaration is valid.
     */
    private ConversationDataSource allDataSource = new ConversationDataSource(ALL_DATA_SOURCE_ID, null);

    public static final String ALL_DATA_SOURCE_ID = "dataSource_all";

    public static ConversationManager2 getInstance(){
        // Double-checked creation; the field is volatile, as this pattern needs.
        if (instance == null) {
            synchronized (ConversationManager2.class) {
                if (instance == null) {
                    instance = new ConversationManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The all id resolves to the dedicated source. Any other id is looked up in the map and gives
     * null if it was never created or has been removed by clear.
     */
    private ConversationDataSource getDataSource(String dataSourceId) {
        if (ALL_DATA_SOURCE_ID.equals(dataSourceId)) {
            return allDataSource;
        }
        return dataSources.get(dataSourceId);
    }

    /**
     * Returns -1 for an unknown id, which is distinct from 0 for a known source with no
     * conversations.
     */
    public int getConversationCount(String dataSourceId) {
        ConversationDataSource dataSource = getDataSource(dataSourceId);
        if (dataSource == null) {
            ImDebugLogger.logMessage("ConversationDataManager getConversationCount, dataSource null, dataSourceId:" + dataSourceId);
            return -1;
        }
        return dataSource.getCount();
    }

    /**
     * The id joins the inbox types in the given order. Example: [1, 3] gives "dataSource_1_3",
     * while [3, 1] gives a different id and a separate source. An empty list gives "dataSource",
     * whose filter matches nothing.
     */
    public String getOrCreateDataSource(@NonNull List<Long> inboxTypes) {
        String dataSourceId = "dataSource";
        for (Long inboxType : inboxTypes) {
            dataSourceId += ("_" + inboxType.longValue());
        }

        ConversationDataSource dataSource = dataSources.get(dataSourceId);
        if (dataSource == null) {
            // The source keeps a reference to the caller's list as its filter, so later changes to
            // that list change what it matches.
            dataSource = new ConversationDataSource(dataSourceId, inboxTypes);
            dataSources.put(dataSourceId, dataSource);
        }

        return dataSourceId;
    }

    @Nullable
    public List<IMConversation> getConversationList(String dataSourceId, boolean fetchAll) {
        ConversationDataSource dataSource = getDataSource(dataSourceId);
        if (dataSource == null) {
            ImDebugLogger.logMessage("ConversationDataManager getConversationList, dataSource null, dataSourceId:" + dataSourceId);
            return null;
        }
        return dataSource.loadConversations(fetchAll);
    }

    @Nullable
    public List<IMConversation> getConversationList(boolean fetchAll) {
        return getConversationList(ALL_DATA_SOURCE_ID, fetchAll);
    }

    public boolean registerObserver(IIMSimpleConversationObserver observer) {
        return registerObserver(ALL_DATA_SOURCE_ID, observer);
    }

    /**
     * False means the id is unknown; observers of a known source are notified only after its
     * listener is registered.
     */
    public boolean registerObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        ConversationDataSource dataSource = getDataSource(dataSourceId);
        if (dataSource == null) {
            ImDebugLogger.logMessage("ConversationDataManager registerObserver, dataSource null, dataSourceId:" + dataSourceId);
            return false;
        }

        dataSource.addObserver(observer);

        return true;
    }

    @Nullable
    public List<String> getConversationIds(String dataSourceId) {
        ConversationDataSource dataSource = getDataSource(dataSourceId);
        if (dataSource == null) {
            ImDebugLogger.logMessage("ConversationDataManager getConversationIds, dataSource null, dataSourceId:" + dataSourceId);
            return null;
        }

        return dataSource.getConversationIds();
    }

    /**
     * Each per-type source is cleared, which unregisters its listener, before the map is emptied.
     * The all source is cleared too but kept.
     */
    public void clear() {
        Iterator<ConversationDataSource> it = dataSources.values().iterator();
        while (it.hasNext()) {
            it.next().clear();
        }
        dataSources.clear();
        allDataSource.clear();
    }

    public boolean unregisterObserver(IIMSimpleConversationObserver observer) {
        return unregisterObserver(ALL_DATA_SOURCE_ID, observer);
    }

    /**
     * True whenever the id is known, even if the observer was never registered.
     */
    public boolean unregisterObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        ConversationDataSource dataSource = getDataSource(dataSourceId);
        if (dataSource == null) {
            ImDebugLogger.logMessage("ConversationDataManager unregisterObserver, dataSource null, dataSourceId:" + dataSourceId);
            return false;
        }

        dataSource.removeObserver(observer);

        return true;
    }

    /**
     * Queries through the source without converting or caching, using the fetchAll flag from its
     * last load.
     */
    public List<ConversationEntity> getRawConversationList(String dataSourceId) {
        ConversationDataSource dataSource = getDataSource(dataSourceId);
        if (dataSource == null) {
            ImDebugLogger.logMessage("ConversationDataManager getRawConversationList, dataSource null, dataSourceId:" + dataSourceId);
            return null;
        }

        return dataSource.queryConversations();
    }
}
