/*
 * Routes pointer press, drag, hover and release events for a FormView to the buttons and sheet
 * elements under the pointer, using integer element types and a numeric state to decide what each
 * gesture does. onPress decides whether a gesture is captured: it sets active, activeTarget,
 * downPoint and lastPoint. onDrag and onRelease then read those fields to update or finish the
 * same gesture. setState also starts a capture on entering state 6 and closes the secondary view
 * on leaving state 2. scene must be set through setScene before any event method runs, because
 * each one dereferences it.
 */
package app.sheet2;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.CellValue;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.settings.KeyCodes;
import app.settings.NoOpHooks;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.PivotTable;
import app.sheet.RecordFactory;
import app.sheet.SheetView;
import app.tree.ButtonWidget;
import app.tree.Cell;
import app.tree.EditorView;
import app.tree.TreeView;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import com.calralix.core.jcore.ui.PanelHelper;
import model.data.Pair;

public class InputController implements KeyCodes
	{
	/**
	 * The form whose elements receive the events; it is set through setScene or copyFrom.
	 */
	public FormView scene;
	final public int SLOT_COUNT= 9;
	public boolean busy= false;

	/**
	 * Key/value pairs looked up by Pair.first. The constructor points this field at the static
	 * presets array, so updateSlot writes are seen by every other instance still using that array.
	 */
	public Pair slots[]= new Pair[SLOT_COUNT];

	int mode= 64;

	/**
	 * True while a press is being tracked. onRelease does nothing unless it is set, and clears it
	 * on each path past its early returns except the state 2 or 4 sheet path.
	 */
	public boolean active = false;
	/**
	 * Where the tracked press began. onRelease compares it with the release point for click
	 * detection and the state 6 axis, and uses it for the state 7 pivot lookup.
	 */
	public Point2 downPoint = new Point2(0,0);
	/**
	 * The last pointer position handled; onDrag ignores points equal to it and uses it to detect
	 * crossing a button's bounds.
	 */
	public Point2 lastPoint = new Point2(0,0);
	/**
	 * The button captured by onPress; while it is non-null, drag and release events go to it
	 * instead of to the element tree.
	 */
	public ButtonWidget activeTarget = null;
	public int startId;
	public int token;

	/**
	 * Initial slot values, keyed 1280 to 1288 in order.
	 */
	static Pair [] presets = 
		{ new Pair(1280, 100),
		  new Pair(1281, 50),
		  new Pair(1282, 200),
		  new Pair(1283, 0),
		  new Pair(1284, 0),
		  new Pair(1285, 0),
		  new Pair(1286, 400),
		  new Pair(1287, 100),
		  new Pair(1288, 100)
		};
	static double zeroValue= 0;

	public InputController()
		{ 
		startId = 0x500;
		// The token is cached here and returned by getToken.
		token = ShapeDrawer.initDensity();
		slots = presets;
		// Slot 1286 already holds 400, so this call finds an equal value and returns false without
		// changing anything.
		updateSlot(1286, 400);
		}

	public Point2 getDownPoint()
		{
		// Returns a copy, so callers cannot move the stored down point.
		return new Point2(downPoint);
		}

	public Element getTopView()
		{
		return scene.getFocusedField();
		}

	public Element getSecondaryView() 
		{
		return scene.getActiveField();
		}

	public int getMode() 
		{
		return mode;
		}

	public int getState() 
		{
		return state;
		}
		
	public int state= 0;
	
	public ElementList getViewTree()
		{
		return scene.getElementList();
		}

	public int getToken()
		{
		return token;
		}

	public boolean isActive()
		{
		return active;
		}

	public boolean isSticky()
		{
		return false;
		}

	
	public boolean allowsGesture() 
		{
		return true;
		}
		
	
	/**
	 * Handles a pointer going down. A pressable, visible button captures the gesture. Otherwise
	 * the touched element is resolved and published as _CLICKID_, and then it is captured, kept as
	 * the focus, or made the new focus after the old focused sheet commits.
	 */
	public void onPress(int pointerId, Point2 mp)
		{

		// Presses are ignored entirely while the scene is editing.
		if (scene.isEditing()) return;
		
		busy= false;

		CanvasPainter drawer= new ShapeDrawer(scene);
		drawer.onPoint(new Point2(mp));
		drawer.onPoint(mp);
    
		if ( !PageView.isDrawn(scene))
			scene.markDrawn();

    	// A handler under the point takes precedence over element hit-testing, and onPress returns
    	// after this block whether or not the button is usable.
    	if ((activeTarget = (ButtonWidget) scene.findHandler(mp)) != null)
    		{
    		if (activeTarget.isPressable() && activeTarget.isVisibleLayout())
    			{
    			int httpOp = activeTarget.getCommandId();

    			// For any command other than 2, a focused type 75 sheet is finished first. For
    			// command 2826 on an editable sheet, a failed validateSelection aborts the press
    			// before any capture.
    			if ( httpOp != 2)
    				{
					Element gView = scene.getFocusedField(); 
						
					if ((gView != null) 
						&& (gView.getType2() == 75)
						)
						{
						SheetView card= (SheetView) gView;

						if ((card.getType2() == 75))
							{
							if (( httpOp == 2826) && card.isCellsEditable()) 
								{

								if  (!card.validateSelection())
									return;
										
								card.onFinish();
								card.saveOptions();
								}

							else
								card.onFinish();
							}
						}
						
    				}


				if (activeTarget == null)
					return;

    			// The button gets a drop and a key 32 press here; onRelease sends the matching key
    			// 32 release only if the pointer ends on a point the button accepts.
    			activeTarget.getSheetView().handleDrop( mp,  activeTarget);
    			
    			activeTarget.handleNavKey( 32);
	    		
    			active= true;
    		 	scene.beginCapture();
    			
			    downPoint= new Point2(mp);
			    lastPoint= new Point2(mp);
			    PanelHelper.showPanelForced(false, true);
			    }
   			else
   				 activeTarget = null;
		 	return;
    		}

		Element currentTop= getTopView();
		Element thisTouched= getViewTree().findBestElement(mp, 0, pointerId);
		String targetName = "";
				
		boolean panelVisible= false;

    	if (thisTouched != null)
			targetName= thisTouched.getName();

    	// The touched element's name, or an empty string when nothing was hit, is stored as
    	// _CLICKID_ before any further check.
    	scene.setVariable("_CLICKID_", new CellValue( targetName));

		// Inside a type 52 element the press is captured only when the PivotTable has a pending
		// drag, and processing stops here either way.
		if (thisTouched != null && thisTouched.getType2() == 52 && thisTouched.isInside(mp))
		    {
			if (((PivotTable) thisTouched).hasPendingDrag())
			    {
                active= true;
                scene.beginCapture();
                downPoint= new Point2(mp);
                lastPoint= new Point2(mp);
			    }

		    return;
		    }

		// Type 57 and 58 elements always capture a press that lands inside them.
		if (thisTouched != null 
				&& (thisTouched.getType2() == 58 || thisTouched.getType2() == 57) 
				&& thisTouched.isInside(mp))
		    {
            active= true;
            scene.beginCapture();
            
            downPoint= new Point2(mp);
            lastPoint= new Point2(mp);

            return;
		    }

		if (thisTouched != null)
			thisTouched.format= this;

		// The current focus gets onCancel on every press that reaches here. Pressing inside it
		// again keeps the focus, and in state 6 records the start point, storing mp itself rather
		// than a copy.
		if (currentTop != null)
	    	{
    		currentTop.onCancel();
	    	if ((   currentTop.equals(thisTouched))
				&& currentTop.isInside( mp)) 
    			{
    			if (getState()==6) 
    				{
    				downPoint = mp;
    				}
    			return;
    			}
	    	 }

		// On a type 75 sheet, a type 14 cell under the point pops up its editor, unless the sheet
		// is not scrollable, the cell is read-only and unchanged, and the point overlaps the
		// sheet.
		if ((thisTouched != null)
			&& (thisTouched.getType2() == 75))
			{
			SheetView card= (SheetView)thisTouched;
			Cell searchField= card.findCellByCriteria( mp); 
			if (( searchField != null) && (searchField.getType() == 14))
				{
				if (!card.isScrollable() && searchField.isReadOnly() && !searchField.isDirty() && thisTouched.isOverlapping( mp))
					;
				else
					((EditorView) searchField).measureAndPopup(mp);
                } 
			}

		// This is reached for the focused element only when the earlier isInside test failed but
		// containsPoint holds. In state 5, a type 78 tree that rejects the mouse-up resets the
		// state to 0; otherwise any listed scene item containing the point resets the state to 0.
		if ( currentTop != null && currentTop.equals(thisTouched) && currentTop.containsPoint( mp))
    		{
    		if (getState()==5)
    			{
    			if (getTopView() != null && getTopView().getType2() == 78)
					if (!((TreeView) getTopView()).handleMouseUp( mp))  
						setState(0);
    			} 
    		else 
	    		{
    			NumberList list = new NumberList();

    			scene.collectElementIds(list);
            	for (int idx = 0; idx < list.count(); idx++)
            		{
            		Element item= scene.getItemAt(list.getInt( idx));
            		if (item != null && item.isInside( mp)) 
            			{
            			setState(0);
            			return;
            			}
            		}
	    		}  	
            	
    		return;
    		}
		
		// only a switch to another element of type 75, 78 or 47 goes on past here
		if (thisTouched == null || thisTouched.equals(currentTop) || !(thisTouched.getType2() == 75 ||  thisTouched.getType2() == 78 || (thisTouched.getType2() == 47))) 
			{
			if (thisTouched != null)
				thisTouched.isInside( mp);
			// The panel is shown as visible only when the press hit no element.
			panelVisible=(thisTouched == null);
			PanelHelper.showPanelForced( true, panelVisible);
			scene.onLayoutSettled();
			return;
			}

		if (thisTouched != null)
			{
			// Switching away from a type 75 sheet requires its script check with 20 and
			// commitEdit3 to pass; otherwise the layout settles and the old focus is kept.
			if (currentTop != null && currentTop.getType2() == 75)
				{
				SheetView card= (SheetView) currentTop;

				// A collapsed last-selected cell is flagged with 2 before the commit.
				if (card.getLastCell() != null)
					{
	                Cell selectedCell= card.getLastCell();
	                if (( selectedCell != null) && (selectedCell.isCollapsed()))
	                	selectedCell.setFlag( 2);
					}

				Script script=card.getScript();
				if (( script != null) && !script.runIfValidForForm( card, 20))
				    {
                    scene.onLayoutSettled();
                    return;
				    }

				if (!card.commitEdit3())
				    {
				    scene.onLayoutSettled();
				    return;
				    }
				} 				
			
			if (currentTop != null && currentTop instanceof SheetView) 
				{
				SheetView card= (SheetView) currentTop;
				// An active-mode sheet whose cell is off screen scrolls back to its cursor only if
				// the newly touched element is among the values scene.fillValues collects for it.
				// The old focus is then refreshed and finished.
				if (card.getType2() == 75 && card.hasActiveMode())
				    {
				    if (!card.isCellVisible())
					    {
	                    ObjectList list = new ObjectList();
                        
	                    scene.fillValues(card, list, true);
	                    
                        if (RecordFactory.indexOf(list, thisTouched) >= 0)
                            card.scrollToCursor();
					    }
				    }
			
				currentTop.refreshParent();
				currentTop.onFinish(); 
	        	}

			thisTouched.format= this;

			// onLayoutSettled runs on both outcomes; only a press inside the new element goes on
			// to the state 6 check.
			if (!thisTouched.isInside( mp))
	    		{
	    		scene.onLayoutSettled();
	    		return;
	    		}

    		scene.onLayoutSettled();

		    if (getState()==6) 
		    	{
				downPoint= mp;
		    	}
		    return;
			}
		}


	/**
	 * Finishes the gesture that onPress captured, choosing a path first by activeTarget and then
	 * by state 6, 7, 2 or 4. Any other captured release close to downPoint becomes a hit on the
	 * element under it.
	 */
	public void onRelease(int pointerId, Point2 mp)
		{
		// A focused type 75 sheet gets releaseHandle on every release, before the active check, so
		// this also happens for gestures this controller did not capture.
		if ((getTopView() != null) && (getTopView().getType2() == 75))
			((SheetView) getTopView()).releaseHandle( mp);

		if (!active) 
			return;
	
		// Releases are dropped while the scene duration is 0 or fails NoOpHooks.isAlwaysTrue, and
		// while the scene is editing.
		if ((scene == null)
        || (scene.getDuration()==0) || !NoOpHooks.isAlwaysTrue(scene.getDuration()) )
			return;
		
		if (scene.isEditing()) return;
		
		((ShapeDrawer) new ShapeDrawer(scene)).onPoint( mp);
		
		if (allowsGesture() && (activeTarget != null))
		    {
		    active= false;
		    NoOpHooks.doNothing();
		    ButtonWidget finalTarget = activeTarget;
		    FormView card= scene;

		    // The captured button is moved into a local and the field is cleared before any of its
		    // callbacks run.
		    activeTarget = null;
		    finalTarget.getSheetView().detailLevel= null;
		    // The release counts as a click only if the button accepts the header-adjusted point;
		    // otherwise the button is unpressed and its press cancelled, with no key release.
		    if (finalTarget.acceptPoint( finalTarget.getSheetView().adjustForHeaders( mp)))
		        {
		        finalTarget.handleKeyRelease( 32);
		    	if ((card.getDuration() != 0) && (NoOpHooks.isAlwaysTrue(card.getDuration())) ) 
                    card.onLayoutSettled();
		        }
		    else 
			    {
				finalTarget.setPressedState( false);
				finalTarget.cancelPress();
			    }
		    return;
		    }
		
        if (allowsGesture() && (getState()==6))
	    	{
		    active= false;
		    NoOpHooks.doNothing();
            
            SheetView gCard= (getTopView() instanceof SheetView) ? (SheetView) getTopView() : null;
            
            if ((gCard != null) && (gCard.getType2() == 75)) 
	            {
	            // In state 6 the move direction from downPoint decides the outcome. The hit test
	            // runs with cells editable unless the axis is 1, and the editable flag is restored
	            // afterwards. A move on axis 1 that misses the sheet moves the cell, closes the
	            // cursor and commits.
	            int axis= gCard.getMoveDirection(mp, downPoint);
	            boolean wasEditable= gCard.isCellsEditable();
	            gCard.setCellsEditable(axis != 1);
	            boolean hit= gCard.isHit(mp);
	            gCard.setCellsEditable(wasEditable);
	            if (!hit && (axis == 1))
	                {
	                gCard.tryMoveCell( mp, downPoint);
	                gCard.closeCursor(true, true);
	                gCard.commit();
	                }
            	}
            return;
	    	} 

        if (allowsGesture() && (getState()==7))
        	{
        	active= false;
        	NoOpHooks.doNothing();
        	// State 7 looks up the element at the press point, not at the release point, and
        	// passes the release to it only if it is a type 52 PivotTable.
        	if (!(getViewTree().findElementAt(downPoint, pointerId) instanceof PivotTable))
        		return;
        	PivotTable pivot= (PivotTable) getViewTree().findElementAt(downPoint, pointerId);
        	if ((pivot != null) && (pivot.getType2() == 52))
        		pivot.isHit(mp);
        	return;
        	}

        // In states 2 and 4, a release over some element while a type 75 sheet is focused goes to
        // that sheet if it is in active mode, and returns without clearing active; otherwise the
        // default path below runs.
        if (allowsGesture() && ((getState()==4) || (getState()==2)))
        	{
			Element card= getTopView();
			if ((getViewTree().findBestElement(mp, 0, pointerId) != null) && (card != null) && (card.getType2() == 75))
				{
				SheetView sCard= (SheetView) card;
				if (sCard.hasActiveMode())
					sCard.isHit(mp);
				return;
				}
        	}

		active= false;
		NoOpHooks.doNothing();
		
		// A release that PageView.isNear finds close to downPoint is treated as a click on the
		// element under it.
		if (PageView.isNear(downPoint, mp))
	    	{
	    	Element clickedElem= getViewTree().findElement(mp);
	    	if (clickedElem != null)
	    		clickedElem.isHit(mp);
	    	}
	    }



	
	/**
	 * Hovering only notifies the best element under the pointer and changes no controller state.
	 */
	public void onHover(int pointerId, Point2 mp)
		{
		Element thisTouched= getViewTree().findBestElement(mp, 0, pointerId);
		if ( thisTouched != null)
			thisTouched.isTouching(mp);
		}


	 
	public void onDrag(int pointerId,  Point2 mousePoint)
		{
		((ShapeDrawer) new ShapeDrawer(scene)).onPoint( mousePoint);
		
		// Positions equal to lastPoint are ignored.
		if (mousePoint.equalsPoint(lastPoint))
			return;
		
		if (allowsGesture() && (activeTarget != null))
	        {
            Rectangle targetRect = activeTarget.getContentRect();

            // The pressed state changes only when the pointer crosses the content rectangle. For
            // example, leaving it sets the state false once, not on every following step.
            boolean wasInside = targetRect.contains(lastPoint);
            boolean isInside = targetRect.contains(mousePoint);

            if (wasInside != isInside)
                activeTarget.setPressedState(isInside);

            lastPoint = new Point2 (mousePoint) ;

             // Whatever the rectangle test gave, a point the button rejects after header
             // adjustment unpresses it and cancels the press.
             Point2 touched = activeTarget.getSheetView().adjustForHeaders(mousePoint);

             if (!activeTarget.acceptPoint(touched))
                 {
                 activeTarget.setPressedState(false);
                 activeTarget.cancelPress();
	             }
         return;
         }
          
		if (!allowsGesture() && active)
		    {
		    return;
		    }

		Element lastSelected= getTopView(); 
		
		// With no focused element, an active flag that is still set is cleared, and the element
		// under the pointer gets an isOver call.
		if (lastSelected == null) 
		    {
		    if (active)
		        {
		        NoOpHooks.doNothing();
		        active= false;
		        }

		    if (allowsGesture())  
			    {
		        Element thisTouched= getViewTree().findElementAt(mousePoint, pointerId);
			    if (( thisTouched != null))
				    thisTouched.isOver(mousePoint);
			    }

			return;
		    }
		else
		    {
		    // During an active gesture the focused element keeps receiving the drag even when the
		    // pointer leaves it. lastPoint advances only when isOver returns false, the state is
		    // 2, the gesture is active and hitTestParent accepts the point.
		    Element thisTouched= active ? lastSelected : getViewTree().findElementAt(mousePoint, pointerId);
		    if (( thisTouched == null) || thisTouched.isOver(mousePoint) || !((getState()==2) && isActive() && thisTouched.hitTestParent( mousePoint, 1)))
		    	return;
	    	
		    lastPoint=new Point2(mousePoint);
		    }
		}


	public void setMode( int m) 
		{
		mode= m;
		}


	public void setScene(FormView scene)
    	{
    	this.scene = scene;
    	}

	
	/**
	 * Leaving state 2 refreshes and resizes the secondary view and closes the scene; for example 2
	 * to 0 triggers this, but 2 to 2 does not. Entering state 6 starts a capture, as onPress does.
	 */
	public void setState(int newState)
		{
		if ( (state==2)  &&  (newState != 2) ) 
			{
	    	Element card= getSecondaryView();
	    	if (card != null) 
	    		{
	    		card.refreshParent();
	    		card.onResize();
	    		}

	    	scene.onClose();
		    }
		state= newState;
 
	     if (newState==6)
	    	 {
	    	 active= true;
	    	 scene.beginCapture();
	    	 }
		}

	/**
	 * Returns true only when an existing, changeable key gets a different value. For example,
	 * updateSlot(1283, 5) on the preset 0 returns true, repeating the same call returns false, and
	 * an absent key returns false.
	 */
	public boolean updateSlot( int key, int value)
		{
		// slots 1280 to 1282 cannot be changed
		if ((key == 1280) || (key == 1281)  || (key == 1282))
			return false;
		
		for (int i= 0; i < SLOT_COUNT; ++i)
			if (slots[i].first == key)
				{
				if (slots[i].second == value)
					return false;
				slots[i].second= value;
				return true;
				}

		return false;
		}
	
	/**
	 * Copies scene, mode, state, active and the two ids, resets both points to the origin, and
	 * leaves activeTarget and busy as they were. The slot array is copied entry by entry, so both
	 * controllers then refer to the same Pair objects.
	 */
	public void copyFrom(InputController src)
		{
		scene= src.scene;
		mode= src.mode;
		this.state=src.state;
		this.active = src.active;
		this.downPoint = new Point2(0,0);
		this.lastPoint = new Point2(0,0);
		this.startId= src.startId;
		this.token= src.token;
		System.arraycopy(src.slots, 0, this.slots, 0, src.slots.length);
		}
	}
