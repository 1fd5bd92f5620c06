/*
 * Empty-titled group with no children, serving as a loading placeholder in the same expandable
 * list as CelebrationGroup.
 */
package com.galvezo.happybday.data.models.celebration;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.Collections;

public class CelebrationLoading extends ExpandableGroup<CelebrationChild> {
	public CelebrationLoading() {
		super("", Collections.emptyList());
	}
}
