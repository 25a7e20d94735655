package com.fentevio.appMain.mappers;

/**
 * The sample shows only duration, but video_id and start_ts are also declared.
 */
@SuppressWarnings("unused")
public enum video__find {
    video_id,
    duration,
    start_ts;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	  "duration": {}
	}} */

/*
	{
	  "duration": {}
	}
 */
}
