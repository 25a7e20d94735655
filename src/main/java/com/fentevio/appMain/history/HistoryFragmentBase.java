/*
 * Base fragment for one history tab. It loads pages of raw history records through RXFactory,
 * links them to video and user data, and turns them into HistoryWrapper objects that a subclass
 * post-processes; the resulting HistoryItem rows are shown in a RecyclerView with an optional
 * "mark all" header. When a page completes, per-type counters go to the host activity and to the
 * upper-menu badge, and a positive counter for this tab's own list type turns the header on. Bound
 * rows mark unseen items as read, load sender photos behind a per-bind tag check, and send clicks
 * to profile, video or context-menu handling through the host HistoryActivityFlavors.
 * onTabSwitched and onTabUnload track whether the tab is showing.
 */
package com.fentevio.appMain.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseAdapters.HeaderRecyclerViewAdapter;
import com.fentevio.appMain.baseFragments.RecyclerViewFragment;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.core.RXLoaderCallback;
import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.helpers.RecyclerViewHelper;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.mappers.history__counters;
import com.fentevio.appMain.model.GetIsDeleted;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.upperMenu.UpperMenu;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.SpanForText;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * The lint warning is suppressed because the tab layout and every row are inflated with a null
 * root.
 */
@SuppressLint("InflateParams")
public abstract class HistoryFragmentBase extends RecyclerViewFragment<HistoryItem> implements RXLoaderCallback<PaginationStreamContainer>, ProcessHistory {


    public static final String BOOKMARKS = "bookmarks";

    protected static final String VIDEO_SUBJECT = "video_subject";
    /**
     * The record's timestamp is in seconds; generateTypedData multiplies it by 1000 before
     * formatting.
     */
    protected static final String TIMESTAMP = "ts";

    private static final int PERSON_IMAGE_WIDTH = 32;
    /**
     * Keys read from each raw history record in generateTypedData.
     */
    private static final String ITEM_ID = "history_id";
    private static final String USER_ID = "event_user_id";
    private static final String VIDEO_ID = "video_id";
    /**
     * Analytics event logged when a row's item link opens the video screen.
     */
    private static final String OPEN_INTEVIEW_FROM_INFO = "open_inteview_from_info";
    private static final String TAB_NAME = "tab_name";
    private static final String MARK_ALL_READ_IN_HISTORY = "mark_all_read_in_history";
    public int tabPosition;
    private View extraButtonView;
    private TextView noElementsText;
    private HistoryActivityFlavors infoActivity;
    /**
     * Row views whose round image gets cleared in clearList. It is recreated in onStart and set to
     * null in onStop, and fullUpdateAdaptor treats null as "stopped".
     */
    private Set<View> usedItems = new HashSet<>();
    private Set<Integer> limitItems = new HashSet<>();
    /**
     * Pixel size computed from 32 dp in onCreateView, used as both width and height when loading
     * sender photos.
     */
    private int personImageWidth;
    /**
     * Must be set through setTabReadableName before the view is created, since notifyParent sends
     * it to the activity from onCreateView.
     */
    private String tabReadableName = null;

    /*true while the tab is shown*/
    private Boolean isTabLoaded = false;

    public HistoryFragmentBase() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment is not retained across configuration changes, so infoActivity and
        // personImageWidth are recomputed on each creation.
        this.setRetainInstance(false);
        View view = inflater.inflate(R.layout.history_tab, null);
        extraButtonView = null;
        // Precondition: the host must be a HistoryActivityFlavors, otherwise this cast throws,
        // even though notifyParent checks the type.
        this.infoActivity = (HistoryActivityFlavors) getActivity();


        personImageWidth = (int) Utils.dpToPx(PERSON_IMAGE_WIDTH);

        notifyParent();
        initHelper(view);
        return view;
    }

    @Override
    public void onStartLoader() {
        Log.i(this.getClass().getName(), "onStartLoader: ");
    }

    @Override
    public void onCompleteLoader(PaginationStreamContainer obj) {

        // The page container produced by dataHistoryObservable is taken to be a LinkDataContainer;
        // another type would fail this cast.
        LinkDataContainer mainContainer = (LinkDataContainer) obj;


        //set labels
        Log.i(this.getClass().getName(), "onCompleteLoader: " + mainContainer);
        // Each counter becomes a labelled count. For example {"likes": 3} gives the likes label
        // with 3, and if this tab lists "likes" the header is shown too.
        for (String key : mainContainer.counters.keySet()) {
            updateCounter(key, mainContainer.counters.get(key));
        }
        // The overall history count drives the global upper-menu badge, separately from the
        // per-tab counters.
        UpperMenu.newEventCount = mainContainer.historyCount;
        UpperMenuBase.updateCount();
    }

    @Override
    public void onErrorLoader(Throwable obj) {
        Log.i(this.getClass().getName(), "onErrorLoader: " + obj);
    }

    @Override
    public Observable<PaginationStreamContainer> getLoadNewPageObservable(int offset, boolean fromPullToRefresh) {
        // The offset and this tab's list type go to RXFactory, which calls
        // getHistoryWrappersObservable to turn each raw batch into wrappers.
        return RXFactory.dataHistoryObservable(offset, getTypeForListItems(), getRequestAlias(), this::getHistoryWrappersObservable);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return new MyCustomAdapter();
    }


    /**
     * One LinkDataContainer is shared by the whole chain. putData stores the raw items and
     * collects their video ids, linkDataFromVideoIds fills the video and user mappings,
     * generateTypedData builds the wrappers, and the subclass's processHistoryWrappers reshapes
     * them.
     */
    public Observable<List<HistoryWrapper>> getHistoryWrappersObservable(Observable<ArrayList<ServerObject>> itemsObservable) {
        final LinkDataContainer mainContainer = new LinkDataContainer();

        // doOnNext must run before the first map, because that map reads videoIds that putData has
        // just filled. The last map ignores the emitted container and reads mainContainer
        // directly.
        return itemsObservable.doOnNext(mainContainer::putData)
                .map(vItems -> mainContainer.videoIds)
                .flatMap(widdleIds -> RXFactory.linkDataFromVideoIds(widdleIds, mainContainer))
                .map(container -> processHistoryWrappers(
                        generateTypedData(
                                mainContainer.rawItems,
                                mainContainer.primaryVideoMapping,
                                mainContainer.primaryUsersMapping)));
    }

    /**
     * Builds one wrapper per raw record, in input order. Scalar fields are copied with the opt
     * getters of ServerObject, and the linked subject and name are added only when found.
     */
    public static ArrayList<HistoryWrapper> generateTypedData(

            ArrayList<ServerObject> rawItems,
            Map<String, IResponseData> videoResponsesMap,
            Map<String, IResponseData> userResponsesMap) {
        ArrayList<HistoryWrapper> wrapperList = new ArrayList<>();

        for (ServerObject rawHistory : rawItems) {

            HistoryWrapper wrapper = new HistoryWrapper();
            String id = rawHistory.optString(ITEM_ID);

            wrapper.id = id;
            wrapper.event = rawHistory.optString("event");
            wrapper.rawItems = rawHistory;
            wrapper.userId = rawHistory.optString(USER_ID);
            wrapper.videoId = rawHistory.optString(VIDEO_ID);
            // For example, ts 1500000000 becomes 1500000000000 ms before FormatDate turns it into
            // display text.
            wrapper.date = FormatDate.format(rawHistory.optLong(TIMESTAMP) * 1000);

            wrapper.status = rawHistory.optInt("status");
            wrapper.positive = rawHistory.optBoolean("positive");
            wrapper.followRequestId = rawHistory.optString("follow_request_id");
            wrapper.seen = rawHistory.optBoolean("seen");

            wrapper.messageAction = new MessageAction();
            wrapper.messageAction.setMessage(wrapper.event);
            //take the video subject from the linked video
            IResponseData mapObject = videoResponsesMap.get(id);
            if (mapObject != null) {
                // Entries in the video mapping are taken to be VideoData.
                VideoData intreviewData = ((VideoData) mapObject);
                String videoSubject = intreviewData.getVideoSubjectSafe();
                if (videoSubject != null) {
                    wrapper.videoSubject = videoSubject;
                }
            }

            //take the full name from the linked user
            IResponseData selectedUser = userResponsesMap.get(id);
            if (selectedUser != null) {
                UserData userData = (UserData) selectedUser;
                wrapper.userFullName = userData.getFullnameSafe();
            }
            wrapperList.add(wrapper);
        }
        return wrapperList;
    }


    /**
     * Registers this fragment and its readable name with the host, but only when the host has the
     * expected type.
     */
    private void notifyParent() {
        if (getActivity() instanceof HistoryActivityFlavors) {
            ((HistoryActivityFlavors) getActivity()).onVideoFragmentCreated(this, this.tabReadableName);
        }
    }

    @Override
    public void onStart() {
        // A fresh set is needed because onStop sets it to null.
        usedItems = new HashSet<>();
        super.onStart();
    }

    public HistoryFragmentBase setTabReadableName(String tabReadableName) {
        this.tabReadableName = tabReadableName;
        return this;
    }

    private void clearList() {
        // The null check covers onTabUnload calling this after onStop.
        if (usedItems != null) {
            for (View view : usedItems) {


                // Dropping the bitmap and listener releases the image and the click lambda held by
                // each row view.
                ImageView iconView = (ImageView) view.findViewById(R.id.roundImage);
                if (iconView != null) {
                    iconView.setImageBitmap(null);
                    iconView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        clearList();
        // Null marks the fragment as stopped for fullUpdateAdaptor.
        usedItems = null;
    }

    @Override
    public abstract String getNoElementsText();

    protected abstract String getType();

    protected abstract String getTypeForListItems();

    /**
     * Asks the server to mark everything of this tab's type as read, then refreshes the list once
     * the result callback fires.
     */
    private void markAllRead() {
        new TypedRequests.HistoryMakeReadAll()
                .setInfoType(getType())
                .setOnResultCallback(i -> {
                    this.recyclerViewHelper.refreshData();
                })
                .make();
    }

    /**
     * Adapter updates are skipped while stopped, which is when usedItems is null.
     */
    public void fullUpdateAdaptor() {
        if (this.usedItems != null) {
            this.recyclerViewHelper.updateAdapter();
        }
    }

    /**
     * Default server request used for pages; subclasses may override it.
     */
    protected RequestsGenerator.REQUESTS getRequestAlias() {
        return RequestsGenerator.REQUESTS.INFO_ITEMS;
    }

    private interface OnHistoryEvent {
        void onNewCounter(String historyType, int count);
    }

    /**
     * Maps a known counter key to a localized label. A non-empty result from getTabKeyFlavors
     * replaces that label, and an unknown key with no flavor label is sent as an empty string.
     */
    private void updateCounter(String historyType, int count) {
        String translatedType = "";

        if (historyType.equals(history__counters.likes.toString())) {
            translatedType = Utils.getString(R.string.txt_history_likes);
        } else if (historyType.equals(history__counters.videos.toString())) {
            translatedType = Utils.getString(R.string.txt_history_new_video);
        } else if (historyType.equals(history__counters.followers.toString())) {
            translatedType = Utils.getString(R.string.txt_history_requests);
        } else if (historyType.equals(history__counters.bookmarks.toString())) {
            translatedType = Utils.getString(R.string.txt_history_bookmarks);
        }

        String tmpTransalatedType = getTabKeyFlavors(historyType);

        if (!StringUtils.isEmpty(tmpTransalatedType)) {
            translatedType = tmpTransalatedType;
        }

        if (infoActivity != null) {
            infoActivity.updateCounter(translatedType, count);
        }

        // Only the counter matching this tab's own list type controls the "mark all" header.
        if (historyType.equals(getTypeForListItems())) {
            onUpdateReadAll(count);
        }
    }

    /**
     * Hook for flavors; the empty string keeps the default label.
     */
    protected String getTabKeyFlavors(String historyType) {
        return "";
    }

    /**
     * A count above zero shows the header; zero or negative hides it.
     */
    private void onUpdateReadAll(int count) {
        if (count > 0) {
            this.recyclerViewHelper.setHasHeader(true);

        } else {
            this.recyclerViewHelper.setHasHeader(false);
        }
    }

    /**
     * Static refresh of the global badge that needs no fragment instance; the error handler does
     * nothing, so the badge keeps its old value on failure.
     */
    public static void updateNewCount() {
        new TypedRequests.HistoryCounters()
                .getObservable()
                .subscribe(historyCountParser -> {
                            UpperMenu.newEventCount = historyCountParser.historyCount;
                            UpperMenuBase.updateCount();
                        }, throwable -> {
                        }
                );
    }

    /**
     * When hasHeader is true the header takes position 0 and every data item shifts down by one.
     */
    private class MyCustomAdapter extends HeaderRecyclerViewAdapter {

        @Override
        public int getItemCount() {
            // For example, 5 items with the header give 6 positions, and 5 without it.
            return hasHeader() ?
                    HistoryFragmentBase.this.recyclerViewHelper.dataList.size() + 1 :
                    HistoryFragmentBase.this.recyclerViewHelper.dataList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is a history row; any other type gets the header layout.
            if (viewType == 1) {
                return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.info_cell, null));
            } else {
                return new ViewHolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.upper_header_in_list, null));
            }
        }


        /**
         * With the header, position 1 maps to dataList index 0.
         */
        private HistoryItem getItem(int position) {
            return hasHeader()
                    ? HistoryFragmentBase.this.recyclerViewHelper.dataList.get(position - 1)
                    : HistoryFragmentBase.this.recyclerViewHelper.dataList.get(position);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders need no binding because their constructor wires the click.
            if (getItemViewType(position) == 1) {
                ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

                HistoryItem item = getItem(position);
                final MessageAction messageAction = item.messageAction;

                // When the row shows a badge, the user lookup is subscribed but its result is not
                // used here.
                boolean haveBadage = RecyclerViewHelper.changeStateOfBages(viewHolderItem.convertView);
                if (haveBadage) {
                    new UserViewDbMapper(viewHolderItem.convertView)
                            .getUserObservable(messageAction.getUserId())
                            .subscribe(userData -> {

                                    }, throwable -> {

                                    }
                            );
                }


                // The text is "message itemName ", and the span covers only the item name plus its
                // trailing space. For example, "liked" and "Trip" give "liked Trip ", with the
                // span from 6 to 11.
                String res = messageAction.getMessage() + " ";
                String resultText = res + messageAction.getItemName() + " ";
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(resultText);


                // Tapping the item name opens the video only when the row does not allow
                // confirming followers.
                SpanForText clickableSpan = new SpanForText(Integer.valueOf(137), Integer.valueOf(155), Integer.valueOf(176), false) {
                    @Override
                    public void onClick(View view) {

                        if (!messageAction.getInfoRoles().getIsFollowersConfirmAllowed()) {
                            FlurryUtils.logEvent(OPEN_INTEVIEW_FROM_INFO);

                            ActivityLauncher.constructVideoActivity(new VideoLaunchParameters()

                                    .setVideoId(messageAction.getKey())
                                    .setWindowTitle(Utils.getString(R.string.txt_my_history)));

                        }
                    }
                };
                spannable.setSpan(clickableSpan, res.length(), resultText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // LinkMovementMethod is required for the clickable span to receive taps.
                viewHolderItem.infoText.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolderItem.infoText.setText(spannable);
                viewHolderItem.followersDate.setText(item.sendDate);
                viewHolderItem.personIcon.setOnClickListener(view -> onIconClick(view, messageAction));

                // Old items hide the new-event icon. Each bind of an item not marked old shows it
                // and sends InfoCheck, guarded so that no request is made once the fragment is
                // detached.
                if (item.old) {
                    viewHolderItem.newEventIcon.setVisibility(View.GONE);
                } else {
                    viewHolderItem.newEventIcon.setVisibility(View.VISIBLE);
                    //set to read
                    if (isAdded() && getActivity() != null) {
                        new TypedRequests.InfoCheck()
                                .setId(item.itemId)
                                .setType(getType())
                                .make();
                    }
                }
                // Recycled holders are reset: the old photo is cleared and a new token is tagged,
                // so the filter below drops user data that arrives after the holder was rebound to
                // another item.
                viewHolderItem.icon.setImageBitmap(null);
                final Object bindToken = new Object();
                viewHolderItem.icon.setTag(bindToken);

                // A weak reference keeps a pending photo load from holding the ImageView; get()
                // may then return null.
                WeakReference<ImageView> tmpImage = new WeakReference<>(viewHolderItem.icon);
                new UserViewDbMapper(viewHolderItem.convertView)
                        .getUserObservable(messageAction.getUserId(), true)
                        .filter(userData -> viewHolderItem.icon.getTag() == bindToken)
                        .doOnNext(userData -> PicassoImage.load(
                                userData.getGeneralPhotoSafe(),
                                tmpImage.get(),
                                personImageWidth, personImageWidth))
                        .subscribe(userData -> {
                                    viewHolderItem.senderName.setText(userData.getFullnameSafe());//set name

                                }, throwable -> {

                                }
                        );
                viewHolderItem.contextMenu.setOnClickListener(v -> onIconClick(v, messageAction));

                // The context menu is hidden on the current user's own events, matched against the
                // stored userId.
                if (messageAction.getUserId() != null && messageAction.getUserId().equals(Pref.getString("userId"))) {
                    viewHolderItem.contextMenu.setVisibility(View.GONE);

                } else {
                    viewHolderItem.contextMenu.setVisibility(View.VISIBLE);
                }
                // The cell, the person icon and the context menu all go to onIconClick, which
                // chooses an action by view id.
                viewHolderItem.infoCell.setOnClickListener(view -> onIconClick(view, messageAction));
            }
        }

        /**
         * Caches the row's child views once, so binding does no lookups.
         */
        public class ViewHolderItem extends RecyclerView.ViewHolder {

            final TextView infoText;
            final ImageView icon;
            final TextView senderName;
            final TextView followersDate;
            final RelativeLayout personIcon;
            final RelativeLayout contextMenu;
            final ImageView newEventIcon;
            final RelativeLayout infoCell;
            final View convertView;


            public ViewHolderItem(View convertView) {
                super(convertView);
                infoText = (TextView) convertView.findViewById(R.id.infoText);
                icon = (ImageView) convertView.findViewById(R.id.roundImage);
                senderName = (TextView) convertView.findViewById(R.id.senderName);
                followersDate = (TextView) convertView.findViewById(R.id.send_date);
                personIcon = (RelativeLayout) convertView.findViewById(R.id.personIcoin);
                contextMenu = (RelativeLayout) convertView.findViewById(R.id.contextMenu);
                newEventIcon = (ImageView) convertView.findViewById(R.id.newEventIcon);
                infoCell = (RelativeLayout) convertView.findViewById(R.id.infoCell);
                this.convertView = convertView;
            }
        }

        /**
         * The header's cell, found by the searchVideoSettings id, triggers markAllRead and is
         * labelled with the "mark all" text.
         */
        class ViewHolderHeader extends RecyclerView.ViewHolder {

            public ViewHolderHeader(View convertView) {
                super(convertView);
                RelativeLayout markAllCell = (RelativeLayout) convertView.findViewById(R.id.searchVideoSettings);
                markAllCell.setOnClickListener(view -> markAllRead());
                TextView buttonTittle = (TextView) convertView.findViewById(R.id.customButtonText);
                buttonTittle.setText(com.fentevio.appMain.utils.Utils.getString(R.string.txt_mark_all));
            }
        }
    }

    /**
     * Does nothing without a host activity. The person icon or the cell opens the profile, and the
     * context menu button goes to onContextMenuClick.
     */
    private void onIconClick(View view, MessageAction messageAction) {
        if (infoActivity == null) {
            return;
        }

        if (view.getId() == R.id.personIcoin || view.getId() == R.id.infoCell) {
            ActivityLauncher.constructProfileActivity(messageAction.getUserId());


        } else if (view.getId() == R.id.contextMenu) {
            onContextMenuClick(messageAction, view);
        }
    }

    /**
     * First checks whether the user is deleted, then whether they follow us; if either step
     * errors, nothing happens. Rows that allow confirming followers store currentMessageAction
     * before the menu opens, so the activity knows which row it serves; other rows go to the
     * bookmark check.
     */
    private void onContextMenuClick(MessageAction messageAction, View view) {

        GetIsDeleted.getObservable(messageAction.getUserId())
                .flatMap(userData -> HistoryActivityFlavors.getCheckIsOurFollowerObservable(messageAction))
                .subscribe(followersObject -> {

                    if (messageAction.getInfoRoles().getIsFollowersConfirmAllowed()) {
                        infoActivity.currentMessageAction = messageAction;
                        registerForContextMenu(view);
                        infoActivity.prepareOpenContextMenu(view);
                    } else {
                        infoActivity.checkBookmarkStatus(messageAction, view);
                    }
                }, throwable -> {
                });


    }


    /**
     * Only the first switch after the tab was unloaded updates the adapter. The method returns
     * this for chaining.
     */
    public HistoryFragmentBase onTabSwitched() {
        if (!isTabLoaded) {//only after open
            this.recyclerViewHelper.updateAdapter();
        }

        isTabLoaded = true;
        return this;
    }

    /**
     * Images are cleared only if the tab had been shown; the tab is then marked not loaded.
     */
    public void onTabUnload() {
        if (isTabLoaded) {// If before open
            this.clearList();
        }
        isTabLoaded = false;
    }

    /**
     * Refreshes the list only while the tab is showing.
     */
    public void onUpdate() {
        if (isTabLoaded) {
            this.recyclerViewHelper.updateAdapter();
        }
    }

    public void setTabPosition(int position) {
        tabPosition = position;
    }

    /**
     * Subclass hook called on every loaded page after generateTypedData; its result becomes that
     * page's items.
     */
    protected abstract ArrayList<HistoryWrapper> processHistoryWrappers(ArrayList<HistoryWrapper> historyWrapperList);


}
