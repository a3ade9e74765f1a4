// Stand-in for the Ruby plugin's RubyGutterIconNavigationHandler: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;

/** Navigates from a gutter icon to the targets (a popup titled {@link #getPopupTitle()} when there are several). */
public abstract class RubyGutterIconNavigationHandler implements GutterIconNavigationHandler<PsiElement> {
  private final List<? extends NavigationTarget> myTargets;

  protected RubyGutterIconNavigationHandler(@NotNull List<? extends NavigationTarget> targets) {
    myTargets = List.copyOf(targets);
  }

  protected abstract @NotNull String getPopupTitle();

  /** Where the icon leads (the stand-in's markers command prints them). */
  public @NotNull List<? extends NavigationTarget> getTargets() {
    return myTargets;
  }

  @Override
  public void navigate(MouseEvent e, PsiElement element) {
    Editor editor = FileEditorManager.getInstance(element.getProject()).getSelectedTextEditor();
    if (editor != null) {
      NavigationTargetPopup.builder(myTargets).withTitle(getPopupTitle()).navigateOrShowInBestPositionFor(editor);
    }
    else if (!myTargets.isEmpty()) {
      myTargets.get(0).getNavigatable().navigate(true);
    }
  }
}
