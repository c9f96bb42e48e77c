package com.zalmera.kolonbase.log

import timber.log.Timber

class KolonDebugTree : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String? {

        // Tag is the class name after its last dot, followed by the line number
        val customTag = (element.className).let {
            it.substringAfterLast(".") + ":${element.lineNumber}"
        }

        return customTag

    }
}
