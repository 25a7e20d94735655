/*
 * Adds nothing; it is the same top bar under another class name.
 */
package com.fentevio.appMain.upperMenu;

public class UpperMenuFlavors extends com.fentevio.appMain.upperMenu.UpperMenu {
}
