/*
 * Requests each member's min index for a conversation through a new GetParticipantsMinIndexV3 per
 * run, which reports to the callback given at construction.
 */
package optional.im;

import com.bytedance.im.core.proto.ParticipantMinIndex;

import java.util.List;

/** The members' min indexes of a conversation. */
final class MinIndexTask {
    private final ResultCallback2<List<ParticipantMinIndex>> callback;

    MinIndexTask(ResultCallback2<List<ParticipantMinIndex>> callback) {
        this.callback = callback;
    }

    void run(String conversationId) {
        new GetParticipantsMinIndexV3(callback).requestParticipantsMinIndex(conversationId);
    }
}
