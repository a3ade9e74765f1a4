/*
 * References a method by name from a stub-based RBS element: the name is the element text cut at
 * the given range. It resolves by looking that name up in the symbol of the element's enclosing
 * container declaration. For singleton references the container is wrapped in RbsSingletonSymbol
 * before RbsResolveUtil.resolveMethodName runs. resolvesTo filters on name and declaration type
 * before deferring to the base check.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

public final class RbsMethodSymbolReference extends RbsPsiSymbolReferenceBase<RbsStubBasedPsiElement<?>> {

  /**
   * Created once in the constructor, classifying this reference with the usage type it was given.
   */
  private final PsiUsage myUsage;
  private final RbsDeclarationType myDeclarationType;

  public RbsMethodSymbolReference(@NotNull RbsStubBasedPsiElement<?> element,
                                  @NotNull TextRange rangeInElement,
                                  @NotNull UsageType usageType,
                                  @NotNull RbsDeclarationType declarationType) {
    super(element, rangeInElement);
    myUsage = PsiUsageFactory.classifiedUsage(this, usageType);
    myDeclarationType = declarationType;
  }

  public @NotNull PsiUsage getUsage() {
    return myUsage;
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    if (target instanceof RbsMethodSymbol targetMethod) {
      // A method with another name or a different declaration type cannot match, so the more
      // costly base check is skipped for it.
      if (!targetMethod.getName().equals(getName()) || targetMethod.getDeclarationType() != myDeclarationType) {
        return false;
      }
      return super.resolvesTo(target);
    }

    return false;
  }

  @Override
  protected @NotNull List<? extends Symbol> resolveReferenceImpl() {
    RbsContainerSymbol container = getContainerSymbol();
    // Without an enclosing container declaration that maps to a container symbol, there is no
    // owner to look the method up in.
    if (container == null) {
      return Collections.emptyList();
    }
    // A null lookup result becomes an empty list; otherwise the result is a one-element list.
    return ContainerUtil.createMaybeSingletonList(RbsResolveUtil.resolveMethodName(myProject, mySearchScope, container, getName()));
  }

  private @Nullable RbsContainerSymbol getContainerSymbol() {
    RbsContainerSymbol container = ObjectUtils.doIfNotNull(
      myElement.getContainerDeclaration(),
      it -> ExtensionsKt.getSymbol(it, RbsContainerSymbol.class)
    );
    if (container != null && isSingletonReference()) {
      container = new RbsSingletonSymbol(container);
    }
    return container;
  }

  private @NotNull String getName() {
    return myRangeInElement.substring(myElement.getText());
  }

  private boolean isSingletonReference() {
    return myDeclarationType == RbsDeclarationType.SINGLETON_DECLARATION;
  }
}
