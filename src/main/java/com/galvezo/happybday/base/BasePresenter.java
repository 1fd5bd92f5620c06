package com.galvezo.happybday.base;

/**
 * Holds at most one view between attachView and detachView. getView returns null while detached,
 * so check isViewAttached first.
 */
public class BasePresenter<T extends MvpView> {

	//region Members
	private T view;
	//endregion Members


	//region Lifecycle
	public void attachView(final T mvpView) {
		this.view = mvpView;
	}

	public void detachView() {
		this.view = null;
	}
	//endregion Lifecycle


	//region Utilities
	protected boolean isViewAttached() {
		return view != null;
	}

	protected T getView() {
		return view;
	}
	//endregion Utilities
}
