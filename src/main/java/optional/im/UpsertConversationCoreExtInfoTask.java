/*
 * Upserts a conversation's core ext map on the server and, on success, saves the returned core
 * info locally and updates the in-memory conversation. sendUpsert takes the short id, type and
 * inbox from the conversation already held by ConversationManager and stores the conversation id
 * as the packet's only param. execute reads that id back, does the database work on AsyncExecutor
 * and finishes on its result callback, so done runs only after the local update ends.
 */
package optional.im;

import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UpsertConversationCoreExtInfoRequestBody;

import java.util.Map;

final class UpsertConversationCoreExtInfoTask extends
		BaseImTask<ConversationEntity> {

	UpsertConversationCoreExtInfoTask() {
		super(IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO.getValue());
	}

	UpsertConversationCoreExtInfoTask(TaskCallback<ConversationEntity> callback) {
		super(IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO.getValue(), callback);
	}

	public long sendUpsert(String conversationId,
			Map<String, String> ext, PacketCallback options) {
		// A null ext map returns -1 and sends nothing.
		if (ext == null) {
			return -1L;
		}

		// The conversation is dereferenced without a check, so it must already be known to
		// ConversationManager.
		ConversationEntity conversationEntity = ConversationManager.getInstance()
				.getConversation(conversationId);

		UpsertConversationCoreExtInfoRequestBody body = new UpsertConversationCoreExtInfoRequestBody.Builder()
				.conversation_id(conversationId)
				.conversation_short_id(conversationEntity.getConversationShortId())
				.conversation_type(conversationEntity.getConversationType())
				.ext(ext)
				.build();

		RequestBody requestBody = new RequestBody.Builder()
				.upsert_conversation_core_ext_info_body(body)
				.build();
		return send(conversationEntity.getInboxType(), requestBody, options,
				new Object[]{conversationId});
	}

	@Override
	protected void execute(final ImPacket packet, final Runnable done) {
		// Index 0 is the conversation id that sendUpsert placed in the params.
		final String conversationId = (String) packet.getParams()[0];

		if (packet.isResponseSuccess() && isSuccess(packet)) {
			final ConversationCoreInfo coreInfo = packet.getResponse().body.upsert_conversation_core_ext_info_body.core_info;
			AsyncExecutor.execute(new AsyncTask2() {
				// The core record is saved even if the conversation row is missing; in that case
				// null is returned and the task fails with -1015.
				public ConversationEntity updateLocalConversation() {
					ConversationEntity conversationEntity = ConversationDbHelper.queryConversation(conversationId);
					ConversationCoreRecord coreRecord = BlockListParser.parseCoreInfo(conversationId, null, coreInfo);
					if (conversationEntity != null) {
						conversationEntity.setCoreInfo(coreRecord);
					}
					ConversationCoreStore.save(coreRecord);
					return conversationEntity;
				}

				@Override
				public Object call() {
					return updateLocalConversation();
				}
			}, new ResultCallback<ConversationEntity>() {
				@Override
				public void onResult(ConversationEntity conversationEntity) {
					if (conversationEntity != null) {
						ConversationManager.getInstance().updateConversation(conversationEntity, 5);
						onSuccess(conversationEntity);
						ImEventTracker.monitorPacket(packet, true).put("conversation_id", conversationId).report();
					} else {
						fail(ImPacket.createError(-1015));
					}
					// Runs in both branches, so the task is released whether the local update
					// succeeded or not.
					done.run();
				}
			});
		} else {
			fail(packet);
			done.run();
			ImEventTracker.monitorPacket(packet, false).put("conversation_id", conversationId).report();
		}
	}

	@Override
	protected boolean isSuccess(ImPacket packet) {
		// Success needs a status equal to OP_SUCCEED and a non-null core_info, which execute then
		// reads without further checks.
		return packet.getResponse().body != null
				&& packet.getResponse().body.upsert_conversation_core_ext_info_body != null
				&& packet.getResponse().body.upsert_conversation_core_ext_info_body.status != null
				&& packet.getResponse().body.upsert_conversation_core_ext_info_body.status.intValue() == ConversationOperationStatus.OP_SUCCEED.getValue()
				&& packet.getResponse().body.upsert_conversation_core_ext_info_body.core_info != null;
	}
}
