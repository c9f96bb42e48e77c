/*
 * An absolute-position layout that tags itself with a fixed content description; its onDraw only
 * writes a debug log line.
 */
package app.host;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.AbsoluteLayout;

public class BuilderLayout extends AbsoluteLayout {
	@SuppressWarnings("deprecation")
	public BuilderLayout(Context context) {
		super(context);
		
		setContentDescription("MyBuilderLayout");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("lorsanix", "MyBuilderLayout onDraw");
	}
}
