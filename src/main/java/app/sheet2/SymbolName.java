/*
 * Parses a symbol name string into a normalized name plus a flags word and reports the flag bits:
 * bit 0 as public, bit 1 as native, and bit 2 as one array dimension.
 */
package app.sheet2;

import app.formula.CellValue;
import app.formula.TextUtil2;
import app.settings.CharUtils;

public class SymbolName
	{
	public String name = "";
	public String caption = "";
	public String description = "";
	public CellValue content= new CellValue();
	public int flags= 0;

	public SymbolName() {}
	/**
	 * The int only selects sanitizing when it is nonzero; it is not stored in flags.
	 */
	public SymbolName(String nm, int flags) { this(nm, flags != 0); }
	public SymbolName(String nm) { this(nm, false); }
	public SymbolName(String nm, boolean arrayStripped) { name= nm; this.flags= 0;
		int len= nm.length();
		// A trailing '#' is removed and sets bit 2. For example, "total#" becomes "total" with
		// getArrayDims() 1, so getDataType() is also 1.
		if ((len > 0) && (this.name.charAt(len - 1) == '#')) { this.name= this.name.substring(0,--len); this.flags= (1<<2); }
		// Matching quote characters at both ends are stripped, and this forces sanitizing even
		// when the caller did not ask for it.
		if ((len > 0) && CharUtils.isQuote(this.name.charAt(0)))
			if (this.name.charAt(len-1) == this.name.charAt(0))
				 { this.name= TextUtil2.removeCharAt(this.name, len-1); this.name= TextUtil2.removeCharAt(this.name, 0); len= this.name.length(); arrayStripped= true; }
		if (arrayStripped) {
			// replace every character that cannot appear in a symbol with '_'
			for (int i= 0; i < len; ++i)
				{ char cc= this.name.charAt(i); if ((CharUtils.isExtendedChar(cc)));  
				else if ((CharUtils.isLetterOrDigit(cc)));
				else if (cc == '.' || cc == '_' || cc == '$');  
				else { this.name= TextUtil2.replaceCharAt(this.name, i, '_'); } }
			// With sanitizing, "#" loses its '#' and becomes "", which is then replaced by "_"; a
			// leading digit is likewise turned into '_'.
			if (TextUtil2.isNullOrEmpty(this.name)) this.name= "_";
			else if (TextUtil2.isDigit(this.name.charAt(0))) this.name= TextUtil2.replaceCharAt(this.name, 0, '_');
			}
		}
	/**
	 * content is the same object as in the source, so changes made through either symbol show in
	 * both.
	 */
	public SymbolName(SymbolName from) { this.name=from.name; this.caption=from.caption; this.description=from.description;
	this.content= from.content; this.flags=from.flags; }

	public boolean isPublic() { return (this.flags & (1<<0)) != 0; }
	public int getArrayDims() { return ((this.flags & (1<<2)) != 0) ? 1 : 0; }
	public boolean isNative() { return ((this.flags & (1<<1)) != 0); }
    
	/** 0 for a text column, else a number column. */
	public int getDataType() { return getArrayDims(); }
}
