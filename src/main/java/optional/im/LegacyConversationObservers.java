/*
 * Forwards every ConversationManager event, without inbox filtering, to a static set of
 * IIMConversationObserver instances, converting entities and member lists to API models with
 * ImModelConverter2 before each call. The first addObserver registers one shared
 * ConversationListener. Removing observers only shrinks the set, and nothing in this class
 * unregisters the listener, so later events with no observers are just logged. Silent events are
 * ignored, and member loads with a null list are dropped.
 */
package optional.im;

import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Deprecated
public class LegacyConversationObservers {

    /**
     * Put in front of each debug line so these entries can be told apart from the data source
     * logs.
     */
    public static final String LOG_PREFIX = "LegacyObserver ";
    /**
     * Created once by ensureListener and shared by all observers.
     */
    private static ConversationListener listener;
    /**
     * Created on the first addObserver; copy-on-write lets callbacks iterate while observers are
     * added or removed.
     */
    private static Set<IIMConversationObserver> observers;

    /**
     * The listener is registered before the set exists. An event arriving in between finds
     * observers null, and the null checks in each callback skip it.
     */
    public static void addObserver(IIMConversationObserver observer) {
        ensureListener();
        if (observers == null) {
            observers = new CopyOnWriteArraySet<>();
        }
        observers.add(observer);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first observers register a
     * single listener.
     */
    private static void ensureListener() {
        if (listener == null) {
            synchronized (LegacyConversationObservers.class) {
                if (listener == null) {
                    listener = new ConversationListener() {
                        @Override
                        public void onDeleteConversation(ConversationEntity deleteConversation) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onDeleteConversation:" + (deleteConversation==null?null:deleteConversation.getConversationId()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onDeleteIMConversation(ImModelConverter2.toConversation(deleteConversation));
                                }
                            }
                        }

                        @Override
                        public void onUpdateConversation(ConversationEntity updateConversation, int updateReason) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onUpdateConversation:" + (updateConversation==null?null:updateConversation.getConversationId()) +", reason=" + updateReason);

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onUpdateIMConversation(ImModelConverter2.toConversation(updateConversation));
                                }
                            }
                        }

                        @Override
                        public void onSilentConversation(String silentConversationId, int srcInboxType) {

                        }

                        @Override
                        public void onSilentMember(String conversationId, int srcInboxType, List<Long> userIds) {

                        }

                        @Override
                        public void onLoadMember(String loadConversationId, List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onLoadMember:" + loadConversationId +", list:" + (memberList == null? null : memberList.size()));

                            if (memberList == null) {
                                return;
                            }

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onLoadMember(loadConversationId, ImModelConverter2.toMemberList(memberList));
                                }
                            }
                        }

                        @Override
                        public void onUpdateMembers(List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onUpdateMembers" + ", list:" + (memberList == null? null : memberList.size()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onUpdateMembers(ImModelConverter2.toMemberList(memberList));
                                }
                            }
                        }

                        @Override
                        public void onQueryConversation(Map<String, ConversationEntity> conversationEntityMap) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onQueryConversation:" + (conversationEntityMap == null? null : ImEnvUtils.toJson(conversationEntityMap.keySet())));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onQueryIMConversation(ImModelConverter2.toConversationMap(conversationEntityMap));
                                }
                            }
                        }

                        @Override
                        public void onCreateConversation(ConversationEntity createConversation) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onCreateConversation:" + (createConversation==null?null:createConversation.getConversationId()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onCreateIMConversation(ImModelConverter2.toConversation(createConversation));
                                }
                            }
                        }

                        @Override
                        public void onAddMembers(List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onAddMembers, list:" + (memberList == null? null : memberList.size()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onAddMembers(ImModelConverter2.toMemberList(memberList));
                                }
                            }
                        }

                        @Override
                        public void onDissolveConversation(ConversationEntity dissolveConversation) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onDissolveConversation:" + (dissolveConversation==null?null:dissolveConversation.getConversationId()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onDissolveIMConversation(ImModelConverter2.toConversation(dissolveConversation));
                                }
                            }
                        }

                        @Override
                        public void onRemoveMembers(List<ConversationMember> memberList) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onRemoveMembers, list:" + (memberList == null? null : memberList.size()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onRemoveMembers(ImModelConverter2.toMemberList(memberList));
                                }
                            }
                        }

                        @Override
                        public void onLeaveConversation(ConversationEntity quitConversation) {
                            ImDebugLogger.logDebug(LOG_PREFIX + "onLeaveConversation:" + (quitConversation==null?null:quitConversation.getConversationId()));

                            if (observers != null) {
                                for (IIMConversationObserver observer : observers) {
                                    observer.onLeaveIMConversation(ImModelConverter2.toConversation(quitConversation));
                                }
                            }
                        }

                        @Override
                        public int getPriority() {
                            return 0;
                        }
                    };

                    // Registered once for the whole process; this class has no matching
                    // removeListener call.
                    ConversationManager.getInstance().addListener(listener);
                }
            }
        }
    }

    /**
     * Only shrinks the set; the listener stays registered even when no observers remain.
     */
    public static void removeObserver(IIMConversationObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
