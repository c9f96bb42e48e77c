/*
 * Routes sheet elements to native view builders by their getType2 code, casting each to the class
 * its code implies, and returns whether the element was handled natively. dispatchItem serves
 * elements outside any sub-state panel. dispatchItemTo serves elements under a given parent panel
 * and only builds sheets whose sub-state equals that panel.
 */
package app.ui.nativeview;

import app.sheet.Element;
import app.sheet.GroupElement;
import app.sheet.MenuWidget;
import app.sheet.SheetView;
import app.tree.TabContainer;
import app.tree.TreeView;
import app.grid.view.CellHandler;
import app.grid.view.GridController;
import app.grid.view.ListBinder;
import app.ui.screen.FormView;

import java.util.Vector;

public class ViewDispatcher
{
	/**
	 * Ensures a panel for each group, then empties the vector so the same groups aren't processed
	 * again; a null vector is ignored.
	 */
	public static void processAndClear(FormView host,Vector<GroupElement> groups)
	{
		if(groups!=null)
		{
			for(GroupElement group:groups)
			{
				PanelPresenter.ensurePanel(host,group);
			}
			groups.removeAllElements();
		}
	}
	public static boolean dispatchItem(FormView host, Element item)
	{
		int itemType = item.getType2();
		if(itemType==75)
		{
			SheetView sheet = (SheetView)item;
			if(sheet.hasActiveMode())
			{
				// Only sheets without a sub-state are built here. Style 64 when not locked goes to
				// PagerController, locked sheets go to CellHandler, and the rest get a grid
				// refresh. An active sheet counts as handled either way.
				if(sheet.getSubState() == null)
				{
					if(!sheet.isLocked4() && sheet.getStyleId()==64)
						PagerController.show(host, sheet);
					else if(sheet.isLocked4())
						CellHandler.ensureAttached(host, sheet);
					else if(!sheet.isLocked4())
						GridController.refreshGridView(host, sheet);
				}
				return true;
			}
		}
		else if(itemType==78)
		{
			TreeView tree = (TreeView)item;
			ListBinder.attachIfNeeded(host, tree);
			return true;
		}
		else if(itemType==47)
		{
			TabContainer pager = (TabContainer)item;
			if(pager.stacked)
			{
				PagerLayout.attach(host, pager);
				return true;
			}
		}
		else if(itemType==81)
		{
			GroupElement panel = (GroupElement)item;
			PanelPresenter.ensurePanel(host, panel);
			// Width-fixed panels with a native view are raised above their siblings.
			if(panel.nativeView!=null && item.isWidthFixed() )
			{
				panel.nativeView.view.bringToFront();
			}
			return true;
		}
		else if(itemType==57)
		{
			MenuWidget menu = (MenuWidget)item;
			if(!menu.isPopup())
			{
				NativeMenu.attach(host, menu);
				return true;
			}
		}
		// Returns false for inactive sheets, non-stacked tab containers, popup menus and any other
		// code, telling the caller no native view was set up.
		return false;
	}
	public static boolean dispatchItemTo(FormView host, Element item,GroupElement parentPanel)
	{
		int itemType = item.getType2();
		if(itemType==75)
		{
			SheetView sheet = (SheetView)item;
			if(sheet.hasActiveMode())
			{
				if(sheet.getSubState().equals(parentPanel))
				{
					if(!sheet.isLocked4() && sheet.getStyleId()==64)
						PagerController.show(host, sheet);
					else if(sheet.isLocked4())
						CellHandler.ensureAttached(host, sheet);
					else GridController.refreshGridView(host, sheet);
				}
				return true;
			}
		}
		else if(itemType==78)
		{
			TreeView tree = (TreeView)item;
			ListBinder.attachIfNeeded(host, tree);
			return true;
		}
		else if(itemType==47)
		{
			TabContainer pager = (TabContainer)item;
			if(pager.stacked)
			{
				PagerLayout.attach(host, pager);
				return true;
			}
		}
		else if(itemType==81)
		{
			GroupElement panel = (GroupElement)item;
			PanelPresenter.ensurePanel(host, panel);
			return true;
		}
		else if(itemType==57)
		{
			MenuWidget menu = (MenuWidget)item;
			if(!menu.isPopup())
			{
				NativeMenu.attach(host, menu);
				return true;
			}
		}
		return false;
	}
}
