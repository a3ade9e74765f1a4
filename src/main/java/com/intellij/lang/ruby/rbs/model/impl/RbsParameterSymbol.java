/*
 * Models one named parameter of an RBS proc type as a symbol, identified by the proc-type PSI
 * element, its kind (positional or keyword) and its name. Equality and hashing use just those
 * three values, so a symbol rebuilt from a pointer equals the one the pointer came from.
 * createPointer wraps a smart pointer to the element, and restoring rebuilds the symbol with that
 * same pointer attached. getPresentation and getTypeSignature both branch on the parameter kind.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.SmartPointerManager;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsParameterType;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;

public final class RbsParameterSymbol implements RbsSymbol, PresentableSymbol {

  private final RbsProcType myElement;
  private final RbsParameterType myParameterType;
  private final @NlsSafe String myName;
  /**
   * Null for symbols built through the public constructor; set only on symbols rebuilt by the
   * pointer, so createPointer can hand back that pointer.
   */
  private final @Nullable Pointer<RbsParameterSymbol> myPointer;

  public RbsParameterSymbol(
    @NotNull RbsProcType element,
    @NotNull RbsParameterType parameterType,
    @NlsSafe @NotNull String name
  ) {
    this(element, parameterType, name, null);
  }

  private RbsParameterSymbol(
    @NotNull RbsProcType element,
    @NotNull RbsParameterType parameterType,
    @NlsSafe @NotNull String name,
    @Nullable Pointer<RbsParameterSymbol> pointer
  ) {
    myElement = element;
    myParameterType = parameterType;
    myName = name;
    myPointer = pointer;
  }

  @Override
  public @NotNull Pointer<RbsParameterSymbol> createPointer() {
    // A restored symbol reuses its pointer instead of wrapping its element in a new smart pointer.
    if (myPointer != null) {
      return myPointer;
    }
    else {
      // Copied into locals so the restore lambda captures only these values and not this symbol.
      final RbsParameterType parameterType = myParameterType;
      final String name = myName;

      // the restored symbol keeps the pointer it was restored from
      return Pointer.uroborosPointer(
        SmartPointerManager.createPointer(myElement),
        (element, symbolPointer) -> new RbsParameterSymbol(
          element,
          parameterType,
          name,
          symbolPointer
        )
      );
    }
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final RbsParameterSymbol other = (RbsParameterSymbol)obj;
    // myPointer is left out, so an original symbol and its restored copy compare equal.
    return myElement.equals(other.myElement) && myParameterType.equals(other.myParameterType) && myName.equals(other.myName);
  }

  public @NotNull RbsProcType getElement() {
    return myElement;
  }

  @NlsSafe
  public @NotNull String getName() {
    return myName;
  }

  public @NotNull RbsParameterType getParameterType() {
    return myParameterType;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The switch expression has no default, so a new RbsParameterType constant will not compile
    // until it gets a key here.
    final String key = switch (myParameterType) {
      case POSITIONAL_PARAMETER -> "rbs.model.parameter.shortDescription";
      case KEYWORD_PARAMETER -> "rbs.model.keyword.shortDescription";
    };
    // The message text is looked up only when the supplier is called.
    final Supplier<@Nls String> shortDescriptionSupplier = RbsBundle.messagePointer(key, myName);

    return new SymbolPresentation(RbsIcons.RBS_PARAMETER_ICON, myName, shortDescriptionSupplier);
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    // A positional symbol searches only POSITIONAL_TYPES, so a keyword parameter with the same
    // name is not matched, and the reverse.
    final Set<RbsProcTypeSignature.ParameterType> parameterTypes = (myParameterType == RbsParameterType.POSITIONAL_PARAMETER) ?
      RbsProcTypeSignature.ParameterType.POSITIONAL_TYPES :
      RbsProcTypeSignature.ParameterType.KEYWORD_TYPES;

    // If findParameter returns null, for example when the signature has no parameter with this
    // name, the result is RbsKeywordTypeSignature.UNTYPED rather than null.
    return Optional.ofNullable(myElement.getTypeSignature().findParameter(parameterTypes, myName))
      .map(RbsProcTypeSignature.Parameter::getTypeSignature)
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, in the standard 31-multiplier pattern.
    int result = myElement.hashCode();
    result = 31 * result + myParameterType.hashCode();
    result = 31 * result + myName.hashCode();
    return result;
  }

  @Override
  public @NotNull String toString() {
    // Unlike equals and hashCode, the text includes the pointer.
    return String.format(
      "RbsParameterSymbol{myElement=%s, myParameterType=%s, myName='%s', myPointer=%s}", 
      myElement,
      myParameterType,
      myName, 
      myPointer
    );
  }
}
