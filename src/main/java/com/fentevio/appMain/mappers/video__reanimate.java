package com.fentevio.appMain.mappers;

/**
 * Declares the same five constants in the same order as video__create, and the samples match too.
 */
@SuppressWarnings("unused")
public enum video__reanimate {
    video_id,
    proxy_host,
    proxy_port_video,
    title,
    reporter_token;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	  "proxy_port_audio": "string",
      "proxy_port_video": 0,
      "proxy_host": "string",
      "title": "string",
      "video_id": 0
	}} */

/*
	{
      "proxy_port_audio": "string",
      "proxy_port_video": 0,
      "proxy_host": "string",
      "title": "string",
      "video_id": 0
	}
 */
}
