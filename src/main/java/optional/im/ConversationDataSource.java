/*
 * Keeps a snapshot of conversations from ConversationManager for one data source, defined by an id
 * and an optional list of inbox types, and passes change events on to simple observers.
 * loadConversations gets entities through queryConversations, converts them and replaces both the
 * cached list and the id list. getCount and getConversationIds reload lazily while the id list is
 * empty. The first addObserver registers a single ConversationListener with ConversationManager;
 * its callbacks filter by inbox type, forward update and member events, and for list-changing
 * events reload and compare id lists before telling observers. When the observer set becomes empty
 * through removeObserver or clear, releaseListener unregisters that listener.
 */
package optional.im;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationDataSource {

    /**
     * Compared with ALL_DATA_SOURCE_ID in matchesConversation to skip inbox filtering, and
     * included in every debug log line.
     */
    private final String dataSourceId;
    /**
     * Null means no filtering in queryConversations. Entries are compared with each entity's int
     * inbox type widened to long, so the list must hold Long values for contains to match.
     * matchesConversation relies on it being non-null unless the id is ALL_DATA_SOURCE_ID.
     */
    private final List<Long> inboxTypes;

    /**
     * The reference is replaced as a whole on each load and the published list is not changed
     * afterwards, so volatile is enough for readers to see a complete list; notifyListChange
     * copies it before and after a reload to compare them.
     */
    private volatile List<String> conversationIds = new ArrayList<>();
    /**
     * Cleared and refilled in place, so the field keeps its identity. CopyOnWriteArrayList lets
     * iteration go on during a refill, but a reader between clear and addAll can see it empty.
     */
    private List<IMConversation> conversations = new CopyOnWriteArrayList<>();
    /**
     * Remembered from the last loadConversations call and reused by getCount, getConversationIds
     * and listener-driven reloads. True selects getAllConversations, false
     * getFilteredConversations.
     */
    private boolean fetchAll = true;

    /**
     * At most one instance per data source is registered with ConversationManager at a time; it is
     * created in ensureListener and dropped in releaseListener.
     */
    private ConversationListener listener;
    /**
     * Created on the first addObserver. Because it is a set, adding the same observer twice keeps
     * one entry and it is notified once per event.
     */
    private Set<IIMSimpleConversationObserver> observers;

    public ConversationDataSource(String dataSourceId, List<Long> inboxTypes) {
        this.dataSourceId = dataSourceId;
        this.inboxTypes = inboxTypes;
    }

    /**
     * Converts each entity from queryConversations and collects its id in the same order, then
     * publishes both. The returned list is the new local one, not the field, so changes a caller
     * makes to it do not reach the cache. Example: matching entities a, b, c give three
     * IMConversation objects and the ids [a, b, c].
     */
    public List<IMConversation> loadConversations(boolean fetchAll) {
        this.fetchAll = fetchAll;
        List<IMConversation> conversations = new CopyOnWriteArrayList<>();
        List<ConversationEntity> rawList = queryConversations();
        // The id list is also built anew and then swapped in, so a reader holding the previous
        // id list never sees it change.
        List<String> conversationIds = new ArrayList<>();
        for (ConversationEntity entity : rawList) {
            conversations.add(ImModelConverter2.toConversation(entity));
            conversationIds.add(entity.getConversationId());
        }
        // The ids are published before the conversation field is refilled, so for a short time the
        // id list can be newer than the cached conversations.
        this.conversationIds = conversationIds;
        this.conversations.clear();
        this.conversations.addAll(conversations);
        return conversations;
    }

    /**
     * Empties the cache and the observer set, after which releaseListener finds the set empty and
     * unregisters the listener. If observers is still null, no observer was ever added, so no
     * listener exists to release.
     */
    public void clear() {
        ImDebugLogger.logDebug("ConversationDataSource clear");
        conversations.clear();
        conversationIds = new ArrayList<>();
        if (observers != null) {
            observers.clear();
        }

        releaseListener();
    }

    /**
     * The set is created on first use, then ensureListener makes sure events start arriving once
     * at least one observer exists.
     */
    public void addObserver(IIMSimpleConversationObserver observer) {
        if(observers == null){
            observers = new CopyOnWriteArraySet<>();
        }
        observers.add(observer);

        ensureListener();
    }

    /**
     * Takes the full or the filtered list from ConversationManager according to fetchAll. With
     * inboxTypes set, it keeps in order the entities whose inbox type is in it. Example:
     * inboxTypes [0, 2] and entities of types 0, 1, 2 keep the first and third. An empty
     * inboxTypes list yields an empty result.
     */
    public List<ConversationEntity> queryConversations(){

        List<ConversationEntity> allRawList;

        if (inboxTypes == null) {
            allRawList = fetchAll ? ConversationManager.getInstance().getAllConversations() :  ConversationManager.getInstance().getFilteredConversations();
        }else {
            List<ConversationEntity> rawList = fetchAll ? ConversationManager.getInstance().getAllConversations() : ConversationManager.getInstance().getFilteredConversations();
            allRawList = new ArrayList<>();
            for(ConversationEntity entity : rawList){
                if (inboxTypes.contains((long)entity.getInboxType())) {
                    allRawList.add(entity);
                }
            }
        }
        return allRawList;
    }

    /**
     * releaseListener unregisters only once the set is empty. Removing an observer that is not
     * present changes nothing, but the emptiness check still runs.
     */
    public void removeObserver(IIMSimpleConversationObserver observer) {
        if (observers != null) {
            observers.remove(observer);

            releaseListener();
        }
    }

    /**
     * An empty id list triggers a reload, so a source with no matching conversations queries
     * ConversationManager on every call and returns 0.
     */
    public int getCount() {
        if (conversationIds == null || conversationIds.size() == 0) {
            loadConversations(fetchAll);
        }
        return conversationIds.size();
    }

    /**
     * Returns the published list itself. Later loads swap in a new list rather than change this
     * one, so a list a caller holds does not change afterwards.
     */
    public List<String> getConversationIds(){
        if (conversationIds == null || conversationIds.size() == 0) {
            loadConversations(fetchAll);
        }
        return conversationIds;
    }

    /**
     * The all-conversations source accepts every entity, null included. Other sources reject null
     * and require the entity's inbox type to be listed in inboxTypes.
     */
    private boolean matchesConversation(ConversationEntity entity){
        if (ConversationManager2.ALL_DATA_SOURCE_ID.equals(dataSourceId)) {
            return true;
        }

        return entity != null && inboxTypes.contains((long)entity.getInboxType());
    }

    /**
     * Only the first member's conversation id is reported for the whole batch. A null or empty
     * list, or a null first member, yields null, and observers then receive null as the id.
     */
    private static String getMemberConversationId(List<ConversationMember> memberList) {
        if (memberList == null || memberList.isEmpty()) {
            ImDebugLogger.logMessage("ConversationDataSource getMemberConversationId, list empty");
            return null;
        }

        ConversationMember member = memberList.get(0);
        if (member != null) {
            return member.getConversationId();
        } else {
            ImDebugLogger.logMessage("ConversationDataSource getMemberConversationId, first member null");
            return null;
        }
    }

    private static int[] toIntArray(List<Long> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i ++) {
            result[i] = list.get(i).intValue();
        }
        return result;
    }

    /**
     * Unregisters only when the set exists and is empty. Clearing listener lets the next
     * addObserver create and register a fresh one.
     */
    private void releaseListener(){
        if (observers != null && observers.size() == 0) {
            synchronized (this) {
                ConversationManager.getInstance().removeListener(listener);
                listener = null;
            }
        }
    }

    /**
     * Double-checked creation under the instance lock, so observers added at the same time still
     * lead to a single registered listener.
     */
    private void ensureListener(){
        if (listener == null) {
            synchronized (this){
                if (listener == null) {
                    listener = new ConversationListener() {
                        @Override
                        public void onDeleteConversation(ConversationEntity deleteConversation) {
                            // Deletions in other inbox types are ignored. A matching deletion
                            // reloads the list, and observers hear about it only if the ids
                            // changed.
                            if (!matchesConversation(deleteConversation)) {
                                return;
                            }
                            ImDebugLogger.logDebug("onDeleteConversation:" + (deleteConversation==null?null:deleteConversation.getConversationId()) + " in " + dataSourceId);

                            notifyListChange();
                        }

                        @Override
                        public void onUpdateConversation(ConversationEntity updateConversation, int updateReason) {
                            if (!matchesConversation(updateConversation)) {
                                return;
                            }
                            ImDebugLogger.logDebug("onUpdateConversation:" + (updateConversation==null?null:updateConversation.getConversationId()) +", reason=" + updateReason + " in " + dataSourceId);

                            // Every matching update is reported by conversation id, whatever its
                            // reason, before the optional list reload below.
                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onConversationUpdate(updateConversation == null? null : updateConversation.getConversationId());
                                }
                            }

                            // only these update reasons trigger a reload of the list
                            if (updateReason == 2
                                    || updateReason == 5
                                    || updateReason == 9) {
                                notifyListChange();
                            }
                        }

                        @Override
                        public void onSilentConversation(String silentConversationId, int srcInboxType) {
                            ImDebugLogger.logDebug("onSilentConversation, cid:" + silentConversationId + ", status:" + srcInboxType);
                        }

                        @Override
                        public void onSilentMember(String conversationId, int srcInboxType, List<Long> userIds) {
                            ImDebugLogger.logDebug("onSilentMember, cid:" + conversationId + ", status:" + srcInboxType + ", silentMembers:" + ImEnvUtils.toJson(userIds));
                        }

                        @Override
                        public void onLoadMember(String loadConversationId, List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug("onLoadMember, cid:" + loadConversationId + ", list:" + (memberList == null? null : memberList.size())+ " in " + dataSourceId);

                            if (observers != null) {
                                for(IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(loadConversationId);
                                }
                            }
                        }

                        @Override
                        public void onUpdateMembers(List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug("onUpdateMembers, list:" + (memberList == null? null : memberList.size())+ " in " + dataSourceId);

                            if (observers != null) {
                                for(IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(getMemberConversationId(memberList));
                                }
                            }
                        }

                        @Override
                        public void onQueryConversation(Map<String, ConversationEntity> conversationEntityMap) {
                            ImDebugLogger.logDebug("onQueryConversation:" + (conversationEntityMap == null? null : ImEnvUtils.toJson(conversationEntityMap.keySet())) + " in " + dataSourceId);
                            notifyListChange();
                        }

                        @Override
                        public void onCreateConversation(ConversationEntity createConversation) {
                            if (!matchesConversation(createConversation)) {
                                return;
                            }
                            ImDebugLogger.logDebug("onCreateConversation:" + (createConversation==null?null:createConversation.getConversationId()) + " in " + dataSourceId);

                            notifyListChange();
                        }

                        @Override
                        public void onAddMembers(List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug("onAddMembers, list:" + (memberList == null? null : memberList.size())+ " in " + dataSourceId);

                            if (observers != null) {
                                for(IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(getMemberConversationId(memberList));
                                }
                            }
                        }

                        @Override
                        public void onDissolveConversation(ConversationEntity dissolveConversation) {
                            if (!matchesConversation(dissolveConversation)) {
                                return;
                            }
                            ImDebugLogger.logDebug("onDissolveConversation:" + (dissolveConversation==null?null:dissolveConversation.getConversationId()) + " in " + dataSourceId);

                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onConversationUpdate(dissolveConversation == null ? null : dissolveConversation.getConversationId());
                                }
                            }
                        }

                        @Override
                        public void onRemoveMembers(List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug("onRemoveMembers, list:" + (memberList == null? null : memberList.size())+ " in " + dataSourceId);

                            if (observers != null) {
                                for(IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(getMemberConversationId(memberList));
                                }
                            }
                        }

                        @Override
                        public void onLeaveConversation(ConversationEntity quitConversation) {
                            if (!matchesConversation(quitConversation)) {
                                return;
                            }
                            ImDebugLogger.logDebug("onLeaveConversation:" + (quitConversation==null?null:quitConversation.getConversationId()) + " in " + dataSourceId);

                            notifyListChange();
                        }

                        // reloads the list and notifies observers only when the id list changed
                        private void notifyListChange(){
                            if (observers != null) {
                                // Copies are taken because loadConversations swaps the field.
                                // Example: old [a, b], and after b is deleted the new list is [a];
                                // they differ, so each observer is told.
                                List<String> oldIdList = new ArrayList<>(conversationIds);
                                loadConversations(fetchAll);
                                List<String> newIdList = new ArrayList<>(conversationIds);

                                // List.equals compares in order, so [b, a] against [a, b] counts
                                // as a change. The same ids in the same order send nothing, even
                                // if conversation contents changed; those changes arrive through
                                // onConversationUpdate.
                                if (oldIdList.equals(newIdList)) {
                                    return;
                                }
                                ImDebugLogger.logDebug("notifyConversationListChange in " + dataSourceId);
                                for(IIMSimpleConversationObserver observer : observers) {
                                    // Each observer gets the call without arguments first, then
                                    // the one with the old and new id lists.
                                    observer.onConversationListChange();
                                    observer.onConversationListChange(oldIdList, newIdList);
                                }
                            }
                        }

                        @Override
                        public int getPriority() {
                            return 0;
                        }
                    };

                    // Registration happens inside the lock, once for each newly created listener.
                    ConversationManager.getInstance().addListener(listener);
                }
            }
        }
    }
}
