/*
 * Starts a DbWorker's observable with the worker's stored id and wraps each emitted item in a
 * WorkerResult holder.
 */
package com.fentevio.appMain.model.db;

import rx.Observable;

public class WorkerObservable {

    /**
     * DbWorker is used as a raw type, so the element cast to IResponseData is unchecked and only
     * fails at map time.
     */
    public static final <ResponseData extends IResponseData> Observable<WorkerResult<ResponseData>> create(DbWorker dbWorker) {
        //creating result observable
        return dbWorker
                .getObservable(dbWorker.storedID)
                .map(responseData ->  new WorkerResult<>((IResponseData) responseData));

    }


    public static class WorkerResult<ResponseType> {
        public final ResponseType responseObject;
        public WorkerResult(ResponseType responseObject) {
            this.responseObject = responseObject;
        }
    }
}
