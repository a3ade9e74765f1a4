// Stand-in for the Ruby plugin's model.psi Kotlin extensions (ExtensionsKt): only what this plugin calls.
@file:JvmName("ExtensionsKt")

package org.jetbrains.plugins.ruby.model.psi

import com.intellij.model.Symbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import org.jetbrains.plugins.ruby.util.TypeArguments

/** The declarations the element makes itself (asked from the registered own-declaration providers). */
@JvmOverloads
fun PsiElement.getSymbolDeclarations(hints: PsiSymbolDeclarationHints = PsiSymbolDeclarationHints.NO_HINTS): Collection<PsiSymbolDeclaration> =
  PsiSymbolDeclarationService.getInstance().getDeclarations(this, hints)

@JvmOverloads
fun PsiElement.getSymbolDeclaration(hints: PsiSymbolDeclarationHints = PsiSymbolDeclarationHints.NO_HINTS): PsiSymbolDeclaration? =
  getSymbolDeclarations(hints).firstOrNull()

fun PsiElement.getSymbol(): Symbol? = getSymbolDeclaration()?.symbol

fun <T : Symbol> PsiElement.getSymbol(symbolClass: Class<T>): T? = getSymbols(symbolClass).firstOrNull()

fun <T : Symbol> PsiElement.getSymbols(symbolClass: Class<T>): List<T> =
  getSymbolDeclarations(PsiSymbolDeclarationHints.symbolClassHint(symbolClass)).map { symbolClass.cast(it.symbol) }

/** The references the element holds itself (asked from the registered own-reference providers). */
fun <T : PsiSymbolReference> PsiElement.getSymbolReferences(referenceClass: Class<T>): List<T> {
  val result = ArrayList<T>()
  for (provider in PsiOwnSymbolReferenceProvider.EP_NAME.extensionList) {
    if (!TypeArguments.of(provider, PsiOwnSymbolReferenceProvider::class.java, PsiElement::class.java).isInstance(this)) continue
    @Suppress("UNCHECKED_CAST")
    (provider as PsiOwnSymbolReferenceProvider<PsiElement>).getReferences(this).filterIsInstanceTo(result, referenceClass)
  }
  return result
}

/** The own references of the element and its ancestors whose range meets the element, innermost element first. */
fun <T : PsiSymbolReference> PsiElement.findSymbolReferencesInElement(referenceClass: Class<T>): List<T> {
  val range = textRange
  val result = ArrayList<T>()
  var element: PsiElement? = this
  while (element != null && element !is PsiFile) {
    element.getSymbolReferences(referenceClass).filterTo(result) { it.absoluteRange.intersects(range) }
    element = element.parent
  }
  return result
}
