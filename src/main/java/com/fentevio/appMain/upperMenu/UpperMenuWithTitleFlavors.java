/*
 * Concrete subclass of UpperMenuWithTitle that adds nothing and inherits all of its title-bar
 * behaviour.
 */
package com.fentevio.appMain.upperMenu;

public class UpperMenuWithTitleFlavors extends UpperMenuWithTitle {
}
