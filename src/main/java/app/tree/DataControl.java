/*
 * A page element that draws nothing and binds a row model (an SqlQueryEditor) to the TextDbTable
 * named by settings.name. The script used to fill the model is found through settings.value.
 * acceptLink builds or rebuilds the model: it reads the query text from script block 1, brackets
 * the load with blocks 25 and 26, replays block 60 through fillRows, then loads the model into the
 * table. Text commands, row searches, attribute reads and writes and importQuery all act on the
 * same model and its currentRow cursor, and several end by reloading the table so that it mirrors
 * the model. loader and model are created on demand, and onSelectAll drops the model.
 */
package app.tree;

import app.api.SqlFacade;
import model.data.Header;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.PageElement;
import app.sheet.ViewHistory;
import app.sheet2.PivotTable;
import app.sheet2.QualifiedName;
import app.sheet2.Script;
import app.sheet2.ViewState;
import app.sql.TextDbTable;
import app.util.TextUtils2;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.ui.screen.PageLoader;
import app.ui.screen.SqlQueryEditor;

public class DataControl extends Element{
	
	/**
	 * Holds the table name (name), the script text used to find the loader (value) and the length
	 * that is returned as spacing and passed to PivotTable.idFromBuffer.
	 */
	public 	Header 			settings;

	/**
	 * Resolved on demand from settings.value by the methods that need it, and stays null when no
	 * script is found.
	 */
	public Script 			loader;
	/**
	 * Null until acceptLink or importQuery creates it through the engine; onSelectAll hands it
	 * back to the engine and sets it to null.
	 */
	public SqlQueryEditor 		model;
	
	private final int defaultMode = 3;
	
	/**
	 * Shares the loader and model references with the source, so both controls then work on the
	 * same model object; settings is rebuilt from the source's header.
	 */
	public DataControl(DataControl from) {
		super(from);
		settings = new Header();
		settings = new Header(from.settings);
		loader = from.loader;
		model = from.model;
	}
	public DataControl(PageView parent) {
		super(parent);
		settings = new Header();
		loader = null;
		model = null;
	}	
	@Override
	public boolean acceptDrop(DataFile drop,int mode,String name){
		return (model==null)?false:model.exportTo(drop, mode, name, getEngine());
	}
	@Override
	public int getType2() {
		return 79;
	}
	@Override
	public boolean acceptText(String text){
		if (model==null)
			return false;

		// Text is normalized first, and blank input is refused before the model is touched.
		text = TextUtils2.normalizeString(text);
		if (TextUtil2.isNullOrEmpty(text))
			return false;
		
		// keep the current row if it is still inside the table after the command
		int num=model.currentRow;
		model.refreshRows();

		boolean done = model.executeBuffer(getEngine(),new StringBuffer(text));

		// num may be -1 (no selection), which is below any rowCount and so is put back as is; a
		// saved row at or past the new count is not restored.
		if (num<model.rowCount)
			model.currentRow=num;

		if (!done)
			return false;

		// The model is loaded into the named table only when the command succeeded; a missing
		// table gives false even though the command ran.
		TextDbTable x = TextDbTable.getTable(settings.name,false);
		if (x==null) return false;
		return x.load(model, 24576);
	}
	@Override
	public 	boolean acceptPaste(DataFile drop,int mode,String name){
		// Without a model, startDrag tries to build one through acceptLink before the paste is
		// written.
		if (model==null)
			if (!this.startDrag())
				return false;
		return model.writeXml(drop, mode, name, getEngine());
	}
	@Override
	public boolean handleAction(int level,FormulaStack stack,
							StringList fields,StringList values,boolean v){
		// Result code 2 stays set unless a row matches, in which case it becomes 0.
		SqlFacade.setResultCode(2);
		if (model==null||!model.hasRecords()) return false;
		
		int maxRow=model.getRowCount();
		
		if (maxRow<1) return false;
		model.refreshRows();
		int rowNum=model.currentRow;
		
		if (level==-1) {
			// search backwards, wrapping around
			int x = (rowNum<0)?maxRow:rowNum;
			x--;
			
			// With maxRow 5 and current row 2 the visit order is 1, 0, 4, 3, 2, ending on the
			// starting row; with no current row (-1) it visits 4 down to 0 once.
			do{
				if (x<0) x=maxRow-1;
				// currentRow is moved to each candidate before testing, so a match leaves it on
				// the matching row.
				model.currentRow=x;
				
				// A non-empty formula stack is evaluated for each row; otherwise the row is
				// compared against the field/value pairs.
				if (stack.count()>0){
					if(model.resolveExpressions(getEngine(),stack,x).toBoolean())
						{SqlFacade.setResultCode(0);return true;}
				}else	
					if(model.matchesFilters(fields,values))
						{SqlFacade.setResultCode(0);return true;}
				
				if (x==rowNum) break;
				if (rowNum<0 && x==0) break; 
				x--;
				
			}while(!false);
		}else{
			// search forwards; level 0 starts from the first row
			int x = (rowNum<0)?-1:((level==0)?-1:rowNum);
			x++;

			// Level 0, or no current row, scans 0 to maxRow-1 once; any other level starts after
			// the current row and wraps, e.g. maxRow 5 and row 2 give 3, 4, 0, 1, 2.
			do{
				if (x>=maxRow) x=0;
				model.currentRow=x;
				
				if (stack.count()>0){
					if(model.resolveExpressions(getEngine(),stack,x).toBoolean())
						{SqlFacade.setResultCode(0);return true;}
				}else	
					if(model.matchesFilters(fields,values))
						{SqlFacade.setResultCode(0);return true;}
				
				if (x==rowNum && level!=0) break;
				if (x==maxRow-1 && (level==0||rowNum<0)) break; 
				x++;
				
			}while(!false);
				
		}
		
		// When no row matches, the selection is cleared.
		model.currentRow=-1;
		
		return false;
	}	
	public boolean isDrawable(){
		return false;
	}
	@Override
	public boolean isSelectable(){
		return false;
	}
	@Override
	public boolean isEditable(){
		return false;
	}
	@Override
	public boolean startDrag(){
		return acceptLink(null,0);
	}
	@Override
	public 	boolean acceptLink(String src,int u){
		
		// A control without a table name has no table to load into, so nothing is built.
		if (TextUtil2.isNullOrEmpty(this.settings.name))
			return false;
		
		if (loader==null
			&&!TextUtil2.isNullOrEmpty(this.settings.value)){
			loader = Script.findScriptForForm(this, this.settings.value);
		}

		if (this.loader==null) return false;
		StringBuffer buf = new StringBuffer();

		// Block 1 supplies the query text; an empty result stops the load before block 25 runs.
		if(!this.loader.getTextFromForm(this,
				1,buf))
				return false;

		if(TextUtil2.isEmptyBuffer(buf))
			return false;
		this.loader.runBlockForForm(this,25, false);
		
		int levels = PivotTable.idFromBuffer(getEngine(),buf,this.settings.length);

		// If an existing model has a different level count, it is released and replaced by a fresh
		// model of the needed size.
		if (this.model!=null && this.model.getMaxLevel()!=levels)
			this.onSelectAll();

		if (this.model==null
			&&(this.model = getEngine().createModel(levels))==null)
			return false;

		this.model.writeText(getEngine(),buf.toString(), 17);
			
		// Rows from block 60 are replayed after the query text is written. A missing table returns
		// false before block 26 runs, leaving the model filled.
		fillRows();
			
		TextDbTable x = TextDbTable.getTable(settings.name,false);
		if (x==null)
			return false;
		x.load(this.model,24576);
		
		this.loader.runBlockForForm(this,26, false);
		return true;
	}
	@Override
	public boolean applyAttribute(String key,CellValue value){
		if (super.applyAttribute(key, value))
			return true;

		// Keys starting with '@' name script properties; code 352 sets the current row through
		// onKeyChar, the same code that readAttribute answers with the selected row.
		if (key!=null && key.charAt(0)=='@'){
			int prop = Script.getPropertyCode(key.substring(1));
			if (prop!=352)
				return false;
			this.onKeyChar(value.toInt());
			return true;
		}
		return false;
	}
	@Override
	public void setLayout(SqlQueryEditor m){
		this.model = m;
	}
	@Override
	public SqlQueryEditor getModel(){
		return this.model;
	}
	@Override
	public void onUpdate() {
		// The table is unloaded only once the page loader no longer holds this element.
		if (PageLoader.containsElement(this))
			return;
		TextDbTable.unloadTableNamed(this.settings.name,true);
	}

	@Override
	public int getSpacing() {
		return this.settings.length;
	}
	@Override
	public boolean scaleBy(Point2 ref,double u,double v){
		return true;
	}
	
	@Override
	public String getName() {
		return this.settings.name;
	}
	@Override
	public void setName(String name){
		this.settings.name = name;
	}	
	@Override
	public boolean canHandle(int id){
		return this.startDrag();
	}
	@Override
	public boolean acceptInt(int opcode,String myRef){
		if (loader==null
			&&!TextUtil2.isNullOrEmpty(this.settings.value))
			loader = Script.findScriptForForm(this, this.settings.value);

		return (loader==null)?
			false:
			loader.runBlockForForm(this,opcode,false);
	}
	@Override
	public void onKeyChar(int u){
		if (model==null) return;
		// Out-of-range rows are ignored, so the cursor never moves past the table.
		if (u>=0 && u<model.getRowCount()){
			model.currentRow=u;
		}		
	}
	@Override
	public boolean onInit(){
		TextDbTable x = TextDbTable.getTable(this.settings.name,false);
		if (x==null) return false;

		x.dirty=true;
		x.save();
		return true;
	}	
	/**
	 * Stores the script text and resolves the loader at once; key and flag are not used, and the
	 * result is true even when no script is found.
	 */
	public boolean assignScript(String key,String text,boolean flag){
		this.settings.value = text;
		loader = Script.findScriptForForm(this, text);
		return true;
	}
	public boolean fillRows(){
		if (this.loader==null
			|| this.model==null) return false;
		
		// A script without block 60 has no rows to add, and that still counts as success.
		if (!this.loader.hasBlock(60))
			return true;

		int r=0;
		StringBuffer buf = new StringBuffer();
		// Entries are fetched by index from 0 until getTextFromFormAt returns false; empty ones
		// are skipped, and each other one is executed on a copy of the buffer.
		while(this.loader.getTextFromFormAt(this,
			60,buf,r++))
		{
			if (TextUtil2.isEmptyBuffer(buf))
				continue;
			this.model.executeBuffer(getEngine(),new StringBuffer(buf.toString()));
		}
		return true;
	}

	@Override
	public void drawWithBounds(CanvasPainter g,Rectangle view) {
		return;
	}	
	@Override
	public boolean setPaintMode(ViewState r,int u){
		return false;
	}	

	@Override
	public boolean isAllowedName(String name) {
		// Refreshes the model and reloads the table as a side effect; the name itself is always
		// accepted.
		if (this.model!=null){
			if (this.model.hasRecords())
				this.model.refresh();
				
			TextDbTable x = TextDbTable.getTable(this.settings.name,false);
			if (x!=null)
				x.load(this.model,
					24576);
		}
		return true;
	}	
	@Override
	public int measureWidth(boolean x,boolean print){
		if (this.model==null)
			return 0;
		// When x is true, countBlankRows is used, otherwise countRows; print is passed on to
		// either.
		return x?this.model.countBlankRows(print):
			this.model.countRows(print);
	}		
	@Override
	public void onSelectAll() {
		if (model==null)	
			return;
		// The model is refreshed before it is released to the engine; the next acceptLink or
		// importQuery creates a new one.
		if (model.hasRecords()) model.refresh();
		getEngine().releaseModel(model);
		model = null;
	}
	@Override
	public boolean handleRef(String tbl,
		int r,int level,StringList args){
		// An empty tbl falls back to this control's own table name for the select, while
		// resetTarget still receives the original tbl.
		String name = TextUtil2.isNullOrEmpty(tbl)?settings.name:tbl;

		if (model !=null && model.hasRecords()){
			return model.applySelectWith(getEngine(), name, r, level, args);
		}
		PivotTable.resetTarget(level,tbl,getEngine());
		return false;
	}
	@Override
	public String getDefaultText(String opt) {
		return this.settings.value;
	}
	@Override
	public Script getFormatter(){
		return this.loader;
	}		
	@Override
	public void onEvent(int row, QualifiedName field, FormulaStack value) {
		if (model !=null)
			model.writeRow(row,field,value);
	}
	@Override
	public Script getStyleFormatter(){
		// Unlike getFormatter, this resolves the loader on demand.
		if (loader == null
			&& !TextUtil2.isNullOrEmpty(this.settings.value))
			loader = Script.findScriptForForm(this, this.settings.value);

		return loader;
	}

	@Override
	public CellValue newAttribute(int u,QualifiedName vr){
		return (model==null)?
			new CellValue():
			model.cellAt(u, vr);
	}
	@Override
	public CellValue createAttribute(String key,int row){
		
		// Keys starting with '@' are tried as properties first; if readAttribute doesn't handle
		// one, the key goes on to the cell lookups.
		if (key!=null && key.charAt(0)=='@'){
			CellValue v = new CellValue();
			if (this.readAttribute(key,v))
				return v;
		}
		
		// A row of 0 or more reads that row's cell by key; a negative row reads by name, where
		// "row" in any case returns the selected row.
		return (row>=0)?
			((model==null)?new CellValue():model.getCell(key, row)):
			(((model==null)||key==null||TextUtil2.isNullOrEmpty(key))?
				CellValue.empty():
				((TextUtil2.compareIgnoreCase(key,"row")==0)?	
					new CellValue(getSelectedRow()):
					model.getValueByName(key)));
	}
	@Override
	public boolean handleCommand(String name,CellValue v,int i){
		// Names starting with '@' go to applyAttribute, "row" moves the cursor, and any other name
		// is written through the model.
		if (name!=null && !name.isEmpty() && name.charAt(0)=='@')
			return this.applyAttribute(name, v);

		if (this.model==null||name==null||TextUtil2.isNullOrEmpty(name))
			return false;
		if (TextUtil2.compareIgnoreCase(name,"row")==0){
			onKeyChar(v.toInt());
			return true;
		}
		return model.setValueByName(name, v);
	}

	public boolean importQuery(String sql){
		StringList sentence = new StringList();

		// References are expanded before tokenizing, so the first token decides which form the
		// command takes.
		sql = 	CellValue.expandReferences(this.getEngine(), sql);
		Script.tokenize(sql,sentence);
		
		if (sentence.count()<1)
			return false;

		String verb = sentence.getItem(0);
		if (
			(TextUtil2.compareIgnoreCase(verb, "select")==0)
			|| (TextUtil2.compareIgnoreCase(verb, "query")==0)
			|| (TextUtil2.compareIgnoreCase(verb, "URL")==0)
			|| (TextUtil2.compareIgnoreCase(verb, "Agent")==0)
			|| (TextUtil2.compareIgnoreCase(verb, "import")==0)
		){
			// Query-like verbs store the whole text as the value and rebuild through startDrag;
			// the result is true whatever the rebuild returns.
			this.setValue(null, sql);
			this.startDrag();
			return true;
		}
		
		if (TextUtil2.compareIgnoreCase(verb, "divider")==0){
			boolean trim = true;
			String rd = " ";
			
			// A leading "divider = X" sets the separator from X's parsed text, falling back to a
			// space when that is empty, and removes those three tokens. An optional "trim" token
			// may follow, and the remaining tokens are parsed as the text to split.
			if (sentence.count()>2 
					&& TextUtil2.compareIgnoreCase(sentence.getItem(0),"divider")==0
					&& sentence.getItem(1).equals("=")){
				rd = CellValue.parse(this.getEngine(), sentence.getItem(2)).toText();
				if (TextUtil2.isNullOrEmpty(rd))
					rd=" ";
				sentence.removeSpan(0, 3);
			}
			
			if (sentence.count()>0 
					&& TextUtil2.compareIgnoreCase(sentence.getItem(0),"trim")==0){
				sentence.removeAt(0);
			}else{
				trim = false;
			}
			boolean zs;

			String cd = CellValue.parseTokens(getEngine(), sentence, 0).toText();
			if (model==null
				&&(model = getEngine().createModel(9))==null)
				return false;
			
			zs = model.splitRows(cd,rd,trim);
			TextDbTable x = TextDbTable.getTable(settings.name,false);
			if (x==null) return false;
			x.load(model, 24576);
			return zs;
		}

		// gather the elements of all pages in the history and of the current page
		ObjectList elems = new ObjectList();
		ViewHistory hs = getEngine().getViewHistory();
		int i=0;
		while(hs!=null && i<hs.size()){
			PageElement p = hs.getView(i++);
			if (p==null)
				continue;
			ElementList lst = p.getElements();
			if (lst==null)
				continue;
			elems.appendAll(lst);
		}
		ElementList lst = getEngine().getElementList();
		if (lst!=null)
			elems.appendAll(lst);
		
		int cnt = sentence.count();
		ObjectList of = new ObjectList();
		i=0;
		// Each token is expanded and parsed as a qualified name. Kind 1 matches one name exactly,
		// kind 2 matches the table text followed only by digits, and kind 3 generates names by
		// formatting suffix with table and each k from width to sequence.
		while(i<cnt){
			String s = sentence.getItem(i++);
			s = Script.expandTextValue(getEngine(), s);
			if (TextUtil2.isNullOrEmpty(s))
				continue;
			QualifiedName qn = new QualifiedName(s);
			
			if (qn.kind==1){
				for(int j=0;j<elems.count();j++){
					Element e = (Element)elems.get(j);
					// This control and elements already collected are skipped, so each source is
					// added only once.
					if (equals(e))
						continue;
					if (TextUtil2.compareIgnoreCase(e.getName(),qn.table)==0
						&& TextUtil.indexOfItem(of,e)<0)
						of.addAndGetIndex(e);
				}
			}
			else
			if (qn.kind==2){
				// k is the prefix length; e.g. for table Grid, the name Grid12 passes the digit
				// test while GridA does not.
				int k=qn.table.length();
				
				for(int j=0;j<elems.count();j++){
					Element e = (Element)elems.get(j);
					if (equals(e))
						continue;
					if (TextUtil.indexOfItem(of,e)>=0)
						continue;
					String t = e.getName();
					if (TextUtil2.isNullOrEmpty(t))
						continue;
					if (TextUtil2.prefixDiffers(t,qn.table,k))
						continue;
					t = TextUtil2.substringFrom(t,k);
					if (!TextUtils2.isDigits(t)) continue;
					of.addAndGetIndex(e);
				}
			}
			else
			if (qn.kind==3){
				for(int k=qn.width;k<=qn.sequence;k++){
					// E.g. suffix "%s%d", table Row, width 1 and sequence 3 give Row1, Row2 and
					// Row3.
					String t = String.format(qn.suffix, qn.table,k);
					for(int j=0;j<elems.count();j++){
						Element e = (Element)elems.get(j);
						if (equals(e))
							continue;
						if (TextUtil2.compareIgnoreCase(e.getName(),t)==0
							&& TextUtil.indexOfItem(of,e)<0)
							of.addAndGetIndex(e);
					}
				}
			}
		}
		
		// When no source is found, the current model is left untouched.
		if (of.count()<1)
			return false;

		if (model==null
			&&(model = getEngine().createModel(9))==null)
			return false;
		
		// The model is cleared and then receives the rows of each source in the order they were
		// collected; sources without a model add nothing.
		model.resetAll();
		
		for(i=0;i<of.count();i++){
			SqlQueryEditor zr = ((Element)of.get(i)).getModel();
			if (zr==null)
				continue;
			model.copyRowsFrom(zr);
		}
		
		TextDbTable x = TextDbTable.getTable(settings.name,false);
		if (x==null) return false;
		x.load(model, 24576);
		return true;
	}
	public int getSelectedRow(){
		if (this.model==null)
			return -1;
		return this.model.currentRow;
	}
	@Override
	public boolean readAttribute(String key,CellValue v){
		if (super.readAttribute(key, v))
			return true;
		
		if (key!=null && key.charAt(0)=='@'){
			int prop = Script.getPropertyCode(key.substring(1));
			if (prop!=352)
				return false;
			v.setIntValue(this.getSelectedRow());
			return true;
		}
		return false;
	}
	@Override
	public void onRead(CanvasPainter g){
		// Delegates to drawWithBounds, which draws nothing.
		this.drawWithBounds(g,null);
	}
	@Override
	public void translate(Point2 delta){
		super.translate(delta);
	}		
	@Override
	public void loadState(BinaryReader file){
		// Superclass state is read first and then the header, which is the order of the stream.
		super.loadState(file);
		settings.read(file);
	}
}
