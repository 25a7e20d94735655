/*
 * Receives named server events, keeps a static online flag, and turns each event's payload into a
 * parser result that is posted on the application bus. ProcessApiCommand first passes every name
 * to updateStatusBar. That method logs the name and, for the online and offline markers, sets
 * isOnline and posts an OnlineStatusChange on the main thread. Events with a null payload stop
 * there, and the rest are queued on Pref.mainLoopHandler and handled later by actOnCommand. That
 * method lets EventsHandlerCustom claim the event first, then picks a parser by the event string
 * and hands it to the static parse helper, which subscribes and posts each emitted result to
 * MainApplication.bus().
 */
package com.fentevio.appMain.events;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.chat.VideoCommentAddParser;
import com.fentevio.appMain.events.parser.BaseEventsParser;
import com.fentevio.appMain.events.parser.ChatMessageParser;
import com.fentevio.appMain.events.parser.FollowParser;
import com.fentevio.appMain.events.parser.FollowUnFollowParser;
import com.fentevio.appMain.events.parser.LiveMessageParser;
import com.fentevio.appMain.events.parser.ObserveAcceptParser;
import com.fentevio.appMain.events.parser.ObserveRequestEventParser;
import com.fentevio.appMain.events.parser.OnlineStatusChange;
import com.fentevio.appMain.events.parser.User2GadgetConnectParser;
import com.fentevio.appMain.events.parser.VideoBanParser;
import com.fentevio.appMain.events.parser.VideoCommentDeleteParser;
import com.fentevio.appMain.events.parser.VideoCreateParser;
import com.fentevio.appMain.events.parser.VideoLikeParser;
import com.fentevio.appMain.events.parser.VideoObserveBeginParser;
import com.fentevio.appMain.events.parser.VideoObserveEndParser;
import com.fentevio.appMain.events.parser.VideoPauseParser;
import com.fentevio.appMain.events.parser.VideoReanimateParser;
import com.fentevio.appMain.events.parser.VideoSetGpsParser;
import com.fentevio.appMain.events.parser.VideoStartViewParser;
import com.fentevio.appMain.events.parser.VideoUnBanParser;
import com.fentevio.appMain.events.parser.VideoUnlikeParser;
import com.fentevio.appMain.help.CallOperatorParser;
import com.fentevio.appMain.internelEventBus.FeedbackRequestParser;
import com.fentevio.appMain.internelEventBus.UserChangesParser;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.kernel.MLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@SuppressLint("SimpleDateFormat")
public class EventsHandler implements ServerApiBase.EventHandlerInterface {


    /**
     * These are instance fields used as case labels: a final String field set to a literal is a
     * constant variable, so the switch in actOnCommand compiles even though they are not static.
     */
    public final String CHAT_NEW_PM = "chat:message_new";
    public final String NEW_COMMENT = "video:comment_add";
    public final String VIDEO_PAUSE = "video:pause";
    public final String USER_2_GADGET_CONNECT = "user:2_gadget_connect";
    public final String VIDEO_LIKE = "video:like";
    public final String VIDEO_UNLIKE = "video:unlike";
    public final String VIDEO_BAN = "video:ban";
    public final String VIDEO_UNBAN = "video:unban";
    public final String VIDEO_COMMENT_DELETE = "video:comment_delete";
    /**
     * These pseudo-event names are checked only by updateStatusBar; no switch case matches them,
     * so if one arrives with a payload actOnCommand does nothing further with it.
     */
    private final String OFFLINE = "*offline*";
    private final String ONLINE = "*online*";
    /**
     * Static constants can be read as EventsHandler.VIDEO_CREATE without an instance; as switch
     * labels they behave the same as the instance ones.
     */
    public static final String VIDEO_CREATE = "video:create";
    public static final String FEEDBACK_REQUEST = "feedback:request";
    public static final String VIDEO_LIVE_MSG = "video:live_msg";
    public static final String VIDEO_START_VIEW = "video:start_view";
    public static final String VIDEO_COORDS = "video:set_gps";
    public static final String HBQUEST_CALL_OPERATOR = "hbquest:call_operator";
    public static final String VIDEO_REANIMATE = "video:reanimate";
    public static final String OBSERVE_REQUEST = "observe:request";
    public static final String OBSERVE_ACCEPT = "observe:accept";
    public static final String OBSERVE_BEGIN = "video:observe_begin";
    public static final String OBSERVE_END = "video:observe_end";
    public static final String USER_CHANGES = "user:changes";
    public final String FOLLOW_FOLLOW = "follow:follow";
    public final String FOLLOW_UNFOLLOW = "follow:unfollow";
    /**
     * Shared by all instances; it starts false and afterwards holds the state given by whichever
     * of the two status events arrived last.
     */
    public static boolean isOnline = false;

    @Override
    public void ProcessApiCommand(String event_name, ServerObject data_object) {
        // This runs before the null check, so status events are seen even when they carry no
        // payload; event_name must be non-null because it is dereferenced here and switched on
        // later.
        updateStatusBar(event_name);
        if (data_object == null)
            return;
        // Dispatch is deferred to Pref.mainLoopHandler, so parsing happens on that handler's
        // thread in posting order, not on the caller's thread.
        Pref.mainLoopHandler.post(() -> actOnCommand(event_name, data_object));

    }

    private void actOnCommand(String event_name, ServerObject data_object) {
        // A fresh EventsHandlerCustom is made for each event; it always returns false, so every
        // event reaches the switch below.
        final boolean consumed = new EventsHandlerCustom() .actOnCommand(event_name, data_object);
        if (consumed)
            return;
        // Names with no case fall through silently; each matched case builds a new parser and
        // passes it to parse.
        switch (event_name) {

            case CHAT_NEW_PM:
                parse(new ChatMessageParser(), data_object);
                break;

            case VIDEO_LIKE:
                parse(new VideoLikeParser(), data_object);
                break;

            case VIDEO_BAN:
                parse(new VideoBanParser(), data_object);
                break;

            case VIDEO_UNBAN:
                parse(new VideoUnBanParser(), data_object);
                break;

            case VIDEO_UNLIKE:
                parse(new VideoUnlikeParser(), data_object);
                break;

            case FEEDBACK_REQUEST:
                parse(new FeedbackRequestParser(), data_object);
                break;

            case VIDEO_LIVE_MSG:
                parse(new LiveMessageParser(), data_object);
                break;

            case NEW_COMMENT:
                parse(new VideoCommentAddParser(), data_object);
                break;

            case USER_2_GADGET_CONNECT:
                parse(new User2GadgetConnectParser(), data_object);
                break;

            case VIDEO_START_VIEW:
                parse(new VideoStartViewParser(), data_object);
                break;

            case VIDEO_COORDS:
                parse(new VideoSetGpsParser(), data_object);
                break;

            case HBQUEST_CALL_OPERATOR:
                parse(new CallOperatorParser(), data_object);
                break;

            case VIDEO_REANIMATE:
                parse(new VideoReanimateParser(), data_object);
                break;

            case VIDEO_PAUSE:
                parse(new VideoPauseParser(), data_object);
                break;

            case OBSERVE_REQUEST:
                parse(new ObserveRequestEventParser(), data_object);
                break;

            case OBSERVE_ACCEPT:
                parse(new ObserveAcceptParser(), data_object);
                break;

            case OBSERVE_BEGIN:
                parse(new VideoObserveBeginParser(), data_object);
                break;

            case OBSERVE_END:
                parse(new VideoObserveEndParser(), data_object);
                break;

            case USER_CHANGES: //changes in server
                parse(new UserChangesParser(), data_object);
                break;

            case VIDEO_CREATE:
                parse(new VideoCreateParser(), data_object);
                break;

            case FOLLOW_FOLLOW:
                parse(new FollowParser(), data_object);
                break;

            case FOLLOW_UNFOLLOW:
                parse(new FollowUnFollowParser(), data_object);
                break;

            case VIDEO_COMMENT_DELETE:
                parse(new VideoCommentDeleteParser(), data_object);
                break;


        }
    }

    /**
     * Subscribes to the parser's Observable and posts every emitted item to MainApplication.bus();
     * errors are only printed. No scheduler is set here, so the bus post happens on whichever
     * thread the Observable emits on. The returned subscription is discarded, which is the result
     * the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    public static <T extends BaseEventsParser> void parse(BaseEventsParser<T> parser, ServerObject serverObject) {
        Observable<T> voidObservable = parser.parse(serverObject);
        voidObservable.subscribe(messageParser -> MainApplication.bus().post(messageParser), Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    private void updateStatusBar(String event_name) {
        Log.i("Event_handler_event", event_name);
        // Example: "*online*" sets isOnline to true and "*offline*" sets it to false; any other
        // name is only logged.
        if (event_name.equals(ONLINE) || event_name.equals(OFFLINE)) {

            MLog.w("online-offline-status", event_name);

            if (event_name.equals(ONLINE))
                isOnline = true;
            else
                isOnline = false;
            // OnlineStatusChange is given null instead of server data and learns the state through
            // setIsOnline; observeOn moves the bus post to the Android main thread.
            new OnlineStatusChange()
                    .setIsOnline(isOnline)
                    .parse(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onlineStatusChange -> MainApplication.bus().post(onlineStatusChange), Throwable::printStackTrace);

        }
    }
}
