/*
 * Holds the ordered list of page views of one form host and applies operations to each of them in
 * turn. Constructors, removeViews and the two read methods add a blank view whenever the list
 * would otherwise be empty, while clearAll and clearViews leave it empty. insertViews seeds new
 * views with the view state of an existing one. mergeFrom moves element lists between two
 * histories index by index.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.ui.screen.FormView;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import app.sheet2.MacroStore;
import app.sheet2.StyleInfo;
import app.sheet2.ViewState2;

public class ViewHistory {
	private FormView host;
	private ObjectList views = new ObjectList();

	public ViewHistory(PageView element) {
		this(element, null);
	}

	/**
	 * Copies each source view into a new PageElement rebound to this host, or starts with a single
	 * blank view when source is null or empty.
	 */
	public ViewHistory(PageView hostElement, ViewHistory source) {
		this.host = (FormView) hostElement;
		if (source != null && source.size() > 0) {
			for (int i = 0; i < source.size(); i++) {
				PageElement view = new PageElement(source.getView(i));
				view.setEngine(this.host);
				this.views.addAndGetIndex(view);
			}
		} else {
			this.views.addAndGetIndex(new PageElement(this.host));
		}
	}

	public int appendOne() {
		return this.insertViews(-1, 1);
	}

	// new views copy the view state of the view at insertIndex (or the last one)
	public int insertViews(int insertIndex, int count) {
		ViewState2 copiedState = new ViewState2();
		int sourceIndex = insertIndex;
		// An out-of-range index takes the state of the last view; with no views at all the fresh
		// ViewState2 is used.
		if ((sourceIndex < 0 || sourceIndex >= this.views.count())) {
			sourceIndex = this.views.count() - 1;
		}
		if (sourceIndex >= 0 && sourceIndex < this.views.count()) {
			copiedState = ((PageElement) this.views.get(sourceIndex)).getViewState();
		}
		// New views go after insertIndex: with 3 views, index 1 inserts at 2, while index 2 or -1
		// becomes -1 and appends. Each new view is inserted at the same position, so with count
		// above 1 later ones end up before earlier ones.
		int normalizedIndex = insertIndex;
		if ((normalizedIndex >= 0)) {
			normalizedIndex++;
		}
		if ((normalizedIndex >= this.views.count())) {
			normalizedIndex = -1;
		}
		int created = 0;
		for (int i = 0; i < count; i++) {
			PageElement view = new PageElement(this.host);
			view.updateViewState(copiedState);
			ObjectList target = this.views;
			if (normalizedIndex < 0) {
				target.addAndGetIndex(view);
			} else {
				target.insertAt(normalizedIndex, view);
			}
			created++;
		}
		return created;
	}

	public int addView(PageElement view) {
		return this.addViewChecked(view, false);
	}

	public int addViewChecked(PageElement view, boolean requireElements) {
		// With requireElements, a view with no elements is not added, and an element-less last
		// view is dropped before a non-empty one is appended. The result is the index of the last
		// view, whether or not anything was added.
		if (requireElements) {
			if (view.getElements().count() >= 1) {
				int currentCount = this.views.count();
				if (currentCount > 0 && ((PageElement) this.views.get(currentCount - 1)).getElements().count() < 1) this.views.removeAt(currentCount - 1);
				this.views.addAndGetIndex(view);
			}
		} else {
			this.views.addAndGetIndex(view);
		}
		return this.views.count() - 1;
	}

	public int size() {
		return this.views.count();
	}

	public PageElement getView(int index) {
		int safeIndex = index;
		// Out-of-range indexes fall back to the first view.
		if ((safeIndex < 0 || safeIndex >= this.views.count())) {
			safeIndex = 0;
		}
		return (PageElement) this.views.getItem(safeIndex);
	}

	public ObjectList getViews() {
		return this.views;
	}

	public void setViewIndex(int viewIndex) {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.getItem(i);
			if (view == null) continue;
			view.applyTemplate(viewIndex);
		}
	}

	public void mergeFrom(ViewHistory source, boolean append, boolean clearSource) {
		// Source view i goes into target view i, padding the target with blank views as needed,
		// and source views without elements are skipped. Elements are appended when append is set
		// or the target is empty, otherwise inserted ahead of the target's own. clearSource
		// empties each copied view and then removes every view from source.
		for (int i = 0; i < source.views.count(); i++) {
			PageElement sourceView = (PageElement) source.views.get(i);
			if (sourceView == null || sourceView.elements.count() < 1) continue;
			while ((i >= this.views.count())) {
				PageElement added = new PageElement(this.host);
				this.views.addAndGetIndex(added);
			}
			PageElement targetView = (PageElement) this.views.get(i);
			if (append || targetView.elements.count() < 1) {
				targetView.elements.appendAll(sourceView.elements);
			} else {
				targetView.elements.insertAll(0, sourceView.elements.toArray());
			}
			if (clearSource) {
				sourceView.elements.truncateTo(0);
			}
		}
		if (clearSource) {
			source.clearViews();
		}
	}

	public void resetViews() {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.getItem(i);
			if (view != null) {
				view.onDismiss();
			}
		}
	}

	public void setEnabledAll(boolean enabled) {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.getItem(i);
			if (view != null) {
				view.onVisibility(enabled);
			}
		}
	}

	public int removeViews(int startIndex, int count) {
		if (startIndex < 0) return 0;
		int removed = 0;
		// Always removes at startIndex because later views shift down; stops once count views are
		// gone or none remain at that index. An empty result gets a blank view appended, so the
		// history keeps at least one view.
		for (int i = 0; i < count && this.views.count() > startIndex; i++) {
			PageElement view = (PageElement) this.views.get(startIndex);
			this.views.removeAt(startIndex);
			removed++;
		}
		if (this.views.count() < 1) {
			this.appendOne();
		}
		return removed;
	}

	public void clearViews() {
		this.clearAll(true);
	}

	public void clearAll(boolean releaseElements) {
		if (releaseElements) {
			for (int i = 0; i < this.views.count(); i++) {
				PageElement view = (PageElement) this.views.getItem(i);
			}
		}
		// Empties the list without adding a blank view, unlike removeViews.
		this.views.clearAll();
	}

	public void replaceComponent(Element oldElement, Element newElement) {
		if (oldElement == null || newElement == null) return;
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.get(i);
			if (view == null) continue;
			ElementList elements = view.getElements();
			if (elements == null) continue;
			int index = elements.indexOfElement(oldElement);
			if (index < 0) continue;
			// oldElement is replaced at the same position in every view that holds it.
			elements.replaceAt(index, newElement);
		}
	}

	public void relayoutViews() {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.getItem(i);
			if (view != null) {
				view.finishRestore();
			}
		}
	}

	public void refreshAll() {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.getItem(i);
			if (view == null) continue;
			ObjectList elements = view.getElements();
			for (int j = 0; j < elements.count(); j++) {
				Element element = (Element) elements.getItem(j);
				if (element != null) {
					element.onUpdate();
				}
			}
		}
	}

	public void applyTo(MacroStore store) {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.getItem(i);
			if (view != null) {
				view.onPaint(store);
			}
		}
	}

	public void readFrom(BinaryReader reader) {
		app.sheet.RecordFactory.readRecords(this.host, reader, this.views);
		// If reading leaves no views, a blank one is added so getView has a first view to fall
		// back to.
		if (this.views.count() < 1) {
			PageElement element = new PageElement(this.host);
			this.views.addAndGetIndex(element);
		}
	}

	public void readWithLayout(BinaryReader reader, StyleInfo styleInfo) {
		app.sheet.RecordFactory.readRecordsWithContext(this.host, reader, this.views, styleInfo);
		if (this.views.count() < 1) {
			PageElement element = new PageElement(this.host);
			this.views.addAndGetIndex(element);
		}
	}

	public void setHost(FormView host) {
		this.host = host;
		// The new host is pushed to every stored view through RecordFactory.applyAll.
		app.sheet.RecordFactory.applyAll(this.views, host);
	}

	public void setSource(ViewState2 source) {
		for (int i = 0; i < this.views.count(); i++) {
			PageElement view = (PageElement) this.views.get(i);
			if (view != null) {
				// Every view gets the same view state.
				view.updateViewState(source);
			}
		}
	}
}
