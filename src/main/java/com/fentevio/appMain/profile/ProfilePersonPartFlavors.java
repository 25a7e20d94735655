/*
 * Adds nothing to ProfilePersonPart; the base fragment makes an anonymous subclass of it for its
 * header.
 */
package com.fentevio.appMain.profile;

public class ProfilePersonPartFlavors extends ProfilePersonPart {
}
