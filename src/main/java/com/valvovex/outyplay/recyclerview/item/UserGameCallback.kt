/*
 * Game-row actions: picture options, opening and uploading an image, and tournament loading state.
 */
package com.valvovex.outyplay.recyclerview.item

interface UserGameCallback {
    fun imageOptions(gameId: String, publicPicture: String)
    fun openImage(imageUrl: String)
    fun showLoadingTournament()
    fun hideLoadingTournament()
    fun uploadImage(gameId: String, publicPicture: String)
}
