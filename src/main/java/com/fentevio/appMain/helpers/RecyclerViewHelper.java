/*
 * Drives a paginated RecyclerView list. It pulls pages from observables that the host supplies,
 * appends them to dataList or replaces dataList with them, and toggles the progress, empty-text
 * and reload-button views to match. The host interface provides the adapter, the empty text, the
 * lifecycle component and the page observables, and the loader callback is told when a load
 * starts, completes or fails. initHelper must run first, because it finds the views and triggers
 * the first refresh; onStart then attaches a scroll detector for paginated hosts. Navi lifecycle
 * events unsubscribe the streams, and UI changes are posted to Pref.mainLoopHandler.
 */
package com.fentevio.appMain.helpers;

import android.graphics.Rect;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseAdapters.HeaderRecyclerViewAdapter;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXLoaderCallback;
import com.fentevio.appMain.model.BookmarkItem;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.trello.navi.Event;
import com.trello.navi.NaviComponent;
import com.trello.navi.rx.RxNavi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RecyclerViewHelper<T> {

    public static final String MAIN_KEY_DATA = "main_key_data";
    /**
     * Offset of the next page request. It grows by each page's size, resets to 0 on refresh, and
     * drops by one per removed item, never going below 0.
     */
    public int itemToStartRequestWith = 0;
    /**
     * Items loaded so far, in load order. It is cleared on a refresh, and on an error while the
     * offset is still 0.
     */
    public List<T> dataList = new ArrayList<>();
    protected RecyclerView listToScroll;
    protected RecyclerView.Adapter recyclerAdapter;
    protected SwipeRefreshLayout swipeLayout;
    ContentLoadingProgressBar contentProgress;
    /**
     * These three scroll metrics are rewritten by the scroll listener on every scroll event.
     */
    int visibleItemCount = 0;
    int totalItemCount = 0;
    int pastVisibleItems = 0;
    RecyclerViewHelperInterface recyclerViewHost;
    RXLoaderCallback loaderCallback;

    private NaviComponent naviComponent;
    LinearLayoutManager layoutManager;
    String noElementsText;
    public TextView noElementsTextView;
    private RelativeLayout refreshBtnLayout;
    /**
     * Id that removeItem looks for; the helper never sets it itself.
     */
    public String selectedMainElementId;
    /**
     * Most recent page subscription, kept so that a refresh can cancel it.
     */
    private Subscription pageSubscription;


    /**
     * The adapter is created here so that it already exists when initHelper attaches it to the
     * RecyclerView.
     */
    public RecyclerViewHelper(RXLoaderCallback loaderCallback, RecyclerViewHelperInterface recyclerViewHost) {
        this.loaderCallback = loaderCallback;
        this.naviComponent = recyclerViewHost.getNaviComponent();
        noElementsText = recyclerViewHost.getNoElementsText();
        recyclerAdapter = recyclerViewHost.createAdapter();
        this.recyclerViewHost = recyclerViewHost;
    }

    /**
     * Call this before initHelper, because setAdapter is only called there; a later call leaves
     * the RecyclerView showing the previous adapter.
     */
    public void injectRecyclerViewHelperInterface(RecyclerViewHelperInterface recyclerViewHost) {
        this.naviComponent = recyclerViewHost.getNaviComponent();
        noElementsText = recyclerViewHost.getNoElementsText();
        recyclerAdapter = recyclerViewHost.createAdapter();
        this.recyclerViewHost = recyclerViewHost;
    }

    public void injectLoaderCallback(RXLoaderCallback loaderCallback) {
        this.loaderCallback = loaderCallback;
    }


    /**
     * rootView must contain listToScroll and swipe_container; refrashBtnLayout is optional. Ends
     * with refreshData, so the first page loads at once.
     */
    public void initHelper(View rootView) {

        listToScroll = (RecyclerView) rootView.findViewById(R.id.listToScroll);

        layoutManager = new LinearLayoutManager(rootView.getContext());
        listToScroll.setLayoutManager(layoutManager);
        listToScroll.setHasFixedSize(true);
        listToScroll.setAdapter(recyclerAdapter);
        contentProgress = (ContentLoadingProgressBar) rootView.findViewById(R.id.contentProgress);
        // Adds a spacing of 1 pixel around each item.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(1);
        listToScroll.addItemDecoration(spacesItemDecoration);

        //init refresh btn
        refreshBtnLayout = (RelativeLayout) rootView.findViewById(R.id.refrashBtnLayout);
        if (refreshBtnLayout!=null){
            refreshBtnLayout.setOnClickListener((view)->
                    refreshData());
        }

        //init no elements text view
        noElementsTextView = (TextView) rootView.findViewById(R.id.noElementsText);
        // noElementsTextView is not null-checked here, so the layout must contain it whenever the
        // host gives a text.
        if (noElementsText != null) {
            noElementsTextView.setText(noElementsText);
        }
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(() -> refreshData());
        // Each call to initHelper adds another set of lifecycle subscriptions.
        RxNavi.observe(naviComponent, Event.DESTROY)
                .subscribe((result)->onDestroy());
        RxNavi.observe(naviComponent, Event.START) .subscribe((result)-> onStart());
        RxNavi.observe(naviComponent, Event.STOP)  .subscribe((result)-> onStop());

        Utils.setColorScheme(swipeLayout);
        refreshData();

    }


    /**
     * Turns scroll events into a stream of page requests. Each subscription adds a scroll listener
     * that emits when the end of the list is visible. Debounce waits 400 ms of quiet, so a fling
     * yields one load. The subscription ends on STOP, and onStart builds it again.
     */
    public void initPageDetector(RecyclerView listToScroll,LinearLayoutManager layoutManager){
        Log.i(getClass().getName(), "loader:initPageDetector: ");
        Subscription subscription=Observable.create(new Observable.OnSubscribe<PaginationStreamContainer>() {
            @Override
            public void call(Subscriber<? super PaginationStreamContainer> subscriber) {
                Log.i(getClass().getName(), "loader call: ");
                listToScroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        int last=layoutManager.findLastCompletelyVisibleItemPosition();

                        Log.i(getClass().getName(), "loader: onScrolled: total:"+totalItemCount+" visible:"+visibleItemCount+" past:"+pastVisibleItems+" last: "+last);
                        // Example: 10 items in total, the first visible at position 4 and 6
                        // visible gives 4+6 >= 10, so it emits with offset 10.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // The offset is the adapter's item count, not itemToStartRequestWith,
                            // and loadNewPage receives newPage true, so the page is appended.
                            subscriber.onNext(new PaginationStreamContainer<T>(totalItemCount,true));
                        }
                    }
                });

            }
        })
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe((result)-> loadNewPage(result.inputOffset,result.inputForceUpdate,true));
        RxNavi.observe(naviComponent, Event.STOP) .subscribe((result)-> subscription.unsubscribe());
    }

    public void updateNoElements(){
        showNoElements(dataList.size()==0);
    }


    public static class ItemTag {

        private final String itemId;
        public boolean needUpdateBages=false;

        public ItemTag(String itemId){
            this.itemId=itemId;
        }
    }

    /**
     * Reads and resets the view's one-shot flag, so a second call returns false. It returns false
     * for a null view or a tag that is not an ItemTag.
     */
    public static boolean changeStateOfBages(View view){
        boolean res=false;
        if (view!=null && view.getTag()!=null && view.getTag() instanceof ItemTag){
            ItemTag tag= (ItemTag) view.getTag();
            res=tag.needUpdateBages;
            tag.needUpdateBages=false;
        }
        return res;
    }

    public void showNoElements(boolean show){
        if (noElementsTextView !=null){
            noElementsTextView.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Posted to the main loop, so it can be called from any thread.
     */
    public void updateAdapter(){
        Pref.mainLoopHandler.post(()->{
            if (recyclerAdapter !=null){
                recyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onStop(){
    }

    public void onDestroy(){

    }
    public RecyclerView.Adapter getAdapter(){
        return recyclerAdapter;
    }

    public void removeItem(){
        if (selectedMainElementId!=null){
            removeFromDataList(selectedMainElementId);
        }
    }

    /**
     * An item's id comes from MAIN_KEY_DATA for a Map, the string itself, or videoId for a
     * BookmarkItem; other types never match. Only the first match is removed, and the break also
     * stops the for-each from iterating a list it just modified.
     */
    private void removeFromDataList(String videoId){
        for (T item:
                dataList) {
            String curemntId=null;
            if (item instanceof Map){

                curemntId=(String)((Map)item).get(MAIN_KEY_DATA);
                // An empty id is treated as no id, so it can never match.
                curemntId=curemntId==null || curemntId.isEmpty()?null:curemntId;
            } else if (item instanceof String){
                // Lists of user ids hold the id itself.
                curemntId=(String)item;
            } else if (item instanceof BookmarkItem){
                // Bookmarks are selected by their video id.
                curemntId=((BookmarkItem)item).videoId;
            }

            if (curemntId!=null && curemntId.equals(videoId)){
                dataList.remove(item);
                // Keeps the next page from skipping an item. Example: 20 loaded, remove one, and
                // the next request starts at 19.
                if (itemToStartRequestWith >0){
                    itemToStartRequestWith--;
                }
                updateAdapter();
                break;
            }
        }
    }


    /**
     * Fetches the next page from the current offset and appends it.
     */
    public void loadNewPage(){
        loadNewPage(itemToStartRequestWith,true,true);
    }

    public void loadNewPage(int itemToStart,boolean forceUpdate,boolean newPage){
        Observable<PaginationStreamContainer> observable=recyclerViewHost.getLoadNewPageObservable(itemToStart,forceUpdate);
        loadNewPage(observable,newPage);
    }

    /**
     * With newPage true, results are appended; with false, they replace dataList and the offset.
     * Results are handled on the main thread.
     */
    public void loadNewPage(Observable<PaginationStreamContainer> loader, boolean newPage){

        startDedicatedProgress();

        Log.i(getClass().getName(), "loader:pageLoding from: "+itemToStartRequestWith+" obs:"+loader);

        Pref.mainLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaderCallback !=null) {
                    loaderCallback.onStartLoader();
                }
            }
        });


        // This filter only logs; every emission passes.
        Subscription subscription=loader.filter((result)->{
            Log.i(getClass().getName(), "loadPageInLifeCycle: 2 **"+result.dataList.size()+" dataList content:"+result.dataList);
            return true;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result)->{
                    Log.i(getClass().getName(), "loadPageInLifeCycle: 3 ** itemToStart: "+itemToStartRequestWith+" dataList: "+dataList);

                    // A refresh clears the list and offset before adding, so the new page starts
                    // the list afresh.
                    if (!newPage){
                        dataList.clear();
                        this.itemToStartRequestWith =0;
                    }

                    // Example: offset 20 and a page of 10 gives 30; a refresh that returns 15
                    // items gives 15.
                    this.itemToStartRequestWith = result.dataList.size() + this.itemToStartRequestWith;

                    disableProgress();
                    dataList.addAll(result.dataList);

                    Log.i(getClass().getName(), "loadPageInLifeCycle: 4 ** itemToStart: "+itemToStartRequestWith+" dataList: "+dataList);

                    if (loaderCallback !=null) {
                        loaderCallback.onCompleteLoader(result);
                    }

                    // An empty appended page skips the adapter notification; a refresh always
                    // notifies, so an emptied list is shown.
                    if (!newPage || result.dataList.size()!=0){
                        updateAdapter();
                    }

                    updateNoElements();
                },(error)->{
                    Log.i(getClass().getName(), "loadPageInLifeCycle: 4"+error);
                    if (loaderCallback !=null) {
                        loaderCallback.onErrorLoader(error);
                    }
                    disableProgress();
                    // The list is cleared only if nothing has been loaded yet; an error on a later
                    // page keeps the items already shown.
                    if (itemToStartRequestWith ==0){
                        if (dataList!=null){
                            dataList.clear();
                        }
                        updateAdapter();
                        updateNoElements();

                    }

                });
        // A refresh cancels the load before it, so an older page is not added to the new list.
        if (!newPage && pageSubscription != null) {
            pageSubscription.unsubscribe();
        }
        pageSubscription = subscription;
        // Every load adds its own DESTROY subscription to cancel it.
        RxNavi.observe(naviComponent, Event.DESTROY) .subscribe((result)-> subscription.unsubscribe());
    }

    /**
     * The adapter from the host must be a HeaderRecyclerViewAdapter, or this cast throws
     * ClassCastException.
     */
    public void setHasHeader(boolean isHasHeader){
        ((HeaderRecyclerViewAdapter)recyclerAdapter).setHasHeader(isHasHeader);
    }


    public void disableProgress(){
        Utils.disableProgress(swipeLayout,contentProgress);
    }

    /**
     * Makes the swipe layout visible before the loading indicator is chosen, on the main loop.
     */
    public void startDedicatedProgress(){
        Pref.mainLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                if (swipeLayout!=null){
                    swipeLayout.setVisibility(View.VISIBLE);
                }
                Utils.setLoadingProgressIfNeed(swipeLayout,contentProgress);
            }
        });
    }

    /**
     * These posting wrappers can be called off the UI thread; the OnUi variants must run on the
     * main thread.
     */
    public void makeReloadBtnVisible(){
        Pref.mainLoopHandler.post(()->makeReloadBtnVisibleOnUi());
    }

    public void makeReloadBtnGone(){
        Pref.mainLoopHandler.post(()->makeReloadBtnGoneOnUi());
    }


    public void makeReloadBtnVisibleOnUi(){
        if (refreshBtnLayout!=null){
            refreshBtnLayout.setVisibility(View.VISIBLE);
        }

    }

    public void makeReloadBtnGoneOnUi(){
        if (refreshBtnLayout!=null){
            refreshBtnLayout.setVisibility(View.GONE);
        }

    }



    /**
     * Requests offset 0 with forceUpdate in replace mode. Because newPage is false, any load still
     * pending is unsubscribed first.
     */
    public void refreshData(){
        Observable<PaginationStreamContainer> observable=recyclerViewHost.getLoadNewPageObservable(0,true);
        loadNewPage(observable,false);
    }

    /**
     * Gives every item the same left, right and bottom space, and the first item also a top space,
     * so neighbouring items are separated by a single space.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            } 
        }
    }

    /**
     * Only paginated hosts get a detector. Since STOP ends it, each start builds a new one.
     */
    public void onStart() {
        if (recyclerViewHost.isRecyclerViewPaginated()){
            initPageDetector(listToScroll,layoutManager);
        }
    }

}
