// Stand-in for the Ruby plugin's RTypeWithNilability: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RIntersectionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

/** A type and whether the value can be {@code nil}. */
public final class RTypeWithNilability {
  public static final RTypeWithNilability EMPTY = new RTypeWithNilability(REmptyType.INSTANCE);

  private final RType myType;
  private final ThreeState myCanBeNil;

  public RTypeWithNilability(@NotNull RType type) {
    this(type, ThreeState.UNSURE);
  }

  public RTypeWithNilability(@NotNull RType type, boolean canBeNil) {
    this(type, ThreeState.fromBoolean(canBeNil));
  }

  public RTypeWithNilability(@NotNull RType type, @NotNull ThreeState canBeNil) {
    myType = type;
    myCanBeNil = canBeNil;
  }

  public static @NotNull RTypeWithNilability fromPsiElement(@Nullable PsiElement element) {
    if (element == null) return EMPTY;
    boolean isNil = element instanceof RPseudoConstant && element.getText().equals("nil");
    return new RTypeWithNilability(isNil ? REmptyType.INSTANCE : RTypeUtil.getType(element), isNil ? ThreeState.YES : ThreeState.UNSURE);
  }

  public @NotNull RType getType() {
    return myType;
  }

  public @NotNull ThreeState getCanBeNil() {
    return myCanBeNil;
  }

  /** No type known and not known to be nil. */
  public boolean isEmpty() {
    return !RTypeUtilCore.isNotEmpty(myType) && myCanBeNil != ThreeState.YES;
  }

  public @NotNull RTypeWithNilability union(@NotNull RTypeWithNilability other) {
    return new RTypeWithNilability(RTypeUtil.union(myType, other.myType), NilAnalysisUtil.mergeCanBeNil(myCanBeNil, other.myCanBeNil));
  }

  public @NotNull RTypeWithNilability intersect(@NotNull RTypeWithNilability other) {
    ThreeState canBeNil = myCanBeNil == other.myCanBeNil ? myCanBeNil
                          : myCanBeNil == ThreeState.NO || other.myCanBeNil == ThreeState.NO ? ThreeState.NO : ThreeState.UNSURE;
    return new RTypeWithNilability(RIntersectionTypeImpl.create(List.of(myType, other.myType)), canBeNil);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RTypeWithNilability other && myType.equals(other.myType) && myCanBeNil == other.myCanBeNil;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myType, myCanBeNil);
  }

  @Override
  public String toString() {
    return myType.getPresentableName() + (myCanBeNil == ThreeState.YES ? "?" : "");
  }
}
