// Stand-in for the IntelliJ Platform's workspace list helpers: only what this plugin calls.
package com.intellij.platform.workspace.storage.impl.containers

fun <T> List<T>.toMutableWorkspaceList(): MutableList<T> = ArrayList(this)
