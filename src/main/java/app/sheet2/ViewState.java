/*
 * Keeps a pen description (index, count used as a width, and color) that is read from binary
 * records, copied between instances and turned into a DashPen on a CanvasPainter. readEntries
 * fills the static sharedBuffer, which loadFromStatic later indexes, so it must run first;
 * resetShared empties it. Painting sets the pen and stores its identity in pendingRegion, which
 * drawPending applies again and then clears.
 */
package app.sheet2;

import app.client.core.util.BitMath;
import app.draw.canvas.CanvasPainter;
import app.draw.style.DashPen;
import app.draw.style.PenStyle;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import model.data.Stats;

public class ViewState {
	
	/**
	 * Entries are appended in read order, so an entry's position here is the number that
	 * loadFromStatic looks up.
	 */
	public static ObjectList sharedBuffer =  new ObjectList();
	/**
	 * Identity of the last pen set by paintFrame or paintWith, or null when none is waiting.
	 */
	DashPen pendingRegion = null;
	
	/**
	 * After this, the next readEntries numbers its entries from 0 again.
	 */
	public static void resetShared() {
		ViewState.sharedBuffer.clearAll();
	}

    public int index;
    public int count;
    public long color;

    public ViewState() {
        this.index = 0;
        this.count = 1;
        this.color = 0L;
    }

    public ViewState(ViewState ref) {
    	this.index = ref.index;
    	this.count = ref.count;
    	this.color = ref.color;
    }
    
    public static void readEntries(BinaryReader in) {
    	
		// Each record holds four shorts and a long; the third and fourth shorts are read only to
		// keep the stream aligned.
		int size = FileManager.readChecked(in);
		
		for (int i = 0; i < size; i++) {
			
			ViewState data = new ViewState();
			
			data.index = in.readSignedShort();
			
			data.count = in.readSignedShort();
			in.readSignedShort();
			in.readSignedShort();
			data.color = in.readLong();
			
			ViewState.sharedBuffer.addAndGetIndex(data);
		}
    }

	/**
	 * Same record layout as readEntries, but into a fresh list for loadFrom instead of the shared
	 * buffer.
	 */
	public static ObjectList readEntryList(BinaryReader in) {
		ObjectList list = new ObjectList();
		int size = FileManager.readChecked(in);
		
		for (int i = 0; i < size; i++) {
			
			ViewState data = new ViewState();
			
			data.index = in.readSignedShort();
			
			data.count = in.readSignedShort();
			in.readSignedShort();
			in.readSignedShort();
			data.color = in.readLong();
			
			
			list.addAndGetIndex(data);
		}
		return list;
	}

    public boolean sameAs(ViewState other) {
        return index == other.index && count == other.count && color == other.color;
    }

    public void reset() {
        this.index = 0;
        this.count = 1;
        this.color = 0L;
    }
    
    
    /**
     * If DashPen.fromObject rebuilds a pen from the stored identity, its width, cap and phase are
     * applied and the identity is dropped, so the stored pen is applied once.
     */
    public void drawPending(CanvasPainter paint) {
    	
    	PenStyle pen = DashPen.fromObject(pendingRegion);
    	if (pen != null) {
    		
    		paint.setPenWidth(pen.width, pen.cap, pen.phase);
    	}
		if (pen != null) {
			pendingRegion = null;
		}
    	
    	
    }
    
    /**
     * An index of 100 or more falls back to 0. Widths above the painter scale are rounded down to
     * a multiple of it: count 7 with scale 3 gives 6, while count 2 stays 2.
     */
    public void paintFrame(CanvasPainter paint) {
    	
    	int index = this.index;
    	if (index >= 100) {
    		index = 0;
    	}
    	long colorNum = BitMath.toUnsigned(color);
    	int width = this.count;
    	int multi = ShapeDrawer.getScale(paint);
    	if (width > multi) {
    		width = width / multi * multi;
    	}
    	
    	pendingRegion = null;
    	
    	DashPen pen = new DashPen(index, width, colorNum);
    	
    	paint.setPenWidth(pen.width, pen.cap, pen.phase);
		pendingRegion = pen.identity();
    }

    public void paint(CanvasPainter paint) {
    	paintWith(paint, false);
    }
    
    public void paintWith(CanvasPainter paint, boolean record) {
    	int index = this.index;
		// Index 5, and index 0 while recording, take the indexed frame pen instead of the
		// flag-based pen below.
		if ((index == 5) || (index == 0 && record)) {
			paintFrame(paint);
			return;
		}
		int width = this.count;
		int multi = ShapeDrawer.getScale(paint);
		if (width > multi) {
			width = width / multi * multi;
		}
		Stats data = new Stats();
		data.count = 0;
		data.first = BitMath.toUnsigned(color);
		// 8704 is added only when not recording; the width rounding above is the same as in
		// paintFrame.
		int flags = 65536 | (record ? 0 : 8704); 
		DashPen pen = new DashPen(flags, width, data);
		pendingRegion = null;
		paint.setPenWidth(pen.width, pen.cap, pen.phase);
		pendingRegion = pen.identity();
    }
    
    public void loadFromStatic(BinaryReader in) {
    	in.readSignedShort();
    	// The first short is skipped and the second is a position in sharedBuffer. An out-of-range
    	// position leaves all three fields unchanged, but both shorts are still consumed.
    	int idx = in.readSignedShort() - 0;
    	if (idx >= 0 && idx < ViewState.sharedBuffer.count()) {
    		ViewState from = (ViewState)ViewState.sharedBuffer.get(idx);
    		this.index = from.index;
    		this.count = from.count;
    		this.color = from.color;
    	}
    }
    
    public void loadFrom(BinaryReader in, ObjectList list) {
    	in.readSignedShort();
    	int idx = in.readSignedShort() - 0;
    	if (idx >= 0 && idx < list.count()) {
    		ViewState from = (ViewState)list.get(idx);
    		this.index = from.index;
    		this.count = from.count;
    		this.color = from.color;
    	}
    }
    
    /**
     * Passes flag 0, so the 104 index limit in applyMask always applies here.
     */
    public void copyMasked(ViewState from, int mask) {
    	applyMask(from, mask, 0);
    }

    /**
     * Mask bit 1 copies index, bit 2 copies count, and bit 4 copies color. With flag 0, an index
     * of 104 or more becomes 0 even when index was not copied.
     */
    public void applyMask(ViewState from, int mask, int flag) {
    	if ((mask & 1) != 0) {
    		this.index = from.index;
    	}
    	if ((mask & 2) != 0) {
    		this.count = from.count;
    	}
    	if ((mask & 4) != 0) {
    		this.color = from.color;
    	}
    	if (flag == 0 && this.index >= 104) {
    		this.index = 0;
    	}
    }

    public void copyFrom(ViewState from) {
    	this.index = from.index;
    	this.count = from.count;
    	this.color = from.color;
    }
	

    // Other names of the members above, as callers use them: prepare/begin/apply set the frame pen
    // (paint), end/restore apply and drop the pending pen (drawPending).
    public void prepare(CanvasPainter paint) {
        paint(paint);
    }

    public void begin(CanvasPainter paint) {
        paint(paint);
    }

    public void apply(CanvasPainter paint) {
        paint(paint);
    }

    public void end(CanvasPainter paint) {
        drawPending(paint);
    }

    public void restore(CanvasPainter paint) {
        drawPending(paint);
    }
}
