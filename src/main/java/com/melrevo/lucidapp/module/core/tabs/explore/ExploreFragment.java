/*
 * Explore tab screen: it loads a video file list from NetworkManager, shows it in a two-column
 * grid through VideoAdapter, filters it as the search text changes and reloads on pull to refresh.
 * While a load runs, search and refresh stay disabled until the callback arrives; a failure shows
 * a toast and an empty list. Tapping an item opens MediaDetailsActivity, animated from the tapped
 * view.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.common.base.BaseFragment;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends BaseFragment implements BaseFilterableAdapter.OnItemClickListener<FileInfo> {

	private VideoAdapter mVideoAdapter;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private EditText mSearchTextView;
	private GridLayoutManager mLayoutManager;

	@Override
	protected int getLayoutResId() {
		return R.layout.screen_explore;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mRecyclerView = findViewById(R.id.recycler_view);
		mSearchTextView = findViewById(R.id.search_text);
		mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
	}

	private void selfSetupLayoutManager() {
		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Every fifth position, starting at 0, spans both columns: positions 0, 5 and 10
				// are full width, while 1–4 fill two rows of two.
				return (position % 5 == 0 ? 2 : 1);
			}
		});
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	@Override
	protected void initData() {
		super.initData();

		selfLoadVideos();
		mVideoAdapter = new VideoAdapter();
		mVideoAdapter.setItemClickListener(this);
		selfSetupLayoutManager();
		mRecyclerView.setAdapter(mVideoAdapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		mSearchTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change filters the full list again, and the results replace what the
				// grid shows.
				mVideoAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						selfLoadVideos();
					}
				});
	}

	private void selfLoadVideos() {
		// Stops any pull spinner and disables search and refresh, so no second load or filter
		// starts while this one runs.
		mSwipeRefreshLayout.setRefreshing(false);
		mSearchTextView.setEnabled(false);
		mSwipeRefreshLayout.setEnabled(false);
		showProgress();
		
		NetworkManager
				.single()
				.getExploreVideoFileList(
						new NetworkManager.ResultCallback<List<FileInfo>>() {
							@Override
							public void onSuccess(
									List<FileInfo> fileInfos) {
								hideProgress();
								onFilesLoaded(fileInfos);
							}

							@Override
							public void onFailure(Throwable error) {
								hideProgress();
								Utils.showToastMessage(error);
								onFilesLoaded(new ArrayList<FileInfo>());
							}
						});
	}

	private void onFilesLoaded(List<FileInfo> fileInfos) {
		// Search stays off for an empty list; setDataList also drops any filter left from earlier
		// typing.
		mSearchTextView.setEnabled(!fileInfos.isEmpty());
		mSwipeRefreshLayout.setEnabled(true);
		mVideoAdapter.setDataList(fileInfos);
	}

	@Override
	public void onItemClicked(FileInfo fileInfo, BaseHolder holder) {
		// The holder's view is passed so the detail screen grows out of that view's on-screen
		// rectangle.
		MediaDetailsActivity.launch(getActivity(), fileInfo, holder.getView());
	}
}
