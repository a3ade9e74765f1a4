/*
 * Stores the indexed data of an RBS attribute declaration. It keeps the visibility and the two
 * kind values, the name, the attribute-variable details and the type signature. Each value is set
 * once by the constructor into a final field and handed back unchanged by its getter. The stub
 * therefore reflects the tree as it was when the stub was built. It is linked under its parent
 * with RbsAttributeDeclarationElementType.INSTANCE.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAttributeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsAttributeDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAttributeDeclarationStub extends StubBase<RbsAttributeDeclarationMixin>
  implements RbsStub<RbsAttributeDeclarationMixin> {
  private final RbsVisibility myVisibility;
  private final RbsAttributeType myAttributeType;
  private final RbsDeclarationType myDeclarationType;
  private final String myName;
  /**
   * The flag and the variable name below are stored independently; the constructor does not check
   * that they agree.
   */
  private final boolean myOverridesAttributeVariable;
  private final @Nullable String myAttributeVariableName;
  /**
   * Kept as an RbsTypeSignature value rather than PSI, so it can be read without the tree.
   */
  private final RbsTypeSignature myTypeSignature;

  public RbsAttributeDeclarationStub(@Nullable StubElement<?> parent,
                                     @NotNull RbsVisibility visibility,
                                     @NotNull RbsAttributeType attributeType,
                                     @NotNull RbsDeclarationType declarationType,
                                     @NotNull String name,
                                     boolean overridesAttributeVariable,
                                     @Nullable String attributeVariableName,
                                     @NotNull RbsTypeSignature typeSignature) {
    // StubBase attaches this stub to parent, which may be null for a root stub.
    super(parent, RbsAttributeDeclarationElementType.INSTANCE);
    myVisibility = visibility;
    myAttributeType = attributeType;
    myDeclarationType = declarationType;
    myName = name;
    myOverridesAttributeVariable = overridesAttributeVariable;
    myAttributeVariableName = attributeVariableName;
    myTypeSignature = typeSignature;
  }

  public @NotNull RbsVisibility getVisibility() {
    return myVisibility;
  }

  public @NotNull RbsAttributeType getAttributeType() {
    return myAttributeType;
  }

  public @NotNull RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  public @NotNull String getName() {
    return myName;
  }

  public boolean isOverridesAttributeVariable() {
    return myOverridesAttributeVariable;
  }

  public @Nullable String getAttributeVariableName() {
    return myAttributeVariableName;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }
}
