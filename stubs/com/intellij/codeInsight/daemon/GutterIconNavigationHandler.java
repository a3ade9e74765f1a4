// Stand-in for the IntelliJ Platform's GutterIconNavigationHandler: only what this plugin calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a click on a gutter icon does; headless, the event is null. */
public interface GutterIconNavigationHandler<T extends PsiElement> {
  void navigate(@Nullable MouseEvent e, @NotNull T element);
}
