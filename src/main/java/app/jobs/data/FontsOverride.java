/*
 * Loads a font from assets/fonts and writes it by reflection into the named static field of
 * Typeface, so later lookups of that default face return this font. If the field name is unknown
 * or the write is refused, the error is only printed and the call returns normally without
 * installing the font.
 */
package app.jobs.data;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (such as "MONOSPACE" or "SERIF") with a font
 * from assets/fonts, so views that ask for that family get the app's font.
 */
public class FontsOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontAssetName);
		try {
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			// Passing null as the target object writes a static field.
			field.set(null, font);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
