/*
 * Shows a single-choice list built from an input cell's array value and writes the picked entry
 * back into the cell. show loads the options, then hands them to DialogHelper when a theme is set,
 * or otherwise builds an AlertDialog over a SpinnerListAdapter. A tap reaches onClick, which
 * records the position and calls commitSelection; that method writes the item's text into the cell
 * the sheet resolves for the host. SpinnerListAdapter lets a spinner adapter stand in for the list
 * adapter that the AlertDialog takes.
 */
package com.calralix.core.jcore.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import app.drawing.Point2;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.host.AppHost;
import app.host.TempFiles;
import app.grid.view.BaseView;
import app.messages.MessageHelper;
import app.settings.KeyCodes;
import app.sheet2.ArrayValue;
import app.tree.Cell;
import app.tree.InputCell;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class ListChoiceDialog implements DialogInterface.OnClickListener,
		KeyCodes, AdapterView.OnItemSelectedListener {

	private AlertDialog dialog = null;
	private ArrayAdapter adapter = null;
	private String title = null;

	private String[] labels = null;
	private String[] values = null;

	public InputCell host;

	public int selected;

	AlertDialog.Builder dialogBuilder = null;

	int anchorX, anchorY;
	boolean changed;
	int index;

	double ratioA, ratioB;

	public ListChoiceDialog(InputCell parent) {
		host = parent;
		selected = 0;
		anchorX = 0;
		anchorY = 0;
		changed = false;
		index = 0;
		ratioA = 0;
		ratioB = 0;
	}

	private void loadOptions() {

		// With no array value, the labels, values and selection from an earlier call are left as
		// they were.
		ArrayValue array = host.getArrayValue(true);

		if (array == null)
			return;

		Vector rows = array.rowList;

		String value = host.getContent().getText();
		// Quotes are blanked and the text is trimmed so the cell's content can match a row's first
		// column; when several rows match, the last one becomes the selection.
		value = value.replace('\'', ' ');
		value = value.trim();

		int n = array.length();
		labels = new String[n];
		values = new String[n];
		try {
			for (int i = 0; i < n; i++) {
				FormulaStack entry = (FormulaStack) rows.get(i);
				labels[i] = entry.getStringOrEmpty(0);
				// Rows with two or more columns use column 1 as the shown value, and single-column
				// rows use column 0 for both strings.
				if (entry.size() > 1) {
					values[i] = entry.getStringOrEmpty(1);

					if (entry.getStringOrEmpty(0).equals(value))
						selected = i;

				} else {
					values[i] = entry.getStringOrEmpty(0);

					if (entry.getStringOrEmpty(0).equals(value))
						selected = i;
				}
			}
		} catch (Exception e) {
			// A failing row is logged and ends the loop, so the entries after it stay null.
			TempFiles.logException(e);

		}

	}

	public void refresh() {
		setVisibleState(true);
	}

	public void releaseResources() {
		MessageHelper.doNothing();

	}

	public void setVisibleState(boolean visible) {

	}

	public boolean isSelectable() {
		return true;
	}

	public int getItemCount() {
		ArrayValue array = this.host.getArrayValue(true);
		if (array == null)
			return 0;
		else
			return array.length();
	}

	public int getSelected() {
		return this.selected;
	}

	/**
	 * Reads straight from the array value rather than from the labels or values strings, and an
	 * index out of range gives an empty string.
	 */
	public String getItemText(int index) {
		if (index < 0 || index >= getItemCount())
			return "";

		ArrayValue array = this.host.getArrayValue(true);
		if (array == null)
			return "";
		else
			return array.valueAt(index).asString();

	}

	public void commitSelection(int flags, Point2 pt) {

		String value = getItemText(getSelected());
		Cell host = this.host;

		// A host on a sheet may resolve to a different cell. The value then goes to that cell,
		// which is selected first, and is copied back to the host afterwards.
		Cell target = host.getSheet() == null ? host : host.getSheet().resolveCell2(host);

		refresh();

		if (target == null)
			return;

		if (!target.equals(host)) {
			host.getSheet().selectCell(target);
		}
		target.beginEdit();

		// The target is cleared and its modified flag reset before the new value is set.
		target.clearValue();
		target.setModified(false);

		target.setValue(new CellValue(value), 4);
		target.refresh();

		if (!target.equals(host)) {
			host.setValue(new CellValue(value), 4);

		}

	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void show() {
		loadOptions();

		String[] choiceNames = values;

		SpinnerListAdapter listContext = null;

		AppHost host = this.host.getView().host;

		// With a theme set, DialogHelper gets this object as the click listener and the values
		// array as the choice names.
		if (AppHost.themeId != -1) {
			
			DialogHelper.showSingleChoiceDialog(this, choiceNames, title, getSelected());
			
		} else {

			adapter = new ArrayAdapter(this.host.getView().getContext(),
					android.R.layout.simple_spinner_item, choiceNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// A new builder and adapter wrapper are made only when no dialog is showing. If one is
			// showing, listContext stays null and no second dialog opens.
			if (dialog == null || !dialog.isShowing()) {

				listContext = new SpinnerListAdapter(adapter);
				dialogBuilder = new AlertDialog.Builder(this.host.getView()
						.getContext());
				dialogBuilder.setTitle(title);

			}

			if (listContext != null)
				dialog = dialogBuilder.setSingleChoiceItems(listContext, getSelected(), this)
					.show();
			
			// BaseView holds the current dialog through a weak reference, so that reference alone
			// does not keep the dialog alive.
			BaseView.dialogRef = new WeakReference<AlertDialog>(dialog);
		}

	}

	public void onClick(DialogInterface dialog, int which) {

		switch (which) {

		// which is the tapped position. The dialog is dropped after dismissing so the next show
		// builds a fresh one.
		default:
			selected = which;
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog = null;
			}
			commitSelection(0, null);
			break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Forwards calls to the wrapped spinner adapter, and to the same object as a ListAdapter when
	 * it is one. A null adapter reads as empty, with every item enabled. getView returns the
	 * drop-down view and one view type is reported, so the list rows look like spinner drop-down
	 * items.
	 */
	private static class SpinnerListAdapter implements ListAdapter,
			SpinnerAdapter {

		private SpinnerAdapter spinnerAdapter;
		private ListAdapter listAdapter;

		public SpinnerListAdapter(SpinnerAdapter anSpinnerAdapter) {
			spinnerAdapter = anSpinnerAdapter;
			if (anSpinnerAdapter instanceof ListAdapter) {
				listAdapter = (ListAdapter) anSpinnerAdapter;
			}
		}

		public boolean areAllItemsEnabled() {
			return listAdapter != null ? listAdapter.areAllItemsEnabled() : true;
		}

		public boolean isEnabled(int position) {
			return listAdapter != null ? listAdapter.isEnabled(position) : true;
		}

		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return spinnerAdapter == null ? null : spinnerAdapter
					.getDropDownView(position, convertView, parent);
		}

		public int getCount() {
			return spinnerAdapter == null ? 0 : spinnerAdapter.getCount();
		}

		public Object getItem(int position) {
			return spinnerAdapter == null ? null : spinnerAdapter
					.getItem(position);
		}

		public long getItemId(int position) {
			return spinnerAdapter == null ? -1 : spinnerAdapter
					.getItemId(position);
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getDropDownView(position, convertView, parent);
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean hasStableIds() {
			return spinnerAdapter != null && spinnerAdapter.hasStableIds();
		}

		public boolean isEmpty() {
			return getCount() == 0;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			if (spinnerAdapter != null) {
				spinnerAdapter.registerDataSetObserver(observer);
			}
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (spinnerAdapter != null) {
				spinnerAdapter.unregisterDataSetObserver(observer);
			}
		}
	}

}
