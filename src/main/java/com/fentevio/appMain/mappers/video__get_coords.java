package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum video__get_coords {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "coords": [
	    {
	      "lon": 0,
	      "lat": 0,
	      "type": 0,
	      "seconds": 0,
	      "second": 0,
	      "time": 0
	    }
	  ]
	}} */
    public enum coords {
        /**
         * Keys of one coords element. Declaration order matches the sample, so values() follows
         * it.
         */
        lon, lat, type, seconds, second, time;

/*
	{
      "lon": 0,
      "lat": 0,
      "type": 0,
      "seconds": 0,
      "second": 0,
      "time": 0
    }
 */
    }
/*
	{
	  "coords": [
	    {
	      "lon": 0,
	      "lat": 0,
	      "type": 0,
	      "seconds": 0,
	      "second": 0,
	      "time": 0
	    }
	  ]
	}
 */
}
