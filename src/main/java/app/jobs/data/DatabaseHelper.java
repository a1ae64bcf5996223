/*
 * Serves a prebuilt SQLite database. Before the open helper opens anything, getWritableDatabase
 * checks for the file in the app's database folder; if it is missing, it streams the asset of the
 * same name into that place. SQLiteOpenHelper then opens a file that already holds its tables,
 * which is why onCreate and onUpgrade do no schema work. The copy check is reached only through
 * getWritableDatabase.
 */
package app.jobs.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's lookup database: job titles, skills, cities, countries, remembered e-mail addresses
 * and the app versions seen. It ships ready-made as assets/employer.db, which is copied into the
 * app's database folder the first time it is opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "employer.db";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// getDatabasePath gives the same location that the super call opens, so this check decides
		// whether the asset copy has to come first.
		File databaseFile = context.getDatabasePath(DATABASE_NAME);
		if (!databaseFile.exists()) {
			copyDatabase(databaseFile);
		}
		return super.getWritableDatabase();
	}

	private void copyDatabase(File databaseFile) {
		// On a fresh install the databases folder may not exist yet, and FileOutputStream cannot
		// create a file inside a missing folder.
		databaseFile.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(DATABASE_NAME);
			OutputStream out = new FileOutputStream(databaseFile);
			try {
				// The loop copies in 8 KB chunks and stops when read returns -1 at the end of the
				// asset.
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// Deletes the partly written file so the next call finds no file and copies again,
			// instead of opening a truncated database.
			databaseFile.delete();
			throw new SQLException("Could not copy " + DATABASE_NAME + " from assets", e);
		}
	}

	/**
	 * The tables come with the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
