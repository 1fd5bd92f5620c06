package com.galvezo.happybday.base;

import android.app.ListFragment;
import android.os.Bundle;

import com.galvezo.happybday.di.component.ActivityComponent;

/**
 * Abstract fragment that injects its dependencies.
 */
public abstract class BaseListFragment extends ListFragment {

	//region Members
	private long fragmentId = -1;
	//endregion Members

	//region Abstract Methods
	protected abstract void injectComponent(ActivityComponent component);
	//endregion Abstract Methods

	//region Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses BaseFragment's counter, so ids never collide with BaseFragment ids in the same
		// activity's map.
		fragmentId = savedInstanceState != null ? savedInstanceState.getLong("KEY_FRAGMENT_ID") : BaseFragment.idCounter.getAndIncrement();
		// A new process starts the counter at 0 again, so it moves past a restored id.
		if(BaseFragment.idCounter.get() <= fragmentId)
			BaseFragment.idCounter.set(fragmentId + 1);
		// Requires the host activity to be a BaseActivity.
		injectComponent(((BaseActivity)getActivity()).getFragmentComponent(fragmentId));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("KEY_FRAGMENT_ID", fragmentId);
		super.onSaveInstanceState(outState);
	}
	//endregion Lifecycle
}
