/*
 * Supplies long metrics by int type or by entity, plus a metered check.
 */
package optional.im;

public interface MessageMetricProvider {

    long getMetric(int type);

    long getMetric(ConversationEntity target);

    boolean isMetered(ConversationEntity target);
}
