/*
 * Concrete subclass that declares no members beyond FindVideoWithSameNameBase's.
 */
package com.fentevio.appMain.videoRecord;

public class FindVideoWithSameName extends FindVideoWithSameNameBase{

}
