/*
 * Gathers history records from server objects and indexes them by foreign key. putData reads the
 * history id of each non-null object and passes it to mapItemToForeignKey, which appends the video
 * id and event user id to lists, maps the history id to both, and keeps the raw object. The
 * two-string overload instead links an id and a video id in both directions. The data maps,
 * counters and user and video fields are public for callers to fill, and this class does not write
 * them.
 */
package com.fentevio.appMain.core.containers;

import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.history.HistoryWrapper;
import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkDataContainer extends PaginationStreamContainer {

    private static final String ITEM_ID = "history_id";

    private static final String VIDEO_ID = "video_id";

    private static final String USER_ID = "event_user_id";


    public LinkDataContainer() {
    }

    public LinkDataContainer(int startFromItem) {
        super(startFromItem, true);
    }


    /**
     * Lists keep duplicates, so two records for one video add that id twice, while each map keeps
     * only the last video or user seen for a given item id.
     */
    protected void mapItemToForeignKey(ServerObject item, String itemId) {


        if (item != null) {
            String id = item.optString(VIDEO_ID);
            videoIds.add(id);


            inputElementIdToVideoId.put(itemId, id);
            String userId = item.optString(USER_ID);
            usersIds.add(userId);
            rawItems.add(item);
            inputElementIdToUserId.put(itemId, userId);
        }
    }

    /**
     * The reverse map is keyed by video id, so when two ids share a video the later id replaces
     * the earlier one.
     */
    public void mapItemToForeignKey(String id, String vId) {
        if (vId != null) {
            videoIds.add(vId);
            inputElementIdToVideoId.put(id, vId);
            videoIdToInputElementId.put(vId, id);
        }
    }

    /**
     * Returns this so calls can be chained; a null list throws at the loop, while null entries are
     * skipped.
     */
    public LinkDataContainer putData(ArrayList<ServerObject> serverObjects) {
        for (ServerObject item : serverObjects) {
            if (item != null) {
                String itemId = item.optString(ITEM_ID);
                mapItemToForeignKey(item, itemId);
            }
        }
        return this;
    }



    public int historyCount;
    public ArrayList<HistoryWrapper> historyWrappers;
    public ArrayList<DbWorker.TsItem> items;



    /**
     * Final references stay fixed for the container's lifetime, but their contents stay mutable.
     */
    public final Map<String, IResponseData> videoIdToVideoData = new HashMap<>();
    public final List<String> usersIds = new ArrayList<>();
    public final Map<String, String> inputElementIdToVideoId = new HashMap<>();

    public final Map<String, String> videoIdToInputElementId = new HashMap<>();

    public final Map<String, String> inputElementIdToUserId = new HashMap<>();

    public final List<String> videoIds = new ArrayList<>();
    public final ArrayList<ServerObject> rawItems = new ArrayList<>();
    public final Map<String, IResponseData> userIdToUserData = new HashMap<>();
    /**
     * Unlike the final maps above, these two can be replaced as a whole.
     */
    public Map<String, IResponseData> primaryVideoMapping = new HashMap<>();
    public Map<String, IResponseData> primaryUsersMapping = new HashMap<>();


    public Map<String, Integer> counters;
    public UserData userData;
    public VideoData videoData;

    /**
     * Pairs a VideoData with an item id; setItemId returns this so both can be set in one
     * expression.
     */
    public static class MapperContainer {

        public VideoData videoData;

        public String itemId;


        public MapperContainer(VideoData videoData) {
            this.videoData = videoData;
        }


        public MapperContainer setItemId(String itemId) {
            this.itemId = itemId;

            return this;
        }


        @Override
        public String toString() {
            return "MapperContainer{" +
                    "videoData=" + videoData +

                    ", itemId='" + itemId + '\'' + '}';
        }
    }


}
