/*
 * Gives each activity an id that survives recreation and uses it to keep a
 * ConfigPersistentComponent in a static map, so a configuration change reuses the same component
 * while a real finish discards it. onCreate restores or assigns the id, looks up or builds the
 * component, then has the subclass inject from a fresh activity component before calling super.
 * onSaveInstanceState writes the id to the bundle so the next onCreate finds the same entry.
 * Fragments get their own components through getFragmentComponent, kept in a second map under the
 * activity id and dropped with the activity's own in onDestroy.
 */
package com.galvezo.happybday.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.di.component.ConfigPersistentComponent;
import com.galvezo.happybday.di.component.ConfigPersistentComponentBuilder;
import com.galvezo.happybday.di.module.ActivityHolder;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract activity that injects its dependencies and handles retaining the component across config changes.
 */
public abstract class BaseActivity extends AppCompatActivity {

	//region Constants
	private static final AtomicLong idCounter = new AtomicLong(0);

	// Static map persisting our component instances across configuration changes.
	private static final Map<Long, ConfigPersistentComponent> componentsMap = new HashMap<>();

	/**
	 * Activity id to a map of fragment id to component; inner maps are created lazily by
	 * getFragmentComponent.
	 */
	private static final Map<Long, Map<Long, ConfigPersistentComponent>> fragmentComponents = new HashMap<>();
	//endregion Constants

	//region Members
	private long activityId;
	/**
	 * Set only in setContentView, so it stays null if a subclass never calls it, hence the null
	 * check in onDestroy.
	 */
	private Unbinder mUnbinder;
	//endregion Members

	//region Abstract Methods
	protected abstract void injectComponent(ActivityComponent component);
	//endregion Abstract Methods

	//region Lifecycle
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Example: a first launch takes the current counter, say 3, and leaves it at 4; the
		// recreated activity reads 3 back from the bundle instead of taking a new id.
		activityId = savedInstanceState != null ? savedInstanceState.getLong("KEY_ACTIVITY_ID") : idCounter.getAndIncrement();
		// A new process starts the counter at 0 again, so it moves past a restored id.
		if(idCounter.get() <= activityId)
			idCounter.set(activityId + 1);

		ConfigPersistentComponent configPersistentComponent;
		if(!componentsMap.containsKey(activityId)) {
			Timber.d("Creating new ConfigPersistentComponent id=%d", activityId);
			configPersistentComponent = ConfigPersistentComponentBuilder.builder()
					.appComponent(HappyBdayApplication.fromContext(this).getAppComponent())
					.build();
			componentsMap.put(activityId, configPersistentComponent);
		} else {
			Timber.d("Reusing ConfigPersistentComponent id=%d", activityId);
			configPersistentComponent = componentsMap.get(activityId);
		}

		// Each onCreate wraps the new activity instance in a new ActivityComponent, while the
		// persistent component underneath is reused; injection happens before super.onCreate so
		// fields are set before anything super.onCreate triggers.
		injectComponent(configPersistentComponent.activityComponent(new ActivityHolder(this)));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mUnbinder = ButterKnife.bind(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putLong("KEY_ACTIVITY_ID", activityId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// On a configuration change the entries are kept for the recreated activity, which arrives
		// with the same id; otherwise the activity's component and all its fragments' components
		// are removed.
		if(!isChangingConfigurations()) {
			Timber.d("Clearing ConfigPersistentComponent id=%d", activityId);
			componentsMap.remove(activityId);
			final Map<Long, ConfigPersistentComponent> fragmentComponent = fragmentComponents.get(activityId);
			if(fragmentComponent != null) {
				fragmentComponent.clear();
				fragmentComponents.remove(activityId);
			}
		}

		if(mUnbinder != null)
			mUnbinder.unbind();

		super.onDestroy();
	}

	/**
	 * Same lookup-or-build scheme as onCreate, keyed by fragment id within this activity's map;
	 * every call returns a new ActivityComponent bound to the current activity, and the lock is
	 * this activity instance.
	 */
	public synchronized ActivityComponent getFragmentComponent(final long fragmentId) {
		Map<Long, ConfigPersistentComponent> fragComponents = fragmentComponents.get(activityId);
		if(fragComponents == null) {
			fragComponents = new HashMap<>();
			fragmentComponents.put(activityId, fragComponents);
		}

		final ConfigPersistentComponent persistentComponent;
		if(fragComponents.containsKey(fragmentId)) {
			persistentComponent = fragComponents.get(fragmentId);
		} else {
			Timber.d("Creating new ConfigPersistentComponent id=%d, fragId=%d", activityId, fragmentId);
			persistentComponent = ConfigPersistentComponentBuilder.builder()
					.appComponent(HappyBdayApplication.fromContext(this).getAppComponent())
					.build();
			fragComponents.put(fragmentId, persistentComponent);
		}

		return persistentComponent.activityComponent(new ActivityHolder(this));
	}
	//endregion Lifecycle
}
