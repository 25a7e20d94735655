/*
 * Loads items cache-first: each id is looked up in the local database through requestDbData, and a
 * subclass's server call runs only when the caller asks for it or the stored record is missing.
 * makeRequest serves one id and makeRequests serves a batch; both hand results back on the Android
 * main thread. In the batch path, ids listed in the deleted-item table are skipped, and
 * detectNotFoundItems records as deleted every requested id the server did not return. Subclasses
 * supply requestDbData, requestFromServer and multipleRequestsFromServer, and may override
 * updateData to persist data.
 */
package com.fentevio.appMain.model.db;

import android.util.Log;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.DeletedItemId;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.kernel.MLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DbWorker<DataType extends IResponseData> {

    //THREAD POOL
    public static final String DATABASE_THREAD_POOL = "databaseThreadPool";
    /**
     * Static, so all DbWorker subclasses share these five threads.
     */
    static protected final ExecutorService executor = Executors.newFixedThreadPool(5);
    public static final String REQ_NAME = "reqName";
    //COLUMNS NEEDS TO UPDATE
    public static final String COLUMN_NEED_UPDATE  = "columnNeedUpdate";

    /**
     * Evaluates to 1,296,000, which is fifteen days when counted in seconds.
     */
    protected static final int DATA_SPOIL_TIME = 24 * 60 * 60 * 15;

    //KEYS
    static final String CHAT_ID = "id";
    static final String CHAT_MESSAGE_ID = "messageId";
    static final String CHAT_IS_EMPTY = "isEmpty";
    static final String CHAT_MODIFY_TS = "modifyTS";
    static final String BOOKMARK_ID = "id";
    public static final String USER_USER_ID = "id";
    public static final String VIDEO_ID = "id";

    /**
     * Maps null to "" so callers can concatenate or compare without a null check.
     */
    public static String getOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Maps null to the string "0", not to an empty string.
     */
    public static String getOrZero(String value) {
        return value == null ? "0" : value;
    }

    /**
     * MAKE NETWORK REQUEST WITH REQUEST PARAMETERS(INCLUDES TIMESTAMP AND ID)
     *
     */
    private Observable<DataType> makeRequest(final String id,
                                             final boolean forceServerUpdate,
                                             final boolean waitForServer) {
        // The database lookup runs first because its timestamp and missing flag decide whether the
        // server is called and with which timestamp.
        return getStoredItemObservable(new TsItem(id))
                .observeOn(Schedulers.newThread())
                .doOnNext(storedItemHolder -> {
                    // With no usable stored record, the timestamp is cleared so requestFromServer
                    // receives null instead of a value taken from the request.
                    if (storedItemHolder.itemNeedUpdate) storedItemHolder.tsItem.modifyTs = null;
                })
                .flatMap(storedItemHolder -> {
                    // The caller gets the server result when it asked to wait or when nothing
                    // usable is stored; otherwise it gets the stored copy at once.
                    if (waitForServer || storedItemHolder.itemNeedUpdate) {
                        return requestFromServer(id, storedItemHolder.tsItem.modifyTs)
                                .observeOn(AndroidSchedulers.mainThread());
                    } else {
                        // Detached refresh with a null timestamp; its value and errors are dropped
                        // here, so the caller still receives only the stored copy.
                        if (forceServerUpdate) requestFromServer(id, null)
                                .subscribe(iResponseData -> {

                                }, throwable -> {

                                });
                        // Only reached when itemNeedUpdate is false, which means responseData is
                        // non-null and has a non-empty id.
                        return Observable.just(storedItemHolder.responseData)
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * MAKE REQUEST FOR SEVERAL IDS
     *
     */
    public Observable<List<DataType>> makeRequests(RequestsParameters requestsParameters) {
        // Holds every item that passes the filters, not only the stale ones; this whole list is
        // what the batch server request receives.
        final List<TsItem> itemsForUpdate = new ArrayList<>();

        // Lambdas can only capture effectively final locals, so the flag that several stages
        // change lives in a field of this local holder.
        final class Holder {boolean itemsNeedUpdate = false;}
        final Holder holder = new Holder();

        // Null items and items with empty ids are dropped before any database lookup.
        return iterateItems(requestsParameters)
                .observeOn(Schedulers.newThread())
                .filter(tsItem -> tsItem != null)
                .filter(tsItem -> !StringUtils.isEmpty(tsItem.id))
                .flatMap(this::getStoredItemObservable)
                .filter(storedItemHolder -> {
                    Log.i("TESTTAG", "makeRequests: " + storedItemHolder.tsItem.id + " currentThread:" + Thread.currentThread());
                    //will include not deleted elements to stream
                    boolean isItemNeedBeWorkedWith = false;
                    // An id that has a row in the deleted-item table is left out of both the
                    // returned list and the server request.
                    if (StringUtils.isEmpty(new DeletedItemDbWorker().getByItemId(storedItemHolder.tsItem.id).getId())){
                        isItemNeedBeWorkedWith = true;
                    }else {
                        Log.i("TESTTAG", "stopUploader stream with id: " + storedItemHolder.tsItem.id);
                    }
                    return isItemNeedBeWorkedWith;
                })

                .doOnNext(storedItemHolder -> itemsForUpdate.add(storedItemHolder.tsItem))
                .doOnNext(storedItemHolder -> holder.itemsNeedUpdate |= storedItemHolder.itemNeedUpdate)
                .collect(() -> new ArrayList<StoredItemHolder>(), (storedItemHolders, storedItemHolder) -> {
                    storedItemHolders.add(storedItemHolder);
                })

                .flatMap(Observable::from)
                .doOnNext(storedItemHolder -> {
                    // One missing item clears the timestamps of the whole batch. For example, with
                    // ids a, b and c where only b is missing locally, all three TsItems in
                    // itemsForUpdate lose modifyTs.
                    if (holder.itemsNeedUpdate) storedItemHolder.tsItem.modifyTs = null;
                })
                .map(storedItemHolder -> storedItemHolder.responseData)
                .collect(() -> new ArrayList<DataType>(), (dataTypes, datum) -> {
                    dataTypes.add(datum);
                })
                .flatMap(responsesData -> {
                    // When the server path is taken, the stored list is discarded and the server
                    // list is returned after not-found ids have been recorded.
                    if (requestsParameters.waitForServer || holder.itemsNeedUpdate) {
                        return multipleRequestsFromServer(itemsForUpdate)
                                .flatMap(iResponsesData -> detectNotFoundItems(iResponsesData, itemsForUpdate))
                                .observeOn(AndroidSchedulers.mainThread());
                    } else {
                        // Background batch refresh: detectNotFoundItems still records deleted ids,
                        // but its result is not returned to the caller.
                        if (requestsParameters.forceUpdateItemsFromServer)
                            multipleRequestsFromServer(itemsForUpdate)
                                    .flatMap(iResponsesData -> detectNotFoundItems(iResponsesData, itemsForUpdate))
                                    .subscribe(iResponsesData -> {

                                    }, throwable -> {

                                    });
                        return Observable.just(responsesData).observeOn(AndroidSchedulers.mainThread());
                    }
                });

    }

    /**
     * Returns the server list unchanged, after marking as deleted each requested id the server
     * left out. For example, with a, b and c requested and a and c returned, b is inserted as a
     * DeletedItemId, so later makeRequests calls skip it. An empty server reply marks every
     * requested id.
     */
    public Observable<List<DataType>> detectNotFoundItems(
            final List<DataType> iResponsesData,
            final List<TsItem> itemsForUpdate) {
        Set<String> itemsFromBackend = new HashSet<>();
        // A one-slot array lets the lambdas below set, commit and clear a single shared
        // transaction.
        final RealmInterface[] transaction = new RealmInterface[1];

        return Observable.from(iResponsesData)
                .doOnNext(iResponseData -> itemsFromBackend.add(iResponseData.getId()))
                .collect(() -> new ArrayList<DataType>(), (dataTypes, datum) -> {
                    dataTypes.add(datum);
                })
                .doOnNext(iResponseData -> transaction[0] = MainApplication.realmInstance().begin())
                .flatMap(iResponseData -> Observable.from(itemsForUpdate))
                .doOnNext(tsItem -> {
                    // Ids missing from the response are inserted without a transaction of their
                    // own, because they rely on the one opened above.
                    if (!StringUtils.isEmpty(tsItem.id) && !itemsFromBackend.contains(tsItem.id)) {
                        DeletedItemId deletedItemId = new DeletedItemId();
                        deletedItemId.setId(tsItem.id);
                        new DeletedItemDbWorker().insertNoTransaction(deletedItemId);
                    }
                })
                .collect(() -> new ArrayList<TsItem>(), (tsItems, tsItem) -> {
                    tsItems.add(tsItem);
                })
                .doOnNext(tsItem -> {
                    // The commit is skipped when begin returned null, and it is not reached if an
                    // insert fails.
                    if (transaction[0] != null) transaction[0].commitTransaction();
                })
                .map(tsItem -> iResponsesData)
                .doOnTerminate(() -> {
                    // Runs on both completion and error, so the transaction is closed even when
                    // nothing was committed.
                    if (transaction[0] != null) {
                        transaction[0].close();
                        transaction[0] = null;
                    }
                });
    }

    /**
     * Per-item state passed through the pipelines: the request item, the stored record, that
     * record's timestamp, and whether a server fetch is needed.
     */
    private class StoredItemHolder {
        String dbModifyTs;
        DataType responseData;
        private boolean itemNeedUpdate = false;
        TsItem tsItem;
        StoredItemHolder(TsItem TsItem) {tsItem = TsItem;}
        public StoredItemHolder setResponseData(DataType responseData) {
            this.responseData = responseData;
            return this;
        }
    }

    /**
     * When tsIds is set it wins and ids is ignored; plain ids become TsItems with no timestamp.
     */
    private Observable<TsItem> iterateItems(RequestsParameters requestsParameters) {
        return requestsParameters.tsIds != null ?
                Observable.from(requestsParameters.tsIds) :
                Observable.from(requestsParameters.ids).map(TsItem::new);
    }

    public String storedID;

    /**
     * Returns this so calls can be chained.
     */
    public DbWorker setId(String ID) {
        this.storedID = ID;
        return this;
    }

    /**
     * Opens a transaction, lets the subclass write through updateData, then commits and closes; if
     * begin returns null, nothing is written.
     */
    public void updateResultInDb(DataType data) {
        RealmInterface realmInterface = MainApplication.realmInstance().begin();
        if (realmInterface != null) {
            updateData(data, realmInterface);
            realmInterface.commitTransaction();
            realmInterface.close();
        }
    }

    /**
     * Fluent options for makeRequests; the boolean flags default to false.
     */
    public static class RequestsParameters {
        private boolean forceUpdateItemsFromServer;
        private List<TsItem> tsIds;
        private boolean waitForServer;
        private List<String> ids;

        public RequestsParameters setTsIds(List<TsItem> tsIds) {
            this.tsIds = tsIds;
            return this;
        }

        public RequestsParameters setIds(List<String> ids) {
            this.ids = ids;
            return this;
        }

        public RequestsParameters setForceUpdateItemsFromServer(boolean forceUpdateItemsFromServer) {
            this.forceUpdateItemsFromServer = forceUpdateItemsFromServer;
            return this;
        }

        public RequestsParameters setWaitForServer(boolean waitForServer) {
            this.waitForServer = waitForServer;
            return this;
        }
    }

    /**
     * Cache-first lookup with no background refresh and no waiting for the server.
     */
    public Observable<DataType> getObservable(String id) {
        return makeRequest(id, false, false);
    }

    public Observable<DataType> getObservable(String id, boolean forceServerUpdate) {
        return makeRequest(id, forceServerUpdate, false);
    }

    public Observable<DataType> getObservable(String id,
                                              boolean forceServerUpdate,
                                              boolean waitForServer) {
        return makeRequest(id, forceServerUpdate, waitForServer);
    }

    @Deprecated
    public Observable<List<DataType>> getObservableForMany(List<TsItem> ids) {
        // Fills fields directly, which the enclosing class is allowed to do, with the same effect
        // as the fluent setters.
        RequestsParameters requestsParameters = new RequestsParameters();
        requestsParameters.tsIds = ids;
        return makeRequests(requestsParameters);
    }

    @Deprecated
    public Observable<List<DataType>> getObservableForMany(List<TsItem> ids,
                                                           boolean forceUpdateItemsFromServer) {
        RequestsParameters requestsParameters = new RequestsParameters();
        requestsParameters.forceUpdateItemsFromServer = forceUpdateItemsFromServer;
        requestsParameters.tsIds = ids;
        return makeRequests(requestsParameters);
    }

    @Deprecated
    public Observable<List<DataType>> getObservableForMany(List<TsItem> ids,
                                                           boolean forceUpdateItemsFromServer,
                                                           boolean waitForServer) {
        RequestsParameters requestsParameters = new RequestsParameters();
        requestsParameters.forceUpdateItemsFromServer = forceUpdateItemsFromServer;
        requestsParameters.tsIds = ids;
        requestsParameters.waitForServer = waitForServer;
        return makeRequests(requestsParameters);
    }

    /**
     * The default does nothing, so updateResultInDb only persists data in subclasses that override
     * this.
     */
    protected void updateData(IResponseData data, RealmInterface realmInterface) {}

    /**
     * ts is the caller's timestamp, or the stored one, or null when the record is missing or a
     * refresh is forced.
     */
    protected abstract Observable<DataType> requestFromServer(final String id, String ts);

    /**
     * Receives the filtered batch; modifyTs values may all have been cleared to null.
     */
    protected abstract Observable<List<DataType>> multipleRequestsFromServer(List<TsItem> ids);

    /**
     * An id paired with a modification timestamp; the lookup step may fill modifyTs from the
     * database.
     */
    public static class TsItem {
        public TsItem() {

        }
        public TsItem(String id, String ts) {
            this.id = id;
            this.modifyTs = ts;
        }

        public TsItem(String id) {
            this.id = id;
        }

        public String id;
        public String modifyTs;
    }

    /**
     * A null result and a record with an empty id are both treated as missing.
     */
    public abstract DataType requestDbData(String id);

    /**
     * Looks up a single item and emits one holder carrying its stored record, flag and resolved
     * timestamp.
     */
    final Observable<StoredItemHolder> getStoredItemObservable(TsItem item){
        return Observable.just(item)
                .map(StoredItemHolder::new)
                .map(storedItemHolder -> storedItemHolder.setResponseData(requestDbData(storedItemHolder.tsItem.id)))
                .doOnNext(storedItemHolder -> storedItemHolder.dbModifyTs = storedItemHolder.responseData == null ? null : storedItemHolder.responseData.getModifyTS())
                .doOnNext(storedItemHolder -> {
                    String id = null;
                    // The assignment inside the condition keeps the id only so it can be logged.
                    if (storedItemHolder.responseData == null || (id = storedItemHolder.responseData.getId()).isEmpty()) {
                        storedItemHolder.itemNeedUpdate = true;
                        MLog.i(DbWorker.class.getSimpleName(), " No item in DB, so need update " + storedItemHolder.tsItem.id + " responseData == null " + (storedItemHolder.responseData == null) + " id " + id);
                    }

                })
                .doOnNext(storedItemHolder -> {
                    // A timestamp supplied by the caller is kept; only an empty one falls back to
                    // the stored value. For example, TsItem("42") whose record has modifyTS "t1"
                    // leaves this step with modifyTs "t1".
                    if (StringUtils.isEmpty(storedItemHolder.tsItem.modifyTs)) {
                        storedItemHolder.tsItem.modifyTs = storedItemHolder.dbModifyTs;
                    }
                });
    }

    public interface OnRequestCallback {}

}
