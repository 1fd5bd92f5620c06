/*
 * Gives each fragment an id that survives recreation and uses it to get, from its host
 * BaseActivity, a component that persists across configuration changes, which the subclass then
 * injects from. The id is saved in onSaveInstanceState and read back in onCreate, so the
 * activity's fragment map returns the same component. Views are inflated from getLayoutId, bound
 * with ButterKnife in onViewCreated and unbound in onDestroyView; animations run with a hardware
 * layer.
 */
package com.galvezo.happybday.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvezo.happybday.di.component.ActivityComponent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract fragment that injects its dependencies.
 */
public abstract class BaseFragment extends Fragment {

	//region Constants
	public static final AtomicLong idCounter = new AtomicLong(0);
	//endregion Constants

	//region Members
	private long fragmentId = -1;
	private Unbinder mUnbinder;
	//endregion Members

	//region Abstract Methods
	protected abstract int getLayoutId();

	protected abstract void injectComponent(ActivityComponent component);
	//endregion Abstract Methods

	//region Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The counter is shared with BaseListFragment, so ids stay distinct across both kinds of
		// fragment.
		fragmentId = savedInstanceState != null ? savedInstanceState.getLong("KEY_FRAGMENT_ID") : idCounter.getAndIncrement();
		// A new process starts the counter at 0 again, so it moves past a restored id.
		if(idCounter.get() <= fragmentId)
			idCounter.set(fragmentId + 1);
		// The host must be a BaseActivity; any other activity makes this cast throw.
		injectComponent(((BaseActivity)getActivity()).getFragmentComponent(fragmentId));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("KEY_FRAGMENT_ID", fragmentId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		return LayoutInflater.from(getActivity()).inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUnbinder = ButterKnife.bind(this, view);
	}

	@Override
	public void onDestroyView() {
		if(mUnbinder != null)
			mUnbinder.unbind();

		super.onDestroyView();
	}
	//endregion Lifecycle

	//region Animation
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// When the superclass gives no animation but a resource id was passed, the animation is
		// loaded from that resource.
		if(anim == null && nextAnim != 0)
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

		if(anim != null) {
			// The hardware layer lasts only while the animation runs; onAnimationEnd sets the
			// layer type back to none.
			getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animSignored) {

				}

				@Override
				public void onAnimationEnd(Animation animSignored) {
					getView().setLayerType(View.LAYER_TYPE_NONE, null);
				}

				@Override
				public void onAnimationRepeat(Animation animSignored) {

				}
			});
		}

		return anim;
	}
	//endregion Animation

	//region Utilities
	protected Resources.Theme obtainTheme() {
		return getActivity().getTheme();
	}
	//endregion Utilities
}
