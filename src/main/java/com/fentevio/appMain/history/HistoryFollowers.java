/*
 * Builds the followers history list. getHistoryWrappersObservable flattens the server item lists
 * and turns each item into a HistoryWrapper via getWrapper. It collects them into one list and
 * then runs processHistoryWrappers on that list, which fills each wrapper's MessageAction in
 * place. Only items whose method is follow:follow get past getWrapper, so the status code read
 * from the item's data decides which message text is shown. The type strings and the request alias
 * tell the base fragment what to load.
 */
package com.fentevio.appMain.history;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HistoryFollowers extends HistoryFragmentBaseFlavors {
    public static final String FOLLOWERS = "followers";
    public static final String FOLLOWER = "follow";
    private static final String FOLLOW_FOLLOW = "follow:follow";

    @Override
    protected String getTypeForListItems() {
        return FOLLOWERS;
    }

    @Override
    protected String getType() {
        return FOLLOWER;
    }

    @Override
    protected RequestsGenerator.REQUESTS getRequestAlias() {
        return RequestsGenerator.REQUESTS.HISTORY_FOLLOWERS;
    }

    @Override
    public String getNoElementsText() {
        return Utils.getString(R.string.txt_no_query);
    }

    @Override
    public ArrayList<HistoryWrapper> processHistoryWrappers(ArrayList<HistoryWrapper> objects) {
        for (HistoryWrapper wrapper : objects) {
            String event = wrapper.event;
            int resId = 0;
            // Status 3 marks a pending request, so action type 2 and the follow request id let the
            // row act on that request. Statuses 0 and 1 share one text, and any other status
            // leaves resId at 0.
            if (event.equals(FOLLOW_FOLLOW)) {
                if (wrapper.status == HistoryWrapper.FOLLOW_REQUEST_STATUS) {
                    resId = R.string.txt_follow_request_to_follow;
                    wrapper.messageAction.setActionType(2);
                    wrapper.messageAction.setFollowRequestIdNewApi(wrapper.followRequestId);
                } else if(wrapper.status == HistoryWrapper.FOLLOW_GENERAL_STATUS || wrapper.status == HistoryWrapper.FOLLOW_FOLLOWED_STATUS) {
                    resId = R.string.txt_follow_followed;
                } else if(wrapper.status == HistoryWrapper.FOLLOW_REJECT_STATUS)
                    resId = R.string.txt_follow_rejected;
                else if(wrapper.status == HistoryWrapper.FOLLOW_DISFOLLOW)
                    resId = R.string.txt_follow_disfollowed;
            }
            if (event.equals("follow:accept"))
                resId = R.string.txt_follow_accept;
            if (event.equals("follow:unfollow"))
                resId = R.string.txt_follow_unfollow;
            if (event.equals("follow:undisfollow"))
                resId = R.string.txt_follow_undisfollow;
            // Clicks on each row are keyed by the other user's id, with the item name from
            // userFullName and the Followers role.
            wrapper.messageAction.setItemName(wrapper.userFullName).setUserId(wrapper.userId)
                    .setInfoRoles(HistoryRoles.Followers);
            wrapper.messageAction.setKeyForClickAction(wrapper.userId);
            wrapper.messageAction.setOurUserName(Pref.getString("fullname") + " ");
            // With resId 0 the message keeps the raw event string that getWrapper stored, e.g.
            // follow:follow with status 7 shows that text unchanged.
            if (resId != 0)
                wrapper.messageAction.setMessage(getString(resId));
        }
        return objects;
    }

    @Override
    public Observable<List<HistoryWrapper>> getHistoryWrappersObservable(Observable<ArrayList<ServerObject>> arrayListObservable) {
        // collect emits one list only after the source completes, so all incoming server lists
        // merge into a single result, or into an empty list for empty input. The final map only
        // widens ArrayList to List.
        Observable<List<HistoryWrapper>> l = arrayListObservable
                .flatMap(a -> Observable.from(a))
                .flatMap(serverObject -> getWrapper(serverObject))
                .doOnNext(historyWrapper -> {

                })
                .collect(() -> new ArrayList<HistoryWrapper>(),
                        (listWrappers, wrapper) -> listWrappers.add(wrapper))

                .doOnNext(a -> processHistoryWrappers(a))
                .map(a -> a);
        return l;
    }

    protected Observable<HistoryWrapper> getWrapper(ServerObject historyItem) {
        HistoryWrapper wrapper = new HistoryWrapper();
        wrapper.messageAction = new MessageAction();
        // Emits the wrapper once, or nothing when the filter drops it, so the flatMap above adds
        // zero or one wrapper per item. The steps run in order on each subscription.
        return Observable.just(wrapper)
                .doOnNext(wr -> {
                    wr.event = historyItem.optString("method");
                })
                // дальше проходят только события follow:follow
                .filter(wr -> {
                    return wr.event.equals(FOLLOW_FOLLOW);
                })
                .doOnNext(wr -> {
                    wr.messageAction.setMessage(wr.event);
                })
                .doOnNext(action -> {
                    ServerObject data = historyItem.optServerObject("data");
                    wrapper.userFullName = Pref.getString("fullname");
                    if (data != null) {
                        wrapper.id = data.optString("id");
                        wrapper.followRequestId = data.optString("follow_request_id");
                        wrapper.seen = data.optBoolean("seen");
                        // The ts value is multiplied by 1000 before formatting, e.g. ts 1500
                        // becomes 1500000 milliseconds.
                        wrapper.date = FormatDate.format(historyItem.optLong("ts") * 1000L);
                        wrapper.status = data.optInt("status");
                        wrapper.userId = data.optString("from");
                    }
                });
    }
}
