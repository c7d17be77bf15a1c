/*
 * Prints the launched screen as an indented outline. print walks the view tree depth first and
 * writes the text of each visible TextView that has any, and each pager page or open dialog is
 * listed under its own heading with deeper indentation.
 */
package com.selmetix.imeteoroloji;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the app under Robolectric as a phone would (the manifest's Globals, then MainActivity from
 * the launcher) against the stand-in server, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Phone.serveDefaults();
		print(Phone.launch().getWindow().getDecorView(), "");
		// The shadow's list also holds dialogs already dismissed, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog:");
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
	}

	private static void print(View view, String indent) {
		// Returning here skips the whole subtree of an invisible or gone view, so nothing hidden
		// inside it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			List<View> children = new ArrayList<View>();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				children.add(((ViewGroup) view).getChildAt(i));
			}
			if (view instanceof ViewPager) {
				// pages stand side by side: left to right is their order
				children.sort(Comparator.comparingInt(View::getLeft));
			}
			for (View child : children) {
				if (view instanceof ViewPager) {
					System.out.println(indent + "Page:");
				}
				print(child, view instanceof ViewPager ? indent + "  " : indent);
			}
		}
	}
}
