/*
 * Models one RBS attribute declaration (reader, writer or accessor) in a container as a symbol
 * that expands into the getter, setter and instance variable it implies. It also gives itself an
 * icon and localized descriptions, navigates to its PSI declarations, and resolves its type.
 * Equality uses only the attribute type, declaration type, container and name, so visibility and
 * the two instance-variable fields do not change identity. getTypeSignature stores its result in
 * the project's symbol cache for the given scope. On a miss, it unions the type signatures of
 * every indexed declaration that matches the same declaration type, container and name.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsAttributeDeclarationNameIndex;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAttributeDeclarationMixin;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

public final class RbsAttributeSymbol implements RbsSyntacticSugarSymbol, NavigatableSymbol, PresentableSymbol {
  private final RbsVisibility myVisibility;
  private final RbsAttributeType myAttributeType;
  private final RbsDeclarationType myDeclarationType;
  private final RbsContainerSymbol myContainer;
  @NlsSafe
  private final String myName;
  /**
   * When true, the derived instance variable takes myAttributeVariableName instead of myName, and
   * no variable is derived if that name is null.
   */
  private final boolean myOverridesAttributeVariable;
  @NlsSafe
  private final @Nullable String myAttributeVariableName;

  public RbsAttributeSymbol(@NotNull RbsVisibility visibility,
                            @NotNull RbsAttributeType attributeType,
                            @NotNull RbsDeclarationType declarationType,
                            @NotNull RbsContainerSymbol container,
                            @NlsSafe @NotNull String name,
                            boolean overridesAttributeVariable,
                            @NlsSafe @Nullable String attributeVariableName) {
    myVisibility = visibility;
    myAttributeType = attributeType;
    myDeclarationType = declarationType;
    myContainer = container;
    myName = name;
    myOverridesAttributeVariable = overridesAttributeVariable;
    myAttributeVariableName = attributeVariableName;
  }

  @Override
  public @NotNull Pointer<RbsAttributeSymbol> createPointer() {
    // The pointer holds this very object, so dereferencing returns it as is, with no
    // re-resolution.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(final @Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final RbsAttributeSymbol other = (RbsAttributeSymbol)obj;
    // Visibility, myOverridesAttributeVariable and myAttributeVariableName are left out, so two
    // symbols that differ only there are equal; hashCode uses the same four fields and must stay
    // in step with this check.
    return myAttributeType.equals(other.myAttributeType) &&
           myDeclarationType == other.myDeclarationType &&
           myContainer.equals(other.myContainer) &&
           myName.equals(other.myName);
  }

  @NotNull
  public RbsAttributeType getAttributeType() {
    return myAttributeType;
  }

  @NlsSafe
  public @Nullable String getAttributeVariableName() {
    return myAttributeVariableName;
  }

  @NotNull
  public Fqn getContainerFqn() {
    return myContainer.getFqn();
  }

  @NotNull
  public RbsContainerSymbol getContainerSymbol() {
    return myContainer;
  }

  @NotNull
  public RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  @Override
  public @NotNull List<? extends RbsSymbol> getDynamicSymbols(final @NotNull Project project, final @NotNull SearchScope searchScope) {
    final List<RbsSymbol> symbols = new ArrayList<>();

    // Readers and accessors get a getter, writers and accessors get a setter
    if (myAttributeType != RbsAttributeType.ATTRIBUTE_WRITER) {
      // Each derived symbol gets this attribute as its last argument, which links it back to the
      // attribute that produced it.
      symbols.add(new RbsMethodSymbol(myVisibility, myDeclarationType, myContainer, myName, this));
    }
    if (myAttributeType != RbsAttributeType.ATTRIBUTE_READER) {
      // For an accessor named "name", this and the getter above yield the methods "name" and
      // "name=".
      symbols.add(new RbsMethodSymbol(myVisibility, myDeclarationType, myContainer, myName + "=", this));
    }

    // Example: overridesAttributeVariable false with name "name" gives a variable named "name".
    // With it true and attributeVariableName "value", it gives "value". With it true and the name
    // null, no variable is added.
    if (!isOverridesAttributeVariable()) {
      symbols.add(new RbsInstanceVariableSymbol(myDeclarationType, myContainer, myName, this));
    }
    else if (myAttributeVariableName != null) {
      symbols.add(new RbsInstanceVariableSymbol(myDeclarationType, myContainer, myAttributeVariableName, this));
    }

    // The list holds one or two methods plus at most one variable, and callers get it read-only.
    return Collections.unmodifiableList(symbols);
  }

  @NlsSafe
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(final @NotNull Project project) {
    // Navigation always searches the whole project scope, whatever scope other calls use.
    final SearchScope scope = GlobalSearchScope.allScope(project);

    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, scope, this)
      .stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final var containerPresentation = myContainer.getPresentation().longDescription();
    // The container's long description is decapitalized so it reads correctly when placed inside
    // the attribute's longer message.
    final var containerText = TextUtil.decapitalize(containerPresentation);

    final Icon icon;
    final Supplier<@Nls String> shortDescriptionSupplier;
    final Supplier<@Nls String> longDescriptionSupplier;
    // Each attribute kind picks its own icon pair and message keys, and any visibility other than
    // PUBLIC_VISIBILITY takes the private icon. The default branch throws for any attribute type
    // not handled here.
    switch (myAttributeType) {
      case ATTRIBUTE_ACCESSOR:
        icon = myVisibility == RbsVisibility.PUBLIC_VISIBILITY ? RbsIcons.RBS_PUBLIC_ATTRIBUTE_ACCESSOR_ICON : RbsIcons.RBS_PRIVATE_ATTRIBUTE_ACCESSOR_ICON;
        shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.attribute.accessor.shortDescription", myName);
        longDescriptionSupplier =
          RbsBundle.messagePointer("rbs.model.attribute.accessor.longDescription", myName, containerText);
        break;
      case ATTRIBUTE_READER:
        icon = myVisibility == RbsVisibility.PUBLIC_VISIBILITY ? RbsIcons.RBS_PUBLIC_ATTRIBUTE_READER_ICON : RbsIcons.RBS_PRIVATE_ATTRIBUTE_READER_ICON;
        shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.attribute.reader.shortDescription", myName);
        longDescriptionSupplier = RbsBundle.messagePointer("rbs.model.attribute.reader.longDescription", myName, containerText);
        break;
      case ATTRIBUTE_WRITER:
        icon = myVisibility == RbsVisibility.PUBLIC_VISIBILITY ? RbsIcons.RBS_PUBLIC_ATTRIBUTE_WRITER_ICON : RbsIcons.RBS_PRIVATE_ATTRIBUTE_WRITER_ICON;
        shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.attribute.writer.shortDescription", myName);
        longDescriptionSupplier = RbsBundle.messagePointer("rbs.model.attribute.writer.longDescription", myName, containerText);
        break;
      default:
        throw new UnsupportedOperationException("Unknown type: " + myAttributeType);
    }

    if (myVisibility == RbsVisibility.PUBLIC_VISIBILITY) {
      return new SymbolPresentation(icon, myName, shortDescriptionSupplier, longDescriptionSupplier);
    }

    // The prefix is resolved once, here, but the descriptions stay lazy. Each supplier
    // decapitalizes the public wording and puts the prefix in front, so the same rule covers every
    // non-public visibility.
    final String privatePrefix = RbsBundle.message("rbs.model.descriptions.private.prefix") + " ";
    return new SymbolPresentation(icon, myName,
                                  () -> privatePrefix + TextUtil.decapitalize(shortDescriptionSupplier.get()),
                                  () -> privatePrefix + TextUtil.decapitalize(longDescriptionSupplier.get()));
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull RbsTypeSignature getTypeSignature(final @NotNull Project project, final @NotNull SearchScope searchScope) {
    // The cache for this project and scope is keyed by this symbol, so the index lookup in
    // getTypeSignatureImpl runs only on a miss.
    final RbsSymbolsCache.Instance cache = RbsSymbolsCache.getInstance(project, searchScope);
    return cache.getTypeSignatures().get(this, __ -> getTypeSignatureImpl(project, searchScope));
  }

  private @NotNull RbsTypeSignature getTypeSignatureImpl(final @NotNull Project project, final @NotNull SearchScope searchScope) {
    // The index key is declaration type, container FQN and name, so every matching declaration in
    // the scope contributes to the result.
    final Collection<RbsAttributeDeclarationMixin> declarations = RbsAttributeDeclarationNameIndex.getInstance().getElements(
      project, searchScope, myDeclarationType, getContainerFqn(), myName);

    // mapNotNull drops declarations that have no signature. If none remain, the union yields
    // nothing and the result falls back to UNTYPED. Example: two declarations typed String and
    // Integer give a union of both, while zero typed declarations give UNTYPED.
    return RbsUnionTypeSignature
      .of(ContainerUtil.mapNotNull(declarations, RbsAttributeDeclarationMixin::getTypeSignature))
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }

  @NotNull
  public RbsVisibility getVisibility() {
    return myVisibility;
  }

  @Override
  public int hashCode() {
    // The fields are combined with the usual multiplier of 31, in the same order equals checks
    // them.
    int result = myAttributeType.hashCode();
    result = 31 * result + myDeclarationType.hashCode();
    result = 31 * result + myContainer.hashCode();
    result = 31 * result + myName.hashCode();
    return result;
  }

  public boolean isOverridesAttributeVariable() {
    return myOverridesAttributeVariable;
  }

  @Override
  public @NotNull String toString() {
    // Unlike equals, this prints all seven fields, so two equal symbols can print differently.
    return "RbsAttributeSymbol{" +
           "myVisibility=" + myVisibility +
           ", myAttributeType=" + myAttributeType +
           ", myDeclarationType=" + myDeclarationType +
           ", myContainer=" + myContainer +
           ", myName='" + myName + '\'' +
           ", myOverridesAttributeVariable=" + myOverridesAttributeVariable +
           ", myAttributeVariableName='" + myAttributeVariableName + '\'' +
           '}';
  }
}
