package com.valvovex.outyplay

import io.branch.referral.Branch
import io.branch.referral.network.BranchRemoteInterface
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * Plays Branch's API in the test's process, as stubs/outside_servers.py does on this machine:
 * /v1/url keeps the data of a new link, /v1/open and /v1/install answer with the data of the link
 * the app was opened with. [install] puts it in place of the SDK's network; [remove] gives that back.
 */
class BranchServerInProcess : BranchRemoteInterface() {
    private val links = mutableMapOf<String, JSONObject>()

    override fun doRestfulGet(url: String) = BranchResponse("{}", 200)

    @Synchronized
    override fun doRestfulPost(url: String, payload: JSONObject): BranchResponse {
        val answer = when (url.substringAfter("/v1/")) {
            "url" -> JSONObject().put("url", link(payload.getJSONObject("data")))
            "open", "install" -> JSONObject().put("session_id", "session").put("randomized_bundle_token", "bundle")
                .put("randomized_device_token", "device").put("link", LINKS)
                .put("data", (links[payload.optString("android_app_link_url")]?.let { JSONObject(it.toString()).put("+clicked_branch_link", true) } ?: JSONObject()).toString())
            else -> JSONObject()
        }
        return BranchResponse(answer.toString(), 200)
    }

    @Synchronized
    fun link(data: JSONObject) = (LINKS + links.size).also { links[it] = data }

    fun data(link: String) = links.getValue(link)

    companion object {
        private const val LINKS = "https://127.0.0.1:8087/l/"

        /**
         * The SDK as a new process has it, over this test's application: Robolectric keeps the
         * SDK's statics (session, request queue, activity watcher) from the run's earlier tests.
         */
        fun install(): BranchServerInProcess {
            Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
            Branch.getAutoInstance(RuntimeEnvironment.getApplication())
            return BranchServerInProcess().also { Branch.getInstance().setBranchRemoteInterface(it) }
        }

        fun remove() = Branch.getInstance().setBranchRemoteInterface(null)
    }
}
