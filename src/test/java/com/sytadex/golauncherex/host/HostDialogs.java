/*
 * Backs the plug-in's dialog and popup-menu interfaces with stock Android dialogs built on the
 * host activity. The outer object is the menu: show builds and shows an item list, keeping it in
 * menu so that dismiss and isShowing can act on it later. Each factory call hands out a new
 * Confirm or SingleChoice, and each wraps one dialog made at construction. Their click wrappers
 * run the plug-in's listener first and then dismiss.
 */
package com.sytadex.golauncherex.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaBaseDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaCommonMenu;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaConfirmDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaSingChoiceDialog;

/**
 * The host's plain Android dialogs and popup menu for the plug-in.
 */
public class HostDialogs implements IMediaBaseDialog, IMediaCommonMenu {

	private final Activity activity;
	/**
	 * The latest list shown by show, or null before the first one; each show replaces it, so
	 * dismiss and isShowing only ever see the latest.
	 */
	private AlertDialog menu;

	public HostDialogs(Activity activity) {
		this.activity = activity;
	}

	@Override
	public IMediaConfirmDialog createConfirmDialog() {
		return new Confirm();
	}

	@Override
	public IMediaSingChoiceDialog createSingChoiceDialog() {
		return new SingleChoice();
	}

	@Override
	public Dialog createBaseDialog() {
		return new Dialog(activity);
	}

	@Override
	public void show(View parent, int x, int y, int width, int height, String[] items,
			final AdapterView.OnItemClickListener listener) {
		menu = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list reports only the row index, so it is passed as both position and id,
				// with no parent or row view: a tap on the second item calls onItemClick(null,
				// null, 1, 1).
				listener.onItemClick(null, null, which, which);
			}
		}).show();
	}

	@Override
	public void showByVerticalAnimation(View parent, int x, int y, int width, int height,
			String[] items, AdapterView.OnItemClickListener listener) {
		show(parent, x, y, width, height, items, listener);
	}

	@Override
	public void dismiss() {
		if (menu != null) {
			menu.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return menu != null && menu.isShowing();
	}

	/** A title, a message, OK and Cancel; OK runs the plug-in's listener, then closes. */
	class Confirm implements IMediaConfirmDialog {
		/**
		 * Created with empty texts for the setters to fill later; create rather than show, so
		 * nothing appears until show is called.
		 */
		private final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("")
				.setMessage("").setPositiveButton("OK", null).setNegativeButton("Cancel", null).create();

		@Override
		public void show() {
			dialog.show();
		}

		@Override
		public void dismiss() {
			dialog.dismiss();
		}

		@Override
		public boolean isShowing() {
			return dialog.isShowing();
		}

		@Override
		public void setTitle(String title) {
			dialog.setTitle(title);
		}

		@Override
		public void setMessage(String message) {
			dialog.setMessage(message);
		}

		@Override
		public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
			View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// A listener set on the button itself replaces the dialog's own handling of that
			// button, so the dialog no longer closes by itself; the wrapper dismisses it once the
			// plug-in's listener returns.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					dialog.dismiss();
				}
			});
		}

		@Override
		public void setNegativeButtonVisible(int visibility) {
			// Takes a View visibility constant; View.GONE leaves only the OK button.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(visibility);
		}
	}

	/** A list with one item checked; a pick runs the plug-in's listener, then closes. */
	class SingleChoice implements IMediaSingChoiceDialog {
		private final Dialog dialog = new Dialog(activity);
		private final ListView list = new ListView(activity);
		/**
		 * Null until setOnItemClickListener is called; a pick still closes the dialog without it.
		 */
		private DialogInterface.OnClickListener listener;

		SingleChoice() {
			dialog.setContentView(list);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onClick(dialog, position);
					}
					dialog.dismiss();
				}
			});
		}

		@Override
		public void show() {
			dialog.show();
		}

		@Override
		public void setTitle(String title) {
			dialog.setTitle(title);
		}

		@Override
		public void setItemData(CharSequence[] items, int checkedItem, boolean singleChoice) {
			// The row layout is the single-choice one in either mode, but in CHOICE_MODE_NONE the
			// list ignores setItemChecked, so no row is marked as checked.
			list.setChoiceMode(singleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
			list.setAdapter(new ArrayAdapter<CharSequence>(activity,
					android.R.layout.simple_list_item_single_choice, items));
			list.setItemChecked(checkedItem, true);
		}

		@Override
		public void setOnItemClickListener(DialogInterface.OnClickListener listener) {
			this.listener = listener;
		}

		public ListView getList() {
			return list;
		}
	}
}
