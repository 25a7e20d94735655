/*
 * Passes the resume message straight to ResumeDialogBase.
 */
package com.fentevio.appMain.videoRecord;

public class ResumeDialog extends ResumeDialogBase {

    public ResumeDialog(String reanimateMsg) {
        super(reanimateMsg);
    }
    
}
