/*
 * Looks up deleted-item ids and never returns null. When no record matches, it returns a new
 * DeletedItemId with id set to "", and that object is not stored.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.model.dbModel.DeletedItemId;

public class DeletedItemDbWorker extends GeneralDbWorker<DeletedItemId> {

    public DeletedItemId getByItemId(String videoId) {
        DeletedItemId deletedItemId = getById(videoId,DeletedItemId.class);
        if(deletedItemId!=null){
            return deletedItemId;
        }
        deletedItemId=new DeletedItemId();
        deletedItemId.setId("");
        return deletedItemId;
    }
}
