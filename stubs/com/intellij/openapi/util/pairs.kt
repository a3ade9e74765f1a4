// Stand-in for the IntelliJ Platform's Pair destructuring: only what this plugin calls.
package com.intellij.openapi.util

operator fun <A> Pair<A, *>.component1(): A = first

operator fun <B> Pair<*, B>.component2(): B = second
