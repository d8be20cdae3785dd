/*
 * View holder with four action slots, one per ActionIndex, each holding an Action. A click handler
 * records which slot was pressed with setCurrentActionIndex, and getCurrentAction and
 * setCurrentAction then read or write that slot. The named getters and setters address one fixed
 * slot directly.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.view.View;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class BaseHolder extends SectionedViewHolder {

	public enum ActionIndex {
		PRIMARY, 
		SECONDARY, 
		THIRD, 
		FOUR
	}

	public enum Action {
		ACTION_NO,
		ACTION_CLICK, 
		ACTION_MORE,
		ACTION_SHARE,
		ACTION_PICK_PROJECTION,
        ACTION_SWITCH_SOUND,
        ACTION_PICK_BANDWIDTH,
        ACTION_PICK_RESOLUTION,
		ACTION_SHOW_FIRMWARE_NOTES,
		ACTION_LOG_OUT,
		ACTION_EDIT_PROFILE,
		ACTION_EDIT_USERNAME
	};

	private View mView;
	/**
	 * Filled in the constructor with one entry per ActionIndex value and indexed by ordinal, so
	 * reordering ActionIndex changes which stored action each index reads.
	 */
	private List<Action> mActionList = new ArrayList<>();

	/**
	 * Null until a click sets it, and the current-action accessors dereference it, so it must be
	 * set before they are called.
	 */
	private ActionIndex mCurrentActionIndex;

	public BaseHolder(View itemView) {
		super(itemView);

		mView = itemView;

		for (int i = 0; i < ActionIndex.values().length; ++i) {
			mActionList.add(Action.ACTION_NO);
		}

		// A new holder starts with ACTION_CLICK in the primary slot and ACTION_NO in the other
		// three.
		setPrimaryAction(Action.ACTION_CLICK);
	}

	public View getView() {
		return mView;
	}

	public ActionIndex getCurrentActionIndex() {
		return mCurrentActionIndex;
	}

	public void setCurrentActionIndex(ActionIndex currentActionIndex) {
		mCurrentActionIndex = currentActionIndex;
	}

	public void setCurrentAction(Action action) {
		mActionList.set(mCurrentActionIndex.ordinal(), action);
	}

	public Action getCurrentAction() {
		return mActionList.get(mCurrentActionIndex.ordinal());
	}

	public void setPrimaryAction(Action action) {
		mActionList.set(ActionIndex.PRIMARY.ordinal(), action);
	}

	public void setSecondaryAction(Action action) {
		mActionList.set(ActionIndex.SECONDARY.ordinal(), action);
	}

	public void setThirdAction(Action action) {
		mActionList.set(ActionIndex.THIRD.ordinal(), action);
	}

	public void setFourAction(Action action) {
		mActionList.set(ActionIndex.FOUR.ordinal(), action);
	}
	
	public Action getPrimaryAction() {
		return mActionList.get(ActionIndex.PRIMARY.ordinal());
	}

	public Action getSecondaryAction() {
		return mActionList.get(ActionIndex.SECONDARY.ordinal());
	}

	public Action getThirdAction() {
		return mActionList.get(ActionIndex.THIRD.ordinal());
	}

	public Action getFourAction() {
		return mActionList.get(ActionIndex.FOUR.ordinal());
	}
}
