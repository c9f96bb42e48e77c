/*
 * Maps the numeric type codes of drawing elements to their classes in three ways. cloneRecord
 * copies an element through its copy constructor, and createRecord builds an empty one for a code
 * read from a stream. readRecords and readRecordsWithContext read a counted list in which each
 * record is a type code followed by that record's own state. A record is created before it loads,
 * so the code picks the class and the class reads its fields. applyAll rebinds a loaded list to an
 * engine, and indexOf/indexOfFrom search a list by equals.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import app.host.TempFiles;
import app.settings.UnitConverter;
import app.sheet2.StyleInfo;
import app.tree.CustomTab;
import app.tree.DataControl;
import app.tree.TabContainer;
import app.tree.TitledPanel;
import app.tree.TreeView;
import app.ui.screen.CustomViewElement;
import app.ui.screen.FormView;
import app.ui.screen.GaugeComponent;
import app.ui.screen.WebChartView;
import app.ui.screen.WebFragmentView;

public class RecordFactory extends UnitConverter {
   /**
    * Chooses the copy constructor from the source's own getType2 code, so each cast holds as long
    * as the class reports the code listed for it. Codes not listed give null, as does a null
    * source; this includes the extra codes createRecord accepts, such as 11 or 21.
    */
   public static Element cloneRecord(Element source){
      if(source==null){
         return null;
      }
      int recordType = source.getType2();
      Element result = null;
      switch(recordType){
         // Each code maps to exactly one class here, and an unmatched code leaves result null.
         case 10:{
            result = new EditableText((EditableText)source);
            break;
         }
         case 20:{
            result = new PolylineShape((PolylineShape)source);
            break;
         }
         case 30:{
            result = new HeaderElement((HeaderElement)source);
            break;
         }
         case 32:{
            result = new TextLineLayout((TextLineLayout)source);
            break;
         }
         case 34:{
            result = new ListElement((ListElement)source);
            break;
         }
         case 40:{
            result = new TextElement((TextElement)source);
            break;
         }
         case 43:{
            result = new TextNode((TextNode)source);
            break;
         }
         // The EmbeddedObjectRecord copy constructor builds its own image loader and byte buffer
         // rather than sharing the source's.
         case 44:{
            result = new EmbeddedObjectRecord((EmbeddedObjectRecord)source);
            break;
         }
         case 45:{
            result = new WebChartView((WebChartView)source);
            break;
         }
         case 90:{
            result = new PageElement((PageElement)source);
            break;
         }
         // Cases are not in numeric order, so search the whole switch before adding a code; a
         // duplicate case label would not compile.
         case 37:{
            result = new RecordListView((RecordListView)source);
            break;
         }
         case 75:{
            result = new SheetView((SheetView)source);
            break;
         }
         case 50:{
            result = new PageGrid((PageGrid)source);
            break;
         }
         case 62:{
            result = new PageGridLite((PageGridLite)source);
            break;
         }
         case 81:{
            result = new GroupElement((GroupElement)source);
            break;
         }
         case 58:{
            result = new SheetView2((SheetView2)source);
            break;
         }
         case 59:{
            result = new CompositeElement((CompositeElement)source);
            break;
         }
         case 47:{
            result = new TabContainer((TabContainer)source);
            break;
         }
         case 57:{
            result = new MenuWidget((MenuWidget)source);
            break;
         }
         case 60:{
            result = new BasicRecord((BasicRecord)source);
            break;
         }
         case 61:{
            result = new CustomViewElement((CustomViewElement)source);
            break;
         }
         case 56:{
            result = new CalendarView((CalendarView)source);
            break;
         }
         case 51:{
            result = new FlaggedElement((FlaggedElement)source);
            break;
         }
         case 54:{
            result = new CustomTab((CustomTab)source);
            break;
         }
         case 55:{
            result = new ExtraDataElement((ExtraDataElement)source);
            break;
         }
         case 69:{
            result = new PassThroughElement((PassThroughElement)source);
            break;
         }
         case 53:{
            result = new GaugeComponent((GaugeComponent)source);
            break;
         }
         case 49:{
            result = new WebFragmentView((WebFragmentView)source);
            break;
         }
         case 48:{
            result = new TitledPanel((TitledPanel)source);
            break;
         }
         case 80:{
            result = new GroupPanel((GroupPanel)source);
            break;
         }
         case 68:{
            result = new SpacerNode((SpacerNode)source);
            break;
         }
         case 79:{
            result = new DataControl((DataControl)source);
            break;
         }
         case 70:{
            result = new AlignedPanel((AlignedPanel)source);
            break;
         }
         case 52:{
            result = new PivotTable((PivotTable)source);
            break;
         }
         case 78:{
            result = new TreeView((TreeView)source);
            break;
         }
      }
      return result;
   }
   /**
    * Builds an empty element bound to engine for a type code, and several codes share one class.
    * An exception from a constructor is logged through TempFiles and becomes a null result. An
    * unknown code also gives null, so callers cannot tell the two apart.
    */
   public static Element createRecord(PageView engine,int recordType){
      Element result = null;
      switch(recordType){
         // Codes 10 and 11 both build EditableText, while cloneRecord lists only 10.
         case 10:
         case 11:{
            // Catching here means a failing constructor ends a list read with a null instead of an
            // exception.
            try {
               result = new EditableText(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         // Codes 20 to 23 all share PolylineShape.
         case 20:
         case 21:
         case 22:
         case 23:{
            try {
               result = new PolylineShape(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 30:
         case 31:{
            try {
               result = new HeaderElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 32:{
            try {
               result = new TextLineLayout(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         // Codes 33 to 35 all share ListElement, while cloneRecord lists only 34.
         case 33:
         case 34:
         case 35:{
            try {
               result = new ListElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 40:{
            try {
               result = new TextElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 43:{
            try {
               result = new TextNode(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         // This is the same code 44 that EmbeddedObjectRecord reports from getType2.
         case 44:{
            try {
               result = new EmbeddedObjectRecord(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 45:{
            try {
               result = new WebChartView(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         // 90 is the code readRecordsWithContext treats specially, loading it with loadFrom.
         case 90:{
            try {
               result = new PageElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 37:{
            try {
               result = new RecordListView(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         // Codes 75 and 76 both build SheetView.
         case 75:
         case 76:{
            try {
               result = new SheetView(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 50:{
            try {
               result = new PageGrid(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 62:{
            try {
               result = new PageGridLite(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 81:{
            try {
               result = new GroupElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 58:{
            try {
               result = new SheetView2(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 59:{
            try {
               result = new CompositeElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 47:{
            try {
               result = new TabContainer(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 57:{
            try {
               result = new MenuWidget(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 60:{
            try {
               result = new BasicRecord(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 61:{
            try {
               result = new CustomViewElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 56:{
            try {
               result = new CalendarView(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 51:{
            try {
               result = new FlaggedElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 54:{
            try {
               result = new CustomTab(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 55:{
            try {
               result = new ExtraDataElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 69:{
            try {
               result = new PassThroughElement(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 53:{
            try {
               result = new GaugeComponent(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 49:{
            try {
               result = new WebFragmentView(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 48:{
            try {
               result = new TitledPanel(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 80:{
            try {
               result = new GroupPanel(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 68:{
            try {
               result = new SpacerNode(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 79:{
            try {
               result = new DataControl(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         // Codes 12 to 16 and 70 all build AlignedPanel, while cloneRecord lists only 70.
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 70:{
            try {
               result = new AlignedPanel(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 52:{
            try {
               result = new PivotTable(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
         case 78:{
            try {
               result = new TreeView(engine);
            }catch(Exception err){
               TempFiles.logException(err);
               result = null;
            }
            break;
         }
      }
      return result;
   }
   /**
    * Searches from the start of the list and returns -1 when value is not found.
    */
   public static int indexOf(ObjectList records, Object value){
      return indexOfFrom(records,value,-1);
   }
   /**
    * A negative fromIndex starts at 0, and a fromIndex at or past the count returns -1 at once.
    * Each item's own equals decides a match, so the result depends on how that class defines
    * equality.
    */
   public static int indexOfFrom(ObjectList records, Object value, int fromIndex){
      int count = records.count();
      int i;
      i = fromIndex<0 ? 0 : fromIndex;
      while(i<count){
         if(records.getItem(i).equals(value)){
            return i;
         }
         ++i;
      }
      return -1;
   }
   /**
    * Clears records first, then reads a checked count. For each record it reads a type code
    * through readRecord, followed by that record's loadState. It stops at the first unknown or
    * failing type and returns false, leaving the records read so far in the list and the reader
    * just after that type code.
    */
   public static boolean readRecords(FormView engine, BinaryReader reader, ObjectList records){
      int count;
      records.clearAll();
      // A count of zero leaves the list empty and returns true.
      count = FileManager.readChecked(reader);
      for(int i = 0; i<count; ++i){
         Element record = null;
         record = readRecord(engine,reader);
         if(record==null){
            return false;
         }
         // loadState must run right after readRecord, because the stream holds each record's state
         // directly after its type code.
         record.loadState(reader);
         records.addAndGetIndex(record);
      }
      return true;
   }
   /**
    * Runs the same loop as readRecords, but each record also receives context. Type 90 loads
    * through loadFrom with the context, and all other types get parentParams set to it before
    * loadState runs.
    */
   public static boolean readRecordsWithContext(FormView engine, BinaryReader reader, ObjectList records, StyleInfo context){
      int count;
      records.clearAll();
      count = FileManager.readChecked(reader);
      for(int i = 0; i<count; ++i){
         Element record = null;
         record = readRecord(engine,reader);
         if(record==null){
            return false;
         }
         if(record.getType2()==90){
            record.loadFrom(reader,context);
         }else{
            record.parentParams = context;
            record.loadState(reader);
         }
         records.addAndGetIndex(record);
      }
      return true;
   }
   /**
    * Reads a signed short and keeps its low 8 bits as the type code. For example, 0x012C (300)
    * becomes 44, and -1 becomes 255, which createRecord rejects with null. The returned record is
    * not yet loaded; the caller must call loadState or loadFrom next.
    */
   public static Element readRecord(PageView engine, BinaryReader reader){
      int recordType = reader.readSignedShort()&255;
      Element record = null;
      record = (Element)createRecord(engine,recordType);
      return record;
   }
   /**
    * Points each non-null record in the list at engine; null entries are skipped.
    */
   public static void applyAll(ObjectList records, FormView engine){
      for(int i = 0; i<records.count(); ++i){
         Element r = (Element)records.getItem(i);
         if(r==null){
            continue;
         }
         r.setEngine(engine);
      }
   }
}
