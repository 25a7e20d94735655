/*
 * Keeps two fixed registries of mapper classes, one for request methods and one for pushed events,
 * and can dump a JSON description of every registered class to the Android log. The static
 * initializer fills both lists when the class is first initialized, which init() exists to
 * trigger, and after that the lists are only read. describeClasses() hands the work to a
 * background thread that runs describe() for methods and then for events. describe() relies on
 * Utils.describe to walk each class's enum constants and nested types into a JSONArray, then keys
 * the result by a "group:action" name derived from the class's simple name.
 */
package com.fentevio.appMain.mappersContainer;

import android.util.Log;

import com.fentevio.appMain.events.eventsMappers.chat__message_new__e;
import com.fentevio.appMain.events.eventsMappers.feedback__request__e;
import com.fentevio.appMain.events.eventsMappers.follow__follow__e;
import com.fentevio.appMain.events.eventsMappers.follow__unfollow__e;
import com.fentevio.appMain.events.eventsMappers.hbquest__call_operator__e;
import com.fentevio.appMain.events.eventsMappers.observe__accept__e;
import com.fentevio.appMain.events.eventsMappers.observe__request__e;
import com.fentevio.appMain.events.eventsMappers.user__2_gadget_connect__e;
import com.fentevio.appMain.events.eventsMappers.user__changes__e;
import com.fentevio.appMain.events.eventsMappers.video__ban__e;
import com.fentevio.appMain.events.eventsMappers.video__comment_add__e;
import com.fentevio.appMain.events.eventsMappers.video__comment_delete__e;
import com.fentevio.appMain.events.eventsMappers.video__create__e;
import com.fentevio.appMain.events.eventsMappers.video__like__e;
import com.fentevio.appMain.events.eventsMappers.video__live_msg__e;
import com.fentevio.appMain.events.eventsMappers.video__observe_begin__e;
import com.fentevio.appMain.events.eventsMappers.video__observe_end__e;
import com.fentevio.appMain.events.eventsMappers.video__pause__e;
import com.fentevio.appMain.events.eventsMappers.video__reanimate__e;
import com.fentevio.appMain.events.eventsMappers.video__set_gps__e;
import com.fentevio.appMain.events.eventsMappers.video__start_view__e;
import com.fentevio.appMain.events.eventsMappers.video__unban__e;
import com.fentevio.appMain.events.eventsMappers.video__unlike__e;
import com.fentevio.appMain.mappers.bookmarks__add;
import com.fentevio.appMain.mappers.bookmarks__delete;
import com.fentevio.appMain.mappers.bookmarks__get_list;
import com.fentevio.appMain.mappers.bookmarks__mine;
import com.fentevio.appMain.mappers.chat__get;
import com.fentevio.appMain.mappers.chat__get_one;
import com.fentevio.appMain.mappers.chat__get_recent;
import com.fentevio.appMain.mappers.chat__message_delete;
import com.fentevio.appMain.mappers.chat__message_new;
import com.fentevio.appMain.mappers.chat__message_read_all;
import com.fentevio.appMain.mappers.chat__message_unread_count;
import com.fentevio.appMain.mappers.follow__accept;
import com.fentevio.appMain.mappers.follow__count;
import com.fentevio.appMain.mappers.follow__discard;
import com.fentevio.appMain.mappers.follow__disfollow;
import com.fentevio.appMain.mappers.follow__follow;
import com.fentevio.appMain.mappers.follow__followers_count;
import com.fentevio.appMain.mappers.follow__is_followed;
import com.fentevio.appMain.mappers.follow__is_follower;
import com.fentevio.appMain.mappers.follow__unfollow;
import com.fentevio.appMain.mappers.history__counters;
import com.fentevio.appMain.mappers.history__read_all;
import com.fentevio.appMain.mappers.observe__accept;
import com.fentevio.appMain.mappers.observe__begin;
import com.fentevio.appMain.mappers.observe__end;
import com.fentevio.appMain.mappers.observe__reject;
import com.fentevio.appMain.mappers.observe__reject_all;
import com.fentevio.appMain.mappers.observe__request;
import com.fentevio.appMain.mappers.search__find;
import com.fentevio.appMain.mappers.time__get;
import com.fentevio.appMain.mappers.user__delete;
import com.fentevio.appMain.mappers.user__edit;
import com.fentevio.appMain.mappers.user__followed;
import com.fentevio.appMain.mappers.user__followers;
import com.fentevio.appMain.mappers.user__get;
import com.fentevio.appMain.mappers.user__get_by_phone;
import com.fentevio.appMain.mappers.user__get_list;
import com.fentevio.appMain.mappers.user__get_online_users;
import com.fentevio.appMain.mappers.user__in_app_purchase_android;
import com.fentevio.appMain.mappers.user__login;
import com.fentevio.appMain.mappers.user__login_social;
import com.fentevio.appMain.mappers.user__logout;
import com.fentevio.appMain.mappers.user__register;
import com.fentevio.appMain.mappers.user__restore_pw;
import com.fentevio.appMain.mappers.user__set_botmode;
import com.fentevio.appMain.mappers.user__set_push_token;
import com.fentevio.appMain.mappers.user__setgps;
import com.fentevio.appMain.mappers.user__settings;
import com.fentevio.appMain.mappers.user__sms_get_code;
import com.fentevio.appMain.mappers.user__sms_get_code_w_resp;
import com.fentevio.appMain.mappers.user__sms_validation;
import com.fentevio.appMain.mappers.user__social_bind;
import com.fentevio.appMain.mappers.user__social_stats_24h;
import com.fentevio.appMain.mappers.user__social_unbind;
import com.fentevio.appMain.mappers.user__system;
import com.fentevio.appMain.mappers.user__track;
import com.fentevio.appMain.mappers.video__can_comment;
import com.fentevio.appMain.mappers.video__comment_add;
import com.fentevio.appMain.mappers.video__comment_delete;
import com.fentevio.appMain.mappers.video__comment_get_list;
import com.fentevio.appMain.mappers.video__comment_recent;
import com.fentevio.appMain.mappers.video__count;
import com.fentevio.appMain.mappers.video__create;
import com.fentevio.appMain.mappers.video__create_offline;
import com.fentevio.appMain.mappers.video__delete;
import com.fentevio.appMain.mappers.video__edit;
import com.fentevio.appMain.mappers.video__favorites;
import com.fentevio.appMain.mappers.video__find;
import com.fentevio.appMain.mappers.video__finish;
import com.fentevio.appMain.mappers.video__get;
import com.fentevio.appMain.mappers.video__get_coords;
import com.fentevio.appMain.mappers.video__get_list;
import com.fentevio.appMain.mappers.video__get_permission;
import com.fentevio.appMain.mappers.video__get_place_name;
import com.fentevio.appMain.mappers.video__i_follow;
import com.fentevio.appMain.mappers.video__live;
import com.fentevio.appMain.mappers.video__live_msg;
import com.fentevio.appMain.mappers.video__live_msg_timeline;
import com.fentevio.appMain.mappers.video__mine;
import com.fentevio.appMain.mappers.video__near_me;
import com.fentevio.appMain.mappers.video__new_view;
import com.fentevio.appMain.mappers.video__popular;
import com.fentevio.appMain.mappers.video__reanimate;
import com.fentevio.appMain.mappers.video__recent;
import com.fentevio.appMain.mappers.video__set_ban;
import com.fentevio.appMain.mappers.video__set_coords;
import com.fentevio.appMain.mappers.video__set_like;
import com.fentevio.appMain.mappers.video__set_offline_coords;
import com.fentevio.appMain.mappers.video__set_title;
import com.fentevio.appMain.mappers.video__social_post;
import com.fentevio.appMain.mappers.video__start_view;
import com.fentevio.appMain.mappers.video__startcheck;
import com.fentevio.appMain.mappers.video__stop_view;
import com.fentevio.appMain.mappers.video__track;
import com.fentevio.appMain.mappers.video__unset_ban;
import com.fentevio.appMain.mappers.video__unset_dislike;
import com.fentevio.appMain.mappers.video__unset_like;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so both registries are shared process-wide and every caller sees the
 * same two lists.
 */
public class MappersList {

    /**
     * Request-method mapper classes in the order describe(true) logs them; filled only by the
     * static initializer below.
     */
    private static final List<Class<?>> methodsMappersList = new ArrayList<>();
    /**
     * Event mapper classes, logged by describe(false); their simple names carry a trailing "__e"
     * part that describe drops when building keys, so video__like__e is keyed "video:like".
     */
    private static final List<Class<?>> eventsList = new ArrayList<>();
    /**
     * Name set on the worker thread started by describeClasses(), so that thread can be picked out
     * in thread dumps and debugger listings.
     */
    private static final String DESCRIBE_CLASSES_THREAD = "describe_classes_thread";

    static {
        //methods:
        methodsMappersList.add(bookmarks__add.class);
        // The static block runs once, when the JVM initializes MappersList and before any of its
        // static method bodies run; the order of these add calls sets the order of entries in the
        // logged description and has no other effect in this class.
        methodsMappersList.add(bookmarks__delete.class);
        methodsMappersList.add(bookmarks__get_list.class);
        methodsMappersList.add(bookmarks__mine.class);
        methodsMappersList.add(chat__get.class);
        methodsMappersList.add(chat__get_one.class);
        methodsMappersList.add(chat__get_recent.class);
        methodsMappersList.add(chat__message_delete.class);
        methodsMappersList.add(chat__message_new.class);
        methodsMappersList.add(chat__message_read_all.class);
        methodsMappersList.add(chat__message_unread_count.class);
        methodsMappersList.add(follow__accept.class);
        methodsMappersList.add(follow__count.class);
        methodsMappersList.add(follow__discard.class);
        methodsMappersList.add(follow__disfollow.class);
        methodsMappersList.add(follow__follow.class);
        methodsMappersList.add(follow__followers_count.class);
        methodsMappersList.add(follow__is_followed.class);
        methodsMappersList.add(follow__is_follower.class);
        methodsMappersList.add(follow__unfollow.class);
        methodsMappersList.add(history__counters.class);
        methodsMappersList.add(history__read_all.class);
        // video__count sits among the history and observe entries, so it shows up there in the log
        // rather than with the other video methods; moving it changes only the log order.
        methodsMappersList.add(video__count.class);
        methodsMappersList.add(observe__accept.class);
        methodsMappersList.add(observe__begin.class);
        methodsMappersList.add(observe__end.class);
        methodsMappersList.add(observe__reject.class);
        methodsMappersList.add(observe__reject_all.class);
        methodsMappersList.add(observe__request.class);
        methodsMappersList.add(search__find.class);
        methodsMappersList.add(time__get.class);
        methodsMappersList.add(user__delete.class);
        methodsMappersList.add(user__edit.class);
        methodsMappersList.add(user__followed.class);
        methodsMappersList.add(user__followers.class);
        methodsMappersList.add(user__get.class);
        methodsMappersList.add(user__get_by_phone.class);
        methodsMappersList.add(user__get_list.class);
        methodsMappersList.add(user__get_online_users.class);
        methodsMappersList.add(user__in_app_purchase_android.class);
        methodsMappersList.add(user__login.class);
        methodsMappersList.add(user__login_social.class);
        methodsMappersList.add(user__logout.class);
        methodsMappersList.add(user__register.class);
        methodsMappersList.add(user__restore_pw.class);
        methodsMappersList.add(user__set_botmode.class);
        methodsMappersList.add(user__set_push_token.class);
        methodsMappersList.add(user__setgps.class);
        methodsMappersList.add(user__settings.class);
        methodsMappersList.add(user__sms_get_code.class);
        methodsMappersList.add(user__sms_get_code_w_resp.class);
        methodsMappersList.add(user__sms_validation.class);
        methodsMappersList.add(user__social_bind.class);
        methodsMappersList.add(user__social_stats_24h.class);
        methodsMappersList.add(user__social_unbind.class);
        methodsMappersList.add(user__system.class);
        methodsMappersList.add(user__track.class);
        methodsMappersList.add(video__can_comment.class);
        methodsMappersList.add(video__comment_add.class);
        methodsMappersList.add(video__comment_delete.class);
        methodsMappersList.add(video__comment_get_list.class);
        methodsMappersList.add(video__comment_recent.class);
        methodsMappersList.add(video__create.class);
        methodsMappersList.add(video__create_offline.class);
        methodsMappersList.add(video__delete.class);
        methodsMappersList.add(video__edit.class);
        methodsMappersList.add(video__favorites.class);
        methodsMappersList.add(video__find.class);
        methodsMappersList.add(video__finish.class);
        methodsMappersList.add(video__get.class);
        methodsMappersList.add(video__get_coords.class);
        methodsMappersList.add(video__get_list.class);
        methodsMappersList.add(video__get_permission.class);
        methodsMappersList.add(video__get_place_name.class);
        methodsMappersList.add(video__i_follow.class);
        methodsMappersList.add(video__live.class);
        methodsMappersList.add(video__live_msg.class);
        methodsMappersList.add(video__live_msg_timeline.class);
        methodsMappersList.add(video__mine.class);
        methodsMappersList.add(video__near_me.class);
        methodsMappersList.add(video__new_view.class);
        methodsMappersList.add(video__popular.class);
        methodsMappersList.add(video__reanimate.class);
        methodsMappersList.add(video__recent.class);
        methodsMappersList.add(video__set_ban.class);
        methodsMappersList.add(video__set_coords.class);
        methodsMappersList.add(video__set_like.class);
        methodsMappersList.add(video__set_offline_coords.class);
        methodsMappersList.add(video__set_title.class);
        methodsMappersList.add(video__social_post.class);
        methodsMappersList.add(video__start_view.class);
        methodsMappersList.add(video__startcheck.class);
        methodsMappersList.add(video__stop_view.class);
        methodsMappersList.add(video__track.class);
        methodsMappersList.add(video__unset_ban.class);
        methodsMappersList.add(video__unset_dislike.class);
        methodsMappersList.add(video__unset_like.class);

        //events:
        eventsList.add(chat__message_new__e.class);
        // Every event class name here ends in "__e", which the key derivation in describe strips
        // off, so event keys look just like method keys.
        eventsList.add(feedback__request__e.class);
        eventsList.add(follow__follow__e.class);
        eventsList.add(follow__unfollow__e.class);
        eventsList.add(hbquest__call_operator__e.class);
        eventsList.add(observe__accept__e.class);
        eventsList.add(observe__request__e.class);
        eventsList.add(user__2_gadget_connect__e.class);
        eventsList.add(user__changes__e.class);
        eventsList.add(video__ban__e.class);
        eventsList.add(video__comment_add__e.class);
        eventsList.add(video__comment_delete__e.class);
        eventsList.add(video__create__e.class);
        eventsList.add(video__like__e.class);
        eventsList.add(video__live_msg__e.class);
        eventsList.add(video__observe_begin__e.class);
        eventsList.add(video__observe_end__e.class);
        eventsList.add(video__pause__e.class);
        eventsList.add(video__reanimate__e.class);
        eventsList.add(video__set_gps__e.class);
        eventsList.add(video__start_view__e.class);
        eventsList.add(video__unban__e.class);
        eventsList.add(video__unlike__e.class);
    }

    /**
     * Returns at once without waiting; the new thread finishes the method pass before starting the
     * event pass, so within one call the "Methods" block precedes the "Events" block. Calling this
     * twice starts two threads with the same name whose log lines can interleave.
     */
    public static void describeClasses() {
        Thread thread = new Thread(() -> {
            // currentThread() here is the new worker thread, not the caller, because the lambda
            // body runs only after start().
            Thread.currentThread().setName(DESCRIBE_CLASSES_THREAD);

            describe(true);
            describe(false);
        });

        thread.start();
    }

    /**
     * isMethods picks both the list and the tag of the begin marker: true walks methodsMappersList
     * under "Methods", false walks eventsList under "Events".
     */
    private static void describe(boolean isMethods) {
        Log.w(isMethods ? "Methods" : "Events", " description begin >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        try {
            // Entries are collected first and logged only after the loop. If an exception escapes
            // while handling one class, none of that pass's entries reach the log, only the begin
            // marker and the stack trace.
            ArrayList<String> methodsList = new ArrayList<>();
            for (Class<?> clazz : isMethods ? methodsMappersList : eventsList) {

                // A fresh array per class; Utils.describe appends the class's enum constants and
                // nested-type descriptions to it, and its returned string is not used here.
                JSONArray jsonArray = new JSONArray();
                Utils.describe(clazz, jsonArray);

                // Key derivation splits on "__" and keeps the first two parts joined by ":". For
                // example, "chat__message_new" gives "chat:message_new", and
                // "chat__message_new__e" gives the same key because the third part is dropped. A
                // name with no "__" is used unchanged.
                String key = clazz.getSimpleName();
                String[] sa = key.split("__");
                if (sa.length > 1) {
                    key = sa[0] + ":" + sa[1];
                }

                // Each class becomes a one-key object such as {"video:like":[...]} stored as its
                // string form; a JSONException here skips only that class and the loop goes on.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(key, jsonArray);
                    methodsList.add(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both passes log every entry at warn level under the same "Method description" tag,
            // one log line per registered class.
            for (String str : methodsList) {
                Log.w("Method description", str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Has no body of its own. Calling any static method forces class initialization if it has not
     * happened yet, so this runs the static block and fills both lists at a point the caller
     * chooses.
     */
    public static void init() {
        //nothing to do here
    }
}
