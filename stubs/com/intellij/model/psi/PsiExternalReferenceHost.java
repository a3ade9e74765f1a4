// Stand-in for the IntelliJ Platform's PsiExternalReferenceHost: only what this plugin calls.
package com.intellij.model.psi;

import com.intellij.psi.PsiElement;

/** An element that references contributed from outside (symbol reference providers) may live in. */
public interface PsiExternalReferenceHost extends PsiElement {
}
