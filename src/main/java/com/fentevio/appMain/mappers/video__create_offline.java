package com.fentevio.appMain.mappers;

/**
 * Like video__create without the proxy keys; reporter_token is numeric here.
 */
public enum video__create_offline {
    video_id, title, reporter_token;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	  "title": "string",
      "video_id": 0,
      "reporter_token" : 0
	}} */

/*
	{
      "title": "string",
      "video_id": 0,
      "reporter_token" : 0
	}
 */
}
