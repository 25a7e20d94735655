/*
 * Collects the ids of a recent-videos list in server order. Each id is paired with its
 * modification timestamp in a DbWorker.TsItem entry.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__recent;
import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;

public class VideoItemsParser implements BaseParser {
    /**
     * list and tsList grow in step: each kept entry adds its id to both, so index i refers to the
     * same video in each. Both lists are only appended to, so calling parse twice accumulates
     * entries.
     */
    public final ArrayList<String> list = new ArrayList<>();
    public final ArrayList<DbWorker.TsItem> tsList = new ArrayList<>();

    @Override
    public void parse(ServerObject data) {
        ServerObject items = data.optServerObject(video__recent.items.class.getSimpleName());
        if (items != null){
            for (int i = 0; i < items.length(); i++) {
                ServerObject item = (ServerObject)items.opt(i);
                if (item != null){
                    String id = item.optString(video__recent.items.id.toString());
                    // Entries that are absent or have an empty id are dropped from both lists.
                    if (!id.isEmpty()){
                        list.add(id);

                        DbWorker.TsItem tsItem = new DbWorker.TsItem();
                        tsItem.id = (id);
                        tsItem.modifyTs = item.optString(video__recent.items.ts.toString());
                        tsList.add(tsItem);
                    }
                }
            }
        }
    }
}
