/*
 * Models a record type as an ordered list of fields, each pairing a literal key with a value
 * signature and a required or optional flag. Lookups compare keys by value, so a symbol key and a
 * string key with the same text are different keys. apply maps only value signatures, while the
 * recursive visitor also visits keys. Printing picks between key: and key => forms per field.
 */
package com.intellij.ruby.rbs.common.psi.data;

import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code { key: T, ?optional: U }}
 */
public final class RbsRecordTypeSignature implements RbsTypeSignature {
  private final List<Field> myFields;

  public RbsRecordTypeSignature(@NotNull List<Field> fields) {
    // Field order is kept and is part of equality, so the same fields in another order make an
    // unequal record.
    myFields = List.copyOf(fields);
  }

  public @NotNull List<Field> getFields() {
    return myFields;
  }

  /**
   * Linear scan returning the first field whose key equals the argument, or null when none does; a
   * symbol :a does not match a string 'a'.
   */
  public @Nullable Field getField(@NotNull RbsLiteralSignature keyTypeSignature) {
    for (Field field : myFields) {
      if (field.getKeyTypeSignature().equals(keyTypeSignature)) return field;
    }
    return null;
  }

  public @NotNull List<RbsLiteralSignature> getKeyTypeSignatures() {
    return myFields.stream().map(Field::getKeyTypeSignature).toList();
  }

  public @NotNull List<RbsTypeSignature> getValueTypeSignatures() {
    return myFields.stream().map(Field::getValueTypeSignature).toList();
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitRecordTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Keys and field kinds are reused unchanged and never passed to function; only each value
    // signature is mapped, then the rebuilt record goes to function.
    return function.apply(new RbsRecordTypeSignature(myFields.stream().map(
      it -> new Field(it.myFieldType, it.myKeyTypeSignature, it.myValueTypeSignature.apply(function))).toList()));
  }

  @Override
  public String toString() {
    // Wraps the comma-joined fields in braces with spaces, e.g. { id: X, ?n: Y }; with no fields
    // the prefix and suffix alone give "{  }".
    return myFields.stream().map(String::valueOf).collect(Collectors.joining(", ", "{ ", " }"));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsRecordTypeSignature other && myFields.equals(other.myFields);
  }

  @Override
  public int hashCode() {
    return myFields.hashCode();
  }

  public enum FieldType {
    OPTIONAL,
    REQUIRED
  }

  /**
   * One record entry. Equality covers kind, key and value, so a required and an optional field
   * with the same key and value are different.
   */
  public static final class Field {
    private final FieldType myFieldType;
    private final RbsLiteralSignature myKeyTypeSignature;
    private final RbsTypeSignature myValueTypeSignature;

    public Field(@NotNull FieldType fieldType,
                 @NotNull RbsLiteralSignature keyTypeSignature,
                 @NotNull RbsTypeSignature valueTypeSignature) {
      myFieldType = fieldType;
      myKeyTypeSignature = keyTypeSignature;
      myValueTypeSignature = valueTypeSignature;
    }

    public @NotNull FieldType getFieldType() {
      return myFieldType;
    }

    public @NotNull RbsLiteralSignature getKeyTypeSignature() {
      return myKeyTypeSignature;
    }

    public @NotNull RbsTypeSignature getValueTypeSignature() {
      return myValueTypeSignature;
    }

    public boolean isRequired() {
      return myFieldType == FieldType.REQUIRED;
    }

    public boolean isOptional() {
      return myFieldType == FieldType.OPTIONAL;
    }

    @Override
    public String toString() {
      // A symbol key prints as its bare literal plus a colon when the symbol's text passes the
      // naming check; any other key prints as its literal text plus "=>". Example: a required
      // string key id with value X prints as 'id' => X.
      String key = myKeyTypeSignature instanceof RbsSymbolLiteralSignature symbol &&
                   RbsNamingConventionUtils.isValidSymbolName(symbol.toString())
                   ? symbol.getLiteral() + ":"
                   : myKeyTypeSignature + " =>";
      // An optional field gets a leading question mark, e.g. ?name: X.
      return (isOptional() ? "?" : "") + key + " " + myValueTypeSignature;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Field other && myFieldType == other.myFieldType &&
             myKeyTypeSignature.equals(other.myKeyTypeSignature) && myValueTypeSignature.equals(other.myValueTypeSignature);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myFieldType, myKeyTypeSignature, myValueTypeSignature);
    }
  }
}
