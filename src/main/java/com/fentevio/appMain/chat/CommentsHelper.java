/*
 * Shows a video's comment thread in a ListView. It loads pages of recent comments from the server,
 * posts and deletes the user's own comments before the server confirms, and merges comments pushed
 * over the app event bus. START and STOP events from the NaviEmitter register and unregister the
 * helper on the bus; START also subscribes to the video and checks whether posting is allowed.
 * onSetContentView must run before load, posting or deleting, because it creates dataList and the
 * adapter and reads our user id. Most list changes edit dataList and then post
 * notifyDataSetChanged to the main looper.
 */
package com.fentevio.appMain.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.server.handlers.CommentsParser;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.SpanForText;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio30.R;
import com.trello.navi.Event;
import com.trello.navi.internal.NaviEmitter;
import com.trello.navi.rx.RxNavi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CommentsHelper {

    /**
     * Page size sent as the request limit; currentOffset grows by this amount after each
     * successful page.
     */
    private static final int ITEMS_LIMIT = 10;
    private static final String USER_POSTED_IN_COMMENTS = "user_posted_in_comments";

    /**
     * Static, so every CommentsHelper instance shares it; a bus event whose comment id equals the
     * last one seen is dropped, whichever helper saw it first.
     */
    private static String lastCommentId = null;
    private int personImageWidth;
    private String ourUserId;
    private OnCreatedEvent onCreatedCallback;
    private OnMessageDelete onMessageDelete;
    private OnFirstItemLoad onFirstItemLoad;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout commentsRoot;
    private RelativeLayout keyboardLayout;
    private ListView chatListView;
    private MyCustomAdapter simpleAdapter;
    private List<CommentsParser.TypedMessage> dataList;
    /**
     * Offset of the next page to fetch. It is reset to 0 by onStop and clear, and advanced only
     * when a page loads without error.
     */
    private int currentOffset = 0;
    public String videoID;
    /**
     * Held weakly so the helper does not keep the activity alive; each use calls get() and handles
     * a cleared reference.
     */
    private final WeakReference<Activity> activityReference;

    /**
     * onStart reads videoID when START fires, so videoID should be set before then for the
     * subscribe and can-comment requests to name the right video.
     */
    public CommentsHelper(NaviEmitter naviComponent, WeakReference<Activity> activityReference) {
        this.activityReference = activityReference;

        RxNavi.observe(naviComponent, Event.STOP)
                .subscribe(aVoid -> onStop());

        RxNavi.observe(naviComponent, Event.START)
                .subscribe(aVoid -> onStart());
    }

    private void onStart() {
        MainApplication.bus().register(this);
        new TypedRequests.VideoSubscribe().setVideoId(videoID).make();
        checkIfCommentsAvailable();
    }

    private void checkIfCommentsAvailable() {
        new TypedRequests.VideoCanComment()
                .setVideoId(videoID)
                .getObservable()
                .subscribe(r -> {
                }, throwable -> {
                    // Only a BaseErrorParser with code 403 disables the input; success and any
                    // other error leave posting enabled.
                    if (throwable instanceof BaseErrorParser) {
                        BaseErrorParser p = (BaseErrorParser) throwable;
                        if (p.getCode() == 403) {
                            blockEdit();
                        }
                    }
                });
    }

    /**
     * The view lookups run inside an Observable chain, so a cleared activity or a missing view
     * throws inside the chain and reaches the empty error handler instead of crashing.
     */
    private void blockEdit() {
        Observable.just("")
                .map(r -> activityReference.get())
                .map(a -> (View) a.findViewById(R.id.keyboardLayout))
                .doOnNext(r -> {
                    // The post area becomes clickable only to show a toast explaining why posting
                    // is blocked.
                    View commentPostLayout = r.findViewById(R.id.commentPostLayout);
                    commentPostLayout.setClickable(true);
                    commentPostLayout.setOnClickListener(v -> Utils.makeTaost(Utils.getString(R.string.txt_comments_cant_post)));
                })
                .doOnNext(r -> {
                    View comment = r.findViewById(R.id.editText1);
                    comment.setEnabled(false);
                })
                .doOnNext(r -> {
                    View smileFace = r.findViewById(R.id.smileFace);
                    smileFace.setEnabled(false);
                })
                .map(r -> (View) r.findViewById(R.id.onMessagePost))
                .doOnNext(r -> {
                    r.setEnabled(false);
                })
                .doOnNext(r -> {
                    r.setAlpha(0.5f);
                })
                .subscribe(t -> {
                }, t -> {
                });
    }

    /**
     * The list is emptied and offset reset so the next START reloads from the first page. Guava's
     * EventBus throws IllegalArgumentException when unregistering an object that is not
     * registered, which the catch absorbs.
     */
    private void onStop() {
        if (dataList != null) {
            dataList.clear();
        }
        updateAdapterOnUi();
        try {
            MainApplication.bus().unregister(this);
        } catch (Exception ignored) {
        }
        currentOffset = 0;
    }

    /**
     * Carries the user id of one cell; set on the whole cell so a tap opens that user's profile.
     */
    private class OnImageViewClick implements View.OnClickListener {
        private String userId;

        @Override
        public void onClick(View v) {
            ActivityLauncher.constructProfileActivity(userId);
        }
    }

    /**
     * Finds views in the activity, so it must follow setContentView; it does nothing if the
     * activity is gone.
     */
    public void onSetContentView() {
        Activity activity = activityReference.get();
        if (activity != null) {
            new SmilesLayout(new SmilesChatHolder(activity));
            ourUserId = Pref.getString("userId");

            personImageWidth = (int) Utils.dpToPx(32);
            ImageView messagePostBtn = (ImageView) activity.findViewById(R.id.onMessagePost);
            messagePostBtn.setOnClickListener(v -> onPostMessage());

            // The adapter reads dataList directly, so the list must exist before setAdapter
            // triggers getCount.
            dataList = new ArrayList<>();

            chatListView = (ListView) activity.findViewById(R.id.chatListView);
            // ALWAYS_SCROLL keeps the list pinned to the bottom whenever the data changes, where
            // new comments are appended.
            chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            simpleAdapter = new MyCustomAdapter();
            chatListView.setAdapter(simpleAdapter);

            swipeContainer = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
            if (swipeContainer != null) {
                // Pull-to-refresh fetches the next older page with isUpdate set, which restores
                // the scroll position afterwards.
                swipeContainer.setOnRefreshListener(() -> loadMessages(true));
                Utils.setColorScheme(swipeContainer);
            }

            commentsRoot = (RelativeLayout) activity.findViewById(R.id.commentsRoot);
            keyboardLayout = (RelativeLayout) activity.findViewById(R.id.keyboardLayout);

            // Fired only after every view is wired, so the callback can rely on them.
            if (onCreatedCallback != null) {
                onCreatedCallback.onCreated();
            }
        }
    }

    public interface OnCreatedEvent {
        void onCreated();
    }

    public void setOnCreatedCallback(OnCreatedEvent value) {
        onCreatedCallback = value;
    }

    public void setVisibility(boolean isVisible) {
        if (commentsRoot != null) {
            commentsRoot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (keyboardLayout != null) {
            keyboardLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * messageTs is in seconds and is scaled to milliseconds for formatting, e.g. 5 becomes 5000.
     * An empty body is shown as the deleted text. toFront true appends at the end (bottom,
     * newest); false inserts at index 0, which loadMessages uses for older pages.
     */
    private void addMessageToList(CommentsParser.TypedMessage typedMessage, Boolean toFront) {
        Long time = (typedMessage.messageTs * 1000);
        if (typedMessage.body.equals("")) {
            typedMessage.body = Utils.getString(R.string.txt_deleted);
        }
        typedMessage.stringTime = FormatDate.getReverseTime(time);
        if (toFront) {
            dataList.add(typedMessage);
        } else {
            dataList.add(0, typedMessage);
        }
    }

    /**
     * Shows our comment at once. Its id is the seconds timestamp as a string, e.g. messageTs 42
     * gives "42". updateMessageId later swaps in the server id, and deleteFailMessage uses this id
     * to remove the entry if the post fails.
     */
    private String addOurMessage(String msg) {
        CommentsParser.TypedMessage chatMessageTyped = new CommentsParser.TypedMessage();
        chatMessageTyped.body = msg;
        chatMessageTyped.userId = Pref.getString("userId");
        chatMessageTyped.messageTs = (System.currentTimeMillis() / 1000);
        chatMessageTyped.messageId = String.valueOf(chatMessageTyped.messageTs);

        addMessageToList(chatMessageTyped, true);
        updateAdapterOnUi();
        return chatMessageTyped.messageId;
    }

    /**
     * Posts to the main looper so this can be called from any thread and still touch the adapter
     * on the UI thread.
     */
    private void updateAdapterOnUi() {
        new Handler(Looper.getMainLooper()).post(this::updateAdapter);
    }

    public void hideDivider() {
        if (chatListView != null) {
            chatListView.setDividerHeight(0);
            chatListView.setDivider(null);
        }
    }

    /**
     * The keyboard is hidden even for an empty message. The restriction check returns before the
     * field is cleared, so the user keeps the text.
     */
    private void onPostMessage() {
        Activity activity = activityReference.get();
        if (activity != null) {

            EditText editText = (EditText) activity.findViewById(R.id.editText1);
            String msg = editText.getText().toString();

            InputMethodManager in = (InputMethodManager) MainApplication.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            if (msg.equals("")) {
                return;
            }

            if (CutVersion.makeGeneralRestrictedWarning()) {
                return;
            }
            editText.setText("");

            // The local copy is added before the request, so a failure must remove it again by id.
            String idOfPreparedMessage = addOurMessage(msg);
            new TypedRequests.VideoCommentAdd()
                    .setVideoId(videoID)
                    .setMsg(msg)
                    .getObservable()
                    .subscribe(r -> {

                        Utils.play(R.raw.sound1_1a);
                        FlurryUtils.logEvent(USER_POSTED_IN_COMMENTS);
                    }, throwable -> {
                        Utils.makeTaost(Utils.getString(R.string.txt_comments_cant_post));
                        deleteFailMessage(idOfPreparedMessage);
                    });
        }
    }

    /**
     * Linear search for the first entry with this id; only that one is removed, and the list
     * refreshes whether or not it was found.
     */
    private void deleteFailMessage(String idOfPreparedMessage) {
        if (dataList != null) {
            CommentsParser.TypedMessage foundMap = null;
            for (CommentsParser.TypedMessage map : dataList) {
                if (map == null) {
                    continue;
                }

                String messageId = map.messageId;
                if (messageId != null && messageId.equals(idOfPreparedMessage)) {
                    foundMap = map;
                    break;
                }
            }

            if (foundMap != null)
                dataList.remove(foundMap);

            updateAdapterOnUi();
        }
    }

    /**
     * Fetches only when onSetContentView has read our user id; otherwise only videoID is stored.
     */
    public void load(String videoID) {
        this.videoID = videoID;
        if (ourUserId != null) {
            loadMessages(false);
        }
    }

    private void onDeleteMessage(final String messageId) {
        //mark matching messages as deleted
        final List<CommentsParser.TypedMessage> marked = new ArrayList<>();
        // Parallel to marked, so index i holds the body of marked.get(i) for restoring after a
        // failed request.
        final List<String> oldBodies = new ArrayList<>();
        for (CommentsParser.TypedMessage typedMessage: dataList) {
            // Every entry with this id is marked, not just the first.
            if (typedMessage.messageId.equals(messageId)) {
                marked.add(typedMessage);
                oldBodies.add(typedMessage.body);
                typedMessage.body = Utils.getString(R.string.txt_deleted);
            }
        }
        //send request
        new TypedRequests.VideoCommentDelete()
                .setCommentId(messageId)
                .setVideoId(videoID)
                .getObservable()
                .subscribe(r -> {
                    if (onMessageDelete != null) {
                        onMessageDelete.onDelete();
                    }
                }, t -> {
                    // restore the original text of the messages marked above
                    for (int i = 0; i < marked.size(); i++) {
                        marked.get(i).body = oldBodies.get(i);
                    }
                    updateAdapterOnUi();
                });
    }

    public void setOnMessageDeleteCallback(OnMessageDelete value) {
        onMessageDelete = value;
    }

    /**
     * Guava's bus calls this only while the helper is registered, between START and STOP.
     */
    @Subscribe
    public void answerAvailable(VideoCommentAddParser event) {
        processEvent(event);
    }

    public void setOnFirstElementCallback(OnFirstItemLoad value) {
        onFirstItemLoad = value;
    }

    /**
     * Drops repeated comment ids, events when no video is set, and events for other videos.
     * Others' comments are appended with a sound. Our own are already shown locally, so only their
     * server id is attached through updateMessageId.
     */
    public void processEvent(VideoCommentAddParser chatEventData) {
        String linkedVideoId = chatEventData.getChatId();
        String commentId = chatEventData.getCommentId();

        if (!StringUtils.isEmpty(lastCommentId) && lastCommentId.equals(commentId)) {
            return;
        }

        // Stored before the video checks, so a repeat is dropped even when the first copy belonged
        // to another video.
        lastCommentId = commentId;

        if (videoID == null) {
            return;
        }
        if (!linkedVideoId.equals(videoID)) {
            return;
        }
        String messageUser = chatEventData.getUserId();

        if (!messageUser.equals(ourUserId)) {
            Utils.play(R.raw.sound1_1c);
        }

        CommentsParser.TypedMessage typedMessage = new CommentsParser.TypedMessage();
        typedMessage.body = chatEventData.getBody();
        typedMessage.userId = messageUser;
        typedMessage.messageId = chatEventData.getCommentId();
        // The modify timestamp string is parsed as seconds; a non-numeric value throws
        // NumberFormatException.
        typedMessage.messageTs = Long.parseLong(chatEventData.getModifyTs());
        if (!typedMessage.userId.equals(ourUserId)) {
            addMessageToList(typedMessage, true);
            updateAdapterOnUi();
        } else {
            updateMessageId(typedMessage);
        }
    }

    /**
     * Checks only the last entry and matches by body. Example: we post "hi", shown locally with id
     * "42"; a bus echo with id "c9" and body "hi" sets the entry to "c9", so deleting it later
     * sends the server id. If another comment was appended first, nothing matches and the local id
     * stays.
     */
    private void updateMessageId(CommentsParser.TypedMessage typedMessage) {
        if (dataList != null && dataList.size() > 0) {
            CommentsParser.TypedMessage item = dataList.get(dataList.size() - 1);
            if (item != null ) {
                String messageText = item.body;
                if (messageText != null && !messageText.isEmpty()) {
                    if (messageText.equals(typedMessage.body)) {
                        item.messageId = typedMessage.messageId;
                        updateAdapterOnUi();
                    }
                }
            }
        }
    }

    /**
     * Calls updateAdapter directly rather than posting it, so this must run on the main thread.
     */
    public void clear() {
        currentOffset = 0;
        if (dataList != null) {
            dataList.clear();
        }
        updateAdapter();
    }

    /**
     * Reads dataList directly, so every change to that list must be followed by a notify.
     */
    class MyCustomAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public MyCustomAdapter() {
            mInflater = (LayoutInflater) MainApplication
                    .getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as id, so ids shift whenever older pages are inserted at the
            // front.
            return i;
        }

        @SuppressLint("ViewHolder")
        public View getView(final int position, View view, ViewGroup viewGroup) {
            System.out.println("getView " + position + " " + view);

            // A new cell is inflated on every call and the recycled view is not reused, which is
            // what the SuppressLint annotation covers.
            view = mInflater.inflate(R.layout.chat_comments_cell, viewGroup, false);
            if (position < dataList.size()) {
                final CommentsParser.TypedMessage dataItem = dataList.get(position);

                ImageView image = (ImageView) view.findViewById(R.id.roundImage);
                // Weak references let the async user lookup finish without holding on to views
                // that may already be gone.
                WeakReference<ImageView> imageViewRef = new WeakReference<>(image);
                TextView chatText = (TextView) view.findViewById(R.id.chatText);
                WeakReference<TextView> chatTextRef = new WeakReference<>(chatText);
                final String userId = dataItem.userId;
                new UserViewDbMapper(view)
                        .getUserObservable(userId)
                        .filter(u -> u != null)
                        .doOnNext(r -> {
                            PicassoImage.load(r.getGeneralPhotoSafe(),
                                    imageViewRef.get(),
                                    personImageWidth,
                                    personImageWidth);
                        })
                        .subscribe(r -> {
                            TextView chatTextView = chatTextRef.get();
                            // The name and a trailing space come before the body, and the
                            // clickable span covers that prefix. Example: name "Ann" gives "Ann "
                            // of length 4, so the span is 0..4 and the body starts at index 4.
                            String nameText = r.getFullnameSafe() + " ";
                            String fullMessage = nameText + dataItem.body;
                            Spannable textSpan = Spannable.Factory.getInstance().newSpannable(fullMessage);

                            int nameSpanStartPos = 0;
                            int nameSpanEndPos = nameText.length();
                            textSpan.setSpan(new SpanForText(MainApplication.getContext().getResources().getColor(R.color.name_comments_color), false) {
                                @Override
                                public void onClick(View widget) {
                                    ActivityLauncher.constructProfileActivity(userId);
                                }
                            }, nameSpanStartPos, nameSpanEndPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            chatTextView.setText(textSpan);
                            // LinkMovementMethod is what delivers taps to the clickable name span.
                            chatTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        }, throwable -> {

                        });

                RelativeLayout chatCellItem = (RelativeLayout) view.findViewById(R.id.chatCellItem);
                OnImageViewClick onImageViewClick = new OnImageViewClick();
                onImageViewClick.userId = userId;
                chatCellItem.setOnClickListener(onImageViewClick);
                // Position 0 is the top of the list, the oldest comment loaded.
                if (position == 0 && onFirstItemLoad != null) {
                    onFirstItemLoad.onLoad(chatCellItem);
                }

                TextView chatDate = (TextView) view.findViewById(R.id.chatDate);
                chatDate.setText((dataItem.stringTime));

                // Hidden by default; shown only for our own comments that are not already shown as
                // deleted.
                ImageView deleteMessage = (ImageView) view.findViewById(R.id.deleteMessage);
                deleteMessage.setVisibility(View.GONE);

                if (dataItem.userId.equals(ourUserId)) {
                    if (!dataItem.body.equals(Utils.getString(R.string.txt_deleted))) {
                        deleteMessage.setVisibility(View.VISIBLE);
                        // The id is captured when the cell is bound, so a comment rebound after
                        // updateMessageId deletes with the server id.
                        deleteMessage.setOnClickListener(new OnDeleteMessageListener()
                                .setMessageId(dataItem.messageId)
                                .setTextView(chatText)
                                .setOnDeleteCallback(messageId -> onDeleteMessage(messageId)));
                    }
                }

            }

            return view;
        }
    }

    public interface OnMessageDelete {
        void onDelete();
    }

    public interface OnFirstItemLoad {
        void onLoad(RelativeLayout chatCellItem);
    }

    final void updateAdapter() {
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each fetched comment is inserted at index 0 in arrival order, so page [A, B, C] ends up as
     * C, B, A above the existing entries. The collected list only supplies the count of added
     * items.
     */
    private void loadMessages(boolean isUpdate) {
        new TypedRequests.CommentRecent()
                .setVideoId(videoID)
                .setLimit(ITEMS_LIMIT)
                .setOffset(currentOffset)
                .getObservable()
                .map(r -> r.list)
                .flatMap(Observable::from)
                .doOnNext(r -> addMessageToList(r, false))
                .collect(ArrayList::new, (objects, typedMessage) -> {
                    objects.add(typedMessage);
                })
                .doOnNext(r -> {
                    if (isUpdate) {
                        // After a pull-to-refresh, selecting the position equal to the number of
                        // added items keeps the user near the comment they were viewing. The 100
                        // ms delay lets the posted adapter refresh run first.
                        Pref.mainLoopHandler.postDelayed(() -> scrollToLast(r.size()), 100);
                    }
                })
                .doOnNext(r -> setRefreshingFalseOnUi())
                .doOnNext(r -> updateAdapterOnUi())
                .subscribe(r -> {
                    smoothScrollToEnd();
                    // Advanced only here, so a failed request retries the same offset next time.
                    currentOffset += ITEMS_LIMIT;
                }, throwable -> {
                    setRefreshingFalseOnUi();
                });
    }

    private void smoothScrollToEnd() {
        new Handler(Looper.getMainLooper()).post(this::smoothScrollToOnUi);
    }

    final void smoothScrollToOnUi() {
        if (chatListView != null && simpleAdapter != null) {
            // On an empty list the target position is -1.
            chatListView.smoothScrollToPosition(simpleAdapter.getCount() - 1);
        }
    }

    private void scrollToLast(int messagesCount) {
        if (chatListView != null) {
            chatListView.setSelection(messagesCount);
        }
    }

    private void setRefreshingFalseOnUi() {
        // Posted to the main looper because the swipe view must be changed on the UI thread, both
        // after success and after an error.
        Pref.mainLoopHandler.post(() -> {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
        });
    }
}
