package com.zalmera.kolonbase.log

import timber.log.Timber

class KolonDebugTree : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String? {

        // Tag is the class name up to its last dot, followed by the line number
        val customTag = (element.className).let {
            it.substringBeforeLast(".") + ":${element.lineNumber}"
        }

        return customTag

    }
}
