/*
 * Turns a comment-delete event into id and videoId by chaining two map steps onto the inherited
 * baseObservable. Each step ignores the emitted item, copies one value out of mainObject and emits
 * this same instance, so subscribers get the filled-in parser and read it through the getters.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__comment_delete__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoCommentDeleteParser extends BaseEventsParser<VideoCommentDeleteParser>{

	//Fields --------------------------------------------------------
	private String id;
	private String videoId;


	//Parse method --------------------------------------------------------
	@Override
	public Observable<VideoCommentDeleteParser> parse(ServerObject mainObject) {
		return baseObservable.map((s)->setId( 		mainObject.optString(video__comment_delete__e.id.toString())))
                .map(s->setVideoId(   mainObject.optString(video__comment_delete__e.video_id.toString())));

	}

	//Getters and setters --------------------------------------------------------


	//Id

	public String getId() {
		return this.id;
	}

	/**
	 * Returns this so the map step emits the parser itself rather than the string.
	 */
	private VideoCommentDeleteParser setId(String mId) {
		id = mId;
		return this;
	}


	//VideoId

	public String getVideoId() {
		return this.videoId;
	}

	private VideoCommentDeleteParser setVideoId(String mVideoId) {
		videoId = mVideoId;
		return this;
	}

}
