/*
 * Looks up a video on the server by a given name and passes an observable of its start time,
 * duration and id on to the current call for reanimation. The pipeline is only built here, and the
 * call object decides when it runs. One holder instance is shared by every step of the pipeline.
 */
package com.fentevio.appMain.videoRecord;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.AssertAssertTrue;

import rx.Observable;

public class FindVideoWithSameNameBase {


    /**
     * Looks up a video with the given name on the server and hands its data over for reanimation.
     */
    public void findVideo(String newName) {

        //prepare data holder
        final ReanimateDataHolder reanimateDataHolder = new ReanimateDataHolder();

        // The chain is lazy, so nothing runs, not even the connection check, until the call
        // subscribes. Each find result overwrites the same holder, and that one instance is what
        // gets emitted.
        Observable<ReanimateDataHolder> reanimateDataHolderObservable = Observable
                .just("")
                .filter(s -> AssertAssertTrue.assertion(MainApplication.loginController().isConnectedToApi()))
                .flatMap(s -> new TypedRequests.VideoFind().setSubject(newName).getObservable())
                .doOnNext(videoFindParser -> reanimateDataHolder.setStartTs(videoFindParser.startTs))
                .doOnNext(videoFindParser -> reanimateDataHolder.setDuration(videoFindParser.duration))
                .doOnNext(videoFindParser -> reanimateDataHolder.setReanimateVideoId(videoFindParser.videoId))
                .map(parser -> reanimateDataHolder)
                ;

        //let the call process the reanimation
        MainApplication.call().processReanimateObservable(reanimateDataHolderObservable);
    }


    public static class ReanimateDataHolder {

        private String reanimateVideoId;

        public long getStartTs() {
            return startTs;
        }

        public ReanimateDataHolder setStartTs(long startTs) {
            this.startTs = startTs;
            return this;
        }

        /**
         * Stays 0 until a find result sets it.
         */
        private long startTs = 0;

        public int getDuration() {
            return duration;
        }

        public ReanimateDataHolder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        private int duration;

        public String getReanimateVideoId() {
            return reanimateVideoId;
        }

        public ReanimateDataHolder setReanimateVideoId(String reanimateVideoId) {
            this.reanimateVideoId = reanimateVideoId;
            return this;
        }
    }
}
