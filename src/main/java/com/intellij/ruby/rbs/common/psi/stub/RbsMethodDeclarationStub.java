/*
 * Stores the indexed data of an RBS method declaration: its visibility, its declaration types, its
 * name and its method type signatures, plus an overloaded flag. Every value is set once by the
 * constructor into a final field. The getters return the stored set and list themselves, not
 * copies.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.mixin.RbsMethodDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsMethodDeclarationElementType;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsMethodDeclarationStub extends StubBase<RbsMethodDeclarationMixin>
  implements RbsStub<RbsMethodDeclarationMixin> {
  private final RbsVisibility myVisibility;
  /**
   * A set, so one declaration can carry several declaration types at once.
   */
  private final Set<RbsDeclarationType> myDeclarationTypes;
  private final String myName;
  /**
   * Kept in the order passed in; the list is not copied.
   */
  private final List<RbsMethodTypeSignature> myMethodTypeSignatures;
  /**
   * Stored as given; this class does not derive it from the size of the signature list.
   */
  private final boolean myOverloaded;

  public RbsMethodDeclarationStub(@Nullable StubElement<?> parent,
                                  @NotNull RbsVisibility visibility,
                                  @NotNull Set<RbsDeclarationType> declarationTypes,
                                  @NotNull String name,
                                  @NotNull List<RbsMethodTypeSignature> methodTypeSignatures,
                                  boolean overloaded) {
    // StubBase links the stub under parent with RbsMethodDeclarationElementType.INSTANCE.
    super(parent, RbsMethodDeclarationElementType.INSTANCE);
    myVisibility = visibility;
    myDeclarationTypes = declarationTypes;
    myName = name;
    myMethodTypeSignatures = methodTypeSignatures;
    myOverloaded = overloaded;
  }

  public @NotNull RbsVisibility getVisibility() {
    return myVisibility;
  }

  public @NotNull Set<RbsDeclarationType> getDeclarationTypes() {
    return myDeclarationTypes;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull List<RbsMethodTypeSignature> getMethodTypeSignatures() {
    return myMethodTypeSignatures;
  }

  public boolean isOverloaded() {
    return myOverloaded;
  }
}
