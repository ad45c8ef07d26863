/*
 * Requests each member's read index for a conversation through a new GetParticipantsReadIndexV3
 * per run, which reports to the callback given at construction.
 */
package optional.im;

import com.bytedance.im.core.proto.ParticipantReadIndex;

import java.util.List;

/** The members' read indexes of a conversation. */
final class ReadIndexesTask {
    private final ResultCallback2<List<ParticipantReadIndex>> callback;

    ReadIndexesTask(ResultCallback2<List<ParticipantReadIndex>> callback) {
        this.callback = callback;
    }

    void run(String conversationId) {
        new GetParticipantsReadIndexV3(callback).requestParticipantsReadIndex(conversationId);
    }
}
