/*
 * Holds a label and a CellValue and forwards every access to that value: reads, counts and array
 * checks by a NumberList of dimensions, whole-value copies, and indexed set or remove operations.
 */
package app.sheet2;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.NumberList;

public class DataHolder
	{
	public String label = "";
	public CellValue content = new CellValue();

	public DataHolder() {}
	/**
	 * Builds a new CellValue from the source's, so each holder keeps its own CellValue object.
	 */
	public DataHolder(DataHolder src) { this.label= src.label; this.content= new CellValue(src.content); }

	public CellValue getData(NumberList dims) { return this.content.getAt(dims); }
	public int countData(NumberList dims) { return this.content.sizeAt(dims); }
	public boolean isArray() { return this.content.isArray(); }
	/**
	 * Copies into the existing content object instead of replacing the field.
	 */
	public void setData(CellValue src)
		{ this.content.copyFrom(src); }
	public boolean addEntry(FormulaStack dims, boolean force)
		{
		return this.content.setArray(dims, force);
		}
	public boolean replaceEntry(NumberList dims, CellValue src)
		{
		return this.content.setIndexed(dims, src);
		}
	public boolean removeEntry(NumberList dims, int count)
		{
		return this.content.setIndexedInt(dims, count);
		}
	}
