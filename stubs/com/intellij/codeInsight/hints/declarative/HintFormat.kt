// Stand-in for the IntelliJ Platform's declarative HintFormat: only what this plugin calls.
package com.intellij.codeInsight.hints.declarative

/** How a hint is drawn. */
data class HintFormat(val fontSize: HintFontSize, val horizontalMarginPadding: HintMarginPadding) {
  fun withFontSize(fontSize: HintFontSize): HintFormat = copy(fontSize = fontSize)

  fun withHorizontalMargin(horizontalMarginPadding: HintMarginPadding): HintFormat =
    copy(horizontalMarginPadding = horizontalMarginPadding)

  companion object {
    @JvmStatic
    val default: HintFormat = HintFormat(HintFontSize.AsInEditor, HintMarginPadding.OnlyPadding)
  }
}

enum class HintFontSize { AsInEditor, ABitSmallerThanInEditor }

enum class HintMarginPadding { OnlyPadding, MarginAndSmallerPadding }
