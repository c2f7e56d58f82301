/*
 * Fills a cached chat's last-message fields from a query snapshot, then resumes the coroutine
 * waiting on it. The chat is found by uid in the shared globalChats list, updated in place with
 * modified cleared, and added to chats.chats if that list lacks it.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.globalChats
import com.valvovex.outyplay.model.GlobalChat
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ChatDocumentsHandler(
    private val continuation: CancellableContinuation<Unit>,
    private val chats: GlobalChats,
    private val chat: GlobalChat
) : (QuerySnapshot?) -> Unit {
    override fun invoke(snapshot: QuerySnapshot?) {
        snapshot?.documents?.forEach { document ->
            val chatData = document.data
            // The lookup does not depend on the document, so with several documents the last one's
            // values are the ones kept.
            val index = globalChats.indexOfFirst { it.uid == chat.uid }

            if (index != -1) {
                globalChats[index].apply {
                    lastMessage = (chatData?.get("content") as? String) ?: ""
                    // A Double such as 1.9 truncates to 1; a missing or non-numeric value gives 0.
                    lastMessageAt = when (val time = chatData?.get("sent_at")) {
                        is Long -> time
                        is Double -> time.toLong()
                        is Number -> time.toLong()
                        else -> 0L
                    }
                    lastMessageBy = (chatData?.get("sender") as? String) ?: ""
                    modified = false
                }

                if (chats.chats.none { it.uid == globalChats[index].uid })
                    chats.chats.add(globalChats[index])
            }
        }
        // Runs even for a null or empty snapshot, so the caller is resumed.
        continuation.resume(Unit)
    }
}
