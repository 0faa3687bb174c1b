package com.brivonex.application.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Callbacks a sectioned collection view uses to create and bind its header and item views. The
 * new-view methods only create views; the bind methods fill them, possibly reusing views made
 * earlier.
 */
public interface CollectionViewCallbacks {
    /**
     * Create a new view that corresponds to the header at the given section
     * index within the data set. The newly created view will be used to
     * display the header at the supplied section index. The new view returned
     * can be a new view that is inflated from a layout resource.
     *
     * @param context a context to use to perform the view inflation
     * @param parent the parent to which the new view will be attached
     * @return a newly created view instance
     */
    View newCollectionHeaderView(Context context, ViewGroup parent);

    /**
     * Bind the supplied view to the supplied section. This method will
     * initially be called with a view created by newCollectionHeaderView(Context,
     * ViewGroup) and later be called with any view that has been
     * previously returned by that same method.
     *
     * @param context     a context to use to bind the view to its content
     * @param view        the collection header view to bind the data to
     * @param section     the section index of the data to display
     * @param headerLabel the section header label to bind
     */
    void bindCollectionHeaderView(Context context,
                                  View view, int section, String headerLabel);

    /**
     * Create a new view that corresponds to the item at the given group and
     * item indices within the data set. The newly created view will be used
     * to display the item at the supplied section and item indices. The new
     * view returned can be a new view that is inflated from a layout
     * resource.
     *
     * @param context  a context to use to perform the view inflation
     * @param itemType the item type
     * @param parent   the parent to which the new view will be attached
     * @return a newly created view instance
     */
    View newCollectionItemView(Context context, int itemType, ViewGroup parent);

    /**
     * Bind the supplied view to the supplied group and item indices. This
     * method will initially be called with a view created by newCollectionItemView(Context,
     * int, ViewGroup) and later be called with any view that has been
     * previously returned by that same method.
     *
     * @param context       a context to use to bind the view to its content
     * @param view          the collection item view to bind the data to
     * @param groupPosition the section index of the data to display
     * @param itemPosition  the item index within the section to display
     * @param itemType      the type of the item
     * @param item          all info about the item
     */
    void bindCollectionItemView(Context context, View view,
                                int groupPosition, int itemPosition, int itemType, Object item);
}
