/*
 * Runs a one-to-one chat screen. On start it loads the chat with the user passed in the intent,
 * and swipe-to-refresh pulls older pages. Live messages arrive through the application event bus,
 * and our own messages are posted and deleted with the list updated before the server answers. All
 * views read one shared list of string maps: addMessageToList fills it, with newer messages at the
 * end and older ones at index 0, detectIfDateNeeded marks which rows show a date header or avatar,
 * and the nested adapter draws them. chatId is only known after the initial load, and posting,
 * paging and live-event filtering depend on it. onStop empties the list and leaves the bus, and
 * onStart loads everything again.
 */
package com.fentevio.appMain.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.test.espresso.IdlingResource;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.events.parser.ChatMessageParser;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.ChatGetOneParser;
import com.fentevio.appMain.server.handlers.ChatGetParser;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Smiles;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Also an Espresso IdlingResource: isIdle is cleared while a post or a deletion is in flight and
 * set again when it ends, and the registered callback is told each time.
 */
public class OurChatActivity extends ModalFragmentActivity implements BackgroundChangeable, IdlingResource {
    public static final String MESSAGE_POST = "message_post";
    public static final String CHAT_ID = "chat_id";
    /**
     * Prefix of the temporary id given to our own message before the server confirms it;
     * updateMessageId and deleteFailMessage look for rows by this id.
     */
    public static final String PENDING = "pending";
    private static final String USED = "used";
    /**
     * USED and EMPTY are the two values detectIfDateNeeded writes into DATE_STATUS and
     * AVATAR_STATUS, and getView hides the date header or avatar on EMPTY.
     */
    private static final String EMPTY = "empty";
    private static final String MESSAGE_USER = "messageUSer";

    private static final String MESSAGE_DATE = "message_date";
    protected static final String MESSAGE_ID = "message_id";
    private static final String TYPE_OUR_MESSAGE = "type_our";
    private static final String ANOTHER_USER_MESSAGE = "another_user_message";
    private static final String TYPE = "type";
    private static final String DATE_STATUS = "date_status";
    private static final String AVATAR_STATUS = "avatar_status";

    public ListView dataListView;
    protected MyCustomAdapter simpleAdapter;

    /**
     * The rows shown by the adapter, oldest first. The adapter holds this same list instance, so
     * changes appear after notifyDataSetChanged.
     */
    protected List<Map<String, String>> dataList;
    protected String chatId;
    private int personImageSize;
    private Activity activity;
    protected String userId = null;
    private static final String CLICK_ON_USER_ICON_FROM_CHAT = "click_on_user_icon_from_chat";
    /**
     * msgId of the last row added with toFront false, which is the oldest message loaded so far.
     * updateMessages sends it as the paging cursor.
     */
    protected String lastMessageId = null;
    protected String ourUserId;
    /**
     * Lets makeChatReaded send at most one request until an incoming message resets it.
     */
    protected boolean isReaded = false;
    IdlingResource.ResourceCallback callback;
    IdlingResource.ResourceCallback resourceCallback;
    protected SwipeRefreshLayout swipeContainer;
    boolean isIdle = true;
    // Offset for loading older messages, grows by 10 after each update
    private int currentOffset = 10;
    protected static final String MESSAGE_TEXT = "message_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_base_activity);
        activity = this;
        new SmilesLayout(new SmilesChatHolder(activity));
        // Avatar size in pixels for 32dp, used as the Picasso target size in getView.
        personImageSize = (int) Utils.dpToPx(32);
        // Compared with each author id to pick the "our" or "opponent" cell and to spot server
        // echoes of our own posts.
        ourUserId = Pref.getString("userId");
        ImageView imageView = (ImageView) findViewById(R.id.onMessagePost);
        imageView.setOnClickListener(this::onPostClick);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The partner's id. Without it onStart never calls loadMessages and the screen stays
            // empty.
            userId = extras.getString("user_id");
        }
        dataList = new ArrayList<>();
        dataListView = (ListView) findViewById(R.id.chatListView);
        // Keeps the list scrolled to the bottom whenever the data changes.
        dataListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // The from/to arrays satisfy SimpleAdapter, but MyCustomAdapter.getView overrides the
        // binding and fills every view itself.
        simpleAdapter = new MyCustomAdapter(this, dataList, R.layout.chat_opponent_cell, new String[]{MESSAGE_USER, MESSAGE_TEXT, MESSAGE_DATE}, new int[]{R.id.chatUserName, R.id.chatText, R.id.chatDate, R.id.roundImage});
        dataListView.setAdapter(simpleAdapter);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pulling down loads the next page of older messages.
        swipeContainer.setOnRefreshListener(() -> {
            updateMessages();
        });
        Utils.setColorScheme(swipeContainer);
    }


    /**
     * Receives chat events from the bus registered in onStart. The pipeline turns the parser into
     * a typed message and keeps it only if its chatId matches ours, so nothing passes before the
     * initial load sets chatId. It then fills in the author name and switches to the main thread.
     * A message whose author lookup yields null is filtered out in fillAuthorName and never
     * reaches the subscriber.
     */
    @Subscribe
    public void answerAvailable(ChatMessageParser chatMessageParser) {
        if (AppConst.POPUP_EVENTS_ENABLED) {
            Observable.just(chatMessageParser)
                    .map(onNewChatMessage -> chatMessageParser)
                    .flatMap(parser -> RXFactory.getChatEventObservable(parser))
                    .filter(chatMessageTyped -> chatMessageTyped.chatId.equals(chatId))
                    .flatMap(chatMessageTyped -> fillAuthorName(chatMessageTyped))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(chatMessageTyped -> {
                        if (!chatMessageTyped.authorId.equals(ourUserId)) {
                            addMessageToList(true, chatMessageTyped);
                            detectIfDateNeeded();
                            Utils.play(R.raw.sound1_1c);
                            // Clearing the flag lets makeChatReaded send a new read request for
                            // this incoming message.
                            isReaded = false;
                            makeChatReaded(chatMessageTyped.chatId);
                            notifyList();
                        } else {
                            // A message by us is the server echo of our own post, so it only swaps
                            // the row's pending id for the real one.
                            updateMessageId(chatMessageTyped);
                            if (simpleAdapter != null) {
                                simpleAdapter.notifyDataSetChanged();
                            }
                        }
                    }, throwable -> {
                    });
        }
    }


    /**
     * Looks up the author in the local user store, writes the full name into the same message
     * object, and emits that object. It emits nothing when the lookup gives null.
     */
    final Observable<ChatMessageTyped> fillAuthorName(ChatMessageTyped messageTyped) {
        return Observable.just(messageTyped)
                .flatMap(typed -> new UserDbWorker().getObservable(typed.authorId))
                .filter(userData -> userData != null)
                .doOnNext(userData -> messageTyped.authorName = userData.getFullnameSafe())
                .map(userData -> messageTyped);
    }

    /**
     * Only the last row is checked. It matches when its id contains PENDING and its text equals
     * the echoed text. Example: we post "hi" and the row id is "pending" plus the seconds; the
     * echo with msgId "m42" and text "hi" sets the row id to "m42", so a later delete uses the
     * real id.
     */
    private void updateMessageId(ChatMessageTyped chatMessageTyped) {
        Map<String, String> item = null;
        if (dataList != null && dataList.size() > 0) {
            item = dataList.get(dataList.size() - 1);
            if (item != null) {
                String messageId = item.get(MESSAGE_ID);
                String messageText = item.get(MESSAGE_TEXT);
                if (messageText != null) {
                    if (messageId != null) {
                        if (!messageText.isEmpty() && messageId.contains(PENDING) && messageText.equals(chatMessageTyped.msg)) {
                            item.put(MESSAGE_ID, chatMessageTyped.msgId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Initial load by partner id. On success the rows are filled and the list scrolls to the
     * newest message; on failure only the refresh spinner is stopped.
     */
    protected void loadMessages() {
        new TypedRequests.ChatGetOne()
                .setUserId(userId)
                .getObservable()
                .subscribe(chatParser -> {
                    parseSuccessChat(chatParser);
                    smoothScrollToEnd();
                }, throwable -> {
                    setRefreshing();
                });
    }

    private void smoothScrollToEnd() {
        // The scroll is posted to the main looper, so it runs on the UI thread whatever thread the
        // subscriber uses.
        new Handler(Looper.getMainLooper()).post(() -> smoothScrollOnUi());
    }

    final void smoothScrollOnUi() {
        if (dataListView != null && simpleAdapter != null) {
            dataListView.smoothScrollToPosition(simpleAdapter.getCount() - 1);
        }
    }

    /**
     * Despite its name this stops the refresh spinner.
     */
    private void setRefreshing() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Requests up to 10 older messages, using lastMessageId as cursor plus the current offset. The
     * offset grows only on success, so a failed refresh asks for the same page next time.
     */
    protected void updateMessages() {
        new TypedRequests.ChatGet()
                .setLastMsgId(lastMessageId)
                .setLimit(10)
                .setOffset(currentOffset)
                .setChatId(chatId)
                .getObservable()
                .subscribe(chatGetParser -> {
                    parseSuccessUpdate(chatGetParser);
                    currentOffset += 10;
                }, throwable -> {
                    setRefreshing();
                });
    }

    // For chat update
    private void parseSuccessUpdate(ChatGetParser chatGetParser) {
        if (chatGetParser != null) {
            if (chatGetParser.list != null) {
                for (ChatMessageTyped message : chatGetParser.list) {
                    addMessageToList(false, message);
                }
                if (chatGetParser.list.size() > 0) {
                    detectIfDateNeeded();
                    if (simpleAdapter != null) {
                        simpleAdapter.notifyDataSetChanged();
                    }
                    Pref.mainLoopHandler.postDelayed(() ->
                                    selectOnItem(chatGetParser.list.size())
                            , 100);
                }
            }
            setRefreshing();
        }
    }

    private void selectOnItem(int length) {
        if (dataListView != null) {
            dataListView.setSelection(length);
        }
    }

    // For initial chat get (not for update)
    public void parseSuccessChat(ChatGetOneParser chatsParser) {
        if (chatsParser != null) {
            chatId = chatsParser.chatId;
            makeChatReaded(chatId);
            for (ChatMessageTyped message : chatsParser.list) {
                addMessageToList(false, message);
            }
            detectIfDateNeeded();
            if (simpleAdapter != null) {
                simpleAdapter.notifyDataSetChanged();
            }
        }
        getUserName();
    }

    /**
     * Sends the read request once and ignores later calls until isReaded is cleared again.
     */
    protected void makeChatReaded(String chatId) {
        if (!isReaded) {
            isReaded = true;
            new TypedRequests.MakeChatReaded()
                    .setChatId(chatId)
                    .make();
        }
    }

    /**
     * Sets the title to the "chat with" text plus the partner's name, and skips it while upperMenu
     * is null.
     */
    public void getUserName() {
        new UserDbWorker()
                .getObservable(userId)
                .filter(userData -> upperMenu != null)
                .subscribe(userData -> setTitleText(Utils.getString(R.string.txt_chat_with) + " " + userData.getFullnameSafe()), throwable -> {
                });
    }


    private void setTitleText(String string) {
        if (upperMenu != null) {
            upperMenu.setTitleText(string);
        }
    }

    public void setIsIdle(boolean isIdle) {
        this.isIdle = isIdle;
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public boolean isIdleNow() {
        return isIdle;
    }

    @Override
    public void registerIdleTransitionCallback(IdlingResource.ResourceCallback callback) {
        // Espresso calls this to get the callback that onPostClick and onMessageDeleted notify
        // when work ends.
        resourceCallback = callback;
    }


    /**
     * Optimistic delete: every row with this id shows the deleted text at once, and the original
     * text is kept. The server request follows; on failure the kept text is put back, and either
     * way the idle state returns through onMessageDeleted.
     */
    private void onDeleteInNewApi(String messageId) {
        onMessageStartedToDelete();
        String originalText = null;
        for (Map<String, String> dataItem : dataList) {
            if (dataItem.get(MESSAGE_ID).equals(messageId)) {
                originalText = dataItem.get(MESSAGE_TEXT);
                dataItem.put(MESSAGE_TEXT, Utils.getString(R.string.txt_deleted));
            }
        }
        // The lambda below needs an effectively final copy of the text found in the loop.
        final String restoredText = originalText;

        new TypedRequests.ChatMessageDelete()
                .setMsgId(messageId)
                .setChatId(chatId)
                .getObservable()
                .subscribe(emptyParser -> onMessageDeleted(), throwable -> {
                    // On failure the original text is shown again.
                    if (restoredText != null) {
                        for (Map<String, String> dataItem : dataList) {
                            if (dataItem.get(MESSAGE_ID).equals(messageId)) {
                                dataItem.put(MESSAGE_TEXT, restoredText);
                            }
                        }
                    }
                    notifyList();
                    onMessageDeleted();
                });
    }


    @Override
    protected void onStart() {
        // Loads only when both our id and the partner id are known. The bus registration pairs
        // with the unregister in onStop.
        if (userId != null && ourUserId != null) {
            loadMessages();
        }
        MainApplication.bus().register(this);
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // Click listener for "Posting" button
    public void onPostClick(View v) {
        // Does nothing until the initial load has set chatId, and ignores empty input. When the
        // restricted-version warning is shown it returns before the field is cleared, so the typed
        // text stays.
        if (chatId != null) {
            String msg = ((EditText) findViewById(R.id.editText1)).getText().toString();
            if (!msg.equals("")) {
                if (CutVersion.makeGeneralRestrictedWarning()) {
                    return;
                }
                ((EditText) findViewById(R.id.editText1)).setText("");
                // The returned temporary id is what the failure branch uses to remove the row.
                String idOfPreparedMessage = addOurMessage(msg);
                // The Espresso idling resource stays busy until the post completes.
                setIsIdle(false);
                new TypedRequests.PostMessage()
                        .setChatId(chatId)
                        .setMsg(msg)
                        .getObservable()
                        .subscribe(emptyParser -> {
                            Utils.play(R.raw.sound1_1a);
                            FlurryUtils.logEvent(MESSAGE_POST, FlurryUtils.track(CHAT_ID, chatId, null));
                            // On success the row keeps its pending id until the echo reaches
                            // answerAvailable and updateMessageId replaces it.
                            isIdle = true;
                            if (resourceCallback != null) {
                                resourceCallback.onTransitionToIdle();
                            }
                            Log.i(getClass().getName(), "onEventIdle: ");
                        }, throwable -> {
                            // On failure the placeholder row is removed and the text is put back.
                            deleteFailMessage(idOfPreparedMessage);
                            // Puts the unsent text back into the input on the main loop handler.
                            Pref.mainLoopHandler.post(() -> ((EditText) findViewById(R.id.editText1)).setText(msg));
                            onMessageDeleted();
                        });
            }
        }
    }

    /**
     * Builds our message locally with a timestamp in seconds and the id PENDING plus that
     * timestamp, then appends it as the newest row. Two posts in the same second get the same id,
     * and deleteFailMessage removes the first row it finds with it.
     */
    private String addOurMessage(String msg) {
        ChatMessageTyped chatMessageTyped = new ChatMessageTyped();
        chatMessageTyped.authorId = ourUserId;
        chatMessageTyped.msg = msg;
        chatMessageTyped.authorName = Pref.getString("fullname");
        chatMessageTyped.ts = String.valueOf(System.currentTimeMillis() / 1000);
        chatMessageTyped.msgId = PENDING + chatMessageTyped.ts;
        addMessageToList(true, chatMessageTyped);
        detectIfDateNeeded();
        notifyList();

        return chatMessageTyped.msgId;
    }

    /**
     * Removes the first row whose id equals the temporary id, skipping null rows, and refreshes
     * the list even when nothing matched.
     */
    private void deleteFailMessage(String idOfPreparedMessage) {
        if (dataList != null) {
            Map<String, String> foundMap = null;
            for (Map<String, String> map : dataList) {
                if (map == null) {
                    continue;
                }
                String messageId = map.get(MESSAGE_ID);
                if (messageId != null) {
                    if (messageId.equals(idOfPreparedMessage)) {
                        foundMap = map;
                        break;
                    }
                }
            }
            if (foundMap != null) {
                dataList.remove(foundMap);
            }
            notifyList();
        }
    }


    /**
     * Recomputes both flags over the whole list on every call. A row shows the date header only if
     * its calendar day differs from the row before it, and the avatar only if its type (ours or
     * other) differs from the row before it. Example: our, our, other gives USED, EMPTY, USED.
     */
    protected void detectIfDateNeeded() {
        int lastDay = -1;
        String lastType = "";
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, String> map = dataList.get(i);
            String stringDate = map.get(MESSAGE_DATE);
            // Timestamps are seconds, so they are multiplied by 1000. A missing or empty one
            // counts as epoch 0.
            Long time = 0l;
            if (stringDate != null) {
                if (!stringDate.isEmpty()) {
                    time = Long.valueOf(stringDate) * 1000;
                }
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // Day key is year*1000 plus day of year. Day of year is at most 366, so keys from
            // different years never collide, and days 45 and 46 of one year differ by 1.
            int newDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
            if (lastDay == newDay) {
                map.put(DATE_STATUS, EMPTY);
            } else {
                map.put(DATE_STATUS, USED);
            }
            lastDay = newDay;
            String type = map.get(TYPE);
            if (type.equals(lastType)) {
                map.put(AVATAR_STATUS, EMPTY);
            } else {
                map.put(AVATAR_STATUS, USED);
            }
            lastType = type;
        }
    }

    /**
     * Posts the refresh to the main loop handler, so network and bus callbacks on any thread can
     * call it.
     */
    protected void notifyList() {
        Pref.mainLoopHandler.post(() -> {
            if (simpleAdapter != null) {
                simpleAdapter.notifyDataSetChanged();
            }
        });
    }

    // Adds messages from chat events and from updates
    public void addMessageToList(Boolean toFront, ChatMessageTyped chatMessageTyped) {
        String msg = chatMessageTyped.msg;
        if (msg.equals("")) {
            msg = Utils.getString(R.string.txt_deleted);
        }
        String messageUser = chatMessageTyped.authorId;
        String type = getMessageType(messageUser);
        if (!toFront) {
            lastMessageId = chatMessageTyped.msgId;
        }
        String ts = chatMessageTyped.ts;
        if (toFront) {
            dataList.add(createDataItem(messageUser, msg, ts, type, chatMessageTyped.msgId));
        } else {
            dataList.add(0, createDataItem(messageUser, msg, ts, type, chatMessageTyped.msgId));
        }
    }

    /**
     * Only distinguishes us from everyone else, so consecutive messages from different other users
     * share one avatar group.
     */
    private String getMessageType(String messageUser) {
        String type = ANOTHER_USER_MESSAGE;
        if (messageUser.equals(ourUserId)) {
            type = TYPE_OUR_MESSAGE;
        }
        return type;
    }

    public void onUserClick(String userId) {
        if (userId != null) {
            ActivityLauncher.constructProfileActivity(userId);
            FlurryUtils.logEvent(CLICK_ON_USER_ICON_FROM_CHAT);
        }
    }

    /**
     * Marks the Espresso resource busy until onMessageDeleted runs.
     */
    protected void onMessageStartedToDelete() {
        setIsIdle(false);
    }


    private void onMessageDeleted() {
        setIsIdle(true);
        if (resourceCallback != null) {
            resourceCallback.onTransitionToIdle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so the event counts as consumed.
        return true;
    }

    private HashMap<String, String> createDataItem(String messageUser, String chatText, String chatDate, String type, String messageId) {
        HashMap<String, String> dataItem = new HashMap<>();
        dataItem.put(MESSAGE_USER, messageUser);
        dataItem.put(MESSAGE_TEXT, chatText);
        dataItem.put(MESSAGE_DATE, chatDate);
        dataItem.put(MESSAGE_ID, messageId);
        dataItem.put(TYPE, type);
        return dataItem;
    }

    /**
     * Clears the rows and the paging offset so onStart rebuilds from scratch. An exception from
     * unregistering, for example when this object was not registered, is ignored.
     */
    @Override
    protected void onStop() {
        dataList.clear();
        currentOffset = 10;
        simpleAdapter.notifyDataSetChanged();
        try {
            MainApplication.bus().unregister(this);
        } catch (Exception e) {
        }
        super.onStop();
    }

    class MyCustomAdapter extends SimpleAdapter {

        private final LayoutInflater mInflater;

        private MyCustomAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
            super(context, data, resource, from, to);
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @SuppressLint({"SimpleDateFormat", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup convertView2) {
            System.out.println("getView " + position + " " + convertView);
            View v;

            if (position >= dataList.size()) {
                return v = null;
            } else {
                Map<String, String> dataItem = dataList.get(position);
                String itemType = dataItem.get(TYPE);
                if (itemType.equals(ANOTHER_USER_MESSAGE)) {
                    v = mInflater.inflate(R.layout.chat_opponent_cell, null);
                } else {
                    v = mInflater.inflate(R.layout.chat_our_cell, null);
                    ImageView deleteMessage = (ImageView) v.findViewById(R.id.deleteMessage);
                    deleteMessage.setTag(("delete_message" + position));
                    Log.i(this.getClass().getName(), "getView: " + deleteMessage.getTag());
                    // A row already showing the deleted text gets no delete button.
                    if (dataItem.get(MESSAGE_TEXT).equals(Utils.getString(R.string.txt_deleted))) {
                        deleteMessage.setVisibility(View.GONE);
                    } else {
                        deleteMessage.setVisibility(View.VISIBLE);
                        // The listener carries the row's id and text view, and its callback starts
                        // the optimistic delete in onDeleteInNewApi.
                        deleteMessage.setOnClickListener(new OnDeleteMessageListener()
                                .setMessageId(dataItem.get(MESSAGE_ID))
                                .setTextView((TextView) v.findViewById(R.id.chatText))
                                .setOnDeleteCallback(messageId ->
                                        onDeleteInNewApi(messageId))
                        );
                    }
                }
                String stringDate = dataItem.get(MESSAGE_DATE);
                Long time = 0l;
                if (stringDate != null) {
                    if (!stringDate.isEmpty()) {
                        time = Long.valueOf(stringDate) * 1000;
                    }
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                // The HH:mm time goes into the chatUserName view.
                String timeStr = simpleDateFormat.format(calendar.getTime());
                TextView chatTime = (TextView) v.findViewById(R.id.chatUserName);
                chatTime.setText(timeStr);
                String avatarStatus = dataItem.get(AVATAR_STATUS);
                RelativeLayout personIcoin = (RelativeLayout) v.findViewById(R.id.personIcoin);
                RelativeLayout avatarButtons = (RelativeLayout) v.findViewById(R.id.avatarButtons);
                RelativeLayout baloonLayout = (RelativeLayout) v.findViewById(R.id.baloonLayout);

                // A row that continues a group from the same side gets the blank balloon and no
                // avatar.
                if (avatarStatus != null && avatarStatus.equals(EMPTY)) {
                    if (itemType.equals(ANOTHER_USER_MESSAGE)) {
                        baloonLayout.setBackgroundResource(R.drawable.opponent_chat_ballon_blank);
                    } else {
                        baloonLayout.setBackgroundResource(R.drawable.our_chat_baloon_blank);
                    }
                    personIcoin.setVisibility(View.GONE);
                    avatarButtons.setVisibility(View.GONE);
                } else {
                    personIcoin.setVisibility(View.VISIBLE);
                    avatarButtons.setVisibility(View.VISIBLE);
                    // Held weakly so the async photo lookup does not keep a discarded cell alive.
                    WeakReference<ImageView> imageViewRef = new WeakReference<>((ImageView) v.findViewById(R.id.roundImage));
                    new UserDbWorker()
                            .getObservable(dataItem.get(MESSAGE_USER))
                            .map(userData -> userData.getGeneralPhotoSafe())
                            .subscribe(photo -> {
                                PicassoImage.load(photo, imageViewRef.get(), personImageSize, personImageSize);
                            }, throwable -> {
                            });

                    if (itemType.equals(ANOTHER_USER_MESSAGE)) {
                        baloonLayout.setBackgroundResource(R.drawable.opponent_chat_ballon);
                    } else {
                        baloonLayout.setBackgroundResource(R.drawable.our_chat_baloon);
                    }
                }
                RelativeLayout chatCellItem = (RelativeLayout) v.findViewById(R.id.chatCellItem);
                String userId = dataItem.get(MESSAGE_USER);
                // Fills the cell's user views from the local store; the emitted data and errors
                // are not used here.
                new UserViewDbMapper(v).getUserObservable(userId)
                        .subscribe(userData -> {
                        }, throwable -> {
                        });
                // Tapping the cell opens the author's profile.
                chatCellItem.setOnClickListener(v1 -> onUserClick(userId));

                TextView chatText = (TextView) v.findViewById(R.id.chatText);
                baloonLayout.setClickable(true);
                // Line breaks are converted first and smiles are substituted after.
                chatText.setText(Smiles.getSmiledText(activity, StringUtils.replaceN(dataItem.get(MESSAGE_TEXT))));
                TextView chatDate = (TextView) v.findViewById(R.id.chatDate);
                String dateStatus = dataItem.get(DATE_STATUS);
                if (dateStatus != null && dateStatus.equals(EMPTY)) {
                    chatDate.setVisibility(View.GONE);
                } else {
                    chatDate.setVisibility(View.VISIBLE);
                    // The full date header appears only on the first row of each day, as marked by
                    // detectIfDateNeeded.
                    String messageDate = new SimpleDateFormat("dd MMMM yyyy").format(calendar.getTime());
                    chatDate.setText(messageDate);
                }
            }

            return v;
        }
    }
}
