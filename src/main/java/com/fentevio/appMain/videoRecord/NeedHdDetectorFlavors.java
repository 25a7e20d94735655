/*
 * Subclass that adds nothing, so it acts exactly like NeedHdDetector.
 */
package com.fentevio.appMain.videoRecord;

public class NeedHdDetectorFlavors extends NeedHdDetector {
}
