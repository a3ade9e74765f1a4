/*
 * Handles clicks on RBS type inlay hints by resolving the clicked symbol to navigation targets and
 * offering them to the user. Each click launches a coroutine in the injected scope. A read action
 * dereferences the payload's symbol pointer and collects the targets. The EDT context then hands
 * them to a navigation popup anchored at the mouse position.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayActionHandler
import com.intellij.codeInsight.hints.declarative.InlayActionPayload
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.project.DumbAware
import com.intellij.ruby.rbs.common.RbsBundle
import com.intellij.util.indexing.DumbModeAccessType
import com.intellij.ui.awt.RelativePoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup

class RbsRubyNavigationInlayActionHandler(private val cs: CoroutineScope) : InlayActionHandler, DumbAware {
  override fun handleClick(e: EditorMouseEvent, payload: InlayActionPayload) {
    // Clicks in an editor without a project are ignored before any coroutine starts.
    val project = e.editor.project ?: return
    cs.launch {
      val navigationTargets = readAction {
        // The payload is cast directly to a symbol pointer payload. A pointer whose symbol no
        // longer exists, or is not navigatable, yields an empty target list.
        val symbol = (payload as SymbolPointerInlayActionPayload).pointer.dereference() as? NavigatableSymbol
        if (symbol == null) {
          emptyList<NavigationTarget>()
        }
        else {
          // targets are resolved even while indexing, using only reliable data
          DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode<Collection<NavigationTarget>, Throwable> {
            symbol.getNavigationTargets(project)
          }
        }
      }

      // The popup is UI work, so it runs on the EDT after the read action has finished and its
      // result has been captured.
      withContext(Dispatchers.EDT) {
        NavigationTargetPopup.builder(navigationTargets)
          .withTitle(RbsBundle.message("rbs.inlay.hints.choose.declaration.title"))
          .navigateOrShow(RelativePoint(e.mouseEvent))
      }
    }
  }

  companion object {
    const val HANDLER_ID = "rbs.ruby.navigation.handler"
  }
}
