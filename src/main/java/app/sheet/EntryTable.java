/*
 * Keeps a list of TextBuffer entries placed inside one sheet cell area and draws them onto a
 * SheetView2. Entries are looked up by a tag and a label compared without case, and addItem and
 * findOrAdd create them with the table's origin and size. The table's cachedX/cachedY and each
 * entry's rowIndex/colIndex form a layout cache in which -1 means unset. invalidateAll clears this
 * cache, and copyCache and syncCache fill it from another table whose entries line up by index.
 * render skips all drawing while the cache is set, unless the sheet is split vertically.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.drawing.ShapeDrawer;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.WidgetPainter;
import app.util.TextUtils2;

public class EntryTable {
   public int originX;
   public int originY;
   /**
    * Cached cell position; -1 in either coordinate marks the table as not cached, which is what
    * isCached checks.
    */
   public int cachedX;
   public int cachedY;
   public int width;
   public int height;
   public Rectangle bounds;
   public Rectangle clip;
   public ObjectList items;
   public int matchCount;
   public int matchFlags;
   public long serial;
   public EntryTable(int x, int y, int w, int h){
      bounds = new Rectangle();
      clip = new Rectangle();
      items = new ObjectList();
      originX = x;
      originY = y;
      cachedX = -1;
      cachedY = -1;
      width = w;
      height = h;
      matchCount = 0;
      matchFlags = 0;
      serial = 0;
      bounds.setEmpty();
      clip.setEmpty();
   }
   /**
    * Deep copy: each TextBuffer and the bounds are copied. clip starts empty, so the copy shows no
    * more button until clip is set again.
    */
   public EntryTable(EntryTable source){
      bounds = new Rectangle();
      clip = new Rectangle();
      items = new ObjectList();
      originX = source.originX;
      originY = source.originY;
      cachedX = source.cachedX;
      cachedY = source.cachedY;
      width = source.width;
      height = source.height;
      matchCount = source.matchCount;
      matchFlags = source.matchFlags;
      serial = source.serial;
      bounds = new Rectangle(source.bounds);
      clip.setEmpty();
      for(int i = 0; i<source.items.count(); ++i){
         TextBuffer l = new TextBuffer(
            (TextBuffer)source.items.getItem(i));
         items.addAndGetIndex(l);
      }
   }
   public TextBuffer addItem(CellValue value, String name, int tag, boolean flag){
      TextBuffer l = new TextBuffer(originX,originY,width,height);
      l.content = value;
      l.label = name;
      l.lastIndex = tag;
      l.dirty = flag;
      items.addAndGetIndex(l);
      return l;
   }
   /**
    * Clears the table's cached position as well as every entry's cached row and column.
    */
   public void invalidate(){
      invalidateAll(true);
   }
   public void invalidateAll(boolean reset){
      if(reset){
         cachedY = -1;
         cachedX = -1;
      }
      for(int i = 0; i<items.count(); ++i){
         TextBuffer l = (TextBuffer)items.getItem(i);
         if(l!=null){
            l.colIndex = -1;
            l.rowIndex = -1;
         }
      }
   }
   /**
    * A negative tag matches any entry, and the first entry whose label equals name ignoring case
    * wins. With no match a new empty CellValue is returned rather than null.
    */
   public CellValue findPlacement(int tag, String name){
      for(int i = 0; i<items.count(); ++i){
         TextBuffer l = (TextBuffer)items.getItem(i);
         if(l!=null){
            if(tag<0 || l.lastIndex==tag){
               if(TextUtil2.compareIgnoreCase(l.label,name)==0){
                  return l.content;
               }
            }
         }
      }
      return new CellValue();
   }
   /**
    * Uses the same match rules as findPlacement but only reports whether a match exists.
    */
   public boolean containsItem(int tag, String name){
      for(int i = 0; i<items.count(); ++i){
         TextBuffer l = (TextBuffer)items.getItem(i);
         if(l!=null){
            if(tag<0 || l.lastIndex==tag){
               if(TextUtil2.compareIgnoreCase(l.label,name)==0){
                  return true;
               }
            }
         }
      }
      return false;
   }
   public boolean isCached(){
      if(cachedX<0 || cachedY<0){
         return false;
      }
      return true;
   }
   /**
    * Draws only when the cache is unset or the sheet is split vertically. It also requires the
    * cell span, after adjustCellBounds, to meet clip; a null clip skips that test.
    */
   public void render(SheetView2 sheet, CanvasPainter g2d, Rectangle clip){
      boolean needsUpdate = sheet.isVerticalSplit();
      if(isCached() && !needsUpdate){
         return;
      }
      Rectangle r = sheet.getSpanBounds(this,-2);
      r = sheet.adjustCellBounds(this,r);
      if(clip!=null){
         Rectangle visibleArea = new Rectangle();
         if(!visibleArea.intersectWith(r,clip)){
            return;
         }
      }
      // Entries must stay between two limits: the band just under the header rows and the view's
      // bottom edge. The band ends at one scaled pixel plus the height of 1 row, or 2 rows when
      // the header row is frozen.
      int clipTop = ShapeDrawer.scaleDp(1);
      int headerHeight = sheet.sumRowHeights(sheet.isHeaderRowFrozen() ? 2 : 1);
      int clipBottom = clipTop+headerHeight;
      int clipRight = sheet.viewBounds.bottom();
      // From here r is the table's own bounds in sheet coordinates, and each entry's bounds are
      // offset by its top-left corner.
      r = sheet.adjustCellBounds(this,bounds);
      for(int i = 0; i<items.count(); ++i){
         TextBuffer l = (TextBuffer)items.getItem(i);
         if(l==null){
            continue;
         }
         // An entry draws in its box within the cell, unless scrolled under the header rows or past
         // the grid's bottom: its fill (stamp), then its text in its style.
         Rectangle tr = new Rectangle(l.bounds);
         tr.offsetPoint(r.topLeft());
         // && binds before ||, so the header test applies only when originX is at or past the
         // header row count. An entry reaching below the view's bottom is skipped in every case.
         if(tr.top()<clipBottom && originX>=(sheet.isHeaderRowFrozen() ? 2 : 1) || tr.bottom()>clipRight){
            continue;
         }
         if(l.stamp!=0){
            g2d.fillRect(tr,ColorPalette.toColor(l.stamp));
         }
         g2d.setTextStyle(FontCache.get(l.style.fontFamily,l.style.fontSize,l.style.flags).handle);
         g2d.setColorValue(ColorPalette.resolveColor(l.style.color));
         g2d.drawTextAligned(l.getText(),tr,4L);
         g2d.saveTextStyle();
      }
      // The more button is drawn only when the whole clip rectangle lies inside the same band as
      // the entries.
      if(!this.clip.isEmpty()){
         Rectangle clipped = sheet.adjustCellBounds(this,this.clip);
         if(clipped.top()>=clipBottom && clipped.bottom()<clipRight){
            WidgetPainter.drawMoreButton(g2d,clipped.left(),clipped.top());
         }
      }
   }
   /**
    * Unlike findPlacement, the tag must match exactly. For an existing entry with modifier bit
    * 0x100 set, content that is not a blank date is kept and the entry is returned unchanged.
    * Otherwise the content is replaced and its font style cleared. With no match a new entry is
    * appended.
    */
   public TextBuffer findOrAdd(CellValue value, String name, int tag, boolean flag, int modifiers){
      TextBuffer l;
      for(int i = 0; i<items.count(); ++i){
         l = (TextBuffer)items.getItem(i);
         if(l==null){
            continue;
         }
         if(l.lastIndex!=tag){
            continue;
         }
         if(TextUtil2.compareIgnoreCase(l.label,name)==0){
            if((modifiers&0x100)!=0){
               if(TextUtils2.isBlankDate(l.content)){

               }else{
                  return l;
               }
            }
            l.content = value;
            l.fontStyle.clearAll();
            return l;
         }
      }
      return addItem(value,name,tag,flag);
   }
   /**
    * Walks both lists up to the shorter count. For each pair whose text matches, it copies the
    * source's cached row (or its left when unset) and cached column (or its top when unset).
    */
   public void copyCache(EntryTable source, boolean flag){
      for(int i = 0; i<items.count() && i<source.items.count(); ++i){
         TextBuffer entry = (TextBuffer)items.getItem(i);
         TextBuffer sourceEntry = (TextBuffer)source.items.getItem(i);
         if(entry==null || sourceEntry==null){
            continue;
         }
         if(!entry.matchesText(sourceEntry,flag)){
            continue;
         }
         int rowIndex = sourceEntry.rowIndex<0 ? sourceEntry.left : sourceEntry.rowIndex;
         entry.rowIndex = rowIndex;
         int colIndex = sourceEntry.colIndex<0 ? sourceEntry.top : sourceEntry.colIndex;
         entry.colIndex = colIndex;
      }
   }
   /**
    * Copies the source's cached origin (or its plain origin when unset) only when both tables hold
    * the same count and every entry from index start on agrees. Agreement means the source entries
    * share one row and one column, and this table's entries already hold those values. For
    * example, with mode false and 3 entries only entries 1 and 2 are checked; with fewer than
    * start+1 entries nothing happens.
    */
   public void syncCache(EntryTable source, boolean mode){
      if(source.items.count()!= items.count()){
         return;
      }
      int start = mode ? 0 : 1;
      int count = start;
      if(items.count()<=count){
         return;
      }
      int firstRow = -1;
      int firstCol = -1;
      while(count<items.count()){
         TextBuffer entry = (TextBuffer)items.getItem(count);
         TextBuffer sourceEntry = (TextBuffer)source.items.getItem(count);
         if(entry==null || sourceEntry==null){
            return;
         }
         int row;
         row = sourceEntry.rowIndex<0 ? sourceEntry.left : sourceEntry.rowIndex;
         int col = sourceEntry.colIndex<0 ? sourceEntry.top : sourceEntry.colIndex;
         if(firstRow<0){
            firstRow = row;
         }else if(firstRow!=row){
            return;
         }
         if(firstCol<0){
            firstCol = col;
         }else if(firstCol!=col){
            return;
         }
         if(entry.rowIndex!=row){
            return;
         }
         if(entry.colIndex!=col){
            return;
         }
         ++count;
      }
      cachedX = source.cachedX<0 ? source.originX : source.cachedX;
      cachedY = source.cachedY<0 ? source.originY : source.cachedY;
   }
}
