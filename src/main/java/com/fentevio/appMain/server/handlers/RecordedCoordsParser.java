/*
 * Reads recorded coordinates from the "coords" array into a map of Coordinates keyed by each
 * entry's time string. Each entry supplies lon, lat, type and seconds. The key is taken from
 * "second", or from "time" when "second" is empty. The map is never cleared, so successive parse
 * calls merge into it.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__get_coords;
import com.fentevio.appMain.model.Coordinates;
import com.fentevio.appMain.server.ServerObject;

import java.util.HashMap;

public class RecordedCoordsParser implements BaseParser {
	public static final int  COORDINATE_TYPE_NETWORK=0;
	public static final int COORDINATE_TYPE_GPS=1;
	public final HashMap<String,Coordinates> resultMap= new HashMap<>();
	public static final String COORDS = "coords";
	public static final String TYPE = "type";
	public static final String LON = "lon";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String TIME = "time";
	public static final String SECONDS_FOR_LAST_MEASUREMENT = "seconds";

	@Override
	public void parse(ServerObject serverObject) {
		// A null response and a missing "coords" object both leave resultMap unchanged.
		ServerObject coords=serverObject==null?null:serverObject.optServerObject(video__get_coords.coords.class.getSimpleName());
		if(coords!=null){
			for (int i = 0; i < coords.length(); i++) {
				ServerObject oneCoordinate= coords.optServerObject(i);
				Coordinates coordinates= new Coordinates();

				double lon = oneCoordinate.optDouble(video__get_coords.coords.lon.toString());
				coordinates.lon=lon;

				double lat = oneCoordinate.optDouble(video__get_coords.coords.lat.toString());
				coordinates.lat=lat;

				int type = oneCoordinate.optInt(video__get_coords.coords.type.toString());
				coordinates.type=type;

				long seconds =  oneCoordinate.optLong(video__get_coords.coords.seconds.toString());
				coordinates.secondsForLastMeasurement = seconds;

				String seconds1 = oneCoordinate.optString(video__get_coords.coords.second.toString());
				if(seconds1.isEmpty()){
					seconds1 = oneCoordinate.optString(video__get_coords.coords.time.toString());
				}

				// An entry whose key repeats an earlier one replaces it, so the map can hold fewer
				// coordinates than the array has entries.
				resultMap.put(seconds1,coordinates);
			}

		}
	}
}
