/*
 * Fetches bookmarks from the server with TypedRequests.BookmarksGetList and stores each one in
 * Realm, stamped with the local write time in seconds. Reads of one bookmark come back as a copy.
 * A request for a single bookmark goes through the list request, so both paths share one write
 * step.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.BookmarkData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.BookmarkParser;

import java.util.Collections;
import java.util.List;

import rx.Observable;

public class BookmarkDbWorker extends DbWorker<BookmarkData> {


    @Override
    protected Observable<BookmarkData> requestFromServer(String id, String item_date_ts) {
        // One bookmark is asked for as a list of one, and stored the same way.
        return multipleRequestsFromServer(Collections.singletonList(new TsItem(id, item_date_ts)))
                .flatMap(Observable::from);
    }

    @Override
    public BookmarkData requestDbData(final String id) {
        RealmInterface realmRead = MainApplication.realmInstance();
        // Returns null when no bookmark has that id; otherwise it returns the copyFromRealm result
        // rather than the queried object.
        BookmarkData bookmarkData = realmRead.where(BookmarkData.class).equalTo("id", id).findFirst();
        if(bookmarkData!=null)bookmarkData=realmRead.copyFromRealm(bookmarkData);
        return bookmarkData;
    }

    /**
     * Stamps the bookmark and upserts it without opening a transaction, so the caller must already
     * have begun one. A null item is skipped. For example, 1,234,567 ms gives "1234".
     */
    private static void updateBookmarkData(BookmarkData data1, RealmInterface realm) {
        if(data1!=null) {

            data1.setLocalModifyTS(String.valueOf(System.currentTimeMillis() / 1000));

            realm.copyToRealmOrUpdate(data1);

        }

    }

    @Override
    protected Observable<List<BookmarkData>> multipleRequestsFromServer(List<TsItem> itemsTsList) {
        TypedRequests.BookmarksGetList bookmarksGetList = (TypedRequests.BookmarksGetList) new TypedRequests.BookmarksGetList().setItems(itemsTsList);
        return bookmarksGetList.getObservable()
                .map(o -> ((BookmarkParser) o).list)

                .doOnNext( bookmarkDatas -> {
                    // All bookmarks from one response are written in a single transaction before
                    // the list is passed downstream.
                    RealmInterface realm = MainApplication.realmInstance().begin();
                    for (IResponseData o : bookmarkDatas) {
                        updateBookmarkData((BookmarkData) o,realm);
                    }
                    realm.commitTransaction();

                })
                ;



    }



}
