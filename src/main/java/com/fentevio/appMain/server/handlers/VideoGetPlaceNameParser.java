/*
 * Reads a place-name title from a reply into title, which stays empty when the reply is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__get_place_name;
import com.fentevio.appMain.server.ServerObject;

public class VideoGetPlaceNameParser implements BaseParser {
    public String title = "";

    @Override
    public void parse(ServerObject data) {
        if (data != null){
            title = data.optString(video__get_place_name.title.toString());
        }
    }
}
