// Stand-in for the IntelliJ Platform's declarative inlay positions: only what this plugin calls.
package com.intellij.codeInsight.hints.declarative

sealed interface InlayPosition

/** Inside a line at an offset; `relatedToPrevious`: the hint sticks to the text before the offset. */
data class InlineInlayPosition(val offset: Int, val relatedToPrevious: Boolean, val priority: Int = 0) : InlayPosition

/** After the end of a (0-based) line. */
data class EndOfLinePosition(val line: Int, val priority: Int = 0) : InlayPosition
