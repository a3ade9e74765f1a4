// Stand-in for the IntelliJ Platform's PSI tree helpers (psiTreeUtil.kt): only what this plugin calls.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? =
  PsiTreeUtil.getParentOfType(this, T::class.java, !withSelf)
