/*
 * Subclass that keeps every default hook of RecordExtraLogic unchanged.
 */
package com.fentevio.appMain.videoRecord;

public class RecordExtraLogicFlavors extends RecordExtraLogic {

}
