/*
 * Lazily creates one shared typeface holder. The first getInstance call uses AppHost.userTypeface,
 * labelled "custom", when it is set, and otherwise a normal default typeface, labelled "DEFAULT".
 * Later calls return that same holder. Each construction also overwrites the static typeface
 * field.
 */
package com.calralix.core.jcore.ui;

import android.graphics.Typeface;

import app.host.AppHost;

public class TypefaceHolder
{
	private static TypefaceHolder instance = null;
	
	public static Typeface typeface;
	
	public String fontName = null;
	
	public byte style = 0;
	
	public int weight = 0;

	public TypefaceHolder(Typeface typeFace, String name)
	{
		// typeface is static, so this assignment changes the typeface seen through every holder.
		this.typeface = typeFace;
		this.fontName = name;
	}
	
   public static TypefaceHolder getInstance()
   {
      if (instance == null)
      {
         if (AppHost.userTypeface != null)
         {
            instance = new TypefaceHolder(AppHost.userTypeface, "custom");
            if (instance == null)
            {
               instance = new TypefaceHolder(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), "DEFAULT");
            }
         }
         else
         {
            instance = new TypefaceHolder(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), "DEFAULT");
         }
      }
      
      return instance;
   }
	   
	
}
