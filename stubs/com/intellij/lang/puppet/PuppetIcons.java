// Stand-in for the Puppet plugin's PuppetIcons: only what this plugin calls (a blank placeholder icon).
package com.intellij.lang.puppet;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public final class PuppetIcons {
  public static final Icon PuppetLogo = new Icon() {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
      return 16;
    }

    @Override
    public int getIconHeight() {
      return 16;
    }

    @Override
    public String toString() {
      return "PuppetLogo";
    }
  };

  private PuppetIcons() {
  }
}
