/*
 * Walks the whole signature tree depth-first by calling accept on each child signature. Its
 * methods only descend and never handle the node itself. A subclass overrides the visit methods it
 * cares about and calls super to keep descending. Signatures with no override here, such as
 * literals, keywords and type variables, fall to the interface defaults and end the descent.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visits every signature nested in the visited one.
 */
public class RbsRecursiveTypeSignatureVisitor implements RbsTypeSignatureVisitor {
  @Override
  public void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
    visitAll(signature.getTypeArgumentSignatures());
  }

  @Override
  public void visitQualifiedNameReferenceSignature(@NotNull RbsQualifiedNameReferenceSignature signature) {
    visitAll(signature.getTypeArgumentSignatures());
  }

  @Override
  public void visitUnionTypeSignature(@NotNull RbsUnionTypeSignature signature) {
    visitAll(signature.getTypeSignatures());
  }

  @Override
  public void visitIntersectionTypeSignature(@NotNull RbsIntersectionTypeSignature signature) {
    visitAll(signature.getTypeSignatures());
  }

  @Override
  public void visitTupleTypeSignature(@NotNull RbsTupleTypeSignature signature) {
    visitAll(signature.getTypeSignatures());
  }

  @Override
  public void visitOptionalTypeSignature(@NotNull RbsOptionalTypeSignature signature) {
    // Optional and singleton wrap exactly one signature, so a single accept call reaches it.
    signature.getTypeSignature().accept(this);
  }

  @Override
  public void visitSingletonTypeSignature(@NotNull RbsSingletonTypeSignature signature) {
    signature.getTypeSignature().accept(this);
  }

  @Override
  public void visitRecordTypeSignature(@NotNull RbsRecordTypeSignature signature) {
    // Each record field's key is visited before its value. Keys are visited here, although apply
    // never maps them.
    for (RbsRecordTypeSignature.Field field : signature.getFields()) {
      field.getKeyTypeSignature().accept(this);
      field.getValueTypeSignature().accept(this);
    }
  }

  @Override
  public void visitProcTypeSignature(@NotNull RbsProcTypeSignature signature) {
    // Visits the parameter types in order, then the self type and block type when present, and the
    // return type last.
    for (RbsProcTypeSignature.Parameter parameter : signature.getParameters()) {
      parameter.getTypeSignature().accept(this);
    }
    visitNullable(signature.getSelfTypeSignature());
    visitNullable(signature.getBlockTypeSignature());
    signature.getReturnTypeSignature().accept(this);
  }

  @Override
  public void visitMethodTypeSignature(@NotNull RbsMethodTypeSignature signature) {
    // Upper bounds of method type parameters come first; parameters with none are skipped. The
    // method signature is then walked as a proc, so an override of visitProcTypeSignature also
    // runs for methods.
    for (RbsMethodTypeParameter typeParameter : signature.getTypeParameters()) {
      visitNullable(typeParameter.upperBound());
    }
    visitProcTypeSignature(signature);
  }

  private void visitAll(@NotNull List<? extends RbsTypeSignature> signatures) {
    for (RbsTypeSignature signature : signatures) {
      signature.accept(this);
    }
  }

  /**
   * Self type, block type and upper bounds may be absent, and absent ones are simply not visited.
   */
  private void visitNullable(@Nullable RbsTypeSignature signature) {
    if (signature != null) signature.accept(this);
  }
}
