// Stand-in for the Ruby plugin's SymbolImpl: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.MethodMissingProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A symbol named inside its parent's FQN. Its children are those the Ruby sources declare in its declarations,
 * those the {@link RubySymbolProvider}s add and those of the {@link MethodMissingProvider} delegates.
 */
public class SymbolImpl implements Symbol {
  protected final Project myProject;
  private final String myName;
  private final Type myType;
  private final @Nullable Symbol myParent;
  private final @Nullable PsiElement myElement;

  public SymbolImpl(@NotNull Project project, @NotNull String name, @NotNull Type type, @Nullable Symbol parent) {
    this(project, name, type, parent, null);
  }

  protected SymbolImpl(@NotNull Project project, @NotNull String name, @NotNull Type type, @Nullable Symbol parent,
                       @Nullable PsiElement element) {
    myProject = project;
    myName = name;
    myType = type;
    myParent = parent;
    myElement = element;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public @NotNull Type getType() {
    return myType;
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    return myParent == null ? FQN.of(myName) : FQN.Builder.concat(myParent.getFQNWithNesting(), myName);
  }

  @Override
  public @Nullable Symbol getParentSymbol() {
    return myParent;
  }

  @Override
  public @Nullable PsiElement getPsiElement() {
    if (myElement != null) return myElement;
    Collection<PsiElement> declarations = getAllDeclarations(null);
    return declarations.isEmpty() ? null : declarations.iterator().next();
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    if (myElement != null) return List.of(myElement);
    return new ArrayList<>(SymbolUtil.findDeclarations(myProject, getFQNWithNesting(), myType));
  }

  @Override
  public @Nullable Module getModule() {
    PsiElement element = getPsiElement();
    return element == null ? null : ModuleUtilCore.findModuleForPsiElement(element);
  }

  @Override
  public @Nullable Icon getExplicitIcon() {
    return null;
  }

  @Override
  public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
    for (Symbol child : SymbolUtil.declaredChildren(this)) {
      if (!processor.process(child)) return false;
    }
    PsiElement element = getPsiElement();
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      if (!provider.processDynamicSymbols(this, element instanceof RPsiElement r ? r : null, getFQNWithNesting(), processor,
                                          invocationPoint)) {
        return false;
      }
    }
    for (MethodMissingProvider provider : MethodMissingProvider.EP_NAME.getExtensionList()) {
      Symbol delegate = provider.getDelegateSymbol(this, this);
      if (delegate != null && !delegate.processChildren(processor, invocationPoint)) return false;
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SymbolImpl other = (SymbolImpl)o;
    return myType == other.myType && getFQNWithNesting().equals(other.getFQNWithNesting()) && Objects.equals(myElement, other.myElement);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), myType, getFQNWithNesting());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + " " + getFQNWithNesting() + ")";
  }
}
