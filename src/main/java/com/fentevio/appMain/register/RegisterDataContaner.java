/*
 * Plain holder of registration data in public fields with no logic; image carries a
 * ComplexParameter that wraps a string-keyed map.
 */
package com.fentevio.appMain.register;

import com.fentevio.appMain.server.ComplexParameter;

import java.util.Map;

public class RegisterDataContaner
{
    public String  platform;
    public String  build;
    public String  fullname;
    public boolean isGadget;
    public boolean isActual;
    public String  device;
    public String  phone;
    public String  pwd;
    public ComplexParameter<Map<String, Object>> image;
}
