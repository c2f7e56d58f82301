/*
 * Holds Firebase Storage download URLs for five avatars and a generic avatar, plus a website
 * origin, each in two copies: a staging set and a pro set that differ only in bucket name and
 * host. Every value is a lazy property, so its string is built on first read and then reused.
 * Callers choose the staging or pro variant themselves.
 */
package com.valvovex.outyplay.utils

object Keys {

    // Avatars STAGING
    val avatar1Staging : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-staging/o/avatar1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    /**
     * For slots 2 to 5 the property number and the file number differ: 2 reads avatar4.png, 3
     * reads avatar5.png, 4 reads avatar2.png and 5 reads avatar3.png. The pro set uses the same
     * mapping.
     */
    val avatar2Staging : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-staging/o/avatar4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar3Staging : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-staging/o/avatar5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar4Staging : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-staging/o/avatar2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar5Staging : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-staging/o/avatar3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatarGenericStaging : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-staging/o/avatargeneric.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }

    // Avatars PRO
    val avatar1Pro : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-pro/o/avatar1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar2Pro : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-pro/o/avatar4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar3Pro : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-pro/o/avatar5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar4Pro : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-pro/o/avatar2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatar5Pro : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-pro/o/avatar3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }
    val avatarGenericPro : String by lazy { "https://firebasestorage.googleapis.com/v0/b/sample-app-pro/o/avatargeneric.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" }

    // Server origin
    val websiteUrlStaging : String by lazy { "https://staging.sample-app.example" }
    val websiteUrlPro : String by lazy { "https://www.sample-app.example" }
}
