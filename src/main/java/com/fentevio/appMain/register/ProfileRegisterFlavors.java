/*
 * Subclass of ProfileRegister that adds no members and so inherits all of its behavior unchanged.
 */
package com.fentevio.appMain.register;

public class ProfileRegisterFlavors extends ProfileRegister
{ }
