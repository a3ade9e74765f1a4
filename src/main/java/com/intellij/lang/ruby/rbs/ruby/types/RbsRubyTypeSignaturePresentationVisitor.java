/*
 * Renders an RBS type signature tree as RBS-style text. Each visit method writes the text for one
 * signature kind into myText. Nested signatures are rendered by calling back into
 * RbsRubyTypeSignaturePresenter, which builds a fresh visitor with the same two type-variable
 * lists and reads its result. A type-variable reference is shown as the presentable name of the
 * matching Ruby type when its position is in range, and otherwise as the variable's own name.
 * Members of unions and intersections, and the operand of an optional, get parentheses when they
 * are unions, intersections or procs, either directly or through the Ruby type a type variable
 * resolves to.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsIntersectionTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsOptionalTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSingletonTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSymbolLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTupleTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureVisitor;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RIntersectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RProcType;

class RbsRubyTypeSignaturePresentationVisitor implements RbsTypeSignatureVisitor {
  /**
   * Ruby types for the container's type variables, indexed by a reference's position; a copy is
   * kept, so later changes to the caller's list do not affect rendering.
   */
  private final List<RType> myContainerTypeVariableTypes;
  /**
   * Ruby types for method and type-alias variables, looked up by position in the same way.
   */
  private final List<RType> myLocalTypeVariableTypes;

  /**
   * Starts null. visitTypeVariableReferenceSignature relies on this to tell whether a bound type
   * was found, so each instance should visit only one signature.
   */
  protected @Nullable @NlsSafe String myText;

  RbsRubyTypeSignaturePresentationVisitor(@NotNull List<RType> containerTypeVariableTypes,
                                          @NotNull List<RType> localTypeVariableTypes) {
    myContainerTypeVariableTypes = List.copyOf(containerTypeVariableTypes);
    myLocalTypeVariableTypes = List.copyOf(localTypeVariableTypes);
  }

  @Nullable
  @NlsSafe String getResult() {
    return myText;
  }

  @Override
  public void visitIntersectionTypeSignature(@NotNull RbsIntersectionTypeSignature signature) {
    myText = signature.getTypeSignatures().stream()
      .map(it -> {
        // A union member is wrapped before joining; for example, members A | B and C give "(A | B)
        // & C".
        return isParenthesesRequired(it) ? String.format("(%s)", getPresentableText(it)) : getPresentableText(it);
      })
      .collect(Collectors.joining(" & "));
  }

  @Override
  public void visitOptionalTypeSignature(@NotNull RbsOptionalTypeSignature signature) {
    // An unwrapped proc would read as an optional return type; with parentheses it gives
    // "((Integer) -> String)?".
    if (isParenthesesRequired(signature.getTypeSignature())) {
      myText = String.format("(%s)?", getPresentableText(signature.getTypeSignature()));
    }
    else {
      myText = String.format("%s?", getPresentableText(signature.getTypeSignature()));
    }
  }

  @Override
  public void visitProcTypeSignature(@NotNull RbsProcTypeSignature signature) {
    // Untyped parameters give "(?)". Otherwise each parameter is rendered in its presenter form;
    // for example, Integer and String x give "(Integer, String x) -> void".
    String parametersText = signature.hasUntypedParameters() ? "?" :
                            StringUtil.join(signature.getParameters(), parameter -> getPresentableText(parameter), ", ");
    String returnText = getPresentableText(signature.getReturnTypeSignature());

    RbsProcTypeSignature blockTypeSignature = signature.getBlockTypeSignature();
    if (blockTypeSignature != null) {
      String blockOptionalMarker = signature.isBlockOptional() ? "?" : "";
      String blockText = getPresentableText(blockTypeSignature);
      // Example: "(Integer) ?{ (String) -> void } -> bool" when the block is optional; without the
      // marker, "{ ... }" follows directly.
      myText = String.format("(%s) %s{ %s } -> %s", parametersText, blockOptionalMarker, blockText, returnText);
    }
    else {
      myText = String.format("(%s) -> %s", parametersText, returnText);
    }
  }

  @Override
  public void visitQualifiedNameReferenceSignature(@NotNull RbsQualifiedNameReferenceSignature signature) {
    if (!signature.getTypeArgumentSignatures().isEmpty()) {
      String typeArgumentsText = StringUtil.join(signature.getTypeArgumentSignatures(),
                                                 typeArgument -> getPresentableText(typeArgument),
                                                 ", ");
      // Example: an Array name with one argument Integer gives "Array[Integer]"; with no
      // arguments, only the bare name is shown.
      myText = String.format("%s[%s]", signature.getQualifiedName(), typeArgumentsText);
    }
    else {
      myText = signature.getQualifiedName();
    }
  }

  @Override
  public void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
    if (!signature.getTypeArgumentSignatures().isEmpty()) {
      String typeArgumentsText = StringUtil.join(signature.getTypeArgumentSignatures(),
                                                 typeArgument -> getPresentableText(typeArgument),
                                                 ", ");
      // Works the same way as the reference form, but the name comes from the joined fully
      // qualified name.
      myText = String.format("%s[%s]", signature.getFqn().join(), typeArgumentsText);
    }
    else {
      myText = signature.getFqn().join();
    }
  }

  @Override
  public void visitRecordTypeSignature(@NotNull RbsRecordTypeSignature signature) {
    List<RbsRecordTypeSignature.Field> fields = signature.getFields();
    // An empty record gives "{}" without the inner spaces that the joining below adds.
    if (fields.isEmpty()) {
      myText = "{}";
      return;
    }

    // Fields are joined with ", " inside "{ " and " }"; for example, "{ foo: Integer, ?bar: String
    // }".
    myText = fields.stream().map(field -> {
      var key = field.getKeyTypeSignature();
      String keyText;
      if (key instanceof RbsSymbolLiteralSignature literal) {
        var text = literal.getLiteral();
        // A literal that forms a valid symbol once a colon is prefixed uses the short form; for
        // example, foo gives "foo: Integer".
        if (RbsNamingConventionUtils.isValidSymbolName(":" + text)) {
          keyText = "%s:".formatted(text);
        } else if (!text.contains("`")) {
          // Other literals are quoted in backticks. Text that already contains a backtick cannot
          // be quoted this way, so it falls back to the "key =>" form.
          keyText = "`%s`:".formatted(text);
        } else {
          keyText = "%s =>".formatted(getPresentableText(key));
        }
      } else {
        // Keys that are not symbol literals always use the "key =>" form, with the key rendered by
        // its own visitor.
        keyText = "%s =>".formatted(getPresentableText(key));
      }
      var valueText =  getPresentableText(field.getValueTypeSignature());
      return switch (field.getFieldType()) {
        // Optional fields get a leading "?", for example "?foo: Integer".
        case OPTIONAL -> String.format("?%s %s", keyText, valueText);
        case REQUIRED -> String.format("%s %s", keyText, valueText);
      };
    }).collect(Collectors.joining(", ", "{ ", " }"));
  }

  @Override
  public void visitSingletonTypeSignature(@NotNull RbsSingletonTypeSignature signature) {
    myText = String.format("singleton(%s)", getPresentableText(signature.getTypeSignature()));
  }

  @Override
  public void visitTupleTypeSignature(@NotNull RbsTupleTypeSignature signature) {
    if (!signature.getTypeSignatures().isEmpty()) {
      myText = String.format("[%s]",
                             StringUtil.join(signature.getTypeSignatures(), typeSignature -> getPresentableText(typeSignature), ", "));
    }
    else {
      // An empty tuple renders as "[ ]" with a space, unlike the empty record.
      myText = "[ ]";
    }
  }

  @Override
  public void visitTypeSignature(@NotNull RbsTypeSignature signature) {
    // Fallback for signature kinds without a dedicated visit method: it uses the signature's
    // toString.
    myText = signature.toString();
  }

  @Override
  public void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
    int position = signature.getPosition();
    switch (signature.getReferenceType()) {
      case CONTAINER_VARIABLE:
        // An out-of-range position leaves myText null, so the name fallback below applies. The
        // frozen status is cleared before the presentable name is taken.
        if (position < myContainerTypeVariableTypes.size()) {
          myText = RFrozenType.clearFrozenStatus(myContainerTypeVariableTypes.get(position)).getPresentableName();
        }
        break;
      case METHOD_VARIABLE, TYPE_ALIAS_VARIABLE:
        if (position < myLocalTypeVariableTypes.size()) {
          myText = RFrozenType.clearFrozenStatus(myLocalTypeVariableTypes.get(position)).getPresentableName();
        }
        break;
    }

    // myText is still null here when the position was out of range or the reference type matched
    // neither case.
    if(myText == null) {
      myText = signature.getName();
    }
  }

  @Override
  public void visitUnionTypeSignature(@NotNull RbsUnionTypeSignature signature) {
    myText = signature.getTypeSignatures().stream()
      .map(it -> {
        return isParenthesesRequired(it) ? String.format("(%s)", getPresentableText(it)) : getPresentableText(it);
      })
      .collect(Collectors.joining(" | "));
  }

  /**
   * Nested signatures go through the presenter, so each child gets its own visitor and this
   * visitor's myText is not overwritten.
   */
  protected @NotNull String getPresentableText(@NotNull RbsTypeSignature signature) {
    return RbsRubyTypeSignaturePresenter.getPresentableText(myContainerTypeVariableTypes, myLocalTypeVariableTypes, signature);
  }

  protected @NotNull @NlsSafe String getPresentableText(@NotNull RbsProcTypeSignature.Parameter parameter) {
    return RbsRubyTypeSignaturePresenter.getPresentableText(myContainerTypeVariableTypes, myLocalTypeVariableTypes, parameter);
  }

  /**
   * A type variable is rendered as its bound Ruby type's name, so that type decides whether
   * parentheses are needed; an unresolved variable renders as a plain name and needs none.
   */
  private boolean isParenthesesRequired(@NotNull RbsTypeSignature signature) {
    if (signature instanceof RbsIntersectionTypeSignature || signature instanceof RbsProcTypeSignature || signature instanceof RbsUnionTypeSignature) {
      return true;
    }

    if (signature instanceof RbsTypeVariableReferenceSignature referenceSignature) {
      int position = referenceSignature.getPosition();
      if (referenceSignature.getReferenceType() == RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE) {
        if (position < myContainerTypeVariableTypes.size()) {
          return isParenthesesRequired(myContainerTypeVariableTypes.get(position));
        }
      }
      else {
        // Any reference type other than a container variable uses the local list, the same list
        // visitTypeVariableReferenceSignature uses for method and alias variables.
        if (position < myLocalTypeVariableTypes.size()) {
          return isParenthesesRequired(myLocalTypeVariableTypes.get(position));
        }
      }
    }
    return false;
  }

  /**
   * Ruby-type counterpart of the check above: intersections, procs and unions render with infix
   * operators or arrows.
   */
  private static boolean isParenthesesRequired(@NotNull RType type) {
    return type instanceof RIntersectionType || type instanceof RProcType || type instanceof RUnionType;
  }
}
