/*
 * Wraps ProfileFragment.basketballTest as a no-argument function object, usable as a () -> Unit.
 */
package com.valvovex.outyplay.controller.profile

/** Riferimento a [ProfileFragment.basketballTest]. */
internal class BasketballTestAction(
    private val fragment: ProfileFragment,
) : () -> Unit {
    override fun invoke(): Unit = fragment.basketballTest()
}
