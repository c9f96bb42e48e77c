/*
 * A zero-argument action that does nothing, usable wherever a callback is required.
 */
package com.zalmera.kolonbase.ui.login

object NoOpAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
