// Stand-in for the IntelliJ Platform's path helpers: only what this plugin calls.
package com.intellij.openapi.util.io

import java.nio.file.Path

fun Path.toCanonicalPath(): String = FileUtil.toCanonicalPath(toAbsolutePath().toString())

fun String.toCanonicalPath(): String = FileUtil.toCanonicalPath(this)
