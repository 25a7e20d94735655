/*
 * Holds one push as it passes from the server payload through a handler to PushBase: the server
 * fields, plus the text, image, title and launch target that the handler fills.
 */
package com.fentevio.appMain.gcmPush;

public class PushData {

    //data from server

    public String serverMethod;
    public String[] valuesArray;

    //objects

    public String msg = "";
    /**
     * Defaults to empty, and PushBase loads an image only when this is non-empty.
     */
    public String img = "";
    public String title = "";

    public String stringJsonData; //not for JSONObject !!!
    public String launchPath;
    public String launchKey;
    public String userId;
    public String videoId;

    @Override
    public String toString() {
        return "PushData{" +
                "msg='" + msg + '\'' +
                ", img='" + img + '\'' +
                ", title='" + title + '\'' +
                ", stringJsonData='" +
                stringJsonData + '\'' +
                ", launchPath='" + launchPath + '\'' +
                ", launchKey='" + launchKey + '\'' +
                ", userId='" + userId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
