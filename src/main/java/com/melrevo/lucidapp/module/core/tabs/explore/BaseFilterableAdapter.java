/*
 * Base RecyclerView adapter that keeps a full item list plus the filtered list the view shows, and
 * leaves the layout, holder creation, binding and the filter test to subclasses. setDataList,
 * addDataItem and delete edit the full list and then copy all of it into the filtered list,
 * dropping any active filter. The Filter instead rebuilds the filtered list from the full list
 * using passFilteringConstraints. Row clicks are routed through the holder tagged on the inflated
 * view to an OnItemClickListener, and binding the last position notifies a PaginationListener.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public abstract class BaseFilterableAdapter<Item, Holder extends BaseHolder>
		extends RecyclerView.Adapter<Holder> implements Filterable {

	public abstract int getLayoutResId();

	public interface OnItemClickListener<T> {
		void onItemClicked(T dataItem, BaseHolder sender);
	}

	public interface PaginationListener {
		void onAdapterLastItemAccessed();
	}

	protected List<Item> mDataListFiltered = new ArrayList<>();
	protected List<Item> mDataListOrigin = new ArrayList<>();
	protected OnItemClickListener<Item> mItemClickListener;
	protected PaginationListener mPaginationListener;
	private Filter mFilter = new FileItemFilter();

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				getLayoutResId(), parent, false);
		Holder holder = createHolder(view, viewType);
		// The tag must be set before setupHolder and setupClickListener, because click wiring
		// finds the holder by walking up to the nearest tagged view.
		view.setTag(holder);
		setupHolder(holder, viewType);
		setupClickListener(view);

		return holder;
	}

	protected abstract Holder createHolder(View view, int viewType);

	protected void setupHolder(Holder holder, int viewType) {

	}

	@Override
	public final void onBindViewHolder(Holder holder, int position) {
		onBindViewHolderInternal(holder, position);

		// Fires on every bind of the last position, so scrolling back and forth can notify more
		// than once; an empty list never notifies.
		if (position == getItemCount() - 1) {
			if (mPaginationListener != null) {
				mPaginationListener.onAdapterLastItemAccessed();
			}
		}
	}

	public abstract void onBindViewHolderInternal(Holder holder, int position);

	protected void setupClickListener(View view) {
		setupClickListener(view, BaseHolder.ActionIndex.PRIMARY);
	}

	protected void setupClickListener(View view,
			final BaseHolder.ActionIndex actionIndex) {

		// The holder is resolved once, here; each click first records which action slot was
		// pressed, then dispatches.
		if (view != null) {
			final Holder holder = holderFromView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.setCurrentActionIndex(actionIndex);
					onItemClicked(holder, view);
				}
			});
		}
	}

	 @SuppressWarnings("unchecked")
	 private Holder holderFromView(View view) {

		 // Climbs from a child view to the nearest ancestor carrying a tag, so the two-argument
		 // overload works on views inside a row; it yields null if no view on the way is tagged.
		 while (view.getTag() == null && view.getParent() != null) {
			 view = (View) view.getParent();
		 }

		 return (Holder) view.getTag();
	 }

	protected void onItemClicked(Holder holder, View view) {

		if (mItemClickListener != null) {
			// The layout position indexes the filtered list, matching what the row currently
			// shows.
			mItemClickListener.onItemClicked(
					mDataListFiltered.get(holder.getLayoutPosition()), holder);
		}
	}

	@Override
	public int getItemCount() {

		return mDataListFiltered.size();
	}

	public Item getItem(int position) {
		return mDataListFiltered.get(position);
	}

	public void delete(List<Item> fileToDelete) {
		mDataListOrigin.removeAll(fileToDelete);
		resetData();
	}

	/**
	 * Shows the full list again, so any filter applied earlier is lost.
	 */
	private void resetData() {
		mDataListFiltered.clear();
		mDataListFiltered.addAll(mDataListOrigin);
		notifyDataSetChanged();
	}

	public void setItemClickListener(OnItemClickListener<Item> itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	public void setDataList(Item... dataList) {
		setDataList(Arrays.asList(dataList));
	}

	public void addDataItem(Item dataItem) {
		mDataListOrigin.add(dataItem);
		resetData();
	}

	public void setDataList(List<Item> dataList) {
		mDataListOrigin.clear();
		mDataListOrigin.addAll(dataList);
		resetData();
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * The default keeps every item, so filtering shows the full list unless a subclass overrides
	 * this.
	 */
	protected boolean passFilteringConstraints(Item fileInfo, String constraint) {
		return true;
	}

	private class FileItemFilter extends Filter {

		/**
		 * Filter calls this on a worker thread, reading mDataListOrigin there; publishResults runs
		 * on the UI thread. The constraint must be non-null because toString() is called on it.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String query = constraint.toString();

			ArrayList<Item> filteredList = new ArrayList<>();
			for (Item fileInfo : mDataListOrigin) {

				if (passFilteringConstraints(fileInfo, query)) {
					filteredList.add(fileInfo);
				}
			}

			FilterResults filterResults = new FilterResults();
			filterResults.values = filteredList;
			filterResults.count = filteredList.size();

			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults filterResults) {
			// A fresh list replaces the filtered list instead of being copied into it.
			mDataListFiltered = (List<Item>) filterResults.values;
			notifyDataSetChanged();
		}
	}

	public void setPaginationListener(PaginationListener paginationListener) {
		mPaginationListener = paginationListener;
	}
}
