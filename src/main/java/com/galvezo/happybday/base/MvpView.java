/*
 * Empty marker type bounding the view a BasePresenter holds.
 */
package com.galvezo.happybday.base;

public interface MvpView {

}
