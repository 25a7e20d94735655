/*
 * Keeps VideoData records in the local Realm store in step with the server. A single fetch stamps
 * the local modify time, unwraps the parsed response and hands the video to updateResultInDb. A
 * list fetch opens one transaction, runs updateData on each item and then commits. requestDbData
 * reads one record by id and returns a detached copy.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.TypedRequests;

import java.util.List;

import rx.Observable;

public class VideoDbWorker extends DbWorker<VideoData> {

    @Override
    protected void updateData(IResponseData data, RealmInterface realm) {
        // The cast assumes callers pass VideoData; another IResponseData type throws
        // ClassCastException before the null check is reached.
        VideoData videoData = (VideoData) data;
        if (videoData != null) {
            // The local modify time is whole seconds since the epoch as a decimal string, so
            // 12345678 ms becomes "12345".
            videoData.setLocalModifyTS(String.valueOf(System.currentTimeMillis() / 1000L));
            // The caller owns the transaction: this method neither begins nor commits it, so it
            // must run between begin and commitTransaction.
            realm.copyToRealmOrUpdate(videoData);
        }
    }

    @Override
    protected Observable<VideoData> requestFromServer(String id, String modifyTs) {
        return new TypedRequests.VideoGet()
                .setVideoId(id)
                .setModifyTs(modifyTs)
                .getObservable()
                .doOnNext(resultProducer -> resultProducer.videoData.setLocalModifyTS(String.valueOf(System.currentTimeMillis() / 1000L)))
                .map(resultProducer -> resultProducer.videoData)
                .doOnNext(videoData -> updateResultInDb(videoData));
    }

    @Override
    protected Observable<List<VideoData>> multipleRequestsFromServer(List<TsItem> itemsForUpdate) {
        return new TypedRequests.VideoGetList().setItems(itemsForUpdate).getObservable()
                .map(userGetListParser-> userGetListParser.itemsList)
                .doOnNext(videosData -> {
                    // One transaction covers the whole list, so every item is written and
                    // committed together.
                    RealmInterface realm= MainApplication.realmInstance().begin();
                    for (IResponseData videoData : videosData) {
                        // updateData stamps each item with the current local time and writes it.
                        updateData(videoData, realm);
                    }
                    realm.commitTransaction();
                    realm.close();
                });
    }

    @Override
    public VideoData requestDbData(String id) {
        RealmInterface realm= MainApplication.realmInstance();

        VideoData videoData = realm.where(VideoData.class)
                .equalTo("id", id)
                .findFirst();

        if (videoData != null) {
            // copyFromRealm detaches the object, so it stays readable after the realm is closed
            // below.
            videoData = realm.copyFromRealm(videoData);
        }
        realm.close();

        return videoData;
    }
}
