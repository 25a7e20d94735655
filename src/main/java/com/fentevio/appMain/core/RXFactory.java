/*
 * Builds the RxJava pipelines that load paged chats, bookmarks, history, followers and friends
 * from server requests, join server ids with local database rows for videos and users, and prepare
 * chat events and help-call messages. Most pipelines create one container per call, fill it from
 * doOnNext and map steps as items flow past, and finally emit that same container, so the
 * container is state shared by the steps and is complete only once the stream emits. Many small
 * steps take arguments they never read and only hand a container on. The bookmark and video-grid
 * pipelines first build id-to-row maps, then walk the server's ordered id list against them.
 */
package com.fentevio.appMain.core;

import android.app.Activity;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.chat.ChatMessageTyped;
import com.fentevio.appMain.chat.OurChatActivity;
import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.events.parser.ChatMessageParser;
import com.fentevio.appMain.help.CallOperatorParser;
import com.fentevio.appMain.help.CallOperatorStreamContainer;
import com.fentevio.appMain.history.HistoryItem;
import com.fentevio.appMain.history.HistoryWrapper;
import com.fentevio.appMain.history.ProcessHistory;
import com.fentevio.appMain.model.BookmarkItem;
import com.fentevio.appMain.model.ChatItem;
import com.fentevio.appMain.model.db.BookmarkDbWorker;
import com.fentevio.appMain.model.db.ChatDbWorker;
import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.BookmarkData;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.ChatGetRecentParser;
import com.fentevio.appMain.server.handlers.ChatMessageUnreadCountParser;
import com.fentevio.appMain.server.handlers.GetBookmarksParser;
import com.fentevio.appMain.server.handlers.GetFollowersParser;
import com.fentevio.appMain.server.handlers.HistoryCountParser;
import com.fentevio.appMain.server.handlers.InfoItemsParser;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.GridDataFlavors;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings({"WeakerAccess", "unused", "Convert2MethodRef", "Anonymous2MethodRef"})
public class RXFactory
{
    static String tag = "RXFactory";
    // Page size sent as the limit by every paged request here (chats, bookmarks, history info
    // items, followers, friends); the caller's offset picks the page, e.g. offset 40 with limit 20
    // asks for items 40 to 59.
    final static int PAGINATION_LIMIT = 20;
    
    // =============================================================================================

    public static Observable<PaginationStreamContainer> chatListObservable(final int offset, boolean forceUpdate)
    {
        // A fresh container per call, because the pipeline appends chat items to its dataList and
        // a reused container would collect duplicates.
        final ChatStreamContainer chatStreamContainer = new ChatStreamContainer(offset, forceUpdate);
        return chatListObservable(chatStreamContainer);
    }
    
    // Runs the recent-chats request, then the unread-count request, turns each recent entry into a
    // ChatItem appended to the container, gathers the reporter ids and finally emits the same
    // container. The user refresh started from doOnNext runs on its own subscription and is not
    // waited for, so the container can be emitted before users are stored.
    public static Observable<PaginationStreamContainer> chatListObservable(final ChatStreamContainer chatStreamContainer)
    {
        // collect emits its list once the item stream completes, even when the server returned no
        // chats, so the container is still emitted with an empty dataList.
        return chatListParserObservable(chatStreamContainer)
            .flatMap(chatGetRecentParser -> chatListUnreadObservable(chatStreamContainer, chatGetRecentParser))
            .map(RXFactory::recentDataList)
            .flatMap(Observable::from)
            .map((ChatGetRecentParser.ChatTypedData chatTypedData) -> addChatItem(chatStreamContainer, chatTypedData))
            .map(RXFactory::chatItemReporterId)
            .collect(RXFactory::newChatItemList, java.util.ArrayList::add)
            .doOnNext(reportersIds -> requestUsersForChats(chatStreamContainer, reportersIds))
            .flatMap(reportersIds -> chatContainerObservable(chatStreamContainer, reportersIds));
    }
    
    // Chains the unread-count request after the recent-chats parser so both responses are in hand
    // before the item loop starts.
    static Observable<ChatGetRecentParser> chatListUnreadObservable(ChatStreamContainer chatStreamContainer, ChatGetRecentParser chatGetRecentParser)
    {
        return processMessagesUnreadCountObservable(chatGetRecentParser, chatStreamContainer);
    }
    
    // The per-chat entries of the recent-chats response; their order is the order the ChatItems
    // are appended.
    static List<ChatGetRecentParser.ChatTypedData> recentDataList(ChatGetRecentParser chatGetRecentParser)
    {
        return chatGetRecentParser.newDataList;
    }
    
    // Appends a ChatItem to the container's dataList as a side effect and passes it on so its
    // reporter id can be collected.
    static ChatItem addChatItem(ChatStreamContainer chatStreamContainer, ChatGetRecentParser.ChatTypedData chatTypedData)
    {
        return chatStreamContainer.addItemList(chatTypedData.userId, chatTypedData.msg, chatTypedData.count);
    }
    
    static String chatItemReporterId(ChatItem chatItem)
    {
        return chatItem.reporterId;
    }
    
    // Raw list used as the collect seed; it receives reporter id strings, one per chat, duplicates
    // kept.
    static ArrayList newChatItemList()
    {
        return new ArrayList();
    }
    
    // Only when the container was built with forceUpdate is a user database request fired for all
    // reporter ids; the call returns at once and the result and any error are discarded by the two
    // empty handlers below.
    static void requestUsersForChats(ChatStreamContainer chatStreamContainer, ArrayList reporterIdsList)
    {
        if (chatStreamContainer.inputForceUpdate)
        {
            UserDbWorker dbWorker = new UserDbWorker();
            DbWorker.RequestsParameters requestsParameters = new DbWorker.RequestsParameters().setIds(reporterIdsList);
            // Passing an error handler keeps a failed user request from surfacing as an unhandled
            // error; the chat pipeline itself never sees this outcome.
            dbWorker.makeRequests(requestsParameters)
                .subscribe(RXFactory::ignoreUsersResponse, RXFactory::ignoreUsersError);
        }
    }
    
    static void ignoreUsersResponse(List iResponseDatas)
    {
    }
    
    static void ignoreUsersError(Throwable e)
    {
    }
    
    // The reporter id list is only used to order this step after the user request was started; the
    // emitted value is the filled container.
    static Observable<PaginationStreamContainer> chatContainerObservable(ChatStreamContainer chatStreamContainer, ArrayList reporterIdsList)
    {
        return Observable.just(chatStreamContainer);
    }
    
    // Accepts any paginated container but reads only its offset; the limit is fixed at
    // PAGINATION_LIMIT.
    public static Observable<ChatGetRecentParser> chatListParserObservable(PaginationStreamContainer paginationStreamContainer)
    {
        return new TypedRequests.ChatGetRecent()
            .setOffset(paginationStreamContainer.inputOffset)
            .setLimit(RXFactory.PAGINATION_LIMIT)
            .getObservable();
    }
    
    // Runs the unread-count request, stores its count on the container, then re-emits the earlier
    // recent-chats parser unchanged so the caller keeps working on chat entries.
    protected static Observable<ChatGetRecentParser> processMessagesUnreadCountObservable(ChatGetRecentParser chatGetRecentParser, ChatStreamContainer chatStreamContainer)
    {
        return new TypedRequests.ChatMessageUnreadCount().getObservable()
            .doOnNext(chatMessageUnreadCountParser -> storeUnreadCount(chatStreamContainer, chatMessageUnreadCountParser))
            .flatMap(chatMessageUnreadCountParser -> passParser(chatGetRecentParser, chatMessageUnreadCountParser));
    }
    
    static void storeUnreadCount(ChatStreamContainer chatStreamContainer, ChatMessageUnreadCountParser chatMessageUnreadCountParser)
    {
        // Overwritten on each emission, so the container holds the count from the most recent
        // unread-count response.
        chatStreamContainer.unreadMessagesCount = chatMessageUnreadCountParser.count;
    }
    
    // Drops the unread-count parser and continues with the recent-chats parser it was handed.
    static Observable<ChatGetRecentParser> passParser(ChatGetRecentParser chatGetRecentParser, ChatMessageUnreadCountParser chatMessageUnreadCountParser)
    {
        return Observable.just(chatGetRecentParser);
    }
    
    // =============================================================================================

    public static Observable<PaginationStreamContainer> bookmarksObservable(final int offset)
    {
        // The container carries the server items, the bookmark-to-video links and the per-item
        // video and user found by the join; one container per call.
        LinkDataContainer linkDataContainer = new LinkDataContainer(offset);
        // Server bookmarks come first as (id, ts) pairs; their stored rows give video ids, which
        // feed linkDataFromVideoIds; then the server list is walked again so results keep server
        // order. An item is dropped when its video or its user was not found, so the emitted page
        // can hold fewer than PAGINATION_LIMIT items.
        return new TypedRequests.GetBookmarks().setLimit(RXFactory.PAGINATION_LIMIT).setOffset(offset).getObservable()
            .map(RXFactory::bookmarkItemsList)
            .flatMap(Observable::from)
            .map(RXFactory::toTsItem)
            .collect(java.util.ArrayList::new, java.util.ArrayList::add)
            .filter(arrayList -> storeBookmarkItems(linkDataContainer, arrayList))
            .flatMap(RXFactory::bookmarkDataObservable)
            .flatMap(Observable::from)
            .doOnNext(bookmarkData -> mapBookmarkToForeignKey(linkDataContainer, bookmarkData))
            .collect(RXFactory::newVideoIdList, RXFactory::addVideoId)
            .flatMap(videoIds -> linkDataForVideoIds(linkDataContainer, videoIds))
            .map(linkedObjects -> containerItems(linkDataContainer, linkedObjects))
            .flatMap(Observable::from)
            .map((DbWorker.TsItem tsItem) -> attachVideoAndUser(linkDataContainer, tsItem))
            .filter(tsItem -> hasVideoData(linkDataContainer, tsItem))
            .filter(tsItem -> hasUserData(linkDataContainer, tsItem))
            .map(tsItem -> toBookmarkItem(linkDataContainer, tsItem))
            .collect(ArrayList::new, ArrayList::add)
            .flatMap(bookmarkItems -> paginatedBookmarks(offset, bookmarkItems));
    }
    
    static List<GetBookmarksParser.BookmarkItem> bookmarkItemsList(GetBookmarksParser getBookmarksParser)
    {
        return getBookmarksParser.itemsList;
    }
    
    // Keeps only id and timestamp, the shape the bookmark database worker takes for a batch
    // lookup.
    static DbWorker.TsItem toTsItem(GetBookmarksParser.BookmarkItem bookmarkItem)
    {
        return new DbWorker.TsItem(bookmarkItem.id, bookmarkItem.ts);
    }
    
    // Used as a filter only for its side effect: it stores the server item list on the container
    // and returns true, so nothing is filtered out here.
    static Boolean storeBookmarkItems(LinkDataContainer linkDataContainer, ArrayList bookmarkItems)
    {
        new AssertAssertTrue(bookmarkItems.size() != 0);
        // Later steps read this list back in containerItems, so it decides the final order of the
        // bookmarks.
        linkDataContainer.items = bookmarkItems;
        return true;
    }
    
    static Observable<List<BookmarkData>> bookmarkDataObservable(ArrayList bookmarkItems)
    {
        return new BookmarkDbWorker().getObservableForMany(bookmarkItems);
    }
    
    // Links the bookmark id to its video id in the container before the video ids are gathered, so
    // the later join can find each bookmark's video.
    static void mapBookmarkToForeignKey(LinkDataContainer linkDataContainer, BookmarkData bookmarkData)
    {
        linkDataContainer.mapItemToForeignKey(bookmarkData.getId(), bookmarkData.getVideoId());
    }
    
    static ArrayList newVideoIdList()
    {
        return new ArrayList();
    }
    
    // One video id per stored bookmark, in database response order; if two bookmarks point at one
    // video the id appears twice.
    static void addVideoId(ArrayList videoIds, BookmarkData bookmarkData)
    {
        videoIds.add(bookmarkData.getVideoId());
    }
    
    static Observable<ArrayList<Object>> linkDataForVideoIds(LinkDataContainer linkDataContainer, ArrayList videoIds)
    {
        return linkDataFromVideoIds(videoIds, linkDataContainer);
    }
    
    // Ignores the join result and goes back to the server item list saved earlier, so iteration
    // follows server order rather than database order.
    static ArrayList<DbWorker.TsItem> containerItems(LinkDataContainer linkDataContainer, ArrayList linkedObjects)
    {
        return linkDataContainer.items;
    }
    
    // Writes the item's video and user into single container fields that the next two filters and
    // toBookmarkItem read; this works because each item passes through attach, filters and map
    // before the next item arrives, and the fields hold only the current item.
    static DbWorker.TsItem attachVideoAndUser(LinkDataContainer linkDataContainer, DbWorker.TsItem tsItem)
    {
        linkDataContainer.videoData = (VideoData)linkDataContainer.primaryVideoMapping.get(tsItem.id);
        linkDataContainer.userData = (UserData)linkDataContainer.primaryUsersMapping.get(tsItem.id);
        return tsItem;
    }
    
    // A video counts as found only when it exists and has an id; a row without an id is treated as
    // missing.
    static Boolean hasVideoData(LinkDataContainer linkDataContainer, DbWorker.TsItem tsItem)
    {
        return linkDataContainer.videoData != null && linkDataContainer.videoData.getId() != null;
    }
    
    static Boolean hasUserData(LinkDataContainer linkDataContainer, DbWorker.TsItem tsItem)
    {
        return linkDataContainer.userData != null;
    }
    
    // Builds the display item from the current container fields; the two filters above guarantee
    // both are non-null at this point.
    static BookmarkItem toBookmarkItem(LinkDataContainer linkDataContainer, DbWorker.TsItem tsItem)
    {
        return new BookmarkItem(tsItem.id, linkDataContainer.userData.getFullnameSafe(), linkDataContainer.videoData.getId(),
            linkDataContainer.videoData.getVideoSubjectSafe(), linkDataContainer.videoData.getReporterIdSafe());
    }
    
    // Wraps the finished list in a new pagination container for the same offset with the second
    // flag false; the parameter types are raw, so the caller receives an untyped Observable.
    static Observable paginatedBookmarks(int offset, ArrayList bookmarkItems)
    {
        final PaginationStreamContainer bookmarkStreamContainer = new PaginationStreamContainer(offset, false);
        return Observable.just(bookmarkStreamContainer.setDataList(bookmarkItems));
    }
    
    // =============================================================================================

    public static Observable<PaginationStreamContainer> dataHistoryObservable(final int offset, final String listTypeServer,
                                                                              final RequestsGenerator.REQUESTS historyCountRequestAlias, ProcessHistory processHistory)
    {
        // Holds the history counters from the first request and collects HistoryItems as history
        // wrappers arrive.
        LinkDataContainer linkDataContainer = new LinkDataContainer(offset);
        // The counters request must finish before the info-items request starts, since its counts
        // are stored on the container first; the info response is then narrowed to its items array
        // and split into single entries.
        Observable<ArrayList<ServerObject>> infoItemsObservable = new TypedRequests.HistoryCounters().getObservable()
            .doOnNext(historyCountParser -> storeHistoryCounts(linkDataContainer, historyCountParser))
            .flatMap(historyCountParser -> infoItemsObservable(listTypeServer, offset, historyCountRequestAlias, historyCountParser))
            .map(RXFactory::serverObjectFromInfo)
            .map(RXFactory::itemsServerObject)
            .map(RXFactory::toServerObjectList);
        // Each list emitted by processHistory is appended to the container and the same container
        // is emitted again, so several emissions give the subscriber a growing dataList.
        return processHistory.getHistoryWrappersObservable(infoItemsObservable)
            .doOnNext(groupedObservable -> addHistoryItems(linkDataContainer, groupedObservable))
            .flatMap(groupedObservable -> historyContainerObservable(linkDataContainer, groupedObservable));
    }
    
    static void storeHistoryCounts(LinkDataContainer linkDataContainer, HistoryCountParser historyCountParser)
    {
        linkDataContainer.historyCount = historyCountParser.historyCount;
        linkDataContainer.counters = historyCountParser.counters;
    }
    
    // The counters parser is not read; it only orders this request after the counters were stored.
    static Observable<InfoItemsParser> infoItemsObservable(String listTypeServer, int offset, RequestsGenerator.REQUESTS historyCountRequestAlias, HistoryCountParser historyCountParser)
    {
        return new TypedRequests.InfoItems()
            .setType(listTypeServer)
            .setOffset(offset)
            .setRequestAlias(historyCountRequestAlias)
            .setLimit(RXFactory.PAGINATION_LIMIT)
            .getObservable();
    }
    
    static ServerObject serverObjectFromInfo(InfoItemsParser infoItemsParser)
    {
        return infoItemsParser.serverObject;
    }
    
    // Takes the "items" member of the response; the result is then read as an indexed array of
    // entries.
    static ServerObject itemsServerObject(ServerObject resultServerObject)
    {
        return resultServerObject.optServerObject("items");
    }
    
    // Copies the entries by index from 0 to length-1; an items array with three entries gives a
    // three-element list in the same order.
    static ArrayList<ServerObject> toServerObjectList(ServerObject historyItemsServerObject)
    {
        ArrayList<ServerObject> serverObjects = new ArrayList<>();
        for (int i = 0; i < historyItemsServerObject.length(); i++)
        {
            ServerObject infoEntry = historyItemsServerObject.optServerObject(i);
            serverObjects.add(infoEntry);
        }
        return serverObjects;
    }
    
    // Casts the raw list to HistoryWrapper and appends one HistoryItem per wrapper, keeping date,
    // action, seen flag and id.
    static void addHistoryItems(LinkDataContainer linkDataContainer, List groupedObservable)
    {
        for (HistoryWrapper historyWrapper : (List<HistoryWrapper>)groupedObservable)
        {
            linkDataContainer.dataList.add(new HistoryItem(historyWrapper.date, historyWrapper.messageAction, historyWrapper.seen, historyWrapper.id));
        }
    }
    
    // The wrapper list is unused here; the container emitted is the one filled by addHistoryItems.
    static Observable historyContainerObservable(LinkDataContainer linkDataContainer, List groupedObservable)
    {
        return Observable.just(linkDataContainer);
    }
    
    // =============================================================================================
    
    
    /**
     * Дополняет подготовленные элементы сетки дополнительными данными.
     */
    public interface VideoExtraDataCallback
    {
        /**
         * Receives the built grid items and returns the list that replaces the mapper's newItems
         * in linkVideoDataForVideoList.
         */
        Observable<ArrayList<GridDataFlavors>> getData(ArrayList<GridDataFlavors> gridItems);
    }
    
    /**
     * Загружает из БД видео по их id и авторов этих видео, заполняя связи в контейнере:
     * элемент -> видео и элемент -> пользователь.
     *
     * @param linkDataContainer - контейнер, в который складываются связи
     * @return - список записей связей элементов с пользователями
     */
    public static Observable<ArrayList<Object>> linkDataFromVideoIds(List<String> videoIds, LinkDataContainer linkDataContainer)
    {
        // Loads videos by id, maps each video to its input element via the container's
        // video-to-element table and drops videos with no element, collects the reporter ids,
        // loads those users, and finally fills primaryVideoMapping and primaryUsersMapping keyed
        // by input element id. Both loads are batches, one request for videos and one for users.
        Observable<ArrayList<Object>> observable = Observable.just(videoIds)
            .flatMap(RXFactory::videoDbObservable)
            .flatMap(Observable::from)
            .filter(RXFactory::linkedVideoHasId)
            .doOnNext((VideoData videoData) -> mapVideoId(linkDataContainer, videoData))
            .map(LinkDataContainer.MapperContainer::new)
            .map((LinkDataContainer.MapperContainer mapperContainer) -> setMapperItemId(linkDataContainer, mapperContainer))
            .filter(RXFactory::hasMapperItemId)
            .doOnNext((LinkDataContainer.MapperContainer mapperContainer) -> addReporterId(linkDataContainer, mapperContainer))
            .doOnNext((LinkDataContainer.MapperContainer mapperContainer) -> mapInputToUser(linkDataContainer, mapperContainer))
            .collect(ArrayList::new, ArrayList::add)
            .flatMap((ArrayList mapperContainers) -> userDbObservable(linkDataContainer, mapperContainers))
            .flatMap(Observable::from)
            .filter(RXFactory::userHasId)
            .doOnNext((UserData userData) -> mapUserId(linkDataContainer, userData))
            .collect(ArrayList::new, ArrayList::add)
            .flatMap((ArrayList userDatas) -> mapPrimaryObservables(linkDataContainer, userDatas));
        return observable;
    }
    
    // One batch database request for all given video ids, emitting the loaded rows as one list.
    static Observable<List<VideoData>> videoDbObservable(List videoIds)
    {
        return new VideoDbWorker().makeRequests(new DbWorker.RequestsParameters().setIds(videoIds));
    }
    
    // Rows without an id are dropped before any map is touched.
    static Boolean linkedVideoHasId(VideoData videoData)
    {
        return videoData.getId() != null;
    }
    
    // Keyed by video id; a later row with the same id replaces the earlier one, and the returned
    // previous value is not used.
    static void mapVideoId(LinkDataContainer linkDataContainer, VideoData videoData)
    {
        IResponseData alreadyCached = linkDataContainer.videoIdToVideoData.put(videoData
            .getId(), videoData);
    }
    
    // Looks up the input element that asked for this video; when there is none the item id stays
    // null and the next filter drops the video.
    static LinkDataContainer.MapperContainer setMapperItemId(LinkDataContainer linkDataContainer, LinkDataContainer.MapperContainer mapperContainer)
    {
        return mapperContainer.setItemId(linkDataContainer.videoIdToInputElementId.get(mapperContainer.videoData.getId()));
    }
    
    static Boolean hasMapperItemId(LinkDataContainer.MapperContainer mapperContainer)
    {
        return mapperContainer.itemId != null;
    }
    
    // Reporter ids are appended in arrival order without removing repeats; the user request below
    // reads this list.
    static void addReporterId(LinkDataContainer linkDataContainer, LinkDataContainer.MapperContainer mapperContainer)
    {
        linkDataContainer.usersIds.add(mapperContainer.videoData.getReporterIdSafe());
    }
    
    // Links the input element to the video's author so the user found later can be attached to the
    // element.
    static void mapInputToUser(LinkDataContainer linkDataContainer, LinkDataContainer.MapperContainer mapperContainer)
    {
        String alreadyCached = linkDataContainer.inputElementIdToUserId
            .put(mapperContainer.itemId, mapperContainer.videoData.getReporterIdSafe());
    }
    
    // The collected mapper list is only used to order this step; the ids come from the container's
    // usersIds filled above.
    static Observable<List<UserData>> userDbObservable(LinkDataContainer linkDataContainer, ArrayList mapperContainers)
    {
        return new UserDbWorker()
            .makeRequests(new DbWorker.RequestsParameters().setIds(linkDataContainer.usersIds));
    }
    
    // Keeps users whose id is not empty; getId() is expected to be non-null at this point.
    static Boolean userHasId(UserData userData)
    {
        return !userData.getId().isEmpty();
    }
    
    static void mapUserId(LinkDataContainer linkDataContainer, UserData userData)
    {
        IResponseData alreadyCached = linkDataContainer.userIdToUserData.put(userData
            .getId(), userData);
    }
    
    // First walks input element to video id and stores the element's video, then walks input
    // element to user id and stores the element's user; the second pass starts only after the
    // first collect completes. An id with no loaded row stores null, which later readers treat as
    // missing.
    static Observable mapPrimaryObservables(LinkDataContainer linkDataContainer, ArrayList userDatas)
    {
        return Observable.from(linkDataContainer.inputElementIdToVideoId.entrySet())
            .doOnNext((Map.Entry entry) -> putPrimaryVideo(linkDataContainer, entry))
            .collect(ArrayList::new, ArrayList::add)
            .flatMap((ArrayList entryArrayList) -> userEntriesObservable(linkDataContainer, entryArrayList))
            .doOnNext((Map.Entry entry) -> putPrimaryUser(linkDataContainer, entry))
            .collect(ArrayList::new, ArrayList::add);
    }
    
    // Stores, per input element, the video row found for its video id; a video filtered out
    // earlier leaves null here.
    static void putPrimaryVideo(LinkDataContainer linkDataContainer, Map.Entry entry)
    {
        IResponseData alreadyCached = (IResponseData)((Map)linkDataContainer.primaryVideoMapping)
            .put(entry.getKey(), linkDataContainer.videoIdToVideoData.get(entry.getValue()));
    }
    
    // The collected video entries are not read; the emitted entries come from the element-to-user
    // map.
    static Observable<Map.Entry> userEntriesObservable(LinkDataContainer linkDataContainer, ArrayList videoEntries)
    {
        return Observable.from(linkDataContainer.inputElementIdToUserId.entrySet());
    }
    
    // Stores, per input element, the user row for its author id, or null when that user was not
    // loaded or had an empty id.
    static void putPrimaryUser(LinkDataContainer linkDataContainer, Map.Entry entry)
    {
        IResponseData alreadyCached = (IResponseData)((Map)linkDataContainer.primaryUsersMapping)
            .put(entry.getKey(), linkDataContainer.userIdToUserData.get(entry.getValue()));
    }
    
    // =============================================================================================
    
    
    public static Observable<CallOperatorStreamContainer> callOperatorObservable(CallOperatorParser callOperatorParser)
    {
        // The container starts from the parser and receives the video subject, the user name and
        // the finished message in that order.
        final CallOperatorStreamContainer callOperatorStreamContainer = new CallOperatorStreamContainer(callOperatorParser);
        // Video first, then user: setCallMessage reads videoSubject, so it must run after
        // setVideoSubject; if the video lookup emits nothing, no container is emitted.
        Observable<CallOperatorStreamContainer> observable = new VideoDbWorker()
            .getObservable(callOperatorParser.getVideoId())
            .doOnNext(videoData -> setVideoSubject(callOperatorStreamContainer, videoData))
            .flatMap(videoData -> userObservableFor(callOperatorParser, videoData))
            .doOnNext(userData -> setUserName(callOperatorStreamContainer, userData))
            .map(userData -> returnCallContainer(callOperatorStreamContainer, userData))
            .doOnNext(RXFactory::setCallMessage);
        return observable;
    }
    
    static void setVideoSubject(CallOperatorStreamContainer callOperatorStreamContainer, VideoData videoData)
    {
        callOperatorStreamContainer.videoSubject = videoData.getVideoSubjectSafe();
    }
    
    // The user is looked up by the parser's user id, not by the video's reporter; the video row
    // only orders the request.
    static Observable<UserData> userObservableFor(CallOperatorParser callOperatorParser, VideoData videoData)
    {
        return new UserDbWorker().getObservable(callOperatorParser.getUserId());
    }
    
    static void setUserName(CallOperatorStreamContainer callOperatorStreamContainer, UserData userData)
    {
        callOperatorStreamContainer.userName = userData.getFullnameSafe();
    }
    
    static CallOperatorStreamContainer returnCallContainer(CallOperatorStreamContainer callOperatorStreamContainer, UserData userData)
    {
        return callOperatorStreamContainer;
    }
    
    // The message is the localized help text, a space and the video subject, e.g. the help text
    // followed by " Fire on Main St" for that subject.
    static void setCallMessage(CallOperatorStreamContainer callOperatorStreamContainer)
    {
        callOperatorStreamContainer.message = Utils.getString(R.string.txt_need_help) + " " + callOperatorStreamContainer.videoSubject;
    }
    
    // =============================================================================================
    
    
    public static Observable<PaginationStreamContainer> getFollowersObservable(final int offset, final String userId)
    {
        // A fresh container per call with the second constructor flag set to true; it receives the
        // followers list from the response.
        final PaginationStreamContainer followersStreamContainer = new PaginationStreamContainer<>(offset, true);
        Observable<PaginationStreamContainer> observable = new TypedRequests.GetFollowers()
            .setOffset(offset).setLimit(RXFactory.PAGINATION_LIMIT).setUserId(userId).getObservable()
            .map(getFollowersParser -> setFollowersList(followersStreamContainer, getFollowersParser))
            .flatMap(data -> followersContainerObservable(followersStreamContainer, data));
        return observable;
    }
    
    // The container's dataList is replaced by the response list, not appended to, so one container
    // holds one page.
    static List setFollowersList(PaginationStreamContainer followersStreamContainer, GetFollowersParser getFollowersParser)
    {
        followersStreamContainer.dataList = getFollowersParser.list;
        return getFollowersParser.list;
    }
    
    // Emits the container that setFollowersList just filled; the list argument is only used for
    // ordering.
    static Observable followersContainerObservable(PaginationStreamContainer followersStreamContainer, List data)
    {
        return Observable.just(followersStreamContainer);
    }
    
    // =============================================================================================
    
    
    /**
     * Загружает из БД данные видео, их авторов и чатов, затем строит элементы сетки
     * в порядке videoIdsTs, полученном от сервера.
     *
     * @param videosForMapping - маппер с id видео, в который складываются результаты
     * @param waitForServer    - ждать ли ответа сервера при запросах к БД
     * @param extraProcessor   - дополняет построенные элементы сетки данными
     * @return маппер с заполненным списком newItems
     */
    public static Observable<VideoMapper> linkVideoDataForVideoList(VideoMapper videosForMapping, boolean waitForServer, VideoExtraDataCallback
        extraProcessor)
    {
        // Runs, in this order: a video request for the server ids, filling the mapper's video map,
        // reporter ids and server-ordered list; a user request for the collected reporter ids; a
        // chat request for the same ids. The user and chat results are not read here, the steps
        // only sequence the requests. The server-ordered videos then become grid items, which the
        // extra processor may replace.
        Observable<ArrayList<GridDataFlavors>> observable = Observable.just(videosForMapping)
            .flatMap((VideoMapper videoMapper) -> videoMakeRequests(videosForMapping, waitForServer, videoMapper))
            .doOnNext((List responses) -> setVideoResponses(videosForMapping, responses))
            .flatMap((List responses) -> fillFromVideosData(videosForMapping, responses))
            .flatMap((VideoMapper mapper) -> userMakeRequests(videosForMapping, waitForServer, mapper))
            .flatMap((List usersData) -> chatDbObservable(videosForMapping, waitForServer, usersData))
            .map((Map map) -> mapperOfResponses(videosForMapping, map))
            .map((VideoMapper videoMapper) -> serverSortedList(videosForMapping, videoMapper))
            .doOnNext((List videoDataList) -> initNewItems(videosForMapping, videoDataList))
            .flatMap(Observable::from)
            .filter(RXFactory::isVideoPresent)
            .filter(RXFactory::videoHasId)
            .map((VideoData videoData) -> toGridData(videosForMapping, videoData))
            .collect(RXFactory::newGridList, ArrayList::add);
        // The extra processor gets the finished grid list, and its result replaces newItems
        // before the mapper is emitted.
        return observable.flatMap(extraProcessor::getData)
            .doOnNext((ArrayList gridItems) -> addGridItems(videosForMapping, gridItems))
            .map((ArrayList gridItems) -> mapperOfGrid(videosForMapping, gridItems));
    }
    
    // The request is by (id, ts) pairs, forces a server refresh and waits for the server only when
    // waitForServer is true.
    static Observable<List<VideoData>> videoMakeRequests(VideoMapper videosForMapping, boolean waitForServer, VideoMapper mapper)
    {
        return new VideoDbWorker()
            .makeRequests(new DbWorker.RequestsParameters().setTsIds(videosForMapping.videoIdsTs)
                .setForceUpdateItemsFromServer(true).setWaitForServer(waitForServer));
    }
    
    // Stored on the mapper because fillVideoMappers reads the rows from this field rather than
    // from its argument.
    static void setVideoResponses(VideoMapper videosForMapping, List videosData)
    {
        videosForMapping.videoResponsesData = videosData;
    }
    
    static Observable<VideoMapper> fillFromVideosData(VideoMapper videosForMapping, List videosData)
    {
        return fillVideoMappers(videosForMapping);
    }
    
    // The reporter ids come from fillVideoMappers, so this request must follow it; an empty list
    // still makes the request.
    static Observable<List<UserData>> userMakeRequests(VideoMapper videosForMapping, boolean waitForServer, VideoMapper mapper)
    {
        return new UserDbWorker().makeRequests(new DbWorker.RequestsParameters().setIds(videosForMapping.reportersIds)
            .setForceUpdateItemsFromServer(true).setWaitForServer(waitForServer));
    }
    
    // Chats are requested for the same (id, ts) list as the videos; the emitted map is ignored by
    // mapperOfResponses.
    static Observable<? extends Map> chatDbObservable(VideoMapper videosForMapping, boolean waitForServer, List usersData)
    {
        return new ChatDbWorker().getChatObservableForMany(videosForMapping.videoIdsTs, waitForServer);
    }
    
    static VideoMapper mapperOfResponses(VideoMapper videosForMapping, Map chatsData)
    {
        return videosForMapping;
    }
    
    // Videos in server order as built by fillVideoMappers; ids with no loaded row are already
    // absent.
    static List<VideoData> serverSortedList(VideoMapper videosForMapping, VideoMapper videoMapper)
    {
        return videosForMapping.serverSortedVideoList;
    }
    
    // Resets newItems so a rerun on the same mapper does not keep grid items from before;
    // toGridData then fills it again.
    static void initNewItems(VideoMapper videosForMapping, List videoDataList)
    {
        videosForMapping.newItems = new ArrayList<>();
    }
    
    static Boolean isVideoPresent(VideoData videoData)
    {
        return videoData != null;
    }
    
    // A row without an id would give a grid item without a video id, so it is skipped.
    static Boolean videoHasId(VideoData videoData)
    {
        return videoData.getId() != null;
    }
    
    // Builds the grid item from the video's id, first screenshot and row, and also appends it to
    // newItems.
    static GridDataFlavors toGridData(VideoMapper videosForMapping, VideoData videoData)
    {
        GridDataFlavors gridData = new GridDataFlavors();
        gridData.setVideoId(videoData.getId());
        gridData.setImageUrl(videoData.getScreen1());
        gridData.setVideoData(videoData);
        // This copy of the list is temporary: addGridItems later replaces newItems with the extra
        // processor's result.
        videosForMapping.newItems.add(gridData);
        return gridData;
    }
    
    static ArrayList<GridDataFlavors> newGridList()
    {
        return new ArrayList<>();
    }
    
    // Clears and refills newItems in place, so any reference to that list held elsewhere sees the
    // processed items.
    static void addGridItems(VideoMapper videosForMapping, ArrayList gridDataFlavor)
    {
        videosForMapping.newItems.clear();
        videosForMapping.newItems.addAll(gridDataFlavor);
    }
    
    static VideoMapper mapperOfGrid(VideoMapper videosForMapping, ArrayList gridItems)
    {
        return videosForMapping;
    }
    
    // Indexes the loaded rows by id and collects non-empty reporter ids, then walks videoIdsTs and
    // appends each found row to serverSortedVideoList. For ids [a, b, c] where only c and a were
    // loaded, the list becomes [a, c]. The mapper lists are appended to, so this expects a mapper
    // that has not been filled before.
    private static Observable<VideoMapper> fillVideoMappers(VideoMapper videosForMapping)
    {
        Observable<VideoMapper> observable = Observable.just(videosForMapping.videoResponsesData)
            .flatMap(Observable::from)
            .filter((VideoData videoData) -> isVideoPresentForFill(videoData))
            .doOnNext((VideoData videoData) -> putVideo(videosForMapping, videoData))
            .filter((VideoData videoData) -> hasReporterId(videoData))
            .doOnNext((VideoData videoData) -> addReporterId(videosForMapping, videoData))
            .collect(ArrayList::new, ArrayList::add)
            .map((ArrayList videoIds) -> tsIdsOf(videosForMapping, videoIds))
            .flatMap(Observable::from)
            .map((DbWorker.TsItem tsItem) -> videoForTsItem(videosForMapping, tsItem))
            .filter(RXFactory::isVideoPresentForMap)
            .doOnNext(videosForMapping.serverSortedVideoList::add)
            .collect(ArrayList::new, ArrayList::add)
            .map((ArrayList videoIds) -> mapperOfFill(videosForMapping, videoIds));
        return observable;
    }
    
    static Boolean isVideoPresentForFill(VideoData videoData)
    {
        return videoData != null;
    }
    
    // A later row with the same id replaces the earlier one in the map; the previous value is not
    // used.
    static void putVideo(VideoMapper videosForMapping, VideoData videoData)
    {
        VideoData alreadyInMap = videosForMapping.videoIdToVideoDataMap.put(videoData.getId(), videoData);
    }
    
    // Videos without a reporter stay in the video map but add nothing to reportersIds.
    static Boolean hasReporterId(VideoData videoData)
    {
        return !StringUtils.isEmpty(videoData.getReporterIdSafe());
    }
    
    // Repeats are kept, so two videos by one reporter add that id twice.
    static void addReporterId(VideoMapper videosForMapping, VideoData videoData)
    {
        videosForMapping.reportersIds.add(videoData.getReporterIdSafe());
    }
    
    // Drops the collected rows and switches to the server's ordered id list, which sets the final
    // order.
    static List<DbWorker.TsItem> tsIdsOf(VideoMapper videosForMapping, ArrayList videoIds)
    {
        return videosForMapping.videoIdsTs;
    }
    
    // Null when the database returned no row for this server id; the next filter drops it.
    static VideoData videoForTsItem(VideoMapper videosForMapping, DbWorker.TsItem tsItem)
    {
        return videosForMapping.videoIdToVideoDataMap.get(tsItem.id);
    }
    
    static Boolean isVideoPresentForMap(VideoData videoData)
    {
        return videoData != null;
    }
    
    static VideoMapper mapperOfFill(VideoMapper videosForMapping, ArrayList videoIds)
    {
        return videosForMapping;
    }
    
    // =============================================================================================
    
    
    public static Observable<ChatMessageTyped> prepareForChatAlertObservable(ChatMessageTyped chatMessageTyped)
    {
        // Reads the current activity and continues only if it is not the chat screen; a null
        // activity also passes, since instanceof is false for null. The author is then loaded and
        // named, and the message is dropped when the app is in the background or the author is the
        // signed-in user.
        Observable<ChatMessageTyped> observable = Observable.just(chatMessageTyped)
            .map((ChatMessageTyped message) -> currentActivity(message))
            .filter((Activity activity) -> notOurChatActivity(activity))
            .flatMap((Activity activity) -> userAlertObservable(chatMessageTyped, activity))
            .filter((UserData userData) -> notInBackground(userData))
            .filter((UserData userData) -> notMyMessage(chatMessageTyped, userData))
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap((UserData userData) -> typedObservable(chatMessageTyped, userData));
        return observable;
    }
    
    // The message is not read; the activity comes from the application's current-activity holder.
    static Activity currentActivity(ChatMessageTyped chatMessageTyped)
    {
        return MainApplication.getCurrentActivity();
    }
    
    static Boolean notOurChatActivity(Activity activity)
    {
        return !(activity instanceof OurChatActivity);
    }
    
    // The user lookup is switched to the main thread before the author name is set on the shared
    // message object; a missing user ends the stream with no alert.
    static Observable<UserData> userAlertObservable(ChatMessageTyped chatMessageTyped, Activity activity)
    {
        return new UserDbWorker().getObservable(chatMessageTyped.authorId)
            .observeOn(AndroidSchedulers.mainThread())
            .filter(userData -> userDataPresent(userData))
            .doOnNext(userData -> setAuthorName(chatMessageTyped, userData));
    }
    
    static Boolean userDataPresent(UserData userData)
    {
        return userData != null;
    }
    
    static void setAuthorName(ChatMessageTyped chatMessageTyped, UserData userData)
    {
        chatMessageTyped.authorName = userData.getFullnameSafe();
    }
    
    // Compares the author id with the "userId" preference; equal means the message was sent from
    // this device's account and no alert is shown.
    static Boolean notMyMessage(ChatMessageTyped chatMessageTyped, UserData userData)
    {
        String myUserId = Pref.getString("userId");
        return !chatMessageTyped.authorId.equals(myUserId);
    }
    
    // Read at the time the user row arrives, after the database lookup, not when the message was
    // received.
    static Boolean notInBackground(UserData userData)
    {
        return !MainApplication.isInBackground();
    }
    
    // Emits the same message object, now carrying the author name set earlier in the stream.
    static Observable typedObservable(ChatMessageTyped chatMessageTyped, UserData userData)
    {
        return Observable.just(chatMessageTyped);
    }
    
    // =============================================================================================
    
    static class AuxiliaryData
    {
        /**
         * True while the event's user is user 1 of the chat; selects whose last message body and
         * timestamp are copied.
         */
        boolean useFirstUser;
        
        AuxiliaryData()
        {
            useFirstUser = true;
        }
    }
    
    
    public static Observable<ChatMessageTyped> getChatEventObservable(ChatMessageParser chatMessageParser)
    {
        // A fresh flag object per call, set by checkFirstUser before the body and timestamp steps
        // read it.
        AuxiliaryData auxiliaryData = new AuxiliaryData();
        // checkFirstUser must run before setMsgBody and setMsgTs, which is why it is the first
        // step; each later step sets one field and returns the same message.
        return Observable.just(chatMessageParser)
            .doOnNext((ChatMessageParser parser) -> checkFirstUser(auxiliaryData, parser))
            .map(RXFactory::newTypedMessage)
            .map((ChatMessageTyped chatMessageTyped) -> setAuthor(chatMessageParser, chatMessageTyped))
            .map((ChatMessageTyped chatMessageTyped) -> setMsgId(chatMessageParser, chatMessageTyped))
            .map((ChatMessageTyped chatMessageTyped) -> setChatId(chatMessageParser, chatMessageTyped))
            .map((ChatMessageTyped chatMessageTyped) -> setMsgBody(auxiliaryData, chatMessageParser, chatMessageTyped))
            .map((ChatMessageTyped chatMessageTyped) -> setMsgTs(auxiliaryData, chatMessageParser, chatMessageTyped));
    }
    
    // If user 1 of the chat is not the event's user, the event belongs to user 2: with user1 "A"
    // and event user "B" the flag turns false and user 2's fields are used.
    static void checkFirstUser(AuxiliaryData auxiliaryData, ChatMessageParser chatMessageParser)
    {
        if (!chatMessageParser.getUser1Id().equals(chatMessageParser.getEventUserId()))
            auxiliaryData.useFirstUser = false;
    }
    
    static ChatMessageTyped newTypedMessage(ChatMessageParser chatMessageParser)
    {
        return new ChatMessageTyped();
    }
    
    static ChatMessageTyped setAuthor(ChatMessageParser chatMessageParser, ChatMessageTyped chatMessageTyped)
    {
        // The author is the event's user, regardless of which side of the chat that is.
        return chatMessageTyped.setAuthorId(chatMessageParser.getEventUserId());
    }
    
    static ChatMessageTyped setMsgId(ChatMessageParser chatMessageParser, ChatMessageTyped chatMessageTyped)
    {
        return chatMessageTyped.setMsgId(chatMessageParser.getMessageId());
    }
    
    static ChatMessageTyped setChatId(ChatMessageParser chatMessageParser, ChatMessageTyped chatMessageTyped)
    {
        return chatMessageTyped.setChatId(chatMessageParser.getChatId());
    }
    
    static ChatMessageTyped setMsgBody(AuxiliaryData auxiliaryData, ChatMessageParser chatMessageParser, ChatMessageTyped chatMessageTyped)
    {
        // Body of the last message from the side picked by checkFirstUser.
        return chatMessageTyped.setMsg(auxiliaryData.useFirstUser ? chatMessageParser.getUser1LastMsgBody() : chatMessageParser.getUser2LastMsgBody());
    }
    
    static ChatMessageTyped setMsgTs(AuxiliaryData auxiliaryData, ChatMessageParser chatMessageParser, ChatMessageTyped chatMessageTyped)
    {
        // Timestamp taken from the same side as the body, so body and time describe one message.
        return chatMessageTyped.setTs(auxiliaryData.useFirstUser ? chatMessageParser.getUser1LastMsgTs() : chatMessageParser.getUser2LastMsgTs());
    }
    
    // =============================================================================================
    
    
    public static Observable<PaginationStreamContainer> getFriendsObservable(final int offset, final String userId)
    {
        // Same container setup as the followers page; the friends response is read through the
        // followers parser type.
        final PaginationStreamContainer followersStreamContainer = new PaginationStreamContainer<>(offset, true);
        return new TypedRequests.GetFriends()
            .setOffset(offset).setLimit(RXFactory.PAGINATION_LIMIT).setUserId(userId).getObservable()
            .map(getFollowersParser -> setFriendsList(followersStreamContainer, getFollowersParser))
            .flatMap(data -> friendsContainerObservable(followersStreamContainer, data));
    }
    
    // Replaces the container's dataList with the friends list from the response.
    static List setFriendsList(PaginationStreamContainer followersStreamContainer, GetFollowersParser getFriendsParser)
    {
        followersStreamContainer.dataList = getFriendsParser.list;
        return getFriendsParser.list;
    }
    
    static Observable friendsContainerObservable(PaginationStreamContainer followersStreamContainer, List data)
    {
        return Observable.just(followersStreamContainer);
    }
    
    // =============================================================================================
    
    
    public static class VideoMapper
    {
        /**
         * Server-supplied (id, ts) pairs; their order becomes the order of serverSortedVideoList
         * and of the grid items.
         */
        public final List<DbWorker.TsItem> videoIdsTs;
        /**
         * Filled by fillVideoMappers with one entry per loaded row, keyed by video id.
         */
        public final Map<String, VideoData> videoIdToVideoDataMap = new HashMap<>();
        /**
         * Author ids gathered while filling; repeats are kept and the user request uses the list
         * as is.
         */
        public final List<String> reportersIds = new ArrayList<>();
        /**
         * Loaded rows in server order; appended to, never cleared, by fillVideoMappers.
         */
        public final List<VideoData> serverSortedVideoList = new ArrayList<>();
        /**
         * Raw rows from the video request, set before fillVideoMappers reads them.
         */
        public List<VideoData> videoResponsesData;
        /**
         * Grid items for the view; reset, filled and finally replaced by the extra processor's
         * result in linkVideoDataForVideoList.
         */
        public List<GridDataFlavors> newItems = new ArrayList<>();
        
        public VideoMapper(ArrayList<DbWorker.TsItem> videoIdsTs)
        {
            this.videoIdsTs = videoIdsTs;
        }
    }
    
    // Chat page container that also carries the unread count from a separate request.
    public static class ChatStreamContainer extends PaginationStreamContainer
    {
        /**
         * Set from the unread-count response during the chat pipeline; zero until then.
         */
        public int unreadMessagesCount;
        
        public ChatStreamContainer(int offset, boolean forceUpdate)
        {
            super(offset, forceUpdate);
        }
        
        /**
         * Private yet reachable from RXFactory because it is a nested class; appends the new item
         * to dataList and returns it for the pipeline to use.
         */
        private ChatItem addItemList(String reporterId, String messageText, String unreadCount)
        {
            ChatItem chatItem = new ChatItem(reporterId, messageText, unreadCount);
            dataList.add(chatItem);
            return chatItem;
        }
        
        @Override
        public String toString()
        {
            // Shows the chat list and unread count for logging.
            return "ChatStreamContainer{" + "chatDataList=" + dataList + ", unreadMessagesCount=" + unreadMessagesCount + '}';
        }
    }
}
