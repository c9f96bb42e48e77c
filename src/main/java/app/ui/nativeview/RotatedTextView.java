/*
 * Draws a single text string centred in the view, coloured from stored alpha, red, green and blue
 * values and rotated about the view's centre. The values come either from configure, which the
 * constructor calls, or from applyMessage, which parses a pipe-separated message, shows the view
 * and requests a redraw. onDraw reads the stored fields on each pass and ignores the TextView's
 * own text. It recomputes textX and textY, so the left and top given to configure do not affect
 * where the text lands. hide makes the view invisible until the next applyMessage.
 */
package app.ui.nativeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

import app.host.AppHost;

public class RotatedTextView extends TextView {

    int red;
    int rotation;
    int textX;
    int textY;
    int alpha;
    String text = "";
    int green;
    int blue;

    public RotatedTextView(Context context, int red, int green, int blue, int fontSize, int left, int top, int rotation, int alpha,
            String text) {
        super(context);
        this.configure(red, green, blue, fontSize, left, top, rotation, alpha, text);
    }

    /**
     * Returns the trimmed string as an int, or 0 when parsing throws for any reason, including a
     * null string or text such as "12a".
     */
    private int parseIntOr0(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception exception) {
            return 0;
        }
    }

    public void configure(int red, int green, int blue, int fontSize, int left, int top, int rotation, int alpha, String text) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the converted font size is applied as raw
        // pixels.
        this.setTextSize(0, AppHost.toPlatformPixels(fontSize));
        textX = left;
        textY = top;
        this.rotation = rotation;
        this.alpha = alpha;
        this.text = text;
    }

    public void applyMessage(String message, int fontSize) {
        String rgbField;
        String fontField;
        String dummyField;
        String rotationField;
        String alphaField;
        String textField;
        // The -1 limit keeps trailing empty fields, so "a|1^2^3|f|d|90|128|" still yields an empty
        // field 6 instead of throwing. Fewer than seven fields throws
        // ArrayIndexOutOfBoundsException. Only fields 1, 4, 5 and 6 affect the view.
        String[] fields = message.split("\\|", -1);
        rgbField = fields[1];
        fontField = fields[2];
        dummyField = fields[3];
        rotationField = fields[4];
        alphaField = fields[5];
        textField = fields[6];
        // Needs three ^-separated parts, so "255^0^0" gives red 255, green 0 and blue 0. A
        // non-numeric part becomes 0, but fewer than three parts throws.
        String[] rgbFields = rgbField.split("\\^");
        red = this.parseIntOr0(rgbFields[0]);
        green = this.parseIntOr0(rgbFields[1]);
        blue = this.parseIntOr0(rgbFields[2]);
        // Unlike configure, the fontSize argument is applied as pixels without conversion.
        this.setTextSize(0, fontSize);
        rotation = this.parseIntOr0(rotationField);
        alpha = this.parseIntOr0(alphaField);
        text = textField;
        // Makes the view visible again after hide, and invalidate forces onDraw to use the new
        // fields.
        this.setVisibility(VISIBLE);
        this.invalidate();
    }

    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        Paint paint = new Paint();
        paint.setTextSize(this.getTextSize());
        paint.setPathEffect(null);

        paint.setColor(Color.argb(alpha, red, green, blue));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        paint.setStyle(Paint.Style.FILL);

        // Canvas.rotate turns clockwise for positive degrees, so the negation turns a positive
        // rotation counter-clockwise around the view centre.
        canvas.rotate(-this.rotation, this.getWidth() / 2, this.getHeight() / 2);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // The bounds are centred. drawText takes a baseline y, so the text height is added back. A
        // 200x100 view and 80x20 bounds give x 60 and baseline 40 + 20 = 60.
        textX = (this.getWidth() - textBounds.width()) / 2;
        textY = (this.getHeight() - textBounds.height()) / 2;
        textY += textBounds.height();
        canvas.drawText(text, textX, textY, paint);

        // Undoes the rotation so later drawing on this canvas is not turned.
        canvas.restore();
    }
}
