/*
 * Stores the indexed data of an RBS class declaration: its Fqn, its type parameters, and its
 * superclass name and type-argument signatures. RbsStub.getContainerFqn returns this Fqn for any
 * RbsStub nested under a class stub. Values are fixed by the constructor, and the getters hand
 * back the stored lists themselves.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassDeclarationStub extends StubBase<RbsClassDeclarationMixin>
  implements RbsStub<RbsClassDeclarationMixin> {
  private final Fqn myFqn;
  /**
   * Entries themselves may be null, as the element annotation allows, so each one needs its own
   * check.
   */
  private final List<@Nullable RbsTypeParameter> myTypeParameters;
  /**
   * May be null; getSuperclassName returns whatever was passed in.
   */
  private final @Nullable String mySuperclassName;
  /**
   * Kept separately from the superclass name; the constructor does not check the two against each
   * other.
   */
  private final List<RbsTypeSignature> mySuperclassTypeArgumentSignatures;

  public RbsClassDeclarationStub(@Nullable StubElement<?> parent,
                                 @NotNull Fqn fqn,
                                 @NotNull List<@Nullable RbsTypeParameter> typeParameters,
                                 @Nullable String superclassName,
                                 @NotNull List<RbsTypeSignature> superclassTypeArgumentSignatures) {
    super(parent, RbsClassDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTypeParameters = typeParameters;
    mySuperclassName = superclassName;
    mySuperclassTypeArgumentSignatures = superclassTypeArgumentSignatures;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    // Returns the list held by the stub, not a copy, so changes made by callers show through.
    return myTypeParameters;
  }

  public @Nullable String getSuperclassName() {
    return mySuperclassName;
  }

  public @NotNull List<RbsTypeSignature> getSuperclassTypeArgumentSignatures() {
    return mySuperclassTypeArgumentSignatures;
  }
}
