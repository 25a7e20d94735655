package com.fentevio.appMain.helpers;

import android.support.v7.widget.RecyclerView;

import com.fentevio.appMain.core.PaginationStreamContainer;
import com.trello.navi.NaviComponent;

import rx.Observable;

/**
 * Contract a paged list screen fills for the recycler view helper: its adapter, page loading,
 * whether paging is on, the navi component and the empty-list text.
 */
public interface RecyclerViewHelperInterface {
    /**
     * создайте адаптер
     *
     * @return адаптер для recyclerView
     */
    RecyclerView.Adapter createAdapter();

    /**
     * загрузка новой страницы данных
     *
     * @param page номер страницы
     * @param refresh флаг обновления
     * @return <code>PaginationStreamContainer</code>
     */
    Observable<PaginationStreamContainer> getLoadNewPageObservable(int page, boolean refresh);

    /**
     * @return true - отвечает за нужность пагинации
     */
    boolean isRecyclerViewPaginated();

    /**
     * @return navi компонент
     */
    NaviComponent getNaviComponent();

    /**
     * @return текст "нет данных"
     */
    String getNoElementsText();
}
