/*
 * Subclass that adds nothing, so it acts exactly like RecordBtnBase.
 */
package com.fentevio.appMain.videoRecord;

public class RecordBtn extends RecordBtnBase {

}
