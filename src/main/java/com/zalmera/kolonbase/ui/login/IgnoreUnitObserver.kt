/*
 * A Unit callback that ignores its event, for places that need an observer but no reaction.
 */
package com.zalmera.kolonbase.ui.login

object IgnoreUnitObserver : (Unit) -> Unit  {
    override fun invoke(p1: Unit) {
        // do nothing
    }
}
