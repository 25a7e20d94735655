/*
 * Subclasses UpperMenuHolder without adding or overriding anything; it behaves exactly like its
 * parent.
 */
package com.fentevio.appMain.views.tabslib;

public class UpperMenuHolderFlavors extends UpperMenuHolder {
}
