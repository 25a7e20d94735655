/*
 * Subscribes to server-event objects posted on the application event bus and routes each type to a
 * database reload, a popup or a UI check. Nothing is delivered until init registers the instance
 * with MainApplication.bus(). Guava's EventBus then picks the handler by the posted object's type,
 * so each answerAvailable overload handles one event class. Likes, bans and comment deletes all
 * lead to updateVideoView, which reloads the video and then posts a VideoUpdater on the same bus
 * so views can redraw. Chat, call-operator and new-video events open popup windows, while follow
 * and user-change events reload the users involved.
 */
package com.fentevio.appMain.internelEventBus;

import android.os.Handler;
import android.os.Looper;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.alertWindows.ChatPopUpMsg;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.chat.ChatMessageTyped;
import com.fentevio.appMain.chat.ChatsListActivity;
import com.fentevio.appMain.chat.VideoCommentAddParser;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.events.parser.ChatMessageParser;
import com.fentevio.appMain.events.parser.FollowParser;
import com.fentevio.appMain.events.parser.FollowUnFollowParser;
import com.fentevio.appMain.events.parser.ObserveRequestEventParser;
import com.fentevio.appMain.events.parser.OnlineStatusChange;
import com.fentevio.appMain.events.parser.User2GadgetConnectParser;
import com.fentevio.appMain.events.parser.VideoBanParser;
import com.fentevio.appMain.events.parser.VideoCommentDeleteParser;
import com.fentevio.appMain.events.parser.VideoCreateParser;
import com.fentevio.appMain.events.parser.VideoLikeParser;
import com.fentevio.appMain.events.parser.VideoUnBanParser;
import com.fentevio.appMain.events.parser.VideoUnlikeParser;
import com.fentevio.appMain.gcmPush.NewVideoPush;
import com.fentevio.appMain.help.CallOperatorParser;
import com.fentevio.appMain.logs.LogsUtils;
import com.fentevio.appMain.model.db.ChatDbWorker;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.videoRecord.ObserverRequest;

import rx.Observable;

public class PersistentEventsListeners {

    @Subscribe public void answerAvailable(VideoCommentAddParser videoCommentAddParser) {
        ChatDbWorker.onEvent(videoCommentAddParser);
    }


    @Subscribe public void answerAvailable(ChatMessageParser chatMessageParser) {
        // Both the popup and the unread-counter refresh sit behind this flag, so when popup events
        // are disabled in AppConst the counters are not refreshed either.
        if (AppConst.POPUP_EVENTS_ENABLED) {
            Observable<ChatMessageTyped> singleChatEvent = RXFactory.getChatEventObservable(chatMessageParser);
            // flatMap passes each chat event through RXFactory.prepareForChatAlertObservable, so
            // one parsed message can yield zero or more alert items before the popup window
            // receives the stream.
            Observable<ChatMessageTyped> chatEvent = singleChatEvent.flatMap(RXFactory::prepareForChatAlertObservable);
            ChatPopUpMsg.startNewMessageWindow(chatEvent);
            updateChatCounters();
        }
    }


    @Subscribe public void answerAvailable(CallOperatorParser operatorParser) {
        // For each emitted container, the popup gets the user and video ids from the original
        // parser plus the resolved user name and message; on error no popup is shown.
        RXFactory.callOperatorObservable(operatorParser)
               .subscribe(callOperatorStreamContainer -> {
                    NewVideoPush.startNewVideoPopupWindow(callOperatorStreamContainer.callOperatorParser.getUserId(),
                           callOperatorStreamContainer.callOperatorParser.getVideoId(),
                           callOperatorStreamContainer.userName,
                           callOperatorStreamContainer.message);
                }, e -> {
                });
    }


    @Subscribe public void answerAvailable(User2GadgetConnectParser connectParser) {
        // The event's contents are not read; its arrival alone triggers the login detector's
        // onTwoGadgetConnect.
        MainApplication.loginController().getLoginDetector().onTwoGadgetConnect();
    }

    @Subscribe public void answerAvailable(VideoCreateParser videoCreateParser) {
        // Only the user and video ids are copied into the NewVideoData that is handed to
        // NewVideoPush.onEvent.
        NewVideoPush.NewVideoData act = new NewVideoPush.NewVideoData();

        act.setUserId(videoCreateParser.getUserId());
        act.setVideoId(videoCreateParser.getVideoId());

        NewVideoPush.onEvent(act);
    }


    @Subscribe public void answerAvailable(ObserveRequestEventParser observerDataParser) {
        ObserverRequest.onObserve(observerDataParser);
    }

    @Subscribe public void answerAvailable(FollowParser follow) {
        // The two users are reloaded one after the other: the second lookup starts only once the
        // first emits. The emitted users are discarded, so the handler exists only to run these
        // lookups.
        Observable.just(follow)
               .flatMap(f -> new UserDbWorker().getObservable(follow.getFrom(), true, true))
               .flatMap(u -> new UserDbWorker().getObservable(follow.getTo(), true, true))
               .subscribe(u -> {
               }, e -> {
               });
    }

    @Subscribe public void answerAvailable(FollowUnFollowParser follow) {
        // Follows the same sequence as the FollowParser handler, reloading the source user first
        // and then the target user.
        Observable.just(follow)
               .flatMap(f -> new UserDbWorker().getObservable(follow.getFrom(), true, true))
               .flatMap(u -> new UserDbWorker().getObservable(follow.getTo(), true, true))
               .subscribe(u -> {
               }, e -> {
               });
    }


    @Subscribe public void answerAvailable(UserChangesParser userChanges) {
        // Reloads the changed user by id; the emitted user and any error are ignored.
        new UserDbWorker().getObservable(userChanges.getUserId(), true, true)
               .subscribe(u -> {
               }, e -> {
               });
    }

    @Subscribe public void answerAvailable(VideoCommentDeleteParser deleteParser) {
        // The comment is removed from the chat database first, and only then is the video reloaded
        // and a VideoUpdater posted.
        ChatDbWorker.onDelete(deleteParser);
        updateVideoView(deleteParser.getVideoId());
    }

    @Subscribe public void answerAvailable(FeedbackRequestParser feedbackRequest) {
        // The request's fields are not read; its arrival only triggers LogsUtils.sendAfterCommand.
        LogsUtils.sendAfterCommand();
    }

    @Subscribe public void answerAvailable(OnlineStatusChange onlineStatusChange) {
        UpperMenuBase.checkOnlineStatus();
    }

    /**
     * Must run before any handler can be invoked, because the bus delivers events only to
     * registered objects.
     */
    public void init() {
        MainApplication.bus().register(this);
    }

    private void updateChatCounters() {
        // Posting to the main looper makes ChatsListActivity.updateNewCount run on the UI thread,
        // whichever thread delivered the chat event.
        new Handler(Looper.getMainLooper()).post(() -> {
            ChatsListActivity.updateNewCount();
        });
    }


    /**
     * Unlike, like, ban and unban events all share one path: reload the video by id and notify
     * views.
     */
    @Subscribe public void answerAvailable(VideoUnlikeParser like) {
        updateVideoView(like.getVideoId());
    }

    @Subscribe public void answerAvailable(VideoUnBanParser unBan) {
        updateVideoView(unBan.getVideoId());
    }

    @Subscribe public void answerAvailable(VideoBanParser ban) {
        updateVideoView(ban.getVideoId());
    }

    @Subscribe public void answerAvailable(VideoLikeParser like) {
        updateVideoView(like.getVideoId());
    }


    private void updateVideoView(String videoId) {
        // Each emission from the video reload posts one VideoUpdater; on error nothing is posted
        // and views keep their old data.
        new VideoDbWorker().getObservable(videoId, true, true)
               .subscribe(u -> {
                    MainApplication.bus().post(new VideoUpdater());
               }, e -> {
               });
    }
}
