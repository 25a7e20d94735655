/*
 * Subclass of LeftPanel with no members of its own, so it behaves exactly as LeftPanel.
 */
package com.fentevio.appMain.views;

public class LeftPanelFlavors extends LeftPanel {}
