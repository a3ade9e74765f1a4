/*
 * Collects the icons shown for RBS files, libraries and each kind of declaration, from classes and
 * modules to variables, methods, aliases and attribute accessors. Every constant is created once,
 * when the class loads, by icon, which ties the constant to a short name.
 */
package com.intellij.ruby.rbs.common;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class RbsIcons {
  /**
   * RbsFileType returns this icon for files of its type.
   */
  public static final Icon RBS_FILE_ICON = icon("rbsFile");
  public static final Icon RBS_LIBRARY_ICON = icon("rbsLibrary");
  public static final Icon RBS_COLLECTION_LIBRARY_ICON = icon("rbsCollectionLibrary");
  public static final Icon RBS_CLASS_ICON = icon("class");
  public static final Icon RBS_MODULE_ICON = icon("module");
  public static final Icon RBS_INTERFACE_ICON = icon("interface");
  public static final Icon RBS_TYPE_ALIAS_ICON = icon("typeAlias");
  public static final Icon RBS_USE_CLAUSE_ALIAS_ICON = icon("useClauseAlias");
  public static final Icon RBS_CONSTANT_ICON = icon("constant");
  public static final Icon RBS_GLOBAL_VARIABLE_ICON = icon("globalVariable");
  public static final Icon RBS_INSTANCE_VARIABLE_ICON = icon("instanceVariable");
  public static final Icon RBS_CLASS_VARIABLE_ICON = icon("classVariable");
  public static final Icon RBS_TYPE_VARIABLE_ICON = icon("typeVariable");
  public static final Icon RBS_PARAMETER_ICON = icon("parameter");
  public static final Icon RBS_PUBLIC_METHOD_ICON = icon("publicMethod");
  public static final Icon RBS_PRIVATE_METHOD_ICON = icon("privateMethod");
  public static final Icon RBS_MODULE_METHOD_ICON = icon("moduleMethod");
  public static final Icon RBS_METHOD_ALIAS_ICON = icon("methodAlias");
  public static final Icon RBS_PUBLIC_ATTRIBUTE_ACCESSOR_ICON = icon("publicAttributeAccessor");
  public static final Icon RBS_PRIVATE_ATTRIBUTE_ACCESSOR_ICON = icon("privateAttributeAccessor");
  public static final Icon RBS_PUBLIC_ATTRIBUTE_READER_ICON = icon("publicAttributeReader");
  public static final Icon RBS_PRIVATE_ATTRIBUTE_READER_ICON = icon("privateAttributeReader");
  public static final Icon RBS_PUBLIC_ATTRIBUTE_WRITER_ICON = icon("publicAttributeWriter");
  public static final Icon RBS_PRIVATE_ATTRIBUTE_WRITER_ICON = icon("privateAttributeWriter");

  /**
   * The class is used only through its static constants, so no instance is ever made.
   */
  private RbsIcons() {
  }

  // Blank 16x16 placeholders, named for text output
  private static @NotNull Icon icon(@NotNull String name) {
    // The anonymous icon captures name so that toString can report it.
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        // Width and height are fixed at 16 for every icon, so layouts reserve the same space for
        // each one.
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }

      @Override
      public String toString() {
        // For example, RBS_FILE_ICON prints as rbs/rbsFile, which lets text output tell the icons
        // apart.
        return "rbs/" + name;
      }
    };
  }
}
